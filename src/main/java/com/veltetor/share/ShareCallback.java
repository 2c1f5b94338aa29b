/*
 * Callback a share reports to; ShareImageTask calls it from the share SDK's start and error
 * events.
 */
package com.veltetor.share;

/**
 * Told how a share to a platform goes: shareStart once the platform's share is under way,
 * shareFailed with the reason when it cannot be done.
 */
public interface ShareCallback {
    void shareStart();

    void shareFailed(String reason);
}
