/*
 * A plain View used as a full-width divider line inside a vertical LinearLayout. The constructors
 * set its height, side margins and top margin, and setNightMode paints it with a day or night
 * colour resource.
 */
package com.syrilin.websitenav;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.syrilin.INightInterface;
import com.syrilin.R;

/**
 * 水平分隔栏目
 * 
 */
public class NavHorizontaLine extends View implements INightInterface{
	private LinearLayout.LayoutParams mParams;
	private int colorDay = 0;//白天颜色
	private int colorNight = 0;//黑暗模式颜色
	
	public NavHorizontaLine(Context context,int padding_LR) {
        this(context,1,padding_LR,0);
    }
	public NavHorizontaLine(Context context,int height,int padding_LR,int marginTop){
		super(context);
		mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		mParams.leftMargin = padding_LR;
		mParams.rightMargin = padding_LR;
		mParams.topMargin = marginTop;
		this.setLayoutParams(mParams);
	}
	
	public NavHorizontaLine(Context context){
		// No side margins.
		this(context,0);
	}
	
	
	
	/**
	 * colorDay and colorNight are colour resource ids; 0 means the default line colours are used.
	 */
	public NavHorizontaLine(Context context,int colorDay,int colorNight){
		this(context,0);
		this.colorDay = colorDay;
		this.colorNight = colorNight;
	}

    @Override
    public void setNightMode(Boolean isToNight) {
		// The defaults are filled in lazily on the first call, and any id already set is kept from
		// then on.
		if (colorDay == 0) {
			colorDay = R.color.website_title_line;
		}
		if (colorNight == 0) {
			colorNight = R.color.website_title_line_night;
		}
        this.setBackgroundColor(getResources().getColor(isToNight ? colorNight
                : colorDay));
    }
}
