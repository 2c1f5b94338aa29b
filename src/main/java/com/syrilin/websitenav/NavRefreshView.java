/*
 * Builds a right-aligned refresh button holding a single text label in its constructor, and
 * restyles the button and label for day or night mode through setNightMode.
 */
package com.syrilin.websitenav;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilin.INightInterface;
import com.syrilin.R;

/**
 * 换一换控件
 *使用方法：
 *创建对象就行，里面已经有刷新文字
 */
public class NavRefreshView extends LinearLayout implements INightInterface{

    private TextView tv_refresh;
    private Context mContext;
    int paddingLeftr;
    public NavRefreshView(Context context) {
        this(context, null);
    }

    public NavRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        //设置宽高，布局方式
        int mHeight = (int) getResources().getDimension(R.dimen.wbs_nav_refresh_height);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, mHeight);
        params.gravity = Gravity.RIGHT;
        params.bottomMargin = (int) getResources().getDimension(R.dimen.wbs_nav_refresh_bottomMargin);
        setLayoutParams(params);
        setGravity(Gravity.CENTER);
        initView();
    }
    
    private void initView() {
    //换一换文字
        tv_refresh = new TextView(mContext);
        tv_refresh.setTextColor(getResources().getColor(R.color.white));
        tv_refresh.setText(R.string.nav_refresh_text);
        paddingLeftr = (int) getResources().getDimension(R.dimen.wbs_nav_refresh_text_padding);
        tv_refresh.setPadding(paddingLeftr,0,0,0);
        tv_refresh.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.textsize_14));
        
        
        addView(tv_refresh);
    }

	@Override
	public void setNightMode(Boolean isToNight) {
		// The background is chosen first and the padding is set afterwards, because setting a
		// background drawable can replace a view's padding; the label's left padding is reapplied
		// from the value stored in initView.
		setBackgroundResource(isToNight ? R.drawable.wbs_nav_refresh_night_selector
                : R.drawable.wbs_nav_refresh_selector);
		
        int left = (int) getResources().getDimension(R.dimen.nav_huan_padding_l);
        int right = (int) getResources().getDimension(R.dimen.nav_huan_padding_r);

        setPadding(left, 0, right, 0);
        tv_refresh.setPadding(paddingLeftr,0,0,0);
        tv_refresh.setTextColor(getResources().getColor(isToNight ? R.color.nav_refresh_text_night_color
                : R.color.white));
	}

}
