/*
 * Implements IGlideDelegator by turning each call into a Glide request that decodes an image and
 * shows it in an ImageView, plus helpers that fetch a Bitmap or cached File synchronously and
 * deliver a Drawable to an untyped target object. Most methods first return silently when a
 * required argument is null or a number is out of range. They then build RequestOptions with the
 * same drawable as placeholder and error, may attach a RequestListener that forwards to
 * IRequestListener, and end with into(). Requests use the application from PluginManager, except
 * for the Activity overload, so most loads are not tied to a screen's lifecycle. The class has no
 * fields, and each call is independent.
 */
package com.teltetec.pluginsdk.tool.glide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.common.interactive.tool.glide.IGlideDelegator;
import com.common.interactive.tool.glide.IRequestListener;
import com.teltetec.pluginsdk.annotation.KeepClass;
import com.teltetec.pluginsdk.plugin.PluginManager;
import com.teltetec.pluginsdk.utils.Reflect;
import com.teltetec.shell.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

@KeepClass
public class GlideDelegatorImp implements IGlideDelegator {

    @Override
    public void load(ImageView imageView, String url) {
        // A null view returns before any request is made; a null url is not checked and goes to
        // Glide as the model.
        if (imageView == null) {
            return;
        }

        // Placeholder and error share one colour resource, so the view looks the same while
        // loading and after a failed load.
        RequestOptions options = RequestOptions
                .placeholderOf(R.color.plugin_news2345_dcdcdc)
                .error(R.color.plugin_news2345_dcdcdc);

        // With the Application as the Glide context, the request follows the application's
        // lifecycle rather than a screen's, so it is not paused or cleared when an Activity stops.
        Glide.with(PluginManager.getInstance().getApplication())
                .load(url)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void load(ImageView imageView, String url, int defaultImage) {
        // A resource id of 0 or below skips the load altogether and leaves the view showing
        // whatever it had before; for example, defaultImage = 0 makes this call do nothing even
        // with a valid url.
        if (imageView == null || defaultImage <= 0) {
            return;
        }
        RequestOptions options = RequestOptions
                .placeholderOf(defaultImage)
                .error(defaultImage);

        Glide.with(PluginManager.getInstance().getApplication())
                .load(url)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void load(ImageView imageView, Drawable url) {
        // The Drawable itself is the Glide model here, so Glide displays it through the request
        // pipeline instead of fetching anything.
        if (imageView == null || url == null) {
            return;
        }
        RequestOptions options = RequestOptions
                .placeholderOf(R.color.plugin_news2345_dcdcdc)
                .error(R.color.plugin_news2345_dcdcdc);

        Glide.with(PluginManager.getInstance().getApplication())
                .load(url)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void load(ImageView imageView, String url, Drawable defaultImage) {
        // Only the view and the default drawable are required; a null url is passed on.
        if (imageView == null || defaultImage == null) {
            return;
        }
        RequestOptions options = RequestOptions
                .placeholderOf(defaultImage)
                .error(defaultImage);

        Glide.with(PluginManager.getInstance().getApplication())
                .load(url)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void load(ImageView imageView, Drawable url, Drawable defaultImage) {
        if (imageView == null || url == null || defaultImage == null) {
            return;
        }
        RequestOptions options = RequestOptions
                .placeholderOf(defaultImage)
                .error(defaultImage);

        Glide.with(PluginManager.getInstance().getApplication())
                .load(url)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void load(ImageView imageView, String url, Drawable defaultImage, final IRequestListener listener) {
        // Unlike the overloads above, a missing listener cancels the whole load, not just the
        // callback.
        if (imageView == null || defaultImage == null || listener == null) {
            return;
        }
        RequestOptions options = RequestOptions
                .placeholderOf(defaultImage)
                .error(defaultImage);

        Glide.with(PluginManager.getInstance().getApplication())
                .load(url)
                .apply(options)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        // The boolean from IRequestListener is returned to Glide unchanged. True
                        // tells Glide the listener handled the result, so Glide does not set the
                        // drawable on the view itself, while false lets the normal display go
                        // ahead. The target and data source are dropped because IRequestListener
                        // takes only the resource, the model and the first-resource flag.
                        return listener.onResourceReady(resource, model, isFirstResource);
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        // The same rule holds on failure: returning true stops Glide from showing
                        // the error drawable.
                        return listener.onLoadFailed(e, model, isFirstResource);
                    }
                })
                .into(imageView);
    }


    @Override
    public void load(ImageView imageView, Drawable url, Drawable defaultImage, final IRequestListener listener) {
        // All four arguments are required; if any is null the load is skipped with no callback, so
        // the listener is not told.
        if (imageView == null || url == null || defaultImage == null || listener == null) {
            return;
        }
        RequestOptions options = RequestOptions
                .placeholderOf(defaultImage)
                .error(defaultImage);

        Glide.with(PluginManager.getInstance().getApplication())
                .load(url)
                .apply(options)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        return listener.onResourceReady(resource, model, isFirstResource);
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        return listener.onLoadFailed(e, model, isFirstResource);
                    }
                })
                .into(imageView);
    }

    /**
     * The only overload keyed on an Activity: Glide ties the request to that Activity's lifecycle,
     * so it pauses with the screen and is cleared when the Activity is destroyed.
     */
    public void load(Activity activity, ImageView imageView, String url,
                     Drawable defaultImage, final IRequestListener listener) {

        if (imageView == null || defaultImage == null || listener == null) {
            return;
        }
        RequestOptions options = RequestOptions
                .placeholderOf(defaultImage)
                .error(defaultImage);

        Glide.with(activity)
                .load(url)
                .apply(options)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        return listener.onResourceReady(resource, model, isFirstResource);
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        return listener.onLoadFailed(e, model, isFirstResource);
                    }
                })
                .into(imageView);
    }

    @Override
    public void loadWithRGB565(ImageView imageView, String url, Drawable defaultImage) {
        if (imageView == null || defaultImage == null) {
            return;
        }
        // PREFER_RGB_565 asks for 2 bytes per pixel instead of 4, so a 1000 x 1000 image takes
        // about 2 MB rather than 4 MB; it is a preference Glide may override. Hardware bitmaps are
        // disallowed, so the result is never a HARDWARE bitmap.
        RequestOptions options = RequestOptions
                .placeholderOf(defaultImage)
                .error(defaultImage)
                .format(DecodeFormat.PREFER_RGB_565)
                .disallowHardwareConfig();

        Glide.with(PluginManager.getInstance().getApplication())
                .load(url)
                .apply(options)
                .into(imageView);
    }

    public void loadWithRGB565(ImageView imageView, String url, int cornerRadius, Drawable defaultImage,
                               final IRequestListener listener) {
        // A negative radius rejects the load, 0 is allowed and means no rounding, and unlike most
        // overloads the listener is optional.
        if (imageView == null || defaultImage == null || cornerRadius < 0) {
            return;
        }
        RequestOptions options = RequestOptions
                .placeholderOf(defaultImage)
                .error(defaultImage)
                .format(DecodeFormat.PREFER_RGB_565)
                .disallowHardwareConfig();
        // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped, view-sized
        // image; with cornerRadius 16, the image is first cropped to fill the view and then each
        // corner is rounded with a 16-pixel radius.
        options = cornerRadius > 0
                ? options.transform(new CenterCrop(), new RoundedCorners(cornerRadius))
                : options.transform(new CenterCrop());

        RequestBuilder<Drawable> builder = Glide.with(PluginManager.getInstance().getApplication()).load(url);
        // The listener is attached only when present, and the options are applied afterwards on
        // the same builder.
        if (listener != null) {
            builder.addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                               com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    return listener.onResourceReady(resource, model, isFirstResource);
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                            boolean isFirstResource) {
                    return listener.onLoadFailed(e, model, isFirstResource);
                }
            });
        }
        builder.apply(options).into(imageView);
    }

    @Override
    public void loadNoHolder(ImageView imageView, Drawable defaultImage) {
        // defaultImage is the only image here: it is loaded as the model with no placeholder or
        // error, and nothing is fetched.
        if (imageView == null || defaultImage == null) {
            return;
        }
        Glide.with(PluginManager.getInstance().getApplication()).load(defaultImage).into(imageView);
    }

    public void loadAsBitmap(ImageView imageView, String url, Drawable defaultImage) {
        if (imageView == null || defaultImage == null) {
            return;
        }
        RequestOptions options = RequestOptions
                .placeholderOf(defaultImage)
                .error(defaultImage);

        // asBitmap decodes to a static Bitmap, so an animated GIF at this url shows only its first
        // frame.
        Glide.with(PluginManager.getInstance().getApplication())
                .asBitmap()
                .load(url)
                .apply(options)
                .into(imageView);
    }

    public void loadAsBitmap(ImageView imageView, Drawable url, Drawable defaultImage) {
        if (imageView == null || url == null || defaultImage == null) {
            // Same static-Bitmap decode, with the Drawable as the model; all three arguments are
            // required.
            return;
        }
        RequestOptions options = RequestOptions
                .placeholderOf(defaultImage)
                .error(defaultImage);
        Glide.with(PluginManager.getInstance().getApplication())
                .asBitmap()
                .load(url)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void displayImageViewWithListener(ImageView her, String url, final IRequestListener listener) {
        // No RequestOptions are applied, so there is no placeholder or error drawable, and what
        // the view shows on failure is up to the listener.
        if (her == null || listener == null) {
            return;
        }
        Glide.with(PluginManager.getInstance().getApplication())
                .load(url)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        return listener.onResourceReady(resource, model, isFirstResource);
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        return listener.onLoadFailed(e, model, isFirstResource);
                    }
                }).into(her);
    }

    public void displayPhotoWithListenerAndOriginal(ImageView her, String url, final IRequestListener listener) {
        if (her == null || listener == null) {
            return;
        }
        // override(SIZE_ORIGINAL) makes Glide decode at the source's own dimensions instead of
        // downsampling to the view, so a large photo costs memory in proportion to its full
        // resolution.
        Glide.with(PluginManager.getInstance().getApplication())
                .load(url)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        return listener.onResourceReady(resource, model, isFirstResource);
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        return listener.onLoadFailed(e, model, isFirstResource);
                    }
                })
                .override(Target.SIZE_ORIGINAL)
                .into(her);
    }

    @Override
    public void displayGifImageView(int gifImageRes, ImageView her) {
        // The int is an Android resource id, and 0 or below is rejected; Glide loads it as a
        // Drawable, so an animated GIF resource can play in the view.
        if (her == null || gifImageRes <= 0) {
            return;
        }
        Glide.with(PluginManager.getInstance().getApplication()).load(gifImageRes).into(her);
    }

    @Override
    public void displayircleCropTransform(ImageView her, String path, Drawable defaultImage) {
        // Only the view is checked; defaultImage may be null here and is handed to Glide as the
        // placeholder and error, unlike the other overloads that reject it.
        if (her == null) {
            return;
        }
        // circleCropTransform crops the image to a centred circle before display.
        RequestOptions options = RequestOptions.circleCropTransform()
                .placeholder(defaultImage)
                .error(defaultImage);

        Glide.with(PluginManager.getInstance().getApplication())
                .load(path)
                .apply(options)
                .into(her);
    }

    @Override
    public void displayCornerImageViewWithListener(ImageView her, String url, int cornerRadius, final IRequestListener listener) {
        // Here a radius of 0 is rejected, unlike loadWithRGB565, where 0 just means square
        // corners; a missing listener also skips the load.
        if (her == null || cornerRadius <= 0 || listener == null) {
            return;
        }
        // The options hold RoundedCorners alone, so, unlike loadWithRGB565, no CenterCrop runs
        // first and the radius is applied to the image at its decoded size.
        RequestOptions options = RequestOptions.bitmapTransform((new RoundedCorners(cornerRadius)));
        Glide.with(PluginManager.getInstance().getApplication())
                .load(url)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        return listener.onResourceReady(resource, model, isFirstResource);
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        return listener.onLoadFailed(e, model, isFirstResource);
                    }
                })
                .apply(options)
                .into(her);
    }

    /**
     * Blocks the calling thread for up to millis milliseconds while waiting for the decoded
     * Bitmap; for example, millis = 3000 waits at most three seconds. A timeout, a failed load or
     * an interruption is caught and yields null. On the main thread, Glide throws unless the
     * result is already available, and that is caught too and also yields null.
     */
    public Bitmap downloadImg(String url, long millis) {
        try {
            return Glide.with(PluginManager.getInstance().getApplication()).asBitmap().load(url).submit().get(millis,
                    TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same blocking pattern, but downloadOnly stores the source data in Glide's disk cache and
     * returns that cache File, or null on timeout or failure.
     */
    public File downloadImgByFile(String url, long millis) {
        try {
            return Glide.with(PluginManager.getInstance().getApplication()).downloadOnly().load(url).submit().get(millis,
                    TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isGifDrawable(Drawable drawable) {
        try {
            // True only for Glide's own GifDrawable, which Glide produces for animated GIFs; null
            // and every other Drawable give false.
            return drawable instanceof GifDrawable;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Loads url and hands the Drawable to an untyped target by reflection. The target needs a
     * method onResourceReady(Drawable) and a method onLoadCleared(Drawable); a missing one throws
     * inside the callback, where it is printed. The no-argument CustomTarget asks for the image at
     * its original size. A failed load calls no method on the target, because only the ready and
     * cleared callbacks are overridden.
     */
    public void loadIntoTarget(final String url, final Object target) {
        try {
            // DiskCacheStrategy.RESOURCE caches the decoded, transformed result rather than the
            // source data, so a repeat request with the same options skips decoding.
            Glide.with(PluginManager.getInstance().getApplication())
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // A null target is checked in each callback, so the load still runs
                            // and its result is just dropped.
                            if (target != null) {
                                try {
                                    // forwards the result to the target's own callback by reflection
                                    Reflect.on(target)
                                            .method("onResourceReady", new Class[]{Drawable.class})
                                            .invoke(resource);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            // placeholder is null here because the request sets no placeholder, so
                            // the target must accept null when Glide clears the load.
                            if (target != null) {
                                try {
                                    Reflect.on(target)
                                            .method("onLoadCleared", new Class[]{Drawable.class})
                                            .invoke(placeholder);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // Failures while starting the request are printed and swallowed; load failures
            // themselves arrive later on Glide's callback path, not here.
            e.printStackTrace();
        }
    }
}
