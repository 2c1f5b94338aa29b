/*
 * Exposes methods that page JavaScript calls through a WebView bridge to load script modules, open
 * the native video player and report script errors. Those calls arrive off the main thread, so
 * each one only posts a message to a handler bound to the main looper. The handler then runs
 * scripts in the WebView, reports errors or starts the player activity. The context and WebView
 * given to the constructor are shared by both sides, and a timestamp throttles player requests.
 */
package com.veltetor.videosupport;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.veltetor.BrowserActivity;
import com.veltetor.INoProGuard;
import com.veltetor.R;
import com.veltetor.utils.AppLogger;
import com.veltetor.utils.NetworkUtil;
import com.veltetor.videosupport.model.VideoHistoryItem;
import com.veltetor.videosupport.model.VideoModelParser;
import com.veltetor.widget.CustomToast;
import com.norrario.player.model.VideoItemBO;
import com.norrario.player.model.VideoModel;
import com.norrario.player.model.VideoTypeBO;

/**
 * 视频相关的js bridge
 * <p/>
 */
public class VideoBridge implements INoProGuard {
    private static String TAG = "VideoSupport";
    public static final String videoBridgeName = "videobridge";
    private Context mContext;
    private WebView mWebView;
    /**
     * Time of the last accepted player request, in epoch milliseconds. The initial 0 lets the
     * first request through.
     */
    private long lastClickTime = 0;
    /**
     * Message codes that choose a branch in VideoHandler.handleMessage.
     */
    private static final int HANLE_VIDEO_JS_ERROR = 9;
    private static final int HANLE_VIDEO_PLAY_ERROR = 10;
    private static final int HANDLE_VIDEO_SCOPE_JS = 11;
    private static final int HANDLE_MAIN_JS = 12;
    private static final int HANLE_VIDEO_OPEN_PLAYER = 13;

    /**
     * Bound to the main looper so that WebView and UI work posted from bridge threads runs on the
     * main thread.
     */
    private VideoHandler mVideoHandler = new VideoHandler(Looper.getMainLooper());

    public VideoBridge(Context context, WebView webView) {
        this.mContext = context;
        this.mWebView = webView;
    }


    /**
     * 按模块名向页面注入对应的js
     */
    @JavascriptInterface
    public void loadMoudlejs(String moudleName) {
        // A null or empty name is ignored, and the page gets no reply.
        if (!TextUtils.isEmpty(moudleName)) {
            AppLogger.debug(TAG, "VideoBridge - loadMoudlejs : " + moudleName);
            Message msg = new Message();
            msg.obj = moudleName;
            // The main module name gets its own loader; every other name is handled as a scoped
            // module.
            if (TextUtils.equals(moudleName, VideoJsLoader.getMainModuleName(mContext))) {
                msg.what = HANDLE_MAIN_JS;
            } else {
                msg.what = HANDLE_VIDEO_SCOPE_JS;
            }
            mVideoHandler.sendMessage(msg);
        }
    }


    /**
     * 打开原生视频播放器
     */
    @JavascriptInterface
    public void openPlayVideo(String videodata) {
        // Throttling comes before any parsing, so a throttled call neither opens the player nor
        // reports an error.
        if (isFastDoubleClick()) {
            return;
        }
        // The text "null" is rejected like an empty string and reported as an empty json.
        if (!TextUtils.isEmpty(videodata) && !"null".equals(videodata)) {
            AppLogger.debug(TAG, "openPlayVideo : " + videodata);
            VideoModel videoModel = VideoModelParser.parse(videodata);
            // A model is usable only when at least one quality level has a first item with a
            // non-empty url.
            if (isGetVideoUrl(videoModel)) {
                if (mContext != null) {
                    // Builds a history record from the url, the resolved type and the saved play
                    // position, and passes it to loadHistory. It then copies the record's history
                    // type and current time into the model before posting it.
                    int histroy_video_type = VideoHelper.resolveVideoType(videoModel.getTypeInfo());
                    int video_histroy_currenttime = VideoHelper.getPlayPosition(videoModel, mContext);
                    VideoHistoryItem item = new VideoHistoryItem(videoModel.getUrl(), 0, 0, histroy_video_type, video_histroy_currenttime, 0);
                    VideoHelper.loadHistory(mContext, item);
                    videoModel.setHistoryType(item.getHistoryType());
                    videoModel.setCurrentTime(item.getCurrentTime());
                    // Starting the activity is left to the handler, which checks the network
                    // first.
                    Message msg = mVideoHandler.obtainMessage(HANLE_VIDEO_OPEN_PLAYER, videoModel);
                    mVideoHandler.sendMessage(msg);
                } else {
                    Message msg = mVideoHandler.obtainMessage(HANLE_VIDEO_PLAY_ERROR, "context losed");
                    mVideoHandler.sendMessage(msg);
                }

            } else {
                Message msg = mVideoHandler.obtainMessage(HANLE_VIDEO_PLAY_ERROR, "video model is Invalide");
                mVideoHandler.sendMessage(msg);
            }

        } else {
            Message msg = mVideoHandler.obtainMessage(HANLE_VIDEO_PLAY_ERROR, "the video json is empty");
            mVideoHandler.sendMessage(msg);
        }
    }

    /**
     * JS处理失败时回调，通知页面播放出错
     */
    @JavascriptInterface
    public void onJSError(String error) {
        Message msg = mVideoHandler.obtainMessage(HANLE_VIDEO_JS_ERROR, error);
        mVideoHandler.sendMessage(msg);
    }

    /*
     * 是否可以通过js获取到了视频地址
     */
    private boolean isGetVideoUrl(VideoModel videoModel) {
        boolean flag = false;
        if (videoModel != null) {
            // Standard, high and super are checked in that order, and the first one that has a url
            // settles the result.
            if (isVideoUrlNotEmpty(videoModel.getStandardType()) || isVideoUrlNotEmpty(videoModel.getHighType()) || isVideoUrlNotEmpty(videoModel.getSuperType())) {
                flag = true;
            }
        }
        return flag;
    }

    private boolean isVideoUrlNotEmpty(VideoTypeBO videoTypeBO) {
        boolean flag = false;
        if (videoTypeBO != null) {
            // Only the first item counts: a list whose first item has no url fails even if later
            // items have urls.
            if (videoTypeBO.getItems().size() > 0) {
                VideoItemBO videoItemBO = (VideoItemBO) videoTypeBO.getItems().get(0);
                if (!TextUtils.isEmpty(videoItemBO.getUrl())) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Returns true for a call that comes within 5000 ms after the last accepted one. A rejected
     * call does not refresh the timestamp. Example: with calls at T, T+3000 and T+6000 ms, the
     * second is blocked and the third passes. A clock that goes backward gives a difference of
     * zero or less, and the call is let through.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 5000) {
            return true;
        }
        lastClickTime = System.currentTimeMillis();
        return false;
    }


    /**
     * NEW_TASK lets startActivity run from any context. The whole model travels under the extra
     * key "VideoModel". Once the player has started, the context is treated as a BrowserActivity
     * and marked as playing video.
     */
    private void openVideoPlayer(VideoModel videoModel) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(mContext, VideoPlayerForBrowserActivity.class);
        intent.putExtra("VideoModel", videoModel);
        mContext.startActivity(intent);
        ((BrowserActivity) mContext).setVideoPlay(true);
    }

    class VideoHandler extends Handler {

        public VideoHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_MAIN_JS:
                    if (mContext != null && mWebView != null) {
                        String mainJs = VideoJsLoader.loadMainJs(mContext);
                        if (!TextUtils.isEmpty(mainJs)) {
                            // Loading a javascript: url runs the script in the current page. An
                            // empty script is skipped without any notice.
                            mWebView.loadUrl("javascript:" + mainJs);
                        }

                    }
                    break;
                case HANLE_VIDEO_JS_ERROR:
                    if (mWebView != null) {
                        // Script errors only call the page's playError handler and send no report.
                        mWebView.loadUrl("javascript:_g_common_js.playError();");
                    }
                    break;

                case HANLE_VIDEO_PLAY_ERROR:
                    // Play errors are reported with code 2 and the HTML-escaped reason, and then
                    // playError is called. Without a context, only the page is told.
                    if (mWebView != null) {
                        if (mContext != null) {
                            String url = VideoHelper.resolvePageUrl(mContext, mWebView.getUrl());
                            String message = null;
                            if (msg.obj != null) {
                                message = TextUtils.htmlEncode(msg.obj.toString());
                            }
                            VideoErrorReporter.report(mWebView, mContext, url, 2, message);
                        }

                        mWebView.loadUrl("javascript:_g_common_js.playError();");
                    }
                    break;
                case HANDLE_VIDEO_SCOPE_JS:
                    String moudleName = (String) msg.obj;
                    if (mContext != null && mWebView != null) {
                        String moudleJs = VideoJsLoader.loadModuleJs(mContext, moudleName);
                        if (!TextUtils.isEmpty(moudleJs)) {
                            // An exception while loading is treated like an empty script: both
                            // cases go to onModuleJsLoadFailed.
                            try {
                                if (mWebView != null) {
                                    mWebView.loadUrl("javascript:" + moudleJs);
                                    AppLogger.debug(TAG, "load moudle Js - " + moudleName);
                                }
                            } catch (Exception e) {
                                AppLogger.error(TAG, "load moudle Js exception");
                                VideoHelper.onModuleJsLoadFailed(mWebView, moudleName);
                            }
                        } else {
                            VideoHelper.onModuleJsLoadFailed(mWebView, moudleName);
                        }
                    }
                    break;
                case HANLE_VIDEO_OPEN_PLAYER:
                    if (msg.obj instanceof VideoModel) {
                        VideoModel videoModel = (VideoModel) msg.obj;
                        // With no network, a toast is shown and the model is dropped; the page is
                        // not told.
                        if (!NetworkUtil.isNetworkAvailable(false)) {
                            CustomToast.show(mContext, R.string.base_net_error);
                        } else {
                            openVideoPlayer(videoModel);
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    }
}
