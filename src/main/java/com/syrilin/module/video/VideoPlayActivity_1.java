/*
 * Plays a video whose address arrives as the "videoURL" extra. onCreate encodes the address and
 * requests a playable URL over HttpClient, handing the reply to VideoUrlCallback, and playVideo
 * plays whatever videoUrl holds. It uses the same layout and MediaController as VideoPlayActivity
 * but sends no broadcasts. Completion and errors finish with RESULT_OK, while a double back press
 * finishes without setting a result. onPause records the current position, onResume seeks back to
 * it and pauses, and onStop stops playback.
 */
package com.syrilin.module.video;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;
import android.widget.VideoView;

import com.syrilin.R;
import com.syrilin.common.http.HttpClient;
import com.syrilin.common.http.RequestParams;
import com.syrilin.common.util.DeviceUtil;
import com.syrilin.common.util.Logger;
import com.syrilin.common.util.ToastUtil;
import com.syrilin.module.video.model.VideoPlay;

public class VideoPlayActivity_1 extends Activity implements OnCompletionListener, OnErrorListener, OnPreparedListener {

	PlaybackStatusReceiver statusReceiver;
	private VideoView videoView;
	MediaController mediaController;
	private View progressBar;

	// Base64-encoded video URL sent to the parser service.
	private String encodedUrl;
	String videoUrl;
	VideoPlay videoPlay;
	String logTag = "VideoPlayActivity";
	private long lastBackPressTime = 0;
	private final String baseUrl = "http://videoparser.example";

	/**
	 * -1 until onPause saves the real position.
	 */
	int stopPosition = -1;

	long requestTimeout = 3000, resumeTime = 0;
	boolean playbackEnded = false;

	/**
	 * With a null videoUrl, earlier playback is still stopped and the controls disabled, but
	 * nothing starts.
	 */
	final void playVideo() {
		if (videoView != null) {
			videoView.stopPlayback();
		}

		mediaController.setEnabled(false);

		if (videoUrl != null) {
			videoView.setVideoURI(Uri.parse(videoUrl));
			videoView.start();

		}
	}

	/**
	 * register receivers for battery, time, user present and network
	 */
	private void registerStatusReceiver() {

		// Clears any earlier registration first. The catch below absorbs the throw when onStop
		// already unregistered the receiver.
		unregisterStatusReceiver();

		statusReceiver = new PlaybackStatusReceiver(this);
		IntentFilter it = new IntentFilter();
		it.addAction(Intent.ACTION_BATTERY_CHANGED);
		it.addAction(Intent.ACTION_TIME_TICK);
		it.addAction(Intent.ACTION_USER_PRESENT);
		it.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		registerReceiver(statusReceiver, it);

	}

	private void unregisterStatusReceiver() {
		if (statusReceiver != null) {
			try {
				unregisterReceiver(statusReceiver);
			} catch (Exception e) {
			}
		}
	}

	public static final boolean isScreenLocked(Context c) {

		if (null == c) {
			return false;
		}

		KeyguardManager mKeyguardManager = (KeyguardManager) c.getSystemService(Context.KEYGUARD_SERVICE);

		return mKeyguardManager.inKeyguardRestrictedInputMode();

	}

	/**
	 * 
	 * 播放结束
	 * 
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		Logger.info(logTag, "onCompletion");

		playbackEnded = true;

		ToastUtil.show(getApplicationContext(), "视频播放结束");

		if (mediaController != null) {
			mediaController.showDefault();
			mediaController.refreshPlayState();

			// This is the same result code as onError, so the caller can't tell the two apart by
			// code alone.
			setResult(RESULT_OK);
			finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_videoplay);

		progressBar = findViewById(R.id.progressbar);
		videoView = (VideoView) findViewById(R.id.videoview);
		mediaController = (MediaController) findViewById(R.id.media_controller);

		// enable video to be controlled
		mediaController.setMediaPlayer(videoView);

		videoView.setOnErrorListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);

		// Without a network, no request is made and nothing is loaded.
		if (DeviceUtil.isNetworkAvailable(true)) {
			String url = getIntent().getStringExtra("videoURL");

			if (url != null) {

				// The scheme separator becomes ":##" before encoding. NO_WRAP keeps the Base64
				// output on one line. The last step swaps only the two-character run "+/" for
				// "-_", not each character on its own.
				encodedUrl = url.replace("://", ":##");
				encodedUrl = Base64.encodeToString(encodedUrl.getBytes(), Base64.NO_WRAP);
				encodedUrl = encodedUrl.replace("+/", "-_");
			}

			RequestParams params = new RequestParams();
			// If the extra was missing, encodedUrl is still null here and is sent as such.
			params.put("url", encodedUrl);
			params.put("jsonp", "purejson");
			params.put("hd", "2");
			params.put("ftype", "mp4");

			params.put("mp", "0");

			HttpClient.getInstance().request(baseUrl, params, new VideoUrlCallback(this));

		}

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		ToastUtil.show(getApplicationContext(), "播放视频发生错误");

		videoView.stopPlayback();
		// Blocks for 800 ms after stopping playback, then finishes.
		try {
			Thread.sleep(800);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		setResult(RESULT_OK);
		finish();
		// Returning true stops VideoView from calling onCompletion or showing its own error
		// dialog.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				Toast.makeText(VideoPlayActivity_1.this, R.string.press_oncemore_exit_play, Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();
			}
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.info(logTag, "video onPause: onStopPostion:" + stopPosition);

		// The log above prints the previous value; the current position is read afterwards.
		stopPosition = videoView.getCurrentPosition();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mediaController != null) {
			mediaController.showDefault();
			mediaController.setEnabled(true);
			// The loading view is hidden only here, once the video is prepared.
			progressBar.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onResume runs next and may seek and pause.
		videoView.start();
		mediaController.updatePlayButton(true);
	}

	/**
	 * Re-registers the status receiver and, if a stop position was kept,
	 * seeks to it and pauses.
	 */
	@Override
	protected void onResume() {

		Logger.info(logTag, "video onResume");
		super.onResume();
		registerStatusReceiver();

		if (videoUrl != null) {
			// Requires a URL and a saved position above 20 ms.
			if (stopPosition > 20) {
				videoView.seekTo(stopPosition);

				videoView.pause();

				mediaController.updatePlayButton(true);
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();

		unregisterStatusReceiver();

		videoView.pause();

		mediaController.refreshPlayState();

		if (videoView != null) {
			videoView.stopPlayback();
		}

	}

	/**
	 * Show or hide MediaController view when this activity is touched.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN toggles the controller, and hide does nothing while the video is
		// paused.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (mediaController.isShowing()) {
				mediaController.hide();
			} else {
				mediaController.showDefault();
			}
		}

		return false;
	}
}
