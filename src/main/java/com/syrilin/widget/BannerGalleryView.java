/*
 * Auto-scrolling image banner. The public initView builds a ViewPager whose adapter reports
 * Integer.MAX_VALUE pages and maps each page to a banner by position modulo the banner count, then
 * overlays dot indicators and an optional caption and starts a Timer that advances one page every
 * 3 seconds. executeLoop starts or cancels that timer and is driven by onStart, onStop and user
 * drags. onPageSelected keeps the caption and focused dot in step with the shown banner, and
 * tapping an image opens its link and logs a statistics event.
 */
package com.syrilin.widget;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilin.R;
import com.syrilin.bean.Banner;
import com.syrilin.utils.ApplicationUtils;
import com.syrilin.utils.LoadUrlUtil;
import com.fedorvlasov.lazylist.ImageLoader;
import com.pelvivia.log.Statistics;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BannerGalleryView extends RelativeLayout implements ViewPager.OnPageChangeListener {

	private Context			 mContext;
	private Timer			 mTimer;
	/**
	 * Next page the timer will select; it is incremented after each setCurrentItem, so it runs one
	 * ahead of the pager. With 3 banners it starts at 300, the first tick at time 0 re-selects 300
	 * and stores 301, so the first visible move comes after 3 seconds.
	 */
	private int				 currentItem	= 0;
	/**
	 * Banner count, used as the divisor that maps a virtual page to its banner in onPageSelected.
	 */
	private int				 mCount;
	private TextView 		mTextView = null;
	/**
	 * Dot views in banner order; dot i is focused when the selected position modulo mCount equals
	 * i.
	 */
	private List<ImageView>	 mPointViews	= new ArrayList<ImageView>();
	private int 			height;
	private List<Banner> 	mBanners;
	private MyViewPager 	mPager;
	private String 			statistics;

	/**
	 * Consulted only below API level 14, to stop this list from intercepting the gesture in
	 * progress over the pager.
	 */
	private ListView mListView;


	public void setListView(ListView mListView) {
		this.mListView = mListView;
	}

	public BannerGalleryView(Context context) {
		this(context,null);
	}

	public BannerGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	/**
	 * Cancels auto-scrolling; onStart builds a new timer.
	 */
	public void onStop(){
		executeLoop(true);
	}

	public void onStart(){
		executeLoop(false);
	}


	/**
	 * true cancels and drops the Timer; false creates one only when none exists, so repeated
	 * starts never run two timers. A cancelled java.util.Timer cannot be scheduled again, which is
	 * why it is set to null and rebuilt on the next start.
	 */
	public void executeLoop(boolean isLock){
		if(!isLock){
			if(mTimer==null){
				mTimer = new Timer();
				mTimer.schedule(new TimerTask() {
					public void run() {
						// TimerTask runs on the Timer's own thread, so the page change is posted
						// to the UI thread where the pager may be touched.
						post(new Runnable() {
							public void run() {
								// Still null if the timer starts before a pager exists, e.g.
								// onStart with an empty banner list.
								if (mPager != null) {
									mPager.setCurrentItem(currentItem);
									currentItem++;
								}
							}

						});
					}
				}, 0, 3000);
			}else{
				// Start requested while a timer already runs; the existing timer keeps going and
				// this call only logs.
				Log.e("jj", "遗留。。。");
			}
		}else{
			if(mTimer!=null){
				mTimer.cancel();
			}
			mTimer = null;
		}
	}

	/**
	 * Builds the overlays; banners must be non-empty because item 0 supplies the initial focused
	 * dot and caption. Only the first banner's introduce decides whether a caption row is created
	 * at all, so if it is empty, later banners' captions are never shown.
	 */
	private void initView(List<Banner> banners) {

		// 底部的point
		LinearLayout mLayoutPoint = new LinearLayout(mContext);
		mLayoutPoint.setBackgroundResource(R.drawable.banner_point_bg);
		mLayoutPoint.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		int paddingBottom = this.getResources().getDimensionPixelOffset(R.dimen.wbs_banner_point_padding_b);
		int paddingRight = this.getResources().getDimensionPixelOffset(R.dimen.wbs_banner_point_padding_r);
		mLayoutPoint.setPadding(0, 0, paddingRight, paddingBottom);
		int dp_5dp = this.getResources().getDimensionPixelOffset(R.dimen.wbs_banner_point_radius);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp_5dp, dp_5dp);
		
		int dp_pointrightpad = this.getResources().getDimensionPixelOffset(R.dimen.wbs_banner_point_item_padding_r);
		lp.rightMargin = dp_pointrightpad;
		
		// One dot per banner with only the first focused, matching the starting page
		// banners.size()*100, whose remainder is always 0.
		for (int i = 0; i < banners.size(); i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(lp);
			if (i == 0) {
				imageView.setImageResource(R.drawable.dot_focused);
			} else {
				imageView.setImageResource(R.drawable.dot_normal);
			}
			mLayoutPoint.addView(imageView);
			mPointViews.add(imageView);
		}
		LayoutParams rlButtompoint = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rlButtompoint.addRule(ALIGN_PARENT_BOTTOM);
		// Added after the pager, so in the RelativeLayout this strip draws over the bottom of the
		// images.
		addView(mLayoutPoint, rlButtompoint);

		// The caption row shares the bottom edge with the dots and is added after them, so it
		// draws on top of them.
		if(banners.get(0).introduce!=null&&!TextUtils.isEmpty(banners.get(0).introduce)){
			LayoutParams rlButtom = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rlButtom.addRule(ALIGN_PARENT_BOTTOM);

			LinearLayout mLayout = new LinearLayout(mContext);
			int topmargin = this.getResources().getDimensionPixelOffset(R.dimen.wbs_banner_text_padding_l);
			int buttwmargin = this.getResources().getDimensionPixelOffset(R.dimen.wbs_banner_text_padding_b);

			mLayout.setPadding(topmargin,0,0,buttwmargin);
			mLayout.setGravity(Gravity.CENTER_VERTICAL);


			mTextView = new TextView(mContext);
			mTextView.setGravity(Gravity.CENTER_VERTICAL);
			mTextView.setTextColor(getResources().getColor(R.color.white));
			int dp_14 = this.getResources().getDimensionPixelOffset(R.dimen.textsize_14);
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp_14);
			mTextView.setText(banners.get(0).introduce);
			mTextView.setPadding(4,0,0,0);

			ImageView mImageView = new ImageView(mContext);
			mImageView.setImageResource(R.drawable.video_banner_icon);

			mLayout.addView(mImageView);
			mLayout.addView(mTextView);

			addView(mLayout, rlButtom);
		}
	}

	/**
	 * ratio is width over height: height is screen width divided by ratio, e.g. a 1080 px screen
	 * with ratio 2.0 gives a 540 px tall pager.
	 */
	public void initView(float ratio,List<Banner> banners, String statistics) {
		this.mBanners = banners;
		this.statistics = statistics;
		mCount = banners.size();
		// An empty list adds no views and starts no timer, though mBanners, statistics and mCount
		// are already stored.
		if (banners == null || banners.size() <= 0)
			return;
		mPager = new MyViewPager(mContext);

		mPager.setFocusable(true);
		height = (int) (ApplicationUtils.getScreenWidth(mContext)/ratio);
		mPager.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
		ImageViewAdapter adapter = new ImageViewAdapter(banners);
		mPager.setAdapter(adapter);
		mPager.setOnPageChangeListener(this);
		// Starting far from 0, e.g. 300 for 3 banners, leaves hundreds of pages to swipe
		// backwards; being a multiple of the count, it lands on banner 0.
		currentItem = banners.size() * 100;
		mPager.setCurrentItem(currentItem);

		addView(mPager);

		initView(banners);
		executeLoop(false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// State 1 is ViewPager.SCROLL_STATE_DRAGGING: auto-scroll stops while the user drags.
		if (state == 1) { // 滑动
			executeLoop(true);
		}
		// State 2 is SCROLL_STATE_SETTLING: the pager's current item becomes the new start, so the
		// timer continues from the user's page instead of jumping back.
		if (state == 2) { // 停住
			currentItem = mPager.getCurrentItem();
			executeLoop(false);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// position % mCount maps the virtual page to its banner, e.g. page 301 with 3 banners is
		// banner 1; a banner with no text leaves the previous caption in place.
		if (mTextView != null && mBanners.get(position%mCount).introduce != null && !TextUtils.isEmpty(mBanners.get(position%mCount).introduce)) {
			mTextView.setText(mBanners.get(position%mCount).introduce);
		}
		for (int i = 0; i < mPointViews.size(); i++) {
			if (i == position % mCount) {
				mPointViews.get(i).setImageResource(R.drawable.dot_focused);
			} else {
				mPointViews.get(i).setImageResource(R.drawable.dot_normal);
			}
		}
	}

	/**
	 * Only adds the below-API-14 handling: asks mListView not to intercept this gesture, then runs
	 * the normal ViewPager interception.
	 */
	class MyViewPager extends ViewPager{

		public MyViewPager(Context context) {
			super(context);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent arg0) {

			if (Build.VERSION.SDK_INT < 14 && mListView != null) {
				mListView.requestDisallowInterceptTouchEvent(true);
			}
			return super.onInterceptTouchEvent(arg0);
		}
	}

		/**
		 * Serves the endless page range from a small fixed set of ImageViews; its mCount is the
		 * number of views, which can exceed the banner count, and it shadows the outer mCount and
		 * mBanners.
		 */
		public class ImageViewAdapter extends PagerAdapter {

		private List<Banner> mBanners;
		private List<ImageView> mImageViews;
		private int				mCount;

		public ImageViewAdapter(final List<Banner> mBanners) {
			this.mBanners = mBanners;
			if (mBanners == null || mBanners.size() <= 0)
				return;

			mImageViews = new ArrayList<ImageView>();
			// The pager holds up to four pages at once, each needing its own ImageView, so fewer
			// banners are repeated.
			int viewCount = mBanners.size();
			// e.g. 1 banner gives 4 views, 2 give 4, 3 give 6, 5 stay 5; the view count is always
			// a whole multiple of the banner count.
			while (viewCount < 4)
				viewCount += mBanners.size();
			for (int i = 0; i < viewCount; i++) {
				ImageView imageView = new ImageView(mContext);
				// The tag carries the banner link; the click handler reads it back, so each view
				// opens the banner it was built for.
				imageView.setTag(mBanners.get(i % mBanners.size()).u);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the tagged link, then logs an event named by the outer statistics
						// field as it stands at click time.
						LoadUrlUtil.loadUrl(mContext, v.getTag().toString());
						Statistics.onEvent(mContext, statistics);
					}
				});
				mImageViews.add(imageView);
			}
			this.mCount = mImageViews.size();

		}

		@Override
		public int getCount() {
			// Integer.MAX_VALUE pages make swiping appear endless; no views means no pages.
			return (mImageViews == null || mImageViews.size() == 0) ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * There are at least four ImageViews, each reused for every virtual position with the same
		 * remainder.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Views are reused by remainder; one may still be attached for another position, and
			// ViewGroup.addView throws for a child that already has a parent, so it is detached
			// first.
			ImageView view = mImageViews.get(position % mCount);
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			((ViewPager) container).addView(view, 0);
			// View and banner indices agree because the view count is a multiple of the banner
			// count: with 3 banners and 6 views, position 304 uses view 4 and banner 1, and view 4
			// was tagged with banner 4 % 3 = 1.
			ImageLoader.getInstance(mContext).displayImage(mBanners.get(position % mBanners.size()).img,
					mImageViews.get(position % mCount), true);
			return mImageViews.get(position % mCount);

		}

		/**
		 * Views are only detached here, never discarded, so later positions with the same
		 * remainder reuse them.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(mImageViews.get(position % mCount));
		}
	}

}
