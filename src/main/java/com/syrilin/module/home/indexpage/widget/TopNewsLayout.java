/*
 * Shows up to five headline rows plus up to two bottom buttons, fed by NavBean.hotnews. bindNews
 * clears and rebuilds everything: the headlines are split into pages of five, and the first page
 * fills the rows. refreshPage then writes the current page into the rows and advances the page
 * counter. updateHotNews reuses the existing rows and buttons when their counts fit the new data
 * and the view is on screen, and otherwise calls bindNews again. The night-mode flag is kept in
 * nightMode2 and reapplied to rows, buttons and dividers, each view keeping its day colour string
 * as a tag.
 */
package com.syrilin.module.home.indexpage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilin.R;
import com.syrilin.common.util.AppLog;
import com.syrilin.common.model.UmengInfo;
import com.syrilin.module.home.indexpage.IndexHomeFragment;
import com.syrilin.module.home.indexpage.IndexHomeManager;
import com.syrilin.module.home.indexpage.model.HeadNews;
import com.syrilin.module.home.indexpage.model.NavBean;
import com.syrilin.module.home.indexpage.model.NavSite;

import java.util.ArrayList;
import java.util.List;

public class TopNewsLayout extends HomeBaseLayout {
    /**
     * Rows created by addNewsItems; refreshPage writes item i of a page into titleViews.get(i), so
     * a page may hold no more items than there are rows.
     */
    private ArrayList<TextView> titleViews = new ArrayList<TextView>(5);
    private ArrayList<Button> buttons = new ArrayList<Button>();
    private ArrayList<View> dividers = new ArrayList<View>();
    private boolean nightMode2;
    IndexHomeFragment fragment;
    /**
     * Index of the page refreshPage shows next; addNewsItems leaves it at 1 after displaying page
     * 0.
     */
    private int currentPage;
    private List<List<NavSite>> pages;

    public TopNewsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopNewsLayout(Context context) {
        super(context);
    }

    // renders the view into its drawing cache and wraps it as a drawable
    private Drawable viewToDrawable(View view) {
        view.setDrawingCacheEnabled(true);

        // Measuring with UNSPECIFIED lets the view take its background drawable's natural size,
        // and layout gives it those bounds, so the cached bitmap has that size.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.buildDrawingCache();
        Bitmap cacheBmp = view.getDrawingCache();
        BitmapDrawable b = new BitmapDrawable(getResources(), cacheBmp);
        return b;
    }

    // shows the current page of headlines, then moves on to the next page
    final void refreshPage() {

        // Rows past the current page's length keep their old text: a final page of 3 items updates
        // rows 0 to 2 and leaves rows 3 and 4 as they were.
        if (pages.size() > currentPage && pages.get(currentPage).size() > 0) {
            for (int i = 0; i < pages.get(currentPage).size(); i++) {
                NavSite item = pages.get(currentPage).get(i);
                TextView textview = titleViews.get(i);
                textview.setText(item.t);
                textview.setTag(R.id.textColorTag, item.c);
                textview.setTextColor(nightMode2 ? getResources().getColor(
                        R.color.wbs_title_night_color) : tagColor(textview,
                        R.color.wbs_default_text));
                bindSite(textview, item, new UmengInfo("hotnews", currentPage,
                        i));
            }

        }
        // Wraps after the last page: with 3 pages, successive calls show 0, 1, 2 and then 0 again.
        if (currentPage == pages.size() - 1) {
            currentPage = 0;
        } else {
            currentPage++;
        }
    }

    /**
     * site.c is kept as a tag so setNightMode can recompute the day colour later; clicks go to a
     * NavSiteClickListener holding this layout and the site.
     */
    private void bindButton(final Button button, final NavSite site) {
        button.setText(site.t);
        button.setTextColor(parseColorOrDefault(site.c));
        button.setTag(R.id.textColorTag, site.c);
        button.setOnClickListener(new NavSiteClickListener(this, site));
    }

    // parses the colour kept in the view's tag, or uses the given colour resource
    private int tagColor(View view, int defaultColorRes) {
        Object tag = view.getTag(R.id.textColorTag);
        // The cast expects a String tag, as refreshPage, bindButton and addNewsItems store it.
        if (tag != null && !TextUtils.isEmpty((String) tag)) {
            try {
                return Color.parseColor((String) tag);
            } catch (IllegalArgumentException e) {
                // falls through to the default colour
            }
        }
        return getResources().getColor(defaultColorRes);
    }

    private void addNewsItems(final HeadNews news) {
        if (news.data == null || news.data.size() == 0) {
            return;
        }
        // Pages of five; only page 0 becomes rows here, and the rest are shown later by
        // refreshPage.
        pages = IndexHomeManager.splitList(news.data, 5);
        if (pages.size() <= 0 || pages.get(0).size() <= 0) {
            return;
        }
        int navSiteHPadding = getResources().getDimensionPixelOffset(
                R.dimen.dimen_15);
        int navSiteVPadding = getResources().getDimensionPixelOffset(
                R.dimen.dimen_9);
        int navSiteHeight = getResources().getDimensionPixelOffset(
                R.dimen.dimen_30);
        int drawableLeftPadding = getResources().getDimensionPixelOffset(
                R.dimen.dimen_9);

        // A bare view with the rect_shape background is rendered once, and that one drawable is
        // shared as the left icon of every row.
        View topNewsItemIcon = new View(this.context);
        topNewsItemIcon.setBackgroundResource(R.drawable.rect_shape);

        Drawable icon = viewToDrawable(topNewsItemIcon);
        for (int i = 0; i < pages.get(0).size(); i++) {
            final NavSite site = pages.get(0).get(i);
            TextView textview = new TextView(this.context);
            textview.setId(R.id.nav_topnews_item);
            textview.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, navSiteHeight);
            lp.leftMargin = navSiteHPadding;
            lp.rightMargin = navSiteHPadding;
            // Only the first row gets a top margin and only the last a bottom margin; with a
            // single item, only the top margin applies because the else-if is skipped.
            if (i == 0) {
                lp.topMargin = navSiteVPadding;
            } else if (i == pages.get(0).size() - 1) {
                lp.bottomMargin = navSiteVPadding;
            }
            textview.setLayoutParams(lp);
            textview.setText(site.t);
            textview.setSingleLine(true);
            textview.setEllipsize(TextUtils.TruncateAt.END);
            textview.setTag(R.id.textColorTag, site.c);
            textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimension(R.dimen.textsize_15));
            textview.setBackgroundResource(R.drawable.nav_item_bg);

            textview.setCompoundDrawablesWithIntrinsicBounds(icon, null, null,
                    null);
            textview.setCompoundDrawablePadding(drawableLeftPadding);

            bindSite(textview, site, new UmengInfo("hotnews", currentPage, i));
            addView(textview);

            titleViews.add(textview);
        }
        // Page 0 is now on screen, so the next refreshPage starts from page 1.
        currentPage++;
    }

    private void addBottomButtons(final HeadNews news) {
        if (news.btn == null || news.btn.size() == 0) {
            return;
        }

        // Inflating with this layout as root attaches the bottom layout after the rows and returns
        // this layout, so the lookups search all of its children.
        View parentView = LayoutInflater.from(this.context).inflate(
                R.layout.indexpage_news_bottom_layout, this);

        final Button button0 = (Button) parentView
                .findViewById(R.id.nav_bottom_btn0);
        final View view0 = parentView.findViewById(R.id.view0);
        final Button button1 = (Button) parentView
                .findViewById(R.id.nav_bottom_btn1);

        // Collected so setNightMode can recolour the divider lines.
        dividers.add(view0);
        dividers.add(parentView.findViewById(R.id.nav_bottom_line));
        dividers.add(parentView.findViewById(R.id.nav_bottom_line1));

        // One button shows view_layout, nav_bottom_line1 and button0; a second also shows view0
        // and button1. Entries after the second are ignored.
        if (news.btn.size() > 0) {
            parentView.findViewById(R.id.view_layout).setVisibility(
                    View.VISIBLE);
            parentView.findViewById(R.id.nav_bottom_line1).setVisibility(
                    View.VISIBLE);
            button0.setVisibility(View.VISIBLE);
            bindButton(button0, news.btn.get(0));
            buttons.add(button0);
        }
        if (news.btn.size() > 1) {
            view0.setVisibility(View.VISIBLE);
            button1.setVisibility(View.VISIBLE);
            bindButton(button1, news.btn.get(1));
            buttons.add(button1);
        }
    }

    public void updateHotNews(NavBean navBean) {
        HeadNews news = navBean.hotnews;
        if (news == null || news.data == null || news.data.size() < 1) {
            return;
        }

        // reuse the existing views when the layout matches, otherwise rebuild them
        if (news.data != null && news.data.size() > 0
                && titleViews.size() == 5 && news.btn != null
                && news.btn.size() > 0
                && news.btn.size() == buttons.size() &&
                this.isShown()
                ) {
            AppLog.debug("wb", "头条新闻只更新内容....");
            pages = IndexHomeManager.splitList(news.data, 5);
            currentPage = 0;
            refreshPage();
            for (int i = 0; i < news.btn.size(); i++) {
                bindButton(buttons.get(i), news.btn.get(i));
            }
            setNightMode(nightMode2);
        } else {
            AppLog.debug("wb", "头条新闻更新view和数据....");
            // Uses the fragment and the night mode saved by the last bindNews; before any
            // bindNews, fragment is null.
            bindNews(fragment, navBean, nightMode2);
        }
    }

    public boolean bindNews(IndexHomeFragment fragment, NavBean navBean,
                            boolean nightMode) {
        HeadNews news = navBean.hotnews;
        if (news == null || news.data == null || news.data.size() < 1) {
            return false;
        }
        this.fragment = fragment;
        this.nightMode2 = nightMode;
        // The row and button lists are cleared along with the views, so the indices used by
        // refreshPage and updateHotNews match the new children.
        removeAllViews();
        titleViews.clear();
        buttons.clear();
        currentPage = 0;
        addNewsItems(news);
        addBottomButtons(news);
        // Called after building, so the new rows and buttons get the colours and backgrounds of
        // the current mode.
        setNightMode(nightMode);
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        return true;
    }

    @Override
    public void setNightMode(Boolean nightMode) {
        super.setNightMode(nightMode);
        // Storing the flag here means later updateHotNews calls reuse whatever mode was set last.
        nightMode2 = nightMode;
        setBackgroundResource(nightMode ? R.drawable.wbs_item_background_night
                : R.drawable.wbs_content_noline_bg);

        for (TextView title : titleViews) {
            title.setTextColor(nightMode ? getResources().getColor(
                    R.color.wbs_title_night_color) : tagColor(title, R.color.wbs_default_text));
            title.setBackgroundResource(nightMode ? R.drawable.website_item_night_bg
                    : R.drawable.website_item_bg);
        }

        for (Button button : buttons) {
            // In day mode, buttons fall back to color_333333 and rows to wbs_default_text when
            // their tag colour is empty or unparsable.
            button.setTextColor(nightMode ? getResources().getColor(
                    R.color.wbs_title_night_color) : tagColor(button, R.color.color_333333));
            button.setBackgroundResource(nightMode ? R.drawable.website_item_night_bg
                    : R.drawable.website_item_bg);
        }
        for (View divider : dividers) {
            divider.setBackgroundColor(getResources().getColor(
                    nightMode ? R.color.website_base_line_night
                            : R.color.website_base_line));
        }
    }
}
