/*
 * Walks the launcher into the browser as a person would and saves a PNG of the screen it reaches.
 * LocalServer serves a data directory, and the app's debug host is pointed at it. Five permissions
 * are granted, the permission step is marked done, the consent dialog is accepted and the traffic
 * hint is agreed to if it shows. The resulting BrowserActivity intent is built into a new
 * activity, idled two seconds and drawn into a bitmap. Native graphics and the fixed qualifiers
 * make the drawing real and the picture size fixed. The server stops in finally even if a step
 * fails.
 */
package com.veltetor;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.utils.ServerUrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: runs the launcher as a person would (privacy consent accepted, the
 * permissions granted, the traffic hint agreed), follows it into the browser page with the
 * servers on the local server from stubs/, and saves a picture of the screen it reaches.
 * Run it with: mvn -B test -Dtest=StartScreenTour   (picture: target/start-screen.png,
 * or the file named by -Dtour.picture=...; served files: -Dtour.data=DIR, default target/tour-data).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreenTour {

    @Test
    public void startTheBrowserAndSaveTheScreen() throws Exception {
        // The data directory comes from tour.data, default target/tour-data, and mkdirs creates it
        // if missing.
        File data = new File(System.getProperty("tour.data", "target/tour-data"));
        data.mkdirs();
        // Port 0 is passed in, and the actual address is read back afterwards through getBaseUrl.
        LocalServer server = new LocalServer(0, data);
        server.start();
        try {
            // This is set before any activity is built, so the app's requests go to the local
            // server.
            ServerUrlConfig.setDebugHost(RuntimeEnvironment.getApplication(), server.getBaseUrl());
            // Granting all five up front keeps the permission step from stopping the walk.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA",
                    "android.permission.RECORD_AUDIO");
            // Unlike the launcher tests, the traffic-hint flag is not set here, so the hint may
            // still show after consent.
            PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "browser_permission_sucess", true);

            StartBrowserActivity start = Robolectric.buildActivity(StartBrowserActivity.class,
                    new Intent(Intent.ACTION_MAIN)).setup().get();
            // Nothing else has shown yet, so the latest alert dialog is the consent dialog.
            AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
            consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // The traffic hint, when it shows, is agreed to as well.
            android.app.Dialog hint = ShadowDialog.getLatestDialog();
            // The identity check against consent is needed because getLatestDialog still returns
            // the consent dialog when no hint appeared.
            if (hint != consent && hint != null && hint.isShowing()) {
                hint.findViewById(R.id.confirm).performClick();
                ShadowLooper.idleMainLooper();
            }
            Intent next = shadowOf(start).getNextStartedActivity();
            assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());

            // Robolectric only records started activities, so the recorded intent is built into a
            // real BrowserActivity here.
            BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, next).setup().get();
            // Two seconds lets delayed startup work run before the screen is drawn.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

            View screen = browser.getWindow().getDecorView();
            // The bitmap takes the decor view's size, which at 360dp wide and xhdpi's factor of 2
            // is 720 pixels across.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            File out = new File(System.getProperty("tour.picture", "target/start-screen.png"));
            try (OutputStream stream = new FileOutputStream(out)) {
                // PNG is lossless, so the quality value of 100 has no effect on the result.
                picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Start screen saved to " + out.getAbsolutePath());
        } finally {
            // The server is stopped in finally so it does not outlive a failed assertion or an
            // exception.
            server.stop();
        }
    }
}
