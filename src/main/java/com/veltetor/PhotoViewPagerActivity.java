/*
 * Shows a list of image urls full screen, one per page, in a ViewPager built in code with a page
 * counter at the bottom. onCreate reads the extras and closes when there is nothing to show. It
 * starts on the first page when the start position is out of range. PhotoAdapter creates one
 * ImageView per page the pager asks for, loads its url with Glide and removes the view when the
 * pager lets it go. The page-change listener keeps the counter in step.
 */
package com.veltetor;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Full-screen viewer for page images (long-press "view image"). Extras: "urls" the image
 * addresses, "position" the first one shown, "from_news" whether it was opened from a news
 * article. A tap closes the viewer.
 */
public class PhotoViewPagerActivity extends Activity {

    public static final String EXTRA_URLS = "urls";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_FROM_NEWS = "from_news";

    private ArrayList<String> urls;
    private ViewPager pager;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        // With no urls the activity closes before any view is built, so pager stays null, which
        // getCurrentPosition allows for.
        if (urls == null || urls.isEmpty()) {
            finish();
            return;
        }
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        // A bad index starts at the first image instead, e.g. position 5 with 3 urls, or -1.
        if (position < 0 || position >= urls.size()) {
            position = 0;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        // Added after the pager, so FrameLayout draws the counter on top of the images, centred at
        // the bottom.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL);
        root.addView(indicator, lp);
        setContentView(root);

        pager.setAdapter(new PhotoAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
        // The listener only hears page changes, and starting on page 0 is no change, so the
        // counter is also set directly here.
        pager.setCurrentItem(position);
        updateIndicator(position);
    }

    private void updateIndicator(int position) {
        // A single image shows no counter; with three urls and position 1 the text reads 2/3.
        indicator.setVisibility(urls.size() > 1 ? View.VISIBLE : View.GONE);
        indicator.setText((position + 1) + "/" + urls.size());
    }

    public int getCurrentPosition() {
        return pager != null ? pager.getCurrentItem() : 0;
    }

    private class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key object of each page is its ImageView itself, because instantiateItem returns
            // that view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A tap anywhere on the image closes the whole viewer, not just the page.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Glide's request is tied to this activity rather than to the container's context.
            Glide.with(PhotoViewPagerActivity.this).load(urls.get(position)).into(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the ImageView that instantiateItem returned for this page.
            container.removeView((View) object);
        }
    }
}
