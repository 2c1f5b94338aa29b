/*
 * Provides the single DFTTSdkNews instance, built lazily with double-checked locking. Its init
 * turns off the push open-install statistic, applies the config's crash-handler choice and
 * disables the framework's default crash handler. It then runs the core framework init before the
 * news-level init.
 */
package com.gx.dfttsdk.sdk.news.global;

import android.app.Application;

import com.gx.dfttsdk.components.config.AbsCoreFrameworkDFTTSdkConfig;
import com.gx.dfttsdk.news.core_framework.CoreFrameworkSettings;
import com.gx.dfttsdk.news.core_framework.sdk.CoreFrameworkSdk;
import com.gx.dfttsdk.sdk.news.common.utils.SharedPrefUtils;

public final class DFTTSdkNews extends AbsNewsDFTTSdk{
    private static final String TAG = DFTTSdkNews.class.getSimpleName();

    private static DFTTSdkNews instance;

    protected DFTTSdkNews(){
    }

    public static DFTTSdkNews getInstance(){
        if(instance == null){
            synchronized(DFTTSdkNews.class){
                if(instance == null){
                    instance = new DFTTSdkNews();
                }
            }
        }
        return instance;
    }

    @Override
    public CoreFrameworkSdk initCoreFramework(Application application,
            AbsCoreFrameworkDFTTSdkConfig absCoreFrameworkDFTTSdkConfig){
        // Forwards to coreInit and returns this same instance.
        super.coreInit(application, absCoreFrameworkDFTTSdkConfig);
        return this;
    }

    /**
     * 初始化DFTTNewsSdk的方法,只接收Application来初始化
     */
    public DFTTSdkNews init(Application application, DFTTSdkNewsConfig dfttSdkNewsConfig){
        //关闭推送的打开安装统计
        SharedPrefUtils.putBoolean(application,
                "sdk_push_need_statistics_open_install", false);
        // The crash-handler choice is read from the config, so a null config fails here before any
        // framework init runs.
        this.setSdkCrashHandler(dfttSdkNewsConfig.isSdkCrashHandler());
        CoreFrameworkSettings.defaultCrashHandlerEnabled = false;
        //初始化FrameWork核心
        initCoreFramework(application, dfttSdkNewsConfig);
        //初始化DFTT NewsSDK
        this.initNewsDFTTSdk(application, dfttSdkNewsConfig);
        return this;
    }

}
