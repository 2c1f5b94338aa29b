/*
 * Checks the phone-number step of registration against a LocalServer that serves files from a
 * temporary folder. setUp starts the server and points ServerUrlConfig's debug host at it, so the
 * activity's number check reaches that folder. The test writes the canned checkPhone answer before
 * the activity is built, drives the number field and the next button, and then polls the main
 * looper until a dialog appears.
 */
package com.veltetor.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.syrilin.R;
import com.veltetor.compats.CompatBrowser;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterInputPhoneActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CompatBrowser.setApplication(app);
        ServerUrlConfig.initEnvironment(app);
        // Port 0, by the usual socket convention, asks for any free port, which is why the debug
        // host is taken from getBaseUrl instead of a fixed number.
        server = new LocalServer(0, folder.getRoot());
        server.start();
        ServerUrlConfig.setDebugHost(app, server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void elevenDigitsEnableNextAndAUsedNumberShowsTheDialog() throws Exception {
        File api = new File(folder.getRoot(), "api");
        // mkdirs returns false if the folder exists or cannot be made, so this needs the fresh
        // temporary root that the rule gives each test.
        assertTrue(api.mkdirs());
        // the server's answer for a number that is already registered
        Files.write(new File(api, "checkPhone").toPath(), "cb(3)".getBytes(StandardCharsets.UTF_8));

        RegisterInputPhoneActivity activity = Robolectric.buildActivity(RegisterInputPhoneActivity.class).setup().get();
        EditText phone = (EditText) activity.findViewById(R.id.ww);
        TextView next = (TextView) activity.findViewById(R.id.wx);

        // Ten digits keep next disabled and eleven enable it, so together the two calls pin the
        // boundary between them.
        phone.setText("1380013800");
        assertFalse(next.isEnabled());
        phone.setText("13800138000");
        assertTrue(next.isEnabled());

        // The answer may arrive off the main thread, so the loop runs queued main-looper work,
        // looks for the newest dialog and sleeps, for up to 10000 ms; without idle() a dialog
        // posted to the main thread would not be shown.
        next.performClick();
        Dialog dialog = null;
        long end = System.currentTimeMillis() + 10000;
        while (dialog == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
            Thread.sleep(20);
        }
        // Null here means no dialog appeared within the ten seconds.
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }
}
