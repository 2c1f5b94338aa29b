package com.veltetor.base;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's annotation processor generates {@link GlideApp} and
 * {@link GlideRequest} in this package from it.
 */
@GlideModule
public final class BrowserGlideModule extends AppGlideModule {
}
