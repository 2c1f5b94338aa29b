/*
 * Stand-in: replaces com.shuyu.gsyvideoplayer.video.GSYVideoPlayer of the customised GSYVideoPlayer
 * build (not on Maven Central). A plain FrameLayout with a SurfaceView, playing through
 * android.media.MediaPlayer; only the members called in the tree (and what they need) are provided.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.utils.Log2345;

import java.io.FileDescriptor;
import java.util.HashMap;
import java.util.Map;

public class GSYVideoPlayer extends FrameLayout implements GSYMediaPlayerListener, SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected MediaPlayer mMediaPlayer;
    protected SurfaceView mSurfaceView;
    protected SurfaceHolder mSurfaceHolder;
    protected String mUrl;
    protected FileDescriptor mFileDescriptor;
    protected Map<String, String> mMapHeadData = new HashMap<String, String>();
    protected long mSeekOnStart = 0;
    protected String mErrorLog = "";
    protected GSYVideoManager.ListVideoListener mListVideoListener;

    public GSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Sets the address to play; the second and third arguments are kept for the original signature. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mFileDescriptor = null;
        mCurrentState = CURRENT_STATE_NORMAL;
        return url != null;
    }

    /** Sets a file to play by descriptor. */
    public boolean setUp(FileDescriptor fd) {
        mUrl = null;
        mFileDescriptor = fd;
        mCurrentState = CURRENT_STATE_NORMAL;
        return fd != null;
    }

    /** Where to start in the next source, in milliseconds. */
    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    /** Releases any earlier player and prepares the source set by setUp; playback starts when ready. */
    public void startPlayLogic() {
        // Each view owns its own android.media.MediaPlayer in this stub, whereas GSYVideoPlayer
        // plays through the single shared GSYVideoManager.
        releaseMediaPlayer();
        mErrorLog = "";
        MediaPlayer player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        mMediaPlayer = player;
        try {
            if (mFileDescriptor != null) {
                player.setDataSource(mFileDescriptor);
            } else {
                player.setDataSource(getContext(), android.net.Uri.parse(mUrl), mMapHeadData);
            }
            if (mSurfaceHolder != null) {
                player.setDisplay(mSurfaceHolder);
            }
            mCurrentState = CURRENT_STATE_PREPAREING;
            player.prepareAsync();
        } catch (Exception e) {
            onPlayError("setDataSource: " + e);
        }
    }

    /** Told when a source is prepared and when playback completes; null detaches it. */
    public void setListVideoListener(GSYVideoManager.ListVideoListener listener) {
        mListVideoListener = listener;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public String getErrorLog() {
        return mErrorLog;
    }

    public int getCurrentPositionWhenPlaying() {
        if (mMediaPlayer != null && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)) {
            try {
                return mMediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
                return 0;
            }
        }
        return 0;
    }

    public int getDuration() {
        if (mMediaPlayer != null && mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_PREPAREING
                && mCurrentState != CURRENT_STATE_ERROR) {
            try {
                return mMediaPlayer.getDuration();
            } catch (IllegalStateException e) {
                return 0;
            }
        }
        return 0;
    }

    public void seekTo(int msec) {
        if (mMediaPlayer != null && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)) {
            mMediaPlayer.seekTo(msec);
        }
    }

    /** Pauses while playing; other states are left as they are. */
    public void pauseVideoPlayer() {
        if (mMediaPlayer != null && mCurrentState == CURRENT_STATE_PLAYING) {
            mMediaPlayer.pause();
            mCurrentState = CURRENT_STATE_PAUSE;
        }
    }

    /** Resumes after pauseVideoPlayer. */
    public void resumeVideoPlayer() {
        if (mMediaPlayer != null && mCurrentState == CURRENT_STATE_PAUSE) {
            mMediaPlayer.start();
            mCurrentState = CURRENT_STATE_PLAYING;
        }
    }

    /** Stops and frees the player; the state goes back to normal. */
    public void releaseAllVideo() {
        releaseMediaPlayer();
        mCurrentState = CURRENT_STATE_NORMAL;
    }

    protected void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMediaPlayer = null;
        }
    }

    protected void onPlayError(String log) {
        mErrorLog = log;
        mCurrentState = CURRENT_STATE_ERROR;
        Log2345.printfLog("GSYVideoPlayer error " + log);
        releaseMediaPlayer();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != mMediaPlayer) {
            return;
        }
        if (mSeekOnStart > 0) {
            mp.seekTo((int) mSeekOnStart);
            mSeekOnStart = 0;
        }
        mp.start();
        mCurrentState = CURRENT_STATE_PLAYING;
        if (mListVideoListener != null) {
            mListVideoListener.onMediaPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mCurrentState = CURRENT_STATE_AUTO_COMPLETE;
        if (mListVideoListener != null) {
            mListVideoListener.onPlayComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        onPlayError("what=" + what + " extra=" + extra);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mCurrentState == CURRENT_STATE_PLAYING) {
            mCurrentState = CURRENT_STATE_PLAYING_BUFFERING_START;
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            mCurrentState = CURRENT_STATE_PLAYING;
        }
        return false;
    }

    @Override
    public void onNetChange(Message msg) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }
}
