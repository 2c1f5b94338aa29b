/*
 * Forwards each copy the browser makes to ClipboardUtil.saveClipboardUrl; the class keeps no state
 * of its own.
 */
package com.veltetor.util;

import com.veltetor.utils.ClipboardUtil;

/**
 * Records text the browser itself put on the clipboard, so the clipboard check that offers to open
 * newly copied text does not offer the app's own copy back to the user.
 */
public class CopyStatUtil {

    private CopyStatUtil() {
    }

    public static void recordCopy(String text) {
        ClipboardUtil.saveClipboardUrl(text);
    }
}
