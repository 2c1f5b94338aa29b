/*
 * Strip that shows a horn icon followed by one clickable text item per banner. bindBanners
 * rebuilds the strip from scratch on every call and then applies night mode, so repeated binds do
 * not stack views. setNightMode later recolors the icon and the stored item views without
 * rebuilding them. The items are kept in bannerViews so that their colors can be switched.
 */
package com.syrilin.module.home.websitenav;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilin.DaoHangActivity;
import com.syrilin.NightModeable;
import com.syrilin.R;
import com.syrilin.module.home.model.NavBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含有导航的 banner 推荐内容 及 特殊推荐 的 div
 *
 */
public class NavOfBannerView extends LinearLayout implements NightModeable {

    /**
     * Last night-mode flag. createBannerView reads it, so bindBanners sets it before creating any
     * item.
     */
    private boolean nightMode;

    private LayoutParams itemParams ;
    private List<TextView> bannerViews;
    private int itemPadding;

    private ImageView hornIcon;

    Context context;

    public NavOfBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Returns null for a banner whose text equals one fixed label, so that entry is never shown;
     * bindBanners skips null results. bannerData must be non-null.
     */
    private TextView createBannerView(final NavBanner bannerData) {
        if ("查询免费WiFi".equals( bannerData.t)) {
            return null;
        }
        TextView itemView = new TextView(context);
        itemView.setSingleLine(true);
        itemView.setMaxLines(1);
        itemView.setPadding(10, 0, 30, 0);
        itemView.setGravity(Gravity.CENTER);
        itemView.setEllipsize(TextUtils.TruncateAt.END);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_15));
        itemView.setTextColor(context.getResources().getColor(nightMode ? R.color.wbs_nav_banner_text_night_color : R.color.wbs_nav_banner_text_color));
        itemView.setText(bannerData.t);
        itemView.setBackgroundResource(nightMode ? R.drawable.nav_banner_night_selector : R.drawable.nav_banner_selector);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click does nothing when the banner has no u; otherwise u and t are passed to
                // UIHelper.loadurl.
                if (null != bannerData.u) {
                    UIHelper.loadurl(context, bannerData.u, bannerData.t);

                }
            }
        });
        return itemView;
    }

    /**
     * bannerList must be non-null. Removes the existing children, adds the horn icon first, then
     * appends one item per accepted banner with wrap-content width and full height.
     */
    public void bindBanners(DaoHangActivity parentActivity, List<NavBanner> bannerList, boolean nightMode) {
        this.nightMode = nightMode;
        removeAllViews();
        hornIcon = new ImageView(context);
        addView(hornIcon);

        itemPadding = getResources().getDimensionPixelOffset(R.dimen.wbs_banner_text_padding);
        itemParams = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        bannerViews = new ArrayList<TextView>();
        if (bannerList.size() > 1) {
            itemParams.rightMargin = 0;
        } else {
            itemParams.rightMargin = 0;
        }

        for (NavBanner b: bannerList) {
            TextView tv = createBannerView(b);
            if (null != tv){
                bannerViews.add(tv);
                addView(tv, itemParams);
            }
        }
        // Applies the colors and the icon image; the horn icon has no image until this call.
        setNightMode(nightMode);
    }


    @Override
    public void setNightMode(Boolean nightMode) {
        this.nightMode = nightMode;
        if (null != hornIcon) {
            hornIcon.setImageResource(nightMode ? R.drawable.nav_horn_icon_night : R.drawable.nav_horn_icon);
        }

        if (null != bannerViews && bannerViews.size() > 0) {
            for (TextView tv: bannerViews) {
                tv.setTextColor(getResources().getColor(nightMode ? R.color.wbs_nav_banner_text_night_color : R.color.wbs_nav_banner_text_color));
                tv.setBackgroundResource(nightMode ? R.drawable.nav_banner_night_selector : R.drawable.nav_banner_selector);
            }
        }
    }
}
