package com.syrilin.browser.history;

import android.content.Context;

import java.util.Calendar;

/**
 * Sorts history dates into today, yesterday and older bins.
 */
public class DateSorterHistory {
	String tag="DateSorterHistory";
    public static final int DAY_COUNT = 3;

    /**
     * Start-of-day timestamps: today's midnight, then yesterday's midnight.
     */
    private long[] mBins = new long[DAY_COUNT];
    private String[] mLabels = new String[DAY_COUNT];

    /**
     * @param context A valid context
     */
    public DateSorterHistory(Context context) {
    	// Boundaries are fixed at construction and do not move past midnight while the instance
    	// lives.
    	Calendar c = Calendar.getInstance();
        beginningOfDay(c);
        mBins[0] = c.getTimeInMillis(); // today
        // Calendar carries the step back across month and year starts.
        c.add(Calendar.DAY_OF_YEAR, -1);
        mBins[1] = c.getTimeInMillis(); // yesterday
        // Same value as bin 1. getIndex never compares against it; "older" means anything not
        // after yesterday's midnight.
        mBins[2] = c.getTimeInMillis(); // older

        mLabels[0] = "今天";
        mLabels[1] = "昨天";
        mLabels[2] = "更早";
    }

    /**
     * @param date The date to be sorted
     * @return index of the sorted bin which the date belongs to
     */
    public int getIndex(long date) {
    	 // Strict comparison, so a date exactly at a midnight falls in the next bin. With today's
    	 // midnight T, T+1 gives 0, T gives 1, and yesterday's midnight gives 2.
    	 for (int i = 0; i < DAY_COUNT-1; i++) {
             if (date > mBins[i]) {
                 return i;
             }
         }
         return DAY_COUNT-1;
    }

    public String getLabel(int id) {
        // Out-of-range ids yield an empty label.
        return (id < 0 || id >= DAY_COUNT) ? "" : mLabels[id];
    }

    /**
     * Returns the earliest timestamp which belongs to the input bin id
     * @param id Bin id
     * @return earliest timestamp
     */
    public long getBoundary(int id) {
        // Out-of-range ids fall back to bin 0. The last bin has no lower bound, so it returns
        // Long.MIN_VALUE.
        if (id < 0 || id > DAY_COUNT-1) {
            id = 0;
        }
        return id == DAY_COUNT-1 ? Long.MIN_VALUE : mBins[id];
    }

    private void beginningOfDay(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }
}
