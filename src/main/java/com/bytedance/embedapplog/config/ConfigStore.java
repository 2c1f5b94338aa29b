/*
 * Stores and serves the SDK's analytics settings. It combines fixed values from an InitConfig with
 * values kept in three private SharedPreferences files: stats holds server-driven intervals and
 * flags, header holds custom header info, the user id and A/B data, and session holds the last day
 * and order. Most getters either forward to the InitConfig or read a preference with a default, so
 * a missing key yields a value such as 30000 ms or false. setConfig checks a server JSON response
 * and rewrites the stats keys. getAbConfig keeps a lazily parsed copy of the stored A/B JSON, and
 * setAbConfig clears that copy.
 */
package com.bytedance.embedapplog.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.embedapplog.InitConfig;
import com.bytedance.embedapplog.event.EventData;
import com.bytedance.embedapplog.util.Logger;
import com.bytedance.embedapplog.util.MonitorUtils;
import com.bytedance.embedapplog.util.ProcessUtils;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigStore {

    /**
     * Parsed A/B config, where null means it is re-read from headerPrefs on the next getAbConfig
     * call; it is volatile so the unlocked read in getAbConfig sees a fully built object.
     */
    private volatile JSONObject abConfigCache;
    /**
     * Last response given to setConfig, held only in memory, so it is null in a new instance even
     * when the stats preferences already hold values.
     */
    private volatile JSONObject config;

    private final SharedPreferences headerPrefs;
    private final InitConfig initConfig;

    private final Context context;

    private final SharedPreferences sessionPrefs;

    private final SharedPreferences statsPrefs;

    public ConfigStore(Context paramContext, InitConfig paramInitConfig) {
        context = paramContext;
        initConfig = paramInitConfig;

        // Mode 0 is Context.MODE_PRIVATE; the file names are fixed, so every instance reads and
        // writes the same stored data.
        statsPrefs = context.getSharedPreferences("embed_applog_stats", 0);
        headerPrefs = context.getSharedPreferences("embed_header_custom", 0);
        sessionPrefs = context.getSharedPreferences("embed_last_sp_session", 0);
    }

    public void saveSessionState(String paramString, int paramInt) {
        // Day marker and order go in one edit, so getSessionLastDay and getSessionOrder are
        // written together.
        sessionPrefs.edit().putString("session_last_day", paramString).putInt("session_order", paramInt).apply();
    }

    void setHeaderCustomInfo(JSONObject paramJSONObject) {
        // A null object is stored as an empty string rather than removed, so getHeaderCustomInfo
        // then returns "" instead of its null default.
        headerPrefs.edit().putString("header_custom_info", paramJSONObject != null ? paramJSONObject.toString() : "").apply();
    }

    void setUserAgent(String paramString) {
        statsPrefs.edit().putString("user_agent", paramString).apply();
    }

    public void onTimeUpdate(long paramLong) {
    }

    void setAbConfig(JSONObject paramJSONObject) {
        // Dereferences the argument for the log line, so null input throws before anything is
        // stored.
        Logger.log("setAbConfig, " + paramJSONObject.toString(), null);
        headerPrefs.edit().putString("ab_configure", paramJSONObject.toString()).apply();
        // Dropping the cache makes the next getAbConfig call parse the newly stored string.
        abConfigCache = null;
    }

    public int getVersionCode() {
        return initConfig.getVersionCode();
    }

    public int getUpdateVersionCode() {
        return initConfig.getUpdateVersionCode();
    }

    public int getManifestVersionCode() {
        return initConfig.getManifestVersionCode();
    }

    public String getVersion() {
        return initConfig.getVersion();
    }

    public String getAbClient() {
        return initConfig.getAbClient();
    }

    public String getTweakedChannel() {
        return initConfig.getTweakedChannel();
    }

    public String getAbGroup() {
        return initConfig.getAbGroup();
    }

    public String getAbFeature() {
        return initConfig.getAbFeature();
    }

    public CharSequence getZiJieCloudPkg() {
        return initConfig.getZiJieCloudPkg();
    }

    public String getAppImei() {
        // Turns a null IMEI into "" so callers get a non-null string.
        return initConfig.getAppImei() == null ? "" : initConfig.getAppImei();
    }


    public boolean shouldSendEvent(ArrayList<EventData> paramArrayList) {
        // Accepts every batch; the list is not inspected.
        return true;
    }

    public String getVersionMinor() {
        return initConfig.getVersionMinor();
    }

    public boolean isImeiEnable() {
        return initConfig.isImeiEnable();
    }

    String getExtraTag() {
        return null;
    }

    public InitConfig getInitConfig() {
        return initConfig;
    }

    public boolean hasPicker() {
        return initConfig.getPicker() != null;
    }

    String getAliyunUdid() {
        return initConfig.getAliyunUdid();
    }

    public String getSessionLastDay() {
        return sessionPrefs.getString("session_last_day", "");
    }

    public int getSessionOrder() {
        return sessionPrefs.getInt("session_order", 0);
    }

    public boolean isPlayEnable() {
        return initConfig.isPlayEnable();
    }

    public SharedPreferences getStatsPrefs() {
        return statsPrefs;
    }

    public JSONObject getConfig() {
        return config;
    }

    public long getLastConfigTime() {
        // Returns 0 until setConfig has stored a time in this preferences file.
        return statsPrefs.getLong("app_log_last_config_time", 0L);
    }

    String getChannel() {
        return initConfig.getChannel();
    }

    String getGoogleAid() {
        return initConfig.getGoogleAid();
    }

    String getLanguage() {
        return initConfig.getLanguage();
    }

    String getAbSdkVersion() {
        return headerPrefs.getString("ab_sdk_version", "");
    }

    String getHeaderCustomInfo() {
        // The null default tells "never set" apart from the "" stored when a null object was
        // passed in.
        return headerPrefs.getString("header_custom_info", null);
    }

    String getUserUniqueId() {
        return headerPrefs.getString("user_unique_id", null);
    }

    public boolean isMainProcess() {
        // A process state of 0 means not yet worked out. It is set once from the process name,
        // passing true when the name has no ':' (Android uses ':' for secondary processes), and
        // kept in the InitConfig, so later calls skip the lookup.
        if (initConfig.getProcess() == 0)
            initConfig.setProcess(ProcessUtils.getProcessName(context).contains(":") ^ true);
        return initConfig.getProcess() == 1;
    }

    public JSONObject getAbConfig() {
        JSONObject config = abConfigCache;
        // On a cache miss the stored string is parsed under the lock. A disabled flag, a missing
        // key (the "" default throws JSONException) or bad JSON all cache an empty object, so this
        // method never returns null.
        if (config == null)
            synchronized (this) {
                if (isAbConfigEnabled())
                    try {
                        config = new JSONObject(headerPrefs.getString("ab_configure", ""));
                    } catch (JSONException e) {
                        config = null;
                    }
                if (config == null)
                    config = new JSONObject();
                abConfigCache = config;
            }
        return config;
    }

    public long getAbtestFetchInterval() {
        return statsPrefs.getLong("abtest_fetch_interval", 0L);
    }

    public String getAbVersion() {
        // A non-empty value from InitConfig wins; otherwise the stored ab_version is used, which
        // may be null.
        return !TextUtils.isEmpty(initConfig.getAbVersion()) ? initConfig.getAbVersion() : headerPrefs.getString("ab_version", null);
    }

    public boolean isAbConfigEnabled() {
        return statsPrefs.getBoolean("bav_ab_config", false);
    }

    public long getRetryInterval() {
        return 10000L;
    }

    public long getSessionInterval() {
        // Stored in milliseconds: setConfig writes seconds times 1000, and the default is 30
        // seconds.
        return statsPrefs.getLong("session_interval", 30000L);
    }

    public boolean isLogCollect() {
        return statsPrefs.getBoolean("bav_log_collect", false);
    }

    public long getBatchEventInterval() {
        return statsPrefs.getLong("batch_event_interval", 30000L);
    }

    public void onSetsUpdated(HashSet<String> paramHashSet1, HashSet<String> paramHashSet2) {
    }


    String getRegion() {
        return initConfig.getRegion();
    }

    public int getMonitorRate() {
        return statsPrefs.getInt("bav_monitor_rate", 0);
    }

    public String getAid() {
        return initConfig.getAid();
    }

    public void setConfig(JSONObject paramJSONObject) {
        if (Logger.debug)
            Logger.log("setConfig, " + paramJSONObject.toString(), null);
        config = paramJSONObject;
        // Taken before the edits and saved as app_log_last_config_time at the end.
        long l1 = System.currentTimeMillis();
        SharedPreferences.Editor editor = statsPrefs.edit();
        // Intervals arrive in seconds and are accepted from 1 to 604800 (one week), stored as ms,
        // so 60 becomes 60000. A value outside that range removes the key, so the getter's 30000
        // default applies again.
        long l2 = paramJSONObject.optInt("session_interval", 0);
        if (l2 > 0L && l2 <= 604800L) {
            editor.putLong("session_interval", l2 * 1000L);
        } else {
            editor.remove("session_interval");
        }
        l2 = paramJSONObject.optInt("batch_event_interval", 0);
        if (l2 > 0L && l2 <= 604800L) {
            editor.putLong("batch_event_interval", l2 * 1000L);
        } else {
            editor.remove("batch_event_interval");
        }
        // Same range check, but stored as the raw int with no scaling to milliseconds.
        int i = paramJSONObject.optInt("send_launch_timely", 0);
        if (i > 0 && i <= 604800L) {
            editor.putInt("send_launch_timely", i);
        } else {
            editor.remove("send_launch_timely");
        }
        l2 = paramJSONObject.optInt("abtest_fetch_interval", 0);
        // Must be over 20 seconds, so 20 removes the key while 21 is stored as 21000 ms; when the
        // key is removed, getAbtestFetchInterval returns 0.
        if (l2 > 20L && l2 <= 604800L) {
           editor.putLong("abtest_fetch_interval", l2 * 1000L);
        } else {
            editor.remove("abtest_fetch_interval");
        }
        // Defaults to true when absent, so only an explicit false removes the flag;
        // Logger.logCollect changes in memory at once, before apply.
        boolean paramBoolean = paramJSONObject.optBoolean("bav_log_collect", true);
        if (paramBoolean) {
            editor.putBoolean("bav_log_collect", true);
        } else {
            editor.remove("bav_log_collect");
        }
        Logger.logCollect = paramBoolean;
        // The flag defaults to off. Changing it here does not clear abConfigCache, so an object
        // already cached stays until setAbConfig runs.
        if (paramJSONObject.optBoolean("bav_ab_config", false)) {
            editor.putBoolean("bav_ab_config", true);
        } else {
            editor.remove("bav_ab_config");
        }
        int j = paramJSONObject.optInt("bav_monitor_rate", 0);
        // A rate from 1 to 100 is stored and turns monitoring on; 0 or anything above 100 removes
        // the key and turns it off, so getMonitorRate then returns 0.
        if (j > 0 && j <= 100) {
            editor.putInt("bav_monitor_rate", j);
            MonitorUtils.setEnabled(true);
        } else {
            editor.remove("bav_monitor_rate");
            MonitorUtils.setEnabled(false);
        }
        editor.putLong("app_log_last_config_time", l1);
        // All keys from this response are committed in one asynchronous apply.
        editor.apply();
    }

    void setUserUniqueId(String paramString) {
        headerPrefs.edit().putString("user_unique_id", paramString).apply();
    }

    public String getAppName() {
        return initConfig.getAppName();
    }

    public void setAbVersion(String paramString) {
        headerPrefs.edit().putString("ab_version", paramString).apply();
    }

    @Nullable
    String getUserAgent() {
        return statsPrefs.getString("user_agent", null);
    }

    public JSONObject getAbConfigObject(String paramString) {
        // Returns null when the key is missing or is not an object; the object it reads from is
        // never null.
        return getAbConfig().optJSONObject(paramString);
    }

    void setAbSdkVersion(String paramString) {
        headerPrefs.edit().putString("ab_sdk_version", paramString).apply();
    }

    String getReleaseBuild() {
        return initConfig.getReleaseBuild();
    }

}
