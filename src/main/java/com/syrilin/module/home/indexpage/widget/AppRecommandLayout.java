/*
 * Builds the home page's app recommendation block from a NavBean: an optional icon grid from
 * apprecommendpic in pages of five, a divider, then text rows of five from apprecommend. refresh
 * rebuilds all children each time; the TextViews, dividers and separators it creates are kept in
 * lists so setNightMode can restyle them, and refresh ends by applying the current mode to the new
 * views.
 */
package com.syrilin.module.home.indexpage.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syrilin.R;
import com.syrilin.common.lazylist.ImageLoader;
import com.syrilin.common.model.UmengInfo;
import com.syrilin.module.home.indexpage.IndexHomeFragment;
import com.syrilin.module.home.indexpage.IndexHomeManager;
import com.syrilin.module.home.indexpage.model.NavBean;
import com.syrilin.module.home.indexpage.model.NavSite;
import com.syrilin.module.home.indexpage.model.NavSiteWrapper;

import java.util.ArrayList;
import java.util.List;

public class AppRecommandLayout extends HomeBaseLayout{
    public AppRecommandLayout(Context context) {
        super(context);
        init();
    }

    public AppRecommandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private NavHorizontaLine headerLine;
    /**
     * Download badge layered over each grid icon in fillSite; refresh loads it just before
     * fillSections, so it is null before the first refresh with apprecommendpic items.
     */
    Drawable downloadIcon ;
    int insetSize;
    /**
     * Called by both constructors, so iconRes, iconSize and insetSize are set before any refresh;
     * the pixel sizes from getDimension are truncated to int.
     */
    private void init(){
        iconRes =  R.drawable.rect_shape_8_corner;
        iconSize = (int)context.getResources().getDimension(R.dimen.dimen_51);
        insetSize = (int) context.getResources().getDimension(R.dimen.dimen_15);
    }
    /**
     * Tracked for setNightMode; refresh clears all three lists together with removeAllViews, so
     * they never hold detached views or grow across refreshes.
     */
    private ArrayList<TextView> itemViews = new ArrayList<>();
    private ArrayList<NavHorizontaLine> lines = new ArrayList<>();
    private ArrayList<View> separatorViews = new ArrayList<>();
    /**
     * Text and color are set only for a non-empty title, and the raw c string is stored under
     * textColorTag for setNightMode to restore by day; bindSite runs either way, with row and
     * index as the statistics position.
     */
    private void  bindItem(int row, int index, TextView view, NavSite data){

        if(data != null){
            if(!TextUtils.isEmpty(data.t)){
                view.setText(data.t + "");
                view.setTextColor(parseColorOrDefault(data.c));
                view.setTag(R.id.textColorTag,data.c);
            }
            bindSite(view,data,new UmengInfo("apprecommend",row,index));

        }
    }

    /**
     * Each inflated row holds five TextViews and four separators, all tracked even when the row
     * has fewer items so blank cells still follow night mode; a maxRow above 5 would send
     * views.get(j) past the five views.
     */
    private void addRows(NavSiteWrapper wrapper, int maxRow,boolean nightMode){

        List<List<NavSite>> rows = IndexHomeManager.splitIntoRows(wrapper.data,maxRow);
        if(rows != null && rows.size() > 0){
            int size = rows.size();
            for(int i = 0 ; i < size ; i++){
                List<NavSite> rowData = rows.get(i);
                View row = LayoutInflater.from(context).inflate(R.layout.indexpage_apprecommend, null);
                TextView item0 = (TextView) row.findViewById(R.id.layout_hot_item0);;
                TextView item1 = (TextView) row.findViewById(R.id.layout_hot_item1);;
                TextView item2 = (TextView) row.findViewById(R.id.layout_hot_item2);;
                TextView item3 = (TextView) row.findViewById(R.id.layout_hot_item3);;
                TextView item4 = (TextView) row.findViewById(R.id.layout_hot_item4);;
                separatorViews.add(row.findViewById(R.id.line1));
                separatorViews.add(row.findViewById(R.id.line2));
                separatorViews.add(row.findViewById(R.id.line3));
                separatorViews.add(row.findViewById(R.id.line4));
                ArrayList<TextView> views = new ArrayList<>();
                views.add(item0);
                views.add(item1);
                views.add(item2);
                views.add(item3);
                views.add(item4);
                itemViews.addAll(views);
                if(rowData != null && rowData.size() > 0){
                    // A row of 3 fills item0 to item2 and leaves item3 and item4 blank; a row of 7
                    // would bind only 5.
                    int maxCount = Math.min(rowData.size(),maxRow);
                    for(int j = 0 ; j < maxCount ; j++){
                        bindItem(i,j, views.get(j),rowData.get(j));
                    }
                }

                addView(row);
                // Dividers go only between rows: three rows get two lines.
                if(i != size - 1){
                    NavHorizontaLine line = new NavHorizontaLine(context);
                    line.setNightMode(nightMode);
                    addView(line);
                    lines.add(line);
                }
            }
        }
    }

    /**
     * Renders one grid cell: a layered icon above the text, tags for the url, title and id, and
     * statistics keyed by pageKey and the screen position.
     */
    @Override
    protected void fillSite(NavSite item, TextView view, boolean nightMode,
                            int textsize, String pageKey, int indexinPage, Drawable roundIconDrawable,
                            int screenIndex, int indexInScreen) {
        if(item != null){
            bindSite(view,item,new UmengInfo(pageKey,screenIndex,indexInScreen));
            Drawable iconDrawable =getResources().getDrawable(iconRes);
            iconDrawable.setBounds(0, 0, iconSize, iconSize);
            Drawable[] drawables = new Drawable[2];
            drawables[0] = iconDrawable;
            drawables[1] = downloadIcon;
            LayerDrawable layerDrawable = new LayerDrawable(drawables);
            layerDrawable.setLayerInset(0,0,0,0,0);
            // 下载角标放在图标右上角
            layerDrawable.setLayerInset(1,iconSize - insetSize,1,1,iconSize - insetSize);
            layerDrawable.setBounds(0, 0, iconSize, iconSize);

            view.setCompoundDrawables(null,layerDrawable,null,null);

            view.setCompoundDrawablePadding(indexinPage);
            if(!TextUtils.isEmpty(item.img)){
                String iconUrl = item.img;
                // Without an img the view keeps the layered drawable set above.
                ImageLoader.getInstance().loadIcon("navsite",iconUrl,view,false,new ImageLoadCallback(this,view,indexinPage));
            }
            view.setText(item.t);
            view.setTag(R.id.textColorTag,item.c);
            view.setTextSize(textsize);
            view.setTag(item);
            view.setTag(R.id.website_nav_url, item.u);
            view.setTag(R.id.website_nav_title, item.t);
            view.setTag(R.id.website_nav_wid, item.id);

            // An unknown color string makes Color.parseColor throw; the catch prints it and the
            // view keeps its current text color.
            if (!TextUtils.isEmpty(item.c)) {
                try {
                    view.setTextColor(Color.parseColor(item.c));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A non-null pageKey overwrites the id stored under website_nav_wid above, so item.id
            // remains there only when pageKey is null.
            if (pageKey != null) {
                view.setTag(R.id.website_nav_wid, pageKey);
            }
        }
    }
	/**
	 * data must be non-null. Returns false and leaves every view untouched when both sections are
	 * null or empty; otherwise rebuilds all children and returns true.
	 */
	public boolean refresh(IndexHomeFragment fragment, NavBean data, boolean nightMode) {
        if((data.apprecommendpic != null && data.apprecommendpic.data != null && data.apprecommendpic.data.size() >= 1)
                || (data.apprecommend != null && data.apprecommend.data != null && data.apprecommend.data.size() >= 1)){
            setOrientation(VERTICAL);
            removeAllViews();
            itemViews.clear();
            lines.clear();
            separatorViews.clear();
            if(data.apprecommendpic != null && data.apprecommendpic.data != null && data.apprecommendpic.data.size() > 0 ){
                List<List<NavSite>> pages = new ArrayList<>();
                int maxRow = 5;
                int total = data.apprecommendpic.data.size();
                // Pages of five: 12 items give subList ranges 0..5, 5..10 and 10..12. These
                // sublists are backed by data, which must not be structurally changed while they
                // are in use.
                for(int i = 0 ; i < total ; i += maxRow){
                    pages.add(data.apprecommendpic.data.subList(i,Math.min(total ,i + maxRow)));
                }
                downloadIcon = getResources().getDrawable(R.drawable.content_download_ico);
                fillSections(pages, nightMode,maxRow,12,"apprecommendpic");}
            // Added even when apprecommendpic is empty, so the divider then sits at the top of the
            // block.
            headerLine = new NavHorizontaLine(context);
            headerLine.setNightMode(nightMode);
            addView(headerLine);
            lines.add(headerLine);
            if(data.apprecommend != null){
                addRows(data.apprecommend,5,nightMode);
            }
            setNightMode(nightMode);
            // refresh only ever shows the block; it never hides it, even when returning false.
            if (getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE);
            }
            return true;
        }else{
            return false;
		}
	}

    @Override
    public void setNightMode(Boolean isNightMode) {
        super.setNightMode(isNightMode);
        this.nightMode = isNightMode;
        setBackgroundResource(isNightMode ? R.color.wbs_background_night_light : R.color.white);
        for(TextView item : itemViews){
            // At night every item gets the night title color; by day a stored textColorTag is
            // parsed, and an item never given a title falls back to the default text color.
            item.setTextColor(isNightMode ? getResources().getColor(R.color.wbs_title_night_color) :
                    item.getTag(R.id.textColorTag) != null ? parseColorOrDefault((String)item.getTag(R.id.textColorTag)) : getResources().getColor(R.color.wbs_default_text));
            item.setBackgroundResource(isNightMode ? R.drawable.website_item_night_bg : R.drawable.website_item_bg);
        }
        for(NavHorizontaLine  line : lines){
            line.setNightMode(isNightMode);
        }
        for(View separator : separatorViews){
            separator.setBackgroundColor(getResources().getColor(isNightMode ?R.color.website_base_line_night :R.color.website_base_line ));
        }
    }
}
