/*
 * Screen that plays a video opened from the browser, built on the player activity it extends. On
 * creation it turns off the listeners of the shared VisibleObserver and sends one tracking event.
 * Resume and pause are reported to UmengReporter, and the time between them is logged in whole
 * seconds. Leaving the foreground pauses the inherited player, and the end of playback closes the
 * screen.
 */
package com.veltetor.videosupport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.statistics.UmengReporter;
import com.veltetor.base.util.LogUtil;
import com.veltetor.utils.VisibleObserver;
import com.shuyu.gsyvideoplayer.video.GSYVideoPlayer;
import com.norrario.player.ui.VideoPlayerActivity;

public class VideoPlayerForBrowserActivity extends VideoPlayerActivity {

    private Context activityContext;

    /**
     * Set on each resume and read on pause; e.g. a resume at 10,000 ms and a pause at 75,500 ms
     * logs 65, since the long division truncates.
     */
    long resumeTimestamp = 0;
    @Override
    public void initPlayUrlForWeb(Context context, Intent intent) {
        super.initPlayUrlForWeb(context, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activityContext = this;
        VisibleObserver.getInstance().setListenersEnabled(false);
        TJUtils.trackEvent(new String[0]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengReporter.onPause(this);
        LogUtil.d("PlayerBaseActivity ", "onPause - play durtions : " + (System.currentTimeMillis() - resumeTimestamp)/1000);
        GSYVideoPlayer player = videoPlayer;
        if(player != null) {
            player.pauseVideoPlayer();
        }
    }

    @Override
    public void onPlayerCompletion(){
        super.onPlayerCompletion();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTimestamp = System.currentTimeMillis();
        UmengReporter.onResume(this);
    }
}
