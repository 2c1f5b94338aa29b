/*
 * Holds process-wide settings for the statistics SDK in static volatile fields, so a value set on
 * one thread is seen by the next reader without locking. Setters only store values, and other
 * classes read them through the getters each time, so a change takes effect on the next read
 * rather than being copied once at init. The page black list is stored as class names, and
 * isInActivityBlackList compares it with the exact runtime class of an activity.
 */
package com.pelvivia;

import android.app.Activity;

import com.pelvivia.log.TJConstants;
import com.pelvivia.util.TJUrlUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 统计SDK的全局配置。应在 WlbStatistic.init 之前设置。
 * 上报地址默认是 TJUrlUtil.URL_LOG（统计日志的上传地址），可用 setServerUrl 换掉。
 */
public class WlbConfigure {

    private static volatile boolean debugEnable = false;
    /**
     * WlbInfoUtils reads this on every preferences access to choose the open mode.
     */
    private static volatile boolean multiProcessEnable = false;
    /**
     * Reporting starts on; the other flags start off.
     */
    private static volatile boolean commitSwitchEnable = true;
    private static volatile int appNewlyThrottleSeconds = TJConstants.APP_START_DURING;
    private static volatile int appActivateThrottleSeconds = TJConstants.APP_ACTIVATE_DURING;
    private static volatile int appArriveIntervalHours = 0;
    private static volatile String mainChannel;
    /**
     * Null means no override, and getServerUrl then falls back to TJUrlUtil.URL_LOG.
     */
    private static volatile String serverUrl;
    private static final Set<String> activityBlackList = Collections.synchronizedSet(new HashSet<String>());

    private WlbConfigure() {
    }

    /**
     * 调试模式：打开 SDK 日志
     */
    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static boolean isDebugEnable() {
        return debugEnable;
    }

    /**
     * 应用有多个进程都使用统计时打开，SDK 的配置文件按多进程模式读写
     */
    public static void setMultiProcessEnable(boolean enable) {
        multiProcessEnable = enable;
    }

    public static boolean isMultiProcessEnable() {
        return multiProcessEnable;
    }

    /**
     * 上报开关。关闭时事件仍记录在本地，但不上传，也不开始新的启动统计
     */
    public static void setCommitSwitchEnable(boolean enable) {
        commitSwitchEnable = enable;
    }

    public static boolean isCommitSwitchEnable() {
        return commitSwitchEnable;
    }

    /**
     * 新增上报前需要持续使用的秒数（防抖），默认 TJConstants.APP_START_DURING
     */
    public static void setAppNewlyThrottleSeconds(int seconds) {
        appNewlyThrottleSeconds = seconds;
    }

    public static int getAppNewlyThrottleSeconds() {
        return appNewlyThrottleSeconds;
    }

    /**
     * 激活上报前需要持续使用的秒数（防抖），默认 TJConstants.APP_ACTIVATE_DURING
     */
    public static void setAppActivateThrottleSeconds(int seconds) {
        appActivateThrottleSeconds = seconds;
    }

    public static int getAppActivateThrottleSeconds() {
        return appActivateThrottleSeconds;
    }

    /**
     * 应用到达的上报间隔（小时）：应用离开超过这么久再回到前台时算一次新的启动。
     * 0（默认）表示只有进程重新启动才算新的启动。
     */
    public static void setAppArriveIntervalHours(int hours) {
        appArriveIntervalHours = hours;
    }

    public static int getAppArriveIntervalHours() {
        return appArriveIntervalHours;
    }

    /**
     * 不参与启动/使用时长统计的页面，元素可以是 Activity 的 Class，也可以是类名字符串
     */
    public static void setActivityBlackList(Collection<?> list) {
        // The lock covers both the clear and the refill, so a concurrent isInActivityBlackList
        // never sees a half-built list. The synchronized set locks on itself, so its contains call
        // waits for this block.
        synchronized (activityBlackList) {
            // Each call replaces the whole list rather than adding to it, so passing null or an
            // empty collection empties it.
            activityBlackList.clear();
            if (list == null) {
                return;
            }
            for (Object item : list) {
                // A Class is stored by getName, so a nested class is stored in its '$' form and
                // string entries must use that same form to match. Null items are skipped.
                if (item instanceof Class) {
                    activityBlackList.add(((Class<?>) item).getName());
                } else if (item != null) {
                    activityBlackList.add(item.toString());
                }
            }
        }
    }

    public static boolean isInActivityBlackList(Activity activity) {
        // Only the activity's own class name is matched, so subclasses of a listed class still
        // take part.
        return activity != null && activityBlackList.contains(activity.getClass().getName());
    }

    /**
     * 主渠道号，设置后覆盖上报头信息中的 channel
     */
    public static void setMainChannel(String channel) {
        mainChannel = channel;
    }

    public static String getMainChannel() {
        return mainChannel;
    }

    /**
     * 事件上报地址（完整 URL），由应用按自己的环境配置传入
     */
    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static String getServerUrl() {
        // The value is read at call time, so setting the URL after init still changes what later
        // callers get.
        return serverUrl != null ? serverUrl : TJUrlUtil.URL_LOG;
    }
}
