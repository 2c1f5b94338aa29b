/*
 * A general confirm/cancel dialog whose look follows a stored night-mode flag. onCreate inflates
 * the default layout unless a constructor supplied one, binds the views, then registers a listener
 * on the default shared preferences and applies the current "reader_mode_night_53" value. Later
 * changes to that key restyle the open dialog while followsNightMode is true. The setters
 * null-check their views, so calls made before onCreate do nothing rather than throw. Several
 * methods are alternate names that forward to setConfirmClickListener or setMessage, and dismiss
 * reports the close to ActivityUtil2 when the context is an Activity.
 */
package com.veltetor.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.base.util.ActivityUtil2;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;

public class CustomDialog extends Dialog {

    /**
     * Read both when night mode is first applied and on each preference change; it must be set
     * before the dialog is created to affect the first look.
     */
    protected boolean followsNightMode = true;

    protected boolean nightMode = false;

    public Context context;

    private TextView messageView;

    private CheckBox deleteCheckBox;

    private TextView confirmButton;

    private TextView cancelButton;

    protected View contentView;

    protected View maskingView;

    private View buttonDivider;

    private View bottomDivider;

    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly; a listener
     * referenced nowhere else could be collected and stop firing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    private SharedPreferences preferences;

    public void setFollowsNightMode(boolean follows){
        followsNightMode = follows;
    }

    public CustomDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        setCanceledOnTouchOutside(false);
    }

    public CustomDialog(Context context, int layoutRes) {
        this(context);
        this.context = context;
        // The layout needs the msg_tv, confirm and btn_cancel ids, because bindViews sets
        // listeners on both buttons without a null check.
        contentView = getLayoutInflater().inflate(layoutRes, null);
        setCanceledOnTouchOutside(false);
    }

    public void alignMessageStart() {
        if (messageView != null) {
            messageView.setGravity(Gravity.START);
        }
    }

    public void setConfirmClickListener(View.OnClickListener confirmClickListener) {
        if (confirmButton != null) {
            confirmButton.setOnClickListener(confirmClickListener);
        }

    }

    /** The same as {@link #setConfirmClickListener}. */
    public void setOnConfirmClickListener(View.OnClickListener confirmClickListener) {
        setConfirmClickListener(confirmClickListener);
    }

    /** The same as {@link #setConfirmClickListener}. */
    public void setOnOkClickListener(View.OnClickListener okClickListener) {
        setConfirmClickListener(okClickListener);
    }

    /** The same as {@link #setTitleText}, from a string resource. */
    public void setTitleRes(int titleRes) {
        setTitleText(getContext().getString(titleRes));
    }

    /** The same as {@link #setMessage}. */
    public void setContent(String content) {
        setMessage(content);
    }

    /** Whether a touch outside the dialog closes it (off by default). */
    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    /** The dialog has a single text area, so a title is shown there, as the message. */
    public void setTitleText(String title) {
        setMessage(title);
    }

    public void setCancelText(String cancelText) {
        if (cancelButton != null) {
            this.cancelButton.setText(cancelText);
        }
    }

    public void setCancelTextColor(int cancelColor){
        if (cancelButton != null) {
            cancelButton.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), cancelColor));
        }
    }

    public void setConfirmText(String text){
        if (confirmButton != null){
            confirmButton.setText(text);
        }

    }

    public void setCancelTextResId(int resid){
        if (cancelButton != null) {
            this.cancelButton.setText(resid);
        }
    }

    public void setConfirmBackground(int drawable){
        if (confirmButton != null) {
            confirmButton.setBackgroundResource(drawable);
        }

    }

    public void setConfirmTextColor(int color){
        if (confirmButton != null) {
            confirmButton.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), color));
        }
    }

    public void setConfirmTextResId(int res){
        if (confirmButton != null){
            confirmButton.setText(res);
        }
    }

    /**
     * 隐藏确定按钮
     */
    public void hideConfirmButton() {
        // Both buttons share one divider, so hiding either button also removes the separator next
        // to the other.
        if (buttonDivider != null) {
            buttonDivider.setVisibility(View.GONE);
        }
        if (confirmButton != null) {
            confirmButton.setVisibility(View.GONE);
        }
    }

    public void setCancelBackground(int resid) {
        if (cancelButton != null) {
            cancelButton.setBackgroundResource(resid);
        }
    }

    public void setMessage(String msg) {
        // Null or empty text is ignored, and the previous message stays.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (messageView != null) {
            messageView.setText(msg);
        }
    }

    public void setMessageResId(int resid) {
        if (messageView != null) {
            messageView.setText(resid);
        }
    }

    public void setMessageTextColor(int colorRes) {
        if (messageView != null) {
            messageView.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), colorRes));
        }
    }

    public void setConfirmTextColorList(ColorStateList colorStateList) {
        if (confirmButton != null) {
            confirmButton.setTextColor(colorStateList);
        }
    }

    public void setCancelClickListener(View.OnClickListener cancel) {
        if (cancelButton != null) {
            this.cancelButton.setOnClickListener(cancel);
        }
    }

    public void hideCancelButton() {
        if (buttonDivider != null) {
            buttonDivider.setVisibility(View.GONE);
        }
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (contentView == null) {
            contentView = getLayoutInflater().inflate(R.layout.dialog_custom_normal, null);
        }
        setContentView(contentView);
        // Order matters: bindViews must find the views before initNightMode colours them.
        bindViews();
        initNightMode();
    }

    @Override
    public void dismiss() {
        // super.dismiss can throw IllegalArgumentException, as when the window is no longer
        // attached; it is swallowed so the Activity is still notified below.
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
        }

        // Runs on every dismiss call, including repeated calls and calls where super.dismiss
        // threw.
        if (context != null && context instanceof Activity) {
            ActivityUtil2.notifyDialogDismissed((Activity) context);
        }

    }

    protected void bindViews() {
        messageView = (TextView) findViewById(R.id.msg_tv);
        confirmButton = (TextView) findViewById(R.id.confirm);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        deleteCheckBox = (CheckBox) findViewById(R.id.deleteFileCheckBox);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        maskingView = findViewById(R.id.masking_view);

        bottomDivider = contentView.findViewById(R.id.dialog_bottom_divider);
        buttonDivider = contentView.findViewById(R.id.dialog_bottom_btn_divider);
    }

    /**
     * 根据夜间模式设置UI
     */
    protected void applyNightMode(boolean nightMode) {
        this.nightMode = nightMode;

        if (maskingView != null && this.nightMode) {
            maskingView.setVisibility(View.VISIBLE);
        }

        context.getResources();
        // The root view must be a ViewGroup, or this cast throws ClassCastException; the night
        // flag is carried as the first child's selected state.
        if (contentView != null && ((ViewGroup) contentView).getChildAt(0) != null) {
            ((ViewGroup) contentView).getChildAt(0).setSelected(this.nightMode);
        }

        // Colours set through setMessageTextColor or setCancelTextColor are overwritten each time
        // night mode is applied, including on a later preference change.
        if (messageView != null) {
            messageView.setTextColor(this.nightMode
                    ? ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.C011)
                    : ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.C010));
        }

        if (cancelButton != null) {
            cancelButton.setTextColor(this.nightMode
                    ? ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.C021)
                    : ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.C020));
            cancelButton.setSelected(this.nightMode);
        }

        if (buttonDivider != null) {
            buttonDivider.setBackgroundColor(this.nightMode
                    ? ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.B051)
                    : ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.B050));
        }

        if (bottomDivider != null) {
            bottomDivider.setBackgroundColor(this.nightMode
                    ? ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.B051)
                    : ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.B050));
        }

        if (deleteCheckBox != null) {
            deleteCheckBox.setTextColor(this.nightMode
                    ? ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.C021)
                    : ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.C020));
        }
    }

    protected void initNightMode() {
        preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Only this key is handled; the value is read again from the stored preferences,
                // with false when it is absent.
                if (TextUtils.equals(key, "reader_mode_night_53") && followsNightMode) {
                    applyNightMode(preferences.getBoolean(key, false));
                }
            }
        };

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
        // When followsNightMode is false, the dialog gets the day colours without reading the
        // preference.
        applyNightMode(followsNightMode ? PreferenceManager.getDefaultSharedPreferences(context).getBoolean("reader_mode_night_53",false) : false);
    }

}
