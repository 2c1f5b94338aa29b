/*
 * The container is fixed when the holder is built; only the position is rebound as the holder is
 * reused for other items.
 */
package com.lantanix.overview.model;

import com.lantanix.overview.views.OverviewCard;

/**
 * Binds one card view to the adapter position it currently shows; -1 means unbound.
 * Adapters subclass it to keep the views of the card's content.
 */
public class CardHolder {
    private final OverviewCard container;
    private int position = -1;

    public CardHolder(OverviewCard container) {
        this.container = container;
    }

    public OverviewCard getContainer() {
        return container;
    }

    public int getPosition() {
        return position;
    }

    /**
     * No range check: any int is stored, -1 included.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
