/*
 * Builds its layout in code: a vertical LinearLayout with a TitleBarLayout on top and a
 * FrameLayout below. The FrameLayout takes the remaining height and hosts one
 * DownloadListFragment. After recreation the fragment is found again by its tag; otherwise it is
 * added once. The activity forwards back presses and edit-mode exits to the fragment, and
 * setTitleState dims and disables the title bar.
 */
package com.veltetor.download.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.veltetor.setting.SlidingActivity;
import com.veltetor.view.TitleBarLayout;

/**
 * The download manager page: a title bar over the download list (DownloadListFragment). Opened
 * from the menu, the download notifications and the "added to downloads" hint.
 */
public class DownLoadPagerActivity extends SlidingActivity {

    public static final String TITLE = "下载管理";

    private TitleBarLayout titleBar;
    private DownloadListFragment listFragment;
    private int containerId;

    /**
     * Bundle key for the container's view id, which must survive recreation.
     */
    private static final String STATE_CONTAINER_ID = "DownLoadPagerActivity.containerId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBarLayout(this);
        titleBar.setTitle(TITLE);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        // generateViewId gives a new id on each run, but the FragmentManager puts a restored
        // fragment back into the container id it had before. Reusing the saved id keeps that
        // container findable.
        containerId = savedInstanceState != null && savedInstanceState.containsKey(STATE_CONTAINER_ID)
                ? savedInstanceState.getInt(STATE_CONTAINER_ID) : View.generateViewId();
        container.setId(containerId);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The container must be in the view tree before the fragment transaction below places the
        // list into it.
        setContentView(root);

        Fragment existing = getSupportFragmentManager().findFragmentByTag(DownloadListFragment.class.getName());
        // After recreation the restored fragment is reused by its tag, so a second copy is not
        // stacked on top of it.
        if (existing instanceof DownloadListFragment) {
            listFragment = (DownloadListFragment) existing;
        } else {
            listFragment = new DownloadListFragment();
            // commitNow adds the fragment synchronously, so it is attached before onCreate
            // returns.
            getSupportFragmentManager().beginTransaction()
                    .replace(containerId, listFragment, DownloadListFragment.class.getName())
                    .commitNow();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CONTAINER_ID, containerId);
    }

    public DownloadListFragment getListFragment() {
        return listFragment;
    }

    /**
     * The title bar is usable only outside the list's edit mode.
     */
    public void setTitleState(boolean show) {
        if (titleBar != null) {
            // setEnabled on a ViewGroup does not pass down to its children, so the whole title bar
            // tree is walked.
            setEnabledDeep(titleBar, show);
            // Half opacity shows the disabled state.
            titleBar.setAlpha(show ? 1f : 0.5f);
        }
    }

    private static void setEnabledDeep(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledDeep(group.getChildAt(i), enabled);
            }
        }
    }

    /**
     * Brings the download list to the front: leaves its edit mode and scrolls nothing else.
     */
    public void setCurrentItem(Context context) {
        if (listFragment != null) {
            listFragment.exitEditMode();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance; if it reports the back press as handled, the
        // activity is not finished.
        if (listFragment != null && listFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
