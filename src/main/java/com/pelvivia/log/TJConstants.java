/*
 * Holds constants shared by the statistics code: preference key names, network type labels, status
 * flags, task codes, timing values, the SDK version reported in the header, and broadcast action
 * names.
 */
package com.pelvivia.log;

import android.content.Intent;
import android.net.ConnectivityManager;

public class TJConstants {
    public static final String STOP_NET_TIME = "stop_network_time"; // 记录网络离线
    // 时间戳
    public static final String OPEN_NETWORK_TIME = "open_network_time"; // 网络打开时间戳
    public static final String SEND_TIME_SUM = "send_time_sum"; // 持续发送次数
    public static final String NETWORK_TYPE_UNKNOWN = "unknown";
    public static final String NETWORK_TYPE_WIFI = "WiFi";
    public static final String NETWORK_TYPE_4G = "4G";//新增4G信号
    public static final String NETWORK_TYPE_3G = "3G";
    public static final String NETWORK_TYPE_2G = "2G";

    /**
     * Preference key names. APP_ACTIVATE_DAYS is the key StatisticsDataService uses for the count
     * it stores and reads back with a default of 5.
     */
    public static final String APP_TOTAL_STAMP = "app_total_stamp";
	public static final String APP_START_STAMP = "app_start_stamp";
	public static final String APP_END_STAMP = "app_end_stamp";
	public static final String APP_SESSION_ID = "app_session_id";
    public static final String APP_SERVER_STAMP = "st";
    public static final String APP_ACTIVATE_DAYS = "act";
	public static final String TJ_IS_START_SENDED = "TJ_IS_START_SENDED";

	/**
	 * Here 1 means not sent and 0 means sent, the opposite of the ACTIVATE_SENDED and
	 * APP_START_SENDED flags below, where 1 means sent.
	 */
	public static final int ERROR_NOT_SEND = 1;
	public static final int ERROR_SENDED = 0;

    public static final int SECOND_IMSI_STATE_NOT = 0;
    public static final int SECOND_IMSI_STATE_SENDED = 1;

    public static final int ACTIVATE_NOT_SENDED = 0;
    public static final int ACTIVATE_SENDED = 1;
    public static final int SECOND_IMSI_STATE_NOT_ACTIVATE = 0;
    public static final int SECOND_IMSI_STATE_SENDED_ACTIVATE = 1;

    public static final int APP_START_NOT_SENDED = 0;
    public static final int APP_START_SENDED = 1;

    public static final int APP_FIRST_SIM_START = 1;
    public static final int APP_FIRST_SIM_ACTIVATE = 11;

    public static final int APP_SECOND_SIM_START = 20;
    public static final int APP_SECOND_SIM_ACTIVATE = 22;


    /**
     * Task type values. SendStartLogInfoThread takes an int task type and passes it unchanged to
     * TJLogDataService.sendStartAppLog.
     */
    public static final int APP_START_TASK = 0;
    public static final int APP_ACTIVATE_TASK = 1;//发送激活任务

    /**
     * In milliseconds: 10 * 1000 = 10000 ms, which is ten seconds.
     */
    public static final int SEND_ARRIVE_INTERVAL = 10 * 1000;//轮询时间
    /**
     * These values carry no unit. SendStartLogInfoThread sleeps one second per step of its
     * duration, so 30 passed there would wait about 30 seconds.
     */
    public static final int APP_START_DURING = 30;//应用启动间隔检测时间
    public static final int APP_ACTIVATE_DURING = 60;//应用激活间隔检测时间
    //统计sdk 版本号
    public static final String SDK_VERSION = "2.7.2";

    public static final String SERVICE_TYPE_STRING = "service_type";
    public static final String STATISTIC_KEY = "app_key";

    //广播常量
    public static final String SEND_DATA_ACTION = "com.pelvivia.";
    /**
     * Aliases of the platform strings for the boot-completed and connectivity-change broadcast
     * actions.
     */
    public static final String BOOT_COMPLETED = Intent.ACTION_BOOT_COMPLETED;
    public static final String CONNECTIVITY_CHANGE = ConnectivityManager.CONNECTIVITY_ACTION;


    //统计 事件名
    public static final String TJ_EVENT_NAME = "tj2345_event";
    public static final String TJ_OTHER_NAME = "tj2345_other";

    /**
     * The same string as the project_name header key in StatisticsDataService.
     */
    public static final String KEY_PROJECT_NAME = "project_name";


}
