/*
 * Builds a Resources object on the plugin's AssetManager, DisplayMetrics and Configuration, so
 * each super call resolves an id in the plugin's tables, and keeps the host's Resources as a
 * fallback. Every override follows one pattern: it makes the super call and, only when that throws
 * NotFoundException, repeats the identical call with the same arguments on the host. Other
 * exceptions are not caught, and when the host lacks the id too, its NotFoundException reaches the
 * caller. getIdentifier differs because it reports a missing name by returning 0 instead of
 * throwing.
 */
package com.common.interactive.plugin;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.io.InputStream;

/**
 * Resources of a plugin that fall back to the host's: every lookup is tried in the plugin's
 * resources first and, when the id is not found there, in the host's.
 */
public class MixResources extends Resources {

    /**
     * Consulted only after the plugin lookup fails; it is not null-checked, so a null host makes
     * every fallback throw NullPointerException.
     */
    private final Resources mHostResources;

    public MixResources(Resources hostResources, Resources pluginResources) {
        // pluginResources must not be null, since three of its getters are read here; the host's
        // own configuration is left as it is and used by every fallback call.
        super(pluginResources.getAssets(), pluginResources.getDisplayMetrics(), pluginResources.getConfiguration());
        mHostResources = hostResources;
    }

    @Override
    public CharSequence getText(int id) throws NotFoundException {
        try {
            return super.getText(id);
        } catch (NotFoundException e) {
            // Reached only on NotFoundException; an id missing from both sides ends with the
            // host's exception.
            return mHostResources.getText(id);
        }
    }

    @Override
    public String getString(int id) throws NotFoundException {
        try {
            return super.getString(id);
        } catch (NotFoundException e) {
            return mHostResources.getString(id);
        }
    }

    @Override
    public String getString(int id, Object... formatArgs) throws NotFoundException {
        try {
            return super.getString(id, formatArgs);
        } catch (NotFoundException e) {
            // The same formatArgs are applied to the host's format string.
            return mHostResources.getString(id, formatArgs);
        }
    }

    @Override
    public Drawable getDrawable(int id) throws NotFoundException {
        try {
            return super.getDrawable(id);
        } catch (NotFoundException e) {
            return mHostResources.getDrawable(id);
        }
    }

    @Override
    public Drawable getDrawable(int id, Theme theme) throws NotFoundException {
        try {
            return super.getDrawable(id, theme);
        } catch (NotFoundException e) {
            // The caller's theme is passed to the host unchanged.
            return mHostResources.getDrawable(id, theme);
        }
    }

    @Override
    public int getColor(int id) throws NotFoundException {
        try {
            return super.getColor(id);
        } catch (NotFoundException e) {
            return mHostResources.getColor(id);
        }
    }

    @Override
    public int getColor(int id, Theme theme) throws NotFoundException {
        try {
            return super.getColor(id, theme);
        } catch (NotFoundException e) {
            return mHostResources.getColor(id, theme);
        }
    }

    @Override
    public ColorStateList getColorStateList(int id) throws NotFoundException {
        try {
            return super.getColorStateList(id);
        } catch (NotFoundException e) {
            return mHostResources.getColorStateList(id);
        }
    }

    @Override
    public float getDimension(int id) throws NotFoundException {
        try {
            return super.getDimension(id);
        } catch (NotFoundException e) {
            return mHostResources.getDimension(id);
        }
    }

    @Override
    public int getDimensionPixelSize(int id) throws NotFoundException {
        try {
            return super.getDimensionPixelSize(id);
        } catch (NotFoundException e) {
            return mHostResources.getDimensionPixelSize(id);
        }
    }

    @Override
    public int getDimensionPixelOffset(int id) throws NotFoundException {
        try {
            return super.getDimensionPixelOffset(id);
        } catch (NotFoundException e) {
            return mHostResources.getDimensionPixelOffset(id);
        }
    }

    @Override
    public boolean getBoolean(int id) throws NotFoundException {
        try {
            return super.getBoolean(id);
        } catch (NotFoundException e) {
            return mHostResources.getBoolean(id);
        }
    }

    @Override
    public int getInteger(int id) throws NotFoundException {
        try {
            return super.getInteger(id);
        } catch (NotFoundException e) {
            return mHostResources.getInteger(id);
        }
    }

    @Override
    public XmlResourceParser getLayout(int id) throws NotFoundException {
        try {
            return super.getLayout(id);
        } catch (NotFoundException e) {
            return mHostResources.getLayout(id);
        }
    }

    @Override
    public InputStream openRawResource(int id) throws NotFoundException {
        try {
            return super.openRawResource(id);
        } catch (NotFoundException e) {
            // The stream then comes from the host's assets; the caller closes it either way.
            return mHostResources.openRawResource(id);
        }
    }

    @Override
    public void getValue(int id, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
        try {
            super.getValue(id, outValue, resolveRefs);
        } catch (NotFoundException e) {
            // Nothing is returned; outValue is filled by whichever side finds the id.
            mHostResources.getValue(id, outValue, resolveRefs);
        }
    }

    @Override
    public String getResourceName(int resid) throws NotFoundException {
        try {
            return super.getResourceName(resid);
        } catch (NotFoundException e) {
            return mHostResources.getResourceName(resid);
        }
    }

    /**
     * @return the id in the plugin's resources, or else the id in the host's, or 0
     */
    @Override
    public int getIdentifier(String name, String defType, String defPackage) {
        // getIdentifier does not throw for a missing name, so the fallback tests for 0 instead of
        // catching; name, defType and defPackage go to both sides unchanged, so a defPackage is
        // looked up in the host's tables as well.
        int id = super.getIdentifier(name, defType, defPackage);
        if (id == 0) {
            id = mHostResources.getIdentifier(name, defType, defPackage);
        }
        return id;
    }
}
