// Stand-in for the customized Android-PullToRefresh library (handmark):
// com.handmark.pulltorefresh.library.ILoadingLayout, the labels of the pull header/footer.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);

    /** Shows a result message (e.g. "12 new items") in the header and then ends the refresh. */
    void a(String message);
}
