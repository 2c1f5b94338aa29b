/*
 * Shared base for the browser's activities. onCreate seeds the night flag from settings.
 * createMask and updateMask keep a single mask view in step with that flag, and setSystemBarTint
 * colours the status bar from it. setAndChangeModeNight runs flag, mask and tint in that order, so
 * both visual steps read the new value. The mask only appears once a subclass has called
 * createMask after setContentView; until then updateMask does nothing.
 */
package com.veltetor.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.utils.StatusBarUtil;
import com.veltetor.webframe.BrowserSettings;

/**
 * Base of the browser's activities.
 * <p>
 * It carries the night-mode switch: {@link #mIsModeNight} is read from the browser settings when
 * the activity is created and changed through {@link #setIsModeNight(boolean)} or
 * {@link #setAndChangeModeNight(boolean)}. In night mode a translucent dark mask, added by
 * {@link #createMask()}, lies over the content, and the status bar takes the night colour.
 * <p>
 * It also reports page start and end to the statistics on resume and pause.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Colour of the night mask laid over the content.
     */
    private static final int NIGHT_MASK_COLOR = 0x4D000000;

    /**
     * Whether the activity is in night mode.
     */
    public boolean mIsModeNight;

    /**
     * Created lazily by createMask and reused afterwards. It stays null until then, which is what
     * updateMask checks for.
     */
    private View mMaskView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate returns. A subclass that builds its views after calling super
        // therefore already sees the flag.
        mIsModeNight = BrowserSettings.getInstance().isNightMode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each statistics call comes after the matching super call, so every resume report is
        // paired with a pause report.
        CommonTJUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommonTJUtils.onPause(this);
    }

    /**
     * Records the night mode without touching the views.
     */
    public void setIsModeNight(boolean isModeNight) {
        mIsModeNight = isModeNight;
    }

    public boolean getIsModeNight() {
        return mIsModeNight;
    }

    /**
     * Records the night mode and applies it: the mask is shown or hidden and the status bar
     * recoloured.
     */
    public void setAndChangeModeNight(boolean isNightMode) {
        // The flag must be set first, because updateMask and setSystemBarTint both read
        // mIsModeNight.
        setIsModeNight(isNightMode);
        updateMask();
        setSystemBarTint(this);
    }

    /**
     * Lays the night mask over the content view. Call it after setContentView; calling it again
     * only brings the mask back to the top. The mask does not take touches.
     */
    protected void createMask() {
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        // Without a content frame no mask is created, and a later call can try again.
        if (content == null) {
            return;
        }
        if (mMaskView == null) {
            mMaskView = new View(this);
            mMaskView.setBackgroundColor(NIGHT_MASK_COLOR);
            mMaskView.setClickable(false);
            mMaskView.setFocusable(false);
        }
        // A mask that is already attached is not added a second time. bringToFront moves it above
        // any views added since, so it keeps covering them.
        if (mMaskView.getParent() == null) {
            content.addView(mMaskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            mMaskView.bringToFront();
        }
        // Visibility is applied right away, so a new mask starts hidden in day mode.
        updateMask();
    }

    /**
     * Shows the mask in night mode and hides it otherwise. Does nothing before createMask.
     */
    protected void updateMask() {
        if (mMaskView != null) {
            // GONE rather than INVISIBLE, so the hidden full-size mask is skipped in layout and
            // drawing.
            mMaskView.setVisibility(mIsModeNight ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Colours the status bar for the current mode, through {@link #setSystemBarTint(Activity)} so
     * that subclasses choosing another colour are honoured.
     */
    protected void updateImmersionBar() {
        setSystemBarTint(this);
    }

    /**
     * Status bar in the home page colour, or the night colour in night mode.
     */
    public void setSystemBarTint(Activity activity) {
        StatusBarUtil.setSystemBarTint(activity, mIsModeNight);
    }

    /**
     * Status bar in the default (page) colour, or the night colour in night mode. Subclasses with
     * plain pages call this from their setSystemBarTint.
     */
    public void changeSystemBarTint(Activity activity) {
        // Same as setSystemBarTint, except that the day colour is BROWSER_DEFAULT_COLOR instead of
        // the home page colour.
        StatusBarUtil.changeSystemBarTint(activity, StatusBarUtil.BROWSER_DEFAULT_COLOR, mIsModeNight);
    }

    /**
     * Sets the soft input mode of the window, e.g. WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN.
     */
    protected void setkeyboardMode(int mode) {
        getWindow().setSoftInputMode(mode);
    }

    /**
     * @return whether the activity is finishing or (from Android 4.2 on) destroyed
     */
    public boolean isActivityFinished() {
        // isFinishing covers every version. isDestroyed exists only from API 17, so on older
        // systems a destroyed activity that is not finishing reports false.
        if (isFinishing()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed();
    }

    /**
     * Handles an intent delivered after the activity was created (see BrowserActivityHelper). By
     * default it becomes the activity's current intent; subclasses act on it.
     */
    public void doOnNewIntent(Intent intent) {
        if (intent != null) {
            // A null intent is ignored, and the previous intent stays current.
            setIntent(intent);
        }
    }
}
