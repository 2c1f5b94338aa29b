/*
 * Loads the page's icon on a background thread and stores both the bitmap and a UMImage made from
 * it on the shared WebSharePage. It then hands control back to the activity's UI thread, where
 * ShareImageUiTask finishes the link share. When the load returns null, the image is the app icon
 * drawn on a background instead.
 */
package com.veltetor.share;

import com.veltetor.base.util.ImageLoadUtil;
import com.veltetor.compats.CompatBrowser;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

class ShareImageThread extends Thread {
    final WebSharePage webSharePage;
    final SHARE_MEDIA media;
    final ShareCallback callback;

    ShareImageThread(WebSharePage webSharePage, SHARE_MEDIA media, ShareCallback callback) {
        this.webSharePage = webSharePage;
        this.media = media;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // This is a synchronous load. The result is also kept in shareBitmap, which
            // prepareAndShare reuses on later shares while it is not recycled.
            webSharePage.shareBitmap = ImageLoadUtil.getInstance(CompatBrowser
                    .getApplication()).loadBitmapSync(webSharePage.iconUrl);
            if (webSharePage.shareBitmap == null) {
                webSharePage.shareImage = new UMImage(CompatBrowser
                        .getApplication(), webSharePage.withBackground(webSharePage.appIconBitmap));
            } else {
                webSharePage.shareImage = new UMImage(CompatBrowser
                        .getApplication(), webSharePage.shareBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After a failed load, the captured page image is used and the share still goes on to
            // the UI thread below.
            webSharePage.captureWebImage();
        }
        // If the activity is gone or finishing, nothing is posted, so neither shareWebLink nor the
        // callback runs.
        if (webSharePage.activityRef == null || webSharePage.activityRef.get() == null || webSharePage.activityRef.get().isFinishing()) {
            return;
        }
        webSharePage.activityRef.get().runOnUiThread(new ShareImageUiTask(this));
    }
}
