// Stand-in for the ByteDance content SDK (com.bytedance.sdk.dp.IDPGridListener), not on Maven Central.
package com.bytedance.sdk.dp;

import java.util.Map;

public abstract class IDPGridListener {
    public void onDPRefreshFinish() {
    }

    public void onDPGridItemClick(Map<String, Object> data) {
    }
}
