/*
 * Wraps Glide so the app can show images from URLs, files, URIs and resources in ImageViews, and
 * can decode bitmaps directly. A single instance, made lazily from the application context,
 * registers Glide's view tag id once and then serves all requests. Each display method first drops
 * empty URLs or missing views and builds a GlideRequest. It then adds a listener that forwards to
 * the optional Callback, sets decode format, placeholders, sizing and caching, and switches to
 * cache-only loading when NetworkUtils2 reports no network, before calling into. Helpers build
 * cache file names from URLs and decode bitmaps from assets, files or a blocking Glide request.
 */
package com.veltetor.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.veltetor.base.GlideApp;
import com.veltetor.base.GlideRequest;
import com.veltetor.base.R;
import com.veltetor.base.structure.Callback;
import com.veltetor.base.widget.RoundedCornersTransform;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

/**
 * 项目中图片相关操作的封装，比如缓存、解析等
 *
 */
public class ImageLoadUtil {
    /**
     * Log tag passed to LogUtil.log by the asset decoder.
     */
    private static final String TAG = "ImageLoadUtil";
    /**
     * Created lazily by getInstance; the context given on the first call decides appContext for as
     * long as this instance is held.
     */
    private static ImageLoadUtil sInstance;
    /**
     * Every Glide request is started from this context, so requests follow the application's
     * lifecycle rather than being paused or cleared with a screen.
     */
    private Context appContext;

    private ImageLoadUtil(Context context) {
        // A null context leaves appContext unset and skips the tag-id setup.
        if (context == null) return;
        // Keeping the application context rather than the caller's avoids holding an Activity
        // through the static instance.
        appContext = context.getApplicationContext();
        // The tag id has to be registered before Glide builds its first ViewTarget, so it is done
        // here when the instance is created.
        initGlideTagId();
    }

    public static ImageLoadUtil getInstance(Context context) {
        // Later calls return the existing instance and ignore their context argument.
        if (sInstance == null) {
            sInstance = new ImageLoadUtil(context);
        }
        return sInstance;
    }

    /***
     * 根据url获取文件名
     * @param url 图片的url地址
     */
    private String getFileNameFromUrl(String url) {
        // Null or empty input yields null.
        if (TextUtils.isEmpty(url)) return null;

        String fileName = url;

        if (url.startsWith("http:") || url.startsWith("https:")) {
            int posIndex = url.lastIndexOf("/");
            // A URL ending in a slash passes this test and yields an empty name, because substring
            // then starts at the string's length.
            if (posIndex > 0 && url.length() > posIndex) {
                fileName = url.substring(posIndex + 1, url.length());
            }
        }
        return fileName;
    }

    /***
     * 加载图片
     * @param url 图片的url地址
     * @param iv 图片展示控件
     * @param round 图片圆角参数
     */
    public void loadRoundedWithCallback(String url, ImageView iv, int round, final Callback imageCallback) {
        // An empty URL or a null view makes the call do nothing: no request starts and the
        // callback is never invoked.
        if (TextUtils.isEmpty(url) || iv == null) return;
        // The radius is taken in dp and converted to pixels by ResourceUtils.dip2px; skipping the
        // memory cache means each call decodes again from disk cache or network and reapplies the
        // rounding.
        GlideRequest<Drawable> load = GlideApp.with(appContext)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    // Returning false from both listener methods lets Glide continue its own
                    // handling, so the view still receives the image or error drawable; Glide
                    // calls the listener before it sets the resource on the target, and a null
                    // callback just gets no notice.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        if (imageCallback != null) {
                            imageCallback.onError();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        if (imageCallback != null) {
                            imageCallback.onSuccess();
                        }
                        return false;
                    }
                })
                .format(DecodeFormat.PREFER_RGB_565)
                .skipMemoryCache(true)
                .transform(new RoundedCornersTransform(ResourceUtils.dip2px(appContext, round)));
        // When NetworkUtils2 reports no network, the request may only use Glide's memory and disk
        // caches, so an image never fetched before fails at once and reaches onLoadFailed instead
        // of waiting on the network.
        if (!NetworkUtils2.isNetworkAvailable(appContext)) {
            load.onlyRetrieveFromCache(true);
        }
        load.into(iv);
    }

    /**
     * Static so the constructor can call it; ViewTarget.setTagId throws if the id was already set
     * or a ViewTarget has been used, and the catch keeps that from stopping construction.
     */
    private static void initGlideTagId() {
        try {
            // Glide then keeps its request under R.id.glide_tag_id, leaving the view's plain
            // setTag free for app code.
            ViewTarget.setTagId(R.id.glide_tag_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 显示图片
     * @param url 图片要展示的网络地址
     * @param iv  图片展示控件
     */
    public void displayImage(String url, ImageView iv) {
        // RGB_565 uses half the bitmap memory of ARGB_8888 for opaque images; no placeholder,
        // error drawable or listener is set here.
        if (TextUtils.isEmpty(url) || iv == null) return;
        GlideRequest<Drawable> load = GlideApp.with(appContext)
                .load(url)
                .format(DecodeFormat.PREFER_RGB_565);
        if (!NetworkUtils2.isNetworkAvailable(appContext)) {
            load.onlyRetrieveFromCache(true);
        }
        load.into(iv);
    }

    /***
     * 显示图片，加载过程中显示占位图（同 displayWithPlaceholder）
     * @param url 图片要展示的网络地址
     * @param iv  图片展示控件
     * @param palceHolder 占位图资源
     */
    public void displayImage(String url, ImageView iv, int palceHolder) {
        // Goes through displayWithPlaceholder to displayWithPlaceholderCallback with no callback,
        // so the URL and view checks happen there.
        displayWithPlaceholder(url, iv, palceHolder);
    }

    /***
     * 显示图片
     * @param url 图片要展示的网络地址
     * @param iv  图片展示控件
     * @param error 图片加载失败时的图片资源
     */
    public void displayWithErrorAndCallback(String url, ImageView iv, int error, final Callback imageCallback) {
        // Only this method and preloadImage explicitly ask for ARGB_8888, keeping full colour and
        // alpha at twice the memory of RGB_565; the error resource is shown by Glide after
        // onLoadFailed returns false.
        if (TextUtils.isEmpty(url) || iv == null) return;
        GlideRequest<Drawable> load = GlideApp.with(appContext)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        if (imageCallback != null) {
                            imageCallback.onError();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        if (imageCallback != null) {
                            imageCallback.onSuccess();
                        }
                        return false;
                    }
                })
                .error(error)
                .format(DecodeFormat.PREFER_ARGB_8888);
        if (!NetworkUtils2.isNetworkAvailable(appContext)) {
            load.onlyRetrieveFromCache(true);
        }
        load.into(iv);
    }

    /***
     * 显示图片
     * @param resId 图片要展示的资源id
     * @param iv    图片展示的控件
     */
    public void displayResourceRgb(int resId, ImageView iv) {
        // Resource ids are positive, so zero or a negative id is rejected; resources are local, so
        // no offline cache-only switch is applied.
        if (iv == null || resId <= 0) return;
        GlideApp.with(appContext)
                .load(resId)
                .format(DecodeFormat.PREFER_RGB_565)
                .into(iv);
    }


    /***
     * 显示图片
     * @param url 图片要展示的网络地址
     * @param iv  图片展示控件
     * @param imageCallback 图片加载的回调
     */
    public void displayWithCallback(String url, ImageView iv, final Callback imageCallback) {
        // Same flow as displayImage, plus the Callback forwarding.
        if (TextUtils.isEmpty(url) || iv == null) return;
        GlideRequest<Drawable> load = GlideApp.with(appContext)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        if (imageCallback != null) {
                            imageCallback.onError();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        if (imageCallback != null) {
                            imageCallback.onSuccess();
                        }
                        return false;
                    }
                })
                .format(DecodeFormat.PREFER_RGB_565);
        if (!NetworkUtils2.isNetworkAvailable(appContext)) {
            load.onlyRetrieveFromCache(true);
        }
        load.into(iv);
    }

    /***
     * 显示图片,不做内存缓存，不在硬盘中保留
     * @param url 图片要展示的网络地址
     * @param iv  图片展示控件
     * @param imageCallback 图片加载的回调
     */
    public void displayWithCallbackNoDisk(String url, ImageView iv, final Callback imageCallback) {
        // Nothing from this load is written to disk or kept in memory, so every call fetches and
        // decodes from the source again.
        if (TextUtils.isEmpty(url) || iv == null) return;
        GlideRequest<Drawable> load = GlideApp.with(appContext)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        if (imageCallback != null) {
                            imageCallback.onError();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        if (imageCallback != null) {
                            imageCallback.onSuccess();
                        }
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .format(DecodeFormat.PREFER_RGB_565);
        if (!NetworkUtils2.isNetworkAvailable(appContext)) {
            load.onlyRetrieveFromCache(true);
        }
        load.into(iv);
    }

    /***
     * 显示图片
     * @param url 图片要展示的网络地址
     * @param iv  图片展示控件
     * @param palceHolder 图片在加载过程中的资源图片
     */
    public void displayWithPlaceholder(String url, ImageView iv, int palceHolder) {
        // The callee repeats these checks; passing null as the callback means no notification.
        if (TextUtils.isEmpty(url) || iv == null) return;
        displayWithPlaceholderCallback(url, iv, palceHolder, null);
    }

    /***
     * 显示图片
     * @param url 图片要展示的网络地址
     * @param iv  图片展示控件
     * @param palceHolder 图片在加载过程中的图片
     */
    public void displayWithDrawablePlaceholder(String url, ImageView iv, Drawable palceHolder) {
        if (TextUtils.isEmpty(url) || iv == null) return;
        // Forwards with no callback; the Drawable overload keeps this path separate from the
        // resource-id placeholder one.
        displayWithDrawablePlaceholderCallback(url, iv, palceHolder, null);
    }

    /***
     * 显示图片
     * @param url 图片要展示的网络地址
     * @param iv  图片展示控件
     * @param palceHolder 图片在加载过程中的图片
     * @param imageCallback 图片加载的回调
     */
    public void displayWithDrawablePlaceholderCallback(String url, ImageView iv, Drawable palceHolder, final Callback imageCallback) {
        // The placeholder shows from the start of the load; since no error drawable is set, Glide
        // falls back to the placeholder when the load fails.
        if (TextUtils.isEmpty(url) || iv == null) return;
        GlideRequest<Drawable> load = GlideApp.with(appContext)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        if (imageCallback != null) {
                            imageCallback.onError();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        if (imageCallback != null) {
                            imageCallback.onSuccess();
                        }
                        return false;
                    }
                })
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(palceHolder);
        if (!NetworkUtils2.isNetworkAvailable(appContext)) {
            load.onlyRetrieveFromCache(true);
        }
        load.into(iv);
    }

    /***
     * 显示图片
     * @param url 图片要展示的网络地址
     * @param iv  图片展示控件
     * @param placeError 加载过场和加载失败图
     */
    public void displayWithSamePlaceholderError(String url, int placeError, ImageView iv) {
        // One resource serves as both placeholder and error image; unlike
        // displayWithPlaceholderError this also skips the memory cache.
        if (TextUtils.isEmpty(url) || iv == null) return;
        GlideRequest<Drawable> load = GlideApp.with(appContext)
                .load(url)
                .placeholder(placeError)
                .error(placeError)
                .format(DecodeFormat.PREFER_RGB_565)
                .skipMemoryCache(true);
        if (!NetworkUtils2.isNetworkAvailable(appContext)) {
            load.onlyRetrieveFromCache(true);
        }
        load.into(iv);
    }

    /***
     * 显示图片
     * @param url 图片要展示的网络地址
     * @param iv  图片展示控件
     * @param palceHolder 图片在加载过程中的图片
     * @param imageCallback 图片加载的回调
     */
    public void displayWithPlaceholderCallback(String url, ImageView iv, int palceHolder, final Callback imageCallback) {
        // Both resource-id placeholder wrappers end here, with a null callback.
        if (TextUtils.isEmpty(url) || iv == null) return;
        GlideRequest<Drawable> load = GlideApp.with(appContext)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        if (imageCallback != null) {
                            imageCallback.onError();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        if (imageCallback != null) {
                            imageCallback.onSuccess();
                        }
                        return false;
                    }
                })
                .placeholder(palceHolder)
                .format(DecodeFormat.PREFER_RGB_565);
        if (!NetworkUtils2.isNetworkAvailable(appContext)) {
            load.onlyRetrieveFromCache(true);
        }
        load.into(iv);
    }

    /***
     * 显示图片
     * @param resId 图片要展示的资源id
     * @param iv  图片展示的控件
     * @param palceHolder 图片在加载过程中的图片
     */
    public void displayResourcePlaceholder(int resId, ImageView iv, int palceHolder) {
        // The placeholder shows only until the local resource is decoded.
        if (iv == null || resId <= 0) return;
        GlideApp.with(appContext)
                .load(resId)
                .placeholder(palceHolder)
                .format(DecodeFormat.PREFER_RGB_565)
                .into(iv);
    }

    /***
     * 显示图片
     * @param resId 图片要展示的资源id
     * @param iv   图片展示的控件
     * @param round 圆角的半径
     */
    public void displayResourceRounded(int resId, ImageView iv, int round) {
        // Skipping the memory cache makes Glide decode and round the resource each time instead of
        // reusing a cached rounded copy.
        if (iv == null || resId <= 0) return;
        GlideApp.with(appContext)
                .load(resId)
                .format(DecodeFormat.PREFER_RGB_565)
                .skipMemoryCache(true)
                .transform(new RoundedCornersTransform(ResourceUtils.dip2px(appContext, round)))
                .into(iv);
    }

    /**
     * 去掉url中的"/"和":"，用作缓存文件名
     */
    private String sanitizeFileName(String keyUrl) {
        // Null or empty input yields null.
        if (TextUtils.isEmpty(keyUrl)) {
            return null;
        }
        return keyUrl.replaceAll("/", "").replaceAll(":", "");
    }

    /**
     * 加载图片
     *
     * @param strUrl      图片的url地址
     * @param target      图片展示控件
     * @param palceHolder 加载图片的时候显示的图片
     * @param error       加载图片失败时的显示
     * @param weight      加载图片需要缩放到的宽
     * @param height      加载图片需要缩放到的高
     */
    public void displayResized(String strUrl, final ImageView target, int palceHolder, int error, int weight, int height, final Callback imageCallback) {
        // The corner radius is a fixed 2 handed straight to RoundedCornersTransform with no dp
        // conversion, unlike loadRoundedWithCallback. weight is used as the override width, so
        // Glide decodes for weight by height pixels before rounding.
        if (TextUtils.isEmpty(strUrl) || target == null) return;
        GlideRequest<Drawable> load = GlideApp.with(appContext)
                .load(strUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        if (imageCallback != null) {
                            imageCallback.onError();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        if (imageCallback != null) {
                            imageCallback.onSuccess();
                        }
                        return false;
                    }
                })
                .placeholder(palceHolder)
                .error(error)
                .format(DecodeFormat.PREFER_RGB_565)
                .transform(new RoundedCornersTransform(2))
                .override(weight, height);
        if (!NetworkUtils2.isNetworkAvailable(appContext)) {
            load.onlyRetrieveFromCache(true);
        }
        load.into(target);
    }

    /***
     * 显示图片
     * @param url 图片要展示的网络地址
     * @param iv  图片展示控件
     * @param placeError 加载过场和加载失败图
     */
    public void displayWithPlaceholderError(String url, int placeError, ImageView iv) {
        // Same as displayWithSamePlaceholderError except that the memory cache is used.
        if (TextUtils.isEmpty(url) || iv == null) return;
        GlideRequest<Drawable> load = GlideApp.with(appContext)
                .load(url)
                .placeholder(placeError)
                .error(placeError)
                .format(DecodeFormat.PREFER_RGB_565);
        if (!NetworkUtils2.isNetworkAvailable(appContext)) {
            load.onlyRetrieveFromCache(true);
        }
        load.into(iv);
    }

    /***
     * 显示图片
     * @param url 图片要展示的网络地址
     * @param iv  图片展示控件
     * @param drawable 加载过场和加载失败图
     */
    public void displayWithDrawableError(String url, Drawable drawable, ImageView iv) {
        // The same Drawable instance is used for both the loading and the failed state.
        if (TextUtils.isEmpty(url) || iv == null) return;
        GlideRequest<Drawable> load = GlideApp.with(appContext)
                .load(url)
                .placeholder(drawable)
                .error(drawable)
                .format(DecodeFormat.PREFER_RGB_565);
        if (!NetworkUtils2.isNetworkAvailable(appContext)) {
            load.onlyRetrieveFromCache(true);
        }
        load.into(iv);
    }

    /***
     * 显示图片，并缩放到指定大小
     * @param url 图片要展示的网络地址
     * @param iv  图片展示控件
     * @param width 加载图片需要缩放到的宽
     * @param height 加载图片需要缩放到的高
     * @param imageCallback 图片加载的回调
     */
    public void displayWithSizeCallback(String url, ImageView iv, int width, int height, final Callback imageCallback) {
        // width and height are pixels handed to override, so Glide decodes for that size instead
        // of waiting to measure the view.
        if (TextUtils.isEmpty(url) || iv == null) return;
        GlideRequest<Drawable> load = GlideApp.with(appContext)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        if (imageCallback != null) {
                            imageCallback.onError();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        if (imageCallback != null) {
                            imageCallback.onSuccess();
                        }
                        return false;
                    }
                })
                .format(DecodeFormat.PREFER_RGB_565)
                .override(width, height);
        if (!NetworkUtils2.isNetworkAvailable(appContext)) {
            load.onlyRetrieveFromCache(true);
        }
        load.into(iv);
    }

    /**
     * Unlike the other display methods there is no URL, view or network check and no format is
     * set, so Glide's default decode format and normal network fetching apply.
     */
    public void displayWithPlaceholderAndError(String url, ImageView iv, int placeHolder, int errorPa) {
        GlideApp.with(appContext)
                .load(url)
                .placeholder(placeHolder)
                .error(errorPa)
                .into(iv);
    }

    /***
     * 显示图片
     * @param strUrl 图片要展示的网络地址
     * @param target 图片展示控件
     * @param placeholderResId 占位资源
     */
    public void loadBitmapIntoTarget(String strUrl, Target<Bitmap> target, int placeholderResId) {
        // The target receives a Bitmap rather than a Drawable, and the placeholder reaches it
        // through its onLoadStarted.
        if (TextUtils.isEmpty(strUrl) || target == null) return;
        GlideRequest<Bitmap> load = GlideApp.with(appContext)
                .asBitmap()
                .load(strUrl)
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(placeholderResId);
        if (!NetworkUtils2.isNetworkAvailable(appContext)) {
            load.onlyRetrieveFromCache(true);
        }
        load.into(target);
    }

    /***
     * 显示图片
     * @param file 要展示的图片文件
     * @param iv  图片展示控件
     * @param imageCallback 图片加载的回调
     */
    public void displayFileWithCallback(File file, ImageView iv, final Callback imageCallback) {
        // A null file or view is ignored and the callback is not invoked.
        if (iv == null || file == null) return;
        GlideRequest<Drawable> load = GlideApp.with(appContext)
                .load(file)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        if (imageCallback != null) {
                            imageCallback.onError();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        if (imageCallback != null) {
                            imageCallback.onSuccess();
                        }
                        return false;
                    }
                })
                .format(DecodeFormat.PREFER_RGB_565);
        // When offline, a file that no longer exists is read only from Glide's caches. An existing
        // local file is read directly.
        if (!NetworkUtils2.isNetworkAvailable(appContext) && !file.exists()) {
            load.onlyRetrieveFromCache(true);
        }
        load.into(iv);
    }

    /**
     * 加载本地图片文件
     *
     * @param file 图片文件
     * @param view 图片展示控件
     */
    public void displayFile(File file, ImageView view) {

        if (view == null || file == null) return;
        // Null checks are repeated in the callee; the null callback means no notification.
        displayFileWithCallback(file, view, null);

    }

    /***
     * 显示图片
     * @param fileUri 要展示的图片的Uri
     * @param iv  图片展示控件
     * @param imageCallback 图片加载的回调
     */
    public void displayUriWithCallback(Uri fileUri, ImageView iv, final Callback imageCallback) {
        if (iv == null || fileUri == null) return;
        GlideRequest<Drawable> load = GlideApp.with(appContext)
                .load(fileUri)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        if (imageCallback != null) {
                            imageCallback.onError();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        if (imageCallback != null) {
                            imageCallback.onSuccess();
                        }
                        return false;
                    }
                })
                .format(DecodeFormat.PREFER_RGB_565);
        if (!NetworkUtils2.isNetworkAvailable(appContext)
                && ("http".equalsIgnoreCase(fileUri.getScheme()) || "https".equalsIgnoreCase(fileUri.getScheme()))) {
            load.onlyRetrieveFromCache(true);
        }
        load.into(iv);
    }

    public void displayUri(Uri fileUri, ImageView view) {

        // Null arguments are filtered in displayUriWithCallback.
        displayUriWithCallback(fileUri, view, null);

    }

    /**
     * 显示图片
     *
     * @param resId 图片资源
     * @param iv    展示图片的ImageView
     */
    public void displayResource(int resId, ImageView iv) {
        // No format is set, so Glide's default decode format applies.
        if (iv == null || resId <= 0) return;
        GlideApp.with(appContext)
                .load(resId)
                .into(iv);
    }

    /**
     * 获取缓存文件路径
     *
     * @param url      图片可以为url
     * @param cacheDir 缓存文件夹
     * @return file 图片地址
     */
    public String buildCachePath(String url, String cacheDir) {
        return cacheDir + sanitizeFileName(url);
    }

    /**
     * 从 Assets中读取图片
     */
    public Bitmap loadBitmapFromAssets(Context context, String path, String filePath) {
        InputStream inputStream = null;
        String fileName = path + "/" + getFileNameFromUrl(filePath);
        // A null context falls back to the application context.
        if (context == null) context = appContext;
        try {
            inputStream = context.getAssets().open(fileName);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 设置图片颜色显示优化方式
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // decodeStream returns null when the data is not a decodable image, and that null is
            // returned as is.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            return bitmap;
        } catch (IOException e) {
            // A missing asset, a read failure or an out-of-memory decode all end in the null
            // return below; the finally block closes the stream on every path.
            LogUtil.log(TAG, "IOException catched");
        } catch (OutOfMemoryError e) {
            LogUtil.log(TAG, "getBitmapFromAssetFile OOM Error");
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtil.log(TAG, "IOException catched");
                }
            }
        }

        return null;
    }

    /**
     * Static and independent of the singleton. A null file throws inside the try and is caught, so
     * a null file, a directory or a missing file all give null.
     */
    public static Bitmap decodeBitmapFile(File file) {
        Bitmap bitmap = null;
        InputStream inputStream = null;

        try {
            if (file.isFile()) {
                inputStream = new FileInputStream(file);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // 设置图片颜色显示优化方式
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * 同步加载
     *
     * @param url 图片的url地址
     * @return 加载得到的Bitmap，失败时为null
     */
    public Bitmap loadBitmapSync(String url) {
        // An empty URL returns null without starting a request.
        if (TextUtils.isEmpty(url)) return null;
        try {
            // submit starts the load with no view, and get blocks the calling thread until it
            // finishes. Glide rejects a blocking get on the main thread, so callers must be on a
            // background thread.
            FutureTarget<Bitmap> submit = GlideApp.with(appContext)
                    .asBitmap()
                    .load(url)
                    .skipMemoryCache(true)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .submit();
            // A failed load surfaces as ExecutionException and an interrupt as
            // InterruptedException; both end in the null return.
            return submit.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param url             图片的url地址
     * @param targetView      图片展示控件
     * @param requestListener 图片加载的监听
     * @param keepAlpha       为false时使用PREFER_RGB_565格式
     */
    public void displayWithListener(String url, ImageView targetView, RequestListener<Drawable> requestListener, boolean keepAlpha) {
        // The caller's listener is required; its return values decide whether Glide still puts the
        // image or error drawable into the view.
        if (TextUtils.isEmpty(url) || targetView == null || requestListener == null) return;
        GlideRequest<Drawable> load = GlideApp.with(appContext)
                .load(url);
        // dontTransform also drops the fit or crop that Glide would otherwise derive from the
        // ImageView's scale type.
        load.dontTransform();
        // With keepAlpha true no format is set, so Glide's default is used.
        if (!keepAlpha) {
            load.format(DecodeFormat.PREFER_RGB_565);
        }

        load.listener(requestListener);
        if (!NetworkUtils2.isNetworkAvailable(appContext)) {
            load.onlyRetrieveFromCache(true);
        }
        load.into(targetView);
    }

    /**
     * Fills Glide's caches for the URL at width by height without any view. DiskCacheStrategy.ALL
     * keeps both the source data and the decoded result on disk for later loads of the same URL.
     */
    public void preloadImage(String url, int width, int height) {
        try {
            Log.e("tagshe", "加载了图片：" + url);
            // A fresh RequestOptions carries only the disk strategy into apply.
            RequestOptions options = new RequestOptions();
            GlideApp.with(appContext)
                    .load(url)
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                            Log.e("tagshe", "加载失败");
                            e.printStackTrace();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            Log.e("tagshe", "图片加载成功");
                            return false;
                        }
                    })
                    .apply(options.diskCacheStrategy(DiskCacheStrategy.ALL))
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .preload(width, height);
        } catch (Exception e) {
            // Exceptions thrown while building or starting the request are logged and swallowed;
            // load failures arrive in onLoadFailed instead.
            e.printStackTrace();
            Log.e("tagshe", "error加载图片");
        }
    }
}
