/*
 * Static helpers that put a cover image into an ImageView and use a resource id as the
 * placeholder; display only forwards to loadImage.
 */
package com.veltetor.module.novel;

import android.text.TextUtils;
import android.widget.ImageView;

import com.veltetor.base.util.ImageLoadUtil;

/**
 * 小说封面的加载：加载中和失败时显示给定的占位（颜色或图片资源）。
 */
public class NovelImageLoader {

    private NovelImageLoader() {
    }

    /**
     * An empty URL shows the placeholder alone.
     */
    public static void loadImage(String url, ImageView imageView, int placeholderRes) {
        // A null view is ignored.
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // A placeholder of 0 leaves the view's current image in place when the URL is empty.
            if (placeholderRes != 0) {
                imageView.setImageResource(placeholderRes);
            }
            return;
        }
        // Only a non-empty URL is handed to ImageLoadUtil.
        ImageLoadUtil.getInstance(imageView.getContext()).displayWithSamePlaceholderError(url, placeholderRes, imageView);
    }

    /**
     * Same as loadImage.
     */
    public static void display(String url, ImageView imageView, int placeholderRes) {
        loadImage(url, imageView, placeholderRes);
    }
}
