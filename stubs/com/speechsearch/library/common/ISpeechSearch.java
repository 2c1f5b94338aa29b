// Stand-in for the speech search plug-in SDK (com.speechsearch.library.common.ISpeechSearch), not
// on Maven Central. The recognizer itself lives in a plug-in jar loaded at run time; here it is
// the stand-in plugin_baidu.MyRecognizer, built with the app.
package com.speechsearch.library.common;

public interface ISpeechSearch {
    void startSpeech();

    void stopSpeech();

    void release();
}
