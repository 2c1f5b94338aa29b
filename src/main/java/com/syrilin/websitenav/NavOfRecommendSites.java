/*
 * Builds and refreshes a vertical block of recommended sites: an upper grid of image-and-text
 * cells, five per row, then a horizontal rule, then rows of four text-only cells separated by
 * dashed lines. showContentView inflates everything and records each cell's TextView, in layout
 * order, in mTextViews or mTextPicViews. updateContentView reuses those recorded views when the
 * new lists and the recorded view counts match the stored lists in size; otherwise it clears the
 * layout and both view lists and draws again. Every filled cell carries its NavSite as its plain
 * tag and its u, t and id under keyed tags, and gets the activity's touch, click and long-click
 * listeners when an activity is set. Icons load asynchronously through ImageLoader, and a default
 * drawable shows until a bitmap arrives.
 */
package com.syrilin.websitenav;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilin.DaoHangActivity;
import com.syrilin.INightInterface;
import com.syrilin.R;
import com.syrilin.websitenav.model.NavSite;
import com.fedorvlasov.lazylist.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐网页导航
 */
public class NavOfRecommendSites extends LinearLayout implements INightInterface{
	/**
	 * Side length in pixels for loaded icon drawables, read once in the constructor; both the
	 * first draw and the refresh path bound bitmaps to this square.
	 */
	private int iconWidth;

	// 活动
	private DaoHangActivity mActivity;

	// 列表
	private List<NavSite> nasSites;
	
	// 图文鏈接
	private List<NavSite> mNasSitePics;

	private Context mContext;

	/**
	 * One entry per text cell in inflation order, four per row whether or not a site fills the
	 * cell; updateContentView indexes it in parallel with nasSites.
	 */
	private List<TextView> mTextViews = new ArrayList<TextView>();
	/**
	 * Image-cell views, recorded five per row in the same way and indexed in parallel with
	 * mNasSitePics on refresh.
	 */
	private List<TextView> mTextPicViews = new ArrayList<TextView>();

	public NavOfRecommendSites(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.setOrientation(LinearLayout.VERTICAL);
		// getDimension returns a float pixel size, and the cast drops any fraction.
		iconWidth = (int)mContext.getResources().getDimension(R.dimen.website_nav_life_icon);
	}

	/**
	 * 更新内容视图，数量不变时只刷新数据，否则重新绘制
	 * 
	 * @param activity
	 * @param nasSitePics
	 * @param nasSites
	 */
	public void updateContentView(final DaoHangActivity activity,
			final List<NavSite> nasSitePics, final List<NavSite> nasSites) {
		mActivity = activity;

		// Views are recorded a whole row at a time, so this fast path needs the view counts to
		// equal the stored list sizes. For example, if the text rows held 4, 4 and 2 sites, then
		// 12 views were recorded against 10 sites, this check fails, and the block is rebuilt. The
		// check reads this.nasSites and mNasSitePics, so showContentView must have run first.
		if (nasSites.size() == this.nasSites.size()
				&& nasSitePics.size() == mNasSitePics.size()
				&& mTextViews.size() == this.nasSites.size()
				&& mTextPicViews.size() == this.mNasSitePics.size()) {
			// Retitles and retags each text cell in place; the listeners set during the first draw
			// stay attached.
			for (int i = 0; i < nasSites.size(); i++) {
				mTextViews.get(i).setText(
						nasSites.get(i).t);
				mTextViews.get(i).setTag(
						nasSites.get(i));
				mTextViews.get(i).setTag(
						R.tag.website_nav_url,
						nasSites.get(i).u);
				mTextViews.get(i).setTag(
						R.tag.website_nav_title,
						nasSites.get(i).t);
				mTextViews.get(i).setTag(
						R.tag.website_nav_wid,
						nasSites.get(i).id);
			}
			// 图文连接更新数据
			for (int i = 0; i < nasSitePics.size(); i++) {
				
				// Image cells reload their icon only when the icon path differs from mNasSitePics.
				// Text and tags are refreshed for every cell.
				if(!nasSitePics.get(i).icon.equals(this.mNasSitePics.get(i).icon)){
					// Captured as final so the load callback updates this cell even though it runs
					// after the loop has moved on.
					final TextView mTextView = mTextPicViews.get(i);
					mTextView.setText(nasSitePics.get(i).t);
					// 设置默认图
					mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 
							R.drawable.default_earth, 0, 0);
					mTextView.setCompoundDrawablePadding((int)getResources()
							.getDimensionPixelOffset(R.dimen.wbs_recommentpic_text_padding));
					// The icon field is a path appended to a fixed host prefix, the same prefix
					// used when the grid is first built.
					String imageIcon = "http://m.sitenav.example" + nasSitePics.get(i).icon;
					// 加载图标，成功后替换默认图
					ImageLoader.getInstance(mContext).displayImagePriorAssets(
							"navsite",
							imageIcon, mTextPicViews.get(i),
							false, new ImageLoader.OnBitmapLoadListener() {

								// A null bitmap falls back to the default drawable. A non-null
								// bitmap is given iconWidth-square bounds, which
								// setCompoundDrawables needs because, unlike the
								// WithIntrinsicBounds variant, it does not size the drawable
								// itself.
								@Override
								public void onBitmapLoadSuccess(Bitmap bitmap,
										boolean status) {
									if (bitmap != null) {
										BitmapDrawable drawable = new BitmapDrawable(
												bitmap);
										if (drawable != null) {
											drawable.setBounds(0, 0, iconWidth, iconWidth);
											mTextView.setCompoundDrawables(null, 
													drawable, null, null);
											
										}

									} else {
										mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 
												R.drawable.default_earth, 0, 0);
									}

								}

								@Override
								public void onBitmapLoadError() {

								}
							});
				}
				// Runs for every image cell, whether or not its icon changed, so text and tags
				// always follow the new list.
				mTextPicViews.get(i).setText(nasSitePics.get(i).t);
				mTextPicViews.get(i).setTag(nasSitePics.get(i));
				mTextPicViews.get(i).setTag(
						R.tag.website_nav_url,
						nasSitePics.get(i).u);
				mTextPicViews.get(i).setTag(
						R.tag.website_nav_title,
						nasSitePics.get(i).t);
				mTextPicViews.get(i).setTag(
						R.tag.website_nav_wid,
						nasSitePics.get(i).id);
			}
			// This path stores the new lists, so later comparisons use the lists last shown.
			this.nasSites = nasSites;
			this.mNasSitePics = nasSitePics;
			return;
		}
		// showContentView appends to mTextViews and mTextPicViews, so they are cleared along with
		// the child views; otherwise the old views would stay at the front of the lists and the
		// indices used on refresh would point at detached views.
		this.removeAllViews();
		mTextViews.clear();
		mTextPicViews.clear();
		showContentView(activity, nasSitePics, nasSites);
	}

	/**
	 * 绘制内容视图
	 * 
	 * @param activity
	 * @param nasSitePics
	 * @param nasSites
	 */
	public void showContentView(final DaoHangActivity activity,
			final List<NavSite> nasSitePics, final List<NavSite> nasSites) {
		// Fields are set before building because getImageTextGridLayout reads mActivity to attach
		// listeners, and later refreshes compare against these lists.
		mActivity = activity;
		this.nasSites = nasSites;
		this.mNasSitePics = nasSitePics;

		// 图文链接
		LinearLayout mLinearLayout = new LinearLayout(activity);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		// 文字链接
		LinearLayout mLinearLayout2 = new LinearLayout(activity);
		mLinearLayout2.setOrientation(LinearLayout.VERTICAL);
		// 添加图文链接数据
		View mView = getImageTextGridLayout(nasSitePics, mTextPicViews, 5, null);

		mLinearLayout.addView(mView);
		// 文字链接按每行4个分组
		List<List<NavSite>> mSites = NavDataService.disposalData(nasSites, 4);

		if (mSites != null && mSites.size() > 0) {
			int childCount = mSites.size();
			for (int i = 0; i < childCount; i++) {
				List<NavSite> sites = mSites.get(i);

				View child = LayoutInflater.from(mContext).inflate(
						R.layout.nav_recommend_sites, null);

				TextView item0 = (TextView) child
						.findViewById(R.id.layout_hot_item0);
				TextView item1 = (TextView) child
						.findViewById(R.id.layout_hot_item1);
				TextView item2 = (TextView) child
						.findViewById(R.id.layout_hot_item2);
				TextView item3 = (TextView) child
						.findViewById(R.id.layout_hot_item3);

				mTextViews.add(item0);
				mTextViews.add(item1);
				mTextViews.add(item2);
				mTextViews.add(item3);

				mLinearLayout2.addView(child);
				// Dashed separators go only between rows, so n rows get n-1 separators.
				if (i != childCount - 1) {
					NavOfDashed mNavOfDashed = new NavOfDashed(activity);
					mLinearLayout2.addView(mNavOfDashed);
				}

				ArrayList<View> btns = new ArrayList<View>();
				btns.add(item0);
				btns.add(item1);
				btns.add(item2);
				btns.add(item3);

				if (sites != null && sites.size() > 0) {
					int itemNum = Math.min(sites.size(), 4);
					for (int j = 0; j < itemNum; j++) {
						View btn = (View) btns.get(j);
						NavSite webSiteItem = sites.get(j);
						((TextView) btn).setText(webSiteItem.t);
						
						btn.setBackgroundResource(R.drawable.website_title_bg);
						((TextView) btn)
								.setTextColor(getResources().getColor(
										R.color.wbs_recommend_text_color));
						btn.setTag(webSiteItem);
						btn.setTag(R.tag.website_nav_url, webSiteItem.u);
						btn.setTag(R.tag.website_nav_title, webSiteItem.t);
						btn.setTag(R.tag.website_nav_wid, webSiteItem.id);
						
						// Without an activity the cells are still drawn and tagged, but they get
						// no touch, click or long-click listeners.
						if (mActivity != null) {
							btn.setOnTouchListener(mActivity.xyOnTouchListener);
							btn.setOnClickListener(mActivity.websiteBtnClickListener);
							btn.setOnTouchListener(mActivity.xyOnTouchListener);
							btn.setOnLongClickListener(mActivity.longClickListener);
						}

					}
				}
			}
		}

		NavHorizontaLine mLine = new NavHorizontaLine(activity);
		mLine.setBackgroundColor(getResources().getColor(R.color.website_base_line));
		// 添加图文链接、分隔线和文字链接
		this.addView(mLinearLayout);
		this.addView(mLine);
		this.addView(mLinearLayout2);
		
	}

	/**
	 * 绘制图文链接网格
	 * 
	 * @param sites
	 * @param mTextPicViews
	 * @param cellSize
	 * @param tag
	 * @return
	 */
	protected View getImageTextGridLayout(List<NavSite> sites,
			List<TextView> mTextPicViews, int cellSize, String tag) {
		LinearLayout ll = new LinearLayout(mContext);
		
		// These padding values are raw pixels, not density-scaled.
		ll.setPadding(5, 5, 5, 5);
		ll.setOrientation(LinearLayout.VERTICAL);

		// Null or empty input yields an empty padded container and records no views.
		if (sites == null || sites.size() <= 0) {
			return ll;
		}

		List<List<NavSite>> searchSitesList = NavDataService.disposalData(
				sites, cellSize);

		if (searchSitesList == null || searchSitesList.size() <= 0)
			return ll;

		ArrayList<View> btns = new ArrayList<View>();

		for (int i = 0; i < searchSitesList.size(); i++) {

			List<NavSite> seSites = searchSitesList.get(i);

			LinearLayout child = (LinearLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.nav_life_search, null);

			TextView item0 = (TextView) child
					.findViewById(R.id.layout_life_s_item0);
			TextView item1 = (TextView) child
					.findViewById(R.id.layout_life_s_item1);
			TextView item2 = (TextView) child
					.findViewById(R.id.layout_life_s_item2);
			TextView item3 = (TextView) child
					.findViewById(R.id.layout_life_s_item3);
			TextView item4 = (TextView) child
					.findViewById(R.id.layout_life_s_item4);

			// All five cells of the row are recorded even when the row has fewer sites, matching
			// the count check in updateContentView.
			mTextPicViews.add(item0);
			mTextPicViews.add(item1);
			mTextPicViews.add(item2);
			mTextPicViews.add(item3);
			mTextPicViews.add(item4);

			ll.addView(child);

			btns.clear();

			btns.add(item0);
			btns.add(item1);
			btns.add(item2);
			btns.add(item3);
			btns.add(item4);

			// Cells past the row's site count keep the inflated layout's defaults and receive no
			// listeners, text or tags.
			int itemNum = Math.min(seSites.size(), cellSize);

			for (int j = 0; j < itemNum; j++) {
				final NavSite site = seSites.get(j);

				final TextView btn = (TextView) btns.get(j);
				if (mActivity != null) {
					btn.setOnTouchListener(mActivity.xyOnTouchListener);
					btn.setOnClickListener(mActivity.websiteBtnClickListener);
					btn.setOnTouchListener(mActivity.xyOnTouchListener);
					btn.setOnLongClickListener(mActivity.longClickListener);
				}
				btn.setText(site.t);

				// 设置默认图
				btn.setCompoundDrawablesWithIntrinsicBounds(0, 
						R.drawable.default_earth, 0, 0);
				btn.setCompoundDrawablePadding((int)getResources()
						.getDimensionPixelOffset(R.dimen.wbs_recommentpic_text_padding));
				
				String imageIcon = "http://m.sitenav.example" + site.icon;

				// 加载图标，成功后替换默认图
				ImageLoader.getInstance(mContext).displayImagePriorAssets(
						"navsite",
						imageIcon, btn, false,
						new ImageLoader.OnBitmapLoadListener() {

							@Override
							public void onBitmapLoadSuccess(Bitmap bitmap,
									boolean status) {
								if (bitmap != null) {
									BitmapDrawable drawable = new BitmapDrawable(
											bitmap);
									if (drawable != null) {
										drawable.setBounds(0, 0, iconWidth, iconWidth);
										btn.setCompoundDrawables(null, 
												drawable, null, null);
									}

								} else {
									btn.setCompoundDrawablesWithIntrinsicBounds(0, 
											R.drawable.default_earth, 0, 0);
								}

							}

							@Override
							public void onBitmapLoadError() {

							}
						});
				btn.setTextColor(mContext.getResources().getColor(
						R.color.wbs_recommendpic_text_color));

				// 扩展字段
				btn.setTag(site);
				// 页面跳转参数
				btn.setTag(R.tag.website_nav_url, site.u);
				btn.setTag(R.tag.website_nav_title, site.t);
				btn.setTag(R.tag.website_nav_wid, site.id);
				// A non-null tag replaces the site's id under the wid key for every cell in this
				// grid.
				if (tag != null) {
					btn.setTag(R.tag.website_nav_wid, tag);
				}
			}
		}
		return ll;
	}

	@Override
	public void setNightMode(Boolean isToNight) {
		
	}
}
