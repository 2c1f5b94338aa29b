/*
 * Base dialog fragment that restyles its dialog once the host activity is created. It hides the
 * title divider, gives the window a transparent background with half dimming, and fixes the width
 * from a dimension resource while the height follows the content. It also stops touches outside
 * the dialog from closing it. Subclasses get all of this through the inherited onActivityCreated.
 */
package com.zensanor.permissionlibrary.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zensanor.permissionlibrary.R;

public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the superclass step, so this styling is applied on top of whatever that step
        // set up.
        setDialogStyle();
    }

    private void setDialogStyle() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            transparentDivider(dialog);

            Window window = dialog.getWindow();
            if (window != null) {
                // At 0.5, what lies behind the dialog is dimmed halfway; 0 would leave it undimmed
                // and 1 would make it fully dark.
                window.setDimAmount(0.5f);
                // A transparent window background lets the layout's own shapes and corners show
                // instead of the default dialog frame.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout((int) getResources().getDimension(R.dimen.pms_dialog_width),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * 将dialog标题下面的分割线去掉
     * @param dialog in
     */
    private void transparentDivider(Dialog dialog) {
        try {
            if (dialog == null || dialog.getContext() == null) {
                return;
            }
            // Looks up the platform title divider by its resource name. Where no such view is
            // found, the null check below leaves the dialog untouched.
            int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = dialog.findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            // Any failure here is only printed, so setDialogStyle still goes on to set up the
            // window and outside-touch behaviour.
            e.printStackTrace();
        }
    }
}
