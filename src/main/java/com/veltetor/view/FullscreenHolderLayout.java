/*
 * Black full-screen container whose onTouchEvent always returns true, so any touch not taken by a
 * child stops here and never reaches views behind it.
 */
package com.veltetor.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.veltetor.R;

@SuppressWarnings("deprecation")
public class FullscreenHolderLayout extends FrameLayout {

    public FullscreenHolderLayout(Context context) {
        super(context);
        setBackgroundColor(ContextCompat.getColor(context,R.color.black));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
