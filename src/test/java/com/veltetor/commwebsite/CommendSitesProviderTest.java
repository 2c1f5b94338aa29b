/*
 * Checks the quick-link provider's delete rules. Insert returns a per-row address, and deleting at
 * that address removes only that row, while deleting at the table address goes by the selection
 * given. Two rows are inserted, so a delete that hit the whole table would return 2 instead of 1.
 */
package com.veltetor.commwebsite;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The quick-link table's provider, as the manifest declares it. */
@RunWith(RobolectricTestRunner.class)
public class CommendSitesProviderTest {

    @Test
    public void aSitesAddressDeletesThatSiteAlone() {
        Robolectric.setupContentProvider(CommendSitesProvider.class, CommendContract.getAuthority());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues first = new ContentValues();
        first.put(CommendContract.CommendColumns.COLUMN_TITLE, "First");
        Uri firstSite = resolver.insert(CommendContract.getContentUri(), first);
        ContentValues second = new ContentValues();
        second.put(CommendContract.CommendColumns.COLUMN_TITLE, "Second");
        resolver.insert(CommendContract.getContentUri(), second);

        assertEquals(1, resolver.delete(firstSite, null, null));
        assertEquals(1, resolver.delete(CommendContract.getContentUri(), "title = ?", new String[]{"Second"}));
    }
}
