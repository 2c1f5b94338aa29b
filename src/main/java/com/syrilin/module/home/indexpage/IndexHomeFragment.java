/*
 * Home index page fragment that builds its manager, observer and controller in lifecycle order and
 * loads data on a background thread. onAttach creates the IndexHomeManager, onCreate records the
 * creation time and gives the manager a new IndexHomeObserver, onCreateView builds the
 * IndexHomeController on the inflated view, and onActivityCreated starts an IndexHomeLoader
 * thread. The destroyed flag, observer and controller are exposed through getters.
 */
package com.syrilin.module.home.indexpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrilin.R;
import com.syrilin.common.util.AppLog;
import com.syrilin.common.util.ClickStatistics;
import com.syrilin.module.home.indexpage.controller.IndexHomeController;
import com.syrilin.module.home.indexpage.model.NavBean;

public class IndexHomeFragment extends BaseHomeFragment{
	public static IndexHomeFragment newInstance(){
		return new IndexHomeFragment();
	}
	private IndexHomeObserver observer;
	public IndexHomeManager homeManager;
	IndexHomeController controller;
	NavBean navBean;
	private boolean destroyed = false;

	long createTime = 0;
	public IndexHomeFragment(){
		AppLog.log("IndexHomeFragment", "create construct");
	}
	/**
	 * Starts a new plain thread on each call, passing this fragment; the thread is not tracked or
	 * stopped here.
	 */
	private void loadData(){
		new Thread(new IndexHomeLoader(this)).start();
	}
	public IndexHomeController getController() {
		return controller;
	}

	public boolean isDestroyed() {
		return destroyed;
	}

	public IndexHomeObserver getObserver() {
		return observer;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadData();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		homeManager = new IndexHomeManager();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createTime = System.currentTimeMillis();
		observer =  new IndexHomeObserver(this);
		// Relies on onAttach having already created homeManager, which Android runs before
		// onCreate.
		homeManager.setObserver(observer);
	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_index_page,container,false);
		// nightMode is inherited; the controller gets the mode current at view creation, and later
		// changes arrive through setNightMode.
		controller =  new IndexHomeController(this, view,nightMode);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 超过一小时重新刷新数据
		if(System.currentTimeMillis()-createTime > 60*60*1000){
			homeManager.refresh(this, navBean);
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void setNightMode(Boolean isNight) {
		this.nightMode = isNight;
		// controller is null until onCreateView runs; before that the mode is only stored and is
		// passed in when the controller is built.
		if(controller != null){
			controller.setNightMode(isNight);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		AppLog.log("IndexHomeFragment","setUserVisibleHint");
		// The page-view event is sent only when the fragment becomes visible, not when it is
		// hidden.
		if(isVisibleToUser){
			ClickStatistics.onEvent("home_pages");
		}
	}

}
