/*
 * Implements all ten IPushMessageListener callbacks with empty bodies. A caller can subclass it
 * and override only the events it needs instead of writing every method.
 */
package com.galdetix.pushlibrary.interfaces;

import android.content.Context;

import com.galdetix.pushlibrary.entity.CmdMessageData;
import com.galdetix.pushlibrary.entity.CustomMessageData;
import com.galdetix.pushlibrary.entity.MNotificationMessage;
import com.galdetix.pushlibrary.entity.PushOperationResult;

public class EmptyPushMessageListener implements IPushMessageListener {
    /**
     * Ignoring the registration id here does not stop statistics. JGPushMessageReceiver submits
     * them on its own after calling this method.
     */
    @Override
    public void onRegister(Context context, String registrationID) {

    }

    @Override
    public void onCommandResult(Context context, CmdMessageData cmdMessage) {

    }

    @Override
    public void onConnected(Context context, boolean connected) {

    }

    @Override
    public void onMessage(Context context, CustomMessageData customMessage) {

    }

    /**
     * Leaving this empty only skips the app's own handling. JGPushMessageReceiver has already
     * recorded its statistics event before calling it.
     */
    @Override
    public void onNotifyMessageArrived(Context context, MNotificationMessage notificationMessage) {

    }

    @Override
    public void onNotifyMessageDismiss(Context context, MNotificationMessage notificationMessage) {

    }

    @Override
    public void onNotifyMessageOpened(Context context, MNotificationMessage notificationMessage) {

    }

    @Override
    public void onTagOperatorResult(Context context, PushOperationResult jPushMessage) {

    }

    @Override
    public void onCheckTagOperatorResult(Context context, PushOperationResult jPushMessage) {

    }

    @Override
    public void onAliasOperatorResult(Context context, PushOperationResult jPushMessage) {

    }
}
