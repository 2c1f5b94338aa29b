/*
 * Shows a dialog for permissions that are still unauthorized, with a cancel button and a button
 * that opens system settings. onCreateView inflates the layout, sets the top image from
 * SettingsBuilder and styles both buttons; onActivityCreated then calls setDeniedStatus to fill
 * the title and content and send a show statistic. A tap on cancel records it and asks
 * PermissionManager for the tips dialog with page "tsy"; a tap on settings sets mHasToSetting,
 * records it and opens settings. SPUtil flags decide which show event statisticShow sends.
 */
package com.zensanor.permissionlibrary.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensanor.commonlib.utils.ContextUtils;
import com.zensanor.commonlib.utils.SPUtil;
import com.zensanor.permissionlibrary.MLog;
import com.zensanor.permissionlibrary.PermissionManager;
import com.zensanor.permissionlibrary.PermissionSDK;
import com.zensanor.permissionlibrary.R;
import com.zensanor.permissionlibrary.SettingsBuilder;
import com.zensanor.permissionlibrary.listener.OnLimitClickHelper;
import com.zensanor.permissionlibrary.listener.OnLimitClickListener;
import com.zensanor.permissionlibrary.statistics.PmsStatisticsBuilder;

public class PermissionSettingDialog extends BaseDialogFragment implements OnLimitClickListener {

    public static final String TAG = "PermissionSettingDialog";
    private static final String PERMISSION_DIALOG_FIRST_SHOW_KEY = "permission_dialog_first_show_key";// 第一次弹出对话框事件
    private static final String PERMISSION_DIALOG_FROM_SETTING_FIRST_SHOW_KEY = "permission_dialog_from_setting_first_show_key";// 从设置页回来弹出第一次弹出对话框事件
    private TextView mTvTitle, mTvContent;
    private boolean mHasToSetting;// 是否有去过系统设置

    private boolean isShowing = false;


    public boolean isShowing() {
        return isShowing;
    }

    public static PermissionSettingDialog newInstance() {
        return new PermissionSettingDialog();
    }


    /**
     * 子项布局构建
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The super result is thrown away; this class inflates its own view below.
        super.onCreateView(inflater,container,savedInstanceState);
        Context context = getContext();
        if (!ContextUtils.checkContext(context)) {
            // Returning null leaves mTvTitle and mTvContent null, so setDeniedStatus fails on them
            // and its catch handles it.
            return null;
        }
        isShowing = true;
        View view = inflater.inflate(R.layout.pms_dialog_permission_setting, container, false);

        ImageView ivTopBg = (ImageView) view.findViewById(R.id.pms_dialog_iv_top_bg);
        ivTopBg.setImageDrawable(SettingsBuilder.getInstance().getErrorDialogTopBg());

        mTvTitle = (TextView) view.findViewById(R.id.pms_dialog_tv_title);
        mTvContent = (TextView) view.findViewById(R.id.pms_dialog_tv_content);

        TextView tvCancel = (TextView) view.findViewById(R.id.pms_dialog_tv_cancle);

        Drawable cancelDrawable = PermissionManager.drawButtonBackground(context, true);
        if (cancelDrawable != null) {
            tvCancel.setBackgroundDrawable(cancelDrawable);
        }

        tvCancel.setOnClickListener(new OnLimitClickHelper(this));

        TextView tvSet = (TextView) view.findViewById(R.id.pms_dialog_tv_set);

        Drawable confirmDrawable = PermissionManager.drawButtonBackground(context, false);
        if (confirmDrawable != null) {
            tvSet.setBackgroundDrawable(confirmDrawable);
        }

        tvSet.setOnClickListener(new OnLimitClickHelper(this));


        return view;
    }

    /**
     * 设置对话框事件
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setDeniedStatus();
    }


    /**
     * 设置拒绝后的界面样式
     */
    public void setDeniedStatus() {
        try {
            if (!ContextUtils.checkContext(getContext())) {
                return;
            }
            MLog.d("PermissionSettingDialog setDeniedStatus");
            mTvTitle.setText(SettingsBuilder.getInstance().getErrorDialogTitle());
            // names is fetched even when a configured description is used, though only the default
            // branch reads it.
            String names =  PermissionManager.getUnauthorizedPermissionNames();

            String contentDesc = SettingsBuilder.getInstance().getErrorDialogDescription();
            if(!TextUtils.isEmpty(contentDesc)) {
                mTvContent.setText(contentDesc);
            } else {
                String step1 = getString(R.string.pms_dialog_title_content, names, PermissionSDK.APP_NAME);
                String step2 = getString(R.string.pms_dialog_title_step2 , names, PermissionSDK.APP_NAME);

                // allsp marks where step2 starts, so only step2 is bold; example: step1 of 40
                // chars and step2 of 25 bold chars 40 to 64.
                int allsp = step1.length();

                SpannableStringBuilder sdBuilder = new SpannableStringBuilder(step1);
                sdBuilder.append(step2);
                int end = sdBuilder.length();

                // INCLUSIVE_EXCLUSIVE means text inserted at the span's start would also be bold,
                // but text inserted at its end would not.
                sdBuilder.setSpan(new StyleSpan(Typeface.BOLD), allsp, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvContent.setText(sdBuilder);
            }
            statisticShow();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private void statisticShow() {
        // Both flags read as true when they have never been stored.
        boolean valueFirst = SPUtil.getValue(PERMISSION_DIALOG_FIRST_SHOW_KEY, true);
        boolean valueFromSettingFirst = SPUtil.getValue(PERMISSION_DIALOG_FROM_SETTING_FIRST_SHOW_KEY,true);
        // "scbg" is sent only while the first-show flag is still true; otherwise "ecbg" is sent if
        // this instance has sent the user to settings and the from-setting flag is true, and else
        // nothing is sent.
        if (valueFirst) {
            PmsStatisticsBuilder.create().page("tsy")
                    .name(PermissionManager.statisticUnAuthorizedPmsNames).event("scbg").send();
        } else if (mHasToSetting && valueFromSettingFirst) {
            PmsStatisticsBuilder.create().page("tsy")
                    .name(PermissionManager.statisticUnAuthorizedPmsNames).event("ecbg").send();
        }
        // After the first call the first-show flag reads false, so "scbg" is not sent again.
        SPUtil.setValue(PERMISSION_DIALOG_FIRST_SHOW_KEY, false);
    }

    private void statisticToSetting() {
        PmsStatisticsBuilder.create().page("tsy")
                .name(PermissionManager.statisticUnAuthorizedPmsNames).location("qsz").event("dj").send();
    }

    private void statisticCancle() {
        PmsStatisticsBuilder.create().page("tsy")
                .name(PermissionManager.statisticUnAuthorizedPmsNames).location("qx").event("dj").send();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isShowing = false;
    }


    @Override
    public void onClick(View view) {
        int i = view.getId();
        // This branch does not dismiss the dialog itself; it only records the tap and hands off to
        // PermissionManager.
        if (i == R.id.pms_dialog_tv_cancle) {
            statisticCancle();
            PermissionManager.showPermissionTipsDialog(getActivity(),"tsy");
        } else if (i == R.id.pms_dialog_tv_set) {
            // Set before opening settings so a later setDeniedStatus call on this same instance
            // can send the "ecbg" event.
            mHasToSetting = true;
            statisticToSetting();
            PermissionManager.goSetting();
        }
    }

}
