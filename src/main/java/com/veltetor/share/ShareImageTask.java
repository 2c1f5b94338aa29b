/*
 * Chooses how an image is shared as soon as the task is constructed. With no platform or a system
 * platform, it runs the inherited task on the url. Otherwise it builds a share SDK action for that
 * platform with the image and reports start and error to the optional callback; success and cancel
 * are not reported.
 */
package com.veltetor.share;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Shares the image at imageUrl, starting at construction: to the system chooser as the page's
 * "share image" does ({@link com.veltetor.common.ShareImageTask}), or to a platform through the
 * share SDK, which reports to the callback.
 */
public class ShareImageTask extends com.veltetor.common.ShareImageTask {

    public ShareImageTask(Activity activity, String imageUrl, String sharePlatform, final ShareCallback callback) {
        super(activity);
        // An empty platform string is handled like one that ShareUtils recognises as a system
        // platform.
        if (TextUtils.isEmpty(sharePlatform) || ShareUtils.isSystemPlatform(sharePlatform)) {
            execute(imageUrl);
            return;
        }
        new ShareAction(activity)
                .setPlatform(ShareUtils.toShareMedia(sharePlatform))
                .withMedia(new UMImage(activity, imageUrl))
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        if (callback != null) {
                            callback.shareStart();
                        }
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        if (callback != null) {
                            // The reason is the throwable's message, or null when the SDK passes
                            // no throwable.
                            callback.shareFailed(t != null ? t.getMessage() : null);
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                    }
                })
                .share();
    }
}
