/*
 * Base dialog for the permission prompts. show and dismiss act only while the owning activity is
 * alive, and subclasses size themselves through createLayoutParams.
 */
package com.veltetor.permission;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import com.veltetor.base.util.ActivityUtil;
import com.veltetor.base.util.DensityUtil;
import com.veltetor.base.util.ScreenUtil;
import com.veltetor.compats.CompatBrowser;

public class PermissionDialog extends Dialog {
	
	protected Context mContext;

    public PermissionDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    protected ViewGroup.LayoutParams createLayoutParams() {
        // Screen width is read from the application context, and 80dp converted to pixels is
        // subtracted, leaving a side margin around the dialog.
        int screenWidth = ScreenUtil.getScreenWidth(CompatBrowser.getApplication());
		int width = screenWidth - DensityUtil.dp2px(getContext(), 80.0F);
        return new ViewGroup.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void dismiss() {
        try {
            // Does nothing if the dialog is not showing or the activity is gone, and any exception
            // thrown while dismissing is printed, not propagated.
            if (isShowing() && ActivityUtil.isActivityAlive(mContext)) {
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            // Showing is skipped for a dead activity, and failures are printed instead of thrown
            // to the caller.
            if (ActivityUtil.isActivityAlive(mContext)) {
                super.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
