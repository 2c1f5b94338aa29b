package com.veltetor.qrcodemodel;

import com.google.zxinglib.CaptureActivity;

/**
 * The browser's QR code page, opened from the home navigation bar. Scanning, the plugin
 * download and opening the result all come from the zxing library's CaptureActivity; started
 * without extras it runs as the stand-alone scanner that opens what it reads itself.
 */
public class QRActivity extends CaptureActivity {
}
