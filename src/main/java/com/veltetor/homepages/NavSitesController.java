/*
 * Binds a NavSitesLayout to a site list and night mode, and creates the event listener the layout
 * reports to.
 */
package com.veltetor.homepages;

import com.veltetor.INightInterface;
import com.veltetor.homepages.model.NavSite;
import com.veltetor.homepages.view.NavSitesLayout;

import java.util.List;

public class NavSitesController implements INightInterface
{
    private NavSitesLayout mLayout;

    private boolean mNightMode;
    private EventListener mEventListener;
    private boolean mLoaded = false;

    public NavSitesController(NavSitesLayout layout, boolean nightMode)
    {
        mLayout = layout;

        // mLayout must be assigned first, because setNightMode forwards the flag to the layout.
        setNightMode(nightMode);

        mEventListener = new EventListener(mLayout);
        mLayout.setEventListener(mEventListener);
    }

    public EventListener getEventListener()
    {
        return mEventListener;
    }

    @Override
    public void setNightMode(Boolean nightMode)
    {
        this.mNightMode = nightMode;
        mLayout.setNightMode(nightMode);
    }

    public void release() {}

    public void updateSites(List<NavSite> sites, boolean isImmediately, int errorCode)
    {
        if(sites == null || sites.isEmpty())
        {
            return ;
        }
        if (isImmediately)
        {
            if (!mLoaded)
            {
                mLayout.refreshSites(sites, mNightMode);
                mLoaded = true;
            }
        }
        else
        {
            mLayout.bindSites(sites, mNightMode);
        }
    }
}
