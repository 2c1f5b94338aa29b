/*
 * Title bar view built by inflating layout_title_bar into itself. Every constructor ends in init,
 * which finds the back and title views and wires the back view to finish the hosting Activity.
 * setTitle and setNightMode act on those views and silently skip any the layout lacks.
 */
package com.veltetor.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltetor.R;

/**
 * 设置等二级页面的标题栏：左侧返回按钮（结束所在 Activity）、中间标题。
 * Night mode puts the bar and its children in the selected state; the layout's selector
 * drawables and colors pick the night look from it.
 */
public class TitleBarLayout extends RelativeLayout {

    private View backView;
    private TextView titleView;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // attachToRoot true makes the layout's views children of this bar, so findViewById on this
        // view finds them.
        LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this, true);
        backView = findViewById(R.id.title_bar_back);
        titleView = (TextView) findViewById(R.id.title_bar_title);
        if (backView != null) {
            backView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getContext is read at click time; with no Activity behind it, the tap does
                    // nothing.
                    Activity activity = findActivity(getContext());
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
        }
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers, such as a theme wrapper, until an Activity appears. An
        // application context, or a chain without an Activity, gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setTitle(int titleResId) {
        if (titleView != null) {
            titleView.setText(titleResId);
        }
    }

    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setNightMode(boolean nightMode) {
        // Setting the selected state on the bar and both children lets their selectors switch
        // together.
        setSelected(nightMode);
        if (backView != null) {
            backView.setSelected(nightMode);
        }
        if (titleView != null) {
            titleView.setSelected(nightMode);
        }
    }
}
