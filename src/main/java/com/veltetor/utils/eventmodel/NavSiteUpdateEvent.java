/*
 * Event object carrying the full updated navigation site list in a public field set at
 * construction.
 */
package com.veltetor.utils.eventmodel;

import com.veltetor.homepages.model.NavSite;

import java.util.List;

/**
 * 导航网址更新事件，携带更新后的全部网址
 */
public class NavSiteUpdateEvent {

    public List<NavSite> envelop;

    public NavSiteUpdateEvent(List<NavSite> envelop) {
        this.envelop = envelop;
    }
}
