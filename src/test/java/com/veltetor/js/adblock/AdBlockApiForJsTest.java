/*
 * Records marked ad elements through AdBlockApiForJs, then checks the result through the settings
 * screen's list, AdMarkTable's row count and the rule map that AdBlockDataManager builds. The
 * manager's static instance is cleared before each test through reflection, so each test starts
 * from a fresh instance. The first test deletes a site from the settings list and checks that only
 * the other site's rules remain; the second checks which records are refused and which count as
 * duplicates.
 */
package com.veltetor.js.adblock;

import static org.junit.Assert.assertEquals;

import android.util.Pair;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.base.structure.MultiValueMap;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.database.AdBlockDataManager;
import com.veltetor.database.AdMarkTable;
import com.veltetor.setting.AdsBlockSettingsActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdBlockApiForJsTest {

    @Before
    public void setUp() throws Exception {
        CompatBrowser.setApplication(RuntimeEnvironment.getApplication());
        // The manager keeps its database open for the process; each test gets a fresh one.
        Field instance = AdBlockDataManager.class.getDeclaredField("instance");
        // setAccessible lets reflection write the field whatever its declared access.
        instance.setAccessible(true);
        // The first argument is null because the field is static.
        instance.set(null, null);
    }

    @Test
    public void markedAdIsListedInSettingsAndDeletingTheSiteDropsItsRules() {
        AdBlockApiForJs api = new AdBlockApiForJs();
        // Three marks on two hosts: a.example has two selectors and b.example has one.
        api.record("http://a.example/page", "a.example", "http://ad.example/1.png", "div#ad1", true);
        api.record("http://a.example/page", "a.example", "http://ad.example/2.png", "div#ad2", true);
        api.record("http://b.example/", "b.example", "", "img.banner", true);

        AdsBlockSettingsActivity activity = Robolectric.buildActivity(AdsBlockSettingsActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.manual_ad_block_detail);
        ListAdapter adapter = list.getAdapter();
        // The list has one row per host, not per mark.
        assertEquals(2, adapter.getCount());

        // The order of the rows is not fixed, so the row for a.example is picked by its item.
        int row = "a.example".equals(adapter.getItem(0)) ? 0 : 1;
        View rowView = adapter.getView(row, null, list);
        assertEquals("a.example", ((TextView) rowView.findViewById(R.id.ad_block_host)).getText().toString());
        // Clicking the status control deletes the whole site and both of its marks.
        rowView.findViewById(R.id.ad_block_status).performClick();

        // The list, the table and the rule map now all hold only b.example.
        assertEquals(1, adapter.getCount());
        assertEquals(1, AdMarkTable.getCount());
        MultiValueMap<String, Pair<String, String>> rules = AdBlockDataManager.getInstance().getRuleMap();
        assertEquals(1, rules.keySet().size());
        // The map is built fresh on each call; remove hands back the site's rules.
        List<Pair<String, String>> left = rules.remove("b.example");
        assertEquals(1, left.size());
        assertEquals("img.banner", left.get(0).second);
    }

    @Test
    public void onlyHiddenElementsWithASiteAndSelectorAreStoredOnce() {
        AdBlockApiForJs api = new AdBlockApiForJs();
        // Each of these three records has one missing piece (not hidden, no host, no selector), so
        // none of them is stored.
        api.record("http://a.example/", "a.example", "src", "div.x", false);
        api.record("http://a.example/", "", "src", "div.x", true);
        api.record("http://a.example/", "a.example", "src", "", true);
        assertEquals(0, AdMarkTable.getCount());

        api.record("http://a.example/", "a.example", "src", "div.x", true);
        // The same host, src and selector on another page URL does not add a row, so the page URL
        // is not part of what makes a mark unique.
        api.record("http://a.example/other", "a.example", "src", "div.x", true);
        assertEquals(1, AdMarkTable.getCount());
        // A different src makes a new row even with the same selector.
        api.record("http://a.example/", "a.example", "src2", "div.x", true);
        assertEquals(2, AdMarkTable.getCount());
        // Both stored marks come back as rules under a.example.
        assertEquals(2, AdBlockDataManager.getInstance().getRuleMap().remove("a.example").size());
    }
}
