/*
 * Extends the jsbridge BridgeWebView with the same touch, click, scroll and lifecycle hooks as
 * BrowserWebView, and its setters take BrowserWebView's listener interfaces so one listener works
 * for either view. Each touch goes through onTouchEvent, which may feed the page-slide listener,
 * detects a short tap for the click listener, passes the event to a custom touch handler, records
 * its screen position and then hands it to the base view. Scroll changes fan out to a lazily
 * created list of listeners, and destroy unregisters the settings and detaches the view before
 * freeing it.
 */
package com.veltetor.webview_checkmode;

import android.content.Context;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltetor.utils.ThemeUtils;
import com.veltetor.webframe.BrowserSettings;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.util.ArrayList;
import java.util.List;


public class BrowserBridgeWebView extends BridgeWebView {
    private boolean backgroundReady = false;
    public float clickX = 0;
    public float clickY = 0;
    private BrowserWebView.OnPageSlideTouchListener pageSlideTouchListener;
    private List<BrowserWebView.OnWebViewScrollChanged> scrollListeners;
    private BrowserWebView.OnWebClickListener webClickListener;
    private WebChromeClient chromeClient;
    private WebViewClient webViewClient;
    /**
     * Starts at the display density, the value onTouchEvent compares against; setCurrentScale
     * replaces it, and page-slide callbacks stop while the two differ.
     */
    private float currentScale = getResources().getDisplayMetrics().density;
    /**
     * touchDownTime and touchDownY are set on ACTION_DOWN and read on ACTION_UP to decide whether
     * the gesture was a click.
     */
    long touchDownTime;
    float touchDownY;
    float touchDeltaY;

    private boolean destroyed = false;
    private boolean spareFlag = false;


    public BrowserBridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BrowserBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrowserBridgeWebView(Context context) {
        super(context);
    }

    public interface OnPageSlideTouchListener {
        void onWebPageTouchStart(boolean start, MotionEvent event);

        void onWebPageTouchOver(MotionEvent event);

        void onWebPageTouchMove(MotionEvent event);

        void onWebPageTouchCancel();
    }

    public interface OnWebClickListener {
        void onClick(WebView webview, float clickX, float clickY);
    }

    /**
     * A vertical drag cancels the page slide; otherwise it starts one with a null event, so the
     * listener must accept null there.
     */
    public void updatePageSlide(boolean isVertical) {
        if (pageSlideTouchListener != null) {
            if (isVertical) {
                pageSlideTouchListener.onWebPageTouchCancel();
            } else {
                pageSlideTouchListener.onWebPageTouchStart(true, null);
            }
        }
    }

    public void setCheckMode(boolean isItDarkMode) {
        ThemeUtils.applyDarkMode(isItDarkMode, this);

    }

    /**
     * Unregisters this view's settings from BrowserSettings and removes it from its parent before
     * the base destroy; destroyed turns true only once super.destroy returns.
     */
    public void destroy() {
        BrowserSettings.getInstance().removeWebSettings(getSettings());
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        super.destroy();
        destroyed = true;
    }

    public float getClickX() {
        return clickX;
    }

    public float getClickY() {
        return clickY;
    }

    public WebChromeClient getWebChromeClient() {
        return chromeClient;
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Latches true the first time the root view has a background and is never reset.
        if (!backgroundReady && getRootView().getBackground() != null) {
            backgroundReady = true;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListeners != null && !scrollListeners.isEmpty()) {
            for (BrowserWebView.OnWebViewScrollChanged listener : scrollListeners) {
                if (listener != null) {
                    listener.onScrollChanged(l, t, oldl, oldt);
                }
            }
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The preference is read on every event with a default of off, so switching it takes
        // effect at the next touch.
        boolean isOpen = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("scroll_switch", false);
        if (isOpen && this.pageSlideTouchListener != null && currentScale == getContext().getResources().getDisplayMetrics().density) {
            // Actions 0, 1 and 2 are MotionEvent.ACTION_DOWN, ACTION_UP and ACTION_MOVE; other
            // actions, including multi-pointer ones, reach no page-slide callback.
            switch (event.getAction()) {
                case 0:
                    this.pageSlideTouchListener.onWebPageTouchStart(false, event);
                    break;
                case 1:
                    this.pageSlideTouchListener.onWebPageTouchOver(event);
                    break;
                case 2:
                    this.pageSlideTouchListener.onWebPageTouchMove(event);
                    break;
            }
        }
        switch (event.getAction()) {
            case 0:
                touchDownTime = System.currentTimeMillis();
                touchDownY = event.getY();
                break;
            case 1:
                touchDeltaY = event.getY() - touchDownY;
                // A click needs under 200 ms and under 100 px of vertical travel: down at y 300
                // and up at y 350 after 150 ms is a click, while up at y 420 is not. Horizontal
                // travel is not checked.
                if (System.currentTimeMillis() - touchDownTime < 200 && Math.abs(touchDeltaY) < 100) {
                    if (webClickListener != null) {
                        webClickListener.onClick(this, event.getX(), event.getY());
                    }
                }
                break;
        }
        // The handler's boolean result is ignored; the event still goes on to the base view.
        if (customTouchInterface != null) {
            customTouchInterface.handleTouch(event);
        }

        // Raw screen coordinates are kept for every action, so after a tap they hold the lift
        // point, unlike the view-relative values passed to onClick.
        clickX = event.getRawX();
        clickY = event.getRawY();

        try {
            if (!isFocused()) {
                requestFocus();
            }
            // An exception from the base handler is printed and the event counted as consumed.
            return super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public void setCurrentScale(float scale) {
        this.currentScale = scale;
    }

    private BrowserWebView.OnCustomTouchInterface customTouchInterface;

    public void setCustomTouchInterface(BrowserWebView.OnCustomTouchInterface customTouchInterface) {
        this.customTouchInterface = customTouchInterface;
    }

    public void setOnWebClickListener(BrowserWebView.OnWebClickListener webClickListener) {
        this.webClickListener = webClickListener;
    }

    public void setPageSlideTouchListener(BrowserWebView.OnPageSlideTouchListener pageSlideTouchListener) {
        this.pageSlideTouchListener = pageSlideTouchListener;
    }

    public interface OnCustomTouchInterface {
        boolean handleTouch(MotionEvent event);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Kept so getWebChromeClient returns it; like getWebViewClient, it stays null if no client
        // was set through these overrides.
        this.chromeClient = client;
        super.setWebChromeClient(client);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        this.webViewClient = client;
        super.setWebViewClient(client);
    }

    public void removeScrollChangedListener(BrowserWebView.OnWebViewScrollChanged onWebViewScrollChanged) {
        if (onWebViewScrollChanged != null && scrollListeners != null && !scrollListeners.isEmpty() && scrollListeners.contains(onWebViewScrollChanged)) {
            scrollListeners.remove(onWebViewScrollChanged);
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void addScrollChangedListener(BrowserWebView.OnWebViewScrollChanged onWebViewScrollChanged) {
        // The list is made on first add; null and duplicate listeners are skipped, so each one is
        // called once per scroll.
        if (scrollListeners == null) {
            scrollListeners = new ArrayList<>();
        }
        if (onWebViewScrollChanged != null && !scrollListeners.contains(onWebViewScrollChanged)) {
            scrollListeners.add(onWebViewScrollChanged);
        }
    }


    public interface OnWebViewScrollChanged {
        void onScrollChanged(int l, int t, int oldl, int oldt);

    }

}
