/*
 * Started service that replaces the stored channels. It reads the user list and the other list of
 * ChannelItem from the intent extras, deletes every saved channel, and then saves the two lists in
 * that order through the shared ChannelManage. Binding is not offered, since onBind returns null.
 */
package com.syrilin.news.addchannel;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.syrilin.DaohangApplication;
import com.syrilin.news.ChannelItem;
import com.syrilin.news.ChannelManage;

import java.util.ArrayList;

public class SaveNewsChannelService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        ArrayList<ChannelItem> userList = intent.getParcelableArrayListExtra("suserchannel");
        ArrayList<ChannelItem> otherList = intent.getParcelableArrayListExtra("sotherchannel");
        // Deleting first means the two saved lists replace the old channels rather than adding to
        // them.
        ChannelManage.getManage(DaohangApplication.getApplication().getSQLHelper()).deleteAllChannel();
        ChannelManage.getManage(DaohangApplication.getApplication().getSQLHelper()).saveUserChannel(userList);
        ChannelManage.getManage(DaohangApplication.getApplication().getSQLHelper()).saveOtherChannel(otherList);
        return super.onStartCommand(intent, flags, startId);
    }
}
