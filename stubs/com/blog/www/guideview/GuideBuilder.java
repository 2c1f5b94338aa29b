// Stand-in for the GuideView library (com.blog.www.guideview.GuideBuilder, obfuscated method names
// as the browser calls them), not on Maven Central. Collects the target view, mask alpha, flags
// and components of a guide and creates the Guide.
package com.blog.www.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    View targetView;
    int alpha = 0xb2;
    boolean overlayTarget;
    boolean outsideTouchable;
    final List<Component> components = new ArrayList<Component>();
    private boolean built;

    /** Sets the view the guide highlights. */
    public GuideBuilder O000000o(View targetView) {
        checkNotBuilt();
        this.targetView = targetView;
        return this;
    }

    /** Sets the mask alpha, 0 (clear) to 255 (opaque). */
    public GuideBuilder O000000o(int alpha) {
        checkNotBuilt();
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("Illegal alpha value, should between [0-255]");
        }
        this.alpha = alpha;
        return this;
    }

    /** Whether the mask also covers the target (true) or leaves it clear (false). */
    public GuideBuilder O00000Oo(boolean overlayTarget) {
        checkNotBuilt();
        this.overlayTarget = overlayTarget;
        return this;
    }

    /** Whether touches on the mask also reach the page below it. */
    public GuideBuilder O00000o0(boolean outsideTouchable) {
        checkNotBuilt();
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    /** Adds a view shown next to the target. */
    public GuideBuilder O000000o(Component component) {
        checkNotBuilt();
        components.add(component);
        return this;
    }

    /** Creates the guide; the builder cannot be changed afterwards. */
    public Guide O000000o() {
        built = true;
        return new Guide(this);
    }

    private void checkNotBuilt() {
        if (built) {
            throw new IllegalStateException("Already created, rebuild a new one.");
        }
    }
}
