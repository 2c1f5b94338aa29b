/*
 * Draws a section subtitle row: a line image, a title that stretches across the row, and an
 * optional 更多 button at the right edge, coloured for day or night. All children are built by the
 * three-argument constructor. The two-argument constructor creates none, so setTitle and
 * setNightMode need the three-argument form.
 */
package com.syrilin.websitenav;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilin.INightInterface;
import com.syrilin.R;

public class NavSecondTitleView extends LinearLayout implements INightInterface {
    private TextView titleText;
    private TextView moreText;
    private ImageView mImageView;

    public NavSecondTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavSecondTitleView(Context context, boolean isToNight,boolean hasMoreView) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // One subtitle dimension sets the top, bottom and left margins alike.
        params.topMargin = (int) getResources().getDimension(R.dimen.wbs_subtitle_padding_tb);
        params.bottomMargin = (int) getResources().getDimension(R.dimen.wbs_subtitle_padding_tb);
        params.leftMargin = (int) getResources().getDimension(R.dimen.wbs_subtitle_padding_tb);
        setLayoutParams(params);
        
        mImageView = new ImageView(context);
        addView(mImageView);

        int leftMargin = (int) getResources().getDimension(R.dimen.wbs_subtitle_padding_l);
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.textsize_15));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        
        // Weight 1 lets the title take the spare width, which pushes the more button to the right
        // edge.
        titleParams.weight = 1;
        
        titleText.setPadding(leftMargin, 0, 0, 0);
        titleText.setLayoutParams(titleParams);
        
        addView(titleText);
        
        // moreText exists only when hasMoreView is true; setOnMoreViewListener and setNightMode
        // both check for it.
        if(hasMoreView){
            moreText = new TextView(context);
            moreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimension(R.dimen.textsize_12));
            moreText.setText("更多");
            
            
            LayoutParams paramss = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            paramss.rightMargin = leftMargin;
            moreText.setLayoutParams(paramss);
            
            addView(moreText);
        }
        // Called last, once every child exists, so the initial colours and images apply to all of
        // them.
        setNightMode(isToNight);

    }
    
    public void setOnMoreViewListener(View.OnClickListener mOnClickListener){
        // A null listener or a missing more button leaves things unchanged.
        if(mOnClickListener != null && moreText !=null){
            moreText.setOnClickListener(mOnClickListener);
        }
    }
    
    public void setTitle(String title){
        // A null title is ignored and the previous text stays.
        if(title != null){
            titleText.setText(title);
        }
    }

    @Override
    public void setNightMode(Boolean isToNight) {
        int nightColor = R.color.wbs_second_title_night_color;
        titleText.setTextColor(getResources().getColor(isToNight ? R.color.wbs_second_title_night_color
                : R.color.wbs_second_title_color));
        mImageView.setImageResource(isToNight ? R.drawable.nav_second_title_night_line
                : R.drawable.nav_second_title_line);
        
        if(moreText != null){
            // In night mode the more button uses the same colour as the night title.
            moreText.setTextColor(getResources().getColor(isToNight ? nightColor : R.color.white));
            moreText.setBackgroundResource(isToNight ? R.drawable.nav_more_btn_bg_night : R.drawable.nav_more_btn_bg);
        }
    }
}
