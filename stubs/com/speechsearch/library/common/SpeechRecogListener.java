// Stand-in for the speech search plug-in SDK (com.speechsearch.library.common.SpeechRecogListener),
// not on Maven Central. Turns recognition events into messages for the given handler:
// 2 = may start again, 3 = ready to speak, 4 = recognizing, 6 = partial result (obj),
// 7 = final result (obj), 10 = error (arg1 = error type, arg2 = error code).
package com.speechsearch.library.common;

import android.os.Handler;
import android.os.Message;

public class SpeechRecogListener implements IRecogListener {
    public static final int STATUS_NONE = 2;
    public static final int STATUS_READY = 3;
    public static final int STATUS_RECOGNITION = 4;
    public static final int STATUS_PARTIAL_RESULT = 6;
    public static final int STATUS_FINAL_RESULT = 7;
    public static final int STATUS_ERROR = 10;

    private final Handler handler;

    public SpeechRecogListener(Handler handler) {
        this.handler = handler;
    }

    private void send(int what, int arg1, int arg2, Object obj) {
        if (handler != null) {
            Message.obtain(handler, what, arg1, arg2, obj).sendToTarget();
        }
    }

    @Override
    public void onAsrReady() {
        send(STATUS_READY, 0, 0, null);
    }

    @Override
    public void onAsrEnd() {
        send(STATUS_RECOGNITION, 0, 0, null);
    }

    @Override
    public void onAsrPartialResult(String result) {
        send(STATUS_PARTIAL_RESULT, 0, 0, result);
    }

    @Override
    public void onAsrFinalResult(String result) {
        send(STATUS_FINAL_RESULT, 0, 0, result);
    }

    @Override
    public void onAsrFinishError(int errorType, int errorCode) {
        send(STATUS_ERROR, errorType, errorCode, null);
    }

    @Override
    public void onAsrExit() {
        send(STATUS_NONE, 0, 0, null);
    }
}
