/*
 * Stand-in for the hot-patch loader's default patch reporter (the Magician patch loader is not on
 * Maven Central). Base of com.quabenia.service.BrowserPatchReporter. TinkerInstaller reports each
 * received patch here with its outcome; the stand-in never applies one.
 */
package com.galdetix.magician.lib.reporter;

import android.content.Context;
import android.os.Bundle;

import com.galdetix.magician.loader.api.MagicianLog;

public class DefaultPatchReporter {

    private static final String TAG = "Magician.DefaultPatchReporter";

    protected final Context context;

    public DefaultPatchReporter(Context context) {
        this.context = context;
    }

    /**
     * @param patchBundle the bundle the app sent with TinkerInstaller.onReceiveUpgradePatch
     * @param applied     whether the patch was applied
     */
    public void onPatchResult(Bundle patchBundle, boolean applied) {
        MagicianLog.i(TAG, "onPatchResult applied=" + applied + ", path="
                + (patchBundle == null ? null : patchBundle.getString("key_raw_patch_path")));
    }
}
