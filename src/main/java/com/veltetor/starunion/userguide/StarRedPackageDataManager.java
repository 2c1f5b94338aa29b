/*
 * Decides which red-packet prompts to show and starts downloading their images. Each should…
 * method checks local preferences, account state and the server switches from StarSwitches in
 * turn, and returns false at the first failed check. The load… methods run these checks, then pass
 * an image URL and a picture type to StarPicCacheHelper: 0 for the float window, 1 for the guide
 * page, and 3 or 4 for the login gold image. The two callback classes take the download result and
 * call the browser back only while it is still active. Last-show times are stored as strings under
 * the my-menu key; migrateLastShowTime fills that key from older long-valued keys, and
 * shouldShowRedPackageFloat parses it.
 */
package com.veltetor.starunion.userguide;

import android.app.Application;
import android.text.TextUtils;

import com.veltetor.Browser;
import com.veltetor.BrowserActivity;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.account.AccountCenter.AccountPrefs;
import com.veltetor.starunion.adswitch.StarSwitchBean;
import com.veltetor.starunion.adswitch.StarSwitches;
import com.veltetor.starunion.adswitch.StarSwitchManager;
import com.veltetor.starunion.taskcenter.StarPicCacheHelper;
import com.veltetor.starunion.taskcenter.TaskCenterManager2;
import com.veltetor.usercenter.UserCenterManager;
import com.veltetor.utils.ConfigUtil;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

public class StarRedPackageDataManager {

    private static final String TAG = "StarRedPackageDataManager";
    //红包展示间隔，单位天
	private static final  String INTERVAL_KEY = "star_red_package_interval";
	private static final int DEFAULT_DELAY_DAYS = 7;

	private static final String SWITCH_KEY = "star_red_package_switch";

	public static final String LAST_SHOW_TIME_KEY = "star_red_package_last_show_time";

	public static final String MY_MENU_LAST_SHOW_TIME_KEY = "my_menu_star_red_package_last_show_time";

	public static final String HOME_LAST_SHOW_TIME_KEY = "home_red_package_last_show_time";

	public static final String CASH_GUIDE_OPENED_KEY = "star_cash_guide_page_opened";

	public static final String GUIDE_OPENED_KEY = "star_guide_page_opened";

	//红包引导页图片下载用途：新手引导页
	private static final int GUIDE_PIC_TYPE = 1;
	private static final int LOGIN_PIC_TYPE = 1;

	/**
	 * Set by setGuidePending and cleared by markGuidePageShown. It lives only in memory on the
	 * singleton, so it is false again after every process start.
	 */
	private boolean guidePending;

	private static StarRedPackageDataManager instance;

	private StarRedPackageDataManager(){}

	public  static StarRedPackageDataManager getInstance(){
		// Created lazily on the first call, without locking.
		if (instance == null) {
			instance = new StarRedPackageDataManager();
		}
		return instance;
	}

	public static void clearMyMenuLastShowTime() {
		PreferenceUtils.remove(CompatBrowser.getApplication(), MY_MENU_LAST_SHOW_TIME_KEY);
	}

	/**
	 * 极速版 我的页面红包悬浮展示的时间，转移到了我的页面内部。
	 * 此处重构：将存储的首页信息迁移到 我的页面
	 */
	public static void migrateLastShowTime() {
		if (!ConfigUtil.isLiteVersion()) return;

		// Both old keys hold longs, but the new key is written as a string, which is the form
		// shouldShowRedPackageFloat reads. The home value is copied second, so when both old keys
		// are set it overwrites the first. Each old key is removed once copied, so a second run
		// changes nothing.
		long lastShowTime = PreferenceUtils.getLong(CompatBrowser.getApplication(), LAST_SHOW_TIME_KEY, 0L);
		if (lastShowTime != 0L) {
			PreferenceUtils.putString(CompatBrowser.getApplication(), MY_MENU_LAST_SHOW_TIME_KEY, lastShowTime + "");
			PreferenceUtils.remove(CompatBrowser.getApplication(), LAST_SHOW_TIME_KEY);
		}

		long homeTime = PreferenceUtils.getLong(CompatBrowser.getApplication(), HOME_LAST_SHOW_TIME_KEY, 0L);
		if (homeTime > 0L) {
			PreferenceUtils.putString(CompatBrowser.getApplication(), MY_MENU_LAST_SHOW_TIME_KEY, homeTime + "");
			PreferenceUtils.remove(CompatBrowser.getApplication(), HOME_LAST_SHOW_TIME_KEY);
		}
	}

	public void markGuidePageShown() {
		if (this.isGuidePending()) {
			this.guidePending = false;
		}
	}

	/**
	 * 加载新手引导页 图片
	 */
	public void loadGuidePageImage(StarPicCacheHelper.DownloadPicCallback callback) {
		try {
			StarSwitchBean.DataBean.GuidePageSwitchBean guidePageSwitchBean = StarSwitches.getGuidePageSwitch();
			// Downloads only when the first-launch guide would be shown. An exception here is
			// printed, and the method returns with no further action.
			if (guidePageSwitchBean != null && shouldShowFirstLaunchGuide()) {
				StarPicCacheHelper.downloadPicToSdcard(guidePageSwitchBean.imgUrl, GUIDE_PIC_TYPE, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断是否展示现金红包引导页。
	 * 条件：1、没有展示过；2、没有金币红包；3、没有绑定手机；4、总开关为开；5、任务引导页开关为开；
	 */
	public boolean shouldShowCashGuidePage() {
		// Needs no gold red packet, the reverse of shouldShowFirstLaunchGuide. Needs an unbound
		// phone, the reverse of shouldShowTaskGuidePage.
		Application application = CompatBrowser.getApplication();
		//已经展示过
		if (PreferenceUtils.getBoolean(application, CASH_GUIDE_OPENED_KEY, false)) {
			return false;
		}
		//已有红包金币
		if (UserCenterManager.hasGoldRedPackage()) {
			return false;
		}
		//已绑定手机
		if (AccountPrefs.getInstance().isPhoneBound()) {
			return false;
		}

		if (!StarSwitchManager.isKitKatOrLater()) {
			return false;
		}

		if (!StarSwitches.isMasterSwitchOn()) {
			return false;
		}

		StarSwitchBean.DataBean.TaskGuidePageSwitch taskGuidePageSwitch = StarSwitches.getTaskGuidePageSwitch();
		if (taskGuidePageSwitch == null) {
			return false;
		}
		return taskGuidePageSwitch.status == 1;
	}

	/**
	 * 加载 动态的任务栏红包金币图标
	 */
	public boolean loadLoginGoldImage(StarPicCacheHelper.DownloadPicCallback callback) {
		boolean needLoadPic = false;
		try {
			StarSwitchBean.DataBean.FloatWindowSwitchBean bean  = StarSwitches.getFloatWindowSwitch();
			// Runs only for users with a bound phone. A logged-in user gets loginGetGoldImg with
			// type 3; otherwise loginGetGoldGuideImg is used with type 4. The method returns the
			// download helper's result, or false when the download is skipped or an exception
			// occurs.
			if (bean != null && shouldShowTaskGuidePage()) {
				int pictureType = 3;
				String loginImageUrl;
				//是否登录
				if (TaskCenterManager2.getInstance().isLoggedIn()) {
					loginImageUrl = bean.loginGetGoldImg;
				} else {
					loginImageUrl = bean.loginGetGoldGuideImg;
					pictureType = 4;
				}
				LogUtil.d(TAG, "StarRedPackageDataManager.handleLoginStatePage: type = " + pictureType + "" + loginImageUrl);
				needLoadPic = StarPicCacheHelper.downloadPicToSdcard(loginImageUrl, pictureType, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return needLoadPic;
	}

	public boolean shouldShowRedPackageFloat() {
		AccountPrefs accountPrefs = AccountPrefs.getInstance();
		//已绑定手机
		if (accountPrefs.isPhoneBound()) {
			return false;
		}
		if (!StarSwitchManager.isKitKatOrLater()) {
			return false;
		}
		if (!StarSwitches.isMasterSwitchOn()) {
			return false;
		}
		// When receive_red_packets is true, the float stays hidden before any switch or time is
		// read.
		if (PreferenceUtils.getBoolean(CompatBrowser.getApplication(), "receive_red_packets", false)) {
			//已领取红包，不显示
			return false;
		}

		int delayDay = DEFAULT_DELAY_DAYS;
		boolean switchOpen;
		StarSwitchBean.DataBean.FloatWindowSwitchBean bean = StarSwitches.getFloatWindowSwitch();
		// Server values win. With no bean, the copies last written by syncFloatWindowSwitch are
		// used; when nothing was stored, the switch counts as open and the delay as 7 days.
		if (bean != null) {
			//金币红包延迟天数
			delayDay = bean.delayDay;
			//从后台动态获取
			switchOpen = bean.status == 1;
		} else {
			//从本地获取
			delayDay = PreferenceUtils.getInt(CompatBrowser.getApplication(), INTERVAL_KEY, DEFAULT_DELAY_DAYS);
			switchOpen = PreferenceUtils.getBoolean(CompatBrowser.getApplication(), SWITCH_KEY, true);
		}
		if (!switchOpen) {
			return false;
		}

		String lastShowTimeStr = PreferenceUtils.getString(CompatBrowser.getApplication(), MY_MENU_LAST_SHOW_TIME_KEY, "");
		long lastShowTime = 0L;
		try {
			// An empty or unparsable value leaves 0, which counts as never shown and returns true.
			if (!TextUtils.isEmpty(lastShowTimeStr)) {
				lastShowTime = Long.parseLong(lastShowTimeStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (lastShowTime == 0) {
			return true;
		} else {
			//默认7天
			int dayInterval = delayDay > 0 ? delayDay : DEFAULT_DELAY_DAYS;
			long INTERVAL = dayInterval * 24L * 60 * 60 * 1000L;
			long currentTime = System.currentTimeMillis();
			return currentTime - lastShowTime > INTERVAL;
		}
	}

	public boolean isGuidePending() {
		return this.guidePending;
	}

	public void saveMyMenuLastShowTime() {
		// Stores epoch milliseconds as a string, the form shouldShowRedPackageFloat parses. This
		// starts a new delay window.
		PreferenceUtils.putString(CompatBrowser.getApplication(), MY_MENU_LAST_SHOW_TIME_KEY, System.currentTimeMillis() + "");
	}

	public void syncFloatWindowSwitch() {
		try {
			StarSwitchBean.DataBean.FloatWindowSwitchBean floatWindowSwitchBean = StarSwitches.getFloatWindowSwitch();
			if (floatWindowSwitchBean != null) {
				// Keeps a local copy of the server switch and delay, so shouldShowRedPackageFloat
				// still has values when the server bean is missing.
				PreferenceUtils.putBoolean(CompatBrowser.getApplication(), SWITCH_KEY, floatWindowSwitchBean.status == 1);
				PreferenceUtils.putInt(CompatBrowser.getApplication(), INTERVAL_KEY, floatWindowSwitchBean.delayDay);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setGuidePending() {
		this.guidePending = true;
	}

	public void loadFloatWindowImage(StarPicCacheHelper.DownloadPicCallback downloadCallback) {
		StarSwitchBean.DataBean.FloatWindowSwitchBean floatWindowSwitchBean = StarSwitches.getFloatWindowSwitch();
		// Besides the show checks, a non-empty jumpUrl is required. The image is requested with
		// type 0, and a request event of type redpocket is sent once the download has been
		// started.
		if (shouldShowRedPackageFloat() && isValidFloatBean(floatWindowSwitchBean)) {
			//请求时统计
			TJUtils.trackEvent(new String[]{});
			StarPicCacheHelper.downloadPicToSdcard(floatWindowSwitchBean.imgUrl, 0,  downloadCallback);

			CommonTJUtils.sendPropEvent(PropEvent.ofEventId("request").type("redpocket"));
		}
	}

	public boolean shouldShowFirstLaunchGuide() {
		//首次启动
		if (!Browser.isFirstLaunch()) {
			return false;
		}
		if (PreferenceUtils.getBoolean(CompatBrowser.getApplication(), GUIDE_OPENED_KEY, false)) {
			//已经展示过
			return false;
		}
		if (!UserCenterManager.hasGoldRedPackage()) {
			//没有金币红包
			return false;
		}
		if (!StarSwitchManager.isKitKatOrLater()) {
			return false;
		}

		if (!StarSwitches.isMasterSwitchOn()) {
			return false;
		}

		StarSwitchBean.DataBean.GuidePageSwitchBean guidePageSwitch = StarSwitches.getGuidePageSwitch();
		if (guidePageSwitch == null) {
			return false;
		}
		return guidePageSwitch.status == 1;
	}

	public boolean shouldShowTaskGuidePage() {
		AccountPrefs accountPrefs = AccountPrefs.getInstance();
		//未绑定手机
		if (!accountPrefs.isPhoneBound()) {
			return false;
		}
		if (!StarSwitchManager.isKitKatOrLater()) {
			return false;
		}

		if (!StarSwitches.isMasterSwitchOn()) {
			return false;
		}

		StarSwitchBean.DataBean.TaskGuidePageSwitch taskGuidePageSwitch = StarSwitches.getTaskGuidePageSwitch();
		if (taskGuidePageSwitch == null) {
			return false;
		}
		return taskGuidePageSwitch.status == 1;
	}

	private boolean isValidFloatBean(StarSwitchBean.DataBean.FloatWindowSwitchBean floatWindowSwitchBean) {
		return floatWindowSwitchBean != null && !TextUtils.isEmpty(floatWindowSwitchBean.jumpUrl);
	}

	/**
	 * Holds the browser callback weakly, so a pending download does not keep it alive.
	 */
	public static class WeakDownloadCallback implements StarPicCacheHelper.DownloadPicCallback {
		private WeakReference<BrowserActivity.BrowserStarCallback> activityRef;

		public WeakDownloadCallback(BrowserActivity.BrowserStarCallback browserStarCallback) {
			activityRef = new WeakReference<>(browserStarCallback);
		}

		@Override
		public void onDownloadComplete(String filePath, int picType) {
			BrowserActivity.BrowserStarCallback browserStarCallback = activityRef != null ? activityRef.get() : null;
			if (browserStarCallback != null && browserStarCallback.isActive()) {
				StarSwitchBean.DataBean.FloatWindowSwitchBean floatWindowSwitchBean = StarSwitches.getFloatWindowSwitch();
				// Ignores filePath. It instead checks, through isPicCached, the float bean's
				// current imgUrl, so the float appears only when that URL is cached.
				if (floatWindowSwitchBean != null && StarPicCacheHelper.isPicCached(floatWindowSwitchBean.imgUrl)) {
					browserStarCallback.showRedPackageFloat();
				}
			}
		}

		@Override
		public void onError() {
			BrowserActivity.BrowserStarCallback browserStarCallback = activityRef != null ? activityRef.get() : null;
			// The failure reaches the browser only while it is still active.
			if (browserStarCallback != null && browserStarCallback.isActive()) {
				browserStarCallback.onRedPackageFloatFailed();
			}
		}
	}

	/**
	 * Holds the browser callback through a soft reference, which the collector clears only under
	 * memory pressure rather than at the next collection.
	 */
	public static class SoftDownloadCallback implements StarPicCacheHelper.DownloadPicCallback {
		private SoftReference<BrowserActivity.BrowserStarCallback> activityRef;

		public SoftDownloadCallback(BrowserActivity.BrowserStarCallback browserStarCallback) {
			activityRef = new SoftReference<>(browserStarCallback);
		}

		@Override
		public void onDownloadComplete(String filePath, int picType) {
			BrowserActivity.BrowserStarCallback browserStarCallback = activityRef != null ? activityRef.get() : null;
			if (browserStarCallback != null && browserStarCallback.isActive()) {
				// Needs a non-empty filePath that isPicCached accepts. picType is passed to
				// showGuidePic exactly as the downloader reported it.
				if (!TextUtils.isEmpty(filePath) && StarPicCacheHelper.isPicCached(filePath)) {
					if (!TaskCenterManager2.getInstance().isLoggedIn()) {
						//未登录
						TJUtils.trackEvent(new String[]{});
						TJUtils.trackEvent(new String[]{});

					} else {
						//已登录
						TJUtils.trackEvent(new String[]{});
						TJUtils.trackEvent(new String[]{});
					}
					browserStarCallback.showGuidePic(filePath, picType);
				}
			}
		}

		@Override
		public void onError() {
			// Only logs. Unlike WeakDownloadCallback, the browser callback is not told about the
			// failure.
			LogUtil.e(TAG,"DownloadStarGuidePageCallback->onError");
		}
	}

}
