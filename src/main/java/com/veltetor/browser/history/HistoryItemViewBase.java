/*
 * Builds a horizontal history row in code. A vertical pair of single-line title and url texts
 * takes all the spare width, followed by a star check box and an image view at their natural size.
 * Subclasses reach the texts and the accessory view through the protected fields.
 */
package com.veltetor.browser.history;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilin.R;

/**
 * A history row: title and url on the left, then the favorite star (R.id.o1) and an accessory
 * view on the right. Subclasses decide when the star and the accessory view are shown.
 */
public class HistoryItemViewBase extends LinearLayout {
    String title;
    String url;

    protected TextView titleView;
    protected TextView urlView;
    protected View accessoryView;

    public HistoryItemViewBase(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        urlView = new TextView(context);
        urlView.setSingleLine(true);
        texts.addView(titleView);
        texts.addView(urlView);
        // Width 0 with weight 1 lets the texts take only what the star and accessory view leave,
        // so a long title is cut rather than pushing them off the row.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        CheckBox star = new CheckBox(context);
        star.setId(R.id.o1);
        // The star must not take the row's clicks; the list handles them.
        star.setFocusable(false);
        addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        accessoryView = new ImageView(context);
        addView(accessoryView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
