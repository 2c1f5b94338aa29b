/*
 * Saves channel lists into the "channel" table of a given SQLHelper, one transaction per list.
 * Each item's stored order is rewritten from its list position, and its selected flag from the
 * list it came in. Saving only inserts rows, so callers that rewrite the lists clear the table
 * first with deleteAllChannel.
 */
package com.syrilin.news;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.syrilin.module.news.SQLHelper;

import java.util.List;

/**
 * Writes the user's and the other news channels into the channel table of {@link SQLHelper}.
 */
public class ChannelManage {

    private static final String TABLE = "channel";

    private static ChannelManage manage;

    private final SQLHelper helper;

    private ChannelManage(SQLHelper helper) {
        this.helper = helper;
    }

    public static synchronized ChannelManage getManage(SQLHelper helper) {
        // A different helper replaces the cached manager, so the singleton always writes through
        // the last helper passed in.
        if (manage == null || manage.helper != helper) {
            manage = new ChannelManage(helper);
        }
        return manage;
    }

    public void deleteAllChannel() {
        helper.getWritableDatabase().delete(TABLE, null, null);
    }

    /** Stores the channels the user has chosen, in list order. */
    public void saveUserChannel(List<ChannelItem> userList) {
        save(userList, 1);
    }

    /** Stores the channels the user has not chosen, in list order. */
    public void saveOtherChannel(List<ChannelItem> otherList) {
        save(otherList, 0);
    }

    private void save(List<ChannelItem> list, int selected) {
        if (list == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                ChannelItem item = list.get(i);
                item.setSelected(selected);
                ContentValues values = new ContentValues();
                values.put("id", item.getId());
                values.put("name", item.getName());
                // orderId is the list index, not item.getOrderId(): a list [A, B] stores A at 0
                // and B at 1, whatever orders they had.
                values.put("orderId", i);
                values.put("selected", selected);
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful, which a throwing insert skips, endTransaction
            // rolls back every insert made for this list.
            db.endTransaction();
        }
    }
}
