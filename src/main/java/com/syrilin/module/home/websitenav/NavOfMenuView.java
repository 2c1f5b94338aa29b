/*
 * Container for the navigation menu that, in this code, only sets its menu background; it also
 * defines six icon drawables and six title strings paired by array index.
 */
package com.syrilin.module.home.websitenav;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.syrilin.R;

public class NavOfMenuView extends LinearLayout{

	private Context context;
	private int[] menuIcons = new int[]{R.drawable.wbs_menu_collect_icon,
			R.drawable.wbs_menu_history_icon,
			R.drawable.wbs_menu_nav_icon,
			R.drawable.wbs_menu_novel_icon,
			R.drawable.wbs_menu_tv_icon,
			R.drawable.wbs_menu_img_icon};
	private int[] menuTitles = new int[]{R.string.wbs_menu_fav,
										 R.string.wbs_menu_his,
										 R.string.wbs_menu_website,
										 R.string.wbs_menu_novel,
										 R.string.wbs_menu_video,
										 R.string.wbs_menu_img};
	
	public NavOfMenuView(Context context) {
		// Delegates with null attributes, so the background is set in one place.
		this(context,null);
		this.context = context;
	}
	
	public NavOfMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setBackgroundResource(R.drawable.wbs_menu_bg);
	}
}
