/*
 * Checks that BookmarkSyncClient.uploadBookmarks posts the stored bookmarks to a LocalServer and
 * that the posted form decodes back into them. setUp registers BrowserProvider2, starts the server
 * on a temporary folder and points ServerUrlConfig's debug host at it; tearDown stops the server
 * and clears the host. The class runs in PAUSED looper mode, where work posted to the main looper
 * runs only when the test idles it, so the test polls with idle until the callback has set a
 * result. It then reads the request body the server stored, unwraps postdata with two URL decodes,
 * SyncCodec.decrypt and SyncCodec.parseFavorites, and compares the result with the added bookmark.
 */
package com.veltetor.browser.bookmark.syncbookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.veltetor.browser.BrowserContract;
import com.veltetor.browser.bookmark.syncbookmark.model.BookmarkJsonItem;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.provider.BrowserProvider2;
import com.veltetor.utils.ServerUrlConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import localserver.LocalServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BookmarkSyncClientTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LocalServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CompatBrowser.setApplication(app);
        Robolectric.setupContentProvider(BrowserProvider2.class, BrowserContract.AUTHORITY);
        server = new LocalServer(0, folder.getRoot());
        server.start();
        ServerUrlConfig.setDebugHost(app, server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the debug host keeps the stopped server's address from reaching later tests.
        ServerUrlConfig.setDebugHost(app, null);
    }

    @Test
    public void uploadPostsTheBookmarksAndTheServerCopyReadsBack() throws Exception {
        BookmarkSyncHelper.addBookmark(app, "http://a.example/", "A", "1000", BookmarkSyncHelper.ROOT, "");
        final String[] result = {null};
        // A true return means a request was sent; the result arrives later through the callback.
        boolean sent = BookmarkSyncClient.uploadBookmarks(app, new AbsCallback<String>() {
            @Override
            public String convertResponse(okhttp3.Response response) throws Throwable {
                return "ok";
            }

            @Override
            public void onSuccess(Response<String> response) {
                result[0] = response.body();
            }

            @Override
            public void onError(Response<String> response) {
                result[0] = "error";
            }
        });
        assertTrue(sent);
        // Waits up to ten seconds, idling the paused main looper so the callback can run.
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("ok", result[0]);

        // The server kept the posted body in a file named by the request path, which is how the
        // test reads what was sent.
        File stored = new File(folder.getRoot(), "mobilefav/browser/upload.php");
        String form = new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8);
        String postdata = null;
        for (String pair : form.split("&")) {
            // substring(9) skips the nine characters of "postdata=", leaving only the value.
            if (pair.startsWith("postdata=")) {
                // the field is URL-encoded once by the client and once more by the form
                postdata = URLDecoder.decode(URLDecoder.decode(pair.substring(9), "UTF-8"), "UTF-8");
            }
        }
        String plain = SyncCodec.decrypt(postdata);
        // The decrypted text carries the recover flag as false for a plain upload.
        assertTrue(plain.contains("|\t|isrecover=false"));
        // indexOf finds "fav=" and the 4 added skips its four characters, so only the favorites
        // part is parsed.
        List<BookmarkJsonItem> items = SyncCodec.parseFavorites(plain.substring(plain.indexOf("fav=") + 4));
        assertEquals(1, items.size());
        assertEquals("http://a.example/", items.get(0).url);
        assertEquals("A", items.get(0).title);
    }

    @Test
    public void nothingIsUploadedWithoutBookmarks() {
        // With no bookmarks the call returns false and the server receives nothing, so no upload
        // file appears.
        assertFalse(BookmarkSyncClient.uploadBookmarks(app, null));
        assertFalse(new File(folder.getRoot(), "mobilefav/browser/upload.php").exists());
    }
}
