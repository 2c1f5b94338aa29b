/*
 * Progress dialog that replaces ProgressDialog's usual content with a custom layout whose image
 * plays the loading_progress animation.
 */
package com.syrilin.module.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.syrilin.R;

public class CheckingProgressDialog extends ProgressDialog{
	/**
	 * Kept for loading the animation in onCreate.
	 */
	Context context;
	public CheckingProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	/** 创建一个对话框 */
	public static CheckingProgressDialog create(Context context) {
		CheckingProgressDialog dialog = new CheckingProgressDialog(context);
		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Dialog.onCreate runs when the dialog is first shown, so the animation starts at that
		// moment; create() only constructs the object.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.upgrade_dia_checking_progress);
		ImageView spaceshipImage = (ImageView) findViewById(R.id.load_progressBar);
		Animation localTranslateAnimation = AnimationUtils
				.loadAnimation(context, R.anim.loading_progress);
		spaceshipImage.startAnimation(localTranslateAnimation);
	}
}
