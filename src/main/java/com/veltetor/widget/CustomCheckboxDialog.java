/*
 * A confirm/cancel dialog with a message and a "no prompt" checkbox. Its views exist only after
 * onCreate has inflated the layout (the default one or one given to the constructor) and bindViews
 * has looked them up, so every setter needs the dialog created first, for example after show().
 * Both buttons dismiss by default; the click setters replace those listeners, and callers read the
 * checkbox through isNoPromptChecked.
 */
package com.veltetor.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.veltetor.R;

public class CustomCheckboxDialog extends Dialog {

    public Context context;
    private TextView messageView;
    private TextView confirmButton;
    private CheckBox noPromptCheckBox;
    private TextView cancelButton;

    protected View contentView;

    public CustomCheckboxDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        // Unlike CustomDialog, a touch outside the window closes this one.
        setCanceledOnTouchOutside(true);
    }

    protected void bindViews() {
        messageView = (TextView) findViewById(R.id.msg_tv);
        confirmButton = (TextView) findViewById(R.id.confirm);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        noPromptCheckBox = (CheckBox) findViewById(R.id.no_promopt_checkbox);

        // The checkbox starts checked each time the views are bound, so isNoPromptChecked returns
        // true unless the user unticks it.
        noPromptCheckBox.setChecked(true);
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
    }

    public boolean isNoPromptChecked(){
        return noPromptCheckBox.isChecked();
    }

    public void setCancelTextColor(int cancelColor){
        // Takes a colour resource id, not a colour value, and resolves it through the stored
        // context.
        cancelButton.setTextColor(context.getResources().getColor(cancelColor));
    }

    public void setConfirmText(String text){
        confirmButton.setText(text);
    }

    public void setConfirmBackground(int drawable){
        confirmButton.setBackgroundResource(drawable);
    }

    public void setConfirmTextColor(int color){
        confirmButton.setTextColor(context.getResources().getColor(color));
    }


    public CustomCheckboxDialog(Context context, int layoutRes) {
        this(context);
        // A custom layout must hold the same view ids bindViews looks up; a missing one leaves a
        // null field that bindViews then dereferences, throwing a NullPointerException.
        contentView = getLayoutInflater().inflate(layoutRes,null);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (contentView == null){
            contentView = getLayoutInflater().inflate(R.layout.dialog_with_checkbox_custom,null);
        }
        setContentView(contentView);
        bindViews();
    }

    public void setConfirmClickListener(View.OnClickListener confirmClickListener) {
        // Replaces the default dismiss listener, so the new listener has to dismiss the dialog
        // itself if the dialog should close.
        confirmButton.setOnClickListener(confirmClickListener);
    }

    public void setCancelText(String cancelText) {
        this.cancelButton.setText(cancelText);
    }

    /**
     * 隐藏确定按钮
     */
    public void hideConfirm() {
        confirmButton.setVisibility(View.GONE);
    }

    public void setCancelBackground(int resid){
        cancelButton.setBackgroundResource(resid);
    }

    public void setMessage(String msg) {
        // Null or empty text is ignored, and the layout's existing text stays.
        if (TextUtils.isEmpty(msg)){
            return;
        }
        messageView.setText(msg);
    }

    public void setMessageResId(int resid){
        messageView.setText(resid);
    }

    public void setMessageTextColor(int colorRes){
        messageView.setTextColor(context.getResources().getColor(colorRes));
    }

    public void setConfirmTextColorList(ColorStateList colorStateList){
        confirmButton.setTextColor(colorStateList);
    }

    public void setCancelClickListener(View.OnClickListener cancel) {
        this.cancelButton.setOnClickListener(cancel);
    }

    public void hideCancel() {
        cancelButton.setVisibility(View.GONE);
    }
}
