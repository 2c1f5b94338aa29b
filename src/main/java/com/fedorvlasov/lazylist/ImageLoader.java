/*
 * Runs as a single instance bound to the application context. load records in mViews which url
 * each view now wants and answers a memory-cache hit at once on the calling thread. On a miss it
 * queues a job on a pool of five threads that tries decodeAsset, decodeLocal and download in turn.
 * The decoded bitmap is stored in the LruCache under its url, and the result is posted to the
 * main-thread handler, where deliver and isStale compare the url with the view's latest one.
 */
package com.fedorvlasov.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lazy image loader for list and grid items. A picture is looked up in memory, then (for
 * {@link #displayImagePriorAssets}) in the app's assets, then in the file cache, and last fetched
 * from the network on a worker thread. Results are delivered on the main thread; an ImageView gets
 * the bitmap set directly, and an optional {@link OnBitmapLoadListener} is told in every case.
 * When a recycled view has been given another url in the meantime, the older result is dropped.
 */
public class ImageLoader {

    /**
     * Told on the main thread when a load ends.
     */
    public interface OnBitmapLoadListener {
        /**
         * @param bitmap          the picture
         * @param isLoadFromLocal true when it came from memory, assets or the file cache rather
         *                        than the network
         */
        void onBitmapLoadSuccess(Bitmap bitmap, boolean isLoadFromLocal);

        void onBitmapLoadError();
    }

    private static final String CACHE_DIR = "lazylist";
    /**
     * Used for both the connect and the read timeout, so a stalled download can tie up one of the
     * five workers for up to 30 seconds per phase.
     */
    private static final int TIMEOUT_MS = 30000;

    private static ImageLoader sInstance;

    private final Context mContext;
    private final File mCacheDir;
    private final LruCache<String, Bitmap> mMemoryCache;
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(5);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The url each view is waiting for, so late results for a reused view are not shown.
     */
    private final Map<View, String> mViews = Collections.synchronizedMap(new WeakHashMap<View, String>());

    public static synchronized ImageLoader getInstance(Context context) {
        if (sInstance == null) {
            // Only the application context is kept, so an Activity passed here is not held;
            // contexts from later calls are ignored.
            sInstance = new ImageLoader(context.getApplicationContext());
        }
        return sInstance;
    }

    private ImageLoader(Context context) {
        mContext = context;
        mCacheDir = new File(context.getCacheDir(), CACHE_DIR);
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // The cache holds an eighth of the maximum heap, counted in KB; with a 256 MB heap, maxKb
        // is 262144 and the limit is 32768 KB.
        mMemoryCache = new LruCache<String, Bitmap>(maxKb / 8) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Sizes are in KB to match the limit: a 1080 by 1920 ARGB_8888 bitmap has 4320 row
                // bytes, giving 4320 times 1920 divided by 1024, or 8100 KB. The division rounds
                // down, so a bitmap under 1 KB counts as 0.
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
    }

    /**
     * Shows a picture from a url or a local file path, keeping a downloaded file in the cache.
     */
    public void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, true, null);
    }

    /**
     * @param saveToDisk whether a picture fetched from the network is kept in the file cache
     */
    public void displayImage(String url, ImageView imageView, boolean saveToDisk) {
        displayImage(url, imageView, saveToDisk, null);
    }

    public void displayImage(String url, ImageView imageView, boolean saveToDisk,
                             OnBitmapLoadListener listener) {
        load(null, url, imageView, saveToDisk, listener);
    }

    /**
     * Like {@link #displayImage(String, ImageView, boolean, OnBitmapLoadListener)}, but a copy
     * shipped in assets under {@code assetDir}/&lt;file name of the url&gt; is used first. The view
     * need not be an ImageView; other views are left to the listener.
     */
    public void displayImagePriorAssets(String assetDir, String url, View view, boolean saveToDisk,
                                        OnBitmapLoadListener listener) {
        load(assetDir, url, view, saveToDisk, listener);
    }

    /**
     * Drops the pictures held in memory; the file cache stays.
     */
    public void clearMemoryCache() {
        mMemoryCache.evictAll();
    }

    private void load(final String assetDir, final String url, final View view,
                      final boolean saveToDisk, final OnBitmapLoadListener listener) {
        // An empty or null url reports the error at once on the calling thread and leaves mViews
        // untouched, so a load started earlier for the same view can still be shown.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onBitmapLoadError();
            }
            return;
        }
        if (view != null) {
            // Recorded before the cache check, so any load still running for this view's previous
            // url becomes stale even when this one is a memory hit.
            mViews.put(view, url);
        }
        Bitmap cached = mMemoryCache.get(url);
        if (cached != null) {
            // A hit is delivered synchronously, not posted, and counts as local.
            deliver(url, view, cached, true, listener);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean local = true;
                Bitmap bitmap = null;
                try {
                    if (assetDir != null) {
                        bitmap = decodeAsset(assetDir, url);
                    }
                    if (bitmap == null) {
                        bitmap = decodeLocal(url);
                    }
                    if (bitmap == null) {
                        local = false;
                        bitmap = download(url, saveToDisk);
                    }
                } catch (OutOfMemoryError e) {
                    // Running out of memory during decoding empties the whole memory cache and
                    // ends as a load error.
                    mMemoryCache.evictAll();
                    bitmap = null;
                }
                if (bitmap != null) {
                    // Cached even if the view has moved on, so a later request for this url hits
                    // memory.
                    mMemoryCache.put(url, bitmap);
                }
                final Bitmap result = bitmap;
                final boolean fromLocal = local;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            // No error is reported for a view that now wants another url; with no
                            // view, the listener is always told.
                            if (listener != null && !isStale(view, url)) {
                                listener.onBitmapLoadError();
                            }
                        } else {
                            deliver(url, view, result, fromLocal, listener);
                        }
                    }
                });
            }
        });
    }

    private boolean isStale(View view, String url) {
        if (view == null) {
            return false;
        }
        String wanted = mViews.get(view);
        // A result is stale only when the view has a recorded url that differs: a view asked for A
        // and then B drops A's result, and a view with no record is never stale.
        return wanted != null && !wanted.equals(url);
    }

    private void deliver(String url, View view, Bitmap bitmap, boolean fromLocal,
                         OnBitmapLoadListener listener) {
        if (isStale(view, url)) {
            return;
        }
        // Views that are not ImageViews, possible through displayImagePriorAssets, are left to the
        // listener.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
        if (listener != null) {
            listener.onBitmapLoadSuccess(bitmap, fromLocal);
        }
    }

    private Bitmap decodeAsset(String assetDir, String url) {
        // The asset name is the url's last path segment without its query: a url ending in
        // /img/a.png?v=2 gives a.png, opened as assetDir/a.png.
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        if (name.length() == 0) {
            return null;
        }
        InputStream in = null;
        try {
            in = mContext.getAssets().open(assetDir + "/" + name);
            // Data that does not decode as an image yields null, so the next step is tried.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * A local path (or file:// url) is decoded in place; a remote url is looked up in the file
     * cache.
     */
    private Bitmap decodeLocal(String url) {
        File file;
        if (url.startsWith("/")) {
            file = new File(url);
        } else if (url.startsWith("file://")) {
            file = new File(url.substring("file://".length()));
        } else {
            file = cacheFile(url);
        }
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    private Bitmap download(String url, boolean saveToDisk) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return null;
        }
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setInstanceFollowRedirects(true);
            in = conn.getInputStream();
            if (!saveToDisk) {
                return BitmapFactory.decodeStream(in);
            }
            File file = cacheFile(url);
            OutputStream out = new FileOutputStream(file);
            boolean copied = false;
            try {
                // CopyStream's boolean is taken as success; if it is false or the copy throws, the
                // finally block deletes the partial file, so decodeLocal never finds a truncated
                // copy.
                copied = ImageCacheUtils.CopyStream(in, out);
            } finally {
                closeQuietly(out);
                if (!copied) {
                    file.delete();
                }
            }
            // Decoded from the saved file; a file that does not decode is deleted so it is not
            // reused.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap == null) {
                file.delete();
            }
            return bitmap;
        } catch (IOException e) {
            // Any IOException, including an HTTP error status that makes getInputStream throw,
            // gives null; the stream and connection are closed in finally.
            return null;
        } finally {
            closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private File cacheFile(String url) {
        return new File(mCacheDir, String.valueOf(url.hashCode()));
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
