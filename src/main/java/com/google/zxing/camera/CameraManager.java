/*
 * Keeps one camera shared through getInstance. openDriver opens and configures it, startPreview
 * and stopPreview track whether frames flow, and closeDriver releases it. The decode loop calls
 * requestPreviewFrame for one frame at a time and buildLuminanceSource to rotate and crop that
 * frame. requestAutoFocus is asked again through the caller's handler after each focus. The
 * on-screen window from getFramingRect is cached once, but its preview-space copy is dropped
 * whenever the camera is configured or closed, because it depends on the chosen preview size.
 * openDriver must run before startPreview, and every frame or focus request is ignored while the
 * preview is stopped.
 */
package com.google.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Owns the back camera for the scanner: opens it into the preview surface, hands single preview
 * frames to the decoder, keeps auto focus going and switches the torch. The preview is shown
 * rotated to portrait, so frames are rotated before decoding (see buildLuminanceSource).
 */
public class CameraManager {

    /**
     * The handler gets its next focus message this long after each focus ends, so focus is retried
     * about every 1.5 s.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;
    /**
     * The window side is clamped to these bounds first and then capped to the smaller screen edge.
     * On a 200 px wide screen, 125 is raised to 240 and then cut to 200, so the window is the full
     * width.
     */
    private static final int MIN_FRAME = 240;
    private static final int MAX_FRAME = 1200;

    /**
     * Created on first use in getInstance and kept from then on; it holds only the application
     * context.
     */
    private static CameraManager sInstance;

    private final Context context;
    private Camera camera;
    /**
     * Computed on first use and never cleared by this class.
     */
    private Rect framingRect;
    /**
     * Cleared by configure and closeDriver because it is scaled from cameraResolution.
     */
    private Rect framingRectInPreview;
    /** Preview size as the camera delivers it (landscape). */
    private Point cameraResolution;
    /**
     * True between startPreview and stopPreview; the frame and focus requests check it.
     */
    private boolean previewing;
    /**
     * True only when FOCUS_MODE_AUTO was chosen; with continuous focus it stays false and
     * requestAutoFocus does nothing.
     */
    private boolean autoFocusMode;

    private CameraManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads cannot both create an instance; the context from the first call
     * is the one kept.
     */
    public static synchronized CameraManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CameraManager(context);
        }
        return sInstance;
    }

    /** Screen size in pixels. */
    private Point getScreenResolution() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Opens the camera and shows its preview in the holder's surface.
     *
     * @throws IOException when no camera can be opened or the surface cannot be used
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // If the camera is already open, only the preview target changes, and the earlier
        // configuration stays.
        if (camera == null) {
            Camera opened;
            try {
                opened = Camera.open();
            } catch (RuntimeException e) {
                // Failures from Camera.open are rethrown as the one checked type callers already
                // handle.
                throw new IOException("camera open failed", e);
            }
            if (opened == null) {
                throw new IOException("no camera");
            }
            camera = opened;
            configure();
        }
        camera.setPreviewDisplay(holder);
    }

    /**
     * Picks the supported preview size closest to the screen, chooses a focus mode and applies
     * both in one setParameters call.
     */
    private void configure() {
        Camera.Parameters parameters = camera.getParameters();
        Point screen = getScreenResolution();
        // The preview is landscape; the screen is portrait, so match against the swapped screen.
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            // Example: a 1080x1920 portrait screen gives wantW 1920 and wantH 1080. Against
            // 1920x1080 and 1280x720 the distances are 0 and 640+360=1000, so 1920x1080 wins.
            int wantW = Math.max(screen.x, screen.y);
            int wantH = Math.min(screen.x, screen.y);
            long bestDiff = Long.MAX_VALUE;
            for (Camera.Size size : sizes) {
                // The distance is the sum of the absolute width and height gaps, added as a long.
                // The test is strict, so on a tie the earlier size in the list is kept.
                long diff = Math.abs(size.width - wantW) + (long) Math.abs(size.height - wantH);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = size;
                }
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            cameraResolution = new Point(best.width, best.height);
        } else {
            // With no size list, the camera's current size is kept; if even that is unknown, the
            // screen size turned to landscape is assumed.
            Camera.Size current = parameters.getPreviewSize();
            cameraResolution = current != null ? new Point(current.width, current.height)
                    : new Point(Math.max(screen.x, screen.y), Math.min(screen.x, screen.y));
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        autoFocusMode = false;
        if (focusModes != null) {
            // Continuous picture focus is preferred because it needs no repeated autoFocus calls.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                autoFocusMode = true;
            }
        }
        try {
            // A rejected parameter set is only logged, and opening still succeeds.
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // This turns only what is shown on screen; preview frames stay landscape, so
        // buildLuminanceSource turns them itself.
        camera.setDisplayOrientation(90);
        // The preview-space window depends on the size just chosen, so it is rebuilt on next use.
        framingRectInPreview = null;
    }

    /** Stops the preview and releases the camera; the torch goes off with it. */
    public synchronized void closeDriver() {
        if (camera != null) {
            // Stopping first also clears the one-shot callback, so no frame arrives for a released
            // camera.
            stopPreview();
            camera.release();
            camera = null;
            framingRectInPreview = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // Drops a frame request still pending, so it is not delivered after the stop.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to the handler as message {@code what}: obj is the frame data,
     * arg1/arg2 its width and height.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing || handler == null) {
            return;
        }
        // The callback fires for a single frame and is then removed, so the decode loop must ask
        // again after every failed frame.
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                // The size is read when the frame arrives; arg1 carries the landscape width and
                // arg2 the height.
                Point res = cameraResolution;
                if (res != null) {
                    handler.obtainMessage(what, res.x, res.y, data).sendToTarget();
                }
            }
        });
    }

    /**
     * With a camera in auto focus mode, focuses once and then sends message {@code what} to the
     * handler a while later so it can ask again. Continuous focus needs nothing.
     */
    public synchronized void requestAutoFocus(final Handler handler, final int what) {
        if (camera == null || !previewing || !autoFocusMode || handler == null) {
            return;
        }
        try {
            // The callback runs whether focus succeeded or not; the caller decides, on the delayed
            // message, whether to ask again.
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera cam) {
                    handler.sendEmptyMessageDelayed(what, AUTO_FOCUS_INTERVAL_MS);
                }
            });
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The square scan window on screen, centred horizontally and a little above the middle: 5/8
     * of the screen width, kept between 240 and 1200 px.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            Point screen = getScreenResolution();
            // Example: a 1080x1920 screen gives 1080*5/8 = 675, inside 240..1200. Then left =
            // (1080-675)/2 = 202 and top = (1920-675)/3 = 415.
            int size = screen.x * 5 / 8;
            size = Math.max(MIN_FRAME, Math.min(MAX_FRAME, size));
            size = Math.min(size, Math.min(screen.x, screen.y));
            int left = (screen.x - size) / 2;
            int top = (screen.y - size) / 3;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }

    /**
     * The scan window in the coordinates of a frame turned to portrait: the frame is
     * cameraResolution.y wide and cameraResolution.x high after rotation.
     */
    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect frame = getFramingRect();
            if (frame == null || cameraResolution == null) {
                return null;
            }
            Point screen = getScreenResolution();
            Rect rect = new Rect(frame);
            // Screen x maps to the turned frame's width, cameraResolution.y, and screen y to its
            // height, cameraResolution.x. Multiplying before dividing keeps integer precision.
            // Example: with a 1920x1080 preview on a 1080x1920 screen, left 202 stays
            // 202*1080/1080 = 202 and top 415 stays 415*1920/1920 = 415.
            rect.left = rect.left * cameraResolution.y / screen.x;
            rect.right = rect.right * cameraResolution.y / screen.x;
            rect.top = rect.top * cameraResolution.x / screen.y;
            rect.bottom = rect.bottom * cameraResolution.x / screen.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * Turns a landscape YUV frame to portrait and crops it to the scan window.
     *
     * @return the luminance source, or null when the window is unknown or outside the frame
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        // A frame shorter than one Y plane is rejected, so the rotation loop cannot index past the
        // end.
        if (rect == null || data == null || data.length < width * height) {
            return null;
        }
        // Only the Y plane is used; rotate it 90 degrees clockwise.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Source pixel (x, y) moves to row x, column height-1-y of the turned image, whose
                // row stride is height. Example: in a 4x2 frame, pixel (0,0) lands at index 1 and
                // pixel (3,1) at index 6.
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        int rotatedWidth = height;
        int rotatedHeight = width;
        Rect crop = new Rect(rect);
        // intersect clips the window to the turned frame and returns false when they do not
        // overlap, so a window that reaches past the frame is shrunk rather than rejected.
        if (!crop.intersect(0, 0, rotatedWidth, rotatedHeight) || crop.isEmpty()) {
            return null;
        }
        // The final false asks for no horizontal mirroring.
        return new PlanarYUVLuminanceSource(rotated, rotatedWidth, rotatedHeight,
                crop.left, crop.top, crop.width(), crop.height(), false);
    }

    /** Whether the camera has a torch the user can switch. */
    public synchronized boolean isFlashModeTouch() {
        if (camera == null) {
            return false;
        }
        // The parameters are read from the camera on every call, so the answer always reflects the
        // open camera.
        List<String> modes = camera.getParameters().getSupportedFlashModes();
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    /** Whether the torch is lit now. */
    public synchronized boolean isFlashModeOn() {
        if (camera == null) {
            return false;
        }
        return Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
    }

    public synchronized void openFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public synchronized void closeFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    /**
     * With no open camera this does nothing, and a mode the camera rejects is only logged, so
     * callers get no sign of failure.
     */
    private void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
