package com.veltetor.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.veltetor.homepages.model.NavSite;

/**
 * One cell of the home-page navigation grid: the site icon above its title. The "add more"
 * entry opens the add-a-site page instead of a site.
 */
public class NavSiteView extends LinearLayout {
    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this app's process get
     * it.
     */
    static final String ACTION_ADD_A_QUICK_LINK = "com.veltetor.ACTION_ADD_A_QUICK_LINK";

    public ImageView iconView;
    public TextView titleView;
    /** The dot shown while a site's script has not been seen yet. */
    public View scriptView;

    /**
     * URL of the last icon load, used to skip loading the same icon again when the cell is
     * rebound.
     */
    private String iconUrl;

    public NavSiteView(Context context) {
        super(context);
        init(context);
    }

    public NavSiteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 36dp converted to pixels with the screen density, e.g. 108px at density 3.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(iconSize, iconSize));
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        int dot = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        scriptView = new View(context);
        scriptView.setBackgroundColor(0xFFFF4A4A);
        scriptView.setVisibility(GONE);
        addView(scriptView, new LayoutParams(dot, dot));
    }

    /**
     * Shows the site (used when the page's sites are filled in).
     */
    public void fillData(NavSite site, int count, int pageMode, boolean nightMode) {
        // Only reorders the arguments for bindData: pageMode and count swap places.
        bindData(site, pageMode, count, nightMode);
    }

    /**
     * Shows the site's title, icon and script mark.
     */
    public void bindData(NavSite site, int pageMode, int count, boolean nightMode) {
        // A null site leaves the cell exactly as it was, including its visibility.
        if (site == null) {
            return;
        }
        setVisibility(VISIBLE);
        titleView.setText(site.title == null ? "" : site.title);
        // The dot shows only for scriptType 1, 2 or 3 while isScriptShow is not 1. For example,
        // scriptType 2 with isScriptShow 0 shows it, and once hideScriptView has set 1 it stays
        // hidden.
        scriptView.setVisibility(site.scriptType > 0 && site.scriptType < 4 && site.isScriptShow != 1 ? VISIBLE : GONE);
        if (site.isAddMoreSite()) {
            titleView.setText("+");
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ACTION_ADD_A_QUICK_LINK);
                    intent.putExtra("action", "add");
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }
            });
        }
        loadIcon(site.iconUrl, nightMode);
    }

    /**
     * Loads the icon; the night look dims it.
     */
    public void loadIcon(String url, boolean nightMode) {
        // The alpha is set on every call, even when the URL is unchanged, so a night-mode switch
        // takes effect on the next bind.
        iconView.setAlpha(nightMode ? 0.5f : 1f);
        // An empty URL, or the one already loaded, keeps the current image.
        if (TextUtils.isEmpty(url) || TextUtils.equals(url, iconUrl)) {
            return;
        }
        iconUrl = url;
        // Glide is bound to the application context, so the load follows the app's lifecycle
        // rather than an activity's.
        Glide.with(getContext().getApplicationContext()).load(url).into(iconView);
    }

    /**
     * Hides the script mark once the site's script was opened.
     */
    public void hideScriptView(NavSite site) {
        // Writing 1 to the shared NavSite is what keeps the dot hidden when bindData runs again
        // for this site.
        if (site != null) {
            site.isScriptShow = 1;
        }
        scriptView.setVisibility(GONE);
    }
}
