/*
 * Network categories that NetStatusManager.getNetType reports to change listeners.
 */
package com.gx.dfttsdk.sdk.news.common.network;

/**
 * Kind of network the device is on.
 */
public enum NetType {
    NET_NONE,//无网络
    NET_WIFI,
    NET_2G,
    NET_3G_4G,
    NET_OTHER,
}
