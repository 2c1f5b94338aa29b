/*
 * Builds and shows a modal consent dialog whose message has two clickable labels, each opening a
 * page named by class. Only the agree and disagree buttons can close the dialog: cancelling,
 * touches outside and Back are all blocked. show() returns the dialog when it was shown. When the
 * activity is finishing or showing fails, it calls onError and returns null instead.
 */
package com.veltetor.epermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galdetix.permissionsdk.listener.OnPrivacyCallback;

/**
 * The privacy policy / user agreement consent shown on the first start. Only its two buttons close
 * it: agreeing reports {@link OnPrivacyCallback#onAgreeClick()} and then
 * {@link OnPrivacyCallback#onPrivacyAndProtocolAgreed()}, declining reports
 * {@link OnPrivacyCallback#onDisagreeClick()}. The two links open the agreement and the policy
 * pages. A dialog that cannot be shown reports {@link OnPrivacyCallback#onError()}.
 */
public class PrivacyDialogHelper {

    /**
     * The fixed dialog texts: the title, the two link labels and the two button labels.
     */
    static final String TITLE = "用户协议和隐私政策";
    static final String USER_PROTOCOL = "《用户协议》";
    static final String PRIVACY_POLICY = "《隐私政策》";
    static final String AGREE = "同意";
    static final String DISAGREE = "不同意";

    /** Pages behind the links, named so that the dialog does not load them before they are needed. */
    static final String USER_PROTOCOL_PAGE = "com.veltetor.account.LicensActivity";
    /**
     * Resolved only when a link is clicked, through Intent.setClassName.
     */
    static final String PRIVACY_POLICY_PAGE = "com.veltetor.setting.PrivacyPolicyActivity";

    private PrivacyDialogHelper() {
    }

    /**
     * Shows the consent dialog over the activity.
     *
     * @return the dialog shown, or null when the activity cannot show one (then onError was called)
     */
    public static Dialog show(final Activity activity, final OnPrivacyCallback callback) {
        // A finishing activity cannot host a dialog, so the caller gets onError and null right
        // away.
        if (activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onError();
            }
            return null;
        }
        AlertDialog dialog;
        try {
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(TITLE)
                    .setMessage(buildMessage(activity, callback))
                    .setCancelable(false)
                    .setPositiveButton(AGREE, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // The dialog is dismissed before the callback runs, so the callback
                            // may finish the activity or open another screen with the dialog
                            // already gone.
                            d.dismiss();
                            if (callback != null) {
                                callback.onAgreeClick();
                                // Both agree callbacks are always called, in this order.
                                callback.onPrivacyAndProtocolAgreed();
                            }
                        }
                    })
                    .setNegativeButton(DISAGREE, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            d.dismiss();
                            if (callback != null) {
                                callback.onDisagreeClick();
                            }
                        }
                    })
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            // Back does not answer the question: it is swallowed while the dialog is up.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                    // Returning true for BACK consumes both its down and up events; every other
                    // key goes on to the dialog.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            dialog.show();
        } catch (RuntimeException e) {
            // e.g. the window token is gone
            if (callback != null) {
                callback.onError();
            }
            return null;
        }
        // The links only react once the message view uses a movement method.
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        // If the message view is missing, the dialog still works but the links do not react to
        // taps.
        if (message != null) {
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return dialog;
    }

    private static CharSequence buildMessage(final Activity activity, final OnPrivacyCallback callback) {
        // The message is built as: lead text, agreement link, a joining word, policy link, then
        // closing text.
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append("欢迎使用本浏览器！我们依据法律法规收集、使用个人信息。在使用前，请仔细阅读并理解");
        appendLink(text, USER_PROTOCOL, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (callback != null) {
                    callback.onUserProtocolClick();
                }
                // The callback is told before the page is opened.
                openPage(activity, USER_PROTOCOL_PAGE);
            }
        });
        text.append("和");
        appendLink(text, PRIVACY_POLICY, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (callback != null) {
                    callback.onPrivacyPolicyClick();
                }
                openPage(activity, PRIVACY_POLICY_PAGE);
            }
        });
        text.append("。点击“同意”即表示您已阅读并同意上述条款；点击“不同意”将退出浏览器。");
        return text;
    }

    private static void appendLink(SpannableStringBuilder text, String label, ClickableSpan span) {
        int start = text.length();
        text.append(label);
        // The span covers exactly the label. Example: at length 40, a 6-character label gets the
        // span 40..46. EXCLUSIVE_EXCLUSIVE keeps text appended later out of the link.
        text.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static void openPage(Activity activity, String className) {
        // Clicks that arrive after the activity began finishing are ignored.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setClassName(activity, className);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A class name with no matching activity is only logged, and the dialog stays open.
            e.printStackTrace();
        }
    }
}
