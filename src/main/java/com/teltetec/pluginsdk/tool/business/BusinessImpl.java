package com.teltetec.pluginsdk.tool.business;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.common.interactive.tool.mod.FetchAdDataLoadListener;
import com.common.interactive.tool.mod.IBusinessDelegator;
import com.common.interactive.tool.mod.IDataEntityDelegator;
import com.galdetix.ads.bean.AdRequestParams;
import com.galdetix.ads.bean.ExpressDrawFeedEntity;
import com.galdetix.ads.listener.ExpressDrawFeedInteractionListener;
import com.galdetix.ads.listener.ExpressDrawFeedLoadListener;
import com.galdetix.ads.listener.ExpressDrawFeedVideoListener;
import com.galdetix.ads.service.MobadsService;
import com.teltetec.pluginsdk.annotation.KeepClass;
import com.teltetec.pluginsdk.plugin.PluginManager;
import com.teltetec.pluginsdk.utils.ActivityUtil;
import com.teltetec.pluginsdk.utils.LogUtil;
import com.teltetec.pluginsdk.utils.Reflect;
import com.we.bean.DataEntity;
import com.we.bean.FeedAdRequestParams;
import com.we.config.BusinessConfig;
import com.we.interfaces.DataLoadListener;
import com.we.interfaces.NativeExpressListener;
import com.we.model.AdTaskModel;
import com.we.model.NewsTaskModel;
import com.we.protocal.express.NativeExpressAd;
import com.we.protocal.express.NativeExpressAdConfig;
import com.we.sdk.bean.DownloadListener;
import com.we.setting.AdSetting;
import com.we.ui.NewsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback targets typed Object are invoked by method name and exact parameter types through
 * Reflect. A target without a matching method only causes a printed stack trace.
 */
@KeepClass
public class BusinessImpl implements IBusinessDelegator {
    public void businessGetAd(Activity activity, String str, String str2, String str3, int i, final FetchAdDataLoadListener fetchAdDataLoadListener, String str4) {
        // Logs title, channel, page and sub-ad id. The label in str3 is sent with the request but
        // not logged.
        LogUtil.log("businessGetAd", "请求商业化广告: 标题 = " + str + ", 频道 = " + str2 + ", 页码 = " + i + ", 子广告id = " + str4);
        try {
            // Argument mapping: str4 goes to sub sense ids, str to title, str2 to category, str3
            // to label, and i to page. Show type is fixed at 1.
            AdTaskModel.getAd(activity, new FeedAdRequestParams.Builder().setSubSenseIds(str4).setTitle(str).setCategory(str2).setLabel(str3).setPage(i).setAdShowType(1).build(), new DataLoadListener<List<DataEntity>>() {
                @Override
                public void onSuccess(List<DataEntity> list) {
                    if (fetchAdDataLoadListener != null) {
                        // The listener gets one DataEntityImpl per SDK entity, in the SDK's order.
                        List<IDataEntityDelegator> arrayList = new ArrayList<>();
                        for (DataEntity dataEntity : list) {
                            arrayList.add(new DataEntityImpl(dataEntity));
                        }
                        fetchAdDataLoadListener.fetchAdSuccess(arrayList);
                    }
                }

                @Override
                public void onFail(Throwable th) {
                    FetchAdDataLoadListener listener = fetchAdDataLoadListener;
                    if (listener != null) {
                        listener.fetchAdFail(th);
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while starting the request are caught here. The listener then
            // gets neither success nor failure.
            e.printStackTrace();
        }
    }

    @Override
    public void businessGetAd(String str, int i, final FetchAdDataLoadListener fetchAdDataLoadListener, String str2) {

        // Unlike the Activity overload, nothing is caught here, so exceptions from starting the
        // request propagate to the caller.
        AdTaskModel.getAd(str, i, new DataLoadListener<List<DataEntity>>() {
            @Override
            public void onSuccess(List<DataEntity> list) {
                if (fetchAdDataLoadListener != null) {
                    List<IDataEntityDelegator> arrayList = new ArrayList<>();
                    for (DataEntity dataEntity : list) {
                        arrayList.add(new DataEntityImpl(dataEntity));
                    }
                    fetchAdDataLoadListener.fetchAdSuccess(arrayList);
                }
            }

            @Override
            public void onFail(Throwable th) {
                FetchAdDataLoadListener listener = fetchAdDataLoadListener;
                if (listener != null) {
                    listener.fetchAdFail(th);
                }
            }
        }, str2);
    }

    public void businessGetExpressDrawAd(String str, final FetchAdDataLoadListener fetchAdDataLoadListener) {
        AdRequestParams adRequestParams = new AdRequestParams();
        // An empty id leaves AdRequestParams at its defaults instead of setting an empty ad sense
        // id.
        if (!TextUtils.isEmpty(str)) {
            adRequestParams.setAdSenseId(str);
        }
        MobadsService.getExpressDrawFeedApi().loadExpressDrawFeedAd(adRequestParams, new ExpressDrawFeedLoadListener() {
            @Override
            public void onError(int i, String str) {
                if (fetchAdDataLoadListener != null) {
                    // The numeric error code is dropped. Only the message reaches the listener,
                    // wrapped in a Throwable.
                    fetchAdDataLoadListener.fetchAdFail(new Throwable(str));
                }
            }

            @Override
            public void onExpressDrawFeedLoad(List<ExpressDrawFeedEntity> list) {
                if (fetchAdDataLoadListener != null) {
                    List<IDataEntityDelegator> arrayList = new ArrayList<>();
                    for (ExpressDrawFeedEntity expressDrawFeedEntity : list) {
                        arrayList.add(new DataEntityImpl(expressDrawFeedEntity));
                    }
                    fetchAdDataLoadListener.fetchAdSuccess(arrayList);
                }
            }
        });
    }

    public void businessGetTemplateAd(Activity activity, Object obj, final Object obj2) {
        try {
            // Config comes from fields read off obj by name. If Reflect.on yields null, the
            // defaults are: close button shown, empty ad sense id and colors, sizes 0.
            Reflect on = Reflect.on(obj);
            String str = "";
            String emptyStr2 = "";
            String str2 = emptyStr2;
            int i = 0;
            int i2 = 0;
            boolean z = true;
            if (on != null) {
                // Unboxing casts: a missing field, a null value or the wrong type throws. The
                // outer catch prints it and no ad is loaded.
                z = ((Boolean) on.field("hasCloseBtn").get()).booleanValue();
                str = (String) on.field("adSenseId").get();
                str2 = (String) on.field("titleColor").get();
                i = ((Integer) on.field("titleSize").get()).intValue();
                emptyStr2 = (String) on.field("subTitleColor").get();
                i2 = ((Integer) on.field("subTitleSize").get()).intValue();
            }
            NativeExpressAdConfig build = new NativeExpressAdConfig.Builder().setActivity(activity).setCloseBtn(z).setAdSenseId(str).setTitleColor(str2).setTitleSize(i).setSubTitleColor(emptyStr2).setSubTitleSize(i2).build();
            NativeExpressAd nativeExpressAd = new NativeExpressAd();
            NativeExpressListener nativeExpressListener = new NativeExpressListener() {

                @Override
                public void onAdClick(boolean z) {
                    if (obj2 == null) {
                        return;
                    }
                    try {
                        // The target must declare onAdClick(boolean) with a primitive boolean,
                        // because lookup uses the exact parameter types.
                        Reflect.on(obj2).method("onAdClick", new Class[]{boolean.class}).invoke(new Object[]{Boolean.valueOf(z)});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClose() {
                    try {
                        Reflect.on(obj2).method("onAdClose", new Class[0]).invoke(new Object[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdFailed(String str) {
                    if (obj2 == null) {
                        return;
                    }
                    try {
                        Reflect.on(obj2).method("onAdFailed", new Class[]{String.class}).invoke(new Object[]{str});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdShow(View view, boolean z) {
                    if (obj2 == null) {
                        return;
                    }
                    try {
                        // Parameter types must be exactly (View, boolean) on the target.
                        Reflect.on(obj2).method("onAdShow", new Class[]{View.class, boolean.class}).invoke(new Object[]{view, Boolean.valueOf(z)});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // All failures before this call, including reflective reads, stop here without
            // notifying obj2.
            nativeExpressAd.loadNativeExpressAd(build, nativeExpressListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void businessSetAccountState(Context context, int i) {
        // A null context is ignored without any callback or error.
        if (context != null) {
            NewsTaskModel.setAccountState(context, i);
        }
    }

    @Override
    public void businessSetAdSetting(String str) {
        // Uses the application from PluginManager rather than a caller context. The main ad id is
        // set and the settings are rebuilt.
        AdSetting.getInstance(PluginManager.getInstance().getApplication()).getSettingBuilder().setSdkMainAdId(str).build();
    }

    @Override
    public void businessSetPassId(String str) {
        BusinessConfig.setPassId(str);
    }

    public void destroy(Activity activity) {
        try {
            AdTaskModel.destroy(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destroyExpressDraw(Object obj) {
        if (obj instanceof ExpressDrawFeedEntity) {
            // Objects that are not ExpressDrawFeedEntity are ignored. The same applies to render
            // and listener registration.
            MobadsService.getExpressDrawFeedApi().destroy((ExpressDrawFeedEntity) obj);
        }
    }

    @Override
    public Fragment getBusinessFragment(String str, String str2, int i) {
        return new NewsFragment(PluginManager.getInstance().getApplication()).getFragment(str, str2, i);
    }

    public void registerExpressDrawListener(Activity activity, Object obj, final Object obj2) {
        // Does nothing unless obj is an ExpressDrawFeedEntity. Video and interaction events are
        // forwarded to obj2 by reflection.
        if (obj instanceof ExpressDrawFeedEntity) {
            ExpressDrawFeedEntity expressDrawFeedEntity = (ExpressDrawFeedEntity) obj;
            MobadsService.getExpressDrawFeedApi().registerExpressDrawFeedVideoListener(expressDrawFeedEntity, new ExpressDrawFeedVideoListener() {
                @Override
                public void onClickRetry() {
                    try {
                        Reflect.on(obj2).method("onClickRetry", new Class[0]).invoke(new Object[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Progress updates are not forwarded to obj2.
                @Override
                public void onProgressUpdate(long j, long j2) {
                }

                @Override
                public void onVideoAdContinuePlay() {
                    try {
                        Reflect.on(obj2).method("onVideoAdContinuePlay", new Class[0]).invoke(new Object[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onVideoAdPaused() {
                    try {
                        Reflect.on(obj2).method("onVideoAdPaused", new Class[0]).invoke(new Object[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onVideoAdStartPlay() {
                    try {
                        Reflect.on(obj2).method("onVideoAdStartPlay", new Class[0]).invoke(new Object[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onVideoComplete() {
                    try {
                        Reflect.on(obj2).method("onVideoComplete", new Class[0]).invoke(new Object[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onVideoLoadFail(int i, int i2) {
                    try {
                        // The target must declare onVideoLoadFail(int, int) with primitive ints.
                        Reflect.on(obj2).method("onVideoLoadFail", new Class[]{int.class, int.class}).invoke(new Object[]{Integer.valueOf(i), Integer.valueOf(i2)});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onVideoLoadSuccess() {
                    try {
                        Reflect.on(obj2).method("onVideoLoadSuccess", new Class[0]).invoke(new Object[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            MobadsService.getExpressDrawFeedApi().registerExpressDrawFeedInteractionListener(expressDrawFeedEntity, new ExpressDrawFeedInteractionListener() {
                @Override
                public void onAdClicked(View view, int i) {
                    try {
                        // The target must take (View, int), and onAdShow here differs from the
                        // template ad's (View, boolean) form.
                        Reflect.on(obj2).method("onAdClicked", new Class[]{View.class, int.class}).invoke(new Object[]{view, Integer.valueOf(i)});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdShow(View view, int i) {
                    try {
                        Reflect.on(obj2).method("onAdShow", new Class[]{View.class, int.class}).invoke(new Object[]{view, Integer.valueOf(i)});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRenderFail(View view, String str, int i) {
                    try {
                        Reflect.on(obj2).method("onRenderFail", new Class[]{View.class, String.class, int.class}).invoke(new Object[]{view, str, Integer.valueOf(i)});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRenderSuccess(View view, float f, float f2) {
                    try {
                        // Width and height arrive as primitive floats, so the target's signature
                        // must use float, not Float.
                        Reflect.on(obj2).method("onRenderSuccess", new Class[]{View.class, float.class, float.class}).invoke(new Object[]{view, Float.valueOf(f), Float.valueOf(f2)});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The download listener is registered only while the activity is alive, and all its
            // callbacks are empty.
            if (ActivityUtil.isAlive(activity)) {
                MobadsService.getExpressDrawFeedApi().registerDownloadListener(activity, expressDrawFeedEntity, new DownloadListener() {
                    @Override
                    public void onDownloadActive(String str, int i) {
                    }

                    @Override
                    public void onDownloadFailed(String str, int i) {
                    }

                    @Override
                    public void onDownloadFinished(String str) {
                    }

                    @Override
                    public void onDownloadPaused(String str, int i) {
                    }

                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onInstalled(String str) {
                    }
                });
            }
            // Set for every entity, whether or not the download listener was registered.
            MobadsService.getExpressDrawFeedApi().setCanInterruptVideoPlay(expressDrawFeedEntity, true);
        }
    }

    public void renderExpressDrawFeedAd(Object obj) {
        if (obj instanceof ExpressDrawFeedEntity) {
            MobadsService.getExpressDrawFeedApi().render((ExpressDrawFeedEntity) obj);
        }
    }

    public void resume(Activity activity) {
        try {
            // Exceptions from resuming are printed and not rethrown, as in destroy.
            AdTaskModel.resume(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
