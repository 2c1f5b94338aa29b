/*
 * Handles any broadcast by passing an empty event array to TJUtils.
 */
package com.syrilin.comment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veltetor.base.statistics.TJUtils;

public class CommonNetBroadcastReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        // Neither the context nor the intent is read.
        TJUtils.trackEvent(new String[]{});
    }
}
