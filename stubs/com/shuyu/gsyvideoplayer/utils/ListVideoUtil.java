/*
 * Stand-in: replaces com.shuyu.gsyvideoplayer.utils.ListVideoUtil of the customised
 * GSYVideoPlayer build (not on Maven Central). One StandardGSYVideoPlayer shared by a list: it is
 * tagged with the playing row (position and adapter tag), placed into that row's container when
 * the row is bound, and moved into the full-screen container and back by its full-screen button.
 * Only the members called in the tree are provided.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norrario.player.stats.VideoStatsListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class ListVideoUtil {

    private final Context context;
    private StandardGSYVideoPlayer gsyVideoPlayer;
    private FrameLayout fullScreenContainer;
    private ViewGroup listParent;
    private int playPosition = -1;
    private String playTag = "";
    private String videoTitle = "";
    private boolean full;
    private boolean hideStatusBar;
    private boolean showFullAnimation = true;
    private boolean nightMode;
    private boolean needShowWifiTip = true;
    private VideoStatsListener statsListener;
    private GSYVideoManager.ListVideoListener listVideoListener;

    public ListVideoUtil(Context context) {
        this.context = context;
    }

    public void setFullScreenContainer(FrameLayout container) {
        fullScreenContainer = container;
    }

    public void setHideStatusBar(boolean hideStatusBar) {
        this.hideStatusBar = hideStatusBar;
    }

    /**
     * Only stored in this stub and never read, unlike GSYVideoPlayer's ListVideoUtil, where it
     * animates the move into full screen.
     */
    public void setShowFullAnimation(boolean showFullAnimation) {
        this.showFullAnimation = showFullAnimation;
    }

    public void setStatisticsInterface(VideoStatsListener listener) {
        statsListener = listener;
    }

    public void setListVideoListener(GSYVideoManager.ListVideoListener listener) {
        listVideoListener = listener;
        if (gsyVideoPlayer != null) {
            gsyVideoPlayer.setListVideoListener(listener);
        }
    }

    public StandardGSYVideoPlayer getGsyVideoPlayer() {
        return gsyVideoPlayer;
    }

    public boolean isVideoPlayerExist() {
        return gsyVideoPlayer != null;
    }

    /** Marks which row plays next; addVideoPlayer puts the player only into that row. */
    public void setPlayPositionAndTag(int position, String tag) {
        playPosition = position;
        playTag = tag;
    }

    /**
     * Called when a row is bound: the playing row gets the player, any other row that still
     * holds it (a recycled view) gives it up.
     */
    public void addVideoPlayer(int position, String tag, ViewGroup container) {
        if (container == null) {
            return;
        }
        if (position == playPosition && playTag != null && playTag.equals(tag)) {
            listParent = container;
            if (gsyVideoPlayer != null && !full && gsyVideoPlayer.getParent() != container) {
                detachPlayer();
                container.addView(gsyVideoPlayer, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else if (gsyVideoPlayer != null && gsyVideoPlayer.getParent() == container) {
            container.removeView(gsyVideoPlayer);
            if (listParent == container) {
                listParent = null;
            }
        }
    }

    public void setVideoTitle(String title) {
        videoTitle = title;
    }

    public String getmVideoTitle() {
        return videoTitle;
    }

    public void setVideoNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public boolean isNeedShowWifiTip() {
        return needShowWifiTip;
    }

    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        this.needShowWifiTip = needShowWifiTip;
    }

    /** Plays the address in the row set by setPlayPositionAndTag, from process milliseconds. */
    public void startPlayByPosition(String url, int process, String duration) {
        if (gsyVideoPlayer == null) {
            gsyVideoPlayer = new StandardGSYVideoPlayer(context);
            gsyVideoPlayer.setListVideoListener(listVideoListener);
            gsyVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (full) {
                        exitFull();
                    } else {
                        enterFull();
                    }
                }
            });
        }
        gsyVideoPlayer.getTitleTextView().setText(videoTitle);
        gsyVideoPlayer.setUp(url, false, videoTitle);
        gsyVideoPlayer.setSeekOnStart(process);
        if (listParent != null && gsyVideoPlayer.getParent() != listParent && !full) {
            detachPlayer();
            listParent.addView(gsyVideoPlayer, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        gsyVideoPlayer.startPlayLogic();
        if (statsListener != null) {
            statsListener.onVideoPlayEvent();
        }
    }

    public int getCurrentPositionWhenPlaying() {
        return gsyVideoPlayer == null ? 0 : gsyVideoPlayer.getCurrentPositionWhenPlaying();
    }

    public void pauseVideoPlayer() {
        if (gsyVideoPlayer != null) {
            gsyVideoPlayer.pauseVideoPlayer();
        }
    }

    public void resumePlay() {
        if (gsyVideoPlayer != null) {
            gsyVideoPlayer.resumeVideoPlayer();
            if (statsListener != null) {
                statsListener.onVideoContinueEvent();
            }
        }
    }

    /** Plays the finished source again from the start. */
    public void clickReplayBtn() {
        if (gsyVideoPlayer != null) {
            gsyVideoPlayer.startPlayLogic();
            if (statsListener != null) {
                statsListener.onVideoReplayEvent();
            }
        }
    }

    /** Tries the failed source again. */
    public void clickRetryBtn() {
        if (gsyVideoPlayer != null) {
            gsyVideoPlayer.startPlayLogic();
        }
    }

    /** Stops playback and takes the player out of its row; the player object is kept. */
    public void stopVideoPlayer() {
        if (gsyVideoPlayer != null) {
            if (full) {
                exitFull();
            }
            gsyVideoPlayer.releaseAllVideo();
            detachPlayer();
        }
        playPosition = -1;
        playTag = "";
    }

    /** Stops playback and drops the player. */
    public void releaseVideoPlayer() {
        stopVideoPlayer();
        gsyVideoPlayer = null;
        listParent = null;
    }

    public void lockScreen() {
        if (gsyVideoPlayer != null) {
            gsyVideoPlayer.lockScreen();
        }
    }

    public boolean isScreenLock() {
        return gsyVideoPlayer != null && gsyVideoPlayer.isLockCurScreen();
    }

    public boolean isFull() {
        return full;
    }

    /** Back leaves full screen; other keys are ignored. */
    public void onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && full) {
            if (isScreenLock()) {
                gsyVideoPlayer.showLockedScreenOnBackPressed();
            } else {
                exitFull();
            }
        }
    }

    private void enterFull() {
        if (gsyVideoPlayer == null || fullScreenContainer == null) {
            return;
        }
        detachPlayer();
        fullScreenContainer.addView(gsyVideoPlayer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullScreenContainer.setVisibility(View.VISIBLE);
        gsyVideoPlayer.setNeedLockFull(true);
        setStatusBarHidden(true);
        full = true;
        if (statsListener != null) {
            statsListener.onFullScreenEvent(true);
        }
    }

    private void exitFull() {
        if (gsyVideoPlayer == null) {
            return;
        }
        detachPlayer();
        if (fullScreenContainer != null) {
            fullScreenContainer.setVisibility(View.GONE);
        }
        gsyVideoPlayer.resetLockState();
        gsyVideoPlayer.setNeedLockFull(false);
        setStatusBarHidden(false);
        full = false;
        if (listParent != null) {
            listParent.addView(gsyVideoPlayer, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (statsListener != null) {
            statsListener.onFullScreenEvent(false);
        }
    }

    private void setStatusBarHidden(boolean hidden) {
        if (hideStatusBar && context instanceof Activity) {
            if (hidden) {
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    private void detachPlayer() {
        if (gsyVideoPlayer != null && gsyVideoPlayer.getParent() instanceof ViewGroup) {
            ((ViewGroup) gsyVideoPlayer.getParent()).removeView(gsyVideoPlayer);
        }
    }
}
