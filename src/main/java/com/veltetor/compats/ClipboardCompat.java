/*
 * Static forwarder to ClipboardUtil.copyToClipboard that adds no checks of its own; the private
 * constructor keeps it from being instantiated.
 */
package com.veltetor.compats;

import android.content.Context;

import com.veltetor.utils.ClipboardUtil;

/**
 * Copies text to the system clipboard; see {@link ClipboardUtil#copyToClipboard}.
 */
public class ClipboardCompat {

    private ClipboardCompat() {
    }

    /**
     * A null context or empty text is ignored.
     */
    public static void copy(Context context, CharSequence text) {
        ClipboardUtil.copyToClipboard(context, text);
    }
}
