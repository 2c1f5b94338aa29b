/*
 * Supplies a guide-overlay component that shows one drawable resource as a plain ImageView, with
 * fixed anchor and fit-position values and no x or y offset.
 */
package com.veltetor.starunion.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.blog.www.guideview.Component;

public class GuideImageComponent implements Component {

    private int imageResId;

    public GuideImageComponent(int imageResId) {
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
        // Fixed anchor value; the offset variant in this package uses 4 here instead.
        return 5;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
