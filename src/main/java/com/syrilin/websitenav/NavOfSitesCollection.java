/*
 * Rebuilds a vertical list of site groups from a CollectionSites on every showContentView call.
 * Each group with sites gets a title view and a dashed line, then one inflated five-cell row per
 * site list, with the first cell styled as the row title and the rest as links. Null or empty
 * groups and rows are skipped. Filled cells carry their NavSite and its u, t and id as tags and,
 * when an activity is set, the activity's touch, click and long-click listeners; mActivity and
 * mContext come from BaseNavLinearLayout.
 */
package com.syrilin.websitenav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilin.DaoHangActivity;
import com.syrilin.INightInterface;
import com.syrilin.R;
import com.syrilin.websitenav.model.CategorySites;
import com.syrilin.websitenav.model.CollectionSites;
import com.syrilin.websitenav.model.NavSite;

import java.util.ArrayList;
import java.util.List;

/**
 * 网址收集导航（大家都在收藏）
 */
public class NavOfSitesCollection extends BaseNavLinearLayout implements INightInterface{

	private List<TextView> mTitleViews = new ArrayList<TextView>();
	
	private List<TextView> textViews = new ArrayList<TextView>();
	
	private List<View> lines = new ArrayList<View>();
	
	/**
	 * Scratch list reused for each row; it is cleared before the row's five cells are added, so
	 * index j picks that row's cell.
	 */
	private ArrayList<View> btns = new ArrayList<View>();
	
	private List<NavSecondTitleView> secondTitleViews = new ArrayList<NavSecondTitleView>();
	
	 /**
     * 自定义属性构造函数
     */
    public NavOfSitesCollection(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    
    public void showContentView(DaoHangActivity ac,CollectionSites sites,boolean isNight){
    	this.mActivity = ac;
    	this.removeAllViews();
    	this.setOrientation(LinearLayout.VERTICAL);
    	// Night mode is still applied when there is nothing to show.
    	if(sites==null || sites.group==null || sites.group.size()<=0){
			setNightMode(isNight);
			return;
		}
    	int group_index  = 0;
    	for (CategorySites cSites : sites.group) {
    		// Incremented before the empty check, so skipped groups advance the index too.
    		group_index++;
			if(cSites.site==null || cSites.site.size()<=0){
				continue;
			}
			// 添加大家都在收藏
			NavSecondTitleView t = new NavSecondTitleView(mContext,isNight,false);
			if (cSites.cname != null) {
				t.setTitle(cSites.cname);
			}
			this.addView(t);
			
			secondTitleViews.add(t);
			
			NavOfDashed line = new NavOfDashed(mContext);
			this.addView(line);
			
			// 系统热门网址
			for (int i = 0; i < cSites.site.size(); i++) {
				List<NavSite> webSiteItems = cSites.site.get(i);
				if(webSiteItems==null || webSiteItems.size()<=0){
					continue;
				}
				View child = LayoutInflater.from(mContext).inflate(
						R.layout.nav_sites_collection, null);
				
				View item0 = child.findViewById(R.id.layout_c_item0);
				View item1 = child.findViewById(R.id.layout_c_item1);
				View item2 = child.findViewById(R.id.layout_c_item2);
				View item3 = child.findViewById(R.id.layout_c_item3);
				View item4 = child.findViewById(R.id.layout_c_item4);
				
				View vline1 = child.findViewById(R.id.layout_c_vline1);
				View vline2= child.findViewById(R.id.layout_c_vline2);
				View vline3= child.findViewById(R.id.layout_c_vline3);
				View vline4= child.findViewById(R.id.layout_c_vline4);
				View hline = child.findViewById(R.id.layout_c_hline);
				
				LinearLayout layout = (LinearLayout)child.findViewById(R.id.layout_site);
				
				NavOfDashed mNavOfDashed = new NavOfDashed(mContext);
				
				layout.addView(mNavOfDashed);

				// 最后一组的最后一行不显示横线
				if(group_index == sites.group.size() &&
								i == cSites.site.size()-1){
					// Only the last row of the last group hides its line; if the final group or
					// its last row is skipped as empty, no row hides one.
					hline.setVisibility(View.GONE);
				}
				
				lines.add(vline1);
				lines.add(vline2);
				lines.add(vline3);
				lines.add(vline4);
				lines.add(hline);
				
				this.addView(child);
				
				btns.clear();
				
				btns.add(item0);
				btns.add(item1);
				btns.add(item2);
				btns.add(item3);
				btns.add(item4);
				
				mTitleViews.add((TextView)item0);
				textViews.add((TextView)item1);
				textViews.add((TextView)item2);
				textViews.add((TextView)item3);
				textViews.add((TextView)item4);
				
				// At most five sites per row fill cells; a shorter row leaves its later cells
				// untouched.
				int itemNum = Math.min(webSiteItems.size(), 5);
				
				for (int j = 0; j < itemNum; j++) {
					NavSite site = webSiteItems.get(j);
					
					final TextView btn = (TextView) btns.get(j);
					
					if (mActivity != null) {
						btn.setOnTouchListener(mActivity.xyOnTouchListener);
						btn.setOnClickListener(mActivity.websiteBtnClickListener);
						btn.setOnTouchListener(mActivity.xyOnTouchListener);
						btn.setOnLongClickListener(mActivity.longClickListener);
					}
					
					// Cell 0 gets the title colour, matching its place in mTitleViews; the other
					// cells use the default text colour.
					if(j==0){
						btn.setText(site.t);
						btn.setTextColor(mContext.getResources().getColor(R.color.wbs_site_title_color));
					}else{
						btn.setText(site.t);
						btn.setTextColor(mContext.getResources().getColor(R.color.wbs_default_text_color));
					}
					
					btn.setTag(site);
					btn.setTag(R.tag.website_nav_url, site.u);
					btn.setTag(R.tag.website_nav_title, site.t);
					btn.setTag(R.tag.website_nav_wid, site.id);
				}
			}
		}
    	
    	setNightMode(isNight);
    }

	@Override
	public void setNightMode(Boolean isToNight) {
	}

}
