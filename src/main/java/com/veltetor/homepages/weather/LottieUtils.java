/*
 * Plays zipped Lottie animations from the server. A worker thread makes sure a valid zip sits at
 * files/lottie/<key>.zip, using the stored one or else downloading it, and parses it into a
 * composition. deliver then hands the result to the main thread, where the view is set up and
 * callback gets true or false. The view is held weakly throughout, so a view that is gone by then
 * only yields false.
 */
package com.veltetor.homepages.weather;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.lzy.okgo.OkGo;
import com.veltetor.base.thread.ThreadUtil;
import com.veltetor.base.util.FileUtil;
import com.veltetor.compats.CompatBrowser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.zip.ZipInputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Plays Lottie animations that come as zip files from the server. The zip is kept in the app's
 * files (one per key), so it is fetched again only when the md5 changes.
 */
public class LottieUtils {
    private static final String LOTTIE_DIR = "lottie";

    public interface LoadLottieAnimCallBack {
        void result(boolean succeed);
    }

    /**
     * Loads the zip at zipUrl (checking it against md5 when one is given), shows it in view and
     * plays it; callback gets the outcome on the main thread.
     */
    public static void loadLottieAnim(LottieAnimationView view, final String zipUrl, final String md5,
                                      final String key, final LoadLottieAnimCallBack callback) {
        if (view == null || TextUtils.isEmpty(zipUrl) || TextUtils.isEmpty(key)) {
            // This early failure calls callback directly on the caller's thread, not through the
            // main-thread post.
            notifyResult(callback, false);
            return;
        }
        final WeakReference<LottieAnimationView> viewRef = new WeakReference<>(view);
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // For key "sun" the file is files/lottie/sun.zip; there is one file per key,
                // overwritten by each download.
                File zip = new File(new File(CompatBrowser.getApplication().getFilesDir(), LOTTIE_DIR), key + ".zip");
                // The stored zip is used when it is valid; otherwise it is downloaded and checked
                // again. If either step fails, the file is deleted, so a broken or mismatched zip
                // is not kept for the next call.
                if (!isValid(zip, md5) && !(download(zipUrl, zip) && isValid(zip, md5))) {
                    zip.delete();
                    deliver(viewRef, null, callback);
                    return;
                }
                LottieComposition composition = null;
                ZipInputStream in = null;
                try {
                    in = new ZipInputStream(new FileInputStream(zip));
                    // zipUrl is passed as Lottie's cache key, so one URL maps to one cached
                    // composition. A parse error leaves composition null and ends in false.
                    LottieResult<LottieComposition> result = LottieCompositionFactory.fromZipStreamSync(in, zipUrl);
                    composition = result.getValue();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(in);
                }
                deliver(viewRef, composition, callback);
            }
        });
    }

    private static boolean isValid(File zip, String md5) {
        if (!zip.isFile() || zip.length() == 0) {
            return false;
        }
        // Without an md5 any non-empty file counts as valid; the comparison ignores case.
        return TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(FileUtil.getFileMd5(zip));
    }

    private static boolean download(String url, File target) {
        Response response = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = target.getParentFile();
            // Creates the lottie folder on first use; failing to create it fails the download.
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            response = OkGo.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            // A non-2xx status or a missing body counts as failure and writes nothing.
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            in = response.body().byteStream();
            // Overwrites the target, streaming in 8 KB chunks.
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (response != null) {
                response.close();
            }
        }
    }

    private static void deliver(final WeakReference<LottieAnimationView> viewRef, final LottieComposition composition,
                                final LoadLottieAnimCallBack callback) {
        // setComposition and playAnimation touch the view, so they run on the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LottieAnimationView view = viewRef.get();
                if (composition == null || view == null) {
                    notifyResult(callback, false);
                    return;
                }
                view.setComposition(composition);
                view.playAnimation();
                notifyResult(callback, true);
            }
        });
    }

    private static void notifyResult(LoadLottieAnimCallBack callback, boolean succeed) {
        if (callback != null) {
            callback.result(succeed);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
