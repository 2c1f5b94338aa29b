// Stand-in for the "we" ad SDK (com.we.model.rewardvideo.IRewardVideoListener), not on Maven Central.
package com.we.model.rewardvideo;

public interface IRewardVideoListener {
    void onAdSuccess();

    void onAdFail();

    void onAdClick();

    void onAdClose();

    void onSkipVideo();

    void onVideoAdStartPlay();

    void onVideoAdFinish();
}
