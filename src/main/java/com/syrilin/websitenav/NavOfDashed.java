/*
 * A View whose background is the dashed drawable tiled in both directions, so it draws a repeated
 * dash pattern at whatever size its parent gives it.
 */
package com.syrilin.websitenav;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.syrilin.R;

/**
 * 虚线分隔View
 * 
 */
public class NavOfDashed extends View {

	public NavOfDashed(Context context) {
		super(context);

		/**
		 * 获得虚线图片
		 */
		Bitmap mBitmap_line = BitmapFactory.decodeResource(getResources(),
				R.drawable.dashed);
		/**
		 * 平铺虚线图片作为背景
		 */
		BitmapDrawable bd = new BitmapDrawable(mBitmap_line);
		bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		this.setBackgroundDrawable(bd);
	}

}
