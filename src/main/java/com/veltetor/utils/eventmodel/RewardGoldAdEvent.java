/*
 * Carries one AdItem, which is set in the constructor and exposed as a public mutable field.
 */
package com.veltetor.utils.eventmodel;

import com.veltetor.adhome.ads.model.AdItem;
import com.veltetor.base.model.INoProGuard;

public class RewardGoldAdEvent implements INoProGuard {
    public AdItem adModel;


    public RewardGoldAdEvent(AdItem adModel) {
        this.adModel = adModel;

    }
}
