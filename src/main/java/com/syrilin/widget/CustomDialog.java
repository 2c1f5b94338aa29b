/*
 * Each setter stores its value in a field and also passes it to the superclass at once. bindViews,
 * called once the views exist, replays the stored values onto them. initNightMode re-applies a
 * fixed mode after the superclass has chosen its own. The two message setters clear each other, so
 * only the most recent kind of message is replayed.
 */
package com.syrilin.widget;

import android.content.Context;
import android.view.View;

/**
 * The old version's confirm dialog: the current {@link com.veltetor.widget.CustomDialog} with the
 * old setters. Values set before the dialog is first shown are kept and put on its views once they
 * exist, so the old call order (set, then show, or show, then set) works either way.
 */
public class CustomDialog extends com.veltetor.widget.CustomDialog {

    /**
     * Null means no fixed mode was set, so initNightMode leaves the superclass's choice alone.
     */
    private Boolean fixedNightMode;
    private String messageText;
    private int messageResId;
    private String buttonText;
    private int buttonTextColor;
    private View.OnClickListener dialogListener;
    /**
     * Becomes true in bindViews; until then setNightMode only stores its mode for initNightMode to
     * apply.
     */
    private boolean viewsBound;

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Shows the dialog in the given mode, the calling screen's, instead of following the saved
     * night-mode flag.
     */
    public void setNightMode(boolean night) {
        fixedNightMode = night;
        // Turns off following the saved flag, so the superclass does not later override the stored
        // mode.
        setFollowsNightMode(false);
        if (viewsBound) {
            applyNightMode(night);
        }
    }

    @Override
    public void setMessage(String msg) {
        messageText = msg;
        // Clearing the resource id makes bindViews replay this text and not an older resource.
        messageResId = 0;
        super.setMessage(msg);
    }

    public void setMessage(int resId) {
        messageResId = resId;
        messageText = null;
        setMessageResId(resId);
    }

    /** Text of the confirm button. */
    public void setButtonText(String text) {
        buttonText = text;
        setConfirmText(text);
    }

    /** Colour resource of the confirm button's text. */
    public void setButtonTextColor(int colorRes) {
        buttonTextColor = colorRes;
        setConfirmTextColor(colorRes);
    }

    /**
     * Handler of the confirm button; it replaces the default dismiss, so it must close the dialog
     * itself.
     */
    public void setDialogListener(View.OnClickListener listener) {
        dialogListener = listener;
        setConfirmClickListener(listener);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        viewsBound = true;
        if (messageText != null) {
            super.setMessage(messageText);
        } else if (messageResId != 0) {
            setMessageResId(messageResId);
        }
        if (buttonText != null) {
            setConfirmText(buttonText);
        }
        // Zero means unset, so a colour resource id of 0 is never replayed.
        if (buttonTextColor != 0) {
            setConfirmTextColor(buttonTextColor);
        }
        if (dialogListener != null) {
            setConfirmClickListener(dialogListener);
        }
    }

    @Override
    protected void initNightMode() {
        super.initNightMode();
        if (fixedNightMode != null) {
            applyNightMode(fixedNightMode);
        }
    }
}
