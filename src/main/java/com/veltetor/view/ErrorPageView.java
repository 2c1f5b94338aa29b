/*
 * Error page view with a message, an icon and a refresh button, built with the Builder or a
 * constructor. Each build and each showBlankView call runs layoutChange. It throws away the
 * children, inflates the portrait or landscape layout, rebinds the views, and applies the title,
 * subtitle, refresh button and night colors. The refresh button checks the network, then calls the
 * ErrorPageCallback and hides the center area whose visibility isHasError reports. Touches can be
 * forwarded to a page-slide listener while the "scroll_switch" preference is on.
 */
package com.veltetor.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltetor.INightInterface;
import com.veltetor.R;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.NetworkUtils2;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.webframe.BrowserSettings;
import com.veltetor.webview_checkmode.BrowserWebView;
import com.veltetor.widget.CustomToast;

public class ErrorPageView extends LinearLayout implements View.OnClickListener, INightInterface {

    private Context mContext;

    private TextView tv_refresh, tv_404_page, tv_404_net;
    private ImageView mError404Icon;

    private ErrorPageCallback mCallback;

    private View mRLayout404bg;
    private View mRLayout404bg_center;
    /**
     * True for the one-argument constructor, but the Builder's own flag starts false, so a built
     * view hides the refresh button unless setRefreshButtonDisplayed(true) is called.
     */
    private boolean hasRefreshButton = true;
    private boolean isNight;
    private Activity mActivity;
    private BrowserWebView.OnPageSlideTouchListener mPageSlideTouchListener;

    private boolean mIsShowLoading;

    private String mTitle;
    private String mSubTitle;
    public static class Builder {
        private Context mContext;
        private String mTitle;
        private String mSubTitle;
        private boolean hasRefreshButton;

        public Builder() {
        }

        /**
         * The context must be bound before build, since build passes it straight to the view
         * constructor.
         */
        public Builder bind(Context context) {
            mContext = context;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setSubTitle(String subTitle) {
            mSubTitle = subTitle;
            return this;
        }

        public Builder setRefreshButtonDisplayed(boolean displayed) {
            hasRefreshButton = displayed;
            return this;
        }

        public ErrorPageView build() {
            return new ErrorPageView(mContext, mTitle, mSubTitle, hasRefreshButton);
        }
    }

    /**
     * Fields are stored before layoutChange so the first inflation already shows them; a null
     * title or subtitle keeps the layout's own text.
     */
    public ErrorPageView(Context context, String title, String subTitle, boolean hasRefreshButton) {
        super(context);
        mContext = context;
        mTitle = title;
        mSubTitle = subTitle;
        this.hasRefreshButton = hasRefreshButton;

        layoutChange(false);
    }

    public ErrorPageView(Context context) {
        super(context);
        mContext = context;

        layoutChange(false);
    }

    public void layoutChange(boolean landscape) {
        // Read from the old center view before removeAllViews, so a visible center survives a
        // rebuild; on the first call the field is null and the center starts hidden.
        boolean showblank = false;
        if (mRLayout404bg_center !=null && mRLayout404bg_center.getVisibility() == View.VISIBLE) {
            showblank = true;
        }
        this.removeAllViews(); // remove all views first, then add new views based on the changed screen orientation.
        if (landscape) {
            LayoutInflater.from(mContext).inflate(R.layout.not_open_landscape_page, this, true); // landscape mode views.
        } else {
            LayoutInflater.from(mContext).inflate(R.layout.not_open_portrait_page, this, true); // portrait mode views.
        }

        mRLayout404bg = findViewById(R.id.rlayout_404_bg);
        // Clickable makes the background consume taps, so they are not passed to views behind the
        // page.
        mRLayout404bg.setFocusable(true);
        mRLayout404bg.setClickable(true);

        mRLayout404bg_center = findViewById(R.id.rlayout_404_bg_center);
        mRLayout404bg_center.setVisibility(showblank ? VISIBLE : GONE);
        tv_refresh = (TextView) findViewById(R.id.tv_404_refresh);
        tv_404_page = (TextView) findViewById(R.id.tv_404_page);
        tv_404_net = (TextView) findViewById(R.id.tv_404_net);
        mError404Icon = (ImageView)findViewById(R.id.error404Icon);

        tv_refresh.setOnClickListener(this);
        // INVISIBLE keeps the button's space, so the rest of the layout does not shift.
        tv_refresh.setVisibility(hasRefreshButton ? View.VISIBLE : View.INVISIBLE);
        if (mTitle != null) {
            tv_404_page.setText(mTitle);
        }
        if (mSubTitle != null) {
            tv_404_net.setText(mSubTitle);
        }

        // Read again on each rebuild, so a new layout picks up the current night setting.
        isNight = BrowserSettings.getInstance().isNightMode();
        setNightMode(isNight);
    }

    public void showLoading() {
        if (mIsShowLoading) {
            findViewById(R.id.page_error_loadingview).setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (mIsShowLoading) {
            View view = findViewById(R.id.page_error_loadingview);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

     /**
      * Relies on layoutChange having set the center view, which both constructors do.
      */
     public boolean isHasError() {
         return mRLayout404bg_center.getVisibility() == View.VISIBLE;
     }


    @Override
    public void onClick(View v) {
        if (v == tv_refresh) {
            refresh();
            TJUtils.logEvent("error_refresh");


        }
    }

    /**
     * With no network only a toast is shown and the center stays as it is; otherwise the callback,
     * if set, runs first and the center is hidden afterwards.
     */
    public void refresh() {
        if (!NetworkUtils2.isNetworkAvailable(CompatBrowser.getApplication(), false)) {
            CustomToast.makeText(ResourceUtils.getString(CompatBrowser.getApplication(), R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        if (mCallback != null) {
            mCallback.onRefresh();
        }
        mRLayout404bg_center.setVisibility(View.GONE);
    }

    public void setCallback(ErrorPageCallback callback) {
        mCallback = callback;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The preference is read on every touch event, so toggling it takes effect on the next
        // gesture.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        boolean scroolSwitch = sp.getBoolean("scroll_switch", false);
        if(scroolSwitch && null != mPageSlideTouchListener ){
            // Only down, move and up are forwarded; other actions such as cancel reach no
            // listener. The parent handler's result is returned in every case, so forwarding never
            // consumes the event.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mPageSlideTouchListener.onWebPageTouchStart(true,event);
                    break;
                case MotionEvent.ACTION_MOVE:

                    mPageSlideTouchListener.onWebPageTouchMove(event);
                    break;
                case MotionEvent.ACTION_UP:

                    mPageSlideTouchListener.onWebPageTouchOver(event);
                    break;
            }
        }

        return super.onTouchEvent(event);
    }

    public interface ErrorPageCallback {
        public void onRefresh();
    }


    @Override
    public void setNightMode(Boolean modeNight) {
        isNight = modeNight;
        if (isNight) {
            mRLayout404bg.setBackgroundColor(mContext.getResources().getColor(R.color.view_404_page_night));
            tv_404_page.setTextColor(mContext.getResources().getColor(R.color.tv_404_page_night));
            tv_404_net.setTextColor(mContext.getResources().getColor(R.color.tv_404_net_night));
            mError404Icon.setImageResource(R.drawable.error_image_night);
        } else {
            mRLayout404bg.setBackgroundColor(mContext.getResources().getColor(R.color.B010));
            mError404Icon.setImageResource(R.drawable.error_image);
            tv_404_page.setTextColor(mContext.getResources().getColor(R.color.tv_404_page_day));
            tv_404_net.setTextColor(mContext.getResources().getColor(R.color.tv_404_net_day));
        }
    }

    public void setPageSlideTouchListener(BrowserWebView.OnPageSlideTouchListener listener){
        mPageSlideTouchListener = listener ;
    }

    /**
     * Rebuilds for the current orientation so the layout matches after a rotation; when the
     * orientation is neither landscape nor portrait the old views stay. The explicit visibility
     * then replaces the state layoutChange carried over.
     */
    public void showBlankView(boolean showblank) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutChange(true);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutChange(false);
        }
        if (mRLayout404bg_center != null)
            mRLayout404bg_center.setVisibility(showblank ? View.VISIBLE : View.GONE);
    }

}
