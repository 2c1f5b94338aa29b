/*
 * Centered short toast built from an inflated layout with a ViewSwitcher and a text view.
 * show(msg, success) displays the toast, sets the text, advances the switcher to its next child on
 * success, and 200 ms later runs a left-right flip transition on the switcher.
 */
package com.syrilin.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.syrilin.R;
import com.syrilin.utils.TransitionUtil;

/**
 * 点击收藏网址时的定制Toast
 */
public class FavToast extends Toast {
	private ViewSwitcher mSwitcher;
	private TextView     textView  = null;

	public FavToast(Context context) {
		super(context);
		// 获取视图
		View layout = LayoutInflater.from(context)
		                            .inflate(R.layout.fav_toast, null);

		mSwitcher = (ViewSwitcher) layout.findViewById(R.id.switcher);

		textView = (TextView) layout.findViewById(R.id.textView);

		// 显示自定义视图，使用API中的方法
		this.setView(layout);

		// Toast显示时长：0 为短，1 为长
		setDuration(0);
		// 位置
		setGravity(Gravity.CENTER, 0, 0);

		mSwitcher.clearAnimation();

	}

	/**
	 *
	 * @param msg 提示文字
	 * @param isBookMarkSuccess true 收藏成功
	 */
	public void show(String msg, final boolean isBookMarkSuccess) {
		super.show();
		textView.setText(msg);
		if (isBookMarkSuccess) {
			// Each success call advances one child, so reusing one FavToast for a second success
			// moves the switcher on again instead of staying on the success child.
			mSwitcher.showNext();
		}
		mSwitcher.postDelayed(new Runnable() {

			@Override
			public void run() {
				TransitionUtil.flipTransition(mSwitcher,
						TransitionUtil.FlipDirection.LEFT_RIGHT, 0);
			}
		}, 200);

	}



}
