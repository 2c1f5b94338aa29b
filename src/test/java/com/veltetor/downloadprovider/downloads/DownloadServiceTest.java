/*
 * Runs DownloadService against a LocalServer that serves a temporary folder. DownloadHelpers or
 * DownloadManager write a row and send a start command, deliverStartCommand hands that intent to
 * the service as the system would, and waitForStatus polls DownloadDatabase until the row reaches
 * a status. Tests share static state: DownloadManagerProxy's activeCount, the DownloadNotifier
 * singleton and the network shadow. setUp resets the count and the network, and a test that needs
 * a fresh notifier resets it itself. The service is built on the first command of a test and
 * reused for later ones, and tearDown destroys it before stopping the server.
 */
package com.veltetor.downloadprovider.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.veltetor.compats.CompatBrowser;
import com.veltetor.database.DownloadDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * Holds the served folder and the picture written by the notification test; JUnit deletes it
     * after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private LocalServer server;
    /**
     * Null until the first start command of a test, then created and reused, so later commands
     * reach the same service.
     */
    private ServiceController<DownloadService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CompatBrowser.setApplication(app);
        // the service's onCreate loads the new row first and starts a flag-0 row only on wifi;
        // Robolectric's default network is mobile
        setActiveNetwork(ConnectivityManager.TYPE_WIFI);
        // activeCount counts the slots in use and lives on the proxy singleton. A count left over
        // from another test would change whether new downloads start or queue, as the queueing
        // test shows with 3.
        DownloadManagerProxy.getInstance().activeCount.set(0);
        File data = tmp.newFolder("server");
        new File(data, "files").mkdirs();
        // Byte i holds i % 251, so the content is not one repeated value and a byte can be checked
        // by index: byte 7 is 7.
        byte[] body = new byte[20000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i % 251);
        }
        FileOutputStream out = new FileOutputStream(new File(data, "files/app-data.bin"));
        out.write(body);
        out.close();
        // Built on port 0 with the data folder as its root; tests reach it only through
        // getBaseUrl.
        server = new LocalServer(0, data);
        server.start();
    }

    @After
    public void tearDown() {
        // service stays null when a test fails before any start command is delivered.
        if (service != null) {
            service.destroy();
        }
        server.stop();
    }

    /**
     * Makes a connected network of this type the active one, and returns its info so a test can
     * also put it into a connectivity broadcast.
     */
    private NetworkInfo setActiveNetwork(int type) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        return info;
    }

    /** Runs the start command the manager sent, as the system would. */
    private void deliverStartCommand() {
        // Taking the next started service asserts that the manager sent one, and consumes it so
        // the next call sees the next command.
        Intent sent = shadowOf(app).getNextStartedService();
        assertNotNull(sent);
        if (service == null) {
            service = Robolectric.buildService(DownloadService.class, sent).create();
        } else {
            service.withIntent(sent);
        }
        // Every command is delivered with flags 0 and start id 1.
        service.startCommand(0, 1);
    }

    /**
     * Polls up to 200 times, 50 ms apart (about ten seconds), idling the main looper each pass so
     * work posted there runs. On timeout it returns the last row read, possibly null, for the
     * caller's assertion to report.
     */
    private Downloads waitForStatus(long id, int status) throws InterruptedException {
        Downloads row = null;
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            row = DownloadDatabase.getInstance().getDownload(id);
            if (row != null && row.status == status) {
                return row;
            }
            Thread.sleep(50);
        }
        return row;
    }

    @Test
    public void startedDownloadFetchesTheFileAndEndsSucceeded() throws Exception {
        // Passes the URL, the expected length 20000, the MIME type, the file name and a referring
        // page; the returned row id must be positive.
        long id = DownloadHelpers.startDownload(null, server.getBaseUrl() + "/files/app-data.bin",
                20000, null, "application/octet-stream", "app-data.bin", "http://page.example/");
        assertTrue(id > 0);
        deliverStartCommand();

        Downloads row = waitForStatus(id, DownloadConstants.STATUS_SUCCESS);
        assertEquals(DownloadConstants.STATUS_SUCCESS, row.status);
        assertEquals(20000, row.current_bytes);
        assertEquals(20000, row.total_bytes);
        File file = new File(row._data);
        // The saved path ends in getOtherDir() followed by the requested name.
        assertTrue(file.getPath().endsWith(DownloadConstants.getOtherDir() + "/app-data.bin"));
        byte[] got = Files.readAllBytes(file.toPath());
        assertEquals(20000, got.length);
        // body[7] was written as 7 % 251, which is 7, so a correct byte at that index shows the
        // served bytes arrived in order.
        assertEquals(7, got[7]);
        // A finished download gives its slot back, so the count returns to 0.
        assertEquals(0, DownloadManagerProxy.getInstance().activeCount.get());
    }

    @Test
    public void missingFileEndsWithTheHttpStatusAndDeleteRemovesTheRow() throws Exception {
        long id = DownloadHelpers.startDownload(null, server.getBaseUrl() + "/files/none.bin",
                0, null, "application/octet-stream", "none.bin", null);
        deliverStartCommand();
        // The server answers 404 for a missing file, and that HTTP code is stored as the row
        // status, which isCompletedStatus counts as completed.
        Downloads row = waitForStatus(id, 404);
        assertEquals(404, row.status);
        assertTrue(DownloadConstants.isCompletedStatus(row.status));

        // deleteDownloads sends another start command, and the row is gone only after that command
        // reaches the running service.
        DownloadManager.getInstance().deleteDownloads(id);
        deliverStartCommand();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, DownloadDatabase.getInstance().getDownload(id));
    }

    @Test
    public void fourthDownloadWaitsWhileThreeSlotsAreTakenAndNamesDoNotClash() throws Exception {
        // With all three slots marked taken, the new row must stay STATUS_QUEUED and be the only
        // pending download.
        DownloadManagerProxy.getInstance().activeCount.set(3);
        long id = DownloadHelpers.startDownload(null, server.getBaseUrl() + "/files/app-data.bin",
                20000, null, "application/octet-stream", "queued.bin", null);
        deliverStartCommand();
        assertEquals(DownloadConstants.STATUS_QUEUED, DownloadDatabase.getInstance().getDownload(id).status);
        assertEquals(Arrays.asList(id), idsOf(DownloadDatabase.getInstance().getPendingDownloads()));

        // the same name again gets a sequence number; a name without extension gets the type's
        String first = DownloadDatabase.getInstance().getDownload(id)._data;
        // Creating a file at the first row's path makes that name taken, so resolving it again
        // gives queued-1.bin. A path with no extension gets the one for its MIME type, text/html
        // giving .html, and an empty path comes back empty.
        new File(first).getParentFile().mkdirs();
        new File(first).createNewFile();
        String second = DownloadHelpers.resolveDestinationPath(first, "application/octet-stream");
        assertTrue(second, second.endsWith("/queued-1.bin"));
        assertTrue(DownloadHelpers.resolveDestinationPath(new File(first).getParent() + "/page", "text/html")
                .endsWith("/page.html"));
        assertEquals("", DownloadHelpers.resolveDestinationPath("", null));
    }

    @Test
    public void onMobileDataANewDownloadWaitsPausedUntilWifiComes() throws Exception {
        // On mobile data a new row does not start; it is set to wait for network with its control
        // paused.
        setActiveNetwork(ConnectivityManager.TYPE_MOBILE);
        long id = DownloadHelpers.startDownload(null, server.getBaseUrl() + "/files/app-data.bin",
                20000, null, "application/octet-stream", "later.bin", null);
        deliverStartCommand();
        Downloads row = DownloadDatabase.getInstance().getDownload(id);
        assertEquals(DownloadConstants.STATUS_WAITING_FOR_NETWORK, row.status);
        assertEquals(DownloadConstants.CONTROL_PAUSED, row.control);

        // A connectivity broadcast carrying the wifi info makes DownloadReceiver send a start
        // command. Delivering it lets the paused row resume and succeed.
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        change.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, setActiveNetwork(ConnectivityManager.TYPE_WIFI));
        new DownloadReceiver().onReceive(app, change);
        deliverStartCommand();
        assertEquals(DownloadConstants.STATUS_SUCCESS, waitForStatus(id, DownloadConstants.STATUS_SUCCESS).status);
    }

    @Test
    public void aSavedPictureGetsItsCompletedNotification() throws Exception {
        // The notifier lives for the whole run; a fresh one forgets the ids earlier tests used.
        Field notifier = DownloadNotifier.class.getDeclaredField("instance");
        notifier.setAccessible(true);
        notifier.set(null, null);
        // A 3000-byte file of zeros is served as photo.jpg for downloadImage to fetch.
        FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), "server/files/photo.jpg"));
        out.write(new byte[3000]);
        out.close();
        long id = DownloadHelpers.downloadImage(null, server.getBaseUrl() + "/files/photo.jpg", "");
        deliverStartCommand();
        assertEquals(DownloadConstants.STATUS_SUCCESS, waitForStatus(id, DownloadConstants.STATUS_SUCCESS).status);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = null;
        for (int i = 0; i < 200 && done == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The notification is looked up under the download id cast to int, polled up to about
            // ten seconds like waitForStatus.
            done = shadowOf(manager).getNotification((int) id);
            Thread.sleep(50);
        }
        assertNotNull(done);
        // The flags must equal FLAG_AUTO_CANCEL exactly, not merely include it.
        assertEquals(Notification.FLAG_AUTO_CANCEL, done.flags);
    }

    @Test
    public void twoDownloadsPausedBackToBackBothEndPaused() throws Exception {
        // A server that takes the requests but has not answered yet keeps both downloads running.
        ServerSocket slow = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        try {
            String url = "http://127.0.0.1:" + slow.getLocalPort() + "/files/";
            long first = DownloadHelpers.startDownload(null, url + "first.bin", 0, null,
                    "application/octet-stream", "first.bin", null);
            deliverStartCommand();
            long second = DownloadHelpers.startDownload(null, url + "second.bin", 0, null,
                    "application/octet-stream", "second.bin", null);
            deliverStartCommand();
            assertEquals(DownloadConstants.STATUS_DOWNLOADING, DownloadDatabase.getInstance().getDownload(first).status);
            assertEquals(DownloadConstants.STATUS_DOWNLOADING, DownloadDatabase.getInstance().getDownload(second).status);

            // Both pauses reach the service before its worker thread gets to the first one.
            ShadowLooper worker = shadowOf(DownloadService.mDownloadsMap.get(first).handler.getLooper());
            worker.pause();
            DownloadManager.getInstance().pauseDownload(first);
            deliverStartCommand();
            DownloadManager.getInstance().pauseDownload(second);
            deliverStartCommand();
            worker.unPause();

            // Both rows must reach STATUS_WAITING_FOR_NETWORK, the status a paused download is
            // shown here to end in.
            assertEquals(DownloadConstants.STATUS_WAITING_FOR_NETWORK,
                    waitForStatus(first, DownloadConstants.STATUS_WAITING_FOR_NETWORK).status);
            assertEquals(DownloadConstants.STATUS_WAITING_FOR_NETWORK,
                    waitForStatus(second, DownloadConstants.STATUS_WAITING_FOR_NETWORK).status);
        } finally {
            // Closed in finally so the port is released even when an assertion fails.
            slow.close();
        }
    }

    /**
     * Collects row ids in list order so they can be compared with Arrays.asList.
     */
    private static java.util.List<Long> idsOf(java.util.List<Downloads> rows) {
        java.util.List<Long> ids = new java.util.ArrayList<Long>();
        for (Downloads d : rows) {
            ids.add(d._id);
        }
        return ids;
    }
}
