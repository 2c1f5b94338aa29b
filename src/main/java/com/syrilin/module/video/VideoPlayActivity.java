/*
 * Plays the first episode of a VideoInfo passed in the intent, using a VideoView driven by the
 * MediaController overlay, and reports playback to other components through a broadcast. onCreate
 * binds the views and starts loading. onPrepared seeks to the model's saved position and enables
 * the controls. onPause writes stopPosition back to the model, and onResume seeks there and
 * pauses. Completion, errors and a double back press each end the screen, and the launching flag
 * lets only one broadcast out between onResume calls.
 */
package com.syrilin.module.video;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;
import android.widget.VideoView;

import com.syrilin.R;
import com.syrilin.common.util.AppManager;
import com.syrilin.common.util.DeviceUtil;
import com.syrilin.common.util.Logger;
import com.syrilin.common.util.ToastUtil;
import com.syrilin.common.util.ValidationUtil;
import com.norrario.player.model.VideoEpisode;
import com.norrario.player.model.VideoInfo;

/**
 * Plays the first episode of the VideoModel passed with
 * <code>EXTRA_NAME_VIDEO_MODEL</code>.
 */
public class VideoPlayActivity extends Activity implements OnCompletionListener, OnErrorListener, OnPreparedListener {

	/** used to send VideoModel object to VideoPlayActivity. */
	public static final String EXTRA_NAME_VIDEO_MODEL = "VideoModel";

	StatusReceiver statusReceiver;
	VideoView videoView;
	MediaController mediaController;
	View progressBar;

	private VideoInfo videoModel;
	private VideoEpisode episode;
	String logTag = "VideoPlayActivity";
	/**
	 * 0 means no press yet, so the first back press always shows the hint.
	 */
	private long lastBackPressTime = 0;

	boolean prepared = false;

	int lastPosition = 0;

	private boolean launching = false;

	Handler handler = new Handler();

	/**
	 * -1 means no position yet, and onResume only seeks when this is above 20 ms.
	 */
	int stopPosition = -1;
	private String errorDesc;
	private int duration;
	boolean playbackEnded = false;
	Runnable progressRunnable = new ProgressRunnable(this);

	/**
	 * Names the error codes it recognises and prints the rest as numbers. what=1 with extra=-1004
	 * gives the UNKNOWN and IO names, while what=200 with extra=5 gives 200 and 5.
	 */
	private String buildErrorMessage(int arg1, int arg2) {

		String msg;
		switch (arg1) {
		case 1:
			// MEDIA_ERROR_UNKNOWN=1;
			msg = "错误类型：" + "MEDIA_ERROR_UNKNOWN";
			break;
		case 100:
			// MEDIA_ERROR_SERVER_DIED=100;
			msg = "错误类型：" + "MEDIA_ERROR_SERVER_DIED";
			break;

		default:
			msg = "错误类型：" + arg1;
			break;
		}
		String missmsg;

		switch (arg2) {

		case -1004:
			// MEDIA_ERROR_IO -1004;
			missmsg = msg + " 错误附加信息：" + "MEDIA_ERROR_IO";
			break;

		case -1007:
			// MEDIA_ERROR_MALFORMED -1007;
			missmsg = msg + " 错误附加信息：" + "MEDIA_ERROR_MALFORMED";
			break;

		case -1010:
			// MEDIA_ERROR_UNSUPPORTED -1010;
			missmsg = msg + " 错误附加信息：" + "MEDIA_ERROR_UNSUPPORTED";
			break;

		case -110:
			// MEDIA_ERROR_TIMED_OUT -110;
			missmsg = msg + " 错误附加信息：" + "MEDIA_ERROR_TIMED_OUT";
			break;
		default:
			missmsg = msg + " 错误附加信息：" + arg2;
			break;
		}
		return missmsg;
	}

	/**
	 * find needed views.
	 */
	private void bindViews() {
		progressBar = findViewById(R.id.progressbar);
		videoView = (VideoView) findViewById(R.id.videoview);
		mediaController = (MediaController) findViewById(R.id.media_controller);
	}

	/**
	 * Broadcasts playback info, at most once until the next onResume.
	 * 
	 * @param videoModel
	 *            VideoModel object.
	 * @param playbackType
	 *            0, 1 or 2; decides which extras are added.
	 */
	private void sendPlaybackBroadcast(VideoInfo videoModel, int playbackType) {
		if (videoModel == null)
			return;

		// launching is cleared only in onResume. So after the completion, error or back-press
		// broadcast, the type-1 broadcast from the following onPause is dropped.
		if (!launching) {
			launching = true;
			Intent intent = new Intent("com.norrario.player.PLAYBACKACTION");
			intent.putExtra("weburl", videoModel.getWebUrl());
			intent.putExtra("title", videoModel.getTitle());
			intent.putExtra("videotype", 1);
			intent.putExtra("videoindex", 0);
			intent.putExtra("playbacktype", playbackType);

			// Type 0 reports position 0. Type 1 reports stopPosition and the duration read in
			// onPrepared. Type 2 carries the text built in onError.
			if (playbackType == 0) {
				intent.putExtra("playpos", 0);
			} else if (playbackType == 1) {

				intent.putExtra("playpos", stopPosition);
				intent.putExtra("duration", duration);

			} else if (playbackType == 2) { // error

				intent.putExtra("errorDesc", errorDesc);

			}

			sendBroadcast(intent);
		}
	}

	/**
	 * Stops current video, disables MediaController and uses URI to play.
	 */
	private void playVideo() {
		if (videoView != null) {
			// Stops any earlier playback before the new URI is set. The controls stay disabled
			// until onPrepared enables them.
			videoView.stopPlayback();
		}

		mediaController.setEnabled(false);
		if (episode != null) {
			Logger.debug("BBB", "****" + episode.getUrl());
			videoView.setVideoURI(Uri.parse(episode.getUrl()));

			videoView.start();

		}
	}

	/**
	 * register receivers for battery, time, user present and network
	 */
	private void registerStatusReceiver() {

		// Drops any earlier registration, so repeated onResume calls don't leave two receivers.
		unregisterStatusReceiver();

		statusReceiver = new StatusReceiver(this);
		IntentFilter it = new IntentFilter();
		it.addAction(Intent.ACTION_BATTERY_CHANGED);
		it.addAction(Intent.ACTION_TIME_TICK);
		it.addAction(Intent.ACTION_USER_PRESENT);
		it.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		registerReceiver(statusReceiver, it);

	}

	private void unregisterStatusReceiver() {
		if (statusReceiver != null) {
			// The field is never cleared, so after onStop the next onResume unregisters a receiver
			// that is no longer registered. Android throws in that case, and the throw is ignored
			// here.
			try {
				unregisterReceiver(statusReceiver);
			} catch (Exception e) {
			}
		}
	}

	public static final boolean isScreenLocked(Context c) {

		// A null context counts as unlocked.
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

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

			// finish only schedules the close, so the lines after it still run.
			finish();

			// since stopPosition won't reset to zero, we have to assign it to
			// zero if playback finished.
			stopPosition = 0;
			sendPlaybackBroadcast(videoModel, 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The screen is allowed to turn off during playback.
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Added to AppManager here and removed in onDestroy.
		AppManager.getInstance().addActivity(this);

		setContentView(R.layout.activity_videoplay);

		bindViews();

		// enable video to be controlled
		mediaController.setMediaPlayer(videoView);

		videoView.setOnErrorListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);

		videoModel = (VideoInfo) getIntent().getSerializableExtra(EXTRA_NAME_VIDEO_MODEL);
		// With an invalid model nothing plays and the controller stays disabled.
		if (ValidationUtil.isValid(videoModel, 1)) {
			mediaController.setVideoName(videoModel.getTitle());

			episode = (VideoEpisode) videoModel.getSource().getEpisodes().get(0);
			mediaController.updateClock();
			// set progess of waiting for playing
			mediaController.setBufferingProgress(progressBar);

			playVideo();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getInstance().removeActivity(this);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		if (!DeviceUtil.isNetworkAvailable(false)) {
			ToastUtil.show(getApplicationContext(), R.string.base_net_error);
		} else {
			ToastUtil.show(getApplicationContext(), "播放视频发生错误");
		}
		videoView.stopPlayback();
		try {
			// Blocks the calling thread for 800 ms after stopping, before the broadcast and
			// finish.
			Thread.sleep(800);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		errorDesc = buildErrorMessage(what, extra);

		sendPlaybackBroadcast(videoModel, 2);
		finish();
		// Returning true marks the error as handled, so VideoView neither calls onCompletion nor
		// shows its own error dialog.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two presses within 2000 ms exit. Presses at 0 s and 1.5 s close the screen; presses
			// at 0 s and 2.5 s just show the hint again.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				Toast.makeText(VideoPlayActivity.this, R.string.press_oncemore_exit_play, Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				sendPlaybackBroadcast(videoModel, 1);
				finish();
			}
		}
		// Returns false for every key without calling super.onKeyDown.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.info(logTag, "video onPause: onStopPostion:" + stopPosition);

		progressBar.setVisibility(View.GONE);

		// After completion the model records 0 instead of the last position.
		if (playbackEnded)
			stopPosition = 0;

		if (videoModel != null)
			videoModel.setPlayPosition(stopPosition);

		handler.removeCallbacks(progressRunnable);

		mediaController.showDefault();
		// Skipped if onCompletion, onError or onKeyDown already sent a broadcast since the last
		// onResume.
		sendPlaybackBroadcast(videoModel, 1);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// videoModel is non-null here, because playback starts only after onCreate reads a valid
		// model.
		videoView.seekTo(videoModel.getPlayPosition());
		stopPosition = videoModel.getPlayPosition();

		// Kept for the type-1 broadcast.
		duration = videoView.getDuration();

		if (mediaController != null) {
			mediaController.showDefault();
			mediaController.setEnabled(true);
		}

		lastPosition = stopPosition;
		prepared = true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs before onResume, so when stopPosition is above 20 the seek and pause
		// there override this start. At 20 or less, playback continues.
		videoView.start();
		mediaController.updatePlayButton(true);

		prepared = false;
	}

	/**
	 * Re-registers the status receiver and, if a stop position was kept,
	 * seeks to it and stays paused.
	 */
	@Override
	protected void onResume() {
		Logger.info(logTag, "video onResume");
		super.onResume();
		registerStatusReceiver();

		if (videoView != null) {
			// The initial -1 skips the seek. A value of 5000 seeks to 5 s and leaves the video
			// paused with the play icon.
			if (stopPosition > 20) {
				videoView.seekTo(stopPosition);

				videoView.pause();

				mediaController.updatePlayButton(false);
			}
		}

		prepared = false;

		// progressRunnable first runs 500 ms after each resume, and onPause removes it.
		handler.postDelayed(progressRunnable, 500);

		launching = false;

	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.info(logTag, "video onStop");
		unregisterStatusReceiver();
		// Pauses without releasing the player, and refreshPlayState then shows the matching icon.
		videoView.pause();
		mediaController.refreshPlayState();

		progressBar.setVisibility(View.GONE);
		prepared = false;
	}

	/**
	 * Show or hide MediaController view when this activity is touched.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN toggles the controller. Because hide does nothing while paused, a tap
		// on a paused video leaves the controller up.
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
