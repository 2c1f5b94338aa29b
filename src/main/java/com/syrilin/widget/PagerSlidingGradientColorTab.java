/*
 * A tab strip for a view pager. It is built from GradientColorView tabs laid side by side in a
 * RelativeLayout, each one a sixth of the display width less a 16 dp allowance, with a thin
 * indicator along the bottom. Styling comes from XML attributes read by the two- and
 * three-argument constructors. setViewPager must then be called with a pager that already has an
 * adapter, because it fixes tabCount and creates the tabs and the indicator. Clicks report the tab
 * index to the selection listener; setSelectedItem fades each tab fully on or off, and
 * setNightMode swaps colors.
 */
package com.syrilin.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.syrilin.DaohangApplication;
import com.syrilin.NightModeable;
import com.syrilin.R;
import com.syrilin.StyleableAttrs;
import com.syrilin.common.util.ScreenUtils;
import com.syrilin.news.ChannelItem;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class PagerSlidingGradientColorTab extends RelativeLayout implements View.OnClickListener, NightModeable {

	private final int defaultTabPadding = 8;
	/**
	 * The width of each tab and of the indicator is the available display width divided by this
	 * count.
	 */
	private final int visibleTabCount = 6;

	/**
	 * Set from the adapter count in setViewPager. Every loop over tabViews is bounded by it, so
	 * those loops do nothing until then.
	 */
	int tabCount;
	private Context context;

	private int textSize;
	private int textColor;
	private int textColorSelected;
	private int tabPadding;
	private int backgroundColorStart;
	private int backgroundColorEnd;

	private List<GradientColorView> tabViews;
	private CustomViewPagerInternal viewPager;
	
	private boolean nightMode;
	private FragmentPagerAdapter adapter;
	PageChangeListener onPageChangeListener;

	private TabSelectionListener onTabItemSelectedListener;

	View indicator;
	int tabWidth = 0;
	/**
	 * The tab index used to place the indicator when its position is first computed.
	 */
	int selectedPosition = 0;
	int tabOffset = 0;
	int indicatorMargin = 0;

	public PagerSlidingGradientColorTab(Context context) {
		super(context);
		this.context = context;
	}

	public PagerSlidingGradientColorTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		readAttributes(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public PagerSlidingGradientColorTab(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		this.context = context;
		readAttributes(context, attrs);
	}

	@SuppressLint("ResourceAsColor")
	private void initIndicator() {
		float scale = DaohangApplication.getScreenScale();
		// Matches the tab width, e.g. a 1080 px display at scale 3 gives (1080 - 48) / 6 = 172.
		int tempWidth = (ScreenUtils.getDisplayWidth(DaohangApplication.getAppContext()) - (int) (16 * DaohangApplication.getScreenScale()))
				/ visibleTabCount;
		int indicatorHeight = (int) (2 * scale);
		indicatorMargin = (int) (8 * scale);
		indicator = new View(getContext());

		indicator.setBackgroundColor(getResources().getColor(R.color.news_category_selected));
		LayoutParams indicatorLP = new LayoutParams(tempWidth, indicatorHeight);
		int margin = (int) (1 * scale);
		indicatorLP.setMargins(0, 0, 0, margin);
		indicatorLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(indicator, indicatorLP);
		indicator.setVisibility(View.INVISIBLE);
	}

	/**
	 * Defaults are set first, and any attribute that is present overrides them. Each case number
	 * is the attribute's index in StyleableAttrs.PagerSlidingGradientColorTab: 0 size, 1 selected
	 * text color, 2 text color, 3 padding, 4 and 5 the background pair.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = getResources().obtainAttributes(attrs,StyleableAttrs.PagerSlidingGradientColorTab);
		int count = typedArray.getIndexCount();
		// The default of 20 reaches the tabs as pixels, while a declared size that cannot be read
		// falls back to 20 sp converted to pixels.
		textSize = 20;
		textColor = getResources().getColor(R.color.black);
		textColorSelected = getResources().getColor(R.color.white);
		tabPadding = 20;
		backgroundColorStart = getResources().getColor(R.color.transparent);
		backgroundColorEnd = getResources().getColor(R.color.white);

		for (int i = 0; i < count; i++) {
			int attr = typedArray.getIndex(i);
			switch (attr) {
			case 0: {
				textSize = (int) typedArray
						.getDimension(
								attr,
								TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources()
										.getDisplayMetrics()));
				break;
			}
			case 2:
				textColor = typedArray.getColor(attr, textColor);
				break;
			case 1:
				textColorSelected = typedArray.getColor(attr, textColorSelected);
				break;
			case 4:
				backgroundColorStart = typedArray.getColor(attr, backgroundColorStart);
				break;
			case 5:
				backgroundColorEnd = typedArray.getColor(attr, backgroundColorEnd);
				break;
			case 3:
				tabPadding = (int) typedArray.getDimension(attr,
						TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding, getResources()
								.getDisplayMetrics()));
				break;
			default:
				break;
			}
		}
		typedArray.recycle();
		// tabViews is created only here, so with the one-argument constructor it stays null.
		tabViews = new ArrayList<GradientColorView>();
	}

	private void createTabs() {
		int tempWidth = (ScreenUtils.getDisplayWidth(DaohangApplication.getAppContext()) - (int) (16 * DaohangApplication.getScreenScale()))
				/ visibleTabCount;
		initIndicator();
		// Each tab gets a left margin of i tab widths, e.g. with 172 px tabs the third starts at
		// 344. Its id is its index, and its text is a placeholder until setTabItemList replaces
		// it.
		for (int i = 0; i < tabCount; i++) {
			GradientColorView tab = new GradientColorView(getContext());
			tab.setColorsAndText(new int[] { backgroundColorStart, backgroundColorEnd }, "新闻");
			tab.setTextSize(textSize);
			tab.setTextColorSelected(textColorSelected);
			tab.setTextColor(textColor);
			tab.setPadding(tabPadding, tabPadding, tabPadding, tabPadding);
			tab.setId(i);
			tab.setOnClickListener(this);
			LayoutParams lp = new LayoutParams(tempWidth, LayoutParams.WRAP_CONTENT);
			lp.setMargins(i * tempWidth, 0, 0, 0);
			lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			tabViews.add(tab);
			addView(tab, lp);
		}
	}

	/**
	 * Does nothing without a pager or an adapter, and the adapter must be a FragmentPagerAdapter
	 * for the cast to succeed. selectState is only stored here; no night colors are applied.
	 */
	public void setViewPager(CustomViewPagerInternal viewpager, boolean selectState) {
		if (viewpager != null) {
			this.viewPager = viewpager;
			nightMode = selectState;
			adapter = (FragmentPagerAdapter) viewpager.getAdapter();
			if (adapter != null) {
				tabCount = adapter.getCount();
				viewpager.setOnPageChangeListener(new TabPageChangeListener(this));
				createTabs();
			}
		}
	}

	public void setIndicatorVisible(boolean flag) {
		if (indicator != null) {
			// The tab width is read once, from the first tab's laid-out width, so this needs to
			// run after layout; a width of 0 makes it retry on the next call. The x position is
			// selectedPosition * tabWidth + indicatorMargin, e.g. 2 * 172 + 24 = 368.
			if (tabWidth == 0) {
				if (tabViews != null && tabViews.size() > 0) {
					tabWidth = tabViews.get(0).getWidth();
					if (Build.VERSION.SDK_INT > 10) {
						indicator.setX(selectedPosition * tabWidth + indicatorMargin);
					}
				}
			}
			// setX needs API 11, so on older versions the indicator always stays hidden.
			if (flag && Build.VERSION.SDK_INT > 10) {
				indicator.setVisibility(View.VISIBLE);
			} else {
				indicator.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		GradientColorView tab = (GradientColorView) v;
		// The list position equals the id set in createTabs.
		int positionIndex = tabViews.indexOf(tab);
		if (onTabItemSelectedListener != null) {
			onTabItemSelectedListener.onTabSelected(positionIndex);
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void setNightMode(Boolean selectState) {
		// setBackground and setTextColor reset each tab's alpha split to the normal look, so
		// setSelectedItem must be called again to show the selection. In night mode both
		// backgrounds are news_bg, so the fade changes only the text.
		nightMode = selectState;
		for (int i = 0; i < tabCount; i++) {
			GradientColorView tab = tabViews.get(i);

			int bgStartColor = backgroundColorStart;
			int bgEndColor = backgroundColorEnd;
			if (nightMode) {
				bgStartColor = context.getResources().getColor(R.color.news_bg);
				bgEndColor = context.getResources().getColor(R.color.news_bg);
			}
			tab.setBackground(new int[] { bgStartColor, bgEndColor });
			int color = textColor;
			if (nightMode) {
				color = context.getResources().getColor(R.color.txt_white);
			}
			tab.setTextColor(color);
		}
	}

	public void setOnPageChangeListener(PageChangeListener listener) {
		this.onPageChangeListener = listener;
	}

	public void setOnTabItemSelectedListener(TabSelectionListener listener) {
		onTabItemSelectedListener = listener;
	}

	/**
	 * Tabs are fully on or off; an index outside 0..tabCount-1 leaves every tab in the normal
	 * look.
	 */
	public void setSelectedItem(int selectIndex) {
		for (int i = 0; i < tabCount; i++) {
			GradientColorView tab = tabViews.get(i);
			if (selectIndex == i) {
				tab.setViewAlpha(1);
			} else {
				tab.setViewAlpha(0);
			}
		}
	}

	public void setTabItemList(ArrayList<ChannelItem> itemList) {
		// Expects at least tabCount items. Null items and empty names keep the tab's current text.
		if (itemList != null && itemList.size() > 0) {
			for (int i = 0; i < tabCount; i++) {
				if (itemList.get(i) == null)
					continue;

				GradientColorView tab = tabViews.get(i);
				if (!TextUtils.isEmpty(itemList.get(i).getName())) {
					tab.setText(itemList.get(i).getName());
				}
			}
		}
	}
}
