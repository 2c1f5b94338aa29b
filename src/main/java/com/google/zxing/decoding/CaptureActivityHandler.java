/*
 * Runs a decode loop between the main looper and a DecodeThread. This handler asks CameraManager
 * for one preview frame addressed to the decode thread's handler. That thread crops and decodes
 * the frame and replies with MSG_DECODE_SUCCEEDED or MSG_DECODE_FAILED, and a failure requests the
 * next frame. State gates the loop: PREVIEW lets frame and focus requests through, SUCCESS pauses
 * until MSG_RESTART_PREVIEW, and DONE drops late results after quitSynchronously. Auto focus runs
 * alongside as a MSG_AUTO_FOCUS message that asks for itself again. If the camera is not open at
 * construction, the preview never starts and the loop does nothing.
 */
package com.google.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.fragment.ScanFragment;

import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Drives scanning on the main thread: starts the preview, passes preview frames to a decode
 * thread, and hands a decoded result to {@link ScanFragment#handleDecode(Result)}. After a failed
 * frame the next one is requested; after a success scanning stops until the preview restarts.
 */
public final class CaptureActivityHandler extends Handler {

    private static final String TAG = CaptureActivityHandler.class.getSimpleName();

    /**
     * One set of codes for both handlers: MSG_DECODE and MSG_QUIT go to the decode thread, the
     * rest to this handler.
     */
    static final int MSG_AUTO_FOCUS = 1;
    static final int MSG_DECODE = 2;
    static final int MSG_DECODE_SUCCEEDED = 3;
    static final int MSG_DECODE_FAILED = 4;
    static final int MSG_RESTART_PREVIEW = 5;
    static final int MSG_QUIT = 6;

    /**
     * SUCCESS is also the idle state from which restartPreviewAndDecode may start a new round.
     */
    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final ScanFragment fragment;
    private final CameraManager cameraManager;
    private final DecodeThread decodeThread;
    private State state;

    public CaptureActivityHandler(ScanFragment fragment, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
        cameraManager = CameraManager.getInstance(fragment.getActivity());
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        // Without a format list, QR codes, Data Matrix and the product (EAN/UPC) codes are read.
        Vector<BarcodeFormat> formats = decodeFormats;
        if (formats == null || formats.isEmpty()) {
            formats = new Vector<>(EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
                    BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A,
                    BarcodeFormat.UPC_E, BarcodeFormat.CODE_128));
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // getHandler blocks until the thread has built its handler, so the first frame request
        // always has a target.
        decodeThread = new DecodeThread(this, hints);
        decodeThread.start();
        // Starting in SUCCESS lets the following restartPreviewAndDecode pass its guard and start
        // the first round.
        state = State.SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case MSG_AUTO_FOCUS:
                if (state == State.PREVIEW) {
                    camera().requestAutoFocus(this, MSG_AUTO_FOCUS);
                }
                break;
            case MSG_RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            case MSG_DECODE_SUCCEEDED:
                // A result decoded just before quitSynchronously may still be queued; it is
                // dropped here.
                if (state == State.DONE) {
                    return;
                }
                // Leaving PREVIEW stops both the frame and focus loops until MSG_RESTART_PREVIEW
                // runs restartPreviewAndDecode again.
                state = State.SUCCESS;
                fragment.handleDecode((Result) message.obj);
                break;
            case MSG_DECODE_FAILED:
                if (state == State.PREVIEW) {
                    // Each failure asks for exactly one more frame, so there is never more than
                    // one frame request outstanding.
                    camera().requestPreviewFrame(decodeThread.getHandler(), MSG_DECODE);
                }
                break;
            default:
                break;
        }
    }

    private CameraManager camera() {
        return cameraManager;
    }

    /** Stops the preview and the decode thread; no message reaches the fragment afterwards. */
    public void quitSynchronously() {
        // Set first so that any result handled from now on is ignored.
        state = State.DONE;
        camera().stopPreview();
        Handler decodeHandler = decodeThread.getHandler();
        // The looper quits after the messages queued ahead of MSG_QUIT. The wait is capped at 500
        // ms, so a long decode may still be running when this returns.
        Message.obtain(decodeHandler, MSG_QUIT).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Removes replies that are already queued. The delayed focus message is removed too, so it
        // does not fire after quitting.
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
        removeMessages(MSG_AUTO_FOCUS);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            camera().requestPreviewFrame(decodeThread.getHandler(), MSG_DECODE);
            camera().requestAutoFocus(this, MSG_AUTO_FOCUS);
            fragment.drawViewfinder();
        }
    }

    /** Worker thread with its own looper; decodes the frames it is sent. */
    private static final class DecodeThread extends Thread {
        private final CaptureActivityHandler captureHandler;
        private final CameraManager cameraManager;
        /**
         * Used only on the worker thread and reset after every frame, so no decoder state carries
         * over between frames.
         */
        private final MultiFormatReader reader = new MultiFormatReader();
        private Handler handler;
        /**
         * Guards handler, which the worker thread creates and the main thread reads.
         */
        private final Object lock = new Object();

        DecodeThread(CaptureActivityHandler captureHandler, Hashtable<DecodeHintType, Object> hints) {
            this.captureHandler = captureHandler;
            this.cameraManager = captureHandler.camera();
            reader.setHints(hints);
        }

        Handler getHandler() {
            synchronized (lock) {
                // The loop covers spurious wakeups. Interrupts are swallowed, so a caller always
                // waits until run has created the handler.
                while (handler == null) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        // keep waiting
                    }
                }
                return handler;
            }
        }

        @Override
        public void run() {
            Looper.prepare();
            synchronized (lock) {
                // A Handler built without a looper binds to this thread's looper, which
                // Looper.prepare just created.
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        if (message.what == MSG_DECODE) {
                            decode((byte[]) message.obj, message.arg1, message.arg2);
                        } else if (message.what == MSG_QUIT) {
                            Looper.myLooper().quit();
                        }
                    }
                };
                lock.notifyAll();
            }
            Looper.loop();
        }

        private void decode(byte[] data, int width, int height) {
            Result rawResult = null;
            // A null source means the window is unknown or misses the frame; it is reported as a
            // failed frame.
            PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
            if (source != null) {
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                try {
                    rawResult = reader.decodeWithState(bitmap);
                } catch (ReaderException re) {
                    // no code in this frame
                } finally {
                    // Runs on success and on failure alike, so the next frame starts from a clean
                    // reader.
                    reader.reset();
                }
            }
            if (rawResult != null) {
                Log.d(TAG, "Found barcode");
                Message.obtain(captureHandler, MSG_DECODE_SUCCEEDED, rawResult).sendToTarget();
            } else {
                Message.obtain(captureHandler, MSG_DECODE_FAILED).sendToTarget();
            }
        }
    }
}
