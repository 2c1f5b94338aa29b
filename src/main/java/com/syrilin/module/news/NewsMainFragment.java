/*
 * Hosts the news tab: a channel tab strip above a pager with one child fragment per channel, all
 * inside a NewsSlidingLayout that can slide the title area away. Views and children are built
 * lazily the first time the fragment is visible with an inflated root. onVisibilityChanged,
 * reached from setUserVisibleHint and onCreateView, triggers this. initViews loads the channels
 * from the channel database, wires the tab scroll container and builds the children. The channel
 * whose id was saved under "checkedtype" in the default preferences is opened first. Night mode is
 * pushed to every child, the strip, the divider lines and the home button whenever it is set and
 * on every visibility change.
 */
package com.syrilin.module.news;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syrilin.BaseFragment;
import com.syrilin.DaoHangActivity;
import com.syrilin.DaohangApplication;
import com.syrilin.R;
import com.syrilin.common.util.ScreenUtils;
import com.syrilin.module.home.websitenav.DaohangSlidingLayout;
import com.syrilin.module.news.child.NewsChildManager;
import com.syrilin.module.news.child.NewsMainFChild;
import com.syrilin.news.ChannelItem;
import com.syrilin.widget.CustomViewPagerInternal;
import com.syrilin.widget.GradientColorView;
import com.syrilin.widget.PagerSlidingGradientColorTab;
import com.syrilin.widget.TabSelectionListener;
import com.pelvivia.log.Statistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻tab
 * 
 */
public class NewsMainFragment extends BaseFragment implements TabSelectionListener {
    SharedPreferences prefs;
    private View rootView = null;
    private CustomViewPagerInternal viewPager;
	PagerSlidingGradientColorTab tabStrip;
    ArrayList<ChannelItem> channels = new ArrayList<ChannelItem>();
    int selectedTab = 0;
    ArrayList<NewsMainFChild> children = new ArrayList<NewsMainFChild>();
    List<GradientColorView> tabColorViews = new ArrayList<GradientColorView>();
    private Activity activity;
    public ImageView shadeLeft;
    public ImageView shadeRight;
    private RelativeLayout columnLayout;
    private ColumnHorizontalScrollView columnScrollView;

    private RelativeLayout newsTopLayout;
    private ImageView topContent;
    private ImageView topFinger;

    private LinearLayout navLayout;
    private ImageView homeButton;
    private View homeLine;
    private View nightCategoryLine;
    /**
     * Reset to false in onCreateView and set true in initViews, so each new view hierarchy is
     * initialized once, on its first visible moment.
     */
    private boolean viewReady = false;
    private int screenWidth = 0;
    private int currentPage = -1;
    NewsMainFChild currentChild;
    NewsSlidingLayout slidingLayout;
    public static NewsMainFragment newInstance() {
        NewsMainFragment f = new NewsMainFragment();
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Refreshes the activity reference and reapplies night mode now that the views can be
        // styled; nightMode is not declared here and comes from BaseFragment.
        activity = getActivity();
        setNightMode(nightMode);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        ((DaoHangActivity) activity).setOnBackListener(new BackPressListener(this));
    }

    /**
     * Order matters: syncColumnScroll needs the strip and shades found above, and
     * initChildFragments needs prefs, viewPager and the channels loaded just before it.
     */
    private void initViews(View view) {
        prefs = PreferenceManager.getDefaultSharedPreferences(DaohangApplication.getAppContext());
        screenWidth = ScreenUtils.getScreenWidth(DaohangApplication.getAppContext());
        columnScrollView = (ColumnHorizontalScrollView) view.findViewById(R.id.mColumnHorizontalScrollView);
        tabStrip = (PagerSlidingGradientColorTab) view.findViewById(R.id.mRadioGroup_content);
        columnLayout = (RelativeLayout) view.findViewById(R.id.rl_column);
        shadeLeft = (ImageView) view.findViewById(R.id.shade_left);
        shadeRight = (ImageView) view.findViewById(R.id.shade_right);
        topContent = (ImageView) view.findViewById(R.id.news_top_content);
        topFinger = (ImageView) view.findViewById(R.id.news_top_finger);
        newsTopLayout = (RelativeLayout) view.findViewById(R.id.news_top);
        homeLine = view.findViewById(R.id.news_home_line);
        homeButton = (ImageView) view.findViewById(R.id.news_home);
        homeButton.setOnClickListener(new HomeClickListener(this));
        viewPager = (CustomViewPagerInternal) view.findViewById(R.id.newsViewPager);
        viewReady = true;
        // The cast assumes the DAO hands back an ArrayList.
        channels = (ArrayList<ChannelItem>) ChannelDao.getInstance(DaohangApplication.getApplication().getSQLHelper()).getChannels();
    
        syncColumnScroll();
        initChildFragments();
        // The loading placeholder is hidden only after the pager and strip are populated.
        view.findViewById(R.id.news_main_loadingview).setVisibility(View.GONE);
    }

    /**
     * When visible with a root view, this binds the child manager to the activity, then builds the
     * views the first time or notifies the current child on later times. Night mode is reapplied
     * on every call, visible or not.
     */
    private void onVisibilityChanged(boolean visible) {
        if (visible) {
            if (rootView != null) {
                NewsChildManager.getInstance().bindActivity(activity);
                if (!viewReady) {
                    initViews(rootView);
                } else {
                    currentFragment.onVisible();
                }
            }
        }
        setNightMode(nightMode);
    }

    private NewsScrollListener scrollListener = new FragmentScrollListener(this);

    Handler handler = new MainFragmentHandler(this);

    /**
     * When the sliding layout reports state 0 (scrolled by exactly the title height), this
     * animates it back toward offset 0 and returns true. Otherwise it changes nothing and returns
     * false.
     */
    public boolean closeSlidingIfOpen() {
        if (slidingLayout != null && slidingLayout.getLayoutState() == 0) {
            slidingLayout.collapse();
            return true;
        }
        return false;
    }

    NewsMainFChild currentFragment = null;

    /**
     * Makes position the current channel. It saves that channel's id under "checkedtype" and
     * points currentFragment at its child with the current night flag. Then it moves the pager and
     * strip and tells the sliding layout which child to ask about refresh state. position must be
     * a valid index into both channels and children.
     */
    private void selectTab(int position) {
        selectedTab = position;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tab = tabStrip.getChildAt(selectedTab);
            int left = tab.getLeft() + tab.getMeasuredWidth() / 2 - screenWidth / 2;
        }
        prefs.edit().putInt("checkedtype", channels.get(position).getId()).commit();
        currentPage = viewPager.getCurrentItem();
        currentFragment = children.get(position);
        currentFragment.setNightFlag(nightMode);
        // If the pager shows another page, a negative current item maps to page 0 and any other
        // value jumps to position. For example, pager on 2 and position 4 selects page 4.
        if(currentPage != position){
        	if(currentPage < 0)
        		currentPage = 0; 
        	else
        		currentPage = position;
        }
        viewPager.selectPage(currentPage,false);
        tabStrip.setSelectedItem(currentPage);
        slidingLayout.setMainFragment(currentFragment);
    }

    /**
     * Gives the scroll container the activity, screen width, the strip as content and both shades;
     * it is skipped while no activity is attached.
     */
    private void syncColumnScroll() {
        int count = channels.size();
        if(activity != null){
        	columnScrollView.setup(activity,screenWidth, tabStrip, shadeLeft, shadeRight,navLayout,columnLayout);
        }
    }
    
    /**
     * Rebuilds children from scratch so their indices match channels one to one. Each child gets
     * the channel name and id as arguments. A fragment already registered under the channel id as
     * tag is reused instead of creating a new one.
     */
    private void initChildFragments() {
        children.clear();
        int size = channels.size();
        // Without a saved id, position stays 0, so the first channel opens.
        boolean loadFlag = prefs.contains("checkedtype");

        int position = 0;
        for (int i = 0; i < size; i++) {
            Bundle args = new Bundle();
            args.putString("text", channels.get(i).getName());
            args.putInt("id", channels.get(i).getId());
            if (activity != null) {
                currentChild = (NewsMainFChild) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("" + channels.get(i).getId());
            if (currentChild == null)
                currentChild = new NewsMainFChild(activity);
            currentChild.setNightFlag(nightMode);
            currentChild.setArguments(args);
            children.add(currentChild);

                // Matches the saved id against each channel. For example, a saved id 7 with
                // channel ids 3, 7, 9 gives position 1.
                if (loadFlag && channels.get(i).getId() == prefs.getInt("checkedtype", 0)) {
                    position = i;
                }
            }
        }
        // Only the starting channel's child is flagged for a pending load.
        children.get(position).setPendingLoad(true);
        // Keeps up to five pages on each side of the current one alive instead of destroying them.
        viewPager.setOffscreenPageLimit(5);

        NewsChannelAdapter adapter;
        adapter = new NewsChannelAdapter(getFragmentManager(),channels, children);
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager, nightMode);
        tabStrip.setOnTabItemSelectedListener(this);
        tabStrip.setTabItemList(channels);        
        tabStrip.setOnPageChangeListener(new PageChangeListener(this));
        // The sliding layout needs the inner pager to switch its sliding mode as the title area
        // moves.
        slidingLayout.setInnerViewPager(viewPager);
        // Runs last because selectTab uses the strip, the pager and the sliding layout wired
        // above.
        selectTab(position);
       if(getActivity()!= null)
       {
    	   // The event name carries the 1-based tab index, so position 0 logs "biaoq1".
    	   Statistics.onEvent(getActivity(), "biaoq" + String.valueOf(position + 1));
       }      
    }

    @Override
    public void onTabSelected(int position) {
    	selectTab(position);
    	
    }

    /**
     * Shows the animated finger guide when the flag read through ScreenUtils is true, and starts
     * GuideTimeoutRunnable on a new background thread.
     */
    public void showGuide() {
        if (ScreenUtils.getBoolean(DaohangApplication.getAppContext(), null)) {
            newsTopLayout.setVisibility(View.VISIBLE);
            topFinger.setBackgroundResource(R.drawable.news_top_guide);
            // The cast relies on the background just set from news_top_guide being an
            // AnimationDrawable.
            AnimationDrawable fingerAnimation = (AnimationDrawable) topFinger.getBackground();
            fingerAnimation.start();
            Thread mThread = new Thread(new GuideTimeoutRunnable(this));
            mThread.start();
        }
    }

    /**
     * Hides every guide view and writes false to the same flag, so a later showGuide finds it
     * false unless it is set again. It returns early if the guide views were never found.
     */
    public void hideGuide() {
        if (newsTopLayout == null || topFinger == null || topContent == null)
            return;
        newsTopLayout.setVisibility(View.GONE);
        topFinger.setVisibility(View.GONE);
        topContent.setVisibility(View.GONE);

        ScreenUtils.putBoolean(DaohangApplication.getAppContext(), null, false);
    }

    @Override
    public void onPause() {
        // The guide is dismissed, and its flag cleared, every time the fragment pauses.
        hideGuide();
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news, null);
        // A freshly inflated hierarchy must go through initViews again on its next visible moment.
        viewReady = false;
        nightCategoryLine = rootView.findViewById(R.id.news_night_category_line);
        // Sliding is wired only when the layout root is a NewsSlidingLayout. It is linked to the
        // host's outer sliding container and outer pager, both looked up by id in the activity.
        if (rootView instanceof NewsSlidingLayout) {
            slidingLayout = (NewsSlidingLayout) rootView;
            slidingLayout.setView((DaohangSlidingLayout) getActivity().findViewById(R.id.scroll_content));
            slidingLayout.setOuterViewPager((CustomViewPagerInternal) (getActivity().findViewById(R.id.dhPager)));
            slidingLayout.setOnScrollListener(scrollListener);
        }
        // Covers a fragment that is already visible when its view is created, since an earlier
        // setUserVisibleHint ran while rootView was still null.
        if (getUserVisibleHint()) {
            onVisibilityChanged(getUserVisibleHint());
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onVisibilityChanged(isVisibleToUser);
    }

    @Override
    public void setNightMode(Boolean isNightMode) {
        nightMode = isNightMode;
        if (activity != null) {
            for (NewsMainFChild child : children) {
                if (child != null) {
                    child.setNightMode(isNightMode);
                }
            }
            if(tabStrip != null){
                // The strip uses news_bg at night and news_text_color by day, then passes the mode
                // on to the strip's own tab styling.
                tabStrip.setBackgroundColor(isNightMode ? activity.getResources().getColor(R.color.news_bg) : activity.getResources().getColor(R.color.news_text_color));tabStrip.setNightMode(isNightMode);
            }
            if (nightCategoryLine != null)
                nightCategoryLine.setVisibility(isNightMode ? View.VISIBLE : View.GONE);
            if (homeButton != null) {
                homeButton.setBackgroundColor(isNightMode ? activity.getResources().getColor(R.color.wbs_background_night) : activity.getResources()
                        .getColor(R.color.white));
                homeButton.setImageResource(isNightMode ? R.drawable.news_back_top_night_drawable : R.drawable.news_back_top_drawable);
            }
            if (homeLine != null)
                homeLine.setBackgroundColor(isNightMode ? activity.getResources().getColor(R.color.wbs_background_night) : activity.getResources()
                        .getColor(R.color.news_home_divider));
        }
    }
}
