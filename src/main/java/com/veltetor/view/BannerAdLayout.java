/*
 * Shows one banner ad as a title and an image, filled from either of two ad types, with the image
 * wired as the click target. Each constructor inflates the layout into this view, onFinishInflate
 * then finds the child views, and bindAd picks a binder by the ad's runtime type before adding the
 * image to the caller's click-view map.
 */
package com.veltetor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.veltetor.AppConfig;
import com.veltetor.adhome.shenmi.model.ShenmiAdBO;
import com.veltetor.module.news.AdClickListener;
import com.veltetor.utils.ImageLoader;
import com.syrilin.R;

import java.util.Map;

public class BannerAdLayout extends RelativeLayout {
    private ImageView imageView;
    private TextView descriptionView;
    private TextView titleView;

    public BannerAdLayout(Context context) {
        super(context);
        initView(context);
    }

    public BannerAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BannerAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        // Inflating with this as the root attaches the layout's children directly under this
        // RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.v, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These fields stay null until this runs, so bindAd must only be called after inflation
        // finishes.
        titleView = (TextView) findViewById(R.id.h7);
        imageView = (ImageView) findViewById(R.id.h8);
        descriptionView = (TextView) findViewById(R.id.h9);
    }

    public void bindAd(AdClickListener adClickListener, Object ad, Map<Integer, View> clickViews) {
        // An ad of any other type leaves the title and image unchanged, but the image still gets
        // the listener and the map entry.
        if (ad instanceof NativeResponse) {
            bindNativeAd((NativeResponse) ad);
        } else if (ad instanceof ShenmiAdBO) {
            bindShenmiAd((ShenmiAdBO) ad);
        }
        // -1 marks the view that handles the ad click
        clickViews.put(-1, imageView);
        imageView.setOnClickListener(adClickListener);
    }

    private void bindShenmiAd(ShenmiAdBO ad) {
        titleView.setText(ad.getTitle());
        if (!AppConfig.getInstance().isNoImageMode()) {
            ImageLoader.getInstance(getContext()).loadImage(ad.getImageUrl(), imageView);
        }else {
            imageView.setImageBitmap(null);
        }
        // The image's tag holds the ad object, so the ad goes with the clicked view.
        imageView.setTag(ad);
    }

    private void bindNativeAd(NativeResponse ad) {
        titleView.setText(ad.a());
        if (!AppConfig.getInstance().isNoImageMode()) {
            ImageLoader.getInstance(getContext()).loadImage(ad.c(), imageView);
        } else {
            imageView.setImageBitmap(null);
        }
        imageView.setTag(ad);

    }
}
