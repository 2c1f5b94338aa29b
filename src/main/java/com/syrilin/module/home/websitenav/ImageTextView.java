/*
 * Vertical, centered LinearLayout with a website item background. When night mode changes it swaps
 * that background and the colors of up to three text views. Each text view is restyled only when
 * it is non-null, so the swap still works when none of them is set.
 */
package com.syrilin.module.home.websitenav;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilin.NightModeable;
import com.syrilin.R;
import com.syrilin.common.util.DeviceUtil;

public class ImageTextView extends LinearLayout implements NightModeable {

    private final String TAG = ImageTextView.class.getSimpleName();
    private TextView titleView;
    private TextView scoreView;
    private TextView extraView;
    private Context context;

    private final float aspectRatio = 1.33f;

    public ImageTextView(Context context) {
        this(context, null);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Orientation 1 is LinearLayout.VERTICAL.
        this.setOrientation(1);
        this.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // Starts with the day background; setNightMode replaces it later.
        setBackgroundResource(R.drawable.website_item_bg);
    }

    // set text single line (for sdk < 11)
    private void setTextViewSingleLine(TextView tv) {
        if (DeviceUtil.getSdkVersion() < 11)
            tv.setSingleLine();
        else
            tv.setSingleLine();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setNightMode(Boolean isNight) {
        // The background resource follows the night flag. The score and extra views share one
        // color pair, while the title uses another.
        setBackgroundResource(isNight ? R.drawable.website_item_night_bg : R.drawable.website_item_bg);
        if (null != titleView) {
            titleView.setTextColor(getResources().getColor(isNight ? R.color.wbs_title_night_color : R.color.wbs_default_text_color));
        }
        if (null != scoreView) {
            scoreView.setTextColor(getResources().getColor(isNight ? R.color.wbs_video_score_text_color_night : R.color.wbs_video_score_text_color));
        }
        if (null != extraView) {
            extraView.setTextColor(getResources().getColor(isNight ? R.color.wbs_video_score_text_color_night : R.color.wbs_video_score_text_color));
        }
    }

}
