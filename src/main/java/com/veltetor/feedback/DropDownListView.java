/*
 * Adds an optional footer button to a ListView and fires a bottom listener from it. The listener
 * runs when the button is clicked, or when scrolling stops with the footer in view if auto loading
 * is on. A loading flag, set by onBottomBegin and cleared by onBottomComplete, blocks both
 * triggers and switches the footer between its two texts. The list registers itself as its own
 * scroll listener to detect the stop.
 */
package com.veltetor.feedback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

/**
 * A list with a "load more" footer button ("on bottom" style). Clicking the footer, or reaching
 * the end of the list when auto loading is on, calls the bottom listener; the owner shows the
 * loading state with {@link #onBottom()} / {@link #onBottomBegin()} and ends it with
 * {@link #onBottomComplete()}.
 */
public class DropDownListView extends ListView implements AbsListView.OnScrollListener {

    private boolean dropDownStyle = true;
    private boolean onBottomStyle = false;
    private boolean autoLoadOnBottom = false;
    /**
     * While true, neither clicks nor auto loading reach the bottom listener.
     */
    private boolean loading = false;
    private String footerDefaultText = "";
    private String footerLoadingText = "";
    private Button footerButton;
    private OnClickListener onBottomListener;

    public DropDownListView(Context context) {
        super(context);
        init();
    }

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DropDownListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Registering itself replaces any scroll listener set earlier; one set later through
        // setOnScrollListener replaces this one and ends auto loading.
        setOnScrollListener(this);
    }

    public boolean isDropDownStyle() {
        return dropDownStyle;
    }

    public void setDropDownStyle(boolean dropDownStyle) {
        this.dropDownStyle = dropDownStyle;
    }

    public boolean isOnBottomStyle() {
        return onBottomStyle;
    }

    /** Turning the style on adds the footer button (once); turning it off removes it. */
    public void setOnBottomStyle(boolean onBottomStyle) {
        // Setting the same value again does nothing, so the footer is never added twice.
        if (this.onBottomStyle == onBottomStyle) {
            return;
        }
        this.onBottomStyle = onBottomStyle;
        if (onBottomStyle) {
            if (footerButton == null) {
                // Built once and reused whenever the style is turned on again; its first text is
                // the default text at that moment.
                footerButton = new Button(getContext());
                footerButton.setText(footerDefaultText);
                footerButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!loading && onBottomListener != null) {
                            onBottomListener.onClick(v);
                        }
                    }
                });
            }
            addFooterView(footerButton);
        } else if (footerButton != null) {
            removeFooterView(footerButton);
        }
    }

    public void setAutoLoadOnBottom(boolean autoLoadOnBottom) {
        this.autoLoadOnBottom = autoLoadOnBottom;
    }

    public void setFooterDefaultText(String text) {
        footerDefaultText = text == null ? "" : text;
        // The text changes only when it matches the current state, so a new default text does not
        // overwrite the loading text mid-load.
        if (footerButton != null && !loading) {
            footerButton.setText(footerDefaultText);
        }
    }

    public void setFooterLoadingText(String text) {
        footerLoadingText = text == null ? "" : text;
        if (footerButton != null && loading) {
            footerButton.setText(footerLoadingText);
        }
    }

    public Button getFooterButton() {
        return footerButton;
    }

    public void setOnBottomListener(OnClickListener listener) {
        onBottomListener = listener;
    }

    /** Shows the loading state on the footer; a second click is ignored until it completes. */
    public void onBottomBegin() {
        loading = true;
        if (footerButton != null) {
            footerButton.setText(footerLoadingText);
            footerButton.setEnabled(false);
        }
    }

    public void onBottom() {
        onBottomBegin();
    }

    /** Ends the loading state: the footer shows the default text and takes clicks again. */
    public void onBottomComplete() {
        loading = false;
        if (footerButton != null) {
            footerButton.setText(footerDefaultText);
            footerButton.setEnabled(true);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only when scrolling comes to rest. Once the footer is added, getAdapter returns a
        // wrapper that counts the footer, so count - 1 is the footer row. Example: 20 rows plus
        // the footer give 21, and loading starts when position 20 is visible.
        if (scrollState == SCROLL_STATE_IDLE && onBottomStyle && autoLoadOnBottom && !loading
                && onBottomListener != null && footerButton != null && footerButton.isEnabled()
                && getAdapter() != null && getLastVisiblePosition() >= getAdapter().getCount() - 1) {
            // The listener receives the footer button, just as with a real click.
            onBottomListener.onClick(footerButton);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
