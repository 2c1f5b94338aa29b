/*
 * Bottom-anchored share dialog whose content is whichever page was set last. setPage stores the
 * page and detaches its root view from any old parent. It then makes the window transparent and
 * full size, so the page's own layout draws the panel.
 */
package com.veltetor.share;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * The share panel: a full-width dialog at the bottom of the screen showing one share page
 * (WebSharePage for a link, ShareSheetPage for a picture).
 */
public class ShareDialog extends Dialog {

    private AbsSharePage page;

    public ShareDialog(Activity activity) {
        super(activity);
        // Must come before any content is set, because requestWindowFeature is refused after
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Shows this page's view in the dialog, replacing the page shown before.
     */
    public void setPage(AbsSharePage page) {
        // Stored even when null or without a view, so getPage returns the last page given although
        // the dialog keeps showing the previous view in those cases.
        this.page = page;
        if (page == null) {
            return;
        }
        View view = page.getRootView();
        if (view == null) {
            return;
        }
        // A view can have only one parent, so one reused from an earlier dialog is detached first;
        // otherwise setContentView would throw.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            // MATCH_PARENT on both axes lets the page's own layout decide where the visible panel
            // sits inside the transparent window.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    public AbsSharePage getPage() {
        return page;
    }
}
