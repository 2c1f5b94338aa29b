/*
 * Error placeholder for page loads: a layout with a hidden-or-shown error view and a refresh
 * button. Each call to setErrorVisible inflates the layout again and then applies the visibility.
 * A tap on refresh calls the registered RetryCallback only when the network check passes. If no
 * callback has been set, a tap does nothing.
 */
package com.veltetor.starunion.taskcenterh5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.utils.NetworkStateUtil;

/**
 *
 * 页面加载错误的展示
 */
public class StarErrorPageView extends LinearLayout implements View.OnClickListener {

    private TextView refreshButton;
    /**
     * This is null only until the constructor's first reinflate.
     */
    View errorView;

    private Context context;

    public StarErrorPageView(Context context) {
        super(context);
        this.context = context;

        reinflate();
    }

    /**
     * The current visibility is read before removeAllViews so it carries over to the new views. On
     * the first call errorView is null, so the view starts out GONE.
     */
    public void reinflate() {

        boolean isErrorVisible = errorView != null && errorView.getVisibility() == View.VISIBLE;
        removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.star_error_page, this, true);
        errorView = findViewById(R.id.star_error);
        errorView.setVisibility(isErrorVisible ? View.VISIBLE : View.GONE);

        refreshButton = (TextView)findViewById(R.id.star_error_refresh);
        refreshButton.setOnClickListener(this);
    }

    /**
     * The layout is inflated again on every call, so refreshButton and errorView point to new
     * views afterwards.
     */
    public void setErrorVisible(boolean visible) {
        reinflate();
        if (errorView != null) {
            errorView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }


    }

    @Override
    public void onClick(View v) {
        if (v == refreshButton) {
            refresh();
        }
    }

    /**
     * Nothing happens when the network check fails or no callback is set, and the user gets no
     * feedback in either case.
     */
    public void refresh() {

        if (!NetworkStateUtil.isAvailable(false)) {
            return;
        }

        if(callback != null){
            callback.onRetry();
        }
    }

    /**
     * Set through setCallback. A null value turns retry off.
     */
    private RetryCallback callback;

    public void setCallback(RetryCallback callback){
        this.callback = callback;
    }

    public interface  RetryCallback{
        void onRetry();
    }
}
