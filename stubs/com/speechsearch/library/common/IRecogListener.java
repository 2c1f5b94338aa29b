// Stand-in for the speech search plug-in SDK (com.speechsearch.library.common.IRecogListener), not
// on Maven Central. Recognition events the recognizer reports.
package com.speechsearch.library.common;

public interface IRecogListener {
    /** The engine is ready and the user may speak. */
    void onAsrReady();

    /** Speech ended; recognition is running. */
    void onAsrEnd();

    void onAsrPartialResult(String result);

    void onAsrFinalResult(String result);

    void onAsrFinishError(int errorType, int errorCode);

    /** The engine stopped; a new recognition may start. */
    void onAsrExit();
}
