/*
 * Shows a dialog with one button. Its title, hint, content and button texts are gathered through
 * chained setters before it is shown. The texts are read only when onCreate runs, where they are
 * applied to the inflated layout, so calling a setter after the dialog has first been created does
 * not update its views. Setters that take a resource id resolve it immediately through the stored
 * context. Pressing the button dismisses the dialog and then calls the optional confirm listener
 * with this dialog.
 */
package com.veltetor.permission;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltetor.R;

public class OneButtonDialog extends PermissionDialog {
	private TextView tvTitle;
	private TextView tvHint;
	private TextView tvContent;
	private TextView tvKnow;
	
	private ClickListener confirmListener;
	
	private String titleText;
	private String hintText;
	private String contentText;
	private String buttonText;
	
	/**
	 * Private, so instances come only from create(), which always applies the Common_CustomDialog
	 * theme.
	 */
	private OneButtonDialog(Context context) {
		this(context, R.style.Common_CustomDialog);
		mContext = context;
	}
	
	public static OneButtonDialog create(Context context) {
		return new OneButtonDialog(context);
	}

	private OneButtonDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The width comes from createLayoutParams (screen width minus 80dp) and the height wraps
        // the content.
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.common_dialog_one_button, null), 
				createLayoutParams());
		// Views must be bound before updateViews and bindListeners use them, or those calls would
		// hit null fields.
		bindViews();
		updateViews();
		bindListeners();
	}
	
	private void bindViews() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvContent = (TextView) findViewById(R.id.tv_content);
		tvHint = (TextView) findViewById(R.id.tv_hint);
		tvKnow = (TextView) findViewById(R.id.tv_know);
	}
	
	private void bindListeners() {
		tvKnow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissal is requested before the listener runs, so the listener receives a
				// dialog that is already closing.
				dismiss();
				if(confirmListener != null){
					confirmListener.onConfirm(OneButtonDialog.this);
				}
			}
		});
	}
	
	/**
	 * Empty texts keep the layout defaults or hide views. The title shrinks to 16dp when a hint is
	 * present, or when both content and hint are empty. For example, with only a title set,
	 * content and hint are hidden and the title becomes 16dp; with a title and content but no
	 * hint, the title keeps the size set in the layout.
	 */
	private void updateViews() {
		if(!TextUtils.isEmpty(titleText)){
			tvTitle.setText(titleText);
		}
		
		if(TextUtils.isEmpty(contentText)){
			tvContent.setVisibility(View.GONE);
			if(TextUtils.isEmpty(hintText)){
				tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			}
		}else{
			tvContent.setText(contentText);
		}

		if(TextUtils.isEmpty(hintText)){
			tvHint.setVisibility(View.GONE);
		}else{
			tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			tvHint.setText(hintText);
		}

		// With an empty button text, the button keeps the label from the layout.
		if(!TextUtils.isEmpty(buttonText)){
			tvKnow.setText(buttonText);
		}
	}
	
	public interface ClickListener {
		 void onConfirm(OneButtonDialog dialog);
	}
	
	public OneButtonDialog setContentText(int resId) {
		// Resolved at call time; an unknown id makes getString throw Resources.NotFoundException.
		this.contentText = mContext.getString(resId);
		return this;
	}
	
	public OneButtonDialog setContentText(String contentText) {
		this.contentText = contentText;
		return this;
	}
	
	public OneButtonDialog setTitleText(int resId) {
		this.titleText = mContext.getString(resId);
		return this;
	}
	
	public OneButtonDialog setTitleText(String titleText) {
		this.titleText = titleText;
		return this;
	}
	
	public OneButtonDialog setHintText(int resId) {
		this.hintText = mContext.getString(resId);
		return this;
	}
	
	public OneButtonDialog setHintText(String hintText) {
		this.hintText = hintText;
		return this;
	}
	
	public OneButtonDialog setButtonText(int resId) {
		this.buttonText = mContext.getString(resId);
		return this;
	}
	
	public OneButtonDialog setButtonText(String text) {
		this.buttonText = text;
		return this;
	}
	
	public OneButtonDialog setOnConfirmListener(ClickListener confirmListener) {
		this.confirmListener = confirmListener;
		return this;
	}
}
