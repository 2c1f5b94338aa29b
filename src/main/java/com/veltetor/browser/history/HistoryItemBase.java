/*
 * Adds nothing to HistoryItemViewBase; it only gives the bookmark/history rows a common type.
 */
package com.veltetor.browser.history;

import android.content.Context;

/**
 * Base of the history rows shown on the bookmark/history screen (HistoryItemForBH).
 */
public class HistoryItemBase extends HistoryItemViewBase {

    public HistoryItemBase(Context context) {
        super(context);
    }
}
