/*
 * A title-less dialog whose window becomes a transparent full-width strip at the bottom, with no
 * dimming of the page behind, each time content is set through setContentView(View).
 */
package com.veltetor.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A borderless dialog floating over the page at the bottom of the screen (the voice input panel
 * uses it). Touching outside closes it.
 */
public class FloatingDialog extends Dialog {

    public FloatingDialog(Context context) {
        super(context);
        // This must run before any content is set, which is why it is in the constructor that the
        // two-argument constructor calls first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
    }

    public FloatingDialog(Context context, View content) {
        this(context);
        setContentView(content);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // The window is adjusted after super.setContentView; clearing FLAG_DIM_BEHIND keeps the
        // page behind the panel at full brightness.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }
}
