/*
 * Single-method listener that SpeechLoader calls on the main thread.
 */
package com.veltetor.speechsupport;

/**
 * Told by the speech plug-in loader when an update of the plug-in has been put in place.
 */
public interface PluginUpdateCallback {

    void onUpdatePluginCompile();
}
