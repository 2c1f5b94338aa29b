// Stand-in for the galdetix ads SDK (com.galdetix.ads.bean.AdRequestParams), not on Maven Central.
package com.galdetix.ads.bean;

public class AdRequestParams {
    private String adSenseId;

    public void setAdSenseId(String id) {
        this.adSenseId = id;
    }

    public String getAdSenseId() {
        return adSenseId;
    }
}
