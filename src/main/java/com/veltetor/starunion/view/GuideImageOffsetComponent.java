/*
 * Supplies a guide-overlay component that shows one drawable as a plain ImageView. It differs from
 * the non-offset variant in two ways: it uses anchor 4 instead of 5, and it takes a horizontal
 * offset from a dimension resource.
 */
package com.veltetor.starunion.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.blog.www.guideview.Component;
import com.veltetor.R;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;

/**
 * Description: 有向右偏移的Component
 */
public class GuideImageOffsetComponent implements Component {

    private int imageResId;

    public GuideImageOffsetComponent(int imageResId) {
        this.imageResId = imageResId;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setImageResource(imageResId);
        return imageView;
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    /**
     * Resolves dimen_5 to whole pixels on every call through the application context, so the
     * offset follows the current density; the vertical offset stays 0.
     */
    @Override
    public int getXOffset() {
        //偏移量的配置
        return ResourceUtils.getDimensionPixelSize(CompatBrowser.getApplication(), R.dimen.dimen_5);
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
