/*
 * Builds the home page from a layout whose views ButterKnife binds. It first shows the last saved
 * picture of the site grid and then adds the navigation-site fragment to the site container. When
 * HomeScreenShotManager reports a completed load, it takes a new picture of the container and
 * hides the old one. While the view exists, it also listens on the bus for hot-word updates and on
 * a local broadcast for site edit actions. Everything registered in onViewCreated is removed in
 * onDestroyView.
 */
package com.veltetor.homepages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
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
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.base.widget.pageindicator.CirclePageIndicator;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.homepages.hotwordnotify.HotWordsRepository;
import com.veltetor.homepages.hotwords.db.HotWordsEntity;
import com.veltetor.homepages.view.GovernmentSitesLayout;
import com.veltetor.homepages.view.NavHeaderRefreshLayout;
import com.veltetor.homepages.view.NavSiteEditView;
import com.veltetor.homepages.weather.HomePageWeatherView;
import com.veltetor.setting.AdvancedSettingsActivity;
import com.veltetor.utils.eventmodel.MarkerEvent;
import com.veltetor.view.NavigationBarHome;

import java.util.ArrayList;

/**
 * The home page: the weather area over the navigation-site pages. Holds the paging figures that
 * NavSitesPager keeps up to date (sites per page and the most pages, from the row count) and the
 * views HomePageMainFragment_ViewBinding binds. The navigation sites (NavSitesFragment) are shown
 * in its site container.
 */
public class HomePageMainFragment extends BaseFragment implements HomeScreenShotManager.OnHomeDataUpdateListener {

    /** Pages the home screenshot waits for before it is taken. */
    public static final int PAGE_COUNT = 1;

    /** 6 sites per row; NavSitesPager.updateLayoutConfig sets both from the row count. */
    public static int sSitesPerPage = NavSitesPager.DEFAULT_ROW_COUNT * 6;
    /**
     * The site limit of 84 is divided by the sites per page with integer division. For example, 3
     * rows give 84 / 18 = 4 pages.
     */
    public static int sMaxPageCount = 84 / (NavSitesPager.DEFAULT_ROW_COUNT * 6);

    /**
     * These package-private fields are set by ButterKnife.bind in onCreateView and cleared by
     * unbind, so they are usable only between those two calls.
     */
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
    /**
     * Inflated from its stub the first time the government-sites setting is found on, and null
     * until then.
     */
    private GovernmentSitesLayout mSpecialSitesLayout;

    /** Told (message 6) when the new screenshot is saved. */
    private final Handler mScreenShotHandler = new Handler(Looper.getMainLooper());

    /**
     * Created on the first edit or add action and added over the fragment's root view, then
     * reused.
     */
    private NavSiteEditView mEditView;

    /** Sent by a long press on a site ("edit"), the "+" entry ("add") and the edit page's save ("update"). */
    private final BroadcastReceiver mQuickLinkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null or unknown action takes the same path as "add": the edit view opens with edit
            // mode off.
            onQuickLinkAction(intent.getStringExtra("action"));
        }
    };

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
        // The saved picture stands in for the grid until the real sites are laid out;
        // onCompeleteLoad hides it.
        Bitmap screenshot = HomeScreenShotManager.loadScreenshot(view.getContext(), isNightMode);
        if (screenshot != null) {
            mScreenShotView.setImageBitmap(screenshot);
            mScreenShotView.setScaleType(ImageView.ScaleType.FIT_START);
            mScreenShotView.setVisibility(View.VISIBLE);
            // Posted because mNavSiteLayout has no position before layout; its top then moves the
            // picture down to where the grid starts. The null check skips a view destroyed before
            // the post runs.
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (mScreenShotView != null) {
                        mScreenShotView.setTranslationY(mNavSiteLayout.getTop());
                    }
                }
            });
        }
        HomeScreenShotManager.getInstance().addListener(this);
        // After recreation the child manager already holds the restored sites fragment, so a new
        // one is added only when the container is empty.
        if (getChildFragmentManager().findFragmentById(R.id.nav_site_container) == null) {
            NavSitesFragment sites = NavSitesFragment.instance;
            // The start-up instance is used only if it is not already added anywhere, since one
            // fragment cannot be added twice.
            if (sites == null || sites.isAdded()) {
                sites = NavSitesFragment.createInstance();
            }
            getChildFragmentManager().beginTransaction().add(R.id.nav_site_container, sites).commit();
        }
        // Paired with the unregister in onDestroyView.
        BusProvider.getInstance().register(this);
        // Shows a hot word at once instead of waiting for the next sync event.
        showHotWord();
        LocalBroadcastManager.getInstance(view.getContext()).registerReceiver(mQuickLinkReceiver,
                new IntentFilter("com.veltetor.ACTION_ADD_A_QUICK_LINK"));
    }

    /**
     * The edit page opens over the home page with the sites shown (deleting them in edit mode);
     * once it saved, the grid shows the stored sites again.
     */
    void onQuickLinkAction(String action) {
        // Actions are ignored until the sites fragment is attached and the view exists.
        NavSitesFragment sites = (NavSitesFragment) getChildFragmentManager().findFragmentById(R.id.nav_site_container);
        if (sites == null || getView() == null) {
            return;
        }
        // "update" only reloads stored sites without immediate display, which
        // HomeScreenShotManager receives as a load step rather than a pending one.
        if ("update".equals(action)) {
            sites.reloadSites(false);
            return;
        }
        // The root view is cast to ViewGroup to host the edit view, which is added once and reused
        // for later actions.
        if (mEditView == null) {
            mEditView = new NavSiteEditView(getView().getContext());
            ((ViewGroup) getView()).addView(mEditView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The edit view gets a copy, so its deletions do not touch the fragment's list; edit mode
        // is on only for "edit".
        mEditView.show(new ArrayList<>(sites.getSites()), "edit".equals(action));
    }

    /** HotWordsSyncer stored new hot words (it posts from a worker thread). */
    @Subscribe
    public void onHotWordsSynced(MarkerEvent event) {
        // The bus delivers on the posting thread, so the address-bar update is moved to the main
        // thread.
        Browser.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                showHotWord();
            }
        });
    }

    /** The address box shows the first hot word not shown yet, which is then marked shown. */
    private void showHotWord() {
        // A posted update can run after onDestroyView has unbound the views; in that case nothing
        // is shown.
        if (mUrlContainer == null) {
            return;
        }
        HotWordsEntity word = HotWordsRepository.getFirstHotWord(HotWordsRepository.TYPE_SEARCH);
        mUrlContainer.updateTextHint(word);
        if (word != null) {
            HotWordsRepository.insertHotWord(word);
        }
    }

    /**
     * The sites are shown: once laid out, they take the place of the last start's picture and a new
     * picture of them is taken for the next start.
     */
    @Override
    public void onCompeleteLoad() {
        // Kept in a local so the posted runnable still has the container even if unbind clears the
        // field first.
        final View sites = mNavSiteContainer;
        if (sites != null) {
            sites.post(new Runnable() {
                @Override
                public void run() {
                    // When screenshots are disabled none is taken, but the old picture is still
                    // hidden so the live sites show.
                    if (HomeScreenShotManager.getInstance().isEnabled()) {
                        HomeScreenShotManager.getInstance().captureScreenshot(sites, isNightMode, mScreenShotHandler);
                    }
                    if (mScreenShotView != null) {
                        mScreenShotView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, so a change made in the settings screen shows on return.
        updateSpecialSites();
    }

    /** The government sites under the navigation sites, shown while the Advanced switch is on. */
    private void updateSpecialSites() {
        boolean show = PreferenceUtils.getBoolean(CompatBrowser.getApplication(), AdvancedSettingsActivity.GOV_SITES_DISPLAY_PREF, false);
        // A ViewStub inflates only once, so the layout is inflated the first time the setting is
        // on and afterwards only shown or hidden.
        if (mSpecialSitesLayout == null && show) {
            mSpecialSitesLayout = (GovernmentSitesLayout) mHomeSpecialSitesLayoutStub.inflate();
        }
        if (mSpecialSitesLayout != null) {
            mSpecialSitesLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            mSpecialSitesLayout.setNightMode(isNightMode);
        }
    }

    @Override
    public void onDestroyView() {
        // The inflated layout belongs to the view tree being destroyed; the next view inflates its
        // own stub.
        mSpecialSitesLayout = null;
        HomeScreenShotManager.getInstance().removeListener(this);
        // Drops pending screenshot messages so none are handled after the view is gone.
        mScreenShotHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
        BusProvider.getInstance().unregister(this);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mQuickLinkReceiver);
        // The edit view belonged to the destroyed root, so a new one is made next time.
        mEditView = null;
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
