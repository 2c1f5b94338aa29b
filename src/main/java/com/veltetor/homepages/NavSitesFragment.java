/*
 * Shows the stored sites first, then starts NavSitesCacheLoader with a handler that delivers its
 * result on the main thread. reloadSites and onSitesLoaded both build the display list through
 * NavSitesPager, show its first page through NavSitesController and report a step to
 * HomeScreenShotManager, which drives the home page screenshot. The display list is kept in mSites
 * for the edit page and posted on the bus when the server list changed.
 */
package com.veltetor.homepages;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltetor.R;
import com.veltetor.base.BaseFragment;
import com.veltetor.base.bus.BusProvider;
import com.veltetor.homepages.model.NavSite;
import com.veltetor.homepages.model.NavSitesEnvelop;
import com.veltetor.homepages.view.NavSitesLayout;
import com.veltetor.utils.eventmodel.NavSiteUpdateEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The home page's navigation grid. Shows the stored sites (the bundled defaults before the first
 * server list), then asks the server for the current list through NavSitesCacheLoader and shows
 * it when it changed.
 */
public class NavSitesFragment extends BaseFragment {

    /** Created at start-up by AppInitializer. */
    public static volatile NavSitesFragment instance;

    /**
     * The only message code NavSitesHandler acts on; other codes are ignored.
     */
    static final int MSG_SITES_LOADED = 7;

    private NavSitesLayout mSitesLayout;
    private NavSitesController mController;
    private NavSitesCacheLoader mLoader;
    private List<NavSite> mSites = new ArrayList<>();

    /**
     * Refreshes the paging figures before the fragment exists, so sSitesPerPage and sMaxPageCount
     * are current for its first layout.
     */
    public static NavSitesFragment createInstance() {
        NavSitesPager.updateLayoutConfig();
        return new NavSitesFragment();
    }

    /**
     * Receives the loader's result (what = 7, obj the envelope or null) on the main thread.
     */
    public static class NavSitesHandler extends Handler {
        /**
         * A weak reference, so a pending result does not keep a destroyed fragment alive; once it
         * is collected, the message is dropped.
         */
        private final WeakReference<NavSitesFragment> fragmentRef;

        public NavSitesHandler(NavSitesFragment fragment) {
            super(Looper.getMainLooper());
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            NavSitesFragment fragment = fragmentRef.get();
            if (fragment == null || msg.what != MSG_SITES_LOADED) {
                return;
            }
            // A null obj fails instanceof and is dropped here.
            if (msg.obj instanceof NavSitesEnvelop) {
                fragment.onSitesLoaded((NavSitesEnvelop) msg.obj);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mSitesLayout = new NavSitesLayout(inflater.getContext());
        mSitesLayout.setTag(R.id.RecommendSitesView, LegacyQuickLinksFragment.DEFAULT_TYPE);
        mController = new NavSitesController(mSitesLayout, isNightMode);
        return mSitesLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Refreshed again before the first display, so the page slicing uses the current figures.
        NavSitesPager.updateLayoutConfig();
        // The stored sites fill the grid at once, before any server answer.
        reloadSites(true);
        // The request starts after the stored sites are shown, and its answer arrives later
        // through NavSitesHandler.
        mLoader = new NavSitesCacheLoader(new NavSitesHandler(this));
        mLoader.requestData();
    }

    /** The grid shows the stored sites (at start and after the edit page saved). */
    void reloadSites(boolean immediately) {
        // Stored site beans are converted and turned into the display list, but only page 0 is
        // handed to the controller.
        mSites = NavSitesPager.getDisplaySites(NavSitesPager.fromSiteBeans(NavSiteUpdateManager.getNavSites()));
        mController.updateSites(NavSitesPager.getPageSites(0, mSites), immediately, 0);
        // An immediate show is reported as a pending step and a later reload as a load step, both
        // against PAGE_COUNT.
        if (immediately) {
            HomeScreenShotManager.getInstance().onPendingStep(HomePageMainFragment.PAGE_COUNT);
        } else {
            HomeScreenShotManager.getInstance().onLoadStep(HomePageMainFragment.PAGE_COUNT);
        }
    }

    /**
     * A changed list (shouldRefresh) replaces the grid and is posted to the page fragments; an
     * unchanged one is left as shown.
     */
    void onSitesLoaded(NavSitesEnvelop envelop) {
        // A null or unchanged envelope leaves the grid and mSites as they are.
        if (envelop == null || !envelop.shouldRefresh) {
            return;
        }
        // Refreshed first, so the display list and page 0 follow the current paging figures.
        NavSitesPager.updateLayoutConfig();
        mSites = NavSitesPager.getDisplaySites(envelop);
        // mController is null before onCreateView; the new list is still kept and posted.
        if (mController != null) {
            mController.updateSites(NavSitesPager.getPageSites(0, mSites), false, 0);
            HomeScreenShotManager.getInstance().onLoadStep(HomePageMainFragment.PAGE_COUNT);
        }
        BusProvider.getInstance().post(new NavSiteUpdateEvent(mSites));
    }

    /**
     * All sites now shown, the closing "add more" entry included.
     */
    public List<NavSite> getSites() {
        // Returns the live list, not a copy; HomePageMainFragment copies it before passing it on.
        return mSites;
    }

    @Override
    public void setNightMode(Boolean isNightMode) {
        super.setNightMode(isNightMode);
        // Before onCreateView only the base class is told; the controller gets isNightMode when it
        // is constructed.
        if (mController != null) {
            mController.setNightMode(isNightMode);
        }
    }
}
