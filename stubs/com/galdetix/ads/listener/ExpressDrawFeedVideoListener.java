// Stand-in for the galdetix ads SDK (com.galdetix.ads.listener.ExpressDrawFeedVideoListener), not on Maven Central.
package com.galdetix.ads.listener;

public interface ExpressDrawFeedVideoListener {
    void onVideoLoadSuccess();

    void onVideoLoadFail(int errorCode, int extra);

    void onVideoAdStartPlay();

    void onVideoAdPaused();

    void onVideoAdContinuePlay();

    void onProgressUpdate(long current, long duration);

    void onVideoComplete();

    void onClickRetry();
}
