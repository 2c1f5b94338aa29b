/*
 * Fills a vertical BaseNavLinearLayout with a tool grid, a divider and a trailing link row, and
 * rebuilds everything on each showContentView. The grid comes from the inherited
 * getImageTextGridLayout, which receives mGridViews, the number 5 and a string key. setNightMode
 * later walks mGridViews and restyles up to five item views in each entry, along with any entries
 * in mTitleViews and textViews.
 */
package com.syrilin.websitenav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.syrilin.DaoHangActivity;
import com.syrilin.INightInterface;
import com.syrilin.R;
import com.syrilin.websitenav.model.Advertisement;
import com.syrilin.websitenav.model.CommonTools;

import java.util.ArrayList;
import java.util.List;

public class NavOfCommonTools extends BaseNavLinearLayout implements INightInterface {

	private View mImageTextGridLayout;
	private ADTextView mAdTextView;
	
	private List<NavSecondTitleView> mTitleViews = new ArrayList<NavSecondTitleView>();
	private List<TextView> textViews = new ArrayList<TextView>();
	private List<View> mGridViews = new ArrayList<View>();

	public NavOfCommonTools(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showContentView(DaoHangActivity ac, final CommonTools sites,
			final boolean isNight) {
		// mActivity is set first because the divider and link row built below take it.
		this.mActivity = ac;
		removeAllViews();
		this.setOrientation(VERTICAL);

		// With no tools the grid is skipped, but the divider and link row are still added.
		if (sites != null && sites.tools != null && sites.tools.size() > 0) {
			mImageTextGridLayout = getImageTextGridLayout(sites.tools,
					mGridViews, isNight, 5,"xingzuopic");
			if (mImageTextGridLayout != null) {
				addView(mImageTextGridLayout);
			}
		}

		// 最后一个水平线
		NavHorizontaLine mLine = new NavHorizontaLine(mActivity);
		// Colours the line directly with website_base_line instead of through its setNightMode
		// colours.
		mLine.setBackgroundColor(getResources().getColor(
				R.color.website_base_line));
		addView(mLine);
		// The link row has fixed text, and its target is sites.more, or null when sites is null.
		Advertisement advertisement = new Advertisement();
		advertisement.t = "更多工具";
		advertisement.u = sites != null ? sites.more : null;
		// ADTextView builds the row, and only its TextView is added to this layout.
		mAdTextView = new ADTextView(mContext, mActivity, advertisement);
		addView(mAdTextView.getTextView());
	}

	@Override
	public void setNightMode(Boolean isToNight) {
		if (mTitleViews != null) {
			for (NavSecondTitleView mTitleView : mTitleViews) {
				mTitleView.setNightMode(isToNight);
			}
		}

		if (textViews != null && textViews.size() > 0) {
			for (TextView mTextView : textViews) {
				mTextView.setTextColor(getResources().getColor(
						isToNight ? R.color.wbs_default_site_night_color
								: R.color.wbs_default_text_color));
				mTextView.setBackgroundResource(isToNight ? R.drawable.website_item_night_bg
						: R.drawable.website_item_bg);
			}
		}

		// Each grid entry is searched for five item ids, and the null checks skip any id that the
		// entry does not contain.
		if (mGridViews != null && mGridViews.size() > 0) {
			for (View child : mGridViews) {
				View item0 = child.findViewById(R.id.layout_life_s_item0);
				View item1 = child.findViewById(R.id.layout_life_s_item1);
				View item2 = child.findViewById(R.id.layout_life_s_item2);
				View item3 = child.findViewById(R.id.layout_life_s_item3);
				View item4 = child.findViewById(R.id.layout_life_s_item4);
				if (item0 != null) {
					item0.setBackgroundResource(isToNight ? R.drawable.website_item_night_bg
							: R.drawable.website_item_bg);
				}
				if (item1 != null) {
					item1.setBackgroundResource(isToNight ? R.drawable.website_item_night_bg
							: R.drawable.website_item_bg);
				}
				if (item2 != null) {
					item2.setBackgroundResource(isToNight ? R.drawable.website_item_night_bg
							: R.drawable.website_item_bg);
				}
				if (item3 != null) {
					item3.setBackgroundResource(isToNight ? R.drawable.website_item_night_bg
							: R.drawable.website_item_bg);
				}
				if (item4 != null) {
					item4.setBackgroundResource(isToNight ? R.drawable.website_item_night_bg
							: R.drawable.website_item_bg);
				}
			}
		}
	}
}
