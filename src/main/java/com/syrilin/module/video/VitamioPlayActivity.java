/*
 * Plays a video from a VideoModel passed in the intent, on top of VideoPlayerActivity. It picks a
 * stream source by network type, retries with another source when resetPlayMediaForWeb is called,
 * and reports pause and resume to Statistics. It keeps itself in ActivityStack from onCreate until
 * onDestroy, and it closes when playback completes.
 */
package com.syrilin.module.video;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.syrilin.R;
import com.syrilin.common.util.ActivityStack;
import com.syrilin.common.util.ShareHelper;
import com.pelvivia.log.Statistics;
import com.norrario.player.model.VideoModel;
import com.norrario.player.ui.VideoPlayerActivity;
import com.norrario.player.util.NetworkUtils;

import io.vov.vitamio.utils.StringUtils;

public class VitamioPlayActivity extends VideoPlayerActivity {

	@Override
	public void finish() {
		// Orientation is handed back to the sensor before the activity closes.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	
		super.finish();
	
	}
	
	@Override
	public void initPlayUrlForWeb(Intent intent) {
		super.initPlayUrl(intent);
		if (intent.hasExtra("VideoModel")) {
			videoModel = (VideoModel) intent
					.getSerializableExtra("VideoModel");
			if (videoModel != null) {
				videoModel.getTitle();
				playList.setItems(videoModel.getItems());
				playList.setCurrentIndex(videoModel.getCurrentIndex());
				// When getNetworkType returns 1 the order is super, height, web; otherwise height,
				// super, web. Each is passed with its code 2, 1 or 3.
				if(NetworkUtils.getNetworkType(this)==1){
					if(videoModel.getSuperSource()!=null&& ShareHelper.isValidUrl(videoModel.getSuperSource())){
						setPlayMediaForWeb(videoModel.getTitle(), videoModel.getPageUrl(), 2, videoModel.getSuperSource());
					}else if(videoModel.getHeightSource()!=null && ShareHelper.isValidUrl(videoModel.getHeightSource())){
						setPlayMediaForWeb(videoModel.getTitle(),videoModel.getPageUrl(), 1, videoModel.getHeightSource());
					}else if(videoModel.getWebSource()!=null && ShareHelper.isValidUrl(videoModel.getWebSource())){
						setPlayMediaForWeb(videoModel.getTitle(), videoModel.getPageUrl(), 3, videoModel.getWebSource());
					}
				}else{
					if(videoModel.getHeightSource()!=null&& ShareHelper.isValidUrl(videoModel.getHeightSource())){
						setPlayMediaForWeb(videoModel.getTitle(), videoModel.getPageUrl(), 1, videoModel.getHeightSource());
					}else if(videoModel.getSuperSource()!=null && ShareHelper.isValidUrl(videoModel.getSuperSource())){
						setPlayMediaForWeb(videoModel.getTitle(),videoModel.getPageUrl(), 2, videoModel.getSuperSource());
					}else if(videoModel.getWebSource()!=null && ShareHelper.isValidUrl(videoModel.getWebSource())){
						setPlayMediaForWeb(videoModel.getTitle(), videoModel.getPageUrl(), 3, videoModel.getWebSource());
					}
				}
				
			}
		}
		// The saved position is in seconds and is turned into milliseconds for generateTime, e.g.
		// 90 becomes 90000.
		if (playList.getLastPlayTime() > 0) {
			Toast.makeText(this, String.format(getResources().getString(R.string.last_watch_time), StringUtils.generateTime(playList.getLastPlaySeconds() * 1000)), Toast.LENGTH_SHORT).show();
		} 
	}
	
	@Override
	protected boolean resetPlayMediaForWeb() {
		boolean result = false;
		if (videoModel != null && playList.getCurrentItem() != null
				&& playList.getQuality().length() > 0) {
			if (playList.getQuality().equals("super")) {
				if (videoModel.getSuperSource() != null
						&& videoModel.getSuperSource().getUrls().size() > 0) {
					resetMediaForWebOnError(2,
							videoModel.getSuperSource());
					result = true;
				} else if (videoModel.getHeightSource() != null
						&& videoModel.getHeightSource().getUrls().size() > 0) {
					resetMediaForWebOnError(1,
							videoModel.getHeightSource());
					result = true;
				}
			} else if (playList.getQuality().equals("height")) {
				if (videoModel.getHeightSource() != null
						&& videoModel.getHeightSource().getUrls().size() > 0) {
					resetMediaForWebOnError(1,
							videoModel.getHeightSource());
					result = true;
				}
			}
		}
		return result;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so the stack holds the activity only while it
		// exists.
		ActivityStack.getInstance().push(this);
		Statistics.onEvent(getApplicationContext(), "player");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().remove(this);
	}
	
	@Override
	protected void onPause() {
		Statistics.onPause(this);
		super.onPause();
	}
	
	@Override
	public void onPlayerCompletion() {
		super.onPlayerCompletion();
		// Closing on completion also resets the orientation through finish.
		finish();
	}
	
	@Override
	protected void onResume() {
		Statistics.onResume(this);
		super.onResume();
	}
	
}
