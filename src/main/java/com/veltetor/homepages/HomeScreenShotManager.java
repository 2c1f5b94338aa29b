/*
 * Saves a snapshot of the home navigation-site area as a PNG, keeping separate day and night files
 * under the app's files directory, and loads it back with a one-shot static bitmap cache.
 * captureScreenshot takes the view's drawing cache on the calling thread, writes the file on a
 * ThreadUtil worker, and then sends message 6 to the caller's handler. Two counters, one per
 * instance and one static, count load steps and notify the registered OnHomeDataUpdateListeners
 * when they reach HomePageMainFragment.PAGE_COUNT. getInstance lazily creates the singleton with
 * double-checked locking, and clearInstance drops it so the next call builds a fresh one.
 */
package com.veltetor.homepages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;

import com.veltetor.R;
import com.veltetor.base.thread.ThreadUtil;
import com.veltetor.base.util.FileUtil;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 浏览器主页-导航站截屏管理器
 */

public class HomeScreenShotManager {
    private static final String TAG = "HomeScreenShotManager";
    private static final String SCREENSHOT_DIR = "home_screenshot";
    private static final String DAY_SUFFIX = "/home_navsite";
    private static final String NIGHT_SUFFIX = "/home_navsite_night";

    /**
     * volatile lets the unlocked first check in getInstance see a fully constructed object.
     */
    public static volatile HomeScreenShotManager instance;
    /**
     * Filled by loadScreenshot after decoding and emptied when that bitmap is handed out from the
     * cache.
     */
    public static volatile android.graphics.Bitmap cachedBitmap;
    public int selectedIndex = -1;

    public static final int STATUS_NONE = -1;
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_READY = 1;

    /**
     * Listeners are called in registration order by notifyListeners; duplicates are allowed, and a
     * duplicate is notified twice.
     */
    private ArrayList<OnHomeDataUpdateListener> listeners = new ArrayList<>();
    //导航站加载次数
    private int loadCount;
    private boolean enabled = true;

    /**
     * Static, so unlike loadCount it survives clearInstance; only the synchronized methods touch
     * it.
     */
    private static int pendingCount;
    private static final int expectedCount = HomePageMainFragment.PAGE_COUNT;


    private HomeScreenShotManager() {
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * 单例
     */
    public static HomeScreenShotManager getInstance() {
        if (instance == null) {
            synchronized (HomeScreenShotManager.class) {
                if (instance == null) {
                    instance = new HomeScreenShotManager();
                }
            }
        }
        return instance;
    }

    //发布完成事件
    private void notifyListeners() {
        // A listener must not add or remove listeners inside onCompeleteLoad, since that would
        // change the list during this loop.
        for (OnHomeDataUpdateListener listener : listeners) {
            listener.onCompeleteLoad();
        }
    }

    public void removeListener(OnHomeDataUpdateListener listener) {
        if (listeners != null && listener != null) {
            listeners.remove(listener);
        }
    }

    //导航站截屏 开关，默认开启
    public boolean isEnabled() {
        return enabled;
    }

    //置待装载计数0
    public synchronized void resetPendingCount() {
        pendingCount = 0;
    }


    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    public void addListener(OnHomeDataUpdateListener listener) {
        listeners.add(listener);
    }

    //加载或缓存中 第几次
    public void onLoadStep(int index) {
        // With an index below expectedCount, the count resets silently when it reaches that index;
        // otherwise it notifies and resets at expectedCount. For example, if expectedCount were 3,
        // three calls of onLoadStep(3) give counts 1, 2 and 3 and notify on the third, whereas two
        // calls of onLoadStep(2) reset at count 2 without notifying.
        loadCount += 1;
        if (index < expectedCount && loadCount == index) {
            resetLoadCount();
        } else if (loadCount == expectedCount) {
            notifyListeners();
            resetLoadCount();
        }
    }

    //缓存中 第几次
    public synchronized void onPendingStep(int index) {
        // Uses the same counting rule as onLoadStep, but on the static pendingCount and under the
        // instance lock.
        pendingCount += 1;
        if (index < expectedCount && pendingCount == index) {
            pendingCount = 0;
        } else if (pendingCount == expectedCount) {
            notifyListeners();
            pendingCount = 0;
        }
    }

    public void captureScreenshot(final View view, final boolean isNight, final Handler handler) {
        if (view == null) {
            return;
        }

        android.graphics.Bitmap screenshot = null;
        try {
            // If building the drawing cache fails or yields no bitmap, nothing is scheduled and
            // the handler receives no message.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            screenshot = view.getDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
        }

        final android.graphics.Bitmap screenshot2 = screenshot;
        if (screenshot != null && !screenshot.isRecycled()) {
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    // The bitmap saved here is the view's own drawing cache, so it is written out
                    // while the view still holds it.
                    HomeScreenShotManager.this.saveScreenshot(screenshot2, view, isNight);
                    // The message is sent even if saving failed, because saveScreenshot only logs
                    // its exceptions.
                    handler.sendEmptyMessage(6);
                }
            });
        }

    }

    public void resetLoadCount() {
        this.loadCount = 0;
    }

    //删除截屏
    public void deleteScreenshots() {
        // Deletes the whole directory, so both the day and the night file go.
        File filePath = new File(CompatBrowser.getApplication().getFilesDir(), "home_screenshot");
        FileUtil.deleteFile(filePath.getPath());
    }

    private void saveScreenshot(android.graphics.Bitmap screenshot, View view, boolean isNight) {
        if (screenshot == null || screenshot.isRecycled()) {
            return;
        }

        FileOutputStream outputStream = null;
        try {
            File filePath = new File(CompatBrowser.getApplication().getFilesDir(), SCREENSHOT_DIR);
            // Concatenation yields, for example, <filesDir>/home_screenshot/home_navsite, or
            // home_navsite_night in night mode.
            File file = new File(filePath + getSuffix(isNight));

            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }

            outputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 does not affect the output.
            screenshot.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            LogUtil.i(TAG, "开始截取名站图片成功......isNight:" + isNight);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static android.graphics.Bitmap loadScreenshot(Context context, boolean isNight) {
        // The cache does not check isNight: whichever bitmap was decoded last is returned once and
        // then cleared.
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            android.graphics.Bitmap bitmap = cachedBitmap;
            cachedBitmap = null;
            return bitmap;
        }

        FileInputStream inputStream = null;
        try {
            File filePath = new File(context.getFilesDir(), SCREENSHOT_DIR);
            File file = new File(filePath + getSuffix(isNight));
            if (!filePath.exists()) {
                return null;
            }
            if (!file.exists()) {
                return null;
            }

            inputStream = new FileInputStream(file);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            android.graphics.Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);

            if (bitmap != null) {
                // Crops from the top to one row's height times NavSitesPager.rowCount and recycles
                // the taller original.
                int maxHeight = ResourceUtils.getDimensionPixelSize(CompatBrowser.getApplication(), R.dimen.home_nav_sites_single_raw_height) * NavSitesPager.rowCount;
                if (bitmap.getHeight() > maxHeight) {
                    android.graphics.Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), maxHeight);
                    bitmap.recycle();
                    bitmap = newBitmap;
                }
            }

            // The caller and the cache share this same bitmap, so the next call returns it once
            // more without decoding.
            cachedBitmap = bitmap;
            return bitmap;
        } catch (Exception e) {
            LogUtil.i("getNavsiteScreenshot exception.....:" + isNight);
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            LogUtil.i("getNavsiteScreenshot OOM");
            error.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private static String getSuffix(boolean isNight) {
        return isNight ? NIGHT_SUFFIX : DAY_SUFFIX;
    }


    public interface OnHomeDataUpdateListener {
        void onCompeleteLoad();
    }

}
