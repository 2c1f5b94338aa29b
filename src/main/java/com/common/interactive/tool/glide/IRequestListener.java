/*
 * Declares the two outcomes of an image load: onResourceReady with the Drawable, or onLoadFailed
 * with the exception, each also given the request's model and isFirstResource flag.
 */
package com.common.interactive.tool.glide;

import android.graphics.drawable.Drawable;

/**
 * Result of an image load made for a plug-in through IGlideDelegator. Returning true means the
 * listener has handled the result and the image view is not set by the loader.
 */
public interface IRequestListener {

    boolean onResourceReady(Drawable resource, Object model, boolean isFirstResource);

    boolean onLoadFailed(Exception e, Object model, boolean isFirstResource);
}
