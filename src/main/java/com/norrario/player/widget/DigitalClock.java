/*
 * TextView showing the current time, refreshed once a second by a Runnable that reposts itself on
 * a Handler. The 12- or 24-hour pattern is picked once, in init, from the system setting. Ticking
 * starts on attach and stops on detach; the detached flag also stops a tick that is already
 * queued.
 */
package com.norrario.player.widget;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

public class DigitalClock extends TextView {

    Calendar calendar;
    /**
     * The hour has no leading zero; the 12-hour pattern puts the AM/PM marker first.
     */
    private final static String FORMAT_24_HOUR = "k:mm";
	private final static String FORMAT_12_HOUR = "aa h:mm";
	private Handler handler;
	private Runnable tickRunnable;
	private boolean detached = false;
	String format;

	//判断是否为24小时制
	private boolean get24HourMode() {
		return DateFormat.is24HourFormat(getContext());
	}

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DigitalClock(Context context) {
		super(context);
		init(context);
	}
    
    @Override
	protected void onAttachedToWindow() {
		detached = false;
		super.onAttachedToWindow();
		// Removing first keeps a repeated attach from starting a second tick chain.
		handler.removeCallbacks(tickRunnable);
		handler.post(tickRunnable);
	}
    
    @Override
	protected void onDetachedFromWindow() {
    	detached = true;
		handler.removeCallbacks(tickRunnable);
		super.onDetachedFromWindow();
	}
    
    private void init(Context context){
    	if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		updateFormat();
		
		// The Handler uses the looper of the thread that builds the view, so ticks run there.
		handler = new Handler();
		tickRunnable = new Runnable() {
			
			@Override
			public void run() {
				if (detached) {
					return;
				}
				calendar.setTimeInMillis(System.currentTimeMillis());
		        setText(DateFormat.format(format, calendar));
		        invalidate();
		        // Each tick schedules the next one second later, until it is removed or the view
		        // is detached.
		        handler.postDelayed(tickRunnable, 1000);
			}
		};
    }

    private void updateFormat() {
    	if (get24HourMode()) {
			format = FORMAT_24_HOUR;
		} else {
			format = FORMAT_12_HOUR;
		}
	}
}
