// Stand-in for the ByteDance content SDK (com.bytedance.sdk.dp.IDPDrawListener), not on Maven Central.
package com.bytedance.sdk.dp;

import java.util.Map;

public abstract class IDPDrawListener {
    public void onDPRefreshFinish() {
    }

    public void onDPClose() {
    }

    public void onDPPageChange(int position) {
    }

    public void onDPVideoPlay(Map<String, Object> data) {
    }

    public void onDPVideoOver(Map<String, Object> data) {
    }

    public void onDPVideoCompletion(Map<String, Object> data) {
    }
}
