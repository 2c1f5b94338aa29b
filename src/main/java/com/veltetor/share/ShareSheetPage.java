/*
 * Shows a share sheet for one image. Each platform button shares the bitmap through an Umeng
 * ShareAction, or the app icon on a background when the bitmap is null or recycled. The copy-link
 * button puts the URL on the clipboard, and the more button hands the file at imagePath to the
 * system share. Instances come only from ShareSheetBuilder, because the constructor is private.
 * Taps go through onClick, which drops repeated clicks, and platform shares reach shareToPlatform
 * through the doShare override.
 */
package com.veltetor.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.veltetor.R;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.utils.AppHelper;
import com.veltetor.utils.ClipboardUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

/**
 * @see ShareSheetBuilder
 */
public class ShareSheetPage extends AbsSharePage {
    /**
     * Path of the image file passed to FileShareUtil when the share_more button is tapped.
     */
    private final String imagePath;

    /**
     * Shares the image to one platform. It returns silently, without calling shareCallback, when
     * the activity reference is missing or cleared or the target app is not installed. Otherwise
     * it closes the dialog before the share starts.
     */
    private void shareToPlatform(SHARE_MEDIA share_media, final ShareCallback shareCallback) {
        if (activityRef == null) {
            return;
        }
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        if (!AppHelper.isShareAppInstalled(share_media)) {
            return;
        }
        dismissDialog();
        UMImage image;

        // A recycled bitmap is treated like a null one and falls back to the app icon. Whichever
        // source is chosen is used for both the image and its thumbnail.
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            image = new UMImage(CompatBrowser.getApplication(), shareBitmap);
            image.setThumb(new UMImage(CompatBrowser.getApplication(), shareBitmap));
        } else {
            image = new UMImage(CompatBrowser.getApplication(), withBackground(appIconBitmap));
            image.setThumb(new UMImage(CompatBrowser.getApplication(), withBackground(appIconBitmap)));
        }
        // Start is forwarded to shareCallback. Error reports through onShareFail and passes the
        // throwable's text, or "error" when it is null, to shareCallback. Cancel does nothing.
        ShareAction shareAction = new ShareAction(activity).setPlatform(share_media)
                .withMedia(image)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        if (shareCallback != null) {
                            shareCallback.shareStart();
                        }
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // recycleBitmap runs only on success; the error and cancel paths here do
                        // not call it.
                        onShareSuccess(share_media);
                        recycleBitmap();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        onShareFail(share_media);
                        if (shareCallback != null) {
                            shareCallback.shareFailed(throwable == null ? "error" : throwable.toString());
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                });
        shareAction.share();
    }

    @Override
    protected void doShare(SHARE_MEDIA share_media, ShareCallback shareCallback) {
        shareToPlatform(share_media, shareCallback);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps are dropped before any event is logged or any share is started.
        if (isRepeatClick())
            return;

        // Each platform button starts the share, then logs the generic "share" event plus a
        // platform-specific one. Copy, more, close and background taps end by closing the dialog
        // and return. ll_share_view returns without doing anything.
        switch (v.getId()) {
            case R.id.share_sina:
                share(SHARE_MEDIA.SINA);
                TJUtils.logEvent("share");
                TJUtils.logEvent("share_sina");
                break;
            case R.id.share_qq:
                share(SHARE_MEDIA.QQ);
                TJUtils.logEvent("share");
                TJUtils.logEvent("share_QQ");
                break;
            case R.id.share_qq_zone:
                share(SHARE_MEDIA.QZONE);
                TJUtils.logEvent("share");
                TJUtils.logEvent("share_qzone");
                break;
            case R.id.share_wechat:
                share(SHARE_MEDIA.WEIXIN);
                TJUtils.logEvent("share");
                TJUtils.logEvent("share_wechat");
                break;
            case R.id.share_wechat_circle:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                TJUtils.logEvent("share");
                TJUtils.logEvent("share_moments");
                break;
            // The URL is also stored under CLIPBOARD_URL_INTERNAL. This case returns without
            // calling share.
            case R.id.share_copy_link:
                TJUtils.logEvent("share");
                TJUtils.logEvent("share_copy");
                ClipboardUtil.copyToClipboard((Context) CompatBrowser.getApplication(), (CharSequence) shareUrl);
                PreferenceUtils.putString(CompatBrowser.getApplication(),
                        "CLIPBOARD_URL_INTERNAL", shareUrl);
                showCopySuccess();
                dismissDialog();
                return;
            case R.id.share_more:
                TJUtils.logEvent("share");
                TJUtils.logEvent("share_more");
                // This goes through the system file share rather than Umeng, so no ShareCallback
                // is involved.
                FileShareUtil.shareFile(new File(imagePath));
                dismissDialog();
                return;
            case R.id.share_close:
            case R.id.ll_share_bg:
                // Closes through the dialog field directly rather than through dismissDialog.
                if (dialog != null) {
                    dialog.dismiss();
                }
                return;
            case R.id.ll_share_view:
                return;
        }
    }

    private ShareSheetPage(Activity activity, ShareDialog dialog, String imagePath,
                           String title, String shareUrl, Bitmap bitmap, String shareSource) {
        // The arguments are reordered into the base class's order, and no WebView is passed for
        // this page.
        super(activity, dialog, shareSource, title, bitmap, shareUrl, null);
        this.imagePath = imagePath;
    }

    /**
     * Every field defaults to null, and build() passes them through unchecked. setImagePath,
     * setShareSource, setDialog and setBitmap are package-private, so only code in
     * com.veltetor.share can set them.
     */
    public static class ShareSheetBuilder {
        private Activity activity;
        private String imagePath;
        private String title;
        private String shareUrl;
        private String shareSource;
        private Bitmap bitmap;
        private ShareDialog dialog;

        public ShareSheetBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        ShareSheetBuilder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public ShareSheetBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        ShareSheetBuilder setShareSource(String shareSource) {
            this.shareSource = shareSource;
            return this;
        }

        ShareSheetBuilder setDialog(ShareDialog dialog) {
            this.dialog = dialog;
            return this;
        }

        public ShareSheetBuilder setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
            return this;
        }

        ShareSheetBuilder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        /**
         * Each call makes a new page from the builder's current values, so one builder can produce
         * several pages.
         */
        public AbsSharePage build() {
            return new ShareSheetPage(activity, dialog, imagePath, title, shareUrl, bitmap,
                    shareSource);
        }
    }
}
