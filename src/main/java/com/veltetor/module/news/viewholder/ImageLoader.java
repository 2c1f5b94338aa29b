/*
 * Static helpers for list pictures. load hands the URL and placeholder to the shared ImageLoadUtil
 * for the view's context. adjustSize scales a view's height from an image's width and height.
 */
package com.veltetor.module.news.viewholder;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltetor.base.util.ImageLoadUtil;

/**
 * Image loading for the list rows, through the app's ImageLoadUtil.
 */
public class ImageLoader {

    /** Loads url into view, showing placeholder (a drawable or color resource id, 0 for none) meanwhile. */
    public static void load(String url, ImageView view, int placeholder) {
        // A null view is ignored, so no context is needed.
        if (view == null) {
            return;
        }
        ImageLoadUtil.getInstance(view.getContext()).displayWithPlaceholder(url, view, placeholder);
    }

    /**
     * Gives view the height that keeps the width:height ratio of the image at the view's width.
     * Nothing changes when a size is not positive or the view's width is not known yet.
     */
    public static void adjustSize(ImageView view, int width, int height) {
        if (view == null || width <= 0 || height <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int viewWidth = view.getWidth();
        // Before the first layout getWidth is 0, so a fixed width in the layout params is used
        // instead; MATCH_PARENT and WRAP_CONTENT are negative and do not count.
        if (viewWidth <= 0 && params != null && params.width > 0) {
            viewWidth = params.width;
        }
        if (viewWidth <= 0 || params == null) {
            return;
        }
        // Integer division truncates: a 300-pixel view for a 640x360 image gets 300*360/640 = 168
        // pixels.
        params.height = viewWidth * height / width;
        view.setLayoutParams(params);
    }
}
