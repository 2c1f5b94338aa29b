/*
 * Tests the service that saves news channels into the app's SQLite channel table. The first test
 * inserts a stale row, sends the user and other channel lists as parcelable extras, and reads the
 * table back in _id order. The second test starts the service with a null intent, as the system
 * does on a sticky restart, and checks that the stored rows stay untouched.
 */
package com.syrilin.news.addchannel;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syrilin.DaohangApplication;
import com.syrilin.news.ChannelItem;
import com.veltetor.compats.CompatBrowser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SaveNewsChannelServiceTest {

    @Test
    public void replacesStoredChannelsWithUserAndOtherLists() {
        CompatBrowser.setApplication(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = DaohangApplication.getApplication().getSQLHelper().getWritableDatabase();
        ContentValues stale = new ContentValues();
        stale.put("id", 99);
        stale.put("name", "stale");
        // This row is in neither list and must be gone afterwards, so the service replaces the
        // table rather than appending to it.
        db.insert("channel", null, stale);

        ArrayList<ChannelItem> user = new ArrayList<ChannelItem>();
        user.add(new ChannelItem(3, "体育", 5, 0));
        user.add(new ChannelItem(1, "头条", 0, 0));
        ArrayList<ChannelItem> other = new ArrayList<ChannelItem>();
        other.add(new ChannelItem(7, "财经", 2, 1));
        Intent intent = new Intent().putParcelableArrayListExtra("suserchannel", user)
                .putParcelableArrayListExtra("sotherchannel", other);
        // startCommand calls onStartCommand with the intent that was given to buildService.
        Robolectric.buildService(SaveNewsChannelService.class, intent).create().startCommand(0, 1);

        Cursor c = db.rawQuery("select id, name, orderId, selected from channel order by _id", null);
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext()) {
            rows.append(c.getInt(0)).append(',').append(c.getString(1)).append(',')
                    .append(c.getInt(2)).append(',').append(c.getInt(3)).append(';');
        }
        c.close();
        // User items get orderId 0 and 1 by list position and selected 1. The other item gets
        // orderId 0 and selected 0. The third and fourth constructor values passed above do not
        // reach the table.
        assertEquals("3,体育,0,1;1,头条,1,1;7,财经,0,0;", rows.toString());
    }

    @Test
    public void aStickyRestartWithoutIntentKeepsTheStoredChannels() {
        CompatBrowser.setApplication(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = DaohangApplication.getApplication().getSQLHelper().getWritableDatabase();
        ContentValues stored = new ContentValues();
        stored.put("id", 1);
        stored.put("name", "头条");
        db.insert("channel", null, stored);

        // After the process was killed the system restarts the sticky service with a null intent.
        SaveNewsChannelService service = Robolectric.buildService(SaveNewsChannelService.class).create().get();
        // Called directly because startCommand would pass the built intent, and this case needs
        // null.
        service.onStartCommand(null, 0, 1);

        Cursor c = db.rawQuery("select id, name from channel", null);
        // A single remaining row shows the service neither cleared the table nor wrote anything
        // for a null intent.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("头条", c.getString(1));
        c.close();
    }
}
