/*
 * Contract between the speech screen and its presenter: the view passes user actions here, and the
 * presenter loads or starts the recogniser plug-in, frees it, and passes the recognised text on to
 * search.
 */
package com.veltetor.speechsupport;

/**
 * Drives speech search: loads the recogniser plug-in, runs recognition and searches the result.
 */
public interface ISpeechPresenter {

    /** Retries after an error screen (network back, or plug-in not started). */
    void refreshforError();

    /** Called when the screen opens. */
    void start();

    /** Opens the search for the recognised text. */
    void goToSearch(String topResult);

    /** Whether the recogniser plug-in has been created. */
    boolean getPluginSuccess();

    void loadPlugin();

    boolean checkLibsVersion();

    void updatePlugin();

    /** Frees the recogniser. */
    void release();

    /** Sends the user to the app's permission settings. */
    void setPermission();

    void startPlugin();

    void stopPlugin();
}
