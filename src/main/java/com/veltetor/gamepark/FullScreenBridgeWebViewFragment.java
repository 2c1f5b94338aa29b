/*
 * Full-screen variant of the bridged web page fragment that hides the title bar, shows at most one
 * floating back button chosen by a style number, and forwards reward-video ad events to the page's
 * JavaScript. A listener is registered with RewardVideoModel in onCreate and removed in onDestroy,
 * so events reach the page only while the fragment exists. Each event becomes a JSON message sent
 * through the webView handler call. newInstance packs URL, title and back style into the
 * arguments, and readArguments pulls the style back out.
 */
package com.veltetor.gamepark;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.we.model.rewardvideo.IRewardVideoListener;
import com.we.model.rewardvideo.RewardVideoModel;

import org.json.JSONObject;

/**
 * 全屏h5中间页扩展
 */

public class FullScreenBridgeWebViewFragment extends BridgeWebViewFragment {
    /**
     * Back button style taken from the arguments: 1 shows the left button, 2 the right one, and
     * any other value (default 0) shows neither.
     */
    protected int backStyle;

    /**
     * Builds a payload such as {"code":200,"status":"onAdClose"} and sends it to the JS handler
     * notifyRewardVideoStatus. An empty status or a JSON failure leaves result empty, so nothing
     * is sent.
     */
    private void sendRewardVideoStatus(String liveStatus) {
        if (TextUtils.isEmpty(liveStatus)) {
            return;
        }
        JSONObject data = null;
        String result = "";
        try {
            data = new JSONObject();
            data.put("code", 200);
            data.put("status", liveStatus);

            result = data.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(result)) {
            webView.callJsHandler("notifyRewardVideoStatus", result);
        }
    }

    /**
     * Kept in a field so that unregisterRewardListener removes the same instance that was
     * registered.
     */
    private IRewardVideoListener rewardVideoListener;

    private void registerRewardListener(){
        rewardVideoListener = new IRewardVideoListener() {
            @Override
            public void onAdClick() {
                sendRewardVideoStatus("onAdClick");
            }

            @Override
            public void onAdClose() {
                sendRewardVideoStatus("onAdClose");
            }

            @Override
            public void onAdFail() {
                sendRewardVideoStatus("onAdFail");
            }

            @Override
            public void onAdSuccess() {
                sendRewardVideoStatus("onAdSuccess");
            }

            @Override
            public void onSkipVideo() {
                sendRewardVideoStatus("onSkipVideo");
            }

            @Override
            public void onVideoAdFinish() {
                sendRewardVideoStatus("onVideoAdFinish");
            }

            @Override
            public void onVideoAdStartPlay() {
                sendRewardVideoStatus("onVideoAdStartPlay");
            }
        };
        RewardVideoModel.registerRewardVideoListener(rewardVideoListener);
    }

    private void unregisterRewardListener(){
        RewardVideoModel.unregisterRewardVideoListener(rewardVideoListener);
    }
    @Override
    protected void updateBackButtons() {
        mTitleLayout.setVisibility(View.GONE);
        if (backStyle == 1) {
            mFullscreenLeftBack.setVisibility(View.VISIBLE);
            mFullscreenRigthBack.setVisibility(View.GONE);
        } else if (backStyle == 2) {
            mFullscreenLeftBack.setVisibility(View.GONE);
            mFullscreenRigthBack.setVisibility(View.VISIBLE);
        } else {
            mFullscreenLeftBack.setVisibility(View.GONE);
            mFullscreenRigthBack.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerRewardListener();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterRewardListener();
    }

    /**
     * Example: newInstance(url, "", 2) yields a fragment whose readArguments sets backStyle to 2,
     * so updateBackButtons shows only the right back button.
     */
    public static FullScreenBridgeWebViewFragment newInstance(String url, String title, int backStyle) {
        Bundle args = new Bundle();
        args.putString("key_url", url);
        args.putString("h5live_title", title);
        args.putInt("key_backstyle", backStyle);
        FullScreenBridgeWebViewFragment fragment = new FullScreenBridgeWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void readArguments(Bundle args) {
        if (null != args) {
            backStyle = args.getInt("key_backstyle", 0);
        }
    }
}
