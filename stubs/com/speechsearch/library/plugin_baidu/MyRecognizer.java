// Stand-in for the speech search plug-in's recognizer
// (com.speechsearch.library.plugin_baidu.MyRecognizer), an outside speech service that cannot be
// had here. It records no sound: once started it waits for words handed to hear(), and reports
// them as recognized. Without the microphone permission, or without a network, it reports the
// error that the caller (speechsupport.SpeechPresenter) turns into its no-permission or
// no-network panel.
package com.speechsearch.library.plugin_baidu;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.speechsearch.library.common.IRecogListener;
import com.speechsearch.library.common.ISpeechSearch;

public class MyRecognizer implements ISpeechSearch {
    /** Error type of a recognition that needs the network. */
    public static final int ERROR_TYPE_NETWORK = 1;
    /** Error type and code of a recognition without the microphone permission. */
    public static final int ERROR_TYPE_AUDIO = 3;
    public static final int ERROR_CODE_NO_PERMISSION = 3001;
    public static final int ERROR_CODE_NO_NETWORK = 1001;

    private static MyRecognizer listening;

    private final Context context;
    private final IRecogListener listener;

    public MyRecognizer(Context context, IRecogListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The words spoken to the recognizer that is listening; false when none is.
     */
    public static boolean hear(String words) {
        MyRecognizer recognizer = listening;
        if (recognizer == null) {
            return false;
        }
        listening = null;
        recognizer.listener.onAsrEnd();
        recognizer.listener.onAsrPartialResult(words);
        recognizer.listener.onAsrFinalResult(words);
        recognizer.listener.onAsrExit();
        return true;
    }

    @Override
    public void startSpeech() {
        if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            fail(ERROR_TYPE_AUDIO, ERROR_CODE_NO_PERMISSION);
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm != null ? cm.getActiveNetworkInfo() : null;
        if (network == null || !network.isConnected()) {
            fail(ERROR_TYPE_NETWORK, ERROR_CODE_NO_NETWORK);
            return;
        }
        listening = this;
        listener.onAsrReady();
    }

    private void fail(int type, int code) {
        listener.onAsrFinishError(type, code);
        listener.onAsrExit();
    }

    @Override
    public void stopSpeech() {
        if (listening == this) {
            listening = null;
            listener.onAsrExit();
        }
    }

    @Override
    public void release() {
        stopSpeech();
    }
}
