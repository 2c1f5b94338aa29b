/*
 * Assembles the JSON header sent with statistics requests and keeps small pieces of per-app state
 * in the shared preferences returned by TJSharedPreferences. headerInfo gathers device, OS,
 * network, package, version, channel and project details, then adds the stored activate and start
 * values and a nested object of device identifiers. The other static methods are save and get
 * pairs over fixed preference keys. Each save commits on the calling thread, and each get returns
 * a default when nothing was saved, so headerInfo reports 0 for activate and start until the
 * matching save has run.
 */
package com.pelvivia.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelvivia.util.TJChannelUtil;
import com.pelvivia.util.TJDeviceInfoUtil;
import com.pelvivia.util.TJSharedPreferences;
import com.pelvivia.util.TJUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端返回数据统计操作类
 */
public class StatisticsDataService {

    static final String tag = StatisticsDataService.class.getSimpleName();
    //统计用的公共header key常量
    private static final String DEVICE_MODEL = "device_model";
    private static final String OS = "os";
    private static final String OS_VERSION = "os_version";
    private static final String RESOLUTION = "resolution";
    private static final String ACCESS = "access";
    private static final String _PACKAGE = "package";
    private static final String APP_VERSION = "app_version";
    private static final String VERSION_CODE = "version_code";
    private static final String CHANNEL = "channel";
    /**
     * Public, unlike most of the header keys here, so code outside this class can use the same key
     * names.
     */
    public static final String SDK_VERSION = "sdk_version";
    private static final String PROJECT_NAME = "project_name";
    public static final String ACTIVATE = "activate";
    public static final String SYS_CAN_UNINSTALL = "sys_can_uninstall";

    /**
     * Preference keys for the two timestamps, written with putLong and read back as 0 when absent.
     */
    private static final String APP_NEW_ADD_STAMP = "app_new_add_timestamp";
    private static final String APP_ACTIVATE_STAMP = "app_new_activate_timestamp";

    private static final String UID = "uid";

    /**
     * Key of the nested object in the header that holds imei, wmac, iccid and imsi.
     */
    private static final String LOCAL_ID = "local_id";
    /**
     * 获取接口头信息
     *
     * @param context 上下文
     * @return 接口头信息
     */
    public static JSONObject headerInfo(Context context) {
        String device_model = Build.MODEL;
        String os = "Android";
        String os_version = android.os.Build.VERSION.RELEASE;
        String resolution = TJUtil.getDeviceResolution(context);
        String access = TJUtil.getNetworkType(context);
        String _package = context.getPackageName();

        // Both version fields start empty so that a failed package lookup leaves empty strings
        // rather than null.
        String app_version = "";
        String version_code = "";
        try {
            // 当前程序
            app_version = context.getPackageManager().getPackageInfo(
                    _package, 0).versionName;//版本
            // versionCode is an int, and appending "" turns it into text, so 27 becomes "27".
            version_code = context.getPackageManager().getPackageInfo(
                    _package, 0).versionCode + "";//版本号
        } catch (Exception e) {
            // Reached if either lookup throws. version_code is assigned only after versionName has
            // been read, so every failure path ends with both fields empty.
            app_version = "";
        }
        //渠道号
        String channel = TJChannelUtil.getChannelStr(context);
        // The UMENG_CHANNEL manifest meta-data is used only when TJChannelUtil returns null or an
        // empty string.
        if (TextUtils.isEmpty(channel)) {
            channel = TJUtil.getManifestMetaData(context, "UMENG_CHANNEL");
        }
        //应用的sdk 版本
        String sdk_version = TJConstants.SDK_VERSION;
        //应用的名字 在mainifest 渠道和应用名字都是配置的key
        String project_name = TJUtil.getManifestMetaData(context, TJConstants.STATISTIC_KEY);
        // When the app_key meta-data is missing or empty, the package name is used as the project
        // name.
        if (TextUtils.isEmpty(project_name)) {
            project_name = context.getPackageName();
        }

        JSONObject jsonObjectHeader = new JSONObject();

        // All puts share one try block, so a JSONException from any put skips every later put, and
        // the partly filled object is still returned.
        try {
            jsonObjectHeader.put(DEVICE_MODEL, device_model);
            jsonObjectHeader.put(OS, os);
            jsonObjectHeader.put(OS_VERSION, os_version);
            jsonObjectHeader.put(RESOLUTION, resolution);
            jsonObjectHeader.put(ACCESS, access);
            jsonObjectHeader.put(_PACKAGE, _package);
            jsonObjectHeader.put(APP_VERSION, app_version);
            jsonObjectHeader.put(VERSION_CODE, version_code);
            jsonObjectHeader.put(CHANNEL, channel);
            jsonObjectHeader.put(SDK_VERSION, sdk_version);
            jsonObjectHeader.put(PROJECT_NAME, project_name);

            //激活数 活跃数
            int activate = getResponseActivate(context);
            int start = getResponseStart(context);
            // These are the values last stored by saveResponseActivate and saveResponseStart, or 0
            // if they were never saved.
            jsonObjectHeader.put(ACTIVATE, activate);
            jsonObjectHeader.put("start", start);
            jsonObjectHeader.put(SYS_CAN_UNINSTALL, TJUtil.isSystemApp(context));
            //增加local_id信息
            JSONObject localIdObj = new JSONObject();
            String imei = TJDeviceInfoUtil.getIMEI(context);
            localIdObj.put("imei", imei);
            String wmac = TJDeviceInfoUtil.getMac(context);
            localIdObj.put("wmac", wmac);
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String iccid = tm.getSimSerialNumber();
            String imsi = TJUtil.getImsi(context);
            // When the SIM serial is null, JSONObject.put removes the key instead of storing null,
            // so iccid is then left out of local_id.
            localIdObj.put("iccid", iccid);
            localIdObj.put("imsi", imsi);
            jsonObjectHeader.put(LOCAL_ID, localIdObj);
            //增加设备uid
            String uid = TJDeviceInfoUtil.getUID(context);
            // The uid goes at the top level of the header, beside local_id rather than inside it.
            jsonObjectHeader.put(UID, uid);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return jsonObjectHeader;
    }


    //激活数接口请求
    private static final String PARAM_ACTIVATE = "PARAM_ACTIVATE";
    private static final String PARAM_RESPCODE = "PARAM_RESPCODE";

    /**
     * 获取激活状态
     *
     * @param context 上下文
     * @return 激活状态
     */
    public static int getResponseActivate(Context context) {
        // Returns 0 before saveResponseActivate has ever run.
        SharedPreferences sharedPreferences = TJSharedPreferences
                .getTJSharedPreferences(context);
        return sharedPreferences.getInt(PARAM_ACTIVATE,
                0);
    }

    /**
     * 保存激活状态
     *
     * @param context 上下文
     * @param activate 激活状态
     */
    public static void saveResponseActivate(Context context, int activate) {
        SharedPreferences sharedPreferences = TJSharedPreferences
                .getTJSharedPreferences(context);
        // commit writes synchronously, and its boolean result is ignored.
        sharedPreferences.edit().putInt(PARAM_ACTIVATE,
                activate).commit();
    }


    /**
     * 活跃数接口
     *
     * @param context 上下文
     * @return 活跃数信息
     */
    public static int getResponseStart(Context context) {
        SharedPreferences sharedPreferences = TJSharedPreferences
                .getTJSharedPreferences(context);
        // Read by headerInfo and sent under the "start" key; 0 until a value is saved.
        return sharedPreferences.getInt(PARAM_RESPCODE, 0);
    }

    /**
     * Stores the value that getResponseStart returns; like the other saves, it commits on the
     * calling thread.
     */
    public static void saveResponseStart(Context context, int respCode) {
        SharedPreferences sharedPreferences = TJSharedPreferences
                .getTJSharedPreferences(context);
        sharedPreferences.edit().putInt(PARAM_RESPCODE,
                respCode).commit();
    }

    /**
     * 保存应用激活成功时间戳
     *
     * @param context
     * @param timeStamp
     */
    public static void saveAppNewAddStamp(Context context, long timeStamp) {
        SharedPreferences sharedPreferences = TJSharedPreferences
                .getTJSharedPreferences(context);
        sharedPreferences.edit().putLong(APP_NEW_ADD_STAMP,
                timeStamp).commit();
    }

    public static long getAppNewAddStamp(Context context) {
        SharedPreferences sharedPreferences = TJSharedPreferences
                .getTJSharedPreferences(context);
        // Returns 0 when no timestamp has been saved.
        long addStamp = sharedPreferences.getLong(APP_NEW_ADD_STAMP,
                0);
        return addStamp;
    }

    /**
     * 保存活跃时间戳
     *
     * @param context
     * @param timeStamp
     */
    public static void saveAppActivateStamp(Context context, long timeStamp) {
        SharedPreferences sharedPreferences = TJSharedPreferences
                .getTJSharedPreferences(context);
        sharedPreferences.edit().putLong(APP_ACTIVATE_STAMP,
                timeStamp).commit();
    }

    public static long getAppActivateStamp(Context context) {
        SharedPreferences sharedPreferences = TJSharedPreferences
                .getTJSharedPreferences(context);
        // Returns 0 when no timestamp has been saved, so callers cannot tell "never saved" from a
        // saved 0.
        long activateStamp = sharedPreferences.getLong(APP_ACTIVATE_STAMP,
                0);
        return activateStamp;
    }

    //活跃天数，未保存时默认为 5
    public static void saveAppActivateDays(Context context, int activateStamp) {
        SharedPreferences sharedPreferences = TJSharedPreferences
                .getTJSharedPreferences(context);
        // The int is stored as it is under TJConstants.APP_ACTIVATE_DAYS, the key "act".
        sharedPreferences.edit().putInt(TJConstants.APP_ACTIVATE_DAYS,
                activateStamp).commit();
    }

    public static int getAppActivateDays(Context context) {
        SharedPreferences sharedPreferences = TJSharedPreferences
                .getTJSharedPreferences(context);
        // Returns 5 until a value is saved. A saved 0 is returned as 0 and is not replaced by 5.
        int activateStamp = sharedPreferences.getInt(TJConstants.APP_ACTIVATE_DAYS,
                5);
        return activateStamp;
    }

}
