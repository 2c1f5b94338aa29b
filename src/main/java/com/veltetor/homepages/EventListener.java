/*
 * Handles taps, long presses and touches on home page navigation-site tiles. onClick reads the
 * NavSite stored in the tapped view's tag and marks a pending script site as seen through
 * handleScriptSite and the ISiteView callback. It then reports a click event and offers the site's
 * jump to JumpRouter. Only when the router declines does it fall back to the URL tag, opening that
 * URL through the registered home control service and sending analytics. A long press broadcasts a
 * local request to edit quick links, and onTouch records the latest raw touch coordinates.
 */
package com.veltetor.homepages;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.veltetor.IHomeControlService;
import com.veltetor.R;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.homepages.model.NavSite;
import com.veltetor.jump.JumpRouter;
import com.veltetor.services.ServiceRegistry;
import com.veltetor.webframe.BrowserSettings;
import com.veltetor.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

public class EventListener implements View.OnClickListener,View.OnTouchListener, View.OnLongClickListener {

    private ISiteView siteView;

    public EventListener(ISiteView siteView) {
        this.siteView = siteView;
    }

    /**
     * Holds the latest raw screen coordinates, which start at 1.0 and are overwritten by onTouch
     * on each touch event.
     */
    private class TouchPoint {
        public float rawX = 1.0F;
        public float rawY = 1.0F;
    }

    private final TouchPoint touchPoint = new TouchPoint();

    /**
     * Implemented by the host so that the script indicator of a tapped site can be hidden at its
     * position.
     */
    public interface ISiteView {
        void hideScriptView(int position, NavSite nav);
    }

    /**
     * Acts only when the site's script is not yet shown (isScriptShow other than 1) and scriptType
     * is 1, 2 or 3, so for example scriptType 0 or 4 returns at once; the site is saved first, and
     * the hide callback needs both an Integer position tag and a non-null siteView.
     */
    private void handleScriptSite(View v, NavSite navSite) {
        if (navSite == null || navSite.isScriptShow == 1 || navSite.scriptType <= 0 || navSite.scriptType >= 4) {
            return;
        }

        NavSitesPager.saveSite(navSite);

        Object position = v.getTag(R.id.website_nav_position);
        if (position instanceof Integer) {
            int p = (int) position;
            if (siteView != null) {
                siteView.hideScriptView(p, navSite);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Any other tag, or no tag at all, makes the click a no-op.
        Object site = v.getTag(R.id.website_nav_data);
        if (!(site instanceof NavSite)) {
            return;
        }
        NavSite navSite = (NavSite) site;
        handleScriptSite(v, navSite);

        // Without a jumpBean, the link and request type fall back to empty strings, so the event
        // is still sent.
        CommonTJUtils.sendPropEvent(PropEvent
                .ofEventId("click")
                .type("hotsite")
                .presentLink(navSite.jumpBean == null ? "" : navSite.jumpBean.url)
                .requestType(navSite.jumpBean == null ? "" : "" + navSite.jumpBean.type));
        // When the router handles the jump, the URL fallback below is skipped; trackEvent runs
        // only if a jumpBean existed.
        if (JumpRouter.handleJump(navSite.jumpBean, null, PropEvent.ofEventId("click").type("login").pageName("home").position("topsite"))) {
            if (navSite.jumpBean != null) {
                TJUtils.trackEvent();
            }
            return;
        }

        Object tag = v.getTag(R.id.RecommendSitesView);
        // A missing tag counts as 0, and a present tag must be an Integer because it is cast
        // directly; only the value 1 logs app_pages_click.
        int SiteType = tag != null ? (int) tag : 0;
        if (SiteType == 1) {
            TJUtils.logEvent("app_pages_click");
        }

        String m_id = "";
        // m_id stays empty when no id tag is set, and that empty value selects the user-defined
        // analytics branch below.
        if (v.getTag(R.id.website_nav_id) != null) {
            m_id = (String) v.getTag(R.id.website_nav_id);
        }

        Object o = v.getTag(R.id.website_nav_url);
        if (o != null) {
            String url = o.toString();
            // Only valid URLs are opened, but the analytics after this block still fire for a
            // present but invalid URL.
            if (URLUtil.isValidUrl(url)) {
                // indexOf > 0 needs the path to appear after the first character; the tip is shown
                // only while image loading is off.
                if (!BrowserSettings.getInstance().isLoadImagesEnabled() && url.indexOf("shouyou.games.example/m/online/games/") > 0) {
                    CustomToast.makeText((CharSequence) ResourceUtils.getString(CompatBrowser.getApplication(), R.string.tips_close_no_img), Toast.LENGTH_LONG).show();
                }

                IHomeControlService sv = ServiceRegistry.getInstance().getService("BrowserActivity_Homepage", IHomeControlService.class);
                if (sv != null) {
                    // Html.fromHtml turns HTML entities in the stored URL, such as &amp;, back
                    // into plain characters before the page is shown.
                    sv.showWeb(Html.fromHtml(url).toString(), 11);
                }
            }
            //用户自定义only
            if (TextUtils.isEmpty(m_id)) {
                MobclickAgent.onEvent(CompatBrowser.getApplication(), "recommendpic_user");
                TJUtils.trackEvent();
            } else {
                MobclickAgent.onEvent(CompatBrowser.getApplication(), "recommendpic");
                TJUtils.trackEvent();
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A local broadcast reaches only receivers in this process; the "edit" extra tells them
        // which action to take.
        Intent intent = new Intent("com.veltetor.ACTION_ADD_A_QUICK_LINK");
        intent.putExtra("action", "edit");
        LocalBroadcastManager.getInstance(CompatBrowser.getApplication()).sendBroadcast(intent);
        TJUtils.logEvent("recommendpic_longpress");
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        touchPoint.rawX = event.getRawX();
        touchPoint.rawY = event.getRawY();
        // Returning false leaves the event unconsumed, so click and long-click detection still
        // run.
        return false;
    }
}
