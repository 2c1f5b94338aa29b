// Stand-in for the speech search plug-in SDK (com.speechsearch.library.common.ISpeechSearch), not
// on Maven Central. The recognizer itself lives in a plug-in jar loaded at run time; no plug-in is
// shipped, so SpeechLauncher finds none and speech search is reported as not available.
package com.speechsearch.library.common;

public interface ISpeechSearch {
    void startSpeech();

    void stopSpeech();

    void release();
}
