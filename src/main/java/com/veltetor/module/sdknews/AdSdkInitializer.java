/*
 * Initialises the ad SDK once per process, using a config built from string resources, and hands
 * out its manager only after that. Callers must call init before getVfManager, which throws until
 * then.
 */
package com.veltetor.module.sdknews;

import android.content.Context;

import com.veltetor.R;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.bykv.vk.openvk.TTVfConfig;
import com.bykv.vk.openvk.TTVfManager;
import com.bykv.vk.openvk.TTVfSdk;

public class AdSdkInitializer {
    /**
     * Set only after TTVfSdk.init returns, so an init that throws leaves it false and a later init
     * call tries again.
     */
    private static boolean initialized = false;

    public static TTVfManager getVfManager() {
        // Throws rather than reaching into an SDK that was never initialised.
        if (!initialized) {
            throw new RuntimeException("TTObSdk is not init, please check.");
        }
        return TTVfSdk.getVfManager();
    }

    private static void initSdk(Context context) {
        if (!initialized) {
            // The caller's context goes only to the SDK itself; buildConfig reads every string
            // through the application instead.
            TTVfSdk.init(context, buildConfig(context));
            initialized = true;
        }
    }

    public static void init(Context context) {
        initSdk(context);
    }

    /**
     * The context parameter is not used here; each resource lookup goes through getString below.
     */
    private static TTVfConfig buildConfig(Context context) {
        return new TTVfConfig.Builder()
                .appId(getString(R.string.business_csj_media_id))
                .appName(getString(R.string.byte_dance_app_name))
                .titleBarTheme(1)
                .useTextureView(true) //使用TextureView控件播放视频
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(false)
                .build();
    }

    /**
     * Resources are resolved against the application from CompatBrowser, so they do not depend on
     * which context was passed to init.
     */
    private static String getString(int resId) {
        return ResourceUtils.getString(CompatBrowser.getApplication(), resId);
    }
}
