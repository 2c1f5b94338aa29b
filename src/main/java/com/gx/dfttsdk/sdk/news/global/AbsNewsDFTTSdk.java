/*
 * Holds the news SDK's global state on top of CoreFrameworkSdk: the Application, the config,
 * display flags, the user profile and the init listeners. initNewsDFTTSdk does the one-time setup
 * only while the context or config is still empty. It then registers activity lifecycle callbacks
 * and a connectivity receiver, each guarded by its own flag. The network init result arrives
 * through sdkHasInitTsFromNetSuccess or sdkHasInitTsFromNetError, which record flags, clear the
 * local cache and notify OnDFTTInitListeners. Listeners registered later get the recorded result
 * replayed, and a switch to Wi-Fi or mobile retries init after a failure.
 */
package com.gx.dfttsdk.sdk.news.global;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.gx.dfttsdk.components.gson.listener.IJsonParse;
import com.gx.dfttsdk.news.core.common.infrastructure.bijection.BeamAppCompatActivity;
import com.gx.dfttsdk.news.core_framework.log.Logger;
import com.gx.dfttsdk.news.core_framework.sdk.CoreFrameworkSdk;
import com.gx.dfttsdk.news.core_framework.utils.EmptyUtils;
import com.gx.dfttsdk.news.core_framework.utils.commons_lang3_simple.SimpleStringUtils;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.bean.User;
import com.gx.dfttsdk.sdk.news.business.localcache.help.LocalCacheTableHelper;
import com.gx.dfttsdk.sdk.news.business.localcache.manager.LocalCacheManager;
import com.gx.dfttsdk.sdk.news.business.statics.help.StaticsHelper;
import com.gx.dfttsdk.sdk.news.common.base.BaseActivityExpansion;
import com.gx.dfttsdk.sdk.news.common.network.NetStatusBroadcast;
import com.gx.dfttsdk.sdk.news.common.network.NetStatusManager;
import com.gx.dfttsdk.sdk.news.common.network.NetType;
import com.gx.dfttsdk.sdk.news.common.network.OnNetTypeChangedListener;
import com.gx.dfttsdk.sdk.news.common.register.LoadHintListenerRegister;
import com.gx.dfttsdk.sdk.news.common.register.NewsInfoListenerRegister;
import com.gx.dfttsdk.sdk.news.common.utils.AppStateUtils;
import com.gx.dfttsdk.sdk.news.common.utils.ConfigCacheUtils;
import com.gx.dfttsdk.sdk.news.common.utils.SharedPrefUtils;
import com.gx.dfttsdk.sdk.news.global.listener.IImageLoader;
import com.gx.dfttsdk.sdk.news.global.listener.OnDFTTInitListener;
import com.gx.dfttsdk.sdk.news.listener.global.OnLoadHintListener;
import com.gx.dfttsdk.sdk.news.listener.global.OnLoadHintResGenerateListener;
import com.gx.dfttsdk.sdk.news.listener.info.OnNewsInfoDetailsClickListener;
import com.gx.dfttsdk.sdk.news.listener.info.OnNewsInfoDetailsDownloadListener;
import com.gx.dfttsdk.sdk.news.listener.info.OnNewsInfoPageListener;
import com.gx.dfttsdk.sdk.news.manager.NewsSdkManager;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbsNewsDFTTSdk extends CoreFrameworkSdk{

	private static final String TAG = AbsNewsDFTTSdk.class.getSimpleName();

	//SDK配置参数
	private Application mContext;//只接收Application的Context

	/**
	 * Taken from the caller in initNewsDFTTSdkSimple when non-null; otherwise filled lazily from
	 * DFTTSdkNewsConfig.getInstance() by cacheDFTTSdkConfigs or the network listener.
	 */
	private DFTTSdkNewsConfig dfttSdkConfig;
	/**
	 * Obtained lazily from DFTTSdkNewsMemoryConfig.getInstance() by whichever of requestCache or
	 * requestCloudSetting runs first.
	 */
	private DFTTSdkNewsMemoryConfig dfttSdkNewsMemoryConfig;
	private boolean isOpenPreloadHtml = false;//是否开启HTML预加载
	private int themeResId = R.style.STYLE_DEFAULT_NEWS;

	private boolean newsDetailLocal = false;//是否本地加载详情
	private boolean newsDetailH5 = true;//是否H5加载详情
	private boolean newsDetailNet = false;//是否网络加载详情

	private boolean adsSourceShow = true;//是否展示广告来源

	private String userId;
	private String userName;
	private String avatarUrl;

	private boolean isShowCommentReplyView = true;
	private boolean isShowCommentLogic =  true;

	/**
	 * registerDFTTInitListener adds under a lock on this list, and both notify methods walk it by
	 * index.
	 */
	private CopyOnWriteArrayList<OnDFTTInitListener> onDFTTInitListenerList = new CopyOnWriteArrayList<>();
	private LoadHintListenerRegister dfttSdkLoadHintListenerRegister = LoadHintListenerRegister.getInstance();

	/**
	 * Set by either result callback; together with the error flag it lets tryRequestTs retry only
	 * after an attempt has actually finished with a failure.
	 */
	private boolean isHasCallSdkHasInitTsFromNet = false;
	private boolean isHasInitTsFromNetSuccess =false;//数据是否初始化完成
	private boolean isHasInitTsFromNetError = false;//数据是否加载失败
	/**
	 * Refreshed from AppStateUtils by the lifecycle callbacks; a false value seen at the next
	 * resume means the app came back from the background.
	 */
	private boolean isAppForeground = true;
	/**
	 * Both registration flags keep repeated init calls from registering twice; onTerminate does
	 * not reset them, so a later init does not register again.
	 */
	private boolean isHasRegisterActivityLifecycleCallbacks = false;
	private boolean isHasRegisterNetWorkMonitor = false;

	private NetStatusBroadcast netStatusBroadcast;

	protected AbsNewsDFTTSdk initNewsDFTTSdk(Application application, DFTTSdkNewsConfig dfttSdkNewsConfig){
		// The setup block runs only when the context or config is still empty, so a second init
		// with both already set skips DB init, cache loading and config saving.
		if(EmptyUtils.isEmpty((Object) mContext) || EmptyUtils.isEmpty(dfttSdkConfig)){
			//如果为null,那么，也就是说,暂时非初始化，
			//init SDK
			initNewsDFTTSdkSimple(application, dfttSdkNewsConfig);
			//初始化数据库
			intDB();
			//从缓存中加载一些数据
			requestCache();
			// Runs after initNewsDFTTSdkSimple, so the config saved here is the caller's when one
			// was given, or the shared default otherwise.
			cacheDFTTSdkConfigs(application);
		}

		// Placed outside the guarded block so these registrations still happen on a repeated init;
		// each one returns early if it was already done. registerNetWorkMonitor reads
		// getContext(), so it needs the context set above.
		registerActivityLifecycleCallbacks(application);

		//初始化一下网络变化的监听器
		registerNetWorkMonitor();

		initThirdPlatform();
		return this;
	}

	/**
	 * A null argument leaves the earlier value in place, and debug follows the config only when
	 * one is given; initCoreBeam runs either way.
	 */
	protected void initNewsDFTTSdkSimple(Application application, DFTTSdkNewsConfig dfttSdkNewsConfig){
		if(!EmptyUtils.isEmpty((Object) application)){
			mContext = application;
		}
		if(!EmptyUtils.isEmpty(dfttSdkNewsConfig)){
			dfttSdkConfig = dfttSdkNewsConfig;
			debug = dfttSdkConfig.isDebug();
		}
		initCoreBeam();
	}

	/**
	 * 初始化一些核心组建
	 */
	public void initCoreBeam(){
		// These are static settings, so each call replaces the providers: every
		// BeamAppCompatActivity gets a BaseActivityExpansion, and every Activity gets a
		// DefaultActivityDelegate.
		com.gx.dfttsdk.news.core.common.infrastructure.BeamConfig.setExpansionDelegateProvider(new com.gx.dfttsdk.news.core.common.infrastructure.expansion.delegate.ExpansionDelegateProvider(){

			@Override
			public com.gx.dfttsdk.news.core.common.infrastructure.expansion.delegate.ExpansionDelegate createExpansionDelegate(BeamAppCompatActivity activity){

				return new BaseActivityExpansion(activity);
			}
		});
		com.gx.dfttsdk.news.core.common.infrastructure.BeamConfig.setActivityDelegateProvider(new com.gx.dfttsdk.news.core.common.infrastructure.bijection.ActivityDelegateProvider(){

			@Override
			public com.gx.dfttsdk.news.core.common.infrastructure.bijection.ActivityDelegate createActivityDelegate(Activity activity){

				return new com.gx.dfttsdk.news.core.common.delegate.DefaultActivityDelegate(activity);
			}
		});
	}

	/**
	 * 初始化SDK DB
	 */
	private void intDB(){
		// The database helper is initialised before the table helper.
		com.gx.dfttsdk.sdk.news.business.localcache.help.LocalCacheDbHelper.init();
		LocalCacheTableHelper.init();
	}

	/**
	 * 初始化其他第三方平台信息
	 */
	private void initThirdPlatform(){

	}

	/**
	 * 设置异常界面是否显示
	 */
	public AbsNewsDFTTSdk setShowErrorPage(boolean isShow){
		// The error and progress page setters only forward to the LoadHintListenerRegister
		// singleton and return this, so calls can be chained.
		dfttSdkLoadHintListenerRegister.setShowErrorPage(isShow);
		return this;
	}

	/**
	 * 设置异常界面的图标,默认不需要设置
	 * @param resId 资源ID
	 */
	public AbsNewsDFTTSdk setErrorPagePic(int resId){
		dfttSdkLoadHintListenerRegister.setErrorPagePic(resId);
		return this;
	}

	/**
	 * 设置异常界面的提示语
	 * @param prom 提示语
	 */
	public AbsNewsDFTTSdk setErrorPageProm(String prom){
		dfttSdkLoadHintListenerRegister.setErrorPageProm(prom);
		return this;
	}

	/**
	 * 设置进度界面是否显示
	 */
	public AbsNewsDFTTSdk setShowProgressPage(boolean isShow){
		dfttSdkLoadHintListenerRegister.setShowProgressPage(isShow);
		return this;
	}

	/**
	 * 设置进度条界面的图标,默认不需要设置
	 * @param resId 资源ID
	 */
	public AbsNewsDFTTSdk setProgressPagePic(int resId){
		dfttSdkLoadHintListenerRegister.setProgressPagePic(resId);
		return this;
	}

	/**
	 * 注册加载中/出错提示语监听器(接口)
	 */
	public void registerLoadHintListener(OnLoadHintListener listener){
		LoadHintListenerRegister.getInstance().addListener(listener);
	}

	/**
	 * 注销加载中/出错提示语监听器(接口)
	 */
	public void unRegisterLoadHintListener(OnLoadHintListener listener){
		LoadHintListenerRegister.getInstance().removeListener(listener);
	}

	private void unRegisterLoadHintListenerAll(){
		LoadHintListenerRegister.getInstance().removeAllListeners();
	}


	/**
	 * 注册加载中/空数据提示语ViewGroup生成监听器(接口)
	 */
	public void registerLoadHintResGenerateListener(OnLoadHintResGenerateListener listener){
		// Uses the same addListener name as registerLoadHintListener; overloading on the listener
		// type picks which kind is stored.
		LoadHintListenerRegister.getInstance().addListener(listener);
	}

	/**
	 * 注销加载中/空数据提示语ViewGroup生成监听器(接口)
	 */
	public void unRegisterLoadHintResGenerateListener(){
		// Takes no argument, unlike the other unregister methods.
		LoadHintListenerRegister.getInstance().removeResGenerateListener();
	}

	/**
	 * DFTTSdkNews的画面模块的主题模式
	 */
	public AbsNewsDFTTSdk setThemeResId(int themeResId){
		this.themeResId = themeResId;
		return this;
	}

	/**
	 * 设置广告来源是否显示
	 * @param isShow 是否显示
	 */
	public AbsNewsDFTTSdk setAdsSourceShow(boolean isShow){
		adsSourceShow = isShow;
		return this;
	}

	/**
	 * 设置SDK的userId
	 * @param userId 用户ID
	 */
	public AbsNewsDFTTSdk setUserId(String userId){
		// Does nothing before init has stored a context, or when the id is empty. Otherwise it
		// loads the saved User, creating one if none exists, sets the id and saves it back, so
		// other stored fields are kept.
		if(!EmptyUtils.isEmpty((Object) mContext) && !SimpleStringUtils.isEmpty((CharSequence) userId)){
			this.userId = userId;
			User user = SharedPrefUtils.getUser(mContext);
			if (EmptyUtils.isEmpty(user)){
				user = new User();
			}
			user.setUserId(userId);
			SharedPrefUtils.saveUser(mContext, user);
		}
		return this;
	}

	/**
	 * 设置SDK的userName
	 * @param userName 用户昵称
	 */
	public AbsNewsDFTTSdk setUserName(String userName){
		if(!EmptyUtils.isEmpty((Object) mContext) && !SimpleStringUtils.isEmpty((CharSequence) userName)){
			this.userName = userName;
			User user = SharedPrefUtils.getUser(mContext);
			if (EmptyUtils.isEmpty(user)){
				user = new User();
			}
			// The one value is written as both the name and the nickname.
			user.setName(userName);
			user.setNickName(userName);
			SharedPrefUtils.saveUser(mContext, user);
		}
		return this;
	}

	/**
	 * 设置SDK的userAvatar
	 * @param userAvatar 用户头像地址
	 */
	public AbsNewsDFTTSdk setUserAvatar(String userAvatar){
		if(!EmptyUtils.isEmpty((Object) mContext) && !SimpleStringUtils.isEmpty((CharSequence) userAvatar)){
			this.avatarUrl = userAvatar;
			User user = SharedPrefUtils.getUser(mContext);
			if (EmptyUtils.isEmpty(user)){
				user = new User();
			}
			user.setAvatar(userAvatar);
			SharedPrefUtils.saveUser(mContext, user);
		}
		return this;
	}

	public boolean isAdsSourceShow(){
		return adsSourceShow;
	}

	@Override
	public AbsNewsDFTTSdk setRequestConnectTimeout(long connectTimeout){
		// One value sets all three timeouts; for example, 10000 becomes the connect, read and
		// write timeout alike.
		super.setRequestConnectTimeout(connectTimeout);
		super.setRequestReadTimeout(connectTimeout);
		super.setRequestWriteTimeout(connectTimeout);
		return this;
	}

	@Override
	public AbsNewsDFTTSdk setRequestRetryCount(int requestRetryCount){
		super.setRequestRetryCount(requestRetryCount);
		return this;
	}

	@Override
	public int getRequestRetryCount(){
		return super.getRequestRetryCount();
	}

	@Override
	public long getRequestConnectTimeout(){
		return super.getRequestConnectTimeout();
	}

	public DFTTSdkNewsConfig getDfttSdkConfig(){
		return dfttSdkConfig;
	}

	@Override
	public Application getContext(){
		return mContext;
	}

	@Override
	public boolean isDebug(){
		return debug;
	}

	public boolean isNewsDetailLocal(){
		return newsDetailLocal;
	}

	public boolean isNewsDetailH5(){
		return newsDetailH5;
	}

	public boolean isNewsDetailNet(){
		return newsDetailNet;
	}

	public boolean isOpenPreloadHtml(){
		return isOpenPreloadHtml;
	}

	public String getUserId(){
		return userId;
	}

	public String getUserName(){
		return userName;
	}

	public String getAvatarUrl(){
		return avatarUrl;
	}

	public int getThemeResId(){
		return themeResId;
	}

	public boolean isShowCommentReplyView(){
		return isShowCommentReplyView;
	}

	public boolean isShowCommentLogic(){
		return isShowCommentLogic;
	}

	@Override
	public void sdkHasInitTsFromNetSuccess(){
		// The called flag is set first so tryRequestTs can tell a finished attempt. Without a
		// context the call is turned into the error path, so success is never recorded without
		// one.
		isHasCallSdkHasInitTsFromNet = true;
		if (EmptyUtils.isEmpty((Object) getContext())){
			sdkHasInitTsFromNetError();
			return;
		}
		requestCloudSetting();
		statics(mContext);
		// The success flag must be set before onDFTTInitSuccess, which notifies only when this
		// flag is true.
		isHasInitTsFromNetSuccess = true;
		LocalCacheManager.clear(mContext);
		onDFTTInitSuccess();
	}

	@Override
	public void sdkHasInitTsFromNetError(){
		isHasCallSdkHasInitTsFromNet = true;
		// The error flag stays set after a later successful retry, so both flags can be true at
		// once.
		isHasInitTsFromNetError = true;
		LocalCacheManager.clear(mContext);
		onDFTTInitError();
	}

	@Override
	public void sdkHasInitTsFromNetSuccessInner(){

	}

	@Override
	public void sdkHasInitTsFromNetErrorInner(){

	}

	private void onDFTTInitSuccess(){
		// Listeners are notified only once the matching flag is set.
		if(!EmptyUtils.isEmpty(onDFTTInitListenerList) && isHasInitTsFromNetSuccess){
			for(int index = 0; index < onDFTTInitListenerList.size(); index++){
				onDFTTInitListenerList.get(index).onDFTTInitSuccess();
			}
		}
	}

	private void onDFTTInitError(){
		if(!EmptyUtils.isEmpty(onDFTTInitListenerList) && isHasInitTsFromNetError){
			for(int index = 0; index < onDFTTInitListenerList.size(); index++){
				onDFTTInitListenerList.get(index).onDFTTInitError();
			}
		}
	}

	private void cacheDFTTSdkConfigs(Application application){
		// Nothing is saved when the application is null.
		if(!EmptyUtils.isEmpty((Object) application)){
			if(dfttSdkConfig == null){
				dfttSdkConfig = DFTTSdkNewsConfig.getInstance();
			}
			ConfigCacheUtils.saveConfig(application, dfttSdkConfig);
		}
	}

	private void registerActivityLifecycleCallbacks(final Application application){
		if(EmptyUtils.isEmpty((Object) application)){
			return;
		}
		if(isHasRegisterActivityLifecycleCallbacks){
			return;
		}
		isHasRegisterActivityLifecycleCallbacks = true;
		// Every callback logs the activity name; stop, save-state, pause and destroy also refresh
		// isAppForeground.
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStopped(Activity activity){
				isAppForeground = AppStateUtils.isAppForeground(application);
				Logger.info("activity>>" + activity.getClass().getSimpleName());
			}

			@Override
			public void onActivityStarted(Activity activity){
				Logger.info("activity>>" + activity.getClass().getSimpleName());
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState){
				isAppForeground = AppStateUtils.isAppForeground(application);
				Logger.info("activity>>" + activity.getClass().getSimpleName());
			}

			@Override
			public void onActivityResumed(Activity activity){
				// A false value means the app was in the background before this resume, so
				// statistics are sent once on return before the flag is refreshed.
				if(!isAppForeground){
					StaticsHelper.sendStatics(application);
					Logger.info("isAppForeground>>" + isAppForeground);
				}
				Logger.info("activity>>" + activity.getClass().getSimpleName());
				isAppForeground = AppStateUtils.isAppForeground(application);
			}

			@Override
			public void onActivityPaused(Activity activity){
				isAppForeground = AppStateUtils.isAppForeground(application);
				Logger.info("activity>>" + activity.getClass().getSimpleName());
			}

			@Override
			public void onActivityDestroyed(Activity activity){
				isAppForeground = AppStateUtils.isAppForeground(application);
				Logger.info("activity>>" + activity.getClass().getSimpleName());
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState){
				Logger.info("activity>>" + activity.getClass().getSimpleName());
			}
		});
	}

	private void statics(Application application){
		if (!EmptyUtils.isEmpty((Object) application)){
			// StaticsHelper is initialised before the send; the same sendStatics is reused by
			// onActivityResumed.
			StaticsHelper.init(application);
			StaticsHelper.sendStatics(application);
		}
	}

	private void requestCache(){
		if(dfttSdkNewsMemoryConfig == null){
			dfttSdkNewsMemoryConfig = DFTTSdkNewsMemoryConfig.getInstance();
		}
		dfttSdkNewsMemoryConfig.loadCache();
	}

	private void requestCloudSetting(){
		if(dfttSdkNewsMemoryConfig == null){
			dfttSdkNewsMemoryConfig = DFTTSdkNewsMemoryConfig.getInstance();
		}
		dfttSdkNewsMemoryConfig.loadCloudSetting();
	}



	/**
	 * After adding, a non-null listener is told at once about any result already recorded. If both
	 * flags are set, for example after an error and then a successful retry, it gets
	 * onDFTTInitSuccess and then onDFTTInitError.
	 */
	public void registerDFTTInitListener(OnDFTTInitListener listener){
		synchronized(onDFTTInitListenerList){
			onDFTTInitListenerList.add(listener);
		}
		if(listener != null){
			if(isHasInitTsFromNetSuccess){
				listener.onDFTTInitSuccess();
			}
			if(isHasInitTsFromNetError){
				listener.onDFTTInitError();
			}
		}
	}

	public void unRegisterDFTTInitListener(OnDFTTInitListener listener){
		if(!EmptyUtils.isEmpty(onDFTTInitListenerList) && listener != null){
			onDFTTInitListenerList.remove(listener);
		}
	}

	private void unRegisterDFTTInitListenerAll(){
		if(!EmptyUtils.isEmpty(onDFTTInitListenerList)){
			onDFTTInitListenerList.clear();
		}
	}

	public void onTerminate(){
		// Clears every listener kind, the JSON parser and the image loader, unregisters the
		// receiver, and then releases NewsSdkManager.
		unRegisterDFTTInitListenerAll();
		unRegisterJsonParseListener();
		unRegisterImageLoader();
		unRegisterNetWorkMonitor();
		unRegisterNewsInfoDetailsListenerAll();
		unRegisterNewsInfoDetailsDownloadListenerAll();
		unRegisterNewsInfoFinishListenerAll();
		unRegisterLoadHintListenerAll();
		unRegisterLoadHintResGenerateListener();
		NewsSdkManager.getInstance().release();
	}

	private void registerNetWorkMonitor(){
		try{
			Application context = getContext();
			// Returns without registering when there is no context or a receiver is already set
			// up. An exception anywhere below is swallowed, which leaves the flag false.
			if(EmptyUtils.isEmpty((Object) context) || isHasRegisterNetWorkMonitor || netStatusBroadcast != null){
				return;
			}
			NetStatusManager.registerNetStatusListener(new OnNetTypeChangedListener(){

				@Override
				public void onNetTypeChanged(NetType netType){
					// Wi-Fi and 3G/4G both try a new init; other network types only update the
					// config's network type.
					switch(netType){
						case NET_WIFI:
							tryRequestTs();
							break;
						case NET_3G_4G:
							tryRequestTs();
							break;
					}
					if(dfttSdkConfig == null){
						dfttSdkConfig = DFTTSdkNewsConfig.getInstance();
					}
					if(!EmptyUtils.isEmpty(netType)){
						dfttSdkConfig.setNetType(netType);
					}
				}
			});
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			netStatusBroadcast = new NetStatusBroadcast();
			context.registerReceiver(netStatusBroadcast, filter);
			isHasRegisterNetWorkMonitor = true;
		}catch(Exception e){

		}
	}

	private void tryRequestTs(){
		// Retries only after an attempt has finished with an error and no attempt has yet
		// succeeded; initNetworkInner(true) comes from CoreFrameworkSdk.
		if(!isHasInitTsFromNetSuccess && isHasCallSdkHasInitTsFromNet && isHasInitTsFromNetError){
			initNetworkInner(true);
		}
	}

	private void unRegisterNetWorkMonitor(){
		try{
			Application context = getContext();
			// The receiver is unregistered only if one was created; any exception is swallowed,
			// and the field and flag are left as they were.
			if((context != null || isHasRegisterNetWorkMonitor) && netStatusBroadcast != null){
				context.unregisterReceiver(netStatusBroadcast);
			}
		}catch(Exception e){

		}
	}

	/**
	 * 注册新闻文章详情相关信息监听器
	 */
	public void registerNewsInfoDetailsListener(OnNewsInfoDetailsClickListener listener){
		// The detail-click, download and page listeners all go to NewsInfoListenerRegister through
		// overloaded addListener and removeListener methods; each kind has its own remove-all
		// method.
		NewsInfoListenerRegister.getInstance().addListener(listener);
	}

	/**
	 * 注销新闻文章详情相关监听器
	 */
	public void unRegisterNewsInfoDetailsListener(OnNewsInfoDetailsClickListener listener){
		NewsInfoListenerRegister.getInstance().removeListener(listener);
	}

	private void unRegisterNewsInfoDetailsListenerAll(){
		NewsInfoListenerRegister.getInstance().removeAllListeners();
	}

	/**
	 * 注册新闻文章详情下载相关进度监听器
	 */
	public void registerNewsInfoDetailsDownloadListener(OnNewsInfoDetailsDownloadListener listener){
		NewsInfoListenerRegister.getInstance().addListener(listener);
	}

	/**
	 * 注销新闻文章详情下载相关进度监听器
	 */
	public void unRegisterNewsInfoDetailsDownloadListener(OnNewsInfoDetailsDownloadListener listener){
		NewsInfoListenerRegister.getInstance().removeListener(listener);
	}

	private void unRegisterNewsInfoDetailsDownloadListenerAll(){
		NewsInfoListenerRegister.getInstance().removeAllDownloadListeners();
	}

	/**
	 * 注册新闻文章详情下载完成相关监听器
	 */
	public void registerNewsInfoPageListener(OnNewsInfoPageListener listener){
		NewsInfoListenerRegister.getInstance().addListener(listener);
	}

	/**
	 * 注销新闻文章详情下载完成相关监听器
	 */
	public void unRegisterNewsInfoPageListener(OnNewsInfoPageListener listener){
		NewsInfoListenerRegister.getInstance().removeListener(listener);
	}

	private void unRegisterNewsInfoFinishListenerAll(){
		NewsInfoListenerRegister.getInstance().removeAllFinishListeners();
	}

	/**
	 * 用于解析JSON的监听器
	 */
	public void registerJsonParseListener(IJsonParse listener){
		// The JSON parser and image loader live in the DFTTSdkNewsMemoryConfig singleton, not in
		// this object.
		DFTTSdkNewsMemoryConfig.getInstance().registerJsonParseListener(listener);
	}

	public void unRegisterJsonParseListener(){
		DFTTSdkNewsMemoryConfig.getInstance().unRegisterJsonParseListener();
	}

	/**
	 * 注册图片加载器
	 */
	public void registerImageLoader(IImageLoader listener){
		DFTTSdkNewsMemoryConfig.getInstance().setImageLoader(listener);
	}

	public void unRegisterImageLoader(){
		DFTTSdkNewsMemoryConfig.getInstance().clearImageLoader();
	}

	/**
	 * 清空用户信息
	 */
	public void clearUserInfo(){
		// Resets only these in-memory fields to empty strings; the User saved in SharedPrefUtils
		// by the setters is left as it is.
		userId = "";
		avatarUrl = "";
		userName = "";
	}
}
