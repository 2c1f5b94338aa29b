/*
 * Builds a vertical block of headline rows, followed by a divider line and a "more news" link,
 * from a HeadNews model, and refreshes the existing rows in place on later calls instead of
 * rebuilding them. showContentView chooses between createContentView, when no rows are recorded
 * yet, and updateHeadNews, when rows exist. Row layouts are kept in newsLayoutViews and their text
 * views in newsTextViews, and setNightMode walks both lists to recolor text and swap backgrounds.
 * Touch, click and long-press handling comes from listeners held by the DaoHangActivity, which are
 * attached to each row whose URL and title are stored as view tags.
 */
package com.syrilin.websitenav;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilin.DaoHangActivity;
import com.syrilin.INightInterface;
import com.syrilin.R;
import com.syrilin.websitenav.model.Advertisement;
import com.syrilin.websitenav.model.HeadNews;
import com.syrilin.websitenav.model.NavNews;

import java.util.ArrayList;
import java.util.List;

/**
  * 头条新闻
  */

public class NavOfHeadNews extends BaseNavLinearLayout implements INightInterface {

	private ADTextView mAdTextView;
	ImageView image_hot;
	/**
	 * Row layouts in news order, so index i belongs to news item i; a non-empty list is what sends
	 * showContentView down the update path.
	 */
	private List<View> newsLayoutViews = new ArrayList<View>();
	private List<TextView> newsTextViews = new ArrayList<TextView>();
	private LayoutInflater mInflater;

	public NavOfHeadNews(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);

		setOrientation(VERTICAL);
		padding = (int) getResources().getDimension(R.dimen.wbs_nav_group_item_padding);
	}

	public void showContentView(DaoHangActivity activity, HeadNews headNews,boolean isNight) {
		// Must be set before createContentView, which takes the row listeners and the divider's
		// context from it.
		mActivity = activity;
		// With rows present, only text and tags change: if 5 rows exist and 3 items arrive, rows 0
		// to 2 are updated and rows 3 and 4 keep their old content, while extra items beyond the
		// row count are ignored.
		if (newsLayoutViews != null && newsLayoutViews.size() > 0) {
			updateHeadNews(headNews.news);
			if (mAdTextView != null && !TextUtils.isEmpty(headNews.more)) {
				mAdTextView.update(headNews.more);
			}

		} else {
			newsLayoutViews.removeAll(newsLayoutViews);
			// Clears the divider and "more" link left by an earlier call that built no rows, so
			// they are not added twice.
			removeAllViews();
			createContentView(headNews);
		}
		// Runs after both branches so freshly built rows also get day or night colors.
		setNightMode(isNight);
	}

	public void createContentView(HeadNews headNews) {
		// A null model adds nothing and leaves mAdTextView as it was.
		if (headNews != null) {
			if (headNews.news != null && headNews.news.size() > 0) {
				addHeadNewsView(headNews.news);
			}

			NavHorizontaLine mLine = new NavHorizontaLine(mActivity);
			mLine.setBackgroundColor(getResources().getColor(R.color.website_base_line));
			addView(mLine);
			
			// The "more" link reuses the Advertisement model with a fixed label and headNews.more
			// as its URL; ADTextView supplies the clickable view.
			Advertisement advertisement = new Advertisement();
			advertisement.t = "更多新闻";
			advertisement.u = headNews.more;
			mAdTextView = new ADTextView(mContext, mActivity, advertisement);//more 
			addView(mAdTextView.getTextView());
		}
	}

	public void updateHeadNews(final List<NavNews> navNews) {
		if (navNews != null && navNews.size() > 0) {
			for (int i = 0; i < navNews.size(); i++) {
				// Guards against more news items than built rows.
				if (newsLayoutViews.size() > 0 && i < newsLayoutViews.size() && newsLayoutViews.get(i) != null) {
					TextView tv_content = (TextView) newsLayoutViews.get(i).findViewById(R.id.tv_nav_headnews_content);
					if (i == 0) {
						tv_content.setText(navNews.get(i).t);
					} else {
						tv_content.setText(navNews.get(i).t);
					}
					
					newsLayoutViews.get(i).setTag(navNews.get(i));
					// The URL and title tags are the values the activity's listeners read when the
					// row is tapped.
					newsLayoutViews.get(i).setTag(R.tag.website_nav_url, navNews.get(i).u);
					newsLayoutViews.get(i).setTag(R.tag.website_nav_title, navNews.get(i).t);
				}
			}

		}
	}

	public void updateMore(String moreUrl) {

	}

	private void addHeadNewsView(final List<NavNews> navNews) {
		if (navNews != null) {
			// All rows share one RelativeLayout and are stacked by id rules rather than by a
			// LinearLayout.
			RelativeLayout mRelativeLayout = new RelativeLayout(mContext);
			mRelativeLayout.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.wbs_nav_news_padding_b));
			for (int i = 0; i < navNews.size(); i++) {
				View newView = mInflater.inflate(R.layout.nav_headnews_item, null);
				// Ids start at 1 so row i can be placed below id i, which is the previous row: the
				// row with i=2 gets id 3 and sits below id 2.
				newView.setId(i + 1);//设置每一条item 的id 。
				RelativeLayout row_new = (RelativeLayout) newView.findViewById(R.id.layout_news);
				TextView tv_content = (TextView) newView.findViewById(R.id.tv_nav_headnews_content);
				// The field ends up holding the last row's icon view; only the first row gets the
				// hot icon as its background.
				image_hot = (ImageView) newView.findViewById(R.id.image_hot);
				Drawable drawable_right = getResources().getDrawable(R.drawable.nav_headnews_hot_icon);
				
				newsTextViews.add(tv_content);
				if (i == 0) {
					tv_content.setText(navNews.get(i).t);
					image_hot.setBackgroundDrawable(drawable_right);
				} else {
					tv_content.setText(navNews.get(i).t);
				}
				if (mActivity != null) {
					row_new.setOnTouchListener(mActivity.xyOnTouchListener);
					row_new.setOnClickListener(mActivity.websiteBtnClickListener);
					row_new.setOnLongClickListener(mActivity.longClickListener);
				}
				row_new.setTag(navNews.get(i).icon);
				row_new.setTag(R.tag.website_nav_url, navNews.get(i).u);
				row_new.setTag(R.tag.website_nav_title, navNews.get(i).t);
				// Status tag marking the row as a headline entry for the shared listeners.
				row_new.setTag(R.tag.website_nav_url_status, "hotnewscontent");

				newsLayoutViews.add(row_new);

				RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);

				if (i > 0) {//第二条item开始需要设置对齐方式。
					mParams.addRule(RelativeLayout.BELOW, i);
					mRelativeLayout.addView(newView, mParams);
				}
				else {
					mRelativeLayout.addView(newView, mParams);
				}

				
			}
			addView(mRelativeLayout);
			
		}
	}

	/**
	 * 在新闻标题后追加热门图标
	 * 
	 * @param text
	 * @return
	 */
	private SpannableString getHeadNewsAndIcon(String text) {

		// String.valueOf turns a null title into the text "null" instead of throwing.
		String head_news = new StringBuilder(String.valueOf(text)).toString();
		String name = "[icon]";
		Drawable drawable = getResources().getDrawable(R.drawable.nav_headnews_hot_icon);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		SpannableString sb = new SpannableString(new StringBuilder(head_news).append(name).toString());
		ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
		// The six-character "[icon]" placeholder is drawn as the image: for title "abc" the span
		// covers offsets 3 to 9.
		sb.setSpan(span, head_news.length(), (head_news.length() + name.length()), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return sb;
	}


	@Override
	public void setNightMode(Boolean isToNight) {
		if (newsTextViews != null && newsTextViews.size() > 0) {
			for (TextView mTextView : newsTextViews) {
				mTextView.setTextColor(mContext.getResources().getColor(
						isToNight ? R.color.wbs_default_text_night_color : R.color.wbs_default_text_color));
			}
		}
		
		if (newsLayoutViews != null && newsLayoutViews.size() > 0) {
			for (View mView : newsLayoutViews) {
				mView.setBackgroundResource(isToNight ? R.drawable.website_item_night_bg
						: R.drawable.website_item_bg);
			}
		}
	}
}
