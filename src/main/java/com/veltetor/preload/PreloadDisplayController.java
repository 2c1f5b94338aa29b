/*
 * Shows a splash image over a supplied FrameLayout and removes it after a two-second delay. show
 * inflates the layout, hides the jump text, attaches the view, sets the image, calls
 * ScreenUtil.setFullScreen and then posts MSG_DISMISS. handlerMessage routes that message to
 * dismiss, which hides and detaches the view and calls ScreenUtil.restoreScreen. A boolean
 * preference, keyed by app version, records whether the image has been shown.
 */
package com.veltetor.preload;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetor.BrowserActivity;
import com.veltetor.R;
import com.veltetor.base.util.AppInfoUtil;
import com.veltetor.base.util.HandlerUtils;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.base.util.ScreenUtil;
import com.veltetor.compats.CompatBrowser;

/** 预加载图展示图展示控制类
 */
public class PreloadDisplayController implements HandlerUtils.OnReceiveMessageListener {

	public PreloadDisplayController(Context context){
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	private Context context;

	private final static int MSG_DISMISS = 0;
	/**
	 * The image stays for 2000 ms, that is two seconds, between show and the dismiss message.
	 */
	private final static int DISMISS_DELAY_MS = 2000;

	private SharedPreferences prefs;

	/**
	 * A new handler is created on each show call, so each call schedules its own dismiss message.
	 */
	private HandlerUtils.DelayedMessageHandler dismissHandler;

	private FrameLayout container;
	private View preloadView;

    /**
     * 移除预加载图View
     */
	private void dismiss(){
        // Does nothing before show has created preloadView, and the getParent check skips
        // removeView when the view is already detached.
        if (preloadView != null && context != null) {
            preloadView.setVisibility(View.GONE);
            if (preloadView.getParent() != null) {
                container.removeView(preloadView);
            }
            // restoreScreen only runs for an Activity context, undoing the setFullScreen call made
            // in show.
            if (context instanceof Activity) {
                ScreenUtil.restoreScreen((Activity) context);
            }
        }
	}

    /**
     * 预加载图展示，初始化预加载图，并延时做移除操作
     * @param container 预加载图的父容器
     */
	public void show(FrameLayout container){
        // A null container or context makes show a no-op, so no dismiss message is ever scheduled.
        if (container != null && context != null) {
            this.container = container;
            LayoutInflater inflater = LayoutInflater.from(context);
            // The view is inflated with a null root, so it has no parent until the addView below.
            preloadView = inflater.inflate(R.layout.open_screen_layout,
                    null);
            ImageView preloadView_forground = (ImageView) preloadView
                    .findViewById(R.id.open_screen_image);
            TextView tejumTextView = (TextView) preloadView.findViewById(R.id.open_screen_jump);
            tejumTextView.setVisibility(View.GONE);
            if (preloadView.getParent() == null){
                container.addView(preloadView);
            }
            try{
                // If setting the drawable throws, the view is detached and show returns before
                // full screen mode and the dismiss timer start, so nothing is left to undo.
                preloadView_forground.setBackgroundResource(R.drawable.preload_huawei);
            }catch(Exception e){
                if (preloadView.getParent() != null) {
                    container.removeView(preloadView);
                }
                return;
            }
            // show requires the context to be a BrowserActivity; any other Context makes this cast
            // throw after the view has been added.
            ScreenUtil.setFullScreen((BrowserActivity) context);

            dismissHandler = new HandlerUtils.DelayedMessageHandler(this);

            // After 2000 ms MSG_DISMISS reaches handlerMessage, which calls dismiss.
            dismissHandler.sendEmptyMessageDelayed(MSG_DISMISS, DISMISS_DELAY_MS);
        }
	}



	@Override
	public void handlerMessage(Message msg) {
        // Only MSG_DISMISS is handled; any other what value is ignored.
        switch (msg.what) {
            case MSG_DISMISS:
                dismiss();
                break;
        }

	}

    /** 获取首次展示预加载图的标志位
     */
	public boolean isFirstPublishImage(){
        // The key is a fixed prefix plus the current version name, so each new version reads the
        // default true until setFirstPublishImage stores a value.
        return PreferenceUtils
                .getBoolean(
                        CompatBrowser.getApplication(),
                        "HOMEPAGE_FIRST_PUBLISH_IMAGE"
                                + AppInfoUtil.getVersionName(CompatBrowser.getApplication()),
                        true);
	}

    /**
     * 设置首次展示预加载图的标志位
     */
	public void setFirstPublishImage(boolean result){
		// Writes under the same version-suffixed key that isFirstPublishImage reads.
		PreferenceUtils.putBoolean(CompatBrowser.getApplication(),
				"HOMEPAGE_FIRST_PUBLISH_IMAGE" + AppInfoUtil.getVersionName(CompatBrowser.getApplication()),
				result);
	}
}
