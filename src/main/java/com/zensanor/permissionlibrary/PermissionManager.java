/*
 * Builds the lists of permissions to check from the permission items held by SettingsBuilder,
 * checks them through EPermission, and drives the guide UI and the outcomes reported through
 * PermissionSDK. requestSystemPermission is the entry point: it fills needPermissionList and
 * necessaryPermissionList via initNeedPermissions. On the first show it opens PermissionFragment;
 * otherwise it checks every listed permission and succeeds unless a necessary one is denied.
 * updatePermissionItemStatus writes grant results back into the shared PermissionItemBean objects
 * and into the statistics tag string, and getUnauthorizedPermissionNames later reads those beans.
 * All state is static, so the lists and tags are shared by every caller and kept between calls.
 */
package com.zensanor.permissionlibrary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.zensanor.commonlib.CommonUtil;
import com.zensanor.commonlib.utils.ContextUtils;
import com.zensanor.commonlib.utils.SPUtil;
import com.zensanor.commonlib.utils.UIUtils;
import com.zensanor.permissionlibrary.bean.PermissionItemBean;
import com.zensanor.permissionlibrary.fragment.PermissionFragment;
import com.zensanor.permissionlibrary.fragment.PermissionPrivacyAgreementDialog;
import com.zensanor.permissionlibrary.fragment.PermissionSettingDialog;
import com.zensanor.permissionlibrary.fragment.PermissionTipsDialog;
import com.zensanor.permissionlibrary.statistics.PmsStatisticsBuilder;
import com.galdetix.epermission.callback.PermissionResultCallback;
import com.galdetix.epermission.EPermission;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    /**
     * 需要检测的全部权限列表
     */
    public static List<String> needPermissionList = new ArrayList<>();
    /**
     * 必要权限列表
     */
    public static List<String> necessaryPermissionList = new ArrayList<>();

    /**
     * 未授权权限的统计标签，以&连接
     */
    public static String statisticUnAuthorizedPmsNames = null;

    /**
     * Separator placed between permission display names in getUnauthorizedPermissionNames.
     */
    private static final String TEXT_SYMBOL_COMMA = "、";
    /**
     * Replaces the last TEXT_SYMBOL_COMMA in that joined text, so the final pair of names is
     * joined by this word instead of the comma.
     */
    private static final String TEXT_SYMBOL_AND_CH = "和";
    /**
     * Separator between statistics tags in statisticUnAuthorizedPmsNames; for example, two
     * unauthorized camera and audio items give "SXT&LY".
     */
    private static final String TEXT_SYMBOL_AND_EN = "&";

    /**
     * 是否第一次显示UI弹框。
     * true代表第一次，false代表非第一次
     *
     */
    public static final String IS_FIRST_SHOW = "is_first_show";

    /**
     * Result shape used by the request and check wrappers below, which pass EPermission's lists
     * straight through; requestSystemPermission implements it to choose between success, the guide
     * fragment and failure.
     */
    public interface IPermissionCallback {
        /**
         * 授权成功
         * @param grantPermissions 已经授权的权限
         */
        void onPermissionsGranted( List<String> grantPermissions);

        /**
         * 授权失败
         * @param deniedPermissions
         * @param grantPermissions 已经授权的权限
         */
        void onPermissionsDenied(List<String> deniedPermissions , List<String> grantPermissions);
    }

    /**
     * 初始化授权相关设置
     */
    public static void initNeedPermissions() {
        // Items come from SettingsBuilder's configuration; when there are none, the method returns
        // before clearing, so both lists keep whatever an earlier call put in them.
        ArrayList<PermissionItemBean> permissionList = SettingsBuilder.getInstance().getPermissionList();
        if (permissionList == null || permissionList.isEmpty()) {
            return;
        }
        // Clearing first makes the lists rebuild from scratch on each call instead of growing with
        // every request.
        needPermissionList.clear();
        necessaryPermissionList.clear();
        // Null items are skipped; a permission listed by two items is added twice, since add does
        // no duplicate check.
        for (PermissionItemBean item : permissionList) {
            if (item == null) {
                continue;
            }
            //一个权限对应多个子权限的时候，将所有的的权限都插入到List中
            if (item.pmsGroup != null && item.pmsGroup.length > 0) {
                // A group item contributes every sub-permission and ignores pmsValue; a group of
                // the read and write storage permissions adds both strings, and adds both to the
                // necessary list as well when isNecessary is set.
                for (int i = 0 ; i < item.pmsGroup.length ; ++ i) {
                    needPermissionList.add(item.pmsGroup[i]);
                    //必要权限
                    if (item.isNecessary) {
                        necessaryPermissionList.add(item.pmsGroup[i]);
                    }
                }
            } else {
                //单个权限时直接加入列表
                needPermissionList.add(item.pmsValue);
                //必要权限
                if (item.isNecessary) {
                    necessaryPermissionList.add(item.pmsValue);
                }
            }
        }
        MLog.d("needPermissionList:" + needPermissionList);
        MLog.d("necessaryPermissionList:" + necessaryPermissionList);
    }

    /**
     * 请求系统权限接口
     * @param activity
     */
    public static void requestSystemPermission(final FragmentActivity activity) {
        //初始化待逐条检测的权限列表
        initNeedPermissions();

        // initNeedPermissions may leave the list empty; then there is nothing to check and the
        // registered callbacks get onGuideFailed.
        if (needPermissionList == null || needPermissionList.isEmpty()) {
            MLog.d("needPermissionList is empty callBackFail");
            PermissionSDK.callBackFail();
            return;
        }

        // The flag defaults to true when never stored, so on the first run the guide fragment is
        // shown without any permission check; this method only reads the flag and never writes it.
        boolean isFirstShow = SPUtil.getValue(IS_FIRST_SHOW, true);
        if (isFirstShow) {
            showPermissionFragment(activity);
            return;
        }

        //非第一次
        //低于6.0且不支持低版本请求时，直接回调成功
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !SettingsBuilder.getInstance().isSupportBelowM()) {
            // Below Android 6.0 runtime grants do not apply, so unless SettingsBuilder opts into
            // checking there, the flow ends in success without a check.
            MLog.d("entry below m and unsupport request");
            PermissionSDK.callbackSuccess();
            return;
        }
        //6.0至最新OS系统
        String[] needPermissions = needPermissionList.toArray(new String[needPermissionList.size()]);
        // Checks every needed permission. On a full grant it records the statuses and reports
        // success; on a denial it records the statuses and then decides by the necessary
        // permissions only.
        checkPermission(new IPermissionCallback() {
            @Override
            public void onPermissionsGranted(List<String> grantPermissions) {
                updatePermissionItemStatus(null, grantPermissions);
                PermissionSDK.callbackSuccess();
            }

            @Override
            public void onPermissionsDenied(List<String> deniedPermissions, List<String> grantPermissions) {
                updatePermissionItemStatus(deniedPermissions, grantPermissions);
                //如果检测不存在权限缺失的时候，必要权限全部设置了，回调成功
                if (!hasNecPermissionUnauthorized(deniedPermissions)) {
                    PermissionSDK.callbackSuccess();
                    return;
                }

                // The activity is checked again before use, because the guide needs a usable
                // activity to attach to; without one the registered callbacks get onGuideFailed.
                if (ContextUtils.checkContext(activity)) {
                    showPermissionFragment(activity);
                } else {
                    //Activity不可用，回调失败
                    MLog.d("onPermissionsDenied checkActivity not available callBackFail");
                    PermissionSDK.callBackFail();
                }
            }
        } , needPermissions);
    }

    /**
     * 启动用户权限引导界面
     * @param activity
     */
    private static void showPermissionFragment(FragmentActivity activity) {
        try {
            // An unusable activity returns silently, whereas a null FragmentManager reports
            // onGuideFailed.
            if (!ContextUtils.checkContext(activity)) {
                return;
            }
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (fragmentManager == null) {
                MLog.d("fragmentManager is null callbackfail");
                PermissionSDK.callBackFail();
                return;
            }

            FragmentTransaction mFragTransaction = fragmentManager.beginTransaction();
            // The tag lookup stops a second request from stacking another guide on top of one that
            // is already added.
            Fragment fragment = fragmentManager.findFragmentByTag("PermissionFragment");
            if (fragment instanceof PermissionFragment && fragment.isAdded()) {
                MLog.d("PermissionFragment is add return");
                return;
            }
            // The fragment is added over android.R.id.content, the activity's root content view,
            // rather than into a layout container.
            mFragTransaction.add(android.R.id.content, PermissionFragment.newInstance(), "PermissionFragment");
            // commitAllowingStateLoss lets the commit go through even after the activity has saved
            // its state, at the cost of the fragment not being part of that saved state.
            mFragTransaction.commitAllowingStateLoss();
            MLog.d("showPermissionFragment");
        } catch (Exception e) {
            // Any exception in the transaction is printed and swallowed, so no callback fires in
            // that case.
            e.printStackTrace();
        }
    }

    /**
     * 显示权限设置弹框
     * @param activity
     */
    public static void showPermissionSettingDialog(FragmentActivity activity) {
        try {
            if (!ContextUtils.checkContext(activity)) {
                return;
            }

            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (fragmentManager == null) {
                return;
            }

            // A dialog with this tag that is still showing blocks a second one; if the found
            // dialog is not showing, a new instance is shown under the same tag.
            Fragment fragment = fragmentManager.findFragmentByTag("PermissionSettingDialog");
            if (fragment instanceof PermissionSettingDialog) {
                PermissionSettingDialog pmsSettingDialog = (PermissionSettingDialog) fragment;
                if (pmsSettingDialog.isShowing()) {
                    return;
                }
            }

            // DialogFragment.show commits the given transaction itself; errors are printed and
            // swallowed.
            PermissionSettingDialog.newInstance().show(fragmentManager.beginTransaction(), "PermissionSettingDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示权限提示弹框
     * @param activity
     */
    public static void showPermissionTipsDialog(final FragmentActivity activity , String from) {
        try {
            if (!ContextUtils.checkContext(activity)) {
                return;
            }

            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (fragmentManager == null) {
                return;
            }

            Fragment fragment = fragmentManager.findFragmentByTag("PermissionTipsDialog");
            if (fragment instanceof PermissionTipsDialog) {
                PermissionTipsDialog pmsTipsDialog = (PermissionTipsDialog) fragment;
                if (pmsTipsDialog.isShowing()) {
                    return;
                }
            }
            PermissionTipsDialog tipsDialog = PermissionTipsDialog.newInstance();
            // from is stored as the dialog's page and is also used as the location of the
            // statistics event sent after the dialog is shown.
            tipsDialog.setPage(from);
            tipsDialog.show(fragmentManager.beginTransaction(), "PermissionTipsDialog");

            //埋点
            PmsStatisticsBuilder.create().page("wxts").location(from).event("bg").send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the privacy and agreement dialog at most once at a time: it returns silently on an
     * unusable activity or a missing FragmentManager, and skips when the tagged dialog is already
     * showing.
     */
    public static void showPermissionPrivacyAgreementDialog(FragmentActivity activity) {
        try {
            if (!ContextUtils.checkContext(activity)) {
                return;
            }

            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (fragmentManager == null) {
                return;
            }

            Fragment fragment = fragmentManager.findFragmentByTag("PermissionPrivacyAgreementDialog");
            if (fragment instanceof PermissionPrivacyAgreementDialog) {
                PermissionPrivacyAgreementDialog pmsSettingDialog = (PermissionPrivacyAgreementDialog) fragment;
                if (pmsSettingDialog.isShowing()) {
                    return;
                }
            }

            PermissionPrivacyAgreementDialog.newInstance().show(fragmentManager.beginTransaction(), "PermissionPrivacyAgreementDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 前往系统设置界面
     * 注意：前往设置界面，使用 必要权限列表中的第一个权限作为跳转的依据
     */
    public static void goSetting() {
        // Without a necessary permission there is nothing to base the settings jump on, so the
        // call does nothing.
        if (necessaryPermissionList == null || necessaryPermissionList.isEmpty()) {
            return;
        }
        // Only the first necessary permission is passed, and both result callbacks are empty, so
        // returning from settings reports nothing here; a later check must pick up any change.
        EPermission.with(CommonUtil.getApplication(), necessaryPermissionList.get(0)).openSettings(new PermissionResultCallback() {
            @Override
            public void onPermissionsGranted(List<String> grantPermissions) {

            }

            @Override
            public void onPermissionsDenied(List<String> deniedPermissions, List<String> grantPermissions) {

            }
        });
    }

    /**
     * 请求权限
     * 使用somePermissionPermanentlyDenied判定权限是否永久拒绝
     *
     * @param pmsCallback
     * @param permissions
     */
    public static void requestPermission(final IPermissionCallback pmsCallback, String... permissions) {
        // Both outcomes are passed through unchanged; with a null pmsCallback the result is
        // dropped.
        EPermission.with(CommonUtil.getApplication(), permissions).request(new PermissionResultCallback() {
            @Override
            public void onPermissionsGranted(List<String> grantPermissions) {
                if (pmsCallback != null) {
                    pmsCallback.onPermissionsGranted(grantPermissions);
                }
            }

            @Override
            public void onPermissionsDenied(List<String> deniedPermissions, List<String> grantPermissions) {
                if (pmsCallback != null) {
                    pmsCallback.onPermissionsDenied(deniedPermissions, grantPermissions);
                }
            }
        });
    }

    /**
     * 请求权限
     * 使用somePermissionPermanentlyDenied判定权限是否永久拒绝
     *
     * @param pmsCallback 权限回调
     * @param groups 分组的权限列表
     */
    public static void requestPermission(final IPermissionCallback pmsCallback, String[]... groups) {
        // A single String[] argument binds to the String... overload under Java's overload rules,
        // so this one is chosen only for two or more arrays or an explicit String[][].
        EPermission.with(CommonUtil.getApplication(), groups).request(new PermissionResultCallback() {
            @Override
            public void onPermissionsGranted(List<String> grantPermissions) {
                if (pmsCallback != null) {
                    pmsCallback.onPermissionsGranted(grantPermissions);
                }
            }

            @Override
            public void onPermissionsDenied(List<String> deniedPermissions, List<String> grantPermissions) {
                if (pmsCallback != null) {
                    pmsCallback.onPermissionsDenied(deniedPermissions, grantPermissions);
                }
            }
        });
    }

    /**
     * 检测权限，不请求
     *
     * @param pmsCallback 权限回调
     * @param permissions 待检测的权限
     */
    public static void checkPermission(final IPermissionCallback pmsCallback, String... permissions) {
        // Same forwarding as requestPermission but through EPermission's check, which
        // requestSystemPermission uses on every run after the first.
        EPermission.with(CommonUtil.getApplication(), permissions).check(new PermissionResultCallback() {
            @Override
            public void onPermissionsGranted(List<String> grantPermissions) {
                if (pmsCallback != null) {
                    pmsCallback.onPermissionsGranted(grantPermissions);
                }
            }

            @Override
            public void onPermissionsDenied(List<String> deniedPermissions, List<String> grantPermissions) {
                if (pmsCallback != null) {
                    pmsCallback.onPermissionsDenied(deniedPermissions, grantPermissions);
                }
            }
        });
    }

    /**
     * 检测权限，不请求
     *
     * @param pmsCallback 权限回调
     * @param groups 待检测的多个组权限
     */
    public static void checkPermission(final IPermissionCallback pmsCallback, String[]... groups) {
        // Chosen over the String... overload only when two or more arrays or a String[][] are
        // passed.
        EPermission.with(CommonUtil.getApplication(), groups).check(new PermissionResultCallback() {
            @Override
            public void onPermissionsGranted(List<String> grantPermissions) {
                if (pmsCallback != null) {
                    pmsCallback.onPermissionsGranted(grantPermissions);
                }
            }

            @Override
            public void onPermissionsDenied(List<String> deniedPermissions, List<String> grantPermissions) {
                if (pmsCallback != null) {
                    pmsCallback.onPermissionsDenied(deniedPermissions, grantPermissions);
                }
            }
        });
    }


    /**
     * 是不是在必要权限集合中
     *
     * @param permission
     * @return
     */
    public static boolean isNecessaryPermission(String permission) {
        // A null permission or an empty list gives false; necessaryPermissionList is filled by
        // initNeedPermissions, so before that runs this is false for every permission.
        return permission != null && necessaryPermissionList != null && !necessaryPermissionList.isEmpty() && necessaryPermissionList.contains(permission);
    }

    /**
     * 是否存在未授权的必要权限
     *
     * @param deniedPermissions 未授权的所有权限
     * @return
     */
    public static boolean hasNecPermissionUnauthorized(List<String> deniedPermissions) {
        // A null or empty denied list means nothing is missing, so the result is false.
        if (deniedPermissions == null || deniedPermissions.isEmpty()) {
            return false;
        }
        if (necessaryPermissionList == null || necessaryPermissionList.isEmpty()) {
            return false;
        }
        // Returns on the first necessary permission found in the denied list and skips empty
        // entries; with necessary [CAMERA], denied [RECORD_AUDIO, CAMERA] gives true and denied
        // [RECORD_AUDIO] gives false.
        for (String permission : necessaryPermissionList) {
            if (!TextUtils.isEmpty(permission) && deniedPermissions.contains(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 必要权限是不是全部被永久拒绝
     *
     * 【逻辑说明】：如果没有被拒绝的权限，返回true
     * @param deniedPermissions 被拒绝的权限
     * @return
     */
    public static boolean necPermissionAllPermanentlyDenied(List<String> deniedPermissions) {
        // Starts at true, so a null or empty denied list, or one holding no necessary permission,
        // yields true.
        boolean allPermanentlyDenied = true;
        if (deniedPermissions != null && !deniedPermissions.isEmpty()) {
            // Non-necessary entries are ignored; the first necessary entry that EPermission does
            // not report as permanently denied flips the result to false and ends the scan.
            for (int i = 0 ; i < deniedPermissions.size() ; ++ i) {
                String permission = deniedPermissions.get(i);
                //必要权限的时候再判断
                //如果有非永久拒绝，说明非全部永久拒绝
                if (isNecessaryPermission(permission) && !somePermissionPermanentlyDenied(permission)) {
                    allPermanentlyDenied = false;
                    break;
                }
            }
        }
        MLog.d("allPermanentlyDenied:" + allPermanentlyDenied);
        return allPermanentlyDenied;
    }

    /**
     * 是否有一个或者多个权限被用户永久拒绝
     *
     * @param permissions
     * @return
     */
    public static boolean somePermissionPermanentlyDenied(String... permissions) {
        // necPermissionAllPermanentlyDenied calls this with one permission at a time, so there the
        // answer concerns that single permission.
        return EPermission.with(CommonUtil.getApplication(), permissions).hasPermanentlyDenied();
    }

    /**
     * 更新权限状态
     * @param deniedPmsList
     * @param grantedPmsList
     */
    public static void updatePermissionItemStatus(List<String> deniedPmsList ,
                                          List<String> grantedPmsList) {
        // Changes the PermissionItemBean objects held by SettingsBuilder in place, so later reads
        // such as getUnauthorizedPermissionNames see the new isAuthorized values.
        ArrayList<PermissionItemBean> permissionList = SettingsBuilder.getInstance().getPermissionList();
        if (permissionList == null || permissionList.isEmpty()) {
            return;
        }
        StringBuilder sbUnAuthorizedPmsNames = null;
        for (PermissionItemBean item : permissionList) {
            if (item == null) {
                continue;
            }
            // The local flag tracks this item for the statistics string; permissionCurrent ends as
            // the group's last sub-permission, which names the item in that string.
            boolean isAuthorized = false;
            String permissionCurrent = "";
            //一个权限对应多个子权限的时候，以最后一个有结果的子权限状态为准
            if (item.pmsGroup !=null && item.pmsGroup.length > 0) {
                // Each sub-permission found in a list overwrites the item's status, so the last
                // one with a result wins: a group [A, B] with A granted and B denied ends
                // unauthorized, and a sub-permission in neither list leaves the status as it was.
                for (String str : item.pmsGroup) {
                    permissionCurrent = str;
                    if (deniedPmsList != null && !deniedPmsList.isEmpty() && deniedPmsList.contains(str)) {
                        item.isAuthorized = false;
                        isAuthorized = false;
                    }
                    if (grantedPmsList != null && !grantedPmsList.isEmpty() && grantedPmsList.contains(str)) {
                        item.isAuthorized = true;
                        isAuthorized = true;
                    }
                }
            } else {
                // A permission in neither list keeps item.isAuthorized unchanged, but the local
                // flag stays false, so it still counts as unauthorized for the statistics.
                permissionCurrent = item.pmsValue;
                if (deniedPmsList != null && !deniedPmsList.isEmpty() && deniedPmsList.contains(item.pmsValue)) {
                    item.isAuthorized = false;
                }
                if (grantedPmsList != null && !grantedPmsList.isEmpty() && grantedPmsList.contains(item.pmsValue)) {
                    item.isAuthorized = true;
                    isAuthorized = true;
                }
            }
            // getStatisticsPermissionName gives null for an empty permission, which is skipped,
            // and "unknow" for any unmapped one, which is appended.
            if (!isAuthorized) {
                String currentParamName = getStatisticsPermissionName(permissionCurrent);
                if (!TextUtils.isEmpty(currentParamName)) {
                    if (sbUnAuthorizedPmsNames == null) {
                        sbUnAuthorizedPmsNames = new StringBuilder(currentParamName);
                    } else {
                        sbUnAuthorizedPmsNames.append(TEXT_SYMBOL_AND_EN).append(currentParamName);
                    }
                }
            }
        }

        // When no item contributes a tag, the field keeps its previous value instead of being
        // cleared.
        if (sbUnAuthorizedPmsNames != null) {
            statisticUnAuthorizedPmsNames = sbUnAuthorizedPmsNames.toString();
        }
    }

    /**
     * 获取授权背景
     * @param context
     * @return
     */
    public static Drawable drawButtonBackground(Context context , boolean isDisable) {
        if (null == context) {
            return null;
        }
        SettingsBuilder settingsBuilder = SettingsBuilder.getInstance();
        //背景圆角
        float cornerRadius = UIUtils.dip2px(context, settingsBuilder.getCommonButtonRadius());
        if (SettingsBuilder.getInstance().isFullRoundBtn()) {
            cornerRadius = UIUtils.dip2px(context, 22.5f);
        }
        //背景边框颜色
        int colorStrokeNormal = settingsBuilder.getCommonButtonStrokeColor();
        //背景颜色
        int bgColorNormal = settingsBuilder.getCommonButtonColor();

        //背景颜色
        int bgColorPressed = context.getResources().getColor(R.color.pms_color_black_20);
        //边框颜色
        int colorStrokePressed = context.getResources().getColor(R.color.pms_color_black_20);

        // A disabled button keeps the pressed look but swaps the normal fill and border for fixed
        // resource colors.
        if (isDisable) {
            colorStrokeNormal = context.getResources().getColor(R.color.pms_color_gray_2);
            bgColorNormal = context.getResources().getColor(R.color.pms_color_white);
        }

        // A negative configured radius falls back to 2 dp; zero is kept as it is.
        if (cornerRadius < 0) {
            cornerRadius = UIUtils.dip2px(context, 2);
        }
        //正常状态图形
        GradientDrawable shapeDrawableNormal = new GradientDrawable();
        //边框宽度，应该设定为0.5dip
        int strokeWidth = UIUtils.dip2px(context, 0.5f);
        shapeDrawableNormal.setCornerRadius(cornerRadius);
        shapeDrawableNormal.setColor(bgColorNormal);
        shapeDrawableNormal.setStroke(strokeWidth, colorStrokeNormal);

        //点击状态图形
        GradientDrawable shapeDrawablePressed = new GradientDrawable();
        shapeDrawablePressed.setCornerRadius(cornerRadius);
        shapeDrawablePressed.setColor(bgColorPressed);
        shapeDrawablePressed.setStroke(strokeWidth, colorStrokePressed);

        // The pressed state draws the pressed shape on top of the normal one, so both layers share
        // the same radius and stroke width.
        LayerDrawable pressedDrawable = new LayerDrawable(new Drawable[]{shapeDrawableNormal, shapeDrawablePressed});

        // StateListDrawable matches states in insertion order, and the empty state set matches
        // anything, so it must be added last or the pressed state would never show.
        StateListDrawable categoryBg = new StateListDrawable();
        categoryBg.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        categoryBg.addState(new int[]{}, shapeDrawableNormal);
        return categoryBg;
    }

    /**
     * 获取未权限的权限文案描述
     * @return
     */
    public static String getUnauthorizedPermissionNames() {
        // Reads the isAuthorized values written by updatePermissionItemStatus; without a prior
        // update, each item keeps whatever value it started with.
        ArrayList<PermissionItemBean> permissionList = SettingsBuilder.getInstance().getPermissionList();
        StringBuilder unauthorizedPermissionNames = null;
        if (permissionList == null || permissionList.isEmpty()) {
            return null;
        }
        for (int i = 0 ; i < permissionList.size() ; ++ i) {
            PermissionItemBean item = permissionList.get(i);
            if (item == null) {
                continue;
            }
            // Only necessary items that are still unauthorized are listed, joined by
            // TEXT_SYMBOL_COMMA in list order.
            if (!item.isNecessary || item.isAuthorized) {
                continue;
            }
            if (unauthorizedPermissionNames == null) {
                unauthorizedPermissionNames = new StringBuilder(item.pmsName);
            } else {
                unauthorizedPermissionNames.append(TEXT_SYMBOL_COMMA).append(item.pmsName);
            }
        }
        if (unauthorizedPermissionNames == null || unauthorizedPermissionNames.length() <= 0) {
            return null;
        }
        //处理一些交接的文案
        int commaIndex = unauthorizedPermissionNames.lastIndexOf(TEXT_SYMBOL_COMMA);
        if (commaIndex > 0) {
            // The separator is one char, so deleting one char and inserting at the same index
            // swaps it in place.
            unauthorizedPermissionNames.delete(commaIndex , commaIndex + 1);
            unauthorizedPermissionNames.insert(commaIndex, TEXT_SYMBOL_AND_CH);
        }
        return unauthorizedPermissionNames.toString();
    }

    /**
     * 获取统计的权限名称
     * @param permission
     * @return
     */
    public static String getStatisticsPermissionName(String permission) {
        // Empty input gives null, which updatePermissionItemStatus skips; any other permission
        // without a case falls through and keeps this default.
        String statisticsPmsName = "unknow";
        if (TextUtils.isEmpty(permission)) {
            return null;
        }
        // Related permissions share one tag, so both storage permissions map to the same tag and
        // the statistics string cannot tell them apart.
        switch (permission) {
            case "android.permission.CAMERA":
                statisticsPmsName = "SXT";
                break;
            case "android.permission.RECORD_AUDIO":
                statisticsPmsName = "LY";
                break;
            case "android.permission.READ_PHONE_STATE":
                statisticsPmsName = "SBXX";
                break;
            case "android.permission.READ_EXTERNAL_STORAGE":
            case "android.permission.WRITE_EXTERNAL_STORAGE":
                statisticsPmsName = "CCKJ";
                break;
            case "android.permission.READ_CONTACTS":
            case "android.permission.WRITE_CONTACTS":
            case "android.permission.GET_ACCOUNTS":
                statisticsPmsName = "TXL";
                break;
            case "android.permission.ACCESS_FINE_LOCATION":
            case "android.permission.ACCESS_COARSE_LOCATION":
                statisticsPmsName = "DW";
                break;
        }
        return statisticsPmsName;
    }
}
