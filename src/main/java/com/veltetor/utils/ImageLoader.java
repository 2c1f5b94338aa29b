/*
 * Process-wide singleton that forwards image loads to ImageLoadUtil, using the application context
 * it keeps.
 */
package com.veltetor.utils;

import android.content.Context;
import android.widget.ImageView;

import com.veltetor.base.util.ImageLoadUtil;

/**
 * 图片加载；loads through {@link ImageLoadUtil} (Glide).
 */
public class ImageLoader {

    private static volatile ImageLoader instance;
    private final Context context;

    private ImageLoader(Context context) {
        // Keeping the application context means the singleton never holds on to an Activity,
        // whatever context the first caller passes.
        this.context = context.getApplicationContext();
    }

    public static ImageLoader getInstance(Context context) {
        // Double-checked locking on the volatile field creates one instance; contexts passed by
        // later calls are ignored.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }

    public void loadImage(String url, ImageView imageView) {
        ImageLoadUtil.getInstance(context).displayImage(url, imageView);
    }
}
