/*
 * One page of the home page's swipeable navigation sites. newInstance packs a site list and a page
 * number into the fragment arguments, and onCreate unpacks them. onCreateView binds the
 * NavSitesLayout, registers the fragment on the Otto bus and creates the NavSitesController, and
 * onActivityCreated then pushes the initial sites to that controller. Later, a NavSiteUpdateEvent
 * makes the page take its own slice of the new data through NavSitesPager.getPageSites, and a
 * ToggleEvent switches night mode.
 */
package com.veltetor.homepages;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.veltetor.R;
import com.veltetor.base.BaseFragment;
import com.veltetor.base.bus.BusProvider;
import com.veltetor.base.util.CollectionUtils;
import com.veltetor.homepages.model.NavSite;
import com.veltetor.homepages.view.NavSitesLayout;
import com.veltetor.utils.eventmodel.NavSiteUpdateEvent;
import com.veltetor.utils.eventmodel.ToggleEvent;
import com.squareup.otto.Subscribe;

import java.util.List;

import org.parceler.Parcels;

/**
 * 主页滑动导航站的fragment
 */

public class LegacyQuickLinksFragment extends BaseFragment {


    public static final int DEFAULT_TYPE = 1;
    /**
     * Created in onCreateView and null before that, which is why setNightMode checks it.
     */
    private NavSitesController presenter;
    Unbinder unbinder;

    @BindView(R.id.recommend_layout)
    NavSitesLayout mRecommendSitesView;
    public List<NavSite> navSites;
    public int pageNo;//页号

    public LegacyQuickLinksFragment() {

    }

    /**
     * Only asks the layout to report that it was shown; the site list itself stays unchanged.
     */
    public void clearRecommendSites() {
        if (mRecommendSitesView == null) {
            return;
        }
        mRecommendSitesView.reportShow();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the presenter and the bound view exist; true is passed here
        // and false on bus updates.
        presenter.updateSites(navSites, true, pageNo);
        mRecommendSitesView.setItemBackground();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires arguments set by newInstance, since getArguments() would be null on a plain
        // constructor.
        navSites = Parcels.unwrap(getArguments().getParcelable("list"));
        pageNo = getArguments().getInt("pageNo");//页号
        setPageName(pageNo + "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_nav_sites, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Registered per view creation and unregistered only in onDestroy.
        BusProvider.getInstance().register(this);

        presenter = new NavSitesController(mRecommendSitesView, isNightMode);

        // The layout is tagged with DEFAULT_TYPE (1) under the RecommendSitesView key.
        mRecommendSitesView.setTag(R.id.RecommendSitesView, DEFAULT_TYPE);
        mRecommendSitesView.setPageMo(pageNo);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe
    public void onNightChangeEvent(ToggleEvent event) {
        if (event != null) {
            setNightMode(event.visible);
        }
    }


    @Subscribe
    public void onUpdateEvent(final NavSiteUpdateEvent event) {
        if (event == null) {
            return;
        }
        if (mRecommendSitesView != null) {
            // Posting defers the update to the view's UI-thread queue; pageNo selects this page's
            // slice of the event's data.
            mRecommendSitesView.post(new Runnable() {
                @Override
                public void run() {
                    List<NavSite> pageSites = NavSitesPager.getPageSites(pageNo, event.envelop);
                    presenter.updateSites(pageSites, false, pageNo);
                }
            });
        }
    }

    @Override
    public void setNightMode(Boolean isNightMode) {
        super.setNightMode(isNightMode);
        if (presenter != null)
            presenter.setNightMode(isNightMode);
    }

    public static LegacyQuickLinksFragment newInstance(List<NavSite> navSiteList, int pageNo) {

        LegacyQuickLinksFragment fragment = new LegacyQuickLinksFragment();
        Bundle args = new Bundle();
        // Parcels.wrap turns the NavSite list into a Parcelable so that it fits into the Bundle.
        Parcelable list = Parcels.wrap(navSiteList);
        args.putParcelable("list", list);
        args.putInt("pageNo", pageNo);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * A null or empty input is ignored, and so is a null navSites; otherwise the list is refilled
     * in place without refreshing the view.
     */
    public void setSites(List<NavSite> sites) {
        if(CollectionUtils.isEmpty(sites)){
            return ;
        }
        if (navSites != null) {
            navSites.clear();
            navSites.addAll(sites);
        }
    }
}
