/*
 * Exercises NovelsDataManager's bookshelf and search-history stores on its singleton instance,
 * clearing both first so rows left by earlier tests do not skew the counts. The test shows that
 * saving a book whose key is already stored replaces it. The b3 entry, built with last argument 1,
 * is kept out of getBookshelfEntities and returned by getDeletedBookshelf instead. Search history
 * keeps at most ten rows, newest first.
 */
package com.veltetor.database;

import static org.junit.Assert.assertEquals;

import com.veltetor.compats.CompatBrowser;
import com.veltetor.module.novel.model.db.NovelsBookshelfEntity;
import com.veltetor.module.novel.model.db.NovelsSearchHistoryEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NovelsDataManagerTest {

    @Test
    public void daosStoreByKeyHideDeletedBooksAndCapSearchHistory() {
        CompatBrowser.setApplication(RuntimeEnvironment.getApplication());
        NovelsDataManager manager = NovelsDataManager.getInstance();
        manager.clearBookshelf();
        manager.clearSearchHistory();

        manager.replaceBookshelf(java.util.Arrays.asList(
                new NovelsBookshelfEntity("b1", "One", null, 0, 10, 10, 0, 0),
                new NovelsBookshelfEntity("b2", "Two", null, 0, 20, 20, 0, 0),
                new NovelsBookshelfEntity("b3", "Gone", null, 0, 40, 40, 0, 1)));
        // a book already on the shelf (same key) is updated in place, not added again
        manager.saveBookshelfEntity(new NovelsBookshelfEntity("b1", "One again", null, 0, 30, 30, 0, 0));

        List<NovelsBookshelfEntity> shelf = manager.getBookshelfEntities();
        assertEquals(2, shelf.size());
        assertEquals("One again", shelf.get(0).title);
        assertEquals(1, manager.getDeletedBookshelf().size());

        // Each word is saved later and with a timestamp one second later, from :10 to :21. Of
        // twelve saves, word0 and word1 are dropped, and word11 comes first.
        for (int i = 0; i < 12; i++) {
            manager.saveSearchHistory(new NovelsSearchHistoryEntity(null, "word" + i, "2020-01-01 00:00:" + (10 + i)));
        }
        List<NovelsSearchHistoryEntity> history = manager.getSearchHistory();
        assertEquals(10, history.size());
        assertEquals("word11", history.get(0).history);
    }
}
