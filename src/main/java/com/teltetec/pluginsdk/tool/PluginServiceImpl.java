/*
 * Hands out plugin service objects by string key, creating each one lazily and reusing it
 * afterwards. getServicesDelegatorByName is the entry point: it looks the key up in mServiceMap
 * and, on a miss, asks createServicesByName, which dispatches on the key to a private getter. Most
 * getters also cache into the same map under the same key, so the public method's own put just
 * stores the same instance again. Unknown keys and the media player key yield null and are never
 * cached, so they are resolved afresh on every request.
 */
package com.teltetec.pluginsdk.tool;

import android.text.TextUtils;

import com.common.interactive.plugin.IPluginService;
import com.teltetec.pluginsdk.common.INoProGuard;
import com.teltetec.pluginsdk.download.DownLoadManagerImp;
import com.teltetec.pluginsdk.tool.anticheat.AnticheatDelegatorImpl;
import com.teltetec.pluginsdk.tool.business.BusinessImpl;
import com.teltetec.pluginsdk.tool.glide.GlideDelegatorImp;
import com.teltetec.pluginsdk.tool.http.EnvDelegatorImp;
import com.teltetec.pluginsdk.tool.http.HttpDelegatorImp;
import com.teltetec.pluginsdk.tool.media.MediaSdkDelegatorImp;
import com.teltetec.pluginsdk.tool.permission.PermissionDelegatorImp;
import com.teltetec.pluginsdk.tool.sensors.SensorsDelegatorImpl;
import com.teltetec.pluginsdk.tool.statistics.StatisticsDelegatorImp;
import com.teltetec.pluginsdk.tool.sundry.SundryDelegatorImpl;
import com.teltetec.pluginsdk.utils.ToastUtilImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginServiceImpl implements IPluginService, INoProGuard {

    /**
     * Shared cache from service key to instance, read and written both by the public lookup and by
     * the getters. It is public, so anything put here from outside under a known key is returned
     * as is and, for the typed getters, cast to their concrete class.
     */
    public Map<String, Object> mServiceMap = new ConcurrentHashMap<>();

    /**
     * Maps a key to its service by checking the chain in order; the first equal string wins. Null,
     * empty and unknown keys give null, which the caller leaves out of the cache.
     */
    private Object createServicesByName(String serviceName) {
        if (TextUtils.isEmpty(serviceName)) {
            return null;
        }
        //glide
        if ("glide_service".equals(serviceName)) {
            return getGlideDelegator();
        }
        //统计
        else if ("statistics_service".equals(serviceName)) {
            return getStatisticsDelegator();
        }
        //http 请求
        else if ("http_service".equals(serviceName)) {
            return getIHttpDelegator();
        }
        //下载
        else if ("download_service".equals(serviceName)) {
            return getIDownLoadDelegator();
        }
        //商业化
        else if ("business_service".equals(serviceName)) {
            return getBusinessDelegator();
        }
        //杂项
        else if ("sundry_service".equals(serviceName)) {
            return getSundryDelegator();
        }
        //传感器
        else if ("sensors_service".equals(serviceName)) {
            return getSensorsDelegator();
        }
        //防刷
        else if ("anticheat_service".equals(serviceName)) {
            return getAnticheatDelegator();
        }
        //视频播放器
        else if ("media_service".equals(serviceName)) {
            return getMediaPlayerDelegator();
        }
        //媒体 SDK
        else if ("media_sdk_service".equals(serviceName)) {
            return getMediaSDKDelegator();
        }
        //ui服务中的可用于UI Toast
        else if ("uitoast_sdk_service".equals(serviceName)) {
            return createUIToastServices();
        }
        //运行时权限
        else if ("permission_sdk_service".equals(serviceName)) {
            return getPermissionDelegator();
        } else if ("env_service".equals(serviceName)) {
            return getEnvDelegator();
        }
        return null;
    }

    /**
     * UI Toast Impl
     */
    private Object createUIToastServices() {
        // Builds a new toast helper on each call and caches nothing itself. Callers still get one
        // instance per key because getServicesDelegatorByName stores the returned object.
        return new ToastUtilImpl();
    }

    /**
     * 获取防刷服务
     */
    private AnticheatDelegatorImpl getAnticheatDelegator() {
        // Check-then-create: the map is read first, and a new instance is built and stored only on
        // a miss, so later calls for this key get the same object. The other typed getters follow
        // the same pattern.
        Object obj = mServiceMap.get("anticheat_service");
        if (obj == null) {
            obj = new AnticheatDelegatorImpl();
            mServiceMap.put("anticheat_service", obj);
        }
        return (AnticheatDelegatorImpl) obj;
    }

    /**
     * 商业化服务
     */
    private BusinessImpl getBusinessDelegator() {
        Object obj = mServiceMap.get("business_service");
        if (obj == null) {
            obj = new BusinessImpl();
            mServiceMap.put("business_service", obj);
        }
        return (BusinessImpl) obj;
    }


    /**
     * @return ENV Service
     */
    private EnvDelegatorImp getEnvDelegator() {
        Object obj = mServiceMap.get("env_service");
        if (obj == null) {
            obj = new EnvDelegatorImp();
            mServiceMap.put("env_service", obj);
        }
        return (EnvDelegatorImp) obj;
    }

    /**
     * 获取 Glide
     */
    private GlideDelegatorImp getGlideDelegator() {
        Object obj = mServiceMap.get("glide_service");
        if (obj == null) {
            obj = new GlideDelegatorImp();
            mServiceMap.put("glide_service", obj);
        }
        return (GlideDelegatorImp) obj;
    }

    /**
     * 获取 下载服务
     */
    private DownLoadManagerImp getIDownLoadDelegator() {
        Object obj = mServiceMap.get("download_service");
        if (obj == null) {
            obj = new DownLoadManagerImp();
            mServiceMap.put("download_service", obj);
        }
        return (DownLoadManagerImp) obj;
    }

    /**
     * 获取 http 网络请求
     */
    private HttpDelegatorImp getIHttpDelegator() {
        Object obj = mServiceMap.get("http_service");
        if (obj == null) {
            obj = new HttpDelegatorImp();
            mServiceMap.put("http_service", obj);
        }
        return (HttpDelegatorImp) obj;
    }

    /**
     * 视频播放器服务，暂不提供
     */
    private Object getMediaPlayerDelegator() {
        // Always null, so the media_service key is never cached and every lookup for it comes back
        // empty.
        return null;
    }

    /**
     * 媒体 SDK 服务
     */
    private Object getMediaSDKDelegator() {
        // Same cache-on-miss pattern as the other getters, but the result is returned as Object
        // without a cast.
        Object obj = mServiceMap.get("media_sdk_service");
        if (obj == null) {
            obj = new MediaSdkDelegatorImp();
            mServiceMap.put("media_sdk_service", obj);
        }
        return obj;
    }

    /**
     * 运行时权限
     */
    private Object getPermissionDelegator() {
        Object obj = mServiceMap.get("permission_sdk_service");
        if (obj == null) {
            obj = new PermissionDelegatorImp();
            mServiceMap.put("permission_sdk_service", obj);
        }
        return obj;
    }

    /**
     * 获取传感器服务
     */
    private SensorsDelegatorImpl getSensorsDelegator() {
        Object obj = mServiceMap.get("sensors_service");
        if (obj == null) {
            obj = new SensorsDelegatorImpl();
            mServiceMap.put("sensors_service", obj);
        }
        return (SensorsDelegatorImpl) obj;
    }


    /**
     * 获取统计服务
     */
    private StatisticsDelegatorImp getStatisticsDelegator() {
        Object obj = mServiceMap.get("statistics_service");
        if (obj == null) {
            obj = new StatisticsDelegatorImp();
            mServiceMap.put("statistics_service", obj);
        }
        return (StatisticsDelegatorImp) obj;
    }

    /**
     * 杂项服务
     */
    private SundryDelegatorImpl getSundryDelegator() {

        Object obj = mServiceMap.get("sundry_service");
        if (obj == null) {
            obj = new SundryDelegatorImpl();
            mServiceMap.put("sundry_service", obj);
        }
        return (SundryDelegatorImpl) obj;

    }

    /**
     * 按名称获取服务，创建后会被缓存
     *
     * @param serviceName 要使用的服务名称
     */
    @Override
    public Object getServicesDelegatorByName(String serviceName) {
        // Null or empty names are rejected before the map is touched, which also keeps a null key
        // away from ConcurrentHashMap, since it rejects null keys.
        if (TextUtils.isEmpty(serviceName)) {
            return null;
        }
        // Cache first, so a hit runs no factory code. Example: the first call with http_service
        // misses, createServicesByName builds an HttpDelegatorImp and getIHttpDelegator stores it,
        // and the same object is stored again below. The second call returns it straight from the
        // map.
        Object obj = mServiceMap.get(serviceName);
        if (obj == null) {
            obj = createServicesByName(serviceName);
            // ConcurrentHashMap does not accept null values
            if (obj != null) {
                mServiceMap.put(serviceName, obj);
            }
        }
        return obj;
    }
}
