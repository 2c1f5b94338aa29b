/*
 * Shared base for open-screen ad controllers. show stores the activity and parent, inflates the
 * layout without attaching it, and then calls the subclass's setupAd, which decides when to call
 * attachContent. isShowing requires the content to be both attached and VISIBLE, and hideContent
 * only sets it GONE, so the view stays in its parent and attachContent never adds it twice.
 * handleEvent reacts to the OpenScreenEvent codes posted on the bus.
 */
package com.veltetor.homepages.openscreen;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.veltetor.BrowserActivity;
import com.veltetor.R;
import com.veltetor.base.util.ScreenUtil;
import com.veltetor.services.ServiceRegistry;
import com.veltetor.starunion.adswitch.StarSwitchManager;
import com.veltetor.utils.UrlLauncher;
import com.veltetor.utils.eventmodel.OpenScreenEvent;

/**
 * 开屏广告双sdk基类
 */
public abstract class BaseOpenScreen implements IOpenScreenController {
    protected Activity activity;
    private ViewGroup contentParent;
    protected FrameLayout contentView;

    /**
     * 隐藏广告
     */
    protected void hideContent() {
        // Only attached content is hidden; it stays in the parent, and StarSwitchManager observers
        // are notified.
        if (contentParent != null && contentView != null && contentView.getParent() != null) {
            contentView.setVisibility(View.GONE);
            StarSwitchManager.getInstance().notifyObservers();
        }
    }

    /**
     * 将广告贴到Activity的ViewGroup中，展示广告
     */
    protected void attachContent() {
        // The parent check matters because adding a view that already has a parent throws
        // IllegalStateException.
        if (contentParent != null && contentView != null && contentView.getParent() == null) {
            contentParent.addView(contentView);
        }
    }

    @Override
    public boolean isShowing() {
        return contentView != null && contentView.getParent() != null && contentView.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isVisible() {
        return isShowing() && contentView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show(Activity activity, ViewGroup contentParent) {
        this.activity = activity;
        this.contentParent = contentParent;
        // Exceptions from inflating or from setupAd are printed and swallowed, which leaves
        // nothing on screen.
        try {
            if (this.activity != null && contentParent != null) {
                // 加载布局文件
                contentView = (FrameLayout) LayoutInflater.from(this.activity).inflate(R.layout.open_screen_layout, contentParent, false);
                setupAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 配置广告
     */
    protected abstract void setupAd();

    public void handleEvent(OpenScreenEvent event) {
        // Events are ignored once the activity is finishing or destroyed; isDestroyed exists only
        // from API 17.
        if (activity == null || event == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
            return;
        }
        switch (event.event) {
            case 1001:
                ScreenUtil.updateScreen(activity);
                break;
            case 1003:
                // 1003 is the code both subclasses post from finishAd; the bubble is shown on the
                // main thread one second later.
                final BrowserActivity.IBrowserActivityService service = ServiceRegistry.getInstance().getService("BrowserActivity_ActivityService", BrowserActivity.IBrowserActivityService.class);
                if (service != null) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            service.showStarTaskBubble();
                        }
                    }, 1000);
                }
                break;
            case 1004:
                int tag = event.tag;
                // A URL is launched only for tags 2001 or 2005 with a non-null obj, and that obj
                // must be a String or the cast throws.
                if (tag == 2001
                        || tag == 2005) {
                    Object obj = event.obj;
                    if (obj != null) {
                        String url = (String) obj;
                        UrlLauncher.launch(activity, url);
                    }
                }
                break;
            default:
                break;
        }
    }


}
