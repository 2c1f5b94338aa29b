/*
 * Forwards messages to android.util.Log under a shared tag, but only while the static enabled
 * flag, off by default, is set.
 */
package com.galdetix.epermission.util;

import android.util.Log;

/**
 * 日志输出工具类
 */
public class PermissionLog {

    /**
     * Public and mutable: changing it retags every later message.
     */
    public static String tag =  "EPermission";

    /**
     * 开启/关闭 open DebugLog
     */
    public static boolean enabled = false;

    private PermissionLog(){

    }

    public static int debug(String msg){
        // Returns -1 when logging is off or msg is null; otherwise returns Log's own result.
        if ( !enabled || null == msg) {
            return -1;
        }
        return Log.d(tag,msg);
    }

    public static int error(String msg){
        if ( !enabled || null == msg) {
            return -1;
        }
        return Log.e(tag,msg);
    }

    public static int verbose(String msg){
        if ( !enabled || null == msg) {
            return -1;
        }
        return Log.v(tag,msg);
    }

    public static int info(String msg){
        if ( !enabled || null == msg) {
            return -1;
        }
        return Log.i(tag,msg);
    }

    public static int warn(String msg){
        if ( !enabled || null == msg) {
            return -1;
        }
        return Log.w(tag,msg);
    }

}
