package com.veltetor;

import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the state that {@link CrashRecovery} saved before the last crash, together with the
 * intent the browser was started with.
 */
public interface HomeController {

    /**
     * @param savedState the recovered state, or null when nothing could be restored
     * @param intent     the intent handed to {@link CrashRecovery#restoreState(Intent)}
     */
    void restoreState(Bundle savedState, Intent intent);
}
