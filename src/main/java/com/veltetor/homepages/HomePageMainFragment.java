package com.veltetor.homepages;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.squareup.otto.Subscribe;
import com.veltetor.Browser;
import com.veltetor.R;
import com.veltetor.base.bus.BusProvider;
import com.veltetor.base.BaseFragment;
import com.veltetor.base.widget.pageindicator.CirclePageIndicator;
import com.veltetor.homepages.hotwordnotify.HotWordsRepository;
import com.veltetor.homepages.hotwords.db.HotWordsEntity;
import com.veltetor.homepages.view.NavHeaderRefreshLayout;
import com.veltetor.homepages.weather.HomePageWeatherView;
import com.veltetor.utils.eventmodel.MarkerEvent;
import com.veltetor.view.NavigationBarHome;

/**
 * The home page: the weather area over the navigation-site pages. Holds the paging figures that
 * NavSitesPager keeps up to date (sites per page and the most pages, from the row count) and the
 * views HomePageMainFragment_ViewBinding binds. The navigation sites (NavSitesFragment) are shown
 * in its site container.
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

    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home_page_main, container, false);
        unbinder = ButterKnife.bind(this, root);
        mUrlContainer.setLocation(NavigationBarHome.LOCATION_HOME);
        return root;
    }

    /** The sites fragment made at start-up goes into the site container (a fresh one once it is used). */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentById(R.id.nav_site_container) == null) {
            NavSitesFragment sites = NavSitesFragment.instance;
            if (sites == null || sites.isAdded()) {
                sites = NavSitesFragment.createInstance();
            }
            getChildFragmentManager().beginTransaction().add(R.id.nav_site_container, sites).commit();
        }
        BusProvider.getInstance().register(this);
        showHotWord();
    }

    /** HotWordsSyncer stored new hot words (it posts from a worker thread). */
    @Subscribe
    public void onHotWordsSynced(MarkerEvent event) {
        Browser.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                showHotWord();
            }
        });
    }

    /** The address box shows the first hot word not shown yet, which is then marked shown. */
    private void showHotWord() {
        if (mUrlContainer == null) {
            return;
        }
        HotWordsEntity word = HotWordsRepository.getFirstHotWord(HotWordsRepository.TYPE_SEARCH);
        mUrlContainer.updateTextHint(word);
        if (word != null) {
            HotWordsRepository.insertHotWord(word);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getInstance().unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
