/*
 * Shows playback controls over a video and drives the MediaPlayerControl passed to setMediaPlayer.
 * It displays position, duration, buffered amount, title, clock and battery level. initViews finds
 * the child views once inflation finishes, and the controls stay disabled until the hosting screen
 * calls setEnabled(true). show and hide keep visibility in showing and post Handler messages:
 * message 2 refreshes the progress and message 1 hides the controller after a delay.
 * updateProgress reads the player only while the user is not dragging the seek bar.
 */
package com.syrilin.module.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syrilin.R;

import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;

public class MediaController extends RelativeLayout implements View.OnClickListener {

	/**
	 * Set by setMediaPlayer. refreshPlayState and onClick call it without a null check, so it must
	 * be set before they run.
	 */
	android.widget.MediaController.MediaPlayerControl player;
	/**
	 * formatter writes into this buffer, and formatTime clears it before each use because a
	 * Formatter keeps appending.
	 */
	StringBuilder formatBuilder;
	Formatter formatter;
	// 第一次播放时，底部按钮栏自动隐藏，再次触发则显示，需要记录当前底部按钮栏状态。
	boolean showing = true;
	Handler handler = new ControllerHandler(this);
	private SeekBar progressBar;
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBarListener(this);

	/**
	 * While true, updateProgress leaves the bar and time labels alone, so a refresh doesn't move
	 * the thumb under the user's finger.
	 */
	boolean dragging;

	private View backButton;
	private TextView titleView;
	private ImageView batteryView;
	private TextView clockView;
	String logTag = "MyMediaController";
	private ImageButton playPauseButton;
	private TextView totalTimeView;
	TextView currentTimeView;
	private View centerPlayButton;
	private View bufferingView;

	public MediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adds an hours field only from one hour up. For 3,725,000 ms this gives 3725 s, which is 1 h
	 * 2 min 5 s, shown as "1:02:05". For 125,000 ms it gives "02:05". It needs initViews to have
	 * created formatter.
	 */
	private String formatTime(int timeMs) {
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		formatBuilder.setLength(0);
		return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : formatter.format(
				"%02d:%02d", minutes, seconds).toString();
	}

	/**
	 * Takes the current state: true pauses and false starts, and then the icons are set for the
	 * new state.
	 */
	private void togglePlayback(boolean playing) {
		if (playing) {
			player.pause();
		} else {
			player.start();
		}
		updatePlayButton(!playing);
	}

	/**
	 * Disables the play/pause button if the player cannot pause.
	 */
	private void updatePauseButton() {
		// Only ever disables the button, and enabling it is left to setEnabled. An
		// IncompatibleClassChangeError from the player call is ignored.
		try {
			if (playPauseButton != null && player != null) {
				if (!player.canPause()) {
					playPauseButton.setEnabled(false);
				}
			}
		} catch (IncompatibleClassChangeError ex) {
		}
	}

	/**
	 * Updates current progress and total progress.
	 * 
	 * @return current position of video play.
	 */
	final int updateProgress() {
		int position = 0;
		if (player != null && !dragging) {
			position = player.getCurrentPosition();
			Log.e("jj", "position===" + position);
			int duration = player.getDuration();
			if (progressBar != null) {
				if (duration > 0) {
					// Scales the position to the bar's 0..1000 range: 30,000 ms of 120,000 ms
					// gives 250. The 1000L keeps the multiply in long so it can't overflow int. A
					// duration of 0 or less leaves the bar where it was.
					long pos = 1000L * position / duration;
					progressBar.setProgress((int) pos);
				}
				int percent = player.getBufferPercentage();
				// A buffer percentage of 0..100 times 10 fits the same scale, so 45% gives 450.
				progressBar.setSecondaryProgress(percent * 10);
			}

			if (totalTimeView != null)
				totalTimeView.setText(formatTime(duration));
			if (currentTimeView != null)
				currentTimeView.setText(formatTime(position));
		}
		return position;
	}

	/**
	 * Runs from onFinishInflate, once the children exist. Every view except the seek bar is used
	 * without a null check, so the layout must provide them.
	 */
	protected void initViews() {
		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());

		centerPlayButton = findViewById(R.id.play_btn_center);
		centerPlayButton.setOnClickListener(this);

		playPauseButton = (ImageButton) findViewById(R.id.play_pause_btn);
		playPauseButton.setOnClickListener(this);

		currentTimeView = (TextView) findViewById(R.id.video_time_current);
		totalTimeView = (TextView) findViewById(R.id.video_time_total);

		backButton = findViewById(R.id.back_btn);
		titleView = (TextView) findViewById(R.id.video_title);
		batteryView = (ImageView) findViewById(R.id.battery_info);
		clockView = (TextView) findViewById(R.id.current_time);

		backButton.setOnClickListener(this);

		progressBar = (SeekBar) findViewById(R.id.progress);
		if (progressBar != null) {
			progressBar.setOnSeekBarChangeListener(seekListener);
			progressBar.setMax(1000);
		}

		setEnabled(false);
	}

	public void show(int timeout) {
		// Only a hidden controller is refreshed and made visible; a visible one just gets the
		// messages below.
		if (!showing) {
			updateProgress();
			if (playPauseButton != null) {
				playPauseButton.requestFocus();
			}
			updatePauseButton();
			setVisibility(View.VISIBLE);
			showing = true;
		}
		// message 2 refreshes the progress, message 1 hides the controller after the timeout
		handler.sendEmptyMessage(2);
		Message msg = handler.obtainMessage(1);
		// A timeout of 0 schedules no hide and leaves any queued hide in place. Any other timeout
		// drops the queued hide first, so each call restarts the countdown.
		if (timeout != 0) {
			handler.removeMessages(1);
			handler.sendMessageDelayed(msg, timeout);
		}
	}

	/**
	 * Updates the play/pause image and hides centerPlayButton while playing.
	 */
	public void setPlayingState(boolean isPlaying) {
		// Uses different icons from updatePlayButton, and when not playing it leaves the center
		// button as it is.
		if (playPauseButton != null) {
			if (isPlaying) {
				playPauseButton.setImageResource(R.drawable.video_pause_btn);
				centerPlayButton.setVisibility(View.GONE);
			} else {
				playPauseButton.setImageResource(R.drawable.video_play_btn);
			}
		}
	}

	/**
	 * Refresh state of playButton
	 */
	public void refreshPlayState() {
		if (playPauseButton != null) {
			setPlayingState(player.isPlaying());
		}
	}

	/**
	 * Updates image and visibility of centerPlayButton.
	 * 
	 * @param isPlaying
	 *            true to set playPauseButton image and hide centerPlayButton.
	 */
	public void updatePlayButton(boolean isPlaying) {
		if (playPauseButton != null) {
			if (isPlaying) {
				playPauseButton.setImageResource(R.drawable.video_home_pause);
				centerPlayButton.setVisibility(View.GONE);
			} else {
				centerPlayButton.setVisibility(View.VISIBLE);
				playPauseButton.setImageResource(R.drawable.video_home_play);
				if (bufferingView != null) {
					bufferingView.setVisibility(View.GONE);
				}
			}
		}
	}

	public void showDefault() {
		show(8000);
	}

	public boolean isShowing() {
		return showing;
	}

	public void hide() {
		// Does nothing unless the player is playing, so a paused video keeps its controls visible.
		// A queued message 1 is not removed here.
		if (showing && player != null && player.isPlaying()) {
			handler.removeMessages(2);
			setVisibility(View.GONE);
			showing = false;
		}
	}

	public void updateClock() {
		String timeTxt;
		// The hour is unpadded and the minute is padded to two digits, giving for example 9:05 or
		// 21:30.
		int iMin = Calendar.getInstance().get(Calendar.MINUTE);
		timeTxt = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":")
				+ String.valueOf(iMin <= 9 ? "0" + iMin : iMin);
		clockView.setText(String.valueOf(timeTxt));
	}

	public boolean isCenterButtonShown() {
		return centerPlayButton.isShown();
	}

	@Override
	public void onClick(View v) {

		// 点击两个按钮（中央和底部）会执行同一处理：暂停或播放。虽然它俩不会同时显示。
		// 点击时将底部按钮显示过去时间长的一个。
		if (v == (View) playPauseButton || v == (View) centerPlayButton) {
			togglePlayback(player.isPlaying());
			show(8000);
			// The loading view is hidden whenever the tap left the center button visible.
			if (bufferingView != null && centerPlayButton.isShown()) {
				bufferingView.setVisibility(View.GONE);
			}
		} else if (v == (View) backButton) {
			((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			((Activity) getContext()).finish();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	public void setBatteryInfo(int powerPercent) {
		// Each bound is inclusive: 15 shows the 20 image, 90 shows the 90 image and 95 shows the
		// 100 image. Values below 0 land in the first branch and values above 100 in the last.
		if (powerPercent <= 10) {
			batteryView.setImageResource(R.drawable.battery_10);
		} else if (powerPercent <= 20) {
			batteryView.setImageResource(R.drawable.battery_20);
		} else if (powerPercent <= 40) {
			batteryView.setImageResource(R.drawable.battery_40);
		} else if (powerPercent <= 60) {
			batteryView.setImageResource(R.drawable.battery_60);
		} else if (powerPercent <= 80) {
			batteryView.setImageResource(R.drawable.battery_80);
		} else if (powerPercent <= 90) {
			batteryView.setImageResource(R.drawable.battery_90);
		} else {
			batteryView.setImageResource(R.drawable.battery_100);
		}
	}

	/**
	 * Sets view to be shown when loading video.
	 * 
	 * @param view
	 *            View to be shown.
	 */
	public void setBufferingProgress(View view) {
		this.bufferingView = view;
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (playPauseButton != null) {
			playPauseButton.setEnabled(enabled);
		}
		if (progressBar != null) {
			progressBar.setEnabled(enabled);
		}
		// Runs after enabling, so a player that can't pause keeps its button disabled.
		updatePauseButton();
		super.setEnabled(enabled);
	}

	public void setMediaPlayer(android.widget.MediaController.MediaPlayerControl player) {
		this.player = player;
	}

	public void setVideoName(String name) {
		if (titleView != null && !TextUtils.isEmpty(name)) {
			titleView.setText(name);
		}
	}

}
