/*
 * Reads device identifiers for the statistics SDK: the IMEI and the WiFi MAC from system services,
 * each null whenever it cannot be read, and a locally generated UID kept in TJSharedPreferences.
 * It also turns server second stamps into local day starts before handing them to
 * StatisticsDataService, and builds random digit strings.
 */
package com.pelvivia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelvivia.log.StatisticsDataService;

import java.util.Calendar;
import java.util.Random;
import java.util.UUID;

/**
 * 设备信息
 */
public class TJDeviceInfoUtil {

    private static final String KEY_UID = "tj_device_uid";
    private static final Random RANDOM = new Random();

    private TJDeviceInfoUtil() {
    }

    /**
     * @return 设备 IMEI，不可读（无权限、无电话服务）时返回 null
     */
    public static String getIMEI(Context context) {
        if (context == null) {
            return null;
        }
        // The catch also covers the SecurityException thrown without the phone-state permission,
        // so callers get null rather than a crash.
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return null;
            }
            String imei = tm.getDeviceId();
            return TextUtils.isEmpty(imei) ? null : imei;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @return WiFi MAC 地址，不可读时返回 null
     */
    public static String getMac(Context context) {
        if (context == null) {
            return null;
        }
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wm == null) {
                return null;
            }
            WifiInfo info = wm.getConnectionInfo();
            if (info == null) {
                return null;
            }
            String mac = info.getMacAddress();
            return TextUtils.isEmpty(mac) ? null : mac;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 本机生成的设备唯一标识，首次调用时生成并保存，之后一直返回同一个值
     */
    public static synchronized String getUID(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = TJSharedPreferences.getTJSharedPreferences(context);
        String uid = sp.getString(KEY_UID, null);
        if (TextUtils.isEmpty(uid)) {
            // A UUID without its hyphens gives 32 hex characters.
            uid = UUID.randomUUID().toString().replace("-", "");
            // commit() writes synchronously, so the id is stored before the lock is released and
            // the next caller reads it instead of making another.
            sp.edit().putString(KEY_UID, uid).commit();
        }
        return uid;
    }

    /**
     * 生成以 prefix 开头、总长度为 length 的随机数字串，例如 ("#", 14) 得到 "#" 加 13 位数字。
     * prefix 不短于 length 时原样返回 prefix。
     */
    public static String getRandNumber(String prefix, int length) {
        StringBuilder builder = new StringBuilder(prefix == null ? "" : prefix);
        // A null prefix counts as empty, so (null, 3) gives three random digits. A length of zero
        // or less returns the prefix unchanged.
        while (builder.length() < length) {
            builder.append(RANDOM.nextInt(10));
        }
        return builder.toString();
    }

    /**
     * 保存服务端返回的新增时间（秒），按本地时区取当天 0 点
     */
    public static void formatAppNewAddTimeStamp(Context context, int serverStamp) {
        // The int stamp widens to long before dayStartSeconds multiplies it by 1000, so the
        // millisecond value cannot overflow.
        StatisticsDataService.saveAppNewAddStamp(context, dayStartSeconds(serverStamp));
    }

    /**
     * 保存服务端返回的活跃时间（秒），按本地时区取当天 0 点
     */
    public static void formatAppNewActivateTimeStamp(Context context, int serverStamp) {
        StatisticsDataService.saveAppActivateStamp(context, dayStartSeconds(serverStamp));
    }

    /**
     * 秒级时间戳取所在日期 0 点，仍以秒返回，使新增与活跃的差值按整天计算
     */
    static long dayStartSeconds(long stampSeconds) {
        Calendar calendar = Calendar.getInstance();
        // Example: for a stamp at 15:30 local time, the fields below reset it to 00:00:00.000 of
        // that date, and dividing by 1000 turns it back into seconds. Calendar.getInstance uses
        // the default time zone, so the day boundary is local.
        calendar.setTimeInMillis(stampSeconds * 1000L);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000L;
    }
}
