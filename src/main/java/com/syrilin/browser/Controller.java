/*
 * Holds the instance last passed through init in a static field for getController, and forwards
 * full-screen requests to its NavigationBar.
 */
package com.syrilin.browser;

import android.content.Context;

public class Controller {
	private NavigationBar mNavigationBar;
	private Context mContext;
	public static Controller mController = null;
	
	public static Controller getController(){
		return mController;
	}
	
	public void init(Context context, NavigationBar navigationBar) {
		// Until init runs, getController returns null.
		mController = this;
		mContext = context;
		mNavigationBar = navigationBar;
	}

	public void showFullScreen() {
		if (mNavigationBar != null) {
			mNavigationBar.showFullScreen(mContext);
		}
	}
}
