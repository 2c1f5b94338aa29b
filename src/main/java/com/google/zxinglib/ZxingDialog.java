/*
 * Builds a dialog in one of two ways. The one-argument constructor lays out a message above a
 * trailing row of cancel and confirm buttons in code. The layout constructor inflates the given
 * resource and leaves those view fields null. Each setter checks for null first, so on a layout
 * dialog the message and button setters do nothing. Both kinds start untitled and ignore touches
 * outside; setType and setCancelListener decide how back behaves.
 */
package com.google.zxinglib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The scanner's dialogs. Without a layout it is a message with cancel and confirm buttons; with
 * a layout (e.g. the download progress) it shows that layout, whose views callers look up with
 * findViewById. The setters may be called before or after show().
 */
public class ZxingDialog extends Dialog {

    /**
     * Only this value turns cancelling off in setType; any other type, including null, leaves the
     * dialog cancelable.
     */
    public static final String TYPE_PROGRESS = "progress";

    private TextView messageView;
    private Button confirmButton;
    private Button cancelButton;

    public ZxingDialog(Context context) {
        super(context);
        // Must run before setContentView, which is why it comes first in both constructors.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        float density = context.getResources().getDisplayMetrics().density;
        // Example: at density 2 the padding is 40 px on the sides and top and 20 px at the bottom,
        // and the button row sits 20 px below the message.
        int pad = (int) (20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        root.addView(messageView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // END keeps the buttons on the trailing side, which flips in right-to-left layouts.
        buttons.setGravity(Gravity.END);
        // The style is passed as the default style attribute, which gives flat text buttons.
        cancelButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        cancelButton.setText(android.R.string.cancel);
        confirmButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        confirmButton.setText(android.R.string.ok);
        // Cancel is added first, so confirm sits at the trailing end.
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad / 2;
        root.addView(buttons, lp);

        setContentView(root);
        // Until a listener is set, both buttons just close the dialog.
        confirmButton.setOnClickListener(v -> dismiss());
        cancelButton.setOnClickListener(v -> dismiss());
    }

    public ZxingDialog(Context context, int layoutRes) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        // The message and button fields stay null here, and the setters check for that.
        setContentView(layoutRes);
    }

    /** "progress" makes the dialog stay until it is dismissed; back does not close it. */
    public void setType(String type) {
        // Also governs back, since a dialog that is not cancelable ignores it.
        setCancelable(!TYPE_PROGRESS.equals(type));
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setMessageRes(int resId) {
        if (messageView != null) {
            messageView.setText(resId);
        }
    }

    public void setConfirmText(String text) {
        if (confirmButton != null) {
            confirmButton.setText(text);
        }
    }

    public void setConfirmListener(View.OnClickListener listener) {
        if (confirmButton != null) {
            // This replaces the default dismiss, so a listener that should close the dialog must
            // call dismiss itself.
            confirmButton.setOnClickListener(listener);
        }
    }

    /** The listener runs for the cancel button and for back, which cancels the dialog. */
    public void setCancelListener(final View.OnClickListener listener) {
        // On a layout dialog this does nothing, so back keeps whatever cancel behaviour it had
        // before.
        if (cancelButton == null) {
            return;
        }
        cancelButton.setOnClickListener(listener);
        // Back cancels the dialog, which calls onCancel and forwards to the same listener with the
        // cancel button as the view. A null listener leaves the button with no click action.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onClick(cancelButton);
                }
            }
        });
    }
}
