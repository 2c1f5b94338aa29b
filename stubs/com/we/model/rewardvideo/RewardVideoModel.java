// Stand-in for the "we" ad SDK (com.we.model.rewardvideo.RewardVideoModel), not on Maven Central.
// Keeps the registered listeners; no reward video is ever played, so none is called.
package com.we.model.rewardvideo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RewardVideoModel {
    private static final List<IRewardVideoListener> LISTENERS = new CopyOnWriteArrayList<IRewardVideoListener>();

    public static void registerRewardVideoListener(IRewardVideoListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unregisterRewardVideoListener(IRewardVideoListener listener) {
        LISTENERS.remove(listener);
    }
}
