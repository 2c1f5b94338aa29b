/*
 * Fetches ads for list, detail, video-detail and video-pause requests. It combines the ads marked
 * dsp from a primary fetch with non-dsp ads held in shared pools in AdsCacheStore, and a second
 * "union" fetch tops those pools up. A call to request or requestAds first purges expired pooled
 * ads and stores the request's parameters in instance fields. It then resets counters and slot
 * lists, cancels calls under the tag, and dispatches on the type. Each load method fetches ads
 * plus insertion slots and fills the pool until a server-sent threshold is met or the tries run
 * out. It then places ads into slots and reports the result; a cache-only refill follows when the
 * pool is still short. Callbacks read the instance fields, so a new request on the same instance
 * changes what pending callbacks see.
 */
package com.gx.dfttsdk.sdk.news.business.ads.presenter;

import android.app.Application;
import android.support.annotation.Nullable;

import com.gx.dfttsdk.news.core_framework.common.net.callback.NetCallback;
import com.gx.dfttsdk.news.core_framework.log.Logger;
import com.gx.dfttsdk.news.core_framework.net.okhttputils.RequestCanceller;
import com.gx.dfttsdk.news.core_framework.utils.EmptyUtils;
import com.gx.dfttsdk.news.core_framework.utils.commons_lang3_simple.NumberUtils;
import com.gx.dfttsdk.news.core_framework.utils.commons_lang3_simple.StringUtils;
import com.gx.dfttsdk.sdk.news.bean.Ads;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.StatisticsLog;
import com.gx.dfttsdk.sdk.news.bean.Type;
import com.gx.dfttsdk.sdk.news.business.ads.api.AdsApiClient;
import com.gx.dfttsdk.sdk.news.business.statics.help.AdsStatisticsHelp;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNews;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNewsConfig;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNewsMemoryConfig;
import com.gx.dfttsdk.sdk.news.serverbean.DfttAdvertisment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;

/**
 * Description：广告请求管理类
 */
public class AdsRequestManager {

	/**
	 * Each constant carries the string sent to the API as the request type, through getValue() in
	 * fetchAds and in fetchFallbackAds.
	 */
	public enum AdsRequestType {
		LIST("list"),//列表页面Native广告  ALIST
		NORMAL_DETAIL("detail"),//普通详情页面Native广告Native广告 ADETAILBIGIMG
		VIDEO_DETAIL("videodetail"),//视频详情视频广告
		VIDEO_PAUSE("video"),// 视频暂停点广告
		;
		private String value;
		AdsRequestType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * onSuccess receives the assembled ads and the primary dsp list, plus the column name, source
	 * name and position id stored for the request. onError receives either the network tag and
	 * message or an empty code with a description.
	 */
	public interface AdsRequestListener {
		void onSuccess(ArrayList<News> resultAds,ArrayList<News> dspCacheList,String columnName,
						String sourceName,String positionId,AdsRequestType adsRequestType);
		void onError(String error,String desc);
	}
	private static AdsRequestManager instance;

	/**
	 * The constructor is private and each call builds a new instance with its own counters and
	 * thresholds. The ad pools are shared through AdsCacheStore.
	 */
	public static AdsRequestManager create(){
		return new AdsRequestManager();
	}

	private AdsRequestManager() {
		resetState();
	}

	/**
	 * Reads the retry count from the memory config and uses it as the max tries for the list,
	 * detail-middle, detail-list and pause groups, zeroing their counters. videoPauseMaxTries is
	 * not set here, so it keeps the value read when its field initializer ran at construction.
	 */
	private void resetState(){
		defaultMaxTries = DFTTSdkNewsMemoryConfig.getInstance().getAdsRetryCount();
		listMaxTries = defaultMaxTries;
		listTryCount = 0 ;

		normalMaxTries = defaultMaxTries;
		normalTryCount = 0;

		detailMaxTries = defaultMaxTries;
		detailTryCount = 0;

		pauseDefaultTries = defaultMaxTries;
		pauseCounter = 0 ;
	}

	/**
	 * -1 marks a threshold not yet received from the server. Checks of the form "size < threshold"
	 * are then false, so no follow-up refill runs. The fast paths also require a threshold above
	 * zero, so the first fill always goes to the fallback fetch. No reset touches the thresholds,
	 * so they carry over between requests on one instance.
	 */
	private int unsetThreshold = -1;
	private int defaultMaxTries = DFTTSdkNewsMemoryConfig.getInstance().getAdsRetryCount();

	/**
	 * List group: listCache holds the insertion slots from the primary fetch; listThreshold is the
	 * pool size the server asks for; listTryCount counts fallback fetches that still left the pool
	 * short.
	 */
	int listMaxTries  ;
	int listThreshold = unsetThreshold;
	private ArrayList<Type> listCache = new ArrayList<Type>();
	int listTryCount ;

	/**
	 * Detail "middle" group: middleCache holds slots whose position is "middle", and
	 * normalThreshold and normalTryCount govern the detail-middle pool.
	 */
	int normalMaxTries;
	int normalThreshold = unsetThreshold;
	private ArrayList<Type> middleCache = new ArrayList<>();
	int normalTryCount;

	/**
	 * Detail list group: normalDetailCache holds every other detail slot, and detailThreshold and
	 * detailTryCount govern the detail-list pool.
	 */
	int detailMaxTries;
	int detailThreshold = unsetThreshold;
	private ArrayList<Type> normalDetailCache = new ArrayList<>();
	int detailTryCount;

	private int pauseDefaultTries;
	private int pauseUnsetThreshold = unsetThreshold;
	private ArrayList<Type> pauseNewsCache = new ArrayList<Type>();
	private int pauseCounter ;

	int videoPauseMaxTries = defaultMaxTries;
	int videoPauseThreshold = unsetThreshold;
	private ArrayList<Type> pauseAdsCache = new ArrayList<Type>();
	int videoPauseTryCount ;

	private void initRequest(Object tag, AdsRequestType adsRequestType,
							 ColumnTag columnTag,String columnName,String sourceName,String operateId
			, AdsRequestListener adsRequestListener) {
		// EmptyUtils decides emptiness, and each of these three failures throws
		// IllegalArgumentException before any field is changed.
		if(EmptyUtils.isEmpty(tag)){
			throw new IllegalArgumentException("tag == null !!!");
		}
		if(EmptyUtils.isEmpty(adsRequestType)){
			throw new IllegalArgumentException("mAdsRequestType == null !!!");
		}
		if(EmptyUtils.isEmpty(adsRequestListener)){
			throw new IllegalArgumentException("mAdsRequestListener == null !!!");
		}

		// The tag is kept for the network layer, and the cancel below uses the same tag.
		this.requestTag = tag;
		// These fields are read later by fetchAds, fetchFallbackAds, assembleAds and
		// attachStatisticsNews, all from asynchronous callbacks.
		this.requestType = adsRequestType;
		this.columnTag = columnTag ;
		this.columnName = columnName ;
		this.sourceName = sourceName;
		this.positionId = operateId;

		resetState();

		listCache.clear();
		listTryCount = 0 ;

		middleCache.clear();
		normalTryCount = 0 ;

		normalDetailCache.clear();
		detailTryCount = 0 ;

		pauseNewsCache.clear();
		pauseCounter = 0 ;

		pauseAdsCache.clear();
		videoPauseTryCount = 0 ;

		// The cancel runs before requestAds issues the new fetch, so the new call is not affected
		// by it.
		RequestCanceller.getInstance().cancelTag(tag);
	}

	/**
	 * Passes isFillCacheOnly as false, so a successful load reaches the listener's onSuccess.
	 */
	public void request(Object tag, AdsRequestType adsRequestType,
						ColumnTag columnTag,String columnName,String sourceName,String operateId, AdsRequestListener adsRequestListener){
		requestAds(tag,adsRequestType,columnTag,columnName,sourceName,operateId,false,adsRequestListener);
	}

	/**
	 * With isFillCacheOnly true, assembleAds returns before any result callback, so the listener
	 * hears only errors. Expired ads are purged before validation, so the purge runs even when
	 * initRequest throws.
	 */
	public void requestAds(Object tag, AdsRequestType adsRequestType,
						   ColumnTag columnTag,String columnName,String sourceName,String operateId,
						   boolean isFillCacheOnly,AdsRequestListener adsRequestListener){
		clearExpiredAds();
		initRequest(tag, adsRequestType,columnTag, columnName, sourceName, operateId,adsRequestListener);
		DFTTSdkNewsConfig dFTTSdkNewsConfig = DFTTSdkNews.getInstance().getDfttSdkConfig();
		// Video ads need both the general ads switch and the video switch on; the description
		// below therefore always reports false.
		boolean isSupportVideoAds = dFTTSdkNewsConfig.isAdSWork() && dFTTSdkNewsConfig.isVideoAdSWork();
		switch (adsRequestType) {
			case LIST:
				loadListAds(isFillCacheOnly,adsRequestListener);
				break;
			case NORMAL_DETAIL:
				loadDetailAds(isFillCacheOnly,adsRequestListener);
				break;
			case VIDEO_DETAIL:
				if (isSupportVideoAds) {
					// VIDEO_DETAIL always ends in onError with empty strings, even when video ads
					// are enabled.
					reportNoVideoAd(isFillCacheOnly,adsRequestListener);
				} else {
					adsRequestListener.onError("", "DfTTSdkConfig.isVideoAdSWork()=" + isSupportVideoAds);
				}
				break;
			case VIDEO_PAUSE:
				if (isSupportVideoAds) {
					loadVideoPauseAds(isFillCacheOnly,adsRequestListener);
				} else {
					adsRequestListener.onError("", "DfTTSdkConfig.isVideoAdSWork()=" + isSupportVideoAds);
				}
				break;
		}
	}

	/**********************************************
	 * 			Ads load and assemble
	 **********************************************/

	private void loadListAds(boolean isFillCacheOnly,AdsRequestListener adsRequestListener) {
		// Slots from any earlier load are dropped, so only the slots from this fetch are used
		// during assembly.
		listCache.clear();

		final CopyOnWriteArrayList<News> listAdsCacheList = adsCacheStore.getListAds();
		final AdsRequestListener listener = adsRequestListener;

		// The pool's current size goes to the server as currentAdsCount.
		fetchAds(AdsRequestType.LIST, listAdsCacheList.size(), new AdsCallback() {
			@Override
			public void onSuccess(ArrayList<News> newses, final ArrayList<Type> types) {
				if (!EmptyUtils.isEmpty(types)){
					// The slots were already re-indexed inside fetchAds before arriving here.
					listCache.addAll(types);
				}
				fillListAds(newses,new ResultCallback() {
					@Override
					public void onSuccess(ArrayList<News> resultAds, ArrayList<News> cacheAds) {
                        Logger.log(resultAds);
						Logger.log(cacheAds);
						listener.onSuccess(resultAds,cacheAds,columnName,sourceName,positionId,AdsRequestType.LIST);
						// After delivering, a cache-only refill runs if the pool is below
						// threshold. It passes null list and null callback, which works only
						// because assembleAds returns on isFillCacheOnly before touching either.
						if (listAdsCacheList.size() < listThreshold) {
							fillListAds(null, null, true);
						}
						Logger.log(listAdsCacheList);
					}

					@Override
					public void onError(String error, String desc) {
						listener.onError(error,desc);
						if (listAdsCacheList.size() < listThreshold) {
							fillListAds(null, null, true);
						}
					}
				},isFillCacheOnly);
			}

			@Override
			public void onError(String error, String desc) {
				// On a primary fetch failure, a refill is started before the error is passed on.
				if (listAdsCacheList.size() < listThreshold) {
					fillListAds(null, null, true);
				}
				listener.onError(error, desc);
			}
		});
	}

	/**
	 * Moves the non-dsp ads of the primary list into the pool, leaving only dsp ads in
	 * originalAdsList. It assembles at once if the pool meets a positive threshold, otherwise it
	 * fetches union ads and recurses. Example: threshold 5, max tries 2, each fetch adds one ad to
	 * an empty pool. The sizes go 1, 2, 3 and listTryCount goes 1, 2, 3; on the third miss 3 > 2,
	 * so assembly runs with 3 pooled ads.
	 */
	private void fillListAds(final ArrayList<News> originalAdsList, final ResultCallback listCallback, final boolean isFillCacheOnly) {
		final CopyOnWriteArrayList<News> unionAdsListCacheList = adsCacheStore.getListAds();

		//广告池优先
		splitCacheAds(originalAdsList, unionAdsListCacheList);

		if (unionAdsListCacheList.size() >= listThreshold && listThreshold > 0) {
			assembleAds(originalAdsList,listCallback,isFillCacheOnly);
		} else {
			// Only the pool size is sent; the fallback reply supplies both extra pooled ads and,
			// through onPersonalSuccess, the threshold.
			fetchFallbackAds(unionAdsListCacheList.size(), new ResultCallback() {
				@Override
				public void onPersonalSuccess(Object... vs) {
					// An empty personal result resets the threshold to -1. Otherwise the first
					// element must be a String (any other type throws ClassCastException) and is
					// parsed into the list threshold.
					if (EmptyUtils.isEmpty(vs)) {
						listThreshold = -1 ;
						return;
					}
					String list = (String) vs[0];
					listThreshold = NumberUtils.toInt(list);
				}

				@Override
				public void onSuccess(ArrayList<News> resultAds, ArrayList<News> unionAdsList) {
					if (!EmptyUtils.isEmpty(unionAdsList)){
						for (News ads : unionAdsList) {
							unionAdsListCacheList.add(ads);
						}
						Logger.log("THRESHOLD_LIST>>" + listThreshold + "\nunionAdsListCacheList.size()>>" + unionAdsListCacheList.size());
					}
					// Unlike the fast path there is no positive-threshold check here, so a
					// threshold of -1 or 0 accepts any pool size.
					if (unionAdsListCacheList.size() >= listThreshold) {
                        Logger.log(unionAdsListCacheList);
						assembleAds(originalAdsList,listCallback,isFillCacheOnly);
					} else {
						listTryCount++;
						if (listTryCount > listMaxTries) {
							assembleAds(originalAdsList,listCallback,isFillCacheOnly);
						} else {
							Logger.log("onSuccess:\nlistTryCount>>" + listTryCount);
                            Logger.log(unionAdsListCacheList);
							// Recursion re-splits originalAdsList, but it now holds only dsp ads,
							// so nothing more moves into the pool.
							fillListAds(originalAdsList, listCallback,isFillCacheOnly);
						}
					}
				}

				@Override
				public void onError(String error, String desc) {
					if (unionAdsListCacheList.size() >= listThreshold) {
						Logger.log(unionAdsListCacheList);
						assembleAds(originalAdsList,listCallback,isFillCacheOnly);
					} else {
						listTryCount++;
						if (listTryCount > listMaxTries) {
							assembleAds(originalAdsList,listCallback,isFillCacheOnly);
						} else {
							Logger.log("onError:\nlistTryCount>>" + listTryCount);
                            Logger.log(unionAdsListCacheList);
							fillListAds(originalAdsList,listCallback,isFillCacheOnly);
						}
					}
				}
			});
		}
	}

	/**
	 * Both slot lists are cleared because one primary fetch supplies the slots for both detail
	 * positions.
	 */
	private void loadDetailAds(boolean isFillCacheOnly,AdsRequestListener adsRequestListener) {
		middleCache.clear();
		normalDetailCache.clear();

		final CopyOnWriteArrayList<News> detailMiddleCacheList = adsCacheStore.getDetailMiddleAds();
		final CopyOnWriteArrayList<News> detailListCacheList = adsCacheStore.getDetailListAds();

		final AdsRequestListener listener = adsRequestListener;

		// Only the middle pool's size is reported to the server, although two pools are filled.
		fetchAds(AdsRequestType.NORMAL_DETAIL, detailMiddleCacheList.size(), new AdsCallback() {
			@Override
			public void onSuccess(ArrayList<News> newses, ArrayList<Type> types) {
				if (!EmptyUtils.isEmpty(types)){
					for (Type insertPosition:types) {
						String sourcePosition = insertPosition.getPosition();
						if (StringUtils.isEmpty((CharSequence) sourcePosition)){
							continue;
						}
						// Slots with an empty position are skipped. "middle" goes to middleCache,
						// and any other value, not just "list", goes to normalDetailCache.
						switch (sourcePosition){
							case "middle" :
								middleCache.add(insertPosition);
								break;
							case "list":
							default:
								normalDetailCache.add(insertPosition);
								break;
						}
					}
				}
				fillDetailAds(newses, new ResultCallback() {
					@Override
					public void onSuccess(ArrayList<News> resultAds, ArrayList<News> cacheAds) {
                        Logger.log(resultAds);
						Logger.log(cacheAds);
						listener.onSuccess(resultAds,cacheAds,columnName,sourceName,positionId,AdsRequestType.NORMAL_DETAIL);
						// A refill runs when either detail pool is below its threshold.
						if (detailMiddleCacheList.size() < normalThreshold || detailListCacheList.size() < detailThreshold) {
							fillDetailAds(null, null, true);
						}
						Logger.debug(detailMiddleCacheList);
						Logger.debug(detailListCacheList);
					}

					@Override
					public void onError(String error, String desc) {
						listener.onError(error,desc);
						if (detailMiddleCacheList.size() < normalThreshold || detailListCacheList.size() < detailThreshold) {
							fillDetailAds(null, null, true);
						}
					}
				},isFillCacheOnly);
			}

			@Override
			public void onError(String error, String desc) {
				if (detailMiddleCacheList.size() < normalThreshold || detailListCacheList.size() < detailThreshold) {
					fillDetailAds(null, null, true);
				}
				listener.onError(error, desc);
			}
		});
	}

	/**
	 * Splits the non-dsp ads of the primary list into the middle and list pools by their
	 * adPosition. Assembly happens at once only when both pools meet positive thresholds;
	 * otherwise union ads are fetched and routed, and the method recurses under the counter rule
	 * below.
	 */
	private void fillDetailAds(final ArrayList<News> originalAdsList, final ResultCallback detailCallback, final boolean isRequestCacheOnly) {
		final CopyOnWriteArrayList<News> detailMiddleCacheList = adsCacheStore.getDetailMiddleAds();
		final CopyOnWriteArrayList<News> detailListCacheList = adsCacheStore.getDetailListAds();

		splitDetailAds(originalAdsList, "middle", detailMiddleCacheList, "list", detailListCacheList);

		if (detailMiddleCacheList.size() >= normalThreshold && normalThreshold > 0
				&& detailListCacheList.size() >= detailThreshold && detailThreshold > 0) {
			assembleAds(originalAdsList,detailCallback,isRequestCacheOnly);
		} else {
			fetchFallbackAds(detailMiddleCacheList.size(), new ResultCallback() {
				@Override
				public void onPersonalSuccess(Object... vs) {
					if (EmptyUtils.isEmpty(vs)) {
						normalThreshold = -1 ;
						return;
					}
					// One server value sets both detail thresholds. On an empty result only
					// normalThreshold is reset, and detailThreshold keeps its previous value.
					String column = (String) vs[0];
					normalThreshold = NumberUtils.toInt(column);
					detailThreshold = NumberUtils.toInt(column);
				}

				@Override
				public void onSuccess(ArrayList<News> resultAds, ArrayList<News> unionAdsList) {
					// Union ads are routed by their own adPosition; ads with no Ads, an empty
					// position or a position other than "middle" or "list" are dropped.
					if (!EmptyUtils.isEmpty(unionAdsList)){
						for (News ads : unionAdsList) {
							Ads adInfo = ads.getAds();
							if (EmptyUtils.isEmpty(adInfo) || StringUtils.isEmpty((CharSequence) adInfo.getAdPosition())){
								continue;
							}
							switch (adInfo.getAdPosition()){
								case "middle" :
									detailMiddleCacheList.add(ads);
									break;
								case "list" :
									detailListCacheList.add(ads);
									break;
								default:
									break;
							}
						}
					}
					// As in the list fill, there is no positive-threshold check, so an unset
					// threshold of -1 always passes.
					if (detailMiddleCacheList.size() >= normalThreshold
							&& detailListCacheList.size() >= detailThreshold) {
						assembleAds(originalAdsList,detailCallback,isRequestCacheOnly);
					} else {
						// Only one counter advances per miss: the middle counter while the middle
						// cache is short, otherwise the list counter. Forced assembly below needs
						// either counter past its limit.
						if (detailMiddleCacheList.size() < normalThreshold) {
							normalTryCount++;
						} else {
							detailTryCount++;
						}
						if (normalTryCount > normalMaxTries || detailTryCount > detailMaxTries) {
							assembleAds(originalAdsList,detailCallback,isRequestCacheOnly);
						} else {
							Logger.log("onSuccess:\nnormalDetailTryCount>>" + normalTryCount + " \ndetailListTryCount>>" + detailTryCount);
                            Logger.log(detailMiddleCacheList);
                            Logger.log(detailListCacheList);
							fillDetailAds(originalAdsList, detailCallback,isRequestCacheOnly );
						}
					}
				}

				@Override
				public void onError(String error, String desc) {
					if (detailMiddleCacheList.size() >= normalThreshold
							&& detailListCacheList.size() >= detailThreshold) {
						assembleAds(originalAdsList,detailCallback,isRequestCacheOnly);
					} else {
						// Same counter rule as the success branch: a failed fetch counts as a miss
						// for whichever pool is short.
						if (detailMiddleCacheList.size() < normalThreshold) {
							normalTryCount++;
						} else {
							detailTryCount++;
						}
						if (normalTryCount > normalMaxTries || detailTryCount > detailMaxTries) {
							assembleAds(originalAdsList,detailCallback,isRequestCacheOnly);
						} else {
							Logger.log("onError:\nnormalDetailTryCount>>" + normalTryCount + " \ndetailListTryCount>>" + detailTryCount);
							Logger.log(detailMiddleCacheList);
							Logger.log(detailListCacheList);
							fillDetailAds(originalAdsList, detailCallback,isRequestCacheOnly);
						}
					}
				}
			});
		}
	}

	/**
	 * Unlike the list and detail loads, pauseNewsCache and pauseCounter play no part here; the
	 * videoPause fields drive the fill.
	 */
	private void loadVideoPauseAds(boolean isFillCacheOnly,AdsRequestListener adsRequestListener) {
		pauseAdsCache.clear();
		final CopyOnWriteArrayList<News> videoPauseCacheList = adsCacheStore.getVideoPauseAds();
		final AdsRequestListener listener = adsRequestListener;
		fetchAds(AdsRequestType.VIDEO_PAUSE, videoPauseCacheList.size(), new AdsCallback() {
			@Override
			public void onSuccess(ArrayList<News> newses, ArrayList<Type> types) {
				if (!EmptyUtils.isEmpty(types)){
					pauseAdsCache.addAll(types);
				}
				// Every returned ad with ad info is tagged with position "video" before splitting,
				// whether dsp or not.
				for (News news:newses) {
					if (EmptyUtils.isEmpty(news)){
						continue;
					}
					Ads ads = news.getAds();
					if (!EmptyUtils.isEmpty(ads)){
						ads.setAdPosition("video");
					}
				}
				fillVideoPauseAds(newses, new ResultCallback() {
					@Override
					public void onSuccess(ArrayList<News> resultAds, ArrayList<News> cacheAds) {
                        Logger.log(resultAds);
						Logger.log(cacheAds);
						listener.onSuccess(resultAds,cacheAds,columnName,sourceName,positionId,AdsRequestType.VIDEO_PAUSE);
						// The refill uses null arguments for the same reason as in the list load:
						// cache-only assembly returns before using them.
						if (videoPauseCacheList.size() < videoPauseThreshold) {
							fillVideoPauseAds(null, null, true);
						}
					}

					@Override
					public void onError(String error, String desc) {
						listener.onError(error,desc);
						if (videoPauseCacheList.size() < videoPauseThreshold) {
							fillVideoPauseAds(null, null, true);
						}
					}
				},isFillCacheOnly);
			}

			@Override
			public void onError(String error, String desc) {
				if (videoPauseCacheList.size() < videoPauseThreshold) {
					fillVideoPauseAds(null, null, true);
				}
				listener.onError(error, desc);
			}
		});
	}

	/**
	 * Same fill-and-retry loop as fillListAds, but over the video-pause pool, videoPauseThreshold
	 * and videoPauseTryCount. Example: max tries 2, pool stuck short on every fetch; the counter
	 * hits 3 on the third miss and assembly runs.
	 */
	final void fillVideoPauseAds(final ArrayList<News> originalAdsList, final ResultCallback videoCallback, final boolean isRequestCacheOnly) {

		final CopyOnWriteArrayList<News> videoPauseCacheList = adsCacheStore.getVideoPauseAds();
		splitCacheAds(originalAdsList, videoPauseCacheList);

		if (videoPauseCacheList.size() >= videoPauseThreshold && videoPauseThreshold > 0) {
			assembleAds(originalAdsList,videoCallback,isRequestCacheOnly);
		} else {
			fetchFallbackAds(videoPauseCacheList.size(), new ResultCallback() {
				@Override
				public void onPersonalSuccess(Object... vs) {
					// An empty result resets the video-pause threshold to -1; otherwise the first
					// element is parsed as a String.
					if (EmptyUtils.isEmpty(vs)) {
						videoPauseThreshold = -1 ;
						return;
					}
					String videoPause = (String) vs[0];
					videoPauseThreshold = NumberUtils.toInt(videoPause);
				}

				@Override
				public void onSuccess(ArrayList<News> resultAds, ArrayList<News> unionAdsList) {
					if (!EmptyUtils.isEmpty(unionAdsList)) {
						for (News ads : unionAdsList) {
							videoPauseCacheList.add(ads);
						}
					}
					if (videoPauseCacheList.size() >= videoPauseThreshold) {
						assembleAds(originalAdsList,videoCallback,isRequestCacheOnly);
					} else {
						videoPauseTryCount++;
						if (videoPauseTryCount > videoPauseMaxTries) {
							assembleAds(originalAdsList,videoCallback,isRequestCacheOnly);
						} else {
							Logger.log("onSuccess:\nvideoPauseTryCount>>" + videoPauseTryCount);
                            Logger.log(videoPauseCacheList);
							fillVideoPauseAds(originalAdsList, videoCallback,isRequestCacheOnly);
						}
					}
				}

				@Override
				public void onError(String error, String desc) {
					if (videoPauseCacheList.size() >= videoPauseThreshold) {
						assembleAds(originalAdsList,videoCallback,isRequestCacheOnly);
					} else {
						videoPauseTryCount++;
						if (videoPauseTryCount > videoPauseMaxTries) {
							assembleAds(originalAdsList,videoCallback,isRequestCacheOnly);
						} else {
							Logger.log("onError:\nvideoPauseTryCount>>" + videoPauseTryCount);
                            Logger.log(videoPauseCacheList);
							fillVideoPauseAds(originalAdsList, videoCallback,isRequestCacheOnly);
						}
					}
				}
			});
		}
	}

	/**
	 * isFillCacheOnly is ignored, so cache-only requests for this type also get the error.
	 */
	private void reportNoVideoAd(boolean isFillCacheOnly,AdsRequestListener adsRequestListener) {
		adsRequestListener.onError("", "");
	}

	/**
	 * Requests union ads with the stored request fields, using the stored requestType rather than
	 * a parameter, and the pool size as a string. The ad list is handed on as the second argument
	 * with null first, and personal results go unchanged to onPersonalSuccess. Errors keep only
	 * tag and message.
	 */
	private void fetchFallbackAds(int currentAdsCount, final ResultCallback retryLoad) {
		Application context = DFTTSdkNews.getInstance().getContext();
		AdsApiClient.getInstance()
				.requestUnionAds(requestTag, context, requestType.getValue(),columnTag, columnName, sourceName, positionId, "" + currentAdsCount, new NetCallback() {
							@Override
							public void onSuccess(Object t, Object b, @Nullable Response response) {
								handleSuccess((ArrayList<News>)t, (DfttAdvertisment)b, response);
							}

							void handleSuccess(ArrayList<News> newses,
											   DfttAdvertisment dfttAdvertisment,
											   @Nullable Response response){
								retryLoad.onSuccess(null, newses);
							}

							@Override
							public void onPersonalSuccess(Object... targets) {
								retryLoad.onPersonalSuccess(targets);
							}

							@Override
							public void onError(String tag, String message, @Nullable Response response, @Nullable Exception e) {
								retryLoad.onError(tag, message);
							}
						}
				);
	}

	/**
	 * @param adsRequestType  广告类型
	 *
	 * @param currentAdsCount 当前缓存池中广告数量
     *
	 * @param adsCallback 回调dsp广告列表及插入位置列表
     */
	private void fetchAds(final AdsRequestType adsRequestType, final int currentAdsCount, final AdsCallback adsCallback) {
		Application context = DFTTSdkNews.getInstance().getContext();
		AdsApiClient.getInstance()
				.requestAds(requestTag, context, adsRequestType.getValue(), columnTag, columnName, sourceName,
						positionId, "" + currentAdsCount,
						new NetCallback() {
							@Override
							public void onSuccess(Object t, Object b, @Nullable Response response) {
								handleSuccess((ArrayList<News>)t, (DfttAdvertisment)b, response);
							}

							// dsp广告结果由onPersonalSuccess回调
							void handleSuccess(ArrayList<News> newses,
											   DfttAdvertisment dfttAdvertisment,
											   @Nullable Response response){
							}

							@Override
							public void onPersonalSuccess(Object... targets) {
								if (EmptyUtils.isEmpty(targets)){
									adsCallback.onError("", "can't get dsp Ads !!!");
									return;
								}
								ArrayList<News> adsList = (ArrayList<News>) targets[0];
								ArrayList<Type> adsPositions = new ArrayList<Type>();
								if (targets.length == 2){
									ArrayList<Type> adsStatics = (ArrayList<Type>) targets[1];
									int count = 0 ;
									if (!EmptyUtils.isEmpty(adsStatics)){
										for (Type type:adsStatics) {
											if (!EmptyUtils.isEmpty(type) && NumberUtils.isDigits(type.getPosition())){
												// Each slot with a numeric position gets its index
												// raised by the count of numeric slots before it,
												// with position set to the new index. Example:
												// indexes 3, 3, 7 become 3, 4, 9. Slots with
												// non-numeric positions such as "middle" keep their
												// index and do not advance the count.
												int p  = type.getIndex() + count++;
												type.setIndex(p);
												type.setPosition(""+ p);
											}
										}
										adsPositions.addAll(adsStatics);
									}
								}
								// The call succeeds if either the ads or the positions are
								// non-empty, so onSuccess may receive an empty list for one of
								// them.
								if (EmptyUtils.isEmpty(adsList) && EmptyUtils.isEmpty(adsPositions)) {
									adsCallback.onError("", "can't get dsp ads and insert Position list !!!");
								} else {
									adsCallback.onSuccess(adsList, adsPositions);
								}
							}

							@Override
							public void onError(String tag, String message, @Nullable Response response, @Nullable Exception e) {
								// Network failures pass tag and message through; the response and
								// exception are dropped.
								adsCallback.onError(tag, message);
							}
						}
				);
	}

	//分离出来目标广告列表
	private void splitCacheAds(ArrayList<News> mergedNewsOrAds, CopyOnWriteArrayList<News> detailMiddleCacheList) {
		if (!EmptyUtils.isEmpty(mergedNewsOrAds)) {
			ArrayList<News> resultAdsList = new ArrayList<News>();
			for (News cacheAd : mergedNewsOrAds) {
				if (!EmptyUtils.isEmpty(cacheAd)) {
					Ads adInfo = cacheAd.getAds();
					if (!EmptyUtils.isEmpty(adInfo)){
						if (adInfo.isDsp()) {
							resultAdsList.add(cacheAd);
						} else {
							detailMiddleCacheList.add(cacheAd);
							continue;
						}
					}
				}
			}
			mergedNewsOrAds.clear();
			mergedNewsOrAds.addAll(resultAdsList);
		}
	}

	/**
	 *
	 * @param mergedNewsOrAds   保留dsp广告,其余广告移入缓存池
	 * @param detailMiddleCacheKeyWord  剔除出来的广告,根据此关键字可以筛选为list  或者 middle广告所用
	 * @param detailMiddleCacheList     根据关键字筛选后的list 或者 middle广告缓存池  {数量:剔除广告数量}
	 * @param detailListCacheKeyWord    同上
	 * @param detailListCacheList      同上
     */
	private void splitDetailAds(ArrayList<News> mergedNewsOrAds, String detailMiddleCacheKeyWord, CopyOnWriteArrayList<News> detailMiddleCacheList, String detailListCacheKeyWord, CopyOnWriteArrayList<News> detailListCacheList) {
		if (!EmptyUtils.isEmpty(mergedNewsOrAds)) {
			ArrayList<News> resultAdsList = new ArrayList<News>();
			for (News cacheAd : mergedNewsOrAds) {
				if (!EmptyUtils.isEmpty(cacheAd)) {
					Ads adInfo = cacheAd.getAds();
					if (!EmptyUtils.isEmpty(adInfo)){
						if (adInfo.isDsp()) {
							resultAdsList.add(cacheAd);
						} else {
							if (EmptyUtils.isEmpty(adInfo) || StringUtils.isEmpty((CharSequence) adInfo.getAdPosition())) {
								continue;
							}
							if (StringUtils.equals((CharSequence) detailMiddleCacheKeyWord, (CharSequence) adInfo.getAdPosition())) {
								detailMiddleCacheList.add(cacheAd);
							} else if (StringUtils.equals((CharSequence) detailListCacheKeyWord, (CharSequence) adInfo.getAdPosition())) {
								detailListCacheList.add(cacheAd);
							}
						}
					}
				}
			}
			mergedNewsOrAds.clear();
			mergedNewsOrAds.addAll(resultAdsList);
		}
	}

	/**********************************************
	 * 			Insert ads
	 **********************************************/

	/**
	 * 按插入位置组装广告,回调组装结果和原dsp广告列表
	 *
     * @param unionAdsList  dsp广告列表
     */
	final void assembleAds(ArrayList<News> unionAdsList, ResultCallback newsAdsCallback, boolean isRequestCacheOnly) {
		giveCounters();
		if (isRequestCacheOnly){
			Logger.log("isFillCacheOnly>>" + isRequestCacheOnly);
			return;
		}
		ArrayList<News> resultList = new ArrayList<>() ;
		resultList.addAll(unionAdsList);
		switch (requestType) {
			case LIST:
				resultList.clear();
				insertListAds(resultList,unionAdsList, listCache, adsCacheStore.getListAds());
				break;
			case NORMAL_DETAIL:
				resultList.clear();
				// Argument order maps middle slots with the detail-middle pool, then list slots
				// with the detail-list pool; the parameter names of insertDetailAds do not follow
				// the field names.
				insertDetailAds(resultList,unionAdsList, middleCache, adsCacheStore.getDetailMiddleAds(), normalDetailCache, adsCacheStore.getDetailListAds());
				break;
			case VIDEO_PAUSE:
				resultList.clear();
				// If no video-pause slot could be filled, the caller gets the dsp list instead of
				// an empty result.
				insertListAds(resultList,unionAdsList, pauseAdsCache, adsCacheStore.getVideoPauseAds());
				if (EmptyUtils.isEmpty(resultList)){
					resultList.addAll(unionAdsList);
				}
				break;
		}
		Logger.log(resultList);
		newsAdsCallback.onSuccess(resultList, unionAdsList);
	}

	/**
	 * Only try counters are cleared; thresholds and slot lists stay as they are.
	 */
	private void giveCounters() {
		normalTryCount = 0;
		listTryCount = 0;
		detailTryCount = 0;
		videoPauseTryCount = 0;
	}

	/**
	 * 先插入middle位置广告,再按位置插入list广告
	 */
	private void insertDetailAds(ArrayList<News> resultArr,ArrayList<News> unionList, ArrayList<Type> middleCache, CopyOnWriteArrayList<News> normalDetailCache, ArrayList<Type> normalPositions, CopyOnWriteArrayList<News> detailListCache) {

		// Only slots whose position equals "middle" (ignoring case) and that name a source are
		// used; the source picks where the ad comes from.
		for (Type middle : middleCache) {
			if (EmptyUtils.isEmpty(middle) || !StringUtils.equalsIgnoreCase((CharSequence) middle.getPosition(),(CharSequence)"middle") || StringUtils.isEmpty((CharSequence) middle.getAdSource())) {
				continue;
			}
			switch (middle.getAdSource()) {
				case "union":
					// An empty middle cache skips this middle slot; list-position ads are still
					// inserted for this call.
					if (EmptyUtils.isEmpty(normalDetailCache)) {
						break;
					}
					// Takes the newest pooled middle ad. Entries removed along the way that are
					// null or lack ad info are lost from the pool, and the loop stops at the first
					// usable one.
					for (int i = normalDetailCache.size() - 1; i >= 0; i--) {
						News news = normalDetailCache.remove(i);
						if (EmptyUtils.isEmpty(news)) {
							continue;
						}
						Ads ad = news.getAds();
						if (EmptyUtils.isEmpty(ad)) {
							continue;
						}
						ad.setDsp(false);
						ad.setAdPosition("middle");
						StatisticsLog dfttStatInfo = news.getStatisticsLog() ;
						// Detail-page statistics use position id -1, whereas list insertion uses
						// the parsed request position id.
						dfttStatInfo.setPositionId(-1);
						dfttStatInfo.setPageType("detail");
						dfttStatInfo.setPosition("middle");
						attachStatisticsNews(dfttStatInfo);
						news.setStatisticsLog(dfttStatInfo);
						AdsStatisticsHelp.reportOperate(news, AdsStatisticsHelp.AdsOperateEnum.SHOW);
						resultArr.add(news);
						break;
					}
					continue;
				case "dsp":
					// A dsp middle slot uses the first primary ad whose position is "middle" and
					// leaves it in unionList.
					for (News news : unionList) {
						if (EmptyUtils.isEmpty(news)) {
							continue;
						}
						Ads ad = news.getAds();
						if (EmptyUtils.isEmpty(ad) || !StringUtils.equalsIgnoreCase((CharSequence) "middle", (CharSequence) ad.getAdPosition())) {
							continue;
						}
						ad.setAdPosition("middle");
						ad.setDsp(true);
						StatisticsLog dfttStatInfo = news.getStatisticsLog() ;
						dfttStatInfo.setPositionId(-1);
						dfttStatInfo.setPageType("detail");
						dfttStatInfo.setPosition("middle");
						attachStatisticsNews(dfttStatInfo);
						news.setStatisticsLog(dfttStatInfo);
						AdsStatisticsHelp.reportOperate(news, AdsStatisticsHelp.AdsOperateEnum.SHOW);
						resultArr.add(news);
						break;
					}
					continue;
				default:
					continue;
			}
		}


		// Only the first primary ad with position "list" is queued, so at most one dsp list slot
		// gets an ad per call.
		LinkedList<News> adslinkedList = new LinkedList<News>();

		for (News news : unionList) {
			if (EmptyUtils.isEmpty(news)) {
				continue;
			}
			Ads ad = news.getAds();
			if (EmptyUtils.isEmpty(ad) || !StringUtils.equalsIgnoreCase((CharSequence) "list", (CharSequence) ad.getAdPosition())) {
				continue;
			}
			adslinkedList.add(news);
			break;
		}
		for (Type e : normalPositions) {
			// List slots need a numeric position and a source; others are skipped.
			if (EmptyUtils.isEmpty(e) || !NumberUtils.isDigits(e.getPosition()) || StringUtils.isEmpty((CharSequence) e.getAdSource())) {
				continue;
			}
			switch (e.getAdSource()) {
				case "dsp":
					if (EmptyUtils.isEmpty(adslinkedList)) {
						break;
					}
					News news = adslinkedList.removeFirst();
					Ads ads = news.getAds();
					ads.setIndex(e.getIndex());
					ads.setDsp(true);

					StatisticsLog dfttStatInfo = news.getStatisticsLog() ;
					dfttStatInfo.setPositionId(-1);
					dfttStatInfo.setIndex(e.getIndex());
					dfttStatInfo.setPageType("detail");
					dfttStatInfo.setPosition(e.getPosition());
					attachStatisticsNews(dfttStatInfo);

					news.setStatisticsLog(dfttStatInfo);
					AdsStatisticsHelp.reportOperate(news, AdsStatisticsHelp.AdsOperateEnum.SHOW);
					resultArr.add(news);
					break;
				case "union":
					if (EmptyUtils.isEmpty(detailListCache)) {
						break;
					}
					// Union list slots take the newest pooled list ad, removing it from the shared
					// pool.
					news = detailListCache.remove(detailListCache.size() - 1);
					ads = news.getAds();
					ads.setIndex(e.getIndex());
					ads.setDsp(false);

                    dfttStatInfo = news.getStatisticsLog() ;
					dfttStatInfo.setPositionId(-1);
					dfttStatInfo.setIndex(e.getIndex());
					dfttStatInfo.setPageType("detail");
					dfttStatInfo.setPosition(e.getPosition());
					attachStatisticsNews(dfttStatInfo);

					news.setStatisticsLog(dfttStatInfo);
					AdsStatisticsHelp.reportOperate(news, AdsStatisticsHelp.AdsOperateEnum.SHOW);
					resultArr.add(news);
					break;
				default:
					continue;
			}
		}
	}

	/**
	 *
     * @param unionAdsList  存放插入结果
	 * @param mergedNewsOrAds  dsp广告列表
     * @param listCache    列表插入广告表 未区分 dsp/联合广告
     * @param unionAdsListCacheList  联合广告缓存池
     */
	private void insertListAds(ArrayList<News> unionAdsList,ArrayList<News> mergedNewsOrAds, ArrayList<Type> listCache, CopyOnWriteArrayList<News> unionAdsListCacheList) {

		int dspIndex = 0;
		for (Type e : listCache) {
			if (EmptyUtils.isEmpty(e) ||StringUtils.isEmpty((CharSequence) e.getAdSource())|| !NumberUtils.isDigits(e.getPosition())) {
				continue;
			}
			Logger.log(e);

			// Sources other than "dsp" and "union" fall through the switch and place nothing.
			switch (e.getAdSource()) {
				case "dsp":
					if(dspIndex >= mergedNewsOrAds.size()){
						continue;
					}
					News news = mergedNewsOrAds.get(dspIndex++);

					Ads ads = news.getAds();
					ads.setIndex(e.getIndex());
					ads.setDsp(true);

					StatisticsLog dfttStatInfo = news.getStatisticsLog() ;
					// The request's positionId string is parsed into the statistics record for
					// list pages.
					dfttStatInfo.setPositionId(NumberUtils.toInt(positionId));
					dfttStatInfo.setIndex(e.getIndex());
					dfttStatInfo.setPosition(e.getPosition());
					dfttStatInfo.setPageType("list");
					attachStatisticsNews(dfttStatInfo);
					news.setStatisticsLog(dfttStatInfo);
					AdsStatisticsHelp.reportOperate(news, AdsStatisticsHelp.AdsOperateEnum.SHOW);
					unionAdsList.add(news);
					break;
				case "union":
					if (EmptyUtils.isEmpty(unionAdsListCacheList)) {
						break;
					}
					news = unionAdsListCacheList.remove(unionAdsListCacheList.size() - 1);
					ads = news.getAds();
					ads.setIndex(e.getIndex());
					ads.setDsp(false);

                    dfttStatInfo = news.getStatisticsLog() ;
					dfttStatInfo.setIndex(e.getIndex());
					dfttStatInfo.setPositionId(NumberUtils.toInt(positionId));
					dfttStatInfo.setPageType("list");
					dfttStatInfo.setPosition(e.getPosition());
					attachStatisticsNews(dfttStatInfo);
					news.setStatisticsLog(dfttStatInfo);
					AdsStatisticsHelp.reportOperate(news, AdsStatisticsHelp.AdsOperateEnum.SHOW);
					unionAdsList.add(news);
					break;
			}
		}
	}

	/**
	 * Builds a fresh News carrying the source name and attaches it to the statistics record. When
	 * a column tag exists, a new ColumnTag holding only the column name is used, not the caller's
	 * object; otherwise the empty tag is passed along.
	 */
	private void attachStatisticsNews(StatisticsLog dfttStatInfo){
		if (!EmptyUtils.isEmpty(dfttStatInfo)){
			News news = new News();
			news.setSourceName(sourceName);
			if (!EmptyUtils.isEmpty(columnTag)){
				ColumnTag columnTagInfo = new ColumnTag();
				columnTagInfo.setName(columnName);
				news.setColumnTag(columnTagInfo);
			}else{
				news.setColumnTag(columnTag);
			}
			dfttStatInfo.setNews(news);
		}
	}
	/**********************************************
	 * 			Clear expired ads
	 **********************************************/

	private void clearExpiredAds() {
		// Each pool is checked with its own report code; both video pools report "AVIDEOPAUSE".
		removeExpiredAds(adsCacheStore.getListAds(), "ALIST");
		removeExpiredAds(adsCacheStore.getDetailMiddleAds(), "ADETAILBIGIMG");
		removeExpiredAds(adsCacheStore.getDetailListAds(), "ADETAILLIST");
		removeExpiredAds(adsCacheStore.getVideoAds(), "AVIDEOPAUSE");
		removeExpiredAds(adsCacheStore.getVideoPauseAds(), "AVIDEOPAUSE");
	}

	/**
	 * Removal inside the for-each is allowed because a CopyOnWriteArrayList iterator walks a
	 * snapshot and does not throw ConcurrentModificationException. An ad expires when now - start
	 * > expire, with start read as epoch milliseconds and expire as a span. Example: start 10000
	 * ms ago and expire 5000 gives 10000 > 5000, so it is removed.
	 */
	private void removeExpiredAds(CopyOnWriteArrayList<News> adsList, String positionCode) {
		long now = System.currentTimeMillis();
		if (!EmptyUtils.isEmpty(adsList)) {
			for (News ads : adsList) {
				if (EmptyUtils.isEmpty(ads)) {
					removeAdAndReport(adsList, ads, positionCode);
					continue;
				}
				Ads ans = ads.getAds();
				if (EmptyUtils.isEmpty(ans)) {
					removeAdAndReport(adsList, ads, positionCode);
					continue;
				}

				// Ads missing either time string count as expired.
				if (StringUtils.isEmpty((CharSequence) ans.getStartTime()) || StringUtils.isEmpty((CharSequence) ans.getExpireTime())) {
					removeAdAndReport(adsList, ads, positionCode);
					continue;
				}

				long start = NumberUtils.toLong(ans.getStartTime());
				long expire = NumberUtils.toLong(ans.getExpireTime());

				if (now - start > expire) {
					removeAdAndReport(adsList, ads, positionCode);
					continue;
				}
			}
		}
	}

	/**
	 * Returns without effect when the list or the ad is empty; otherwise removes the ad and
	 * reports it only if it was actually present.
	 */
	private void removeAdAndReport(CopyOnWriteArrayList<News> adsList, News nRemove, String expirePositionCode) {
		if (EmptyUtils.isEmpty(adsList) || EmptyUtils.isEmpty(nRemove)) {
			return;
		}

		if (adsList.remove(nRemove)) {
			// The reported count is the pool size after the removal, sent as a string.
			AdsStatisticsHelp.reportExpired(nRemove, expirePositionCode, ""+ adsList.size() );
		}
	}

	/**********************************************
	 * 			params
	 **********************************************/


	private Object requestTag;
	/**
	 * Set per request by initRequest, and read by assembleAds to choose the insertion path and by
	 * fetchFallbackAds for the request type.
	 */
	private AdsRequestType requestType;
	private ColumnTag columnTag;
	private String columnName;
	private String sourceName;
	private String positionId;

	/**
	 * A shared store, so pooled ads outlive this instance and are seen by every instance from
	 * create().
	 */
	private AdsCacheStore adsCacheStore = AdsCacheStore.getInstance();

	/**********************************************
	 * 			Interfaces
	 **********************************************/

	public abstract class ResultCallback {
		/**
		 * From fetchFallbackAds the first argument is null and the second holds the union ads;
		 * from assembleAds they are the assembled result and the dsp list.
		 */
		public abstract void onSuccess(ArrayList<News> resultAds,ArrayList<News> cacheAds);
		/**
		 * The fill methods override this to read their threshold from the fallback reply; the
		 * default ignores it.
		 */
		public void onPersonalSuccess(Object... vs){
			//do nothing
		}
		public abstract void onError(String error,String desc);
	}

	/**
	 * fetchAds delivers the ad list and the re-indexed insertion slots here. It calls onSuccess
	 * when either list is non-empty, so one of them may be empty.
	 */
	public interface AdsCallback {
		void onSuccess(ArrayList<News> nss, ArrayList<Type> advertisKeyInfos);
		void onError(String error, String desc);
	}

	}
