/*
 * Receives connectivity broadcasts and forwards real changes of the active network type to every
 * registered player listener on the main thread. onReceive compares the active network's type with
 * a static last-seen value and posts a message only when the type differs, or when the network is
 * lost after one was known. A message for lost network carries a null NetworkInfo. The listener
 * list and last-seen state are static and shared by all receiver instances, while each instance
 * has its own Handler bound to the main looper.
 */
package com.norrario.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.utils.Log2345;

import java.util.ArrayList;

public class NetBroadcastReceiver extends BroadcastReceiver {

    /**
     * Of these codes, only the net-state code is dispatched by the handler below; any other code
     * goes to the default Handler behaviour.
     */
    public static final int EVT_NET_STATE_CHANGNE = 1; //网络变化
    public static final int EVT_SCREEN_STATE_CHANGNE = 2;  // 亮屏灭屏
    public static final int EVT_HEAD_STATE_CHANGNE = 3;  //耳机变化
    public static final int EVT_SYSTEM_DIALOGS_STATE = 4;  // 系统高优先级的对话框事
    public static final int EVT_VOLUME_STATE_CHANGE = 5;  // 系统音量变更

    //所有的listener
    public static ArrayList<GSYMediaPlayerListener> mListeners = new ArrayList<GSYMediaPlayerListener>();


    /**
     * 通知监听者
     */
    private Handler netHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // With no listeners the message is dropped, yet onReceive has already updated
            // lastNetState, so listeners registered later never see that change.
            if (mListeners.size() <= 0) {
                return;
            }
            switch (msg.what) {
                // 分发事件到所有的功能点监听器上。
                case NetBroadcastReceiver.EVT_NET_STATE_CHANGNE: {
                    for (GSYMediaPlayerListener l : mListeners) {
                        // Each listener receives the same Message, whose obj is the NetworkInfo or
                        // null when the network was lost.
                        l.onNetChange(msg);
                    }
                    break;
                }
                default:
                    super.handleMessage(msg);
            }
        }

    };

    /**
     * No duplicate check: registering the same listener twice delivers each event twice, and one
     * unregister call removes only the first occurrence.
     */
    public static void regNetHandler(GSYMediaPlayerListener handler) {
        mListeners.add(handler);
    }

    public static void unregNetHandler(GSYMediaPlayerListener handler) {
        mListeners.remove(handler);
    }
    /**
     * -1 stands for "no network"; starting there means the first available network always triggers
     * a notification.
     */
    private static int lastNetState = -1;
    private int lastNetType = -100;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == context || null == intent) {
            return;
        }

        intent.getAction();

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkInfo networkInfo = null;
            ConnectivityManager connectMgr;
            // Any failure here leaves networkInfo null, which is then handled as loss of network.
            try {
                connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (Throwable e) {
                e.printStackTrace();
                connectMgr = null;
            }
            if (connectMgr != null) {
                try {
                    networkInfo = connectMgr.getActiveNetworkInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Log2345.printfLog("onReceive mLastNetState = " + lastNetState);
            if (networkInfo != null && networkInfo.isAvailable()) {
                int currentType = networkInfo.getType();
                Log2345.printfLog("onReceive currentType = " + currentType);
                // Example: moving from Wi-Fi (type 1) to mobile (type 0) gives 0 != 1, so a
                // message is sent and 0 is stored; a repeated broadcast while still on mobile is
                // ignored.
                if (currentType != lastNetState) {
                    // 通知所有播放器网络变化了
                    netHandler.sendMessage(netHandler.obtainMessage(EVT_NET_STATE_CHANGNE, networkInfo));
                    lastNetState = currentType;
                    Log2345.printfLog("onReceive sendMessage EVT_NET_STATE_CHANGNE");
                    Log2345.printfLog("onReceive mLastNetState = " + lastNetState);

                } else {
                    Log2345.printfLog("onReceive don't need care this net change");
                }
            } else { // 手机无网络时发送通知
                // Only the first loss after a known network notifies; repeated no-network
                // broadcasts are ignored until a network appears again.
                if (lastNetState != -1) {
                    Log2345.printfLog("onReceive net change to no net status");
                    netHandler.sendMessage(netHandler.obtainMessage(EVT_NET_STATE_CHANGNE, networkInfo));
                    lastNetState = -1;
                } else {
                    Log2345.printfLog("onReceive may be always no network.");
                }
            }
        }
    }
}
