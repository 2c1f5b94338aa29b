// Stand-in for the GuideView library (com.blog.www.guideview.Component), not on Maven Central.
// One view shown next to the highlighted target of a guide.
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    int FIT_START = MaskView.LayoutParams.PARENT_START;
    int FIT_END = MaskView.LayoutParams.PARENT_END;
    int FIT_CENTER = MaskView.LayoutParams.PARENT_CENTER;

    int ANCHOR_LEFT = MaskView.LayoutParams.ANCHOR_LEFT;
    int ANCHOR_RIGHT = MaskView.LayoutParams.ANCHOR_RIGHT;
    int ANCHOR_BOTTOM = MaskView.LayoutParams.ANCHOR_BOTTOM;
    int ANCHOR_TOP = MaskView.LayoutParams.ANCHOR_TOP;
    int ANCHOR_OVER = MaskView.LayoutParams.ANCHOR_OVER;

    View getView(LayoutInflater inflater);

    /** Side of the target the view is placed on (ANCHOR_*). */
    int getAnchor();

    /** Alignment along that side (FIT_*). */
    int getFitPosition();

    /** Horizontal offset in pixels. */
    int getXOffset();

    /** Vertical offset in pixels. */
    int getYOffset();
}
