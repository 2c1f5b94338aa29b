/*
 * Hosts the bottom navigation bar. It inflates the nav bar layout into itself, binds the tab
 * container and the incognito icon, and leaves tab behaviour to a BottomNavPresenter set later,
 * which reports the bar type and is told about night mode. Touches are held back until
 * setHomeBeenInit(true), and every touch first asks the address bar service, when one is
 * registered, to dismiss its ads window. The presenter's private-mode listener calls
 * setIncognitoVisible when that setting changes.
 */
package com.veltetor.bottomnav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltetor.R;
import com.veltetor.base.util.ResUtil;
import com.veltetor.base.widget.RippleView;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.services.ServiceRegistry;
import com.veltetor.webframe.AddressController;
import com.veltetor.webframe.BrowserSettings;

public class BottomNavBarLayout extends FrameLayout {

    private static final String TAG = "BottomNavBarLayout";

    @BindView(R.id.bottom_nav_bar_container)
    RippleView mTabContainer;
    @BindView(R.id.incognito_icon)
    ImageView mIncogintoImage;

    private BottomNavPresenter presenter;
    private boolean homeBeenInit;

    private boolean nightMode;

    public BottomNavBarLayout(Context context) {
        this(context, null);
    }

    public BottomNavBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Binding must come after the inflate, because the bound views are children that the inflate
     * adds; the icon's first visibility comes from the settings, and later changes arrive through
     * setIncognitoVisible.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.nav_bar, this);
        ButterKnife.bind(this);

        setBackground(null);
        if (mTabContainer != null) {
            mTabContainer.setGravity(Gravity.CENTER);
        }

        if (mIncogintoImage != null) {
            boolean visible = BrowserSettings.getInstance().shouldShowIncognitoIcon();
            mIncogintoImage.setVisibility(visible ? VISIBLE : GONE);
        }


    }

    public void setIncognitoVisible(boolean visible) {
        if (mIncogintoImage != null) {
            mIncogintoImage.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Looked up by string key on each event; when nothing is registered under that key, this
        // step is skipped and dispatch goes on.
        AddressController.IAddressBarService addressbarservice = ServiceRegistry.getInstance().
                getService("BrowserActivity_Addressbarservice", AddressController.IAddressBarService.class);
        if (addressbarservice != null) {
            addressbarservice.dismissAdsWindow(false);
        }
        // Returning false reports the event as unhandled, so neither this layout nor its children
        // receive it.
        if (!homeBeenInit) {
            //首页初始化完成前不分发触摸事件
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * -1 stands for no presenter yet; otherwise the presenter subclass decides the type.
     */
    public int getBottomBarType() {
        if (presenter != null) {
            return presenter.getBarType();
        }
        return -1;
    }

    public RippleView getTabContainer() {
        return mTabContainer;
    }

    public void setHomeBeenInit(boolean homeBeenInit) {
        this.homeBeenInit = homeBeenInit;
    }

    public void setPresenter(BottomNavPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The presenter is updated before the container is recolored: night mode uses the B011
     * background with the night ripple color, and day mode uses B010 with the common ripple color.
     */
    public void setNightMode(boolean isNightMode) {
        nightMode = isNightMode;
        if (presenter != null) {
            presenter.setNightMode(isNightMode);
        }
        if (mTabContainer != null) {
            if (isNightMode) {
                mTabContainer.setBackgroundColor(getResources().getColor(R.color.B011));
                mTabContainer.setRippleColor(ResUtil.getColor(CompatBrowser.getApplication(), R.color.ripple_common_color_night));
            } else {
                mTabContainer.setBackgroundColor(getResources().getColor(R.color.B010));
                mTabContainer.setRippleColor(ResUtil.getColor(CompatBrowser.getApplication(), R.color.ripple_common_color));
            }
        }
    }

    public void setTabContainerRange(int start, int end) {
        if (mTabContainer != null) {
            mTabContainer.setRippleRange(start, end);
        }
    }
}
