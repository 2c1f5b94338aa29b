/*
 * Abstract base for home-page fragments that logs attachment and keeps the attaching Activity in a
 * protected field for subclasses.
 */
package com.syrilin.module.home.indexpage;

import android.app.Activity;
import android.util.Log;

import com.syrilin.BaseFragment;

/**
 * 首页基类
 */
public abstract class BaseHomeFragment extends BaseFragment {
	protected Activity activity;
	/**
	 * The tag includes the concrete subclass name, so each subclass logs under its own tag.
	 */
	String LOG_TAG = "BaseHomeFragment - " + getClass().getSimpleName();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(LOG_TAG, "onAttach");
		this.activity = activity;
	}

}
