/*
 * The base class the stack view works with. Subclasses supply the item count, card holders,
 * binding, screenshots and animation hooks. The notify methods pass data changes on to the
 * registered Callbacks and do nothing while none is set. Removing one item drops its data before
 * telling the stack. Removing all only tells the stack, and the subclass must drop its data
 * itself.
 */
package com.lantanix.overview.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.lantanix.overview.misc.OverviewConfiguration;

/**
 * Supplies the cards of the overview stack and relays data changes to the stack view.
 */
public abstract class OverviewAdapter {

    /** Implemented by the stack view that shows the cards. */
    public interface Callbacks {
        void onDataSetChanged();

        void onCardAdded(OverviewAdapter adapter, int numberOfItems);

        void onCardRemoved(OverviewAdapter adapter, int position);

        void onCardAllRemoved();

        void onSlidingDownAboveCurrentTab(int position);
    }

    /**
     * Protected so subclasses can reach the stack directly; it is null until setCallbacks is
     * called.
     */
    protected Callbacks callbacks;
    /**
     * A plain stored index with no range check; 0 until it is set.
     */
    private int currentPosition;

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public abstract int getNumberOfItems();

    /** Drops the item's data; called by notifyDataSetRemoved before the stack is told. */
    protected abstract void onRemoveData(int position);

    public abstract CardHolder createViewHolder(Context context, OverviewConfiguration config);

    public abstract void bindViewHolder(CardHolder holder, int position);

    public abstract Bitmap getScreenshot(int position);

    /** Called when the exit starts; holder is the card that expands, null for an overlay exit. */
    public abstract void updateViewsWhileExit(CardHolder holder);

    public abstract void updateTitleColor(CardHolder holder);

    public abstract void updateCoverAlpha(CardHolder holder, float alpha);

    public abstract void onExitAnimationStart(int position);

    public abstract void onExitAnimationEnd(int position);

    public abstract void onCardRemovedAnimationEnd(boolean hasRemovedAll);

    public void notifyDataSetChanged() {
        if (callbacks != null) {
            callbacks.onDataSetChanged();
        }
    }

    /** Removes the item at position and lets the stack close the gap. */
    public void notifyDataSetRemoved(int position) {
        // Example: with 3 items, positions 0 to 2 pass, while -1 or 3 return without touching the
        // data or the stack.
        if (position < 0 || position >= getNumberOfItems()) {
            return;
        }
        // The data goes first, so any item count read during onCardRemoved is already one smaller.
        onRemoveData(position);
        if (callbacks != null) {
            callbacks.onCardRemoved(this, position);
        }
    }

    /** Plays the exit of the whole stack; the data goes when onCardRemovedAnimationEnd reports. */
    public void notifyAllDataRemoved() {
        if (callbacks != null) {
            callbacks.onCardAllRemoved();
        }
    }

    protected void notifyCardAdded() {
        if (callbacks != null) {
            // Passes the count after the addition, for example 4 once a fourth item exists, so
            // subclasses call this after adding the data.
            callbacks.onCardAdded(this, getNumberOfItems());
        }
    }

    /** Leaves the overview towards the card at position. */
    public void animatorSlidingDownAboveCurrentTab(int position) {
        if (callbacks != null) {
            callbacks.onSlidingDownAboveCurrentTab(position);
        }
    }
}
