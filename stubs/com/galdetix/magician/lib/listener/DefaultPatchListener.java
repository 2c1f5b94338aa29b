/*
 * Stand-in for the hot-patch loader's default patch listener (the Magician patch loader is not on
 * Maven Central). Base of com.quabenia.service.BrowserPatchListener. TinkerInstaller hands it each
 * bundle the app sends; it accepts the bundle when its raw patch path names an existing file.
 */
package com.galdetix.magician.lib.listener;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdetix.magician.loader.api.MagicianLog;

import java.io.File;

public class DefaultPatchListener {

    private static final String TAG = "Magician.DefaultPatchListener";

    protected final Context context;

    public DefaultPatchListener(Context context) {
        this.context = context;
    }

    /**
     * @return true when the bundle's "key_raw_patch_path" names an existing file
     */
    public boolean onPatchReceived(Bundle patchBundle) {
        String path = patchBundle == null ? null : patchBundle.getString("key_raw_patch_path");
        boolean accepted = !TextUtils.isEmpty(path) && new File(path).isFile();
        MagicianLog.i(TAG, "onPatchReceived path=" + path + ", accepted=" + accepted);
        return accepted;
    }
}
