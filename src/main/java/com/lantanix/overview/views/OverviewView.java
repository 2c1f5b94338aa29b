/*
 * Wraps a full-size OverviewStackView built with a fresh OverviewConfiguration and registers
 * itself as the stack's callbacks. Each callback is forwarded to the OverviewCallbacks set by the
 * host and dropped while none is set. animateEnter holds a ReferenceCountedTrigger open until the
 * stack has been laid out, so its end runnable cannot fire before the deferred enter animation has
 * been replayed. onLayout is what releases that hold.
 */
package com.lantanix.overview.views;

import android.content.Context;
import android.widget.FrameLayout;

import com.lantanix.overview.misc.OverviewConfiguration;
import com.lantanix.overview.model.OverviewAdapter;

/**
 * Public host of the stack: forwards the stack's callbacks to whoever shows the overview and
 * plays the enter animation once the stack has been laid out.
 */
public class OverviewView extends FrameLayout implements OverviewStackView.Callbacks {

    public interface OverviewCallbacks {
        void onErrorExit();

        void onAllCardsDismissed();

        void onBlockTouchEvent(boolean isBlock);

        void onCardDismissed(int position);
    }

    final OverviewStackView stackView;
    OverviewCallbacks callbacks;
    /**
     * The trigger animateEnter is still holding; null before any enter animation and once
     * released.
     */
    ReferenceCountedTrigger heldTrigger;

    public OverviewView(Context context, OverviewAdapter adapter) {
        super(context);
        stackView = new OverviewStackView(context, adapter, new OverviewConfiguration(context));
        stackView.setCallbacks(this);
        addView(stackView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCallbacks(OverviewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public OverviewStackView getStackView() {
        return stackView;
    }

    /**
     * Plays the cards' enter animation; onEnd runs after the last card has settled, or after the
     * first layout when there is no card to animate.
     */
    public void animateEnter(Runnable onEnd) {
        ReferenceCountedTrigger trigger = new ReferenceCountedTrigger();
        if (onEnd != null) {
            trigger.addEndRunnable(onEnd);
        }
        // Held until the first layout has replayed the deferred animation.
        trigger.increment();
        heldTrigger = trigger;
        stackView.animateCards(new ViewAnimation.AnimationParams(trigger));
        // If the stack is already laid out, the hold is dropped at once; when nothing else has
        // incremented the trigger, this decrement brings it to zero and runs onEnd.
        if (!stackView.needsLayout) {
            releaseTrigger();
        }
    }

    private void releaseTrigger() {
        if (heldTrigger != null) {
            ReferenceCountedTrigger t = heldTrigger;
            // Cleared before decrementing, so a second onLayout, or an end runnable that comes
            // back here, cannot decrement the same hold twice.
            heldTrigger = null;
            t.decrement();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Checked after super.onLayout so the stack's own layout pass has had the chance to clear
        // needsLayout.
        if (!stackView.needsLayout) {
            releaseTrigger();
        }
    }

    @Override
    public void onErrorExit() {
        if (callbacks != null) {
            callbacks.onErrorExit();
        }
    }

    @Override
    public void onAllCardsDismissed() {
        if (callbacks != null) {
            callbacks.onAllCardsDismissed();
        }
    }

    @Override
    public void onBlockTouchEvent(boolean isBlock) {
        if (callbacks != null) {
            callbacks.onBlockTouchEvent(isBlock);
        }
    }

    @Override
    public void onCardDismissed(int position) {
        if (callbacks != null) {
            callbacks.onCardDismissed(position);
        }
    }
}
