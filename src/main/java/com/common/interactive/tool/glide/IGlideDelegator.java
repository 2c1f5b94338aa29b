/*
 * Declares the host's image calls for plugins. The load overloads vary in three ways: the source
 * is a String url or a Drawable, the placeholder is a resource id or a Drawable, and an optional
 * IRequestListener may take over the result. downloadImg and downloadImgByFile return their result
 * instead of filling a view, so they hold the calling thread until the image arrives or the time
 * limit passes.
 */
package com.common.interactive.tool.glide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;

/**
 * Image loading the host offers plug-ins, so that they use the host's Glide instead of their own.
 */
public interface IGlideDelegator {

    void load(ImageView imageView, String url);

    void load(ImageView imageView, String url, int defaultImage);

    /**
     * In this and the other Drawable overloads, the parameter named url is typed Drawable, so the
     * source is an image object rather than a string.
     */
    void load(ImageView imageView, Drawable url);

    void load(ImageView imageView, String url, Drawable defaultImage);

    void load(ImageView imageView, Drawable url, Drawable defaultImage);

    void load(ImageView imageView, String url, Drawable defaultImage, IRequestListener listener);

    void load(ImageView imageView, Drawable url, Drawable defaultImage, IRequestListener listener);

    /**
     * The only load overload that also takes an Activity.
     */
    void load(Activity activity, ImageView imageView, String url, Drawable defaultImage, IRequestListener listener);

    void loadWithRGB565(ImageView imageView, String url, Drawable defaultImage);

    void loadWithRGB565(ImageView imageView, String url, int cornerRadius, Drawable defaultImage, IRequestListener listener);

    void loadNoHolder(ImageView imageView, Drawable defaultImage);

    void loadAsBitmap(ImageView imageView, String url, Drawable defaultImage);

    void loadAsBitmap(ImageView imageView, Drawable url, Drawable defaultImage);

    void displayImageViewWithListener(ImageView imageView, String url, IRequestListener listener);

    void displayPhotoWithListenerAndOriginal(ImageView imageView, String url, IRequestListener listener);

    void displayGifImageView(int gifImageRes, ImageView imageView);

    void displayircleCropTransform(ImageView imageView, String path, Drawable defaultImage);

    void displayCornerImageViewWithListener(ImageView imageView, String url, int cornerRadius, IRequestListener listener);

    /** Downloads the image and waits at most millis for it; null on failure. */
    Bitmap downloadImg(String url, long millis);

    /** Downloads the image into Glide's cache and waits at most millis; null on failure. */
    File downloadImgByFile(String url, long millis);

    boolean isGifDrawable(Drawable drawable);

    /** Loads the image and hands it to a target object of the plug-in. */
    void loadIntoTarget(String url, Object target);
}
