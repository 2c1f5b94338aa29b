/*
 * Builds a one-line text advertisement row from the first banner entry of a NavBean: an icon on
 * the left and a single-line, ellipsized title to its right. bindAd rebuilds the children on each
 * call and reports whether an ad was shown. The title's URL, title and colour string are stored as
 * view tags, so onClick and setNightMode read them back later. Night mode swaps the text colour
 * and the background while keeping the padding.
 */
package com.syrilin.module.home.indexpage.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilin.NightModeable;
import com.syrilin.R;
import com.syrilin.common.util.ClickStatistics;
import com.syrilin.common.util.UrlOpener;
import com.syrilin.common.lazylist.ImageLoader;
import com.syrilin.module.home.indexpage.model.FirstPageBanner.BannerData;
import com.syrilin.module.home.indexpage.model.NavBean;

public class TextAdertiseLayout extends RelativeLayout implements
        View.OnClickListener, NightModeable {

    /**
     * Holds the latest title view so setNightMode can recolour it; it stays null until bindAd has
     * built a row once.
     */
    private TextView adTextView;
    private Context context;
    private boolean nightMode;

    public TextAdertiseLayout(Context context) {
        super(context);
        this.context = context;
    }

    public TextAdertiseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Returns false with no view changes when the ad list is null or empty. It hides the layout
     * and returns false when the first entry has no title, and otherwise replaces all children and
     * returns true. Only element 0 of the list is used.
     */
    public boolean bindAd(NavBean navBean, boolean nightMode) {
        if (navBean.ad == null || navBean.ad.data == null
                || navBean.ad.data.size() < 1) {
            return false;
        }
        if (navBean.ad.data != null && navBean.ad.data.size() > 0) {
            removeAllViews();
            BannerData model = navBean.ad.data.get(0);
            String title = model.t;
            if (TextUtils.isEmpty(title)) {
                setVisibility(View.GONE);
                return false;
            }

            removeAllViews();
            setVisibility(View.VISIBLE);
            ImageView imageView = new ImageView(context);
            // fixed id so the text can be placed to the right of the icon
            imageView.setId(new Integer(79225));
            int size = getResources().getDimensionPixelOffset(
                    R.dimen.ad_icon_width);
            // The bundled drawable is set first with square bounds of ad_icon_width; a non-empty
            // model.img is also requested from the image loader with a callback holding this
            // layout, that size and the image view.
            Drawable w = getResources().getDrawable(R.drawable.content_ad_hron_ico);
            w.setBounds(0, 0, size, size);
            imageView.setImageDrawable(w);
            String iconUrl = model.img;
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageLoader.getInstance().loadImage("ad", iconUrl, this, false,
                        new AdImageCallback(this, size, imageView));
            }

            LayoutParams icoParam = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            icoParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            addView(imageView, icoParam);

            adTextView = new TextView(context);
            adTextView.setSingleLine(true);
            adTextView.setEllipsize(TextUtils.TruncateAt.END);
            adTextView.setText(title);
            adTextView.setBackgroundResource(R.drawable.nav_text_ad_bg);
            // onClick and setNightMode read the target URL, the title and the raw colour string
            // back from these tags, not from the model.
            adTextView.setTag(R.id.website_nav_url, model.u);
            adTextView.setTag(R.id.website_nav_title, model.t);
            adTextView.setTag(R.id.textColorTag, model.c);
            adTextView.setOnClickListener(this);
            // An unparsable colour falls back to color_333333 here, but setNightMode below sets
            // the text colour again: in day mode it re-parses the tag and falls back to
            // wbs_recommend_text_color.
            if (!TextUtils.isEmpty(model.c)) {
                try {
                    int color = Color.parseColor(model.c);
                    adTextView.setTextColor(color);
                } catch (Exception e) {
                    adTextView.setTextColor(getResources().getColor(
                            R.color.color_333333));
                }
            }
            LayoutParams adParam = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            adParam.addRule(RelativeLayout.RIGHT_OF, new Integer(79225));
            adParam.leftMargin = getResources().getDimensionPixelOffset(
                    R.dimen.dimen_6);
            addView(adTextView, adParam);
            // Runs last because it needs adTextView assigned, and it fixes the final text colour
            // and background.
            setNightMode(nightMode);
        } else if (navBean.ad.shouldRefresh) {
            setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // The URL is opened only when it is non-empty and valid per URLUtil, but it is passed to
        // ClickStatistics either way.
        String url = (String) v.getTag(R.id.website_nav_url);
        String title = (String) v.getTag(R.id.website_nav_title);
        if (!TextUtils.isEmpty(url) && URLUtil.isValidUrl(url)) {
            UrlOpener.open(context, url);
        }
        ClickStatistics.record(url);
    }

    @Override
    public void setNightMode(Boolean nightMode) {
        this.nightMode = nightMode;
        int bottom = getPaddingBottom();
        int top = getPaddingTop();
        int left = getPaddingLeft();
        int right = getPaddingRight();
        if (adTextView != null) {
            // Night mode uses the fixed night colour; day mode parses the tag when one is present,
            // else uses wbs_recommend_text_color.
            adTextView
                    .setTextColor(nightMode ? getResources().getColor(
                            R.color.wbs_title_night_color)
                            : adTextView.getTag(R.id.textColorTag) != null ? parseDayColor(
                            (String) adTextView
                                    .getTag(R.id.textColorTag))
                            : getResources().getColor(
                            R.color.wbs_recommend_text_color));
        }
        setBackgroundResource(nightMode ? R.color.wbs_background_night
                : R.color.wbs_background);
        // setBackgroundResource resets the padding, so restore it
        setPadding(left, top, right, bottom);
    }

    /**
     * Color.parseColor throws for strings it does not recognise, such as an unknown colour name;
     * any exception yields wbs_recommend_text_color.
     */
    private int parseDayColor(String c) {
        try {
            return Color.parseColor(c);
        } catch (Exception e) {
            return getResources().getColor(R.color.wbs_recommend_text_color);
        }
    }
}
