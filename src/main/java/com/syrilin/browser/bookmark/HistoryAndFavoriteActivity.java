/*
 * Hosts a two-tab screen, with bookmarks on the left and history on the right, where a TabHost
 * supplies only the tab strip and a ViewPager shows the actual fragments. TabsAdapter ties the two
 * together: selecting a tab moves the pager and swaps which bottom manage bar is visible. The
 * hosted fragments call back into this activity to register listeners on the bottom-bar buttons,
 * switch the bookmark ViewSwitcher and report sync state. While a sync runs, a background thread
 * feeds progress values through ProgressBarHandler to the progress bar.
 */
package com.syrilin.browser.bookmark;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.syrilin.BaseFragmentActivity;
import com.syrilin.R;
import com.syrilin.browser.history.BrowserHistoryPageFragment;
import com.syrilin.utils.ApplicationUtils;
import com.syrilin.widget.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;

public class HistoryAndFavoriteActivity extends BaseFragmentActivity implements BrowserBookmarksPageSimple.BookmarksPageCallbacks , View.OnClickListener{
	private HisFavViewPager mViewPager;
	private TabsAdapter mTabsAdapter;
	private TabHost mTabHost;
	private  View nview;
	private View bookmark_manage_bar;
	private Button bookmarkBack;
	private Button bookmarkDelete;
	private Button bookmarkManage;
	private Button bookmarkOk;
	private ViewSwitcher bookmarkSwitch;
	private Button bookmarkSync;
	private Button history_back;
	private Button history_delete;
	private Button history_delete_all;
	private Button history_manage;
	private View history_manage_bar;
    private Button history_ok;
    private UnderlinePageIndicator mHistoryIndicator;
    private  ProgressBar syncprogressBar;
	private static final String  tabLeft="BOOKMARK";
	private static final String  tabRight="HISTORY";
	private ProgressBarHandler progressBarHandler;
	/**
	 * Created in onCreate, so it is bound to the UI thread's looper; the sync thread posts
	 * progress values here instead of touching the bar directly.
	 */
	private static class ProgressBarHandler extends Handler {
		ProgressBar syncprogressBar;
		ProgressBarHandler(ProgressBar syncprogressBar) {
			this.syncprogressBar=syncprogressBar;
		}

		@Override
		public void handleMessage(Message msg) {
			// arg1 carries the new progress value chosen by the sync loop in
			// syncButtonStatusChange.
			syncprogressBar.setProgress(msg.arg1);
			super.handleMessage(msg);
		}
	}


	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history_favorite_layout);
		// Must run before any tab is added, because onTabChanged toggles the manage bars looked up
		// here.
		initBottomView();
        mTabHost = (TabHost) findViewById(R.id.tabhost);
        mTabHost.setup();
        {
        	mViewPager = (HisFavViewPager) findViewById(R.id.pager);
            mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
            // Tab order sets the pager positions: bookmarks are page 0 and history is page 1,
            // matching the index logic below.
            mTabsAdapter.addTab(mTabHost.newTabSpec(tabLeft).setIndicator(iniTabView("收藏",0)),BrowserBookmarksPageSimple.class, null);
            mTabsAdapter.addTab(mTabHost.newTabSpec(tabRight).setIndicator(iniTabView("历史",1)),BrowserHistoryPageFragment.class, null);
            /*
             * ViewPagerIndicator
             */
            mHistoryIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator_history);
            mHistoryIndicator.setViewPager(mViewPager, mTabHost);
            // The indicator does not fade
            mHistoryIndicator.setFades(false);

        }

        // Restores the tab saved under "tab" by onSaveInstanceState; the intent extra below is
        // applied afterwards and so takes precedence.
        if (savedState != null) {
            mTabHost.setCurrentTabByTag(savedState.getString("tab"));
        }
        changeNightFromPanel();

    /*
     * Init progressbar handler
     */
       progressBarHandler =new ProgressBarHandler(syncprogressBar);
       // A view_type of 0 selects bookmarks and any other value selects history; for example, 3
       // ends on tab 1 through the default branch.
       int index=getIntent().getIntExtra("view_type", 0);
        mTabHost.setCurrentTab(index);
        switch (index) {
		case 0:
			mTabHost.setCurrentTab(0);
			break;

		default:
			mTabHost.setCurrentTab(1);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue=true;
		switch (keyCode) {
		//点击返回键
		case KeyEvent.KEYCODE_BACK:
			// Only the first press of a held Back key is handled; repeats go to the default
			// handling.
			if (event.getRepeatCount() == 0) {
				// When the history manage bar is showing, Back leaves manage mode by clicking its
				// OK button instead of closing the screen.
				if(findViewById(R.id.history_manager_bar).getVisibility()==View.VISIBLE)
				{
					findViewById(R.id.history_ok).performClick();
				}else if(bookmarkSwitch.getCurrentView().findViewById(R.id.bookmark_ok)!=null){
					findViewById(R.id.bookmark_ok).performClick();
				}else {
					retValue = super.onKeyDown(keyCode, event);
				}
			} else {
				retValue = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			retValue = super.onKeyDown(keyCode, event);
			break;
		}
		return retValue;
	}


	/**
	 * The second parameter is unused; only the title text differs between tabs.
	 */
	private View iniTabView(String tabTitleStr, int left) {
		View     tabView=View.inflate(this, R.layout.top_tab_indicator, null);
		TextView tabTitle=(TextView) tabView.findViewById(android.R.id.title);
		tabTitle.setText(tabTitleStr);
		return tabView;
	}

	public void changeNightFromPanel() {
		nview= new View(this);
	}

	/**
	 * Shows the given child of the bookmark manage switch.
	 */
	public void bookmarkManageSwitchShowNext(int indexInt) {
		bookmarkSwitch.setDisplayedChild(indexInt);
	}

	private void initBottomView() {
		bookmark_manage_bar=findViewById(R.id.bookmark_manage_bar);
		syncprogressBar=(ProgressBar) findViewById(R.id.syncprogressbar);
		bookmarkManage = (Button) findViewById(R.id.bookmark_manage);
		bookmarkSwitch = (ViewSwitcher) findViewById(R.id.bookmark_manage_switch);
		bookmarkSync = (Button) findViewById(R.id.bookmark_sync);
		bookmarkBack = (Button) findViewById(R.id.bookmark_back);
		bookmarkDelete = (Button) findViewById(R.id.bookmark_delete);
		bookmarkOk = (Button) findViewById(R.id.bookmark_ok);
		bookmarkSync.setVisibility(View.INVISIBLE);
		// This default only resets the switch to child 0, and setBookmarkManagerBtnsClickListener
		// replaces it when the bookmarks fragment registers.
		bookmarkOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bookmarkSwitch.setDisplayedChild(0);
			}
		});
		
		history_manage_bar=findViewById(R.id.history_manage_bar);
		history_manage = (Button) findViewById(R.id.history_manage);
		history_back = (Button) findViewById(R.id.history_back);
		history_delete = (Button) findViewById(R.id.history_delete);
		history_delete_all = (Button) findViewById(R.id.history_delete_all);
		history_ok = (Button) findViewById(R.id.history_ok);
	}
	@Override
	public void setBookmarkManagerBtnsClickListener(View.OnClickListener clickListener) {
		if(bookmarkManage!=null){
			bookmarkManage.setOnClickListener(clickListener);
		}
		if(bookmarkSync!=null){
			bookmarkSync.setOnClickListener(clickListener);
		}
		if(bookmarkBack!=null){
			bookmarkBack.setOnClickListener(clickListener);
		}
		if(bookmarkDelete!=null){
			bookmarkDelete.setOnClickListener(clickListener);
		}
		if(bookmarkOk!=null){
			bookmarkOk.setOnClickListener(clickListener);
		}
	}

	/**
	 * set HistoryManager Buttons OnClick Listener
	 * @param clickListener
	 */
	public void setHistoryManagerBtnsClickListener(View.OnClickListener clickListener) {
		history_manage.setOnClickListener(clickListener);
		history_back.setOnClickListener(clickListener);
		history_delete.setOnClickListener(clickListener);
		history_delete_all.setOnClickListener(clickListener);
		history_ok.setOnClickListener(clickListener);
	}

	 @Override
	    protected void onSaveInstanceState(Bundle savedInstanceState) {
	        super.onSaveInstanceState(savedInstanceState);
	        // Saves the tag rather than the index; onCreate restores it with setCurrentTabByTag.
	        savedInstanceState.putString("tab", mTabHost.getCurrentTabTag());
	    }

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent returnedIntent) {
		switch (requestCode) {
		case 2345:
			// For request 2345 with RESULT_OK, a short toast is shown only when the returned
			// action equals the text "null"; a null action would throw here.
			if (resultCode == RESULT_OK && returnedIntent.getAction().equals("null")) {
				ApplicationUtils.showToastShort(HistoryAndFavoriteActivity.this, "未登录,不能同步");
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, returnedIntent);
	}

	/**
	 * Uses TabHost only for its tab strip. Each tab's content is an empty placeholder, and the
	 * pages come from fragments created by class name.
	 */
	public class TabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener {
		private final Context  mContext;
		private final TabHost  mTabHost;
		private final ViewPager mViewPager;
		private final ArrayList<TabInfo> mTabs=new ArrayList<TabInfo>();
		private final class TabInfo{
			private final Class<?>  clss;
			private final Bundle    args;

			/**
			 * The tag is accepted but not stored; tabs are located by their list position.
			 */
			TabInfo(String _tag, Class<?> _class, Bundle _args){
				clss=_class;
				args=_args;
			}
		}
		
		/**
		 * Supplies zero-size empty views, because the ViewPager rather than the TabHost displays
		 * the real content.
		 */
		private class DummyTabFactory implements TabHost.TabContentFactory{
			private final Context mContext;

			public DummyTabFactory(Context context){
				mContext=context;
			}
			
			@Override
			public View createTabContent(String tag) {
				View v= new View(mContext);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		}

		public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager){
			super(activity.getSupportFragmentManager());
			mContext=activity;
			mTabHost=tabHost;
			mViewPager=pager;
			// Registers itself for tab changes and as the pager's adapter, so the pager and the
			// tab strip share the same index space.
			mTabHost.setOnTabChangedListener(this);
			mViewPager.setAdapter(this);
		}
		public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
			// TabHost requires content for each spec, so every tab gets a placeholder.
			tabSpec.setContent(new DummyTabFactory(mContext));
			String tag=tabSpec.getTag();
			TabInfo info=new TabInfo(tag, clss, args);
			// The entry is added before mTabHost.addTab so getCount and getItem already include it
			// if the host changes tabs during the add.
			mTabs.add(info);
			mTabHost.addTab(tabSpec);
			// Tells the pager that the page count has grown.
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return mTabs.size();
		}

		@Override
		public Fragment getItem(int paramInt) {
			TabInfo info=mTabs.get(paramInt);
			// Builds a new fragment from the stored class name and arguments; in this file the
			// arguments are always null.
			return Fragment.instantiate(mContext, info.clss.getName(), info.args);
		}

		@Override
		public void onTabChanged(String tabString) {
			 int    position=mTabHost.getCurrentTab();
			 // Keeps the pager on the same index as the selected tab.
			 mViewPager.setCurrentItem(position);
			 // Compared by tag: BOOKMARK shows the bookmark bar and HISTORY shows the history bar,
			 // and any other tag leaves both bars unchanged.
			 if(tabString.equals(tabLeft)){
				 bookmark_manage_bar.setVisibility(View.VISIBLE);
				 history_manage_bar.setVisibility(View.GONE);
			 }else if(tabString.equals(tabRight)){
				 bookmark_manage_bar.setVisibility(View.GONE);
				 history_manage_bar.setVisibility(View.VISIBLE);
			 }
		}
		
	}

	@Override
	public boolean onOpenInNewWindow(String... paramVarArgs) {

		return false;
	}

	@Override
	public boolean onBookmarkSelected(Cursor cursor, boolean addInSelectModeOnly) {
		return false;
	}

	@Override
	public void bookmarkManageButtonClick(int paramInt) {
		bookmarkSwitch.setDisplayedChild(paramInt);
	}

	@Override
	public void syncButtonStatusChange(boolean paramBoolean) {
		// true starts the sync display and false ends it by hiding the bar and setting the
		// progress to 100.
		if (paramBoolean) {
			bookmarkSync.setText("同步中");
			bookmarkSync.setTextSize(16);
			bookmarkSync.setEnabled(false);
			syncprogressBar.setVisibility(View.VISIBLE);
			syncprogressBar.setProgress(0);
			// Advances progress on a worker thread. Each step, at roughly 50 ms, sends current+1
			// and then re-reads the bar, so a value may repeat if the handler has not yet applied
			// it. Starting from 0, it takes at least about 95 steps, or 4.75 seconds, to reach 95.
			// The loop also stops once the bar is hidden, which the false branch does.
			new Thread(new Runnable() {

				@Override
				public void run() {
					int sadasd=syncprogressBar.getProgress();
					while (sadasd<95&&syncprogressBar.getVisibility()==View.VISIBLE) {
						sadasd++;
						Message msg=progressBarHandler.obtainMessage();
						msg.arg1=sadasd;
						progressBarHandler.sendMessage(msg);
						sadasd=syncprogressBar.getProgress();
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		} else {
			bookmarkSync.setText("同步");
			bookmarkSync.setTextSize(18);
			bookmarkSync.setEnabled(true);
			syncprogressBar.setVisibility(View.GONE);
			syncprogressBar.setProgress(100);
		}
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only abs_back is handled; it closes the screen.
		case R.id.abs_back:
			finish();
			break;
		default:
			break;
		}
	}

	

}
