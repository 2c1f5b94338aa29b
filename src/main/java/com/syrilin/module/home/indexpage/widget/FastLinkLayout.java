/*
 * Shows the fast-link nav sites as stacked rows of cells, each with text and an icon above it.
 * bindData splits the site list into groups of five and hands them to bindFastLinks. That method
 * inflates one row per non-empty group, binds sites into its cells and records every cell in
 * textViews. setNightMode then walks textViews to set final colors, so it must run after binding.
 * Cells only become clickable if setEventListener was called before binding.
 */
package com.syrilin.module.home.indexpage.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilin.R;
import com.syrilin.common.lazylist.ImageLoader;
import com.syrilin.common.model.UmengInfo;
import com.syrilin.module.home.indexpage.IndexHomeFragment;
import com.syrilin.module.home.indexpage.model.NavBean;
import com.syrilin.module.home.indexpage.model.NavSite;

import java.util.ArrayList;
import java.util.List;

public class FastLinkLayout extends HomeBaseLayout {
    private List<View> layouts = new ArrayList<View>();
    /**
     * Every cell of the rows built here, bound or not; bindData clears it before rebuilding, and
     * setNightMode recolors from it.
     */
    private ArrayList<TextView> textViews = new ArrayList<TextView>();

    public FastLinkLayout(Context context) {
        super(context);
        initDimens();
    }

    public FastLinkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimens();
    }

    /**
     * Sets the iconRes and iconSize that bindFastLinks reads for each cell's top icon; this needs
     * the context field that the super constructor has already set.
     */
    private void initDimens() {
        iconRes = R.drawable.rect_shape_8_corner;
        iconSize = (int) context.getResources().getDimension(R.dimen.dimen_51);
    }

    /**
     * Builds one row per non-empty group and binds site j of group i into cell j, tracking it as
     * UmengInfo row i, cell j. A maxDisplayCount of 3 drops the last two cells of each row, and
     * any other value keeps all five. So the value must not exceed five, or textViewList.get(j)
     * runs past the list. Null or empty input adds nothing.
     */
    @SuppressLint("ResourceAsColor")
    protected void bindFastLinks(List<List<NavSite>> sitesGroup, List<View> layouts, boolean nightMode, int maxDisplayCount, int textSize, String umengEvent) {
        setOrientation(LinearLayout.VERTICAL);
        setPadding(15, 6, 15, 6);
        if (sitesGroup != null && sitesGroup.size() > 0) {
            if (sitesGroup != null && sitesGroup.size() > 0) {
                ArrayList<TextView> textViewList = new ArrayList<TextView>();
                int size = sitesGroup.size();
                for (int i = 0; i < size; i++) {
                    List<NavSite> linkList = sitesGroup.get(i);
                    if (linkList != null && linkList.size() > 0) {
                        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.indexpage_fastlink, null);
                        layouts.add(layout);
                        TextView item0 = (TextView) layout.findViewById(R.id.layout_life_s_item0);
                        TextView item1 = (TextView) layout.findViewById(R.id.layout_life_s_item1);
                        TextView item2 = (TextView) layout.findViewById(R.id.layout_life_s_item2);
                        TextView item3 = (TextView) layout.findViewById(R.id.layout_life_s_item3);
                        TextView item4 = (TextView) layout.findViewById(R.id.layout_life_s_item4);
                        // The same list is reused for every row; its contents are copied into
                        // textViews below before the next clear, so earlier rows stay recorded.
                        textViewList.clear();
                        textViewList.add(item0);
                        textViewList.add(item1);
                        textViewList.add(item2);

                        // Removed cells are also kept out of textViewList, and so out of
                        // textViews.
                        if (maxDisplayCount == 3) {
                            layout.removeView(item4);
                            layout.removeView(item3);
                        } else {
                            textViewList.add(item3);
                            textViewList.add(item4);
                        }
                        textViews.addAll(textViewList);
                        // Example from bindData: a five-site group with maxDisplayCount 3 gives
                        // itemCount 3, so its sites 3 and 4 are not bound. A two-site group gives
                        // 2 and leaves cell 2 as inflated.
                        int itemCount = Math.min(linkList.size(), maxDisplayCount);
                        for (int j = 0; j < itemCount; j++) {
                            NavSite navSite = linkList.get(j);
                            TextView textView = textViewList.get(j);
                            if (navSite != null) {
                                bindSite(textView, navSite,
                                        new UmengInfo("fastlink", i, j));
                                textView.setText(navSite.t);
                                // A fresh iconRes drawable per cell, bounded to an iconSize square
                                // and set as the top compound drawable so it sits above the text.
                                Drawable navicon = getResources().getDrawable(iconRes);
                                navicon.setBounds(0, 0, iconSize, iconSize);
                                textView
                                        .setCompoundDrawables(null, navicon, null, null);
                                textView
                                        .setCompoundDrawablePadding(getResources()
                                                .getDimensionPixelOffset(
                                                        R.dimen.wbs_recommentpic_text_padding));
                                if (!TextUtils.isEmpty(navSite.img)) {
                                    String imgUrl = navSite.img;
                                    ImageLoader.getInstance()
                                            .display("navsite", imgUrl, textView, false,
                                                    new FastLinkImageCallback(this, textView));
                                }
                                // The mode color is set first, then overridden by the site color c
                                // when it parses; a bad c is logged and the mode color stays.
                                textView.setTextColor(getResources().getColor(
                                        nightMode ? R.color.wbs_title_text_night
                                                : R.color.wbs_title_text));
                                // The raw color string is stored under textColorTag so that
                                // setNightMode can reapply it in day mode.
                                textView.setTag(R.id.textColorTag, navSite.c);
                                textView.setTextSize(textSize);
                                if (!TextUtils.isEmpty(navSite.c)) {
                                    try {
                                        textView.setTextColor(Color.parseColor(navSite.c));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        this.addView(layout);
                    }
                }
            }
        }
    }

    public boolean bindData(IndexHomeFragment fragment, NavBean navBean, boolean nightMode) {
        // With no sites this returns false and leaves the current rows as they are; navBean itself
        // must be non-null.
        if (navBean.fastlink == null || navBean.fastlink.data == null || navBean.fastlink.data.size() < 1) {
            return false;
        }
        setOrientation(LinearLayout.VERTICAL);
        removeAllViews();
        textViews.clear();
        if (navBean.fastlink.data != null && navBean.fastlink.data.size() > 0) {
            List<List<NavSite>> sitesGroup = new ArrayList<List<NavSite>>();
            int size = navBean.fastlink.data.size();
            // Example: 12 sites give groups 0–4, 5–9 and 10–11; subList returns views onto the
            // original list, not copies.
            final int itemCountPerRow = 5;
            for (int i = 0; i < size; i += itemCountPerRow) {
                sitesGroup.add(navBean.fastlink.data.subList(i, Math.min(size, i + itemCountPerRow)));
            }
            bindFastLinks(sitesGroup, layouts, nightMode, 3, 13, "fastlink");
        }
        setNightMode(nightMode);
        if (getVisibility() != View.VISIBLE) {
            setVisibility(VISIBLE);
        }
        return true;
    }

    @Override
    public void setNightMode(Boolean state) {
        // The base loop covers itemTextViews, which this class never fills, so the cells built
        // here are recolored by the loop below instead.
        super.setNightMode(state);
        nightMode = state;
        setBackgroundResource(state ? R.color.wbs_background_night_light : R.color.white);
        for (TextView textView : textViews) {
            // Night mode gives every cell the night title color. Day mode uses the tagged site
            // color, or color_333333 when that fails to parse, or wbs_default_text when no color
            // was tagged.
            textView.setTextColor(state ? getResources().getColor(R.color.wbs_title_night_color)
                    : textView.getTag(R.id.textColorTag) != null ? parseColorOrDefault((String) textView.getTag(R.id.textColorTag))
                    : getResources().getColor(R.color.wbs_default_text));
            textView.setBackgroundResource(state ? R.drawable.website_item_night_bg : R.drawable.website_item_bg);
        }
    }
}
