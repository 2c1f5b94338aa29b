/*
 * Subclass of the com.veltetor.widget dialog view. It maps setPositiveButton and setNegativeButton
 * onto the parent's confirm and cancel setters and adds an optional title row.
 */
package com.syrilin.setting;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The old setting screen's wipe-data dialog body: the current
 * {@link com.veltetor.widget.DialogWipeDataView} (same four choices, same preference keys) with the
 * old title/positive/negative calls.
 */
public class DialogWipeDataView extends com.veltetor.widget.DialogWipeDataView {

    private TextView titleView;

    public DialogWipeDataView(Context context) {
        super(context);
    }

    /** Shows the title in a line above the choices; created on first use. */
    public void setTitle(CharSequence title) {
        // The row is built once and inserted at index 0, so it sits above the children the parent
        // already added; later calls only change its text. The padding is 16 dp, which is 32 px at
        // density 2.
        if (titleView == null) {
            titleView = new TextView(getContext());
            titleView.setGravity(Gravity.CENTER);
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            titleView.setPadding(padding, padding, padding, padding);
            titleView.setTextSize(18);
            addView(titleView, 0);
        }
        titleView.setText(title);
    }

    public void setPositiveButton(String name, View.OnClickListener listener) {
        setConfirmButton(name, listener);
    }

    public void setNegativeButton(CharSequence name, View.OnClickListener listener) {
        setCancelButton(name, listener);
    }
}
