/*
 * Checks how the search engine list and the current engine are chosen from three sources: the
 * built-in list, a list read from the cache under CACHE_KEY, and the user's choice stored by
 * saveSearchEngine. The second test shows the order. A saved choice missing from the cached list
 * gives way to that list's defaultSearchEngine. An unparsable cache value falls back to the
 * built-in list, where the saved choice is found again. Both tests share process-wide state, the
 * application and the cache singleton.
 */
package com.veltetor.search.searchengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.veltetor.cache.CacheEntry;
import com.veltetor.cache.CacheManager;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.search.searchengine.model.SearchEngineBO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchEngineManagerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The application must be set here, before any manager call, because CompatBrowser holds
        // it statically for later calls.
        CompatBrowser.setApplication(app);
    }

    @Test
    public void listDefaultsToItsDefaultEngineUntilTheUserPicksAnother() {
        // With nothing cached and nothing saved, the built-in list has four entries and its
        // default code is Shenma.
        assertEquals(4, SearchEngineManager.getSearchContent(app).data.size());
        assertEquals("Shenma", SearchEngineManager.getCurrentEngine(app).code);
        assertFalse(SearchEngineManager.isBaiduEngine(app));

        // Index 1 of the built-in list is the entry isBaiduEngine recognises, so saving it flips
        // that check and the current name.
        SearchEngineBO baidu = SearchEngineManager.getEngineList(app).data.get(1);
        SearchEngineManager.saveSearchEngine(app, baidu);
        assertTrue(SearchEngineManager.isBaiduEngine(app));
        assertEquals(baidu.name, SearchEngineManager.getCurrentEngineName(app));
    }

    @Test
    public void serverListReplacesTheBuiltInOneAndAVanishedChoiceFallsBack() {
        // Index 2 of the built-in list has code Sogou, as the last assertion of this test
        // confirms.
        SearchEngineBO sogou = SearchEngineManager.getEngineList(app).data.get(2);
        SearchEngineManager.saveSearchEngine(app, sogou);

        CacheEntry entry = new CacheEntry();
        entry.setKey(SearchEngineManager.CACHE_KEY);
        entry.setValue("{\"defaultSearchEngine\":{\"code\":\"Bing\"},\"searchContent\":{\"data\":["
                + "{\"code\":\"Baidu\",\"name\":\"B\",\"url\":\"https://b.example/s?wd=%s\"},"
                + "{\"code\":\"Bing\",\"name\":\"Bing\",\"url\":\"https://bing.example/?q=%s\"}]}}");
        CacheManager.getInstance().save(entry);
        // The cached list has two engines and the saved Sogou is not among them, so the current
        // engine becomes the cached default, Bing.
        assertEquals(2, SearchEngineManager.getSearchContent(app).data.size());
        assertEquals("Bing", SearchEngineManager.getCurrentEngine(app).code);

        // A value that is not the expected JSON is ignored. The list goes back to the four
        // built-in engines, and the saved Sogou choice, still stored, is current again.
        entry.setValue("not json");
        CacheManager.getInstance().save(entry);
        assertEquals(4, SearchEngineManager.getSearchContent(app).data.size());
        assertEquals("Sogou", SearchEngineManager.getCurrentEngine(app).code);
    }
}
