/*
 * Hosts a GSY video player screen. onCreate sets the layout and wires the player view in
 * initVideoPlayer. initServices then registers the call listener, the system-event receiver and
 * the network handler, records the screen size and creates the Playlist that wraps the player.
 * Callers fill the playlist from an Intent through initPlayUrl or initPlayUrlForWeb and start it
 * with startPlayMediaList. Network loss, ringing calls, the home key and switches to mobile data
 * pause the player, and destoryVideoPlayer reports the final playback state as a package-local
 * broadcast before releasing the player and finishing. Both nested receivers reach the activity
 * through weak references and read its videoPlayer and mPlayList fields directly.
 */
package com.norrario.player.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.veltetor.compats.CompatBrowser;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.FileUtils;
import com.shuyu.gsyvideoplayer.utils.Log2345;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.norrario.player.NetBroadcastReceiver;
import com.norrario.player.OnPlayerPlayListener;
import com.norrario.player.R;
import com.norrario.player.model.MediaItem;
import com.norrario.player.model.Playlist;
import com.norrario.player.model.VideoItemBO;
import com.norrario.player.model.VideoModel;
import com.norrario.player.model.VideoTypeBO;
import com.norrario.player.util.IStatisticsInterface;
import com.norrario.player.util.NetworkUtils2;
import com.norrario.player.widget.CustomDialog;

import java.io.File;
import java.io.FileDescriptor;
import java.lang.ref.WeakReference;

/**
 * 播放器
 */
public class PlayerBaseActivity extends FragmentActivity implements OnPlayerPlayListener,
        View.OnClickListener, GSYMediaPlayerListener {

    protected static final String TAG = "PlayerBaseActivity ";

    /**
     * 是否已跳转到库加载界面
     */
    public static boolean hasLogTo = false;

    private static final String GESTURE_ANIMATION_TAG = "gesture_ani";

    private static final int DEFAULT_DELAY = 120;

    private static final int INVALID_POSITION = -1;

    private static final int INVALID_STATE = -1;

    private static final int STATE_ONE = 1;

    private static final int STATE_TWO = 2;

    private static final int STATE_THREE = 3;

    private int initialState = 0;

    private TelephonyManager telephonyManager = null;

    private long lastEventTime = -1;

    private int lastPlayPosition = INVALID_POSITION;

    /**
     * Holds the ConnectivityManager type of the last available network reported to onNetChange, or
     * INVALID_STATE when none is available; removeNetError will not hide the error view while this
     * is INVALID_STATE for a network item.
     */
    private int networkState = INVALID_STATE;

    private int screenWidth;

    private int screenHeight;

    private float brightnessLevel = 0f;

    private boolean restarted = false;

    private boolean playCompleted = false;

    protected View mVolumeBrightnessLayout;

    protected CustomDialog errorDialog;

    protected CustomDialog mPromptDialog;

    /**
     * Created and registered by registerReciver; onDestroy unregisters it only when it is
     * non-null.
     */
    private SystemEventReceiver systemEventReceiver;

    /**
     * Filled from the player's error log when destoryVideoPlayer sees state 7, then sent as
     * errorDesc in a status-2 broadcast; otherwise it stays empty.
     */
    protected String playError = "";

    // 待播播放列表
    protected Playlist mPlayList;

    private View overlayView;

    /**
     * Rebuilt on every sendPlaybackBroadCast call, so it always refers to the last broadcast sent.
     */
    Intent playbackIntent = null;

    protected VideoModel mVideoModel;

    /**
     * Looked up in initVideoPlayer and set to null by destoryVideoPlayer after releaseAllVideo,
     * which is why the lifecycle callbacks and both receivers check it for null first.
     */
    protected StandardGSYVideoPlayer videoPlayer;

    /**
     * Inflated on first use by showNetError and then reused; it sits directly on the window's
     * decor view, above the player, until removeNetError detaches it and drops the reference.
     */
    private View netErrorView;

    private TextView netErrorAgainView;

    private IStatisticsInterface statisticsInterface;

    /**
     * Time of the last network-unavailable toast from removeNetError, used to allow at most one
     * toast per 2000 ms.
     */
    private long lastToastTime = 0;

    public PlayerBaseActivity() {
    }

    /**
     * Detaches overlayView from the decor view and clears the field, so a second call finds null
     * and does nothing.
     */
    private void hideOverlay() {
        if (null != overlayView) {
            final ViewGroup parent = (ViewGroup) getWindow().getDecorView();
            parent.removeView(overlayView);
            overlayView = null;
        }
    }

    /**
     * Must run after initVideoPlayer, because createMediaList hands the player view to the new
     * Playlist. It also starts call-state listening, registers the broadcast receivers and the
     * NetBroadcastReceiver handler, and records the display size in pixels.
     */
    private void initServices() {
        phoneStateListener = new CallStateListener(this);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (null != telephonyManager) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        registerReciver();
        // Registers this activity with NetBroadcastReceiver, whose changes arrive in onNetChange;
        // onDestroy undoes this with unregNetHandler.
        NetBroadcastReceiver.regNetHandler(this);

        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        createMediaList(videoPlayer);
    }

    /**
     * Configures the player view from the layout: the back button is shown and routed to
     * onBackPressed so it goes through the lock check, auto rotation and the fullscreen button are
     * turned off, touch gestures are on, and this activity receives play callbacks.
     */
    private void initVideoPlayer() {
        videoPlayer = (StandardGSYVideoPlayer) this.findViewById(R.id.surface_view);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        videoPlayer.setRotateViewAuto(false);
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.getFullscreenButton().setVisibility(View.GONE);
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        videoPlayer.setPlayerPlayListener(this);
    }

    /**
     * Creates the Playlist only once; a later call keeps the existing list even when given a
     * different player.
     */
    public void createMediaList(StandardGSYVideoPlayer videoPlayer) {
        if (null == mPlayList) {
            mPlayList = new Playlist(videoPlayer);
        }
    }

    /**
     * Reports how playback ended, tears the player down, then finishes. For a non-empty list it
     * first sends status 1 with logType 0 for the current item, then one more broadcast chosen by
     * the player state: state 6 sends (0, 0), state 7 copies the error log and sends (2, 1), and
     * any other state sends (1, 1). For example, a player in state 7 yields two broadcasts, (1, 0)
     * then (2, 1).
     */
    public void destoryVideoPlayer() {
        CommonUtil.setSystemUIVisible(PlayerBaseActivity.this, false);
        if (null != videoPlayer) {
            if (this.mPlayList != null && this.mPlayList.getItemCount() > 0) {
                if (null != this.mPlayList.getCurrentItem()) {
                    this.sendPlaybackBroadCast(this.mPlayList.getCurrentItem(), 1, 0);
                }

                int state = videoPlayer.getCurrentState();
                if (state == 6) {
                    if (null != this.mPlayList.getCurrentItem()) {
                        this.sendPlaybackBroadCast(this.mPlayList.getCurrentItem(), 0, 0);
                    }

                } else if (state == 7) { // 播放出错
                    playError = videoPlayer.getErrorLog();
                    if (null != this.mPlayList.getCurrentItem()) {
                        this.sendPlaybackBroadCast(this.mPlayList.getCurrentItem(), 2, 1);
                    }
                } else {// 正常播放中
                    if (null != this.mPlayList.getCurrentItem()) {
                        this.sendPlaybackBroadCast(this.mPlayList.getCurrentItem(), 1, 1);
                    }
                }
            }

            // The player is released before the field is nulled, so a second call, such as
            // onDestroy after onBackPressed, skips the broadcasts and only calls finish again.
            videoPlayer.releaseAllVideo();
            videoPlayer = null;
        }

        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    public IStatisticsInterface getStatisticsInterface() {
        return statisticsInterface;
    }

    /**
     * Sets the static hasLogTo flag, which onCreate clears again. It starts the class named
     * io.vov.vitamio.activity.InitActivity in this package, passing this intent's extras and data
     * plus this package and class name, then finishes this screen.
     */
    public void goToLoadLibs() {
        hasLogTo = true;
        Intent i = new Intent();
        i.setClassName(getPackageName(), "io.vov.vitamio.activity.InitActivity");
        i.putExtras(getIntent());
        i.setData(getIntent().getData());
        i.putExtra("package", getPackageName());
        i.putExtra("className", getClass().getName());
        startActivity(i);
        finish();
    }

    /**
     * Fills the playlist from an intent and returns whether a source was found. A non-empty path
     * extra wins and becomes a single item titled by the title extra; otherwise the intent data is
     * used. Only when neither exists does it return false. In both found cases the list is reset
     * first, so earlier items are replaced. mPlayList must already exist, which initServices
     * ensures.
     */
    public boolean initPlayUrl(Intent intent) {
        if (null == intent) {
            return false;
        }

        String path = intent.getStringExtra("path");
        String title = intent.getStringExtra("title");

        Log2345.printfLog("[initPlayUrl] path " + path);
        Log2345.printfLog("[initPlayUrl] title " + title);

        if (!TextUtils.isEmpty(path)) {
            mPlayList.reset();

            mPlayList.addItem(new MediaItem(title, path));
            return true;
        }

        if (intent.getData() != null) {
            mPlayList.reset();

            Uri videoUri = intent.getData();
            if (ContentResolver.SCHEME_CONTENT.equals(videoUri.getScheme())) {
                playContentUri(videoUri);
            } else {

                String mediaPath = videoUri.getPath();
                File tmp = new File(videoUri.getPath());
                String name = tmp.getName();
                Uri filePath = Uri.parse(Uri.decode(mediaPath));

                mPlayList.addItem(new MediaItem(name, filePath.toString()));
            }
            // Returns true here even when playContentUri could not add an item.
            return true;
        }

        Log2345.printfLog("[initPlayUrl] getData is null ");
        return false;
    }

    /**
     * Runs initPlayUrl first. When a serializable VideoModel extra is present, it sets that
     * model's start offset and start index on the playlist and appends the addresses of one
     * quality tier through setPlayMediaForWeb. The tier is the first with a non-empty address
     * list: when NetworkUtils2.getNetworkType returns 1 the order is supers (3), heigh (2), normal
     * (1), otherwise normal, heigh, supers. If no tier has addresses, nothing is appended. The
     * intent must be non-null, because hasExtra is called on it directly.
     */
    public void initPlayUrlForWeb(Context mContext, Intent intent) {
        Log2345.printfLog("initPlayUrlForWeb");

        this.initPlayUrl(intent);

        if (intent.hasExtra("VideoModel")) {

            this.mVideoModel = (VideoModel) intent.getSerializableExtra("VideoModel");

            if (null != this.mVideoModel) {
                String title = mVideoModel.getTitle();
                Log2345.printfLog("titile = " + title);

                mPlayList.setSeekOnStart(mVideoModel.getStartPos());
                mPlayList.setStartIndex(mVideoModel.getStartIndex());

                int net = NetworkUtils2.getNetworkType(mContext);
                if (net == 1) {
                    // 优先播放超清
                    if (mVideoModel.getSupers() != null && mVideoModel.getSupers().getVideoAdrs() != null
                            && mVideoModel.getSupers().getVideoAdrs().size() > 0) {
                        this.setPlayMediaForWeb(title, mVideoModel.getWebUrl(), 3, mVideoModel.getSupers());
                    } else if (mVideoModel.getHeigh() != null && mVideoModel.getHeigh().getVideoAdrs() != null
                            && mVideoModel.getHeigh().getVideoAdrs().size() > 0) {
                        // 播放高清
                        this.setPlayMediaForWeb(title, mVideoModel.getWebUrl(), 2, mVideoModel.getHeigh());
                    } else if (mVideoModel.getNormal() != null && mVideoModel.getNormal().getVideoAdrs() != null
                            && mVideoModel.getNormal().getVideoAdrs().size() > 0) {
                        // 播放标清
                        this.setPlayMediaForWeb(title, mVideoModel.getWebUrl(), 1, mVideoModel.getNormal());
                    }
                } else {

                    // 优先播放标清
                    if (mVideoModel.getNormal() != null && mVideoModel.getNormal().getVideoAdrs() != null
                            && mVideoModel.getNormal().getVideoAdrs().size() > 0) {
                        this.setPlayMediaForWeb(title, mVideoModel.getWebUrl(), 1, mVideoModel.getNormal());
                    } else if (mVideoModel.getHeigh() != null && mVideoModel.getHeigh().getVideoAdrs() != null
                            && mVideoModel.getHeigh().getVideoAdrs().size() > 0) {
                        // 播放高清
                        this.setPlayMediaForWeb(title, mVideoModel.getWebUrl(), 2, mVideoModel.getHeigh());
                    } else if (mVideoModel.getSupers() != null && mVideoModel.getSupers().getVideoAdrs() != null
                            && mVideoModel.getSupers().getVideoAdrs().size() > 0) {
                        // 播放超清
                        this.setPlayMediaForWeb(title, mVideoModel.getWebUrl(), 3, mVideoModel.getSupers());
                    }
                }
            }

        }
    }

    /**
     * While the player's lock state is on, back goes to showLockedScreenOnBackPressed instead of
     * leaving; otherwise destoryVideoPlayer reports playback and finishes.
     */
    @Override
    public void onBackPressed() {
        if (videoPlayer != null && videoPlayer.getCurLockState()) {
            videoPlayer.showLockedScreenOnBackPressed();
        } else {
            destoryVideoPlayer();
        }
    }

    /**
     * Only the retry text of the network error view is handled. With a network, it removes the
     * view and restarts the playlist through startPlayMediaList; without one, it shows the
     * unavailable toast. removeNetError still keeps the view if networkState is INVALID_STATE for
     * a network item.
     */
    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {

            case R.id.net_error_again:
                if (NetworkUtils.isAvailable(this)) {
                    removeNetError();
                    startPlayMediaList();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.net_unable_toast, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }

    /**
     * hasLogTo is cleared first. The layout must be set before initVideoPlayer looks up the
     * surface view, and initVideoPlayer must run before initServices passes the player to the
     * playlist.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT) @Override
    protected void onCreate(Bundle savedInstanceState) {
        hasLogTo = false;

        super.onCreate(savedInstanceState);

        setContentView(R.layout.videoplayer_layout);

        initVideoPlayer();
        initServices();
    }

    /**
     * Stops call listening and unregisters the system receiver and the network handler. It then
     * calls destoryVideoPlayer, which also calls finish; if back was pressed earlier, the player
     * is already null and only finish runs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != telephonyManager && null != phoneStateListener) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        if (null != systemEventReceiver) {
            unregisterReceiver(systemEventReceiver);
        }
        NetBroadcastReceiver.unregNetHandler(this);

        this.destoryVideoPlayer();
    }

    /**
     * Pauses playback whenever the activity leaves the foreground; onResume only re-applies the
     * screen lock and does not resume playback.
     */
    @Override
    protected void onPause() {
        super.onPause();

        Log2345.printfLog(TAG, "onPause");
        if (videoPlayer != null) {
            videoPlayer.pauseVideoPlayer();
        }
    }

    /**
     * Records completion and resets the player's lock state, which onBackPressed checks before
     * leaving.
     */
    public void onPlayerCompletion() {
        playCompleted = true;
        if (videoPlayer != null) {
            videoPlayer.resetLockState();
        }
    }

    /**
     * A network change from NetBroadcastReceiver: the type is kept for removeNetError, and losing
     * the network while a network address plays pauses it behind the error view.
     */
    @Override
    public void onNetChange(Message msg) {
        // msg.obj is read as a NetworkInfo; any other object, or an unavailable network, counts as
        // no network (INVALID_STATE).
        NetworkInfo info = msg.obj instanceof NetworkInfo ? (NetworkInfo) msg.obj : null;
        networkState = info != null && info.isAvailable() ? info.getType() : INVALID_STATE;
        // Local files keep playing; only a network item is paused and covered by the error view.
        if (networkState == INVALID_STATE && mPlayList != null && !mPlayList.isLocalFile()) {
            if (videoPlayer != null) {
                videoPlayer.pauseVideoPlayer();
            }
            showNetError();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB) @Override
    protected void onRestart() {
        super.onRestart();

        Log.i(TAG, "onRestart");
        if (restarted) {
            restarted = false;
        }
    }

    /**
     * Locks the screen again when the player was locked before the activity was paused.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Log2345.printfLog(TAG, "onResume");
        if (videoPlayer != null && videoPlayer.isLockCurScreen()) {
            videoPlayer.lockScreen();
        }
    }

    /**
     * Stores the seek progress as the current item's offset, which a status-1 broadcast sends as
     * playpos.
     */
    @Override
    public void onSeekChange(int progress) {
        if (mPlayList != null) {
            if (mPlayList.getCurrentItem() != null) {
                mPlayList.getCurrentItem().setOffset(progress);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Listens for connectivity changes, system dialogs closing, volume changes, screen off and
     * headset plug, but SystemEventReceiver acts only on the first two.
     */
    public void registerReciver() {
        systemEventReceiver = new SystemEventReceiver(this);
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("android.intent.action.HEADSET_PLUG");
        registerReceiver(systemEventReceiver, intentFilter);
    }

    /**
     * Keeps the error view while networkState is INVALID_STATE for a network item and shows a
     * toast instead, at most one per 2000 ms. For example, taps at 0 ms and 1500 ms give one
     * toast, and a tap at 2600 ms gives another. Otherwise it detaches the view if one is present.
     * mPlayList must be non-null whenever networkState is INVALID_STATE.
     */
    public void removeNetError() {
        if ((networkState == INVALID_STATE) && !mPlayList.isLocalFile()) {
            if (System.currentTimeMillis() - lastToastTime > 2000) {
                Toast.makeText(getApplicationContext(), R.string.net_unable_toast, Toast.LENGTH_SHORT).show();
                lastToastTime = System.currentTimeMillis();
            }
            return;
        }
        if (netErrorView != null) {
            ViewGroup parent = (ViewGroup) getWindow().getDecorView();
            parent.removeView(netErrorView);
            netErrorView = null;
        }
    }

    /**
     * Sends nothing for a null item or one with an empty cache path. Each sent intent carries
     * weburl, title, videotype (taken from getSeekPosition), playbacktype and logType. Status 0
     * adds playpos and videoindex as 0; status 1 adds the item's offset, priority and buffer size
     * as playpos, videoindex and duration; status 2 adds playError as errorDesc.
     */
    public void sendPlaybackBroadCast(MediaItem mi, int status, int logType) {
        if (mi != null && ! TextUtils.isEmpty(mi.getCachePath())) {
            playbackIntent = new Intent("com.norrario.player.PLAYBACKACTION");
            playbackIntent.putExtra("weburl", mi.getCachePath());
            playbackIntent.putExtra("title", mi.getTitle());
            playbackIntent.putExtra("videotype", mi.getSeekPosition());
            playbackIntent.putExtra("playbacktype", status);
            playbackIntent.putExtra("logType", logType);
            if (0 == status) {
                playbackIntent.putExtra("playpos", 0);
                playbackIntent.putExtra("videoindex", 0);
            } else if (1 == status) {
                playbackIntent.putExtra("playpos", mi.getOffset());
                playbackIntent.putExtra("videoindex", mi.getPriority());
                playbackIntent.putExtra("duration", mi.getBufferSize());
            } else if (2 == status) {
                playbackIntent.putExtra("errorDesc", playError);
            }
            Log2345.printfLog("sendPlaybackBroadCast : " + "com.norrario.player.PLAYBACKACTION"
                              + " - weburl : " + mi.getCachePath() + " play stutas : " + status + " log : " + logType);
            // setPackage limits delivery to receivers inside this app's package.
            playbackIntent.setPackage(getPackageName());
            sendBroadcast(playbackIntent);
        }

    }

    /**
     * Moves the playlist to the tier's type with toAbsolutePosition and calls setPlaying(true)
     * when the tier has more than one address. It appends one MediaItem per non-null address,
     * carrying the web url, the quality code, and the address's length and type. It does nothing
     * when the tier or the playlist is null.
     */
    protected void setPlayMediaForWeb(String title, String mUrlVideo, int videoShowType, VideoTypeBO mVideoTypeBO) {
        Log2345.printfLog("setPlayMediaForWeb");
        if (mVideoTypeBO != null && mPlayList != null) {
            mPlayList.toAbsolutePosition(mVideoTypeBO.getType());

            if (mVideoTypeBO.getVideoAdrs() != null) {
                if (mVideoTypeBO.getVideoAdrs().size() > 1) {
                    mPlayList.setPlaying(true);
                }

                for(VideoItemBO mVideoItemBO : mVideoTypeBO.getVideoAdrs()) {
                    if (null != mVideoItemBO) {
                        mPlayList.addItem(new MediaItem(title, mVideoItemBO.getUrl(), mUrlVideo, videoShowType,
                                                        mVideoItemBO.getLenght(), mVideoItemBO.getType()));
                    }
                    // Logs after every address, including null ones that were skipped.
                    Log2345.printfLog("setPlayMediaForWeb media info " + mPlayList.getCurrentUrl());
                }
            }
        }
    }

    public void setStatisticsInterface(IStatisticsInterface statisticsInterface) {
        this.statisticsInterface = statisticsInterface;
    }

    /**
     * Inflates the error view on first use and wires its retry text to onClick. Before adding the
     * view to the decor view, it detaches it from any current parent, because a view can have only
     * one parent and addView throws otherwise. Repeated calls therefore leave one copy on screen.
     */
    public void showNetError() {
        if (null == this.netErrorView) {
            this.netErrorView = getLayoutInflater().inflate(R.layout.net_error, null);

            this.netErrorAgainView = (TextView) this.netErrorView.findViewById(R.id.net_error_again);
            this.netErrorAgainView.setOnClickListener(this);
        }

        if (this.netErrorView.getParent() != null) {
            ((ViewGroup) this.netErrorView.getParent()).removeView(this.netErrorView);
        }

        ViewGroup parent = (ViewGroup) getWindow().getDecorView();
        parent.addView(this.netErrorView);
    }

    /**
     * Returns false for a missing or empty playlist. Otherwise it plays from the configured start
     * index when that index is not 0, or from the beginning, and returns true.
     */
    public boolean startPlayMediaList() {
        // mPlayList中设置了startIndex, 且不为0, 调用playFromStartIndex;
        if (this.mPlayList != null && this.mPlayList.getItemCount() >= 1) {
            if (0 != this.mPlayList.getStartIndex()) {
                this.mPlayList.playFromStartIndex();
            } else {
                this.mPlayList.startPlay();
            }

            return true;
        }

        return false;
    }

    /**
     * Created in initServices and registered with the TelephonyManager for call-state changes;
     * onDestroy stops it with LISTEN_NONE.
     */
    CallStateListener phoneStateListener;

    /**
     * Resolves the content URI to a file path when FileUtils can and adds it like a file item.
     * Otherwise it opens the URI read-only and adds an item built from the file descriptor, named
     * by FileUtils. An exception while opening is printed, and no item is added.
     */
    private void playContentUri(Uri videoUri) {
        String mediaPath = FileUtils.getFilePathFromContentUri(videoUri, getContentResolver());
        if (!TextUtils.isEmpty(mediaPath)) {
            File tmp = new File(mediaPath);
            String fileName = tmp.getName();
            Uri filePath = Uri.parse(Uri.decode(mediaPath));

            mPlayList.addItem(new MediaItem(fileName, filePath.toString()));
        } else {

            // play_from_media_store
            ContentResolver cr = getContentResolver();
            if (null != cr) {
                try {
                    ParcelFileDescriptor fdStream = cr.openFileDescriptor(videoUri, "r");
                    if (null != fdStream) {
                        FileDescriptor fd = fdStream.getFileDescriptor();
                        mediaPath = FileUtils.getFileNameFromContentUri(videoUri, getContentResolver());
                        mPlayList.addItem(new MediaItem(fd, mediaPath));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    // 新建class CallStateListener用以实现电话监听
    public static class CallStateListener extends PhoneStateListener {

        /**
         * Weak, so the listener held by the TelephonyManager does not keep a destroyed activity
         * reachable.
         */
        private WeakReference<PlayerBaseActivity> activityRef;

        /**
         * Only a ringing call has an effect: it pauses the player if the activity and its player
         * still exist. The off-hook and idle states change nothing.
         */
        @Override
        public void onCallStateChanged(int state, String arg1) {
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK: {

                    if (null != activityRef.get()) {
                        PlayerBaseActivity baseActivity = activityRef.get();

                    }
                }
                break;
                case TelephonyManager.CALL_STATE_RINGING: {

                    if (null != activityRef && null != activityRef.get()) {
                        PlayerBaseActivity baseActivity = activityRef.get();
                        if (null != baseActivity && null != baseActivity.videoPlayer) {
                            baseActivity.videoPlayer.pauseVideoPlayer();
                        }
                    }

                }
                break;
                case TelephonyManager.CALL_STATE_IDLE: {

                }
                break;
            }
        }

        public CallStateListener(PlayerBaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

    }

    /**
     * 监听系统事件
     */
    static class SystemEventReceiver extends BroadcastReceiver {

        private static final String LOG_TAG_FORMAT = "HomeReceiver - %s";

        /**
         * Extra on the CLOSE_SYSTEM_DIALOGS broadcast that holds the reason string compared below.
         */
        private static final String EXTRA_REASON = "reason";

        private static final String REASON_RECENT_APPS = "recentapps";

        private static final String REASON_HOME_KEY = "homekey";

        private static final String REASON_LOCK = "lock";

        private static final String REASON_ASSIST = "assist";

        /**
         * Weak for the same reason as in CallStateListener; onReceive checks it before use.
         */
        private WeakReference<PlayerBaseActivity> activityRef;

        private ConnectivityManager connectivityManager;

        /**
         * Kept across broadcasts, so if getActiveNetworkInfo throws, the previous broadcast's
         * value is used.
         */
        private NetworkInfo networkInfo;

        public SystemEventReceiver(PlayerBaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Does nothing unless the activity, its player and its playlist all still exist. On a
         * connectivity change to an available non-Wi-Fi network, it pauses the player and shows
         * the mobile-data dialog for an http url; Wi-Fi only logs. The home-key reason pauses the
         * player, while the recent apps, lock and assist reasons only log.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (activityRef != null && activityRef.get() != null) {
                StandardGSYVideoPlayer videoPlayer = activityRef.get().videoPlayer;
                Playlist mPlayList = activityRef.get().mPlayList;
                if (videoPlayer != null && mPlayList != null) {
                    // wifi、移动网络的变化
                    if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                        connectivityManager = (ConnectivityManager) CompatBrowser.getApplication()
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                        if (null != connectivityManager) {
                            try {
                                networkInfo = connectivityManager.getActiveNetworkInfo();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // When no network is available, this receiver does nothing.
                        if (null != networkInfo && networkInfo.isAvailable()) {
                            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                                Log2345.printfLog("[NetBroadcastReceiver]current net type is wifi.");

                            } else {
                                videoPlayer.pauseVideoPlayer();
                                if (mPlayList != null && mPlayList.getItemCount() > 0) {
                                    if (mPlayList.getCurrentItem() != null && ! TextUtils.isEmpty(mPlayList.getCurrentItem().getUrl())) {
                                        String url = mPlayList.getCurrentItem().getUrl();
                                        // A url beginning with https also passes this prefix
                                        // check, while a local path such as /sdcard/a.mp4 does
                                        // not, so local playback is paused without the dialog.
                                        if (mPlayList.getCurrentItem() != null
                                                && url.startsWith("http")) {
                                            // 切换到移动网络时，弹窗提示
                                            if (videoPlayer != null) {
                                                videoPlayer.showMobileDialog();
                                            }
                                        }
                                    }
                                }

                            }

                        }
                    }// 短按Home键 "android.intent.action.CLOSE_SYSTEM_DIALOGS"
                    else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                        String reason = intent.getStringExtra(EXTRA_REASON);
                        Log.i(LOG_TAG_FORMAT, "reason: " + reason);

                        if (REASON_HOME_KEY.equals(reason)) {
                            Log.i(LOG_TAG_FORMAT, REASON_HOME_KEY);

                            videoPlayer.pauseVideoPlayer();
                        } else if (REASON_RECENT_APPS.equals(reason)) {
                            Log.i(LOG_TAG_FORMAT, "long press home key or activity switch");
                        } else if (REASON_LOCK.equals(reason)) {
                            Log.i(LOG_TAG_FORMAT, REASON_LOCK);

                        } else if (REASON_ASSIST.equals(reason)) {
                            Log.i(LOG_TAG_FORMAT, REASON_ASSIST);
                        }
                    }
                }
            }
        }
    }

}
