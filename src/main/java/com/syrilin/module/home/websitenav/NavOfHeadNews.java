/*
 * Shows a vertical block of headline rows, then a divider line, then a "更多新闻" more-news entry.
 * bind is the entry point. On the first call it clears the layout, and renderNews inflates one row
 * per NavNews through addNewsItems. Later calls keep the rows and only rewrite titles, tags and
 * the more-news URL through updateNewsTitles. newsItems and newsTitles collect the row views so
 * that setNightMode can recolour them, and bind always ends with setNightMode so the colours match
 * the flag.
 */
package com.syrilin.module.home.websitenav;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilin.DaoHangActivity;
import com.syrilin.R;
import com.syrilin.module.home.model.Advertisement;
import com.syrilin.module.home.model.HeadNews;
import com.syrilin.websitenav.model.NavNews;

import java.util.ArrayList;
import java.util.List;

public class NavOfHeadNews extends BaseNavLinearLayout implements com.syrilin.NightModeable {

	/**
	 * Clickable row layouts, one per headline, in display order; updateNewsTitles looks them up by
	 * position.
	 */
	private List<View> newsItems;
	
	/**
	 * Title views in row order; setNightMode gives the first one a distinct colour.
	 */
	private List<TextView> newsTitles;
	
	private MoreNewsView moreNewsView;
	
	private NavHorizontaLine dividerLine;
	
	private boolean nightMode;
	
	private LayoutInflater inflater;

	public NavOfHeadNews(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.newsItems = new ArrayList<View>();
		this.newsTitles = new ArrayList<TextView>();
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		setOrientation(VERTICAL);
		this.groupPadding = (int) getResources().getDimension(R.dimen.wbs_nav_group_item_padding);
	}

	private void addNewsItems(List<NavNews> news){
		if(news != null){
			RelativeLayout newsLayout = new RelativeLayout(this.context);
			newsLayout.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.wbs_nav_news_padding_b));
			for (int i = 0; i < news.size(); i++) {
				View headNewsView = inflater.inflate(R.layout.nav_headnews_item, null);
				// Ids start at 1 so each row can anchor to the row before it. For example, row
				// index 2 gets id 3 and is placed below id 2, which is row index 1; row 0 has no
				// rule and sits at the top.
				headNewsView.setId(i + 1);
				RelativeLayout headNewsLayout = (RelativeLayout) headNewsView.findViewById(R.id.layout_news);
				TextView newsContentView = (TextView) headNewsView.findViewById(R.id.tv_nav_headnews_content);
				newsTitles.add(newsContentView);
				// Only the first row gets the red dot icon; the other rows keep the icon from the
				// item layout.
				if(i == 0){
					ImageView imageView = (ImageView) headNewsLayout.findViewById(R.id.tv_nav_headnews_num);
					imageView.setImageResource(R.drawable.wbs_dot_02_icon_red);
				}
				newsContentView.setText(news.get(i).t);
				newsContentView.setTextColor(getResources().getColor(nightMode?R.color.wbs_title_night_color:R.color.wbs_default_text));
				if(activity != null){
					headNewsLayout.setOnClickListener(activity.websiteBtnClickListener);
				}
				// The link data is stored as tags on the clickable layout, so the URL, title and
				// status marker travel with the clicked view.
				headNewsLayout.setTag(news.get(i).icon);
				headNewsLayout.setTag(R.id.website_nav_url, news.get(i).u);
				headNewsLayout.setTag(R.id.website_nav_title, news.get(i).t);
				headNewsLayout.setTag(R.id.website_nav_url_status, "hotnewscontent");
				newsItems.add(headNewsLayout);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				if(i > 0){
					params.addRule(RelativeLayout.BELOW, i);
					newsLayout.addView(headNewsView, params);
				}else{
					newsLayout.addView(headNewsView, params);
				}
			}
			// All rows go into one RelativeLayout, which is added as a single child of this
			// vertical layout.
			addView(newsLayout);
		}
	}
	
	@SuppressLint("ResourceAsColor")
	public void bind(DaoHangActivity activity, HeadNews news, boolean nightMode) {
		this.activity = activity;
		this.nightMode = nightMode;
		// When rows already exist, only texts, tags and the more-news URL change, so the row count
		// stays as it was first rendered.
		if(newsItems != null && newsItems.size()>0){
			updateNewsTitles(news.news);
			if(moreNewsView != null && !TextUtils.isEmpty(news.more))
			moreNewsView.updateUrl(news.more);
		}else{
			// On the first render, newsItems is emptied and every child removed, so renderNews
			// starts from a blank layout.
			newsItems.removeAll(newsItems);
			removeAllViews();
			renderNews(news);
		}
		setNightMode(nightMode);
	}

	public void renderNews(HeadNews news){
		if (news != null) {
			// With no headlines, only the divider and the more-news entry are added; a null
			// HeadNews adds nothing at all.
			if(news.news!=null && news.news.size() >0){
				addNewsItems(news.news);
			}
            dividerLine = new NavHorizontaLine(activity);
            dividerLine.setBackgroundColor(getResources().getColor(nightMode?R.color.website_base_line_night:R.color.website_base_line));
            addView(dividerLine);
            
			Advertisement adv = new Advertisement();
			adv.t = "更多新闻";
			adv.u = news.more;
			moreNewsView = new MoreNewsView(this.context, activity, adv);
			addView(moreNewsView.getView());
			
        }
	}
	
	public void updateNewsTitles(List<NavNews> news){
		if(news != null && news.size()>0){
			for (int i = 0; i < news.size(); i++) {
				// NavNews entries beyond the rendered rows are ignored; with 5 rows and 7
				// headlines, only the first 5 rows are updated.
				if(newsItems.size() > 0 && i < newsItems.size() && newsItems.get(i) != null){
					TextView tv = (TextView)newsItems.get(i).findViewById(R.id.tv_nav_headnews_content);
					if(i == 0){
						tv.setText(news.get(i).t);
					}else{
						tv.setText(news.get(i).t);
					}
					// The plain tag now holds the whole NavNews instead of the icon value that was
					// set at first render.
					newsItems.get(i).setTag(news.get(i));
					newsItems.get(i).setTag(R.id.website_nav_url, news.get(i).u);
					newsItems.get(i).setTag(R.id.website_nav_title, news.get(i).t);
				}
			}
		}
	}
	
	@Override
	public void setNightMode(Boolean nightMode) {
		// Padding is saved first because setBackgroundResource can replace it with the new
		// drawable's padding; it is restored right after.
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		setBackgroundResource(nightMode?R.drawable.wbs_item_background_night:R.drawable.wbs_content_bg);
		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		if(newsTitles != null && newsTitles.size() > 0){
			// The first title uses the head-news colours, and every later title uses the ordinary
			// text colours.
			boolean isFirst = true;
			for (TextView tv : newsTitles ) {
				if(isFirst){
					tv.setTextColor(context.getResources().getColor(nightMode?R.color.nav_first_head_news_color_night:R.color.nav_first_head_news_color));
					isFirst = false;
				}else{
					tv.setTextColor(context.getResources().getColor(nightMode?R.color.wbs_recommend_text_color_night:R.color.wbs_default_text_color));
				}
			}
		}
		if (newsItems != null && newsItems.size() > 0) {
			for (View view : newsItems) {
				view.setBackgroundResource(nightMode?R.drawable.website_item_night_bg:R.drawable.website_item_bg);
			}
		}
		if(moreNewsView != null){
			moreNewsView.setNightMode(nightMode);
		}
		if(dividerLine != null){
			dividerLine.setNightMode(nightMode);
		}
	}
}
