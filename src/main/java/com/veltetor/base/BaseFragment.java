/*
 * Base fragment that reads the current night mode from settings into two mirrored flags when
 * constructed; setNightMode later overwrites both. onResume and onPause report page start and end
 * only when setPageName has given a non-empty name. isFragmentValid and isPageVisible each fold
 * several lifecycle states into one boolean.
 */
package com.veltetor.base;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.veltetor.INightInterface;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.util.ActivityUtil;
import com.veltetor.webframe.BrowserSettings;

/**
 * Base of the browser's fragments.
 * <p>
 * It keeps the night-mode flag: a new fragment starts with the browser's current night mode, and
 * {@link #setNightMode(Boolean)} records later changes. Subclasses restyle their views by
 * overriding setNightMode and calling super.
 * <p>
 * A fragment given a page name through {@link #setPageName(String)} reports page start and end to
 * the statistics on resume and pause.
 */
public class BaseFragment extends Fragment implements INightInterface {

    /**
     * Current night mode. setNightMode keeps {@link #isNightMode} equal to it; the two names are
     * used by different subclasses.
     */
    protected boolean nightMode;
    protected boolean isNightMode;

    /**
     * Null until setPageName is called, so by default no page statistics are sent.
     */
    private String pageName;

    public BaseFragment() {
        // Read in the constructor, so the flags reflect settings at creation time. Later changes
        // arrive only through setNightMode.
        nightMode = BrowserSettings.getInstance().isNightMode();
        isNightMode = nightMode;
    }

    /**
     * Records the night mode; null counts as day mode.
     */
    @Override
    public void setNightMode(Boolean nightMode) {
        // Unboxing a null Boolean directly would throw, so null is tested first and treated as
        // false.
        boolean night = nightMode != null && nightMode;
        this.nightMode = night;
        this.isNightMode = night;
    }

    /**
     * Names the page for the statistics; an empty name turns page reporting off.
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * True while the fragment is added, not being removed and its activity is alive (see
     * {@link ActivityUtil#isValid(Fragment)}).
     */
    public boolean isFragmentValid() {
        return ActivityUtil.isValid(this);
    }

    /**
     * True while the user sees the page: added and resumed, not hidden, and not marked invisible by
     * a pager ({@link #getUserVisibleHint()}).
     */
    public boolean isPageVisible() {
        // All four conditions must hold. For example, a resumed fragment inside a pager whose
        // visible hint is false reports not visible.
        return isAdded() && isResumed() && !isHidden() && getUserVisibleHint();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(pageName)) {
            // onPause tests the same condition, so start and end stay paired as long as the name
            // is not changed between them.
            CommonTJUtils.startPage(getContext(), pageName);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(pageName)) {
            CommonTJUtils.endPage(getContext(), pageName);
        }
    }
}
