/*
 * A horizontal menu bar of six icon-over-label entries, built by showContentView from the parallel
 * menu_icons and menu_array arrays, with each entry followed by two one-pixel divider views in
 * different colors. The constructor only sets the bar background, and entries are added when
 * showContentView gets a non-null activity. Two private helpers open HistoryAndFavoriteActivity
 * for a result with request code 1, picking the bookmark or history page through the "view_type"
 * extra; both cast mContext to Activity, so the view needs an Activity context.
 */
package com.syrilin.websitenav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilin.DaoHangActivity;
import com.syrilin.R;
import com.syrilin.browser.bookmark.HistoryAndFavoriteActivity;

/**
 * 点击菜单效果
 */

public class NavOfMenuView extends LinearLayout{

	//菜单图标和文本
	private int[] menu_icons = { R.drawable.wbs_menu_collect_icon,
			R.drawable.wbs_menu_history_icon, R.drawable.wbs_menu_nav_icon,
			R.drawable.wbs_menu_novel_icon, R.drawable.wbs_menu_tv_icon, R.drawable.wbs_menu_img_icon, };

	/**
	 * Must match menu_icons in length and order, since the loop indexes both arrays with
	 * menu_icons.length.
	 */
	private int[] menu_array = { R.string.wbs_menu_fav,
			R.string.wbs_menu_his, R.string.wbs_menu_website,
			R.string.wbs_menu_novel, R.string.wbs_menu_video, R.string.wbs_menu_img, };

	private final String URL = "http://m.portal.example";
	private final String NOVEL_URL = "http://book.portal.example/m/?yd";//移动版小说
	private final String VIDEO_URL = "http://v.portal.example/m/";//移动版视频
	private final String IMAGE_URL = "http://m.portal.example/index.php?c=meitu";//手机图片
	private Context mContext;
	public NavOfMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setBackgroundResource(R.drawable.wbs_menu_bg);
	}

	/**
	 * Delegates to the two-argument constructor so the background is set here too.
	 */
	public NavOfMenuView(Context context) {
		this(context, null);
		mContext = context;
	}


	/**
	 * Each call appends a full set of entries, since existing children are not removed first.
	 */
	public void showContentView(DaoHangActivity mActivity) {
		if (mActivity != null) {
			LayoutParams mParams = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			// Equal weights on equal MATCH_PARENT widths make the LinearLayout give each entry the
			// same share of the bar.
			mParams.weight = 1;
			mParams.topMargin = mParams.bottomMargin = (int) getResources().getDimension(R.dimen.wbs_menu_item_padding);
			// Dividers are 1 pixel wide and full height, inset at top and bottom by their own
			// margin.
			LayoutParams mParams_line = new LayoutParams(1,
					LayoutParams.MATCH_PARENT);
			mParams_line.topMargin = mParams_line.bottomMargin = (int) getResources().getDimension(R.dimen.wbs_menu_driver_padding);
			final int length = menu_icons.length;
			for (int i = 0; i < length; i++) {
				TextView textView = new TextView(mContext);
				// The id equals the array index, 0 to 5.
				textView.setId(i);
				textView.setTextColor(getResources().getColor(
						R.color.wbs_menu_item_color));
				// getDimension already returns pixels, so the pixel unit keeps the size from being
				// scaled a second time as sp.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimension(R.dimen.textsize_12));
				textView.setText(menu_array[i]);
				textView.setGravity(Gravity.CENTER);
				Drawable drawable = getResources().getDrawable(menu_icons[i]);
				textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable,
						null, null);
				textView.setCompoundDrawablePadding((int) getResources()
						.getDimension(R.dimen.wbs_menu_tv_item_padding));
				View mDriver1 = new View(mContext);
				mDriver1.setBackgroundColor(getResources().getColor(
						R.color.wbs_menu_driver_line_1));
				View mDriver2 = new View(mContext);
				mDriver2.setBackgroundColor(getResources().getColor(
						R.color.wbs_menu_driver_line_2));
				
				textView.setClickable(true);
				textView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				addView(textView,
						mParams);
				// Both dividers follow every entry, the last one included.
				addView(mDriver1, mParams_line);
				addView(mDriver2, mParams_line);
			}
		}
	}

	/**
	 * 去书签或者历史记录
	 */
	private void startFavoriteActivity() {
		
		Intent windowsIntent = new Intent();
		windowsIntent.setClass(mContext, HistoryAndFavoriteActivity.class);
		// Value 0 selects the bookmark page.
		windowsIntent.putExtra("view_type", 0);//bookmark_page
		((Activity) mContext)
				.startActivityForResult(windowsIntent, 1);
		
	}

	private void startHistoryActivity() {
		
		Intent windowsIntent = new Intent();
		windowsIntent.setClass(mContext, HistoryAndFavoriteActivity.class);
		// Value 1 selects the history page.
		windowsIntent.putExtra("view_type", 1);//history_page
		((Activity) mContext)
				.startActivityForResult(windowsIntent, 1);
		
	}


}
