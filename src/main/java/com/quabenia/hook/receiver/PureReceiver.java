/*
 * Broadcast receiver that accepts every broadcast and does nothing with it, so a delivered
 * broadcast starts no work.
 */
package com.quabenia.hook.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * ActivityThreadHandlerCallback 把部分第三方广播接收者替换为此类，广播到达后不做任何处理
 */
public class PureReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
