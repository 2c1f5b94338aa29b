/*
 * Opens on a notification tap with the Bundle given to startMPushActivity, takes the
 * MNotificationMessage out of it in onCreate, hands it to the listener that PushManager2 holds,
 * and finishes within the same onCreate whether or not anything was delivered.
 */
package com.galdetix.pushlibrary.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galdetix.pushlibrary.core.PushManager2;
import com.galdetix.pushlibrary.entity.MNotificationMessage;
import com.galdetix.pushlibrary.interfaces.IPushMessageListener;
import com.galdetix.pushlibrary.util.PushLog;

/**
 * 通知点击的中转页：把点击的通知交给 IPushMessageListener.onNotifyMessageOpened，然后立即关闭。
 * 没有界面。
 */
public class MPushActivity extends Activity {

    /**
     * Key of the MNotificationMessage in the Bundle; JGPushMessageReceiver writes the same key.
     */
    public static final String KEY_MESSAGE = "m_push_activity_message";

    public static void startMPushActivity(Context context, Bundle bundle) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MPushActivity.class);
        // A null bundle still starts the activity, which then finds no message and just finishes.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The receiver's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A failed start is only printed; the caller gets no signal.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MNotificationMessage message = null;
        // A missing or wrongly typed extra is caught here and leaves message null.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                message = (MNotificationMessage) intent.getSerializableExtra(KEY_MESSAGE);
            }
        } catch (Exception e) {
            PushLog.error("MPushActivity read message failed: " + e);
        }
        IPushMessageListener messageListener = PushManager2.getInstance().getMessageListener();
        // Without both a listener and a message, the tap is dropped.
        if (messageListener != null && message != null) {
            messageListener.onNotifyMessageOpened(this, message);
        }
        // Reached on every path, so the activity always finishes in onCreate.
        finish();
    }
}
