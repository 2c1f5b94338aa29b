/*
 * Shows the life-tools sites as rows of five cells through the inherited fillSections, then
 * applies the night-mode colors and the section background.
 */
package com.syrilin.module.home.indexpage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.syrilin.R;
import com.syrilin.module.home.indexpage.IndexHomeFragment;
import com.syrilin.module.home.indexpage.model.NavBean;
import com.syrilin.module.home.indexpage.model.NavSite;

import java.util.ArrayList;
import java.util.List;

/**
 *  生活助手
 */
public class LifeHelperLayout extends HomeBaseLayout{
	private List<View> layouts = new ArrayList<View>();
	public LifeHelperLayout(Context context) {
		super(context);
		initDimens();
	}
	
	public LifeHelperLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDimens();
	}
	
	/**
	 * Sets the icon size and drawable that fillSite reads for each cell.
	 */
	private void initDimens() {
		iconSize = (int) context.getResources().getDimension(R.dimen.dimen_27);
		iconRes = R.drawable.content_life_loading;
	}

	public boolean bindData(IndexHomeFragment fragment, NavBean navBean,boolean nightMode) {
		// With no sites this returns false and leaves the current rows as they are.
		if(navBean.lifetools == null || navBean.lifetools.data == null || navBean.lifetools.data.size() < 1){
			return false;
		}
		setOrientation(LinearLayout.VERTICAL);
		removeAllViews();
		int maxDisplayCount = 5;
		List<List<NavSite>> sitesGroup = new ArrayList<List<NavSite>>();
		if (navBean.lifetools.data != null && navBean.lifetools.data.size() > 0) {
			int size = navBean.lifetools.data.size();
			final int itemCountPerRow = 5;
			// Example: 12 sites give groups of 5, 5 and 2; with maxDisplayCount 5, the last row
			// hides cells 4, 3 and 2.
			for (int i = 0; i < size; i += itemCountPerRow) {
				sitesGroup.add(navBean.lifetools.data.subList(i, Math.min(size,
						i + itemCountPerRow)));
			}
			fillSections(sitesGroup, nightMode, maxDisplayCount, 13, "lifetools");
		}
		setNightMode(nightMode);
		if(getVisibility() != View.VISIBLE){
			setVisibility(VISIBLE);
		}
		return true;
	}

	
	
	@Override
	public void setNightMode(Boolean state) {
		// super recolors the cells; the field and the section background are set here.
		super.setNightMode(state);
		nightMode = state;
		setBackgroundResource(state ? R.color.wbs_background_night_light : R.color.white);	
	}
}
