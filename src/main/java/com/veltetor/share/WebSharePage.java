/*
 * Shares a web link, with a title, source text and thumbnail, to a social platform through Umeng,
 * and also offers copy-link and the system share sheet. A tap goes through onClick and handleClick
 * to share, and platform shares arrive at prepareAndShare via doShare. prepareAndShare picks the
 * thumbnail: the app icon, an existing bitmap, an icon loaded by ShareImageThread, or a captured
 * page image. The thread writes shareBitmap and shareImage back on this page, and shareWebLink
 * then builds the UMWeb and starts the share on the UI thread. The listener hears start and every
 * outcome; the ShareCallback hears start and failures.
 */
package com.veltetor.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.veltetor.R;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.utils.AppHelper;
import com.veltetor.utils.BuildFlavor;
import com.veltetor.utils.ClipboardUtil;
import com.veltetor.videosupport.VideoShareListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * @see WebSharePageBuilder
 */
public class WebSharePage extends AbsSharePage {

    /**
     * Remote icon URL. When it is set and no bitmap is ready, prepareAndShare loads it on a
     * ShareImageThread.
     */
    final String iconUrl;

    /**
     * Package-private, so outside code builds pages through WebSharePageBuilder. A null bitmap
     * goes to the base class, so the thumbnail is chosen later in prepareAndShare.
     */
    WebSharePage(Activity activity,
                 ShareDialog dialog, String shareSource,
                 String shareTitle,
                 String shareUrl, WebView webView, String iconUrl) {
        super(activity, dialog, shareSource, shareTitle, null, shareUrl, webView);
        this.iconUrl = iconUrl;
        this.shareUrl = shareUrl;
    }

    /**
     * Optional. Every use is null-checked, so a page without a listener behaves the same apart
     * from the notifications.
     */
    private VideoShareListener listener;

    /**
     * Chooses the thumbnail, checking cases in this order. A shareUrl equal to basePath, the
     * builder default, uses the app icon. A live shareBitmap is reused. A missing or finishing
     * activity uses the app icon, and shareWebLink then reports "param is not available". A
     * non-empty iconUrl is loaded asynchronously. Otherwise captureWebImage runs first.
     */
    private void prepareAndShare(SHARE_MEDIA share_media, final ShareCallback shareCallback) {
        // A missing app is reported to the listener (status false) and to the callback before
        // dismissDialog, so the sheet stays open.
        if (!AppHelper.isShareAppInstalled(share_media)) {
            if (listener != null) {
                listener.onShareStatus(false);
            }
            if (shareCallback != null) {
                shareCallback.shareFailed("app not install");
            }
            return;
        }
        dismissDialog();

        if (TextUtils.equals(shareUrl, basePath)) {
            shareImage = new UMImage(CompatBrowser.getApplication(),
                    withBackground(appIconBitmap));
            shareWebLink(share_media, shareCallback);
        } else if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareImage = new UMImage(CompatBrowser.getApplication(),
                    shareBitmap);
            shareWebLink(share_media, shareCallback);
        } else {
            if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
                shareImage = new UMImage(CompatBrowser.getApplication(),
                        withBackground(appIconBitmap));
                shareWebLink(share_media, shareCallback);
            } else if (!TextUtils.isEmpty(iconUrl)) {
                // the icon is loaded off the UI thread, sharing continues on the UI thread afterwards
                new ShareImageThread(this, share_media, shareCallback).start();
            } else {
                // Runs synchronously here, unlike the iconUrl case, and the share follows
                // immediately.
                captureWebImage();
                shareWebLink(share_media, shareCallback);
            }
        }
    }

    /**
     * Called directly from prepareAndShare and, after an icon load, from ShareImageUiTask. It
     * fails with "param is not available" when the activity is gone or finishing or shareUrl is
     * empty.
     */
    final void shareWebLink(final SHARE_MEDIA share_media, final ShareCallback shareCallback) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing() || TextUtils.isEmpty(shareUrl)) {
            if (shareCallback != null) {
                shareCallback.shareFailed("param is not available");
            }
            return;
        }
        UMWeb web = new UMWeb(shareUrl);
        // The source text becomes the link title, and the page title becomes its description.
        web.setTitle(shareSource);
        web.setDescription(shareTitle);
        // Sina always gets a local logo path as its thumbnail, replacing whatever prepareAndShare
        // chose. The flavor decides which logo is used.
        if (SHARE_MEDIA.SINA == share_media) {
            if (BuildFlavor.isDaohangFlavor()) {
                shareImage = new UMImage(CompatBrowser.getApplication(),
                        daohangLogoPath);
            } else {
                shareImage = new UMImage(CompatBrowser.getApplication(),
                        smallLogoPath);
            }
        }
        web.setThumb(shareImage);
        ShareAction shareAction = new ShareAction(activityRef.get()).setPlatform(share_media)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        if (listener != null) {
                            listener.onShareStart(share_media);
                        }
                        if (shareCallback != null) {
                            shareCallback.shareStart();
                        }
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // Success and error each log a generic event plus a suffixed one. For
                        // example, WEIXIN logs "share_success" and then "share_success_wechat". A
                        // platform with an empty suffix logs only the generic event.
                        onShareSuccess(share_media);
                        recycleBitmap();
                        if (listener != null) {
                            listener.onShareStatus(true);
                        }
                        String suffix = getPlatformSuffix(share_media);
                        TJUtils.logEvent("share_success");
                        if (!TextUtils.isEmpty(suffix)) {
                            TJUtils.logEvent("share_success" + suffix);
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        onShareFail(share_media);
                        if (listener != null) {
                            listener.onShareStatus(false);
                        }
                        if (shareCallback != null) {
                            shareCallback.shareFailed(throwable == null ? "error" : throwable.toString());
                        }
                        String suffix = getPlatformSuffix(share_media);
                        TJUtils.logEvent("share_fail");
                        if (!TextUtils.isEmpty(suffix)) {
                            TJUtils.logEvent("share_fail" + suffix);
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        // Cancel recycles the bitmap, as success does, and reports status false to
                        // the listener but nothing to shareCallback.
                        recycleBitmap();
                        if (listener != null) {
                            listener.onShareStatus(false);
                        }
                    }
                });
        // For moments, a source equal to the app name is replaced by a dedicated moments title.
        // Other sources and platforms keep the source as the title.
        if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE &&
                TextUtils.equals(shareSource, CompatBrowser.getApplication().getString(R.string.app_name))) {
            web.setTitle(CompatBrowser.getApplication().getString(R.string.share_weixin_circle_title));
        }
        shareAction.withMedia(web);
        shareAction.share();
    }

    /**
     * Maps a platform to the suffix used in event names, for example QZONE to "_qzone". It returns
     * "" for null or any platform not listed here.
     */
    public static String getPlatformSuffix(SHARE_MEDIA share_media) {
        if (share_media == null) {
            return "";
        }
        if (SHARE_MEDIA.WEIXIN == share_media) {
            return "_wechat";
        } else if (SHARE_MEDIA.WEIXIN_CIRCLE == share_media) {
            return "_moments";
        } else if (SHARE_MEDIA.QQ == share_media) {
            return "_QQ";
        } else if (SHARE_MEDIA.QZONE == share_media) {
            return "_qzone";
        } else if (SHARE_MEDIA.SINA == share_media) {
            return "_sina";
        }
        return "";
    }

    /**
     * Closes the dialog field directly. handleClick uses it for the close button and background
     * taps.
     */
    protected void dismissDialog2() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Hands the title, description, icon URL and link to the system share through a ShareBean.
     * With no activity reference it only closes the dialog. The listener is told of success in
     * both cases, since the system share's outcome is not observed here.
     */
    protected void shareMore() {
        if (activityRef != null) {
            ShareBean shareBean = new ShareBean();
            shareBean.setTitle(shareSource);
            shareBean.setContent(shareTitle);
            shareBean.setIconUrl(iconUrl);
            shareBean.setLinkUrl(shareUrl);
            ShareUtils.shareBySystem(activityRef.get(),
                    shareBean);
        }
        dismissDialog();
        if (listener != null) {
            listener.onShareStatus(true);
        }
    }

    /**
     * Puts the URL on the clipboard and in preferences, closes the dialog, shows the confirmation
     * and reports success to the listener. The ShareCallback is not involved.
     */
    protected void copyLink() {
        ClipboardUtil.copyToClipboard((Context) CompatBrowser.getApplication(), (CharSequence) shareUrl);
        PreferenceUtils.putString(CompatBrowser.getApplication(),
                "CLIPBOARD_URL_INTERNAL", shareUrl);
        dismissDialog();
        showCopySuccess();
        if (listener != null) {
            listener.onShareStatus(true);
        }
    }

    /**
     * Drops repeated taps, then delegates; the boolean returned by handleClick is ignored here.
     */
    @Override
    public void onClick(View v) {
        if (isRepeatClick()) {
            return;
        }
        handleClick(v);
    }

    @Override
    protected void doShare(SHARE_MEDIA share_media, ShareCallback shareCallback) {
        prepareAndShare(share_media, shareCallback);
    }

    /**
     * Returns true when the tap was handled, and false for ll_share_view or any id not listed. It
     * is protected, so a subclass can override it or call it and check the result.
     */
    protected boolean handleClick(View v) {
        switch (v.getId()) {
            case R.id.share_sina:
                share(SHARE_MEDIA.SINA);
                TJUtils.logEvent("share");
                TJUtils.logEvent("share_sina");
                return true;
            case R.id.share_qq:
                share(SHARE_MEDIA.QQ);
                TJUtils.logEvent("share");
                TJUtils.logEvent("share_QQ");
                return true;
            case R.id.share_qq_zone:
                share(SHARE_MEDIA.QZONE);
                TJUtils.logEvent("share");
                TJUtils.logEvent("share_qzone");
                return true;
            case R.id.share_wechat:
                share(SHARE_MEDIA.WEIXIN);
                TJUtils.logEvent("share");
                TJUtils.logEvent("share_wechat");
                return true;
            case R.id.share_wechat_circle:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                TJUtils.logEvent("share");
                TJUtils.logEvent("share_moments");
                return true;
            case R.id.share_copy_link:
                copyLink();
                TJUtils.logEvent("share");
                TJUtils.logEvent("share_copy");
                return true;
            case R.id.share_close:
            case R.id.ll_share_bg:
                dismissDialog2();
                return true;
            case R.id.ll_share_view:
                return false;
            case R.id.share_more:
                shareMore();
                TJUtils.logEvent("share");
                TJUtils.logEvent("share_more");
                return true;
        }
        return false;
    }

    public void setListener(VideoShareListener listener) {
        this.listener = listener;
    }

    /**
     * Fields are protected, so subclasses of the builder can read them. shareUrl starts as
     * basePath, which makes prepareAndShare use the app icon as the thumbnail.
     */
    public static class WebSharePageBuilder {
        protected Activity activity;
        protected ShareDialog dialog;
        protected String source;
        protected String title;
        protected WebView webView;
        protected String iconUrl;
        protected String shareUrl = basePath;
        protected VideoShareListener listener;

        public WebSharePageBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public WebSharePageBuilder setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public WebSharePageBuilder setSource(String source) {
            this.source = source;
            return this;
        }

        public WebSharePageBuilder setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
            return this;
        }

        public WebSharePageBuilder setDialog(ShareDialog dialog) {
            this.dialog = dialog;
            return this;
        }

        public WebSharePageBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public WebSharePageBuilder setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }

        public WebSharePageBuilder setListener(VideoShareListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call makes a new page from the current values. The listener is attached through
         * setListener only when one was given.
         */
        public WebSharePage build() {
            WebSharePage webSharePage = new WebSharePage(activity, dialog, source,
                    title, shareUrl, webView, iconUrl);
            if (listener != null) {
                webSharePage.setListener(listener);
            }
            return webSharePage;
        }
    }
}
