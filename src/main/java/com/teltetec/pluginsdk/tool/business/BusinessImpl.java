/*
 * Bridges the plugin's business interface to the ad and news libraries. It requests feed ads,
 * express draw feed ads and template ads, wraps each result as an IDataEntityDelegator and reports
 * the batch through FetchAdDataLoadListener. Methods that take an entity as Object act only when
 * it is an ExpressDrawFeedEntity. Callers that share no listener types receive events by
 * reflection: a callback target object is searched for a method with a fixed name and parameter
 * list. The remaining methods pass account state, ad settings and a pass id to the libraries, and
 * tie the ad task model to an activity through resume and destroy.
 */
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
 * Stateless with no fields, so each call works only from its arguments and the libraries' own
 * static models and services.
 */
@KeepClass
public class BusinessImpl implements IBusinessDelegator {
    /**
     * Requests ads tied to an activity and converts them. The listener is optional: without one
     * the request still runs and the results are dropped.
     */
    public void businessGetAd(Activity activity, String title, String channel, String label, int page, final FetchAdDataLoadListener fetchAdDataLoadListener, String subAdId) {
        // Logs title, channel, page and sub-ad id. The label is sent with the request but not
        // logged.
        LogUtil.log("businessGetAd", "请求商业化广告: 标题 = " + title + ", 频道 = " + channel + ", 页码 = " + page + ", 子广告id = " + subAdId);
        // The catch covers only what AdTaskModel.getAd throws while it runs. Exceptions raised in
        // the callbacks after it returns go to whatever invokes them.
        try {
            // The channel goes to the category and the sub-ad id to the sub sense ids. Show type is
            // fixed at 1.
            AdTaskModel.getAd(activity, new FeedAdRequestParams.Builder().setSubSenseIds(subAdId).setTitle(title).setCategory(channel).setLabel(label).setPage(page).setAdShowType(1).build(), new DataLoadListener<List<DataEntity>>() {
                @Override
                public void onSuccess(List<DataEntity> list) {
                    if (fetchAdDataLoadListener != null) {
                        List<IDataEntityDelegator> arrayList = new ArrayList<>();
                        // Keeps the order of the library list and wraps each entry one-to-one, so
                        // three DataEntity items give three DataEntityImpl items. A null list
                        // fails here because it is iterated without a check.
                        for (DataEntity dataEntity : list) {
                            arrayList.add(new DataEntityImpl(dataEntity));
                        }
                        fetchAdDataLoadListener.fetchAdSuccess(arrayList);
                    }
                }

                @Override
                public void onFail(Throwable th) {
                    // The failure is passed on as the library's own Throwable, untouched.
                    if (fetchAdDataLoadListener != null) {
                        fetchAdDataLoadListener.fetchAdFail(th);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Channel-and-page variant with no activity. Unlike the overload above it has no try/catch, so
     * anything getAd throws reaches the caller. The results are converted the same way.
     */
    @Override
    public void businessGetAd(String channel, int page, final FetchAdDataLoadListener fetchAdDataLoadListener, String subAdId) {

        AdTaskModel.getAd(channel, page, new DataLoadListener<List<DataEntity>>() {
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
                if (fetchAdDataLoadListener != null) {
                    fetchAdDataLoadListener.fetchAdFail(th);
                }
            }
        }, subAdId);
    }

    /**
     * Loads express draw feed ads. A null or empty ad sense id is not set, so the request goes out
     * with AdRequestParams' own default for that field.
     */
    public void businessGetExpressDrawAd(String adSenseId, final FetchAdDataLoadListener fetchAdDataLoadListener) {
        AdRequestParams adRequestParams = new AdRequestParams();
        if (!TextUtils.isEmpty(adSenseId)) {
            adRequestParams.setAdSenseId(adSenseId);
        }
        MobadsService.getExpressDrawFeedApi().loadExpressDrawFeedAd(adRequestParams, new ExpressDrawFeedLoadListener() {
            @Override
            public void onError(int i, String str) {
                // Only the message survives: the error code i is dropped and the message becomes a
                // plain Throwable.
                if (fetchAdDataLoadListener != null) {
                    fetchAdDataLoadListener.fetchAdFail(new Throwable(str));
                }
            }

            @Override
            public void onExpressDrawFeedLoad(List<ExpressDrawFeedEntity> list) {
                if (fetchAdDataLoadListener != null) {
                    List<IDataEntityDelegator> arrayList = new ArrayList<>();
                    for (ExpressDrawFeedEntity expressDrawFeedEntity : list) {
                        // Each ExpressDrawFeedEntity is wrapped in a DataEntityImpl, keeping the
                        // order of the library list.
                        arrayList.add(new DataEntityImpl(expressDrawFeedEntity));
                    }
                    fetchAdDataLoadListener.fetchAdSuccess(arrayList);
                }
            }
        });
    }

    /**
     * Loads a template native ad whose settings come from an arbitrary config object and whose
     * events go to callbackTarget. Both are reached only through reflection, so neither needs a
     * type shared with this library.
     */
    public void businessGetTemplateAd(Activity activity, Object config, final Object callbackTarget) {
        try {
            // Config comes from fields read off config by name. If Reflect.on yields null, the
            // defaults are: close button shown, empty ad sense id and colors, sizes 0.
            Reflect on = Reflect.on(config);
            String adSenseId = "";
            String subTitleColor = "";
            String titleColor = "";
            int titleSize = 0;
            int subTitleSize = 0;
            boolean hasCloseBtn = true;
            if (on != null) {
                // Each read casts and unboxes. A missing field, a field of another type, or a null
                // Boolean or Integer throws, and the final catch then skips the load. All six
                // fields must be present even if only some differ from the defaults.
                hasCloseBtn = ((Boolean) on.field("hasCloseBtn").get()).booleanValue();
                adSenseId = (String) on.field("adSenseId").get();
                titleColor = (String) on.field("titleColor").get();
                titleSize = ((Integer) on.field("titleSize").get()).intValue();
                subTitleColor = (String) on.field("subTitleColor").get();
                subTitleSize = ((Integer) on.field("subTitleSize").get()).intValue();
            }
            // The builder gets the activity plus the six values read above; when Reflect.on gave
            // null these are the defaults.
            NativeExpressAdConfig adConfig = new NativeExpressAdConfig.Builder().setActivity(activity).setCloseBtn(hasCloseBtn).setAdSenseId(adSenseId).setTitleColor(titleColor).setTitleSize(titleSize).setSubTitleColor(subTitleColor).setSubTitleSize(subTitleSize).build();
            NativeExpressAd nativeExpressAd = new NativeExpressAd();
            NativeExpressListener nativeExpressListener = new NativeExpressListener() {

                @Override
                public void onAdClick(boolean z) {
                    // A null callbackTarget means the event is ignored. Otherwise the target needs
                    // a method onAdClick(boolean); the value is boxed to fit the argument array,
                    // and if the method is missing the exception is printed and the event lost.
                    if (callbackTarget == null) {
                        return;
                    }
                    try {
                        Reflect.on(callbackTarget).method("onAdClick", new Class[]{boolean.class}).invoke(new Object[]{Boolean.valueOf(z)});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClose() {
                    // Unlike the other three callbacks, this one does not test callbackTarget for
                    // null first; any exception from the lookup or call is caught and printed
                    // here.
                    try {
                        Reflect.on(callbackTarget).method("onAdClose", new Class[0]).invoke(new Object[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdFailed(String str) {
                    if (callbackTarget == null) {
                        return;
                    }
                    try {
                        Reflect.on(callbackTarget).method("onAdFailed", new Class[]{String.class}).invoke(new Object[]{str});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdShow(View view, boolean z) {
                    if (callbackTarget == null) {
                        return;
                    }
                    try {
                        // Looked up with parameters (View, boolean). This differs from the
                        // draw-feed onAdShow(View, int) below, so a target used for both needs
                        // both overloads.
                        Reflect.on(callbackTarget).method("onAdShow", new Class[]{View.class, boolean.class}).invoke(new Object[]{view, Boolean.valueOf(z)});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // All failures before this call, including reflective reads, stop here without
            // notifying callbackTarget.
            nativeExpressAd.loadNativeExpressAd(adConfig, nativeExpressListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void businessSetAccountState(Context context, int i) {
        // A null context is ignored; otherwise the state value is passed on unchanged.
        if (context != null) {
            NewsTaskModel.setAccountState(context, i);
        }
    }

    @Override
    public void businessSetAdSetting(String str) {
        // Takes the application from PluginManager, so it depends on no activity; the string
        // becomes the SDK main ad id in the rebuilt settings.
        AdSetting.getInstance(PluginManager.getInstance().getApplication()).getSettingBuilder().setSdkMainAdId(str).build();
    }

    @Override
    public void businessSetPassId(String str) {
        BusinessConfig.setPassId(str);
    }

    public void destroy(Activity activity) {
        // Exceptions while tearing down are printed and not rethrown.
        try {
            AdTaskModel.destroy(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destroyExpressDraw(Object obj) {
        // instanceof is false for null and for any other type, so such calls do nothing.
        if (obj instanceof ExpressDrawFeedEntity) {
            MobadsService.getExpressDrawFeedApi().destroy((ExpressDrawFeedEntity) obj);
        }
    }

    @Override
    public Fragment getBusinessFragment(String channel, String title, int type) {
        // A new NewsFragment helper is built on each call, using the application from
        // PluginManager.
        return new NewsFragment(PluginManager.getInstance().getApplication()).getFragment(channel, title, type);
    }

    public void registerExpressDrawListener(Activity activity, Object entity, final Object callbackTarget) {
        // Does nothing unless entity is an ExpressDrawFeedEntity. Video and interaction events are
        // forwarded to callbackTarget by reflection.
        if (entity instanceof ExpressDrawFeedEntity) {
            ExpressDrawFeedEntity expressDrawFeedEntity = (ExpressDrawFeedEntity) entity;
            MobadsService.getExpressDrawFeedApi().registerExpressDrawFeedVideoListener(expressDrawFeedEntity, new ExpressDrawFeedVideoListener() {
                @Override
                public void onClickRetry() {
                    try {
                        // Every forwarded event looks up callbackTarget's method by exact name and
                        // parameter types at the moment it fires. A failed lookup or call is
                        // printed, and only that event is lost.
                        Reflect.on(callbackTarget).method("onClickRetry", new Class[0]).invoke(new Object[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Progress updates are not forwarded to callbackTarget.
                @Override
                public void onProgressUpdate(long j, long j2) {
                }

                @Override
                public void onVideoAdContinuePlay() {
                    try {
                        Reflect.on(callbackTarget).method("onVideoAdContinuePlay", new Class[0]).invoke(new Object[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onVideoAdPaused() {
                    try {
                        Reflect.on(callbackTarget).method("onVideoAdPaused", new Class[0]).invoke(new Object[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onVideoAdStartPlay() {
                    try {
                        Reflect.on(callbackTarget).method("onVideoAdStartPlay", new Class[0]).invoke(new Object[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onVideoComplete() {
                    try {
                        Reflect.on(callbackTarget).method("onVideoComplete", new Class[0]).invoke(new Object[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onVideoLoadFail(int i, int i2) {
                    try {
                        // The two ints are boxed to Integer so they can travel in the argument
                        // array to a method declared with int parameters.
                        Reflect.on(callbackTarget).method("onVideoLoadFail", new Class[]{int.class, int.class}).invoke(new Object[]{Integer.valueOf(i), Integer.valueOf(i2)});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onVideoLoadSuccess() {
                    try {
                        Reflect.on(callbackTarget).method("onVideoLoadSuccess", new Class[0]).invoke(new Object[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            MobadsService.getExpressDrawFeedApi().registerExpressDrawFeedInteractionListener(expressDrawFeedEntity, new ExpressDrawFeedInteractionListener() {
                @Override
                public void onAdClicked(View view, int i) {
                    // Render and interaction events use their own signatures, such as
                    // onRenderSuccess(View, float, float) with the floats boxed. A target lacking
                    // one of these methods simply misses that event.
                    try {
                        Reflect.on(callbackTarget).method("onAdClicked", new Class[]{View.class, int.class}).invoke(new Object[]{view, Integer.valueOf(i)});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdShow(View view, int i) {
                    try {
                        Reflect.on(callbackTarget).method("onAdShow", new Class[]{View.class, int.class}).invoke(new Object[]{view, Integer.valueOf(i)});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRenderFail(View view, String str, int i) {
                    try {
                        Reflect.on(callbackTarget).method("onRenderFail", new Class[]{View.class, String.class, int.class}).invoke(new Object[]{view, str, Integer.valueOf(i)});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRenderSuccess(View view, float f, float f2) {
                    try {
                        Reflect.on(callbackTarget).method("onRenderSuccess", new Class[]{View.class, float.class, float.class}).invoke(new Object[]{view, Float.valueOf(f), Float.valueOf(f2)});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The download listener is registered only while the activity is alive. All of its
            // callbacks are empty, so download progress reaches no one.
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
            // Runs after all listeners are set, and runs even when the download listener was
            // skipped.
            MobadsService.getExpressDrawFeedApi().setCanInterruptVideoPlay(expressDrawFeedEntity, true);
        }
    }

    public void renderExpressDrawFeedAd(Object obj) {
        // Non-draw-feed objects, null included, are ignored.
        if (obj instanceof ExpressDrawFeedEntity) {
            MobadsService.getExpressDrawFeedApi().render((ExpressDrawFeedEntity) obj);
        }
    }

    public void resume(Activity activity) {
        // As in destroy, exceptions from the ad task model are printed and not rethrown.
        try {
            AdTaskModel.resume(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
