/*
 * Exposes methods to page JavaScript through @JavascriptInterface and hands the resulting work to
 * a handler on the main looper, because WebView calls these methods on a background thread.
 * openPlayVideo checks the network, a one-second throttle and whether the player is already open,
 * then parses the payload into a VideoModel, records play history and queues a play message.
 * loadMoudlejs and onJSError queue a token check and an error report in the same way.
 */
package com.syrilin.module.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.syrilin.R;
import com.syrilin.common.util.ActivityStack;
import com.syrilin.common.util.AppLog;
import com.syrilin.common.util.ScreenUtils;
import com.syrilin.common.util.ShareHelper;
import com.syrilin.common.util.ToastUtils;
import com.syrilin.module.video.model.VideoHistoryItem;
import com.syrilin.module.video.model.VideoInfoParser;
import com.norrario.player.model.VideoModel;
import com.norrario.player.model.VideoSetItem;

public class VideoBridge {
	WebView webView;
	Context context;
	private VideoBridgeHandler handler = new VideoBridgeHandler(this,Looper.getMainLooper());

	public VideoBridge(Context context, WebView webView) {
		this.context = context;
		this.webView = webView;
	}
	
	/**
	 * 一秒内重复调用时返回 true
	 */
	public boolean isThrottled(){
        // Returns true for a call within 1000 ms of the last allowed one, without moving
        // lastClickTime. For example, after a call allowed at 5000, a call at 5400 is throttled
        // and one at 6100 passes and resets the clock; an interval of zero or less also passes.
        long interval=System.currentTimeMillis() - lastClickTime;
        if (0<interval && interval<1000) {
        	return true;
        }
        lastClickTime=System.currentTimeMillis();
        return false;
	}
	private long lastClickTime;
	
	@JavascriptInterface
	public void openPlayVideo(String data){
		if(!ScreenUtils.isNetworkAvailable(false))
		{
			ToastUtils.show(context, R.string.base_net_error);
		}else if(!isThrottled() && !ActivityStack.getInstance().contains(VitamioPlayActivity.class))
		{
			// The throttle is consulted only when the network is available, and the stack check
			// only when the call is not throttled.
			AppLog.log("VideoSupport", "openPlayVideo : " +data);
			VideoModel model = VideoInfoParser.videoParse(data);
			if (hasPlayableUrl(model)) {
				if (context != null) {
					//缓存播放历史进度
					VideoHistoryItem historyItem = new VideoHistoryItem(model.getTitle(),0,0,ShareHelper.formatUrl(model.getUrl()),ShareHelper.getSourceName(model, context),0);
					// The history item starts with zero progress, and the model takes its play
					// time and index from it.
					ShareHelper.saveHistory(context,historyItem);//缓存视频播放历史
					model.setPlayTime(historyItem.getPlaytime());//设置为当前已播放时间
					model.setIndex(historyItem.getIndex());
					// 13：播放视频
					Message msg =handler.obtainMessage(13, model);
					//发送到主线程
					handler.sendMessage(msg);
				}
			}else{
				// 10：无可播放视频
				handler.sendEmptyMessage(10);
			}
		}
	}

	/**
	 * 验证播放列表首个url有效性
	 */
	private boolean hasValidUrl(VideoSetItem item){
		// Only the first entry's URL is checked; a null set or an empty list fails.
		return (item != null && item.getItems().size()>0 && !TextUtils.isEmpty(item.getItems().get(0).getUrl()));
	}
	/**
	 * 验证视频播放列表中任一播放列表是否可以播放
	 */
	private boolean hasPlayableUrl(VideoModel model) {
		return model!=null && (hasValidUrl(model.getFirstList()) || hasValidUrl(model.getSecondList()) || hasValidUrl(model.getThirdList()));
	}

	private void startPlayer(VideoModel videoModel) {
		Intent intent = new Intent();
		intent.setClass(context, VitamioPlayActivity.class);
		// startActivityForResult needs an Activity, so context must be one here.
		intent.putExtra("VideoModel", videoModel);
		((Activity)context).startActivityForResult(intent, 1000);
	}

	private void dispatchVideo(VideoModel videoModel) {
		String currentUrl="";
		if(webView != null){
			currentUrl=webView.getUrl();
		}
		startPlayer(videoModel);
	}

	@JavascriptInterface
	public void loadMoudlejs(String data){
		if (!TextUtils.isEmpty(data)) {
			Message msg = new Message();
			msg.obj = data;
			// Data equal to the stored JS token is sent as what 12, and any other non-empty data
			// as 11; null or empty data sends nothing.
			if(data.equals(JsTokenHelper.getToken(context))){
				msg.what = 12;
			}else{
				msg.what = 11;
			}
			handler.sendMessage(msg);
		}
	}

	/**
	 * JavascriptInterface :JS 发生异常时回调，上报JS错误信息
	 * @param errorMsg JS错误信息
	 */
	@JavascriptInterface
	public void onJSError(final String errorMsg) {
		if(context != null && webView != null){
			// WebView.getUrl must run on the UI thread, so the report is posted to the main-looper
			// handler instead of running on the JavaScript thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					String shareUrl= ShareHelper.getShareUrl(context, webView.getUrl());
					WebErrorReporter.report(webView, context, shareUrl,1, errorMsg);
				}
			});
		}
	}
	
}
