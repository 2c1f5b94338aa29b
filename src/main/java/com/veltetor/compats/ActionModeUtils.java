/*
 * Finishes an ActionMode when one is given; it does nothing for null or below Honeycomb, the level
 * android.view.ActionMode came with.
 */
package com.veltetor.compats;

import android.os.Build;
import android.support.annotation.Nullable;
import android.view.ActionMode;

public class ActionModeUtils {
    public static void finishActionMode(@Nullable ActionMode actionMode) {
        if (actionMode != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                actionMode.finish();
            }
        }
    }
}
