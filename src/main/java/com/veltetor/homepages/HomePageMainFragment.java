package com.veltetor.homepages;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veltetor.base.BaseFragment;
import com.veltetor.base.widget.pageindicator.CirclePageIndicator;
import com.veltetor.homepages.view.NavHeaderRefreshLayout;
import com.veltetor.homepages.weather.HomePageWeatherView;
import com.veltetor.view.NavigationBarHome;

/**
 * The home page: the weather area over the navigation-site pages. Holds the paging figures that
 * NavSitesPager keeps up to date (sites per page and the most pages, from the row count) and the
 * views HomePageMainFragment_ViewBinding binds.
 */
public class HomePageMainFragment extends BaseFragment {

    /** Pages the home screenshot waits for before it is taken. */
    public static final int PAGE_COUNT = 1;

    /** 6 sites per row; NavSitesPager.updateLayoutConfig sets both from the row count. */
    public static int sSitesPerPage = NavSitesPager.DEFAULT_ROW_COUNT * 6;
    public static int sMaxPageCount = 84 / (NavSitesPager.DEFAULT_ROW_COUNT * 6);

    CirclePageIndicator mIndicator;
    HomePageWeatherView mWeatherView;
    ViewStub mHomeSpecialSitesLayoutStub;
    ImageView mScreenShotView;
    NavHeaderRefreshLayout mNavHeaderRefreshLayout;
    LinearLayout mNavSiteLayout;
    ViewStub mHomePageStub;
    FrameLayout mNavSiteContainer;
    RelativeLayout mSiteDividerView;
    View mMovingBg;
    NavigationBarHome mUrlContainer;
    ViewStub mFWeaStub;
}
