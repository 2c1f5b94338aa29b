/*
 * Shows a short-lived floating window at the bottom centre of the screen, saying either that an
 * image was saved or that a download was added. show() inflates the layout, adds it to the
 * WindowManager and plays the show animation. When that animation ends, the handler is sent 0x123
 * after 2000 ms, which starts the hide animation, and the end of the hide animation removes the
 * window. A tap removes the window and opens DownLoadPagerActivity. A null floatView marks that no
 * window is up, so show() does nothing while one is displayed.
 */
package com.veltetor.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltetor.download.ui.DownLoadPagerActivity;
import com.veltetor.utils.Logger;
import com.syrilin.R;

public class FloatWindowDownload extends View {
	Context context;
	WindowManager windowManager;
	WindowManager.LayoutParams layoutParams;
	View floatView;
	int offsetY;
	private Animation showAnim,hideAnim;
	private LinearLayout container;
	int state = 0;
	
	/**
	 * Uses the looper of the creating thread. Message 0x1234 logs arg1 and removes pending
	 * messages whose what equals arg1, and 0x123 starts the hide animation.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0x1234){
				Logger.log("dd", "handleMessage msg_progress:"+msg.arg1);
				this.removeMessages(msg.arg1);
			}else if(msg.what == 0x123){
				container.startAnimation(hideAnim);
			}
		}
	};
	public FloatWindowDownload(Context context) {
		super(context);
		this.context = context;
		// Pixel distance from the bottom edge, used as the window's y offset.
		offsetY = (int)context.getResources().getDimension(R.dimen.bw);
	}

	public void removeFloatView(){
		if (windowManager != null && floatView != null) {
			windowManager.removeView(floatView);
		}
		// Nulled in every case so that the next show() builds a fresh window.
		floatView = null;
	}
	public void show(final String path) {
		if (windowManager == null || floatView == null) {
			windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			floatView = LayoutInflater.from(context).inflate(R.layout.a6, null);
			TextView tv = (TextView)floatView.findViewById(R.id.hz);
			// A non-empty path gives "image saved successfully", otherwise the text reads "added
			// to download tasks".
			if(!TextUtils.isEmpty(path)){
				tv.setText("图片保存成功");
			}else{
				tv.setText("已加入下载任务");
			}
			
			container = (LinearLayout)floatView.findViewById(R.id.hy);
			container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The window is removed before navigating; an existing DownLoadPagerActivity
					// switches its own page instead of starting another copy.
					removeFloatView();
					if(context instanceof DownLoadPagerActivity){
						((DownLoadPagerActivity)context).setCurrentItem(context);
					}else{
						Intent intent = new Intent(context, DownLoadPagerActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}
			});
			
			layoutParams = new WindowManager.LayoutParams();
			// The window type depends on the API level: TYPE_TOAST above 18, otherwise
			// TYPE_SYSTEM_ALERT.
			if (Build.VERSION.SDK_INT > 18) {
				layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
			} else {
				layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			}
			// Not focusable and not touch-modal, so key input and touches outside the small window
			// still reach the app underneath.
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					 | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.format = PixelFormat.TRANSLUCENT;
			layoutParams.y = offsetY;
			windowManager.addView(floatView, layoutParams);
			
			// Both animations and their listeners are created once and reused on later show()
			// calls.
			if(showAnim == null){
				showAnim = AnimationUtils.loadAnimation(context, R.anim.a0);
				showAnim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation arg0) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation arg0) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation arg0) {
						// Keeps the window visible for two seconds after it finishes sliding in.
						FloatWindowDownload.this.handler.sendEmptyMessageDelayed(0x123,2000);
					}
				});
			}
			
			container.startAnimation(showAnim);
			
			if(hideAnim == null){
				hideAnim  = AnimationUtils.loadAnimation(context, R.anim.z);
				hideAnim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation arg0) {
					}
					
					@Override
					public void onAnimationRepeat(Animation arg0) {
					}
					
					@Override
					public void onAnimationEnd(Animation arg0) {
						removeFloatView();
					}
				});
			}
			
		}
	}
	

	
	/**
	 * Overrides View's getHandler so callers posting to this view reach this handler and its
	 * message codes.
	 */
	@Override
	public Handler getHandler() {
		return handler;
	}
}
