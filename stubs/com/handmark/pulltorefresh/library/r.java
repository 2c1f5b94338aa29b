// Stand-in for the customized Android-PullToRefresh library (handmark): obfuscated name "r" under
// which part of the browser refers to PullToRefreshBase.State; the same constants.
package com.handmark.pulltorefresh.library;

public interface r {
    PullToRefreshBase.State RESET = PullToRefreshBase.State.RESET;
    PullToRefreshBase.State PULL_TO_REFRESH = PullToRefreshBase.State.PULL_TO_REFRESH;
    PullToRefreshBase.State RELEASE_TO_REFRESH = PullToRefreshBase.State.RELEASE_TO_REFRESH;
    PullToRefreshBase.State REFRESHING = PullToRefreshBase.State.REFRESHING;
    PullToRefreshBase.State MANUAL_REFRESHING = PullToRefreshBase.State.MANUAL_REFRESHING;
}
