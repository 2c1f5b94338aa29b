/*
 * Exercises two steps of the address bar. AssociationDataProcessor fetches suggestion words for a
 * keyword from a local HTTP server, and BrowserUrlEnterFragment.toOpenUrl turns submitted text
 * into an address or a search URL. setUp starts a LocalServer that serves files from a temporary
 * folder and points SuggestConfig source 1 at its /su path. tearDown stops the server and resets
 * the source so later tests see the default. The test writes the answer into a file named su to
 * match that path.
 */
package com.veltetor.search.suggest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.veltetor.compats.CompatBrowser;
import com.veltetor.search.BrowserUrlEnterFragment;
import com.veltetor.search.searchengine.model.SearchEngineBO;
import com.veltetor.search.suggest.model.SuggestionItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class AssociationDataProcessorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CompatBrowser.setApplication(app);
        // getBaseUrl gives the address the server actually uses, so the port passed here is never
        // needed elsewhere.
        server = new LocalServer(0, folder.getRoot());
        server.start();
        SuggestConfig.setSource(1, server.getBaseUrl() + "/su?action=opensearch&wd=");
    }

    @After
    public void tearDown() {
        server.stop();
        SuggestConfig.resetSource();
    }

    @Test
    public void serverWordsForTheTypedKeywordAreShownUpToTheirCap() throws Exception {
        // The body is an OpenSearch suggestion array: the query first, then the list of words.
        Files.write(new File(folder.getRoot(), "su").toPath(),
                "[\"news\",[\"news today\",\"newsletter\",\"newspaper\"]]".getBytes(StandardCharsets.UTF_8));

        AssociationDataProcessor processor = new AssociationDataProcessor();
        // Loading runs asynchronously, so the latch waits up to ten seconds for onCompleted before
        // the list is read.
        final CountDownLatch done = new CountDownLatch(1);
        processor.setDataProcessListener(new AssociationDataProcessor.DataProcessListener() {
            @Override
            public void onCompleted() {
                done.countDown();
            }
        });
        // The keyword is set before loading so that the answer is kept for "news". buildItemList
        // returns words only for the keyword they were fetched for, as the last assertion shows.
        processor.updateKeyword("news");
        processor.loadSuggestions("news");
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("news", processor.getSearchKeyword());

        SuggestionsHelper.SuggestionList list = processor.buildItemList("news");
        // three words came back; web suggestions are capped at two
        assertEquals(2, list.items.size());
        SuggestionItem first = list.items.get(0);
        assertEquals("news today", first.title);
        // Type 0 marks a keyword suggestion, which isKeywordItem accepts.
        assertEquals(0, first.type);
        assertTrue(AssociationDataProcessor.isKeywordItem(first));

        // the answer belongs to "news" and is not shown for another keyword
        assertEquals(0, processor.buildItemList("weather").items.size());
    }

    @Test
    public void submittedTextOpensAnAddressOrTheEnginesSearch() {
        SearchEngineBO engine = new SearchEngineBO();
        engine.url = "https://s.example/s?q=%s";
        assertEquals("http://news.example/a", BrowserUrlEnterFragment.toOpenUrl(" news.example/a ", engine));
        assertEquals("https://x.example", BrowserUrlEnterFragment.toOpenUrl("https://x.example", engine));
        assertEquals("https://s.example/s?q=hello+world", BrowserUrlEnterFragment.toOpenUrl("hello world", engine));
        assertEquals(null, BrowserUrlEnterFragment.toOpenUrl("   ", engine));
        assertEquals(null, BrowserUrlEnterFragment.toOpenUrl("hello", null));
    }
}
