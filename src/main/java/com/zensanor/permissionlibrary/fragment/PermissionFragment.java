/*
 * A support-library Fragment that lists the configured permission items, asks for runtime
 * permissions through PermissionManager, and removes itself once no necessary permission is left
 * unauthorized. It runs in one of two modes chosen by a persisted flag: a first-guide mode with
 * gray items and no corner badges, and a result mode where each item shows its authorized state.
 * onResume re-reads the flag. In first-guide mode it may show the privacy agreement dialog;
 * otherwise it checks permissions on its own. The request button's callbacks clear the flag,
 * update item status, and either finish through onPermissionAllGranted or redraw the list and
 * possibly show the settings dialog. Statistics events are sent along the way, and persisted
 * counters tell a first occurrence from a second.
 */
package com.zensanor.permissionlibrary.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensanor.commonlib.utils.ContextUtils;
import com.zensanor.commonlib.utils.SPUtil;
import com.zensanor.commonlib.utils.UIUtils;
import com.zensanor.permissionlibrary.MLog;
import com.zensanor.permissionlibrary.PermissionManager;
import com.zensanor.permissionlibrary.PermissionSDK;
import com.zensanor.permissionlibrary.R;
import com.zensanor.permissionlibrary.SettingsBuilder;
import com.zensanor.permissionlibrary.bean.PermissionItemBean;
import com.zensanor.permissionlibrary.listener.OnLimitClickHelper;
import com.zensanor.permissionlibrary.listener.OnLimitClickListener;
import com.zensanor.permissionlibrary.statistics.PmsStatisticsBuilder;
import com.zensanor.permissionlibrary.view.PermissionItemView;

import java.util.ArrayList;
import java.util.List;

public class PermissionFragment extends Fragment implements OnLimitClickListener {
    /**
     * Tag that removePermissionFrament looks this fragment up by, so the fragment must be added
     * under this tag for it to be removed.
     */
    public static final String TAG = "PermissionFragment";
    /**
     * Read in onResume with a default of true, so the agreement dialog is offered until some other
     * code stores false under this key.
     */
    public static final String SHOW_PRIVACY_AGREEMENT_KEY = "show_privacy_agreement_key";
    /**
     * Persisted first-guide flag with a default of true; both request callbacks store false, so
     * first-guide mode ends after the first completed request whatever its outcome.
     */
    private static final String SHOW_PERMISSION_GUIDE_KEY = "show_permission_guide_key";
    /**
     * Counter of result-page shows; it is incremented on every show, but only the values 1 and 2
     * produce an event.
     */
    private static final String SHOW_RESULT_AFTER_REQUEST_KEY = "show_result_after_request_key";//权限-首次-第二屏
    /**
     * Counter of completed permission requests, read and incremented by
     * statisticFirstAndSecondResult.
     */
    private static final String REQUEST_PERMISSION_COUNT_KEY = "request_permission_count_key";//请求权限次数

    //item单个权限UI参数
    private static final int PMS_ITEM_MORE_HEIGHT = 60;//改权限数量时item的高度
    /**
     * Heights and gaps are in dp and converted by dip2px; with 4 items the count exceeds 3, so
     * each item is 60dp tall with 6.5dp gaps, while 3 items get 76dp and 10dp.
     */
    private static final int PMS_ITEM_SIMPLE_HEIGHT = 76;//权限较少时item的高度
    private static final int PMS_ITEM_MORE_LEVEL = 3;//权限数量超过此值时，item高度改为PMS_ITEM_MORE_HEIGHT
    private static final float PMS_ITEM_SIMPLE_INTERVAL = 10f;//权限较少时item的间距
    private static final float PMS_ITEM_MORE_INTERVAL = 6.5f;//改权限数量时item的间距


    private TextView mTvTip;
    private TextView mTvRequest;//同意并开启
    private TextView mTvConsider;
    private LinearLayout mPermissionLayout;

    private String mPrivacyText;
    /**
     * Set at the start of checkPermission and cleared in its callbacks; onResume does not start a
     * check while it is true.
     */
    private boolean isCheckPermission = false;
    /**
     * Set once a non-empty request starts and cleared in both request callbacks; like
     * isCheckPermission, it blocks checks in onResume.
     */
    private boolean isRequestPermission = false;
    /**
     * Cached copy of the persisted flag. It is re-read in onCreateView and onResume and set false
     * in the request callbacks, so redraws after a request use result mode at once.
     */
    private boolean mIsFirstGuide;


    public static PermissionFragment newInstance() {
        return new PermissionFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Must be read before initTipsTv and refreshPermissionList, because both branch on the
        // mode.
        mIsFirstGuide = SPUtil.getValue(SHOW_PERMISSION_GUIDE_KEY, true);
        View contentView = inflater.inflate(R.layout.pms_fragment_permission, container, false);
        ((TextView) contentView.findViewById(R.id.pms_tv_greeting)).setText(SettingsBuilder.getInstance().getInformPageGreeting());
        ((TextView) contentView.findViewById(R.id.pms_tv_title)).setText(SettingsBuilder.getInstance().getInformPageTitle());
        ((TextView) contentView.findViewById(R.id.pms_tv_permission_desc)).setText(SettingsBuilder.getInstance().getInformPageDescription());
        mPermissionLayout = contentView.findViewById(R.id.pms_layout_permission);
        mTvTip = contentView.findViewById(R.id.pms_tv_tip);
        // A transparent highlight color means clickable spans in the tip text show no colored
        // background when pressed.
        mTvTip.setHighlightColor(Color.TRANSPARENT);
        initTipsTv();
        mTvRequest = contentView.findViewById(R.id.pms_tv_request);
        // May return null, in which case the button keeps the background from its layout.
        Drawable backgroundDrawable = PermissionManager.drawButtonBackground(getContext(), false);
        if (null != backgroundDrawable) {
            //noinspection deprecation
            mTvRequest.setBackgroundDrawable(backgroundDrawable);
        }
        // Both buttons send their clicks through OnLimitClickHelper to this fragment's onClick,
        // which tells them apart by view id.
        mTvRequest.setOnClickListener(new OnLimitClickHelper(this));
        mTvConsider = contentView.findViewById(R.id.pms_tv_consider);
        mTvConsider.setOnClickListener(new OnLimitClickHelper(this));
        // Builds the item views for the current mode.
        refreshPermissionList();
        return contentView;
    }

    /**
     * Only in first-guide mode: joins the names of the necessary permissions and fills the notice
     * string with them. For example, necessary items Camera and Storage give "Camera、Storage". If
     * no named necessary item exists, the tip keeps its layout text. Any exception is printed and
     * ignored.
     */
    private void initTipsTv() {
        try {
            if (mIsFirstGuide) {
                StringBuilder names = new StringBuilder();
                List<PermissionItemBean> itemBeans = PermissionSDK.getSettingsBuilder().getPermissionList();
                if (null != itemBeans && itemBeans.size() > 0) {
                    for (PermissionItemBean bean : itemBeans) {
                        if (null != bean && bean.isNecessary && !TextUtils.isEmpty(bean.pmsName)) {
                            names.append(bean.pmsName).append("、");
                        }
                    }
                }
                String allName = names.toString();
                if (!TextUtils.isEmpty(allName)) {
                    // Drops the trailing separator; this is safe because a non-empty string means
                    // at least one name plus separator was appended.
                    allName = allName.substring(0, allName.length() - 1);
                    mTvTip.setText(getString(R.string.pms_permission_notice, allName));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MLog.d("PermissionFragment onResume" + this);
        // Re-read on every resume so the mode always follows the stored flag.
        mIsFirstGuide = SPUtil.getValue(SHOW_PERMISSION_GUIDE_KEY, true);
        if (mIsFirstGuide) {
            boolean needShowAgreementDialog = SPUtil.getValue(SHOW_PRIVACY_AGREEMENT_KEY, true);
            if (needShowAgreementDialog) {
                PermissionManager.showPermissionPrivacyAgreementDialog(getActivity());
            }
            PmsStatisticsBuilder.create().page("qd").event("bg").send();
        } else {
            // Skips the check while a check or request callback is still pending, so a resume
            // during that time does not start a second one.
            if (!isCheckPermission && !isRequestPermission) {
                checkPermission();
            }
        }
    }

    /**
     * Passes the whole needPermissionList to PermissionManager.checkPermission and reacts to the
     * result without showing the request button flow.
     */
    private void checkPermission() {
        isCheckPermission = true;
        if (null == PermissionManager.needPermissionList || PermissionManager.needPermissionList.isEmpty()) {
            return;
        }
        int size = PermissionManager.needPermissionList.size();
        final String[] permissions = PermissionManager.needPermissionList.toArray(new String[size]);
        MLog.d("PermissionFragment checkPermission");
        PermissionManager.checkPermission(new PermissionManager.IPermissionCallback() {
            @Override
            public void onPermissionsGranted(List<String> grantedList) {
                // With a null denied list, refreshPermissionStatus only updates item status and
                // does not redraw the list.
                refreshPermissionStatus(grantedList, null);
                isCheckPermission = false;
                onPermissionAllGranted();
            }

            @Override
            public void onPermissionsDenied(List<String> deniedList, List<String> grantedList) {
                isCheckPermission = false;
                // Only necessary permissions decide the outcome, so denied optional permissions
                // still lead to onPermissionAllGranted.
                boolean hasUnauthorized = PermissionManager.hasNecPermissionUnauthorized(deniedList);
                if (!hasUnauthorized) {
                    onPermissionAllGranted();
                } else {
                    refreshPermissionStatus(grantedList, deniedList);
                    boolean necAllPermanentlyDenied = PermissionManager.necPermissionAllPermanentlyDenied(deniedList);
                    // The settings dialog appears only when every necessary denial is permanent;
                    // otherwise any open settings dialog is dismissed, since the user can again be
                    // asked normally.
                    if (necAllPermanentlyDenied) {
                        PermissionManager.showPermissionSettingDialog(getActivity());
                    } else {
                        dismissPermissionSettingDialog();
                    }
                }
            }
        }, permissions);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Request button: counts the click first, then requests or finishes.
        if (id == R.id.pms_tv_request) {//同意并开启,请求权限
            statisticClick();
            // Below Android 6 there are no runtime permissions, so unless the settings opt in to
            // support older versions, the page is treated as fully granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !SettingsBuilder.getInstance().isSupportBelowM()) {
                MLog.d("below m and unsupport request");
                onPermissionAllGranted();
            } else {
                MLog.d("above m or support request");
                requestPermission();
            }
        } else if (id == R.id.pms_tv_consider) {//暂不考虑
            // The page code sent with the consider click and passed to the tips dialog depends on
            // the mode: "qd" in first-guide mode, "sqjg" in result mode.
            String pageStatistics;
            if (mIsFirstGuide) {
                pageStatistics = "qd";
                PmsStatisticsBuilder.create().page(pageStatistics).location("xczs").event("dj").send();  //首次暂不考虑点击
            } else {
                pageStatistics = "sqjg";
                PmsStatisticsBuilder.create().page(pageStatistics).name(PermissionManager.statisticUnAuthorizedPmsNames).location("xczs").event("dj").send();  //结果页暂不考虑点击
            }
            PermissionManager.showPermissionTipsDialog(getActivity(), pageStatistics);//显示弹框
        }
    }

    /**
     * The first-guide request asks for every needed permission; later requests ask only for the
     * necessary ones. An empty or null list does nothing and leaves isRequestPermission false.
     */
    private void requestPermission() {
        List<String> needList;
        if (mIsFirstGuide) {
            needList = PermissionManager.needPermissionList;
        } else {
            needList = PermissionManager.necessaryPermissionList;
        }
        if (null == needList || needList.isEmpty()) {
            return;
        }
        isRequestPermission = true;
        if (PermissionSDK.DEBUG) {
            Log.d("PermissionSDK", "PermissionFragment requestPermission");
        }
        String[] permissions = needList.toArray(new String[needList.size()]);
        PermissionManager.requestPermission(new PermissionManager.IPermissionCallback() {
            @Override
            public void onPermissionsGranted(List<String> grantedList) {
                // The flag is cleared in the granted and denied paths alike, so a denial still
                // moves the page to result mode.
                SPUtil.setValue(SHOW_PERMISSION_GUIDE_KEY, false);//请求权限后关闭首次弹框状态
                mIsFirstGuide = false;
                isRequestPermission = false;
                // Status is updated here directly, because this path never calls
                // refreshPermissionStatus.
                PermissionManager.updatePermissionItemStatus(null, grantedList);//更新状态
                onPermissionAllGranted();
                // Runs after onPermissionAllGranted; the fragment may already be removed, but this
                // method touches only stored counters and statistics.
                statisticFirstAndSecondResult(grantedList, null);
            }

            @Override
            public void onPermissionsDenied(List<String> deniedList, List<String> grantedList) {
                SPUtil.setValue(SHOW_PERMISSION_GUIDE_KEY, false);//请求权限后关闭首次弹框状态
                mIsFirstGuide = false;
                isRequestPermission = false;
                // refreshPermissionStatus below calls updatePermissionItemStatus again with the
                // same lists.
                PermissionManager.updatePermissionItemStatus(deniedList, grantedList);//更新状态
                boolean hasUnauthorized = PermissionManager.hasNecPermissionUnauthorized(deniedList);
                if (!hasUnauthorized) {
                    onPermissionAllGranted();
                } else {
                    refreshPermissionStatus(grantedList, deniedList);
                    // Counts a result-page show only when a necessary permission is still
                    // unauthorized.
                    statisticResultPageShow();//权限-首次-第二屏
                    boolean necAllPermanentlyDenied = PermissionManager.necPermissionAllPermanentlyDenied(deniedList);
                    // Unlike checkPermission, this path does not dismiss an open settings dialog
                    // when some denials are not permanent.
                    if (necAllPermanentlyDenied) {//必要权限都被永久拒绝时显示去设置弹框
                        PermissionManager.showPermissionSettingDialog(getActivity());
                    }
                }
                // Runs in both branches, after the UI has been handled.
                statisticFirstAndSecondResult(grantedList, deniedList);
            }
        }, permissions);
    }


    /**
     * 都授权了就需要直接移除
     */
    private void onPermissionAllGranted() {
        // Steps run in order inside a single catch, so an exception in an earlier step skips the
        // later ones, including callbackSuccess.
        try {
            dismissPermissionTipsDialog();
            dismissPermissionSettingDialog();
            removePermissionFrament();
            PermissionSDK.callbackSuccess();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 移除PermissionFrament
     */
    private void removePermissionFrament() {
        // Removes whatever PermissionFragment is registered under TAG, not necessarily this
        // instance. commitAllowingStateLoss lets the removal commit even after the activity has
        // saved its state.
        try {
            FragmentActivity activity = getActivity();
            if (ContextUtils.checkContext(activity)) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                if (fragmentManager == null) return;
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Fragment fragment = fragmentManager.findFragmentByTag(TAG);
                if (fragment instanceof PermissionFragment) {
                    transaction.remove(fragment);
                    transaction.commitAllowingStateLoss();
                    MLog.d("removePermissionFrament");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dismisses only when a fragment tagged "PermissionSettingDialog" exists, has that type and
     * reports it is showing; state loss is allowed, as in the removal above.
     */
    private void dismissPermissionSettingDialog() {
        try {
            FragmentActivity activity = getActivity();
            if (null != activity) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                Fragment f = fragmentManager.findFragmentByTag("PermissionSettingDialog");
                if (f instanceof PermissionSettingDialog) {
                    if (((PermissionSettingDialog) f).isShowing()) {
                        MLog.d("PermissionSettingDialog dismiss");
                        ((PermissionSettingDialog) f).dismissAllowingStateLoss();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup and dismiss as dismissPermissionSettingDialog, for the tips dialog.
     */
    private void dismissPermissionTipsDialog() {
        try {
            FragmentActivity activity = getActivity();
            if (null != activity) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                Fragment f = fragmentManager.findFragmentByTag("PermissionTipsDialog");
                if (f instanceof PermissionTipsDialog) {
                    if (((PermissionTipsDialog) f).isShowing()) {
                        MLog.d("PermissionTipsDialog dismiss");
                        ((PermissionTipsDialog) f).dismissAllowingStateLoss();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds every item view from the settings list. removeAllViews keeps repeated calls from
     * stacking duplicates. Null entries are skipped, but the index still advances, so a null at
     * index 0 gives the first real item a top margin.
     */
    private void refreshPermissionList() {
        Context context = getContext();
        if (!ContextUtils.checkContext(context)) return;
        int itemHeight = PMS_ITEM_SIMPLE_HEIGHT;
        float interval_space = PMS_ITEM_SIMPLE_INTERVAL;
        ArrayList<PermissionItemBean> permissionItemBeans = SettingsBuilder.getInstance().getPermissionList();
        if (null == permissionItemBeans || permissionItemBeans.isEmpty()) return;
        int count = permissionItemBeans.size();
        if (count > PMS_ITEM_MORE_LEVEL) {
            itemHeight = PMS_ITEM_MORE_HEIGHT;
            interval_space = PMS_ITEM_MORE_INTERVAL;
        }
        mPermissionLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            PermissionItemBean permissionItemBean = permissionItemBeans.get(i);
            if (null == permissionItemBean) continue;
            PermissionItemView itemView = new PermissionItemView(context);
            if ((null != permissionItemBean.pmsIcon)) {
                itemView.setIcon(permissionItemBean.pmsIcon);
            }
            if (!TextUtils.isEmpty(permissionItemBean.pmsName)) {
                // The suffix string marks each titled item as necessary or optional; items without
                // a name get no title at all.
                String alias = permissionItemBean.isNecessary ?
                        context.getString(R.string.pms_name_nessary) :
                        context.getString(R.string.pms_name_unnessary);
                itemView.setTitle(permissionItemBean.pmsName + alias);
            }
            itemView.setSummary(permissionItemBean.pmsSummary);
            // First-guide items use a gray stroke and no badge. Result-mode items show an
            // authorized or unauthorized badge and use the configured stroke color only when
            // authorized.
            if (mIsFirstGuide) {
                itemView.setStrokeColor(getResources().getColor(R.color.pms_color_gray_1));
                itemView.setCornerVisibility(View.GONE);
            } else {
                itemView.setCorner(permissionItemBean.isAuthorized ? R.drawable.pms_icon_authorized : R.drawable.pms_icon_unauthorized);
                int strokeColor = SettingsBuilder.getInstance().getPermissionItemStrokeColor();
                int strokeColorGray = getResources().getColor(R.color.pms_color_gray_1);
                itemView.setStrokeColor(permissionItemBean.isAuthorized ? strokeColor : strokeColorGray);
                itemView.setCornerVisibility(View.VISIBLE);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The fixed dp height replaces the WRAP_CONTENT given to the constructor.
            layoutParams.height = UIUtils.dip2px(context, itemHeight);
            if (i > 0) {
                layoutParams.topMargin = UIUtils.dip2px(context, interval_space);
            }
            mPermissionLayout.addView(itemView, layoutParams);
        }
    }


    /**
     * Item status is updated even when the context is gone. The list is redrawn and the tip
     * changed only when deniedList is non-empty.
     */
    private void refreshPermissionStatus(List<String> grantedList, List<String> deniedList) {
        PermissionManager.updatePermissionItemStatus(deniedList, grantedList);//更新状态
        if (!ContextUtils.checkContext(getContext())) return;
        boolean hasUnauthorized = !(null == deniedList || deniedList.isEmpty());
        //存在没有同意的权限
        if (hasUnauthorized) {
            statisticShow();
            refreshPermissionList();
            String permissionStr = PermissionManager.getUnauthorizedPermissionNames();
            String resultPageNotice = SettingsBuilder.getInstance().getResultPageNotice();
            // The tip is limited to two lines and ends with an ellipsis when the text is longer.
            mTvTip.setMaxLines(2);
            mTvTip.setEllipsize(TextUtils.TruncateAt.END);
            // Priority order: the configured result notice first, then the generated list of
            // unauthorized names, otherwise hidden.
            if (!TextUtils.isEmpty(resultPageNotice)) {
                mTvTip.setText(resultPageNotice);
                mTvTip.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(permissionStr)) {
                mTvTip.setTextSize(12);
                mTvTip.setText(getString(R.string.pms_permission_notice, permissionStr));
                mTvTip.setVisibility(View.VISIBLE);
            } else {
                mTvTip.setVisibility(View.GONE);
            }
            mTvTip.setVisibility(View.VISIBLE);
            // If the settings dialog is open, it is told about the new denials through
            // setDeniedStatus.
            if (null != deniedList && deniedList.size() > 0) {
                FragmentActivity activity = getActivity();
                if (null != activity) {
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    Fragment f = fragmentManager.findFragmentByTag("PermissionSettingDialog");
                    if (f instanceof PermissionSettingDialog) {
                        if (((PermissionSettingDialog) f).isShowing()) {
                            MLog.d("PermissionFragment setDeniedStatus");
                            ((PermissionSettingDialog) f).setDeniedStatus();
                        }
                    }
                }
            }
        }
    }


    /**
     * Reads the stored count with a default of 1: 1 sends location "sc", 2 sends "ec", and higher
     * values send nothing. The count is stored back incremented every time, so a third show reads
     * 3, sends nothing and stores 4.
     */
    private void statisticResultPageShow() {
        //第二屏埋点，1：首次、2：二次
        int firstAndSecond = SPUtil.getValue(SHOW_RESULT_AFTER_REQUEST_KEY, 1);
        if (firstAndSecond == 1) {
            PmsStatisticsBuilder.create().page("sqjg").location("sc").event("cs").send();
        } else if (firstAndSecond == 2) {
            PmsStatisticsBuilder.create().page("sqjg").location("ec").event("cs").send();
        }
        firstAndSecond++;
        SPUtil.setValue(SHOW_RESULT_AFTER_REQUEST_KEY, firstAndSecond);
    }

    /**
     * 首次、二次位置的统计，多个权限时，一个授权一个未被授权都会上报
     */
    private void statisticFirstAndSecondResult(List<String> grantedList, List<String> deniedList) {
        // Kept separately from the result-page counter and incremented on every completed request,
        // including requests where everything was granted.
        int firstAndSecond = SPUtil.getValue(REQUEST_PERMISSION_COUNT_KEY, 1);//1：首次，2：二次
        if (firstAndSecond == 1) {//dyc
            // On the first request with a necessary permission still denied, one "ty" event is
            // sent per granted permission and one "sb" per denied one. If nothing necessary was
            // denied, a single "qd" page event is sent instead.
            boolean hasUnauthorized = !(null == deniedList || deniedList.isEmpty())
                    && PermissionManager.hasNecPermissionUnauthorized(deniedList);
            if (hasUnauthorized) {
                if (null != grantedList && !grantedList.isEmpty()) {//授权状态
                    for (String p : grantedList) {
                        PmsStatisticsBuilder.create().scene("dyc").name(PermissionManager.getStatisticsPermissionName(p)).event("ty").send();
                    }
                }
                if (null != deniedList) {
                    for (String p : deniedList) {
                        String permissionName = PermissionManager.getStatisticsPermissionName(p);
                        PmsStatisticsBuilder.create().scene("dyc").name(permissionName).event("sb").send();
                    }
                }
            } else {
                PmsStatisticsBuilder.create().page("qd").event("djty_sybyqx").send();
            }
        } else if (firstAndSecond == 2) {//dec
            // On the second request, granted events are always sent, but denied events are sent
            // only when a necessary permission is still unauthorized.
            if (null != grantedList && !grantedList.isEmpty()) {
                for (String p : grantedList) {
                    PmsStatisticsBuilder.create().scene("dec").name(PermissionManager.getStatisticsPermissionName(p)).event("ty").send();
                }
            }
            boolean hasUnauthorized = !(null == deniedList || deniedList.isEmpty())
                    && PermissionManager.hasNecPermissionUnauthorized(deniedList);
            if (hasUnauthorized) {
                for (String p : deniedList) {
                    PmsStatisticsBuilder.create().scene("dec").name(PermissionManager.getStatisticsPermissionName(p)).event("sb").send();
                }
            }
        }
        firstAndSecond++;
        SPUtil.setValue(REQUEST_PERMISSION_COUNT_KEY, firstAndSecond);
    }

    /**
     * 统计点击
     */
    private void statisticClick() {
        // First-guide clicks report a fixed name. Result-mode clicks report the unauthorized names
        // and are skipped when the settings list is empty.
        if (mIsFirstGuide) {
            PmsStatisticsBuilder.create().page("qd").name("ty").event("dj").send();
        } else {
            List<PermissionItemBean> itemBeans = SettingsBuilder.getInstance().getPermissionList();
            if (null == itemBeans || itemBeans.isEmpty()) return;
            PmsStatisticsBuilder.create().page("sqjg").name(PermissionManager.statisticUnAuthorizedPmsNames)
                    .location("qsq").event("dj").send();
        }
    }

    /**
     * 统计结果页展示
     */
    private void statisticShow() {
        // Sends the result-page show event only when there are unauthorized names to report.
        if (!TextUtils.isEmpty(PermissionManager.statisticUnAuthorizedPmsNames)) {
            PmsStatisticsBuilder.create().page("sqjg").name(PermissionManager.statisticUnAuthorizedPmsNames)
                    .event("bg").send();
        }
    }
}
