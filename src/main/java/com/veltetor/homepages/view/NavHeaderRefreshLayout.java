/*
 * Refresh header that pairs a refreshing flag with its own visibility. startRefresh sets the flag,
 * shows the view and starts the icon animation through RefreshAnimationHelper, and stopRefresh
 * undoes all three. isRefreshing reports the flag, not whether the view is visible.
 */
package com.veltetor.homepages.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltetor.homepages.RefreshAnimationHelper;

/**
 * The header above the navigation sites that shows a turning refresh icon and a text while the
 * home data is refreshed. Its children (refresh_text, refresh_image) come from the layout.
 */
public class NavHeaderRefreshLayout extends LinearLayout {

    TextView mRefreshText;
    ImageView mRefreshImageView;

    private boolean refreshing;

    public NavHeaderRefreshLayout(Context context) {
        super(context);
    }

    public NavHeaderRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    /**
     * Shows the header with text and starts the icon's turn.
     */
    public void startRefresh(CharSequence text) {
        refreshing = true;
        setVisibility(VISIBLE);
        // Only the text view is checked for null; the image view is handed to
        // RefreshAnimationHelper as it is.
        if (mRefreshText != null) {
            mRefreshText.setText(text);
        }
        RefreshAnimationHelper.startRefreshAnimation(getContext(), mRefreshImageView);
    }

    /**
     * Stops the turn and hides the header.
     */
    public void stopRefresh() {
        refreshing = false;
        // The animation is cancelled before hiding, even if no refresh was started.
        RefreshAnimationHelper.cancelRefreshAnimation(mRefreshImageView);
        setVisibility(GONE);
    }

    public boolean isRefreshing() {
        return refreshing;
    }
}
