/*
 * Callbacks through which HomeBottomBarGroup reports tab clicks, refreshed tabs and ripple center
 * coordinates.
 */
package com.veltetor.bottomnav.navbargroup;

import com.veltetor.bottomnav.BottomTabItem;

public interface ITabClickListener {

	/**
	 * 选中tab 监听
	 */
	void onTabClickListener(BottomTabItem viewHolder);

	/**
	 * 刷新某一个 tab 的监听
	 */
	void onTabUpdateListener(BottomTabItem viewHolder);

	/**
	 * 点击时候开超动画用到的坐标
	 */
	void onClickEventForRippleAnim(int centerX, int realTopHeight);
}
