/*
 * Stand-in: replaces com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer of the customised
 * GSYVideoPlayer build (not on Maven Central), which plays the player module's MediaItem and
 * reports to its OnPlayerPlayListener. Simple controls built in code (back, title, play/pause,
 * seek bar, full-screen and lock buttons) over the MediaPlayer-backed GSYVideoPlayer; only the
 * members called in the tree are provided.
 */
package com.shuyu.gsyvideoplayer.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norrario.player.OnPlayerPlayListener;
import com.norrario.player.model.MediaItem;

public class StandardGSYVideoPlayer extends GSYVideoPlayer implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    protected ImageView mBackButton;
    protected TextView mTitleTextView;
    protected ImageView mStartButton;
    protected SeekBar mProgressBar;
    protected ImageView mFullscreenButton;
    protected ImageView mLockScreen;
    protected LinearLayout mTopContainer;
    protected LinearLayout mBottomContainer;

    protected boolean mRotateViewAuto = true;
    protected boolean mIsTouchWiget = true;
    protected boolean mNeedLockFull = false;
    protected boolean mLockCurScreen = false;

    protected OnPlayerPlayListener mPlayerPlayListener;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mTopContainer = new LinearLayout(context);
        mTopContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTopContainer.setGravity(Gravity.CENTER_VERTICAL);
        mBackButton = new ImageView(context);
        mBackButton.setImageResource(android.R.drawable.ic_menu_revert);
        mTitleTextView = new TextView(context);
        mTopContainer.addView(mBackButton);
        mTopContainer.addView(mTitleTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mTopContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mBottomContainer = new LinearLayout(context);
        mBottomContainer.setOrientation(LinearLayout.HORIZONTAL);
        mBottomContainer.setGravity(Gravity.CENTER_VERTICAL);
        mStartButton = new ImageView(context);
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
        mStartButton.setOnClickListener(this);
        mProgressBar = new SeekBar(context);
        mProgressBar.setOnSeekBarChangeListener(this);
        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        mBottomContainer.addView(mStartButton);
        mBottomContainer.addView(mProgressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mBottomContainer.addView(mFullscreenButton);
        addView(mBottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mLockScreen = new ImageView(context);
        mLockScreen.setImageResource(android.R.drawable.ic_lock_lock);
        mLockScreen.setOnClickListener(this);
        mLockScreen.setVisibility(GONE);
        addView(mLockScreen, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    /**
     * Only stored in this stub and never read, unlike GSYVideoPlayer, where it lets the
     * full-screen view turn with the device.
     */
    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    /**
     * Only stored in this stub and never read, unlike GSYVideoPlayer, where it turns on the swipe
     * gestures for seeking, volume and brightness.
     */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    /** Whether the lock button is offered; it shows only while this is set. */
    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
        mLockScreen.setVisibility(needLockFull ? VISIBLE : GONE);
    }

    public void setPlayerPlayListener(OnPlayerPlayListener listener) {
        mPlayerPlayListener = listener;
    }

    /** Takes the item's address (or file descriptor), its referer as a header, and its title. */
    public boolean setUp(MediaItem item, boolean cacheWithPlay, String title) {
        if (item == null) {
            return false;
        }
        mMapHeadData.clear();
        if (!TextUtils.isEmpty(item.getReferer())) {
            mMapHeadData.put("Referer", item.getReferer());
        }
        mTitleTextView.setText(TextUtils.isEmpty(title) ? item.getTitle() : title);
        if (item.getFileDescriptor() != null) {
            return setUp(item.getFileDescriptor());
        }
        return setUp(item.getUrl(), cacheWithPlay, title);
    }

    /** Starts the item given to setUp. */
    public void startPlayLogic(MediaItem item) {
        startPlayLogic();
        mStartButton.setImageResource(android.R.drawable.ic_media_pause);
    }

    public boolean getCurLockState() {
        return mLockCurScreen;
    }

    public boolean isLockCurScreen() {
        return mLockCurScreen;
    }

    /** Locks the screen: the controls hide and only the lock button stays. */
    public void lockScreen() {
        mLockCurScreen = true;
        mTopContainer.setVisibility(GONE);
        mBottomContainer.setVisibility(GONE);
        mLockScreen.setImageResource(android.R.drawable.ic_lock_lock);
        mLockScreen.setVisibility(VISIBLE);
    }

    /** Unlocks and shows the controls again. */
    public void resetLockState() {
        mLockCurScreen = false;
        mTopContainer.setVisibility(VISIBLE);
        mBottomContainer.setVisibility(VISIBLE);
        mLockScreen.setImageResource(android.R.drawable.ic_lock_idle_lock);
        mLockScreen.setVisibility(mNeedLockFull ? VISIBLE : GONE);
    }

    /** Back while locked: shows the lock button so the user can unlock. */
    public void showLockedScreenOnBackPressed() {
        mLockScreen.setVisibility(VISIBLE);
    }

    /** Asks before playing on mobile data: OK resumes, cancel stays paused. */
    public void showMobileDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage("Mobile network: continue playing?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        resumeVideoPlayer();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void pauseVideoPlayer() {
        super.pauseVideoPlayer();
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
    }

    @Override
    public void resumeVideoPlayer() {
        super.resumeVideoPlayer();
        mStartButton.setImageResource(android.R.drawable.ic_media_pause);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        super.onPrepared(mp);
        mProgressBar.setMax(getDuration());
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        super.onCompletion(mp);
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
        if (mPlayerPlayListener != null) {
            mPlayerPlayListener.onPlayerCompletion();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mStartButton) {
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                pauseVideoPlayer();
            } else if (mCurrentState == CURRENT_STATE_PAUSE) {
                resumeVideoPlayer();
            } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE || mCurrentState == CURRENT_STATE_ERROR) {
                startPlayLogic();
                mStartButton.setImageResource(android.R.drawable.ic_media_pause);
            }
        } else if (v == mLockScreen) {
            if (mLockCurScreen) {
                resetLockState();
            } else {
                lockScreen();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekTo(seekBar.getProgress());
        if (mPlayerPlayListener != null) {
            mPlayerPlayListener.onSeekChange(seekBar.getProgress());
        }
    }
}
