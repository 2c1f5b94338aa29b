/*
 * Adds no behaviour to BaseFragment and only declares OnTouchSlideListener, the callbacks for
 * horizontal drags. Navigation-site drags also report the page index and page count when they
 * start; home page drags report only touch events. Each drag ends in either an Over or a Cancel
 * call.
 */
package com.veltetor.homepages;

import android.view.MotionEvent;

import com.veltetor.base.BaseFragment;

/**
 * Home page fragment. Declares the listener that follows horizontal drags on the home page and
 * on its navigation-site pages, so that a drag past the first or last site page can be turned into
 * a forward/back move (GuideForwardOrBackView implements it).
 */
public class HomePageFragment extends BaseFragment {

    public interface OnTouchSlideListener {
        /** A drag started on navigation-site page {@code pageIndex} of {@code pageSize} pages. */
        void onNavSiteSlideStart(MotionEvent event, int pageIndex, int pageSize);

        void onNavSiteSlideMove(MotionEvent event);

        void onNavSiteSlideOver(MotionEvent event);

        void onNavSiteSlideCancel(MotionEvent event);

        void onHomePageSlideStart(MotionEvent event);

        void onHomePageSlideMove(MotionEvent event);

        void onHomePageSlideOver(MotionEvent event);

        void onHomePageSlideCancel(MotionEvent event);
    }
}
