/*
 * ImageView whose drawable level follows the battery charge as a percentage. A battery-change
 * receiver is registered when the view is attached and unregistered when it is detached, so
 * updates only arrive while the view is in a window.
 */
package com.norrario.player.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BatteryView extends ImageView {
	private Bitmap	batteryBitmap;
	private float	batteryWidth;
	private float	batteryHeight;
	private float	batteryPaddingX;
	private float	batteryPaddingY;
	public float	batteryLevel;
	public float	batteryScale;
	private Paint	paint	= new Paint();
	private Handler	handler;
	private Context context;
	
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		int level = 0;
		int scale = 0;
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null && intent.getAction() != null){
				if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
					level = intent.getIntExtra("level", 0);
					scale = intent.getIntExtra("scale", 100);
					// Converts to a percentage, e.g. level 45 with scale 50 gives 90; the scale
					// defaults to 100 when the extra is missing.
					BatteryView.this.getDrawable().setLevel((level * 100) / scale);
				}
			}

		}
	};

	public BatteryView(Context context) {
		super(context);
		this.context = context;
	}

	private int	refreshIntervalMs	= 5 * 1000;

	@Override
	protected void onAttachedToWindow() {
		// The battery broadcast is sticky, so the current charge is delivered right after
		// registering.
		getContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Must pair with the registration on attach, since unregistering a receiver that is not
		// registered throws.
		getContext().unregisterReceiver(batteryReceiver);
		super.onDetachedFromWindow();
	}

	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public BatteryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

}
