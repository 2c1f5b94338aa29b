/*
 * Collects three optional browser callbacks (long-pressed images, link redirects and bookmarks) in
 * one builder object whose setters return the builder itself, so calls can be chained. Each getter
 * returns whatever its setter last stored, or null when that setter was never called, so readers
 * must check for null before use.
 */
package com.common.interactive.api;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.webkit.WebView;

public class BrowseCustomSettingBuild {

    /**
     * The three listeners are independent: setting one leaves the others unchanged, and calling
     * the same setter again replaces the earlier listener.
     */
    private ImgOperatorListener mImgOperatorListener;
    private RedirectUrlListener mRedirectUrlListener;
    private BookmarksListener mBookmarksListener;

    public ImgOperatorListener getImgOperatorListener() {
        return mImgOperatorListener;
    }

    public RedirectUrlListener getRedirectUrlListener() {
        return mRedirectUrlListener;
    }

    public BookmarksListener getBookmarksListener() {
        return mBookmarksListener;
    }

    /**
     * 长按图片操作监听
     * 包含（是否显示图片，是否展示信息，分享图片，保存图片）操作
     */
    public BrowseCustomSettingBuild setImgOperatorListener(@NonNull ImgOperatorListener listener){
        this.mImgOperatorListener = listener;
        return this;
    }

    /**
     * 设置跳转监听
     */
    public BrowseCustomSettingBuild setRedirectUrlListener(@NonNull RedirectUrlListener listener){
        this.mRedirectUrlListener = listener;
        return this;
    }

    /**
     * 设置底部工具栏显示（是否显示，添加书签，删除书签等）
     */
    public BrowseCustomSettingBuild setToolbarShowBottom(@NonNull BookmarksListener listener){
        // Despite the method name, this only stores the bookmarks listener; the builder holds no
        // toolbar state of its own.
        this.mBookmarksListener = listener;
        return this;
    }

    /**
     * Implemented by the caller. Every image method receives the current Activity and the image
     * address as a plain string, so the implementation decides how to share, show or save it.
     */
    public interface ImgOperatorListener {
        /** 当长按图片时，支持的操作选项
         */
        public int getImgOperatorType();

        /**
         * 开发者可以自定义实现分享图片的功能
         * @param imgUrl 需要分享的图片
         */
        public void shareImg(Activity activity, String imgUrl);

        /**
         * 开发者可以自定义实现功能
         * @param imgUrl 需要显示的图片
         */
        public void showImg(Activity activity, String imgUrl);

        /**
         * 开发者可以自定义实现功能
         * @param imgUrl 需要保存的图片
         */
        public void saveImg(Activity activity, String imgUrl);
    }

    /**
     * The save and cancel methods return a boolean result, and cancel needs only title and url
     * while save also receives a path.
     */
    public interface BookmarksListener {
        /**
         * 开发者可以自定义实现是否保存书签
         * @param title 需要保存书签的标题
         * @param url 需要保存书签的链接
         */
        public boolean saveBookmarks(Activity activity, String title, String url, String path);

        /**
         * 开发者可以自定义实现取消收藏
         * @param title 需要取消收藏的书签标题
         * @param url 需要取消收藏的书签链接
         */
        public boolean cancelBookmarks(Activity activity, String title, String url);

        /**
         * 开发者可以根据此判断是否需要底部显示收藏功能
         */
        public boolean isSaveBookmarks(Activity activity, String title, String url);
    }

    /**
     * Receives the WebView together with the url, so an implementation that intercepts the jump
     * can load something else itself.
     */
    public interface RedirectUrlListener {
        /**
         * 表示拦截跳转新链接
         * @return true 表示拦截跳转新的链接，false 表示无需拦截，直接跳转
         */
        public boolean redirectUrl(Activity activity, WebView webView, String url);
    }
}
