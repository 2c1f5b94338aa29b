/*
 * Runs the browser, a local HTTP server over a temporary folder and a Robolectric-built
 * DownloadService together, so downloads started through DownloadHelpers really fetch files and
 * are recorded in DownloadDatabase. Robolectric only queues started services, so runService
 * replays each queued DownloadService intent into the built service. The bind is answered with the
 * same service's binder, so the page and the download code share one instance. Tests open the
 * download page from the browser menu with the MenuJobsTest helpers, find rows by the file name
 * they show after forcing a layout, and poll the database with waitFor until a status change or a
 * deletion appears.
 */
package com.veltetor.webframe;

import static com.veltetor.webframe.MenuJobsTest.follow;
import static com.veltetor.webframe.MenuJobsTest.tapInMenu;
import static com.veltetor.webframe.MenuJobsTest.toastText;
import static com.veltetor.webframe.MenuJobsTest.waitFor;
import static com.veltetor.webframe.MenuJobsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.veltetor.BrowserActivity;
import com.veltetor.R;
import com.veltetor.database.DownloadDatabase;
import com.veltetor.download.ui.DownLoadPagerActivity;
import com.veltetor.downloadprovider.downloads.DownloadConstants;
import com.veltetor.downloadprovider.downloads.DownloadHelpers;
import com.veltetor.downloadprovider.downloads.DownloadManagerProxy;
import com.veltetor.downloadprovider.downloads.DownloadService;
import com.veltetor.downloadprovider.downloads.Downloads;
import com.veltetor.startpage.BrowserStartPresenter;
import com.veltetor.testhost.ServersOnThisMachine;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.veltetor.base.util.ActivityUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;
import java.io.FileOutputStream;

import localserver.LocalServer;

/**
 * The download manager from the menu: its rows, the long-press menu (rename, delete, download
 * again), tapping a row to pause or go on, deleting several, and the broadcast that opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsFromMenuTest extends ServersOnThisMachine {

    /**
     * Holds the served files; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private File data;
    private LocalServer server;
    private BrowserActivity browser;
    /**
     * One service per test, driven by runService and destroyed in tearDown after the server stops.
     */
    private ServiceController<DownloadService> service;

    @Before
    public void setUp() throws Exception {
        // The last-click time is static and the test clock starts again with every test.
        Field last = ActivityUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Sets a connected Wi-Fi network as active, so any code that checks connectivity sees a
        // connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        data = tmp.newFolder("server");
        serve("files/done.bin");
        // Serves files from the data folder; every download URL is built from getBaseUrl.
        server = new LocalServer(0, data);
        server.start();
        // The system hands the page the download service's binder when it binds.
        Intent bind = new Intent(app, DownloadService.class);
        service = Robolectric.buildService(DownloadService.class, bind).create();
        // Registering the component name means the page's bindService receives this binder, so it
        // talks to the same service that runService drives.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.get().onBind(bind));
        BrowserStartPresenter.setPrivacyAgreed(true);
        browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        service.destroy();
    }

    private void serve(String path) throws Exception {
        File file = new File(data, path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // Each served file is 4000 zero bytes; only the path's existence matters. A path that was
        // never served is what ends in 404.
        out.write(new byte[4000]);
        out.close();
    }

    /** Starts a download and lets the download service run it to the status given. */
    private long download(String path, int status) throws Exception {
        return download(path, "application/octet-stream", status);
    }

    private long download(String path, String mime, int status) throws Exception {
        // The returned id is the database row the tests poll; the file name is the last path
        // segment, so files/done.bin is saved as done.bin.
        long id = DownloadHelpers.startDownload(null, server.getBaseUrl() + "/" + path, 0, null,
                mime, new File(path).getName(), null);
        runService();
        // Tests pass 404 for a path that was not served, so a failed record ends with that HTTP
        // code as its status.
        waitFor(() -> DownloadDatabase.getInstance().getDownload(id).status == status);
        return id;
    }

    private void runService() {
        Intent sent;
        // Drains every started-service intent. Intents for other services are skipped, and each
        // DownloadService intent is run with start id 1.
        while ((sent = shadowOf(app).getNextStartedService()) != null) {
            if (DownloadService.class.getName().equals(sent.getComponent().getClassName())) {
                service.withIntent(sent).startCommand(0, 1);
            }
        }
    }

    private DownLoadPagerActivity openDownloads() throws Exception {
        tapInMenu(browser, R.id.menu_download_manage_layout);
        DownLoadPagerActivity page = follow(browser, DownLoadPagerActivity.class);
        // The page fills the list asynchronously, so this waits until at least one row is drawn.
        waitFor(() -> rows(page).getChildCount() > 0);
        return page;
    }

    private static RecyclerView rows(DownLoadPagerActivity page) {
        RecyclerView list = page.findViewById(android.R.id.list);
        // A forced 1080 by 1920 layout makes the RecyclerView bind its rows. The idle that follows
        // applies any posted adapter changes before the rows are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
        return list;
    }

    /** The row that shows this file's name. */
    private static View row(DownLoadPagerActivity page, String name) {
        RecyclerView list = rows(page);
        for (int i = 0; i < list.getChildCount(); i++) {
            // withText searches the row's views for the name; the first matching row is returned,
            // and null if none matches.
            if (withText(list.getChildAt(i), name) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private void longPressMenu(DownLoadPagerActivity page, String name, String item) {
        row(page, name).performLongClick();
        // The long-press menu is a PopupWindow, so it is read from the application shadow rather
        // than as a dialog, and the item is clicked by its label.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        withText(menu.getContentView(), item).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theMenuListsTheDownloadsAndTheBroadcastOpensThePage() throws Exception {
        download("files/done.bin", DownloadConstants.STATUS_SUCCESS);
        // none.bin was never served, so its record ends with status 404.
        download("files/none.bin", 404);

        DownLoadPagerActivity page = openDownloads();
        assertTrue(row(page, "done.bin") != null);
        assertTrue(row(page, "none.bin") != null);

        // The broadcast alone must start the download page, with no menu tap.
        app.sendBroadcast(new Intent(DownloadConstants.ACTION_DOWNLOAD_PAGER_ACTIVITY));
        ShadowLooper.idleMainLooper();
        assertEquals(DownLoadPagerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void renameRefusesAnEmptyNameThenDeleteRemovesTheRowAndTheFile() throws Exception {
        serve("files/report.pdf");
        long id = download("files/report.pdf", "application/pdf", DownloadConstants.STATUS_SUCCESS);
        // _data holds the saved file's path, kept here to check the disk after the rename and the
        // delete.
        File file = new File(DownloadDatabase.getInstance().getDownload(id)._data);
        DownLoadPagerActivity page = openDownloads();

        longPressMenu(page, "report.pdf", "重命名");
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.dialog_down_filename_edv);
        // A name of only spaces counts as empty: the dialog stays open and a toast asks for a
        // proper name.
        name.setText("  ");
        rename.findViewById(R.id.confirm).performClick();
        assertTrue(rename.isShowing());
        assertEquals(page.getString(R.string.download_enter_correct_name), toastText());
        // The record adds the extension, and the file on disk gets the same name.
        name.setText("annual-notes");
        rename.findViewById(R.id.confirm).performClick();
        assertFalse(rename.isShowing());
        // The new name annual-notes takes .pdf from the old file, so both the record's path and
        // the file on disk become annual-notes.pdf beside the original.
        File renamed = new File(file.getParentFile(), "annual-notes.pdf");
        assertEquals(renamed.getPath(), DownloadDatabase.getInstance().getDownload(id)._data);
        assertTrue(renamed.exists());

        // The list updates asynchronously, so the test waits for the renamed row before
        // long-pressing it.
        waitFor(() -> row(page, "annual-notes.pdf") != null);
        longPressMenu(page, "annual-notes.pdf", "删除");
        Dialog delete = ShadowDialog.getLatestDialog();
        ((CheckBox) delete.findViewById(R.id.deleteFileCheckBox)).setChecked(true);
        // With the checkbox ticked, the file goes along with the record. The service carries out
        // the delete, so it is run before the polling.
        delete.findViewById(R.id.confirm).performClick();
        runService();
        waitFor(() -> DownloadDatabase.getInstance().getDownload(id) == null);
        assertFalse(renamed.exists());
    }

    @Test
    public void aFailedFileIsDownloadedAgainFromItsRow() throws Exception {
        // The first attempt fails because the file is not served yet; serving it afterwards lets
        // the retry succeed under the same id.
        long id = download("files/late.bin", 404);
        serve("files/late.bin");
        DownLoadPagerActivity page = openDownloads();

        longPressMenu(page, "late.bin", "重新下载");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        runService();

        waitFor(() -> DownloadDatabase.getInstance().getDownload(id).status == DownloadConstants.STATUS_SUCCESS);
    }

    @Test
    public void tappingARowPausesItAndTappingAgainGoesOn() throws Exception {
        // Three downloads run already, so this one waits in the queue.
        DownloadManagerProxy.getInstance().activeCount.set(3);
        // The download then stays STATUS_QUEUED, which gives a row that can be paused before it
        // ever runs.
        long id = download("files/done.bin", DownloadConstants.STATUS_QUEUED);
        DownLoadPagerActivity page = openDownloads();

        // A tap on the queued row sets its control to paused, and the service run applies the
        // change.
        row(page, "done.bin").performClick();
        runService();
        waitFor(() -> DownloadDatabase.getInstance().getDownload(id).control == DownloadConstants.CONTROL_PAUSED);

        // Freeing the slots lets the resumed download start at once.
        DownloadManagerProxy.getInstance().activeCount.set(0);
        // A second tap within 200 ms would count as the same tap.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The second tap on the same row resumes it, and the download runs to success.
        row(page, "done.bin").performClick();
        runService();
        waitFor(() -> DownloadDatabase.getInstance().getDownload(id).status == DownloadConstants.STATUS_SUCCESS);
    }

    @Test
    public void withThreeRowsShownTheThirdFinishingAndAFourthStartingKeepTheRowsRight() throws Exception {
        serve("files/two.bin");
        serve("files/three.bin");
        serve("files/four.bin");
        // one.bin comes from a server that has not answered yet, so it still runs when the page opens.
        ServerSocket slow = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // The ten-second accept timeout makes accept throw instead of hanging if the request never
        // arrives.
        slow.setSoTimeout(10000);
        long first = DownloadHelpers.startDownload(null, "http://127.0.0.1:" + slow.getLocalPort() + "/files/one.bin",
                0, null, "application/octet-stream", "one.bin", null);
        runService();
        // Blocks until one.bin's request connects, so it is in progress before the other downloads
        // start and before the page opens.
        Socket request = slow.accept();
        download("files/two.bin", DownloadConstants.STATUS_SUCCESS);
        download("files/three.bin", DownloadConstants.STATUS_SUCCESS);
        DownLoadPagerActivity page = openDownloads();

        // The server answers; one.bin, the third row, finishes and shows as done.
        request.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4\r\n\r\nbody".getBytes("US-ASCII"));
        // Closing ends the response after the four-byte body that Content-Length announced.
        request.close();
        slow.close();
        waitFor(() -> DownloadDatabase.getInstance().getDownload(first).status == DownloadConstants.STATUS_SUCCESS);
        // A finished row hides its progress bar; this is how the page shows it as done.
        waitFor(() -> row(page, "one.bin").findViewById(R.id.download_progress).getVisibility() == View.GONE);

        // A fourth download pushes one.bin out of the three rows shown.
        download("files/four.bin", DownloadConstants.STATUS_SUCCESS);
        waitFor(() -> row(page, "four.bin") != null);
        assertTrue(row(page, "three.bin") != null);
        assertTrue(row(page, "two.bin") != null);
        // The rows shown are those of the three downloads started last, so one.bin, started first,
        // is the one left out.
        assertNull(row(page, "one.bin"));
        // Every shown row, the footer included, sits at its own place in the list.
        RecyclerView list = rows(page);
        // The child count equals the item count, so every item has a view; the loop then catches
        // any row bound to the wrong position.
        assertEquals(list.getAdapter().getItemCount(), list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(i, list.getChildAdapterPosition(list.getChildAt(i)));
        }
    }

    @Test
    public void manageSelectAllAndDeleteRemovesEveryDownload() throws Exception {
        long done = download("files/done.bin", DownloadConstants.STATUS_SUCCESS);
        long failed = download("files/none.bin", 404);
        DownLoadPagerActivity page = openDownloads();

        // Manage mode shows the select-all and delete controls used next.
        page.findViewById(R.id.download_manage).performClick();
        page.findViewById(R.id.download_selectall).performClick();
        page.findViewById(R.id.download_delete).performClick();
        // The service carries out the confirmed delete, so it is run before the polling.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        runService();

        // Both records must go, the finished download and the failed one alike.
        waitFor(() -> DownloadDatabase.getInstance().getDownload(done) == null
                && DownloadDatabase.getInstance().getDownload(failed) == null);
    }
}
