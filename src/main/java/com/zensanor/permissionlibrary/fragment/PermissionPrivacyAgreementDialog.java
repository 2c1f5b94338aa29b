/*
 * Shows a dialog asking the user to accept the privacy policy and the user agreement. onCreateView
 * inflates the layout, styles both buttons and sends their clicks through OnLimitClickHelper to
 * onClick, which tells them apart by view id. onActivityCreated then blocks the back key and
 * builds the title and a description with tappable links, using PermissionSDK's settings builder
 * where it has values and the app name otherwise. Tapping agree sets two SPUtil flags to false and
 * dismisses the dialog; tapping disagree only reports through PermissionSDK, so the dialog stays
 * open. isShowing is true from view creation until onDestroy, and mPrivacyText is set in
 * onActivityCreated and later read by the privacy link.
 */
package com.zensanor.permissionlibrary.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensanor.commonlib.utils.ContextUtils;
import com.zensanor.commonlib.utils.PackageUtil;
import com.zensanor.commonlib.utils.SPUtil;
import com.zensanor.permissionlibrary.PermissionManager;
import com.zensanor.permissionlibrary.PermissionSDK;
import com.zensanor.permissionlibrary.R;
import com.zensanor.permissionlibrary.SettingsBuilder;
import com.zensanor.permissionlibrary.listener.OnLimitClickHelper;
import com.zensanor.permissionlibrary.listener.OnLimitClickListener;

public class PermissionPrivacyAgreementDialog extends BaseDialogFragment implements OnLimitClickListener {

    public static final String TAG = "PermissionPrivacyAgreementDialog";
    private TextView mTvTitle, mTvDesc;

    /**
     * Default marker in the description template that is swapped for the privacy label; a
     * non-empty holder from the settings builder takes its place.
     */
    private static final String HOLDER = "#HOLDER#";
    private static final String PRIVACY_HOLDER_DEFAULT = "《Acme隐私政策》";
    /**
     * The description is searched for this exact text to place the agreement link; only its first
     * occurrence becomes clickable.
     */
    private static final String AGREEMENT_HOLDER = "《用户协议》";

    /**
     * Stays null until onActivityCreated fills it, then is passed to callbackPrivacy when the
     * privacy link is tapped.
     */
    private String mPrivacyText;
    private boolean isShowing = false;


    public boolean isShowing() {
        return isShowing;
    }

    public static PermissionPrivacyAgreementDialog newInstance() {
        return new PermissionPrivacyAgreementDialog();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * 子项布局构建
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = getContext();
        // When the context check fails, no view is built and isShowing stays false;
        // onActivityCreated then stops early because mTvTitle is null.
        if (!ContextUtils.checkContext(context)) {
            return null;
        }
        isShowing = true;
        View view = inflater.inflate(R.layout.pms_dialog_permission_privacy_agreement, container, false);
        mTvTitle = (TextView) view.findViewById(R.id.privacy_agreement_dialog_title);
        mTvDesc = (TextView) view.findViewById(R.id.privacy_agreement_dialog_desc);
        // A transparent highlight keeps a tapped link from leaving a coloured block over its text.
        mTvDesc.setHighlightColor(Color.TRANSPARENT);

        TextView tvDisagree = (TextView) view.findViewById(R.id.privacy_agreement_dialog_disagree);
        TextView tvAgree = (TextView) view.findViewById(R.id.privacy_agreement_dialog_agree);
        mTvDesc = (TextView) view.findViewById(R.id.privacy_agreement_dialog_desc);

        // true asks for the cancel-style background and false for the confirm style; a null result
        // keeps the layout's own background.
        Drawable cancelDrawable = PermissionManager.drawButtonBackground(context, true);
        if (cancelDrawable != null) {
            tvDisagree.setBackgroundDrawable(cancelDrawable);
        }

        Drawable confirmDrawable = PermissionManager.drawButtonBackground(context, false);
        if (confirmDrawable != null) {
            tvAgree.setBackgroundDrawable(confirmDrawable);
        }

        // Each button gets its own helper, and both delegate to this.onClick.
        tvDisagree.setOnClickListener(new OnLimitClickHelper(this));
        tvAgree.setOnClickListener(new OnLimitClickHelper(this));

        return view;
    }

    /**
     * 设置对话框事件
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //屏蔽物理返回键
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The back key is consumed on both press and release, so it cannot close the dialog;
            // every other key is passed on.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }

            });
        }

        try {
            Context context = getContext();
            // mTvTitle is null only when onCreateView returned early, so there is nothing to fill
            // in.
            if (mTvTitle == null || context == null || context.getApplicationContext() == null) {
                return;
            }

            String packageName = context.getApplicationContext().getPackageName();
            String appName = PackageUtil.getAppName(context, packageName);
            String title = "";
            // Example: with an empty configured title, the app name found through PackageUtil
            // becomes the title.
            if (!TextUtils.isEmpty(PermissionSDK.getSettingsBuilder().getPrivacyAgreementTitle())) {
                title = PermissionSDK.getSettingsBuilder().getPrivacyAgreementTitle();
            } else {
                title = appName;
            }

            mTvTitle.setText(title);

            mPrivacyText = PermissionSDK.getSettingsBuilder().getPrivacyText();
            if (TextUtils.isEmpty(mPrivacyText)) {
                mPrivacyText = PRIVACY_HOLDER_DEFAULT;
            }

            // The resource template takes the app name as its argument; a configured description
            // replaces it whole, so no app name is inserted into it.
            String privacyAgreementDescribe = context.getString(R.string.pms_dialog_privcy_agreement_desc, appName);
            if (!TextUtils.isEmpty(PermissionSDK.getSettingsBuilder().getmPrivacyAgreementDescribe())) {
                privacyAgreementDescribe = PermissionSDK.getSettingsBuilder().getmPrivacyAgreementDescribe();
            }

            String holder = HOLDER;
            if (!TextUtils.isEmpty(PermissionSDK.getSettingsBuilder().getmPrivacyAgreementHolder())) {
                holder = PermissionSDK.getSettingsBuilder().getmPrivacyAgreementHolder();
            }

            SpannableStringBuilder sbd = new SpannableStringBuilder();

            // Every holder marker becomes the privacy label, so a template can place the label
            // without spelling it out.
            if (privacyAgreementDescribe.indexOf(holder) != -1) {
                privacyAgreementDescribe = privacyAgreementDescribe.replace(holder, mPrivacyText);
            }

            // Both offsets are taken after the replacement and sbd is empty before the append, so
            // they line up with sbd's text; indexOf only finds the first match, so a label written
            // twice gets a link only the first time.
            int indexPrivacy = privacyAgreementDescribe.indexOf(mPrivacyText);
            int indexAgreement = privacyAgreementDescribe.indexOf(AGREEMENT_HOLDER);
            sbd.append(privacyAgreementDescribe);

            // Example: a label found at offset 10 with length 8 makes characters 10 to 17
            // clickable, and EXCLUSIVE_EXCLUSIVE stops text typed at either edge from joining the
            // span.
            if (indexPrivacy != -1) {
                sbd.setSpan(new ClickableSpanString(ClickableSpanString.FLAG_PRIVACY), indexPrivacy, indexPrivacy + mPrivacyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (indexAgreement != -1) {
                sbd.setSpan(new ClickableSpanString(ClickableSpanString.FLAG_AGREEMENT), indexAgreement, indexAgreement + AGREEMENT_HOLDER.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            mTvDesc.setText(sbd);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
            mTvDesc.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            // An exception partway through leaves the title or description as far as it was set.
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isShowing = false;
    }

    @Override
    public void onClick(View v) {
        // Disagree only fires the callback and does not dismiss, so the dialog remains on screen.
        if (v.getId() == R.id.privacy_agreement_dialog_disagree) {
            PermissionSDK.callbackDisagreePrivacyAgreement();
        } else if (v.getId() == R.id.privacy_agreement_dialog_agree) {
            try {
                // dismissAllowingStateLoss still dismisses after the host's state has been saved,
                // where a plain dismiss would throw.
                SPUtil.setValue("is_first_show", false);
                SPUtil.setValue("show_privacy_agreement_key", false);
                this.dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Being an inner class, it reads the outer mPrivacyText at tap time, so the callback gets the
     * label that is actually shown.
     */
    class ClickableSpanString extends ClickableSpan {

        public static final int FLAG_PRIVACY = 0;
        public static final int FLAG_AGREEMENT = 1;
        /**
         * Each span keeps its own timestamp, so the privacy and agreement links are throttled
         * separately.
         */
        private long mLastMill = 0;
        private int mFlag = 0;

        ClickableSpanString(int flag) {
            this.mFlag = flag;
        }

        @Override
        public void onClick(@NonNull View widget) {
            long cur = System.currentTimeMillis();
            // Example: taps at 1000, 1500 and 1900 ms give gaps of 1000, 500 and 400, so only the
            // first passes; a tap at 1800 instead of 1900 is also dropped, since the gap from 1000
            // is still 800 or less only when it is below 800 here (800 passes).
            if (cur - mLastMill < 800) {
                return;
            }
            Context context = widget.getContext();
            // The time is stored before the context check, so a tap dropped for a bad context
            // still starts a new 800 ms window.
            mLastMill = cur;
            if (!ContextUtils.checkContext(context)) {
                return;
            }
            if (mFlag == FLAG_PRIVACY) {
                PermissionSDK.callbackPrivacy(mPrivacyText);
            } else if (mFlag == FLAG_AGREEMENT) {
                // The agreement callback gets a localized resource string, not the
                // AGREEMENT_HOLDER text.
                PermissionSDK.callbackAgreement(context.getString(R.string.pms_agreement));
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Only the colour is set and super is not called, so the links are drawn without
            // ClickableSpan's default underline.
            ds.setColor(SettingsBuilder.getInstance().getCommonButtonColor());
        }
    }
}
