/*
 * Static forwarder to ActionModeUtils.finishActionMode; the private constructor keeps it from
 * being instantiated.
 */
package com.veltetor.compats;

import android.view.ActionMode;

/**
 * Finishes an ActionMode where the platform supports it; see {@link ActionModeUtils}.
 */
public class ActionModeCompat {

    private ActionModeCompat() {
    }

    /**
     * A null mode is ignored.
     */
    public static void finish(ActionMode actionMode) {
        ActionModeUtils.finishActionMode(actionMode);
    }
}
