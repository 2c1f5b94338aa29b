package com.veltetor.planetsdk;

/**
 * Work for the planet SDK that waits until the SDK is ready; created lazily by
 * {@link PlanetSDKHelper}.
 */
class PendingTaskQueue {

    PendingTaskQueue() {
    }
}
