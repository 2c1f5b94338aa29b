/*
 * Binds twelve views from HomePageMainFragment's inflated layout to the fragment's fields by id,
 * and clears them again in unbind. The constructor needs a source view that contains every listed
 * id. unbind may be called only once per binding.
 */
package com.veltetor.homepages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.R;
import com.veltetor.base.widget.pageindicator.CirclePageIndicator;
import com.veltetor.homepages.view.NavHeaderRefreshLayout;
import com.veltetor.homepages.weather.HomePageWeatherView;
import com.veltetor.view.NavigationBarHome;

public class HomePageMainFragment_ViewBinding implements Unbinder {
    /**
     * Kept so that unbind knows which fragment to clear; it is set to null by the first unbind.
     */
    private HomePageMainFragment target;

    @UiThread
    public HomePageMainFragment_ViewBinding(HomePageMainFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted field name appears in that error.
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.pager_indicator, "field 'mIndicator'", CirclePageIndicator.class);
        target.mWeatherView = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'mWeatherView'", HomePageWeatherView.class);
        // ViewStubs are bound as stubs; after inflation a stub leaves the hierarchy, but the field
        // still refers to the stub object.
        target.mHomeSpecialSitesLayoutStub = Utils.findRequiredViewAsType(source, R.id.site_layout_stub, "field 'mHomeSpecialSitesLayoutStub'", ViewStub.class);
        target.mScreenShotView = Utils.findRequiredViewAsType(source, R.id.navsite_screenshot, "field 'mScreenShotView'", ImageView.class);
        target.mNavHeaderRefreshLayout = Utils.findRequiredViewAsType(source, R.id.nav_refresh_layout, "field 'mNavHeaderRefreshLayout'", NavHeaderRefreshLayout.class);
        target.mNavSiteLayout = Utils.findRequiredViewAsType(source, R.id.nav_site_layout, "field 'mNavSiteLayout'", LinearLayout.class);
        target.mHomePageStub = Utils.findRequiredViewAsType(source, R.id.home_page_stub, "field 'mHomePageStub'", ViewStub.class);
        target.mNavSiteContainer = Utils.findRequiredViewAsType(source, R.id.nav_site_container, "field 'mNavSiteContainer'", FrameLayout.class);
        target.mSiteDividerView = Utils.findRequiredViewAsType(source, R.id.nav_site_divider, "field 'mSiteDividerView'", RelativeLayout.class);
        // Bound as a plain View, so no type check is made.
        target.mMovingBg = Utils.findRequiredView(source, R.id.view_moving_bg, "field 'mMovingBg'");
        target.mUrlContainer = Utils.findRequiredViewAsType(source, R.id.home_urlbar, "field 'mUrlContainer'", NavigationBarHome.class);
        target.mFWeaStub = Utils.findRequiredViewAsType(source, R.id.fweather_stub, "field 'mFWeaStub'", ViewStub.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomePageMainFragment target = this.target;
        // A second call finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to the destroyed view hierarchy while
        // the fragment instance itself lives on.
        target.mIndicator = null;
        target.mWeatherView = null;
        target.mHomeSpecialSitesLayoutStub = null;
        target.mScreenShotView = null;
        target.mNavHeaderRefreshLayout = null;
        target.mNavSiteLayout = null;
        target.mHomePageStub = null;
        target.mNavSiteContainer = null;
        target.mSiteDividerView = null;
        target.mMovingBg = null;
        target.mUrlContainer = null;
        target.mFWeaStub = null;
    }
}
