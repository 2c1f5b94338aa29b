/*
 * Tests the scanner's path from the album button to a decoded picture. png() writes a real PNG
 * file with the JVM's image classes. pick() grants the storage permissions, taps the button,
 * answers the content picker with that file, and then polls until the activity finishes. The poll
 * both sleeps and idles the main looper, so work done on another thread can post its result back
 * to the main thread.
 */
package com.google.zxinglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.veltetor.qrcodemodel.QRActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * The scanner's album button: a picked picture is decoded; a QR code in it opens its address, a
 * picture without one closes the scanner with the failure message.
 */
@RunWith(RobolectricTestRunner.class)
public class PickedPictureDecodeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Paints a 300 by 300 image black where the matrix bit is set and white elsewhere. With null
     * text the matrix is null, so every pixel stays white and the picture holds no code.
     * QRCodeWriter returns a matrix at least as large as the requested size, so every index in the
     * loops is valid.
     */
    private static File png(File file, String qrText) throws Exception {
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        BitMatrix matrix = qrText == null ? null : new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, 300, 300);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix != null && matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Taps the album button, answers the picker with the file and waits for the scanner's answer. */
    private static QRActivity pick(File picture) throws InterruptedException {
        // Granted before the activity exists, so any permission check in the album flow already
        // passes when the button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QRActivity activity = Robolectric.buildActivity(QRActivity.class).setup().get();
        activity.findViewById(R.id.qr_local_phone).performClick();
        // The tap must have started an ACTION_GET_CONTENT request for a result. Its own intent is
        // handed back to receiveResult so the answer matches that request.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // Waits at most 100 rounds of 50 ms, about five seconds. It returns even if the activity
        // never finishes, and leaves the assertions to report that.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void pictureWithAQrCodeOpensItsAddress() throws Exception {
        QRActivity activity = pick(png(folder.newFile("code.png"), "http://example.com/from-picture"));

        // A code found in a picture is handled like a camera scan without extras: its address goes
        // to a VIEW intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("http://example.com/from-picture"), started.getData());
    }

    @Test
    public void pictureWithoutACodeClosesWithTheFailureMessage() throws Exception {
        QRActivity activity = pick(png(folder.newFile("blank.png"), null));

        assertEquals(activity.getString(R.string.qr_scan_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
