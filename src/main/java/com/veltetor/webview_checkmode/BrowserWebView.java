/*
 * A WebView subclass that adds touch gesture hooks, scroll listeners, dark rendering and wrapped
 * text-selection action modes. onTouchEvent feeds each event, in order, to the page-slide listener
 * when the preference and the per-view switch allow it, to a short-tap click detector and to a
 * custom touch handler. It then records the event's screen position and passes it to WebView. Both
 * startActionMode overloads let WebView start the mode and then have ActionModeHelper wrap it with
 * the caller's callback. destroy unregisters the settings, detaches the view and frees it, after
 * which isDestroyed reports true.
 */
package com.veltetor.webview_checkmode;

import android.content.Context;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltetor.base.util.LogUtil;
import com.veltetor.utils.ThemeUtils;
import com.veltetor.webframe.ActionModeHelper;
import com.veltetor.webframe.BrowserSettings;

import java.util.ArrayList;
import java.util.List;

public class BrowserWebView extends WebView {

    private boolean backgroundReady = false;
    public float clickX = 0;
    public float clickY = 0;

    private OnPageSlideTouchListener pageSlideTouchListener;
    private List<OnWebViewScrollChanged> scrollListeners;
    private BrowserWebView.OnWebClickListener webClickListener;
    private WebChromeClient chromeClient;
    private WebViewClient webViewClient;
    /**
     * Built in a field initializer, so it is still null while the WebView constructor runs; the
     * startActionMode null checks cover that.
     */
    private ActionModeHelper actionModeHelper = new ActionModeHelper(this);
    /**
     * Starts at the display density; onTouchEvent sends page-slide callbacks only while the scale
     * set through setCurrentScale still equals that density, for example 3.0 against 3.0 but not
     * 3.6 against 3.0.
     */
    private float currentScale = getResources().getDisplayMetrics().density;
    long touchDownTime;
    float touchDownY;
    float touchDeltaY;

    /** The page shown, set when it starts, for page callbacks that run off the main thread. */
    public volatile String pageUrl;
    private boolean destroyed = false;
    private boolean spareFlag = false;
    /**
     * Per-view switch for the page-slide callbacks, on top of the "scroll_switch" preference.
     */
    private boolean pageSlideEnabled = true;


    private BrowserWebView.OnCustomTouchInterface customTouchInterface;

    public BrowserWebView(Context context) {
        super(context);
    }

    public  interface OnPageSlideTouchListener {
        void onWebPageTouchStart(boolean start, MotionEvent event);

        void onWebPageTouchOver(MotionEvent event);

        void onWebPageTouchMove(MotionEvent event);

        void onWebPageTouchCancel();
    }

    public interface OnWebClickListener {
        void onClick(WebView webview, float clickX, float clickY);
    }

    /**
     * A vertical drag cancels the page slide; a non-vertical one starts it with start true and a
     * null event, so listeners must accept null.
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

    public void setCheckMode(boolean isItDarkMode){
        ThemeUtils.applyDarkMode(isItDarkMode,this);

    }

    /**
     * Night mode for the page: the same dark rendering as the check mode.
     */
    public void setNightMode(boolean nightMode) {
        setCheckMode(nightMode);
    }

    /**
     * Settings are unregistered from BrowserSettings and the view is taken out of its parent
     * before WebView.destroy; destroyed is set last, so isDestroyed is true only after destroy has
     * finished.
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
            for (OnWebViewScrollChanged listener : scrollListeners) {
                if (listener != null) {
                    listener.onScrollChanged(l, t, oldl, oldt);
                }
            }
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Read on every event with a default of off; both this preference and pageSlideEnabled
        // must be on for page-slide callbacks.
        boolean isOpen = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("scroll_switch", false);
        if (isOpen && pageSlideEnabled && pageSlideTouchListener != null && currentScale == getContext().getResources().getDisplayMetrics().density) {
            // 0, 1 and 2 are MotionEvent.ACTION_DOWN, ACTION_UP and ACTION_MOVE; cancel and
            // multi-pointer actions reach no page-slide callback here.
            switch (event.getAction()) {
                case 0:
                    pageSlideTouchListener.onWebPageTouchStart(false, event);
                    break;
                case 1:
                    pageSlideTouchListener.onWebPageTouchOver(event);
                    break;
                case 2:
                    pageSlideTouchListener.onWebPageTouchMove(event);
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
                // A click is an up within 200 ms of the down and under 100 px vertically from it:
                // down at y 300 and up at y 380 after 120 ms fires onClick, while up at y 410 does
                // not. Horizontal travel is not checked.
                if (System.currentTimeMillis() - touchDownTime < 200 && Math.abs(touchDeltaY)<100) {
                    if (webClickListener != null) {
                        webClickListener.onClick(this, event.getX(), event.getY());
                    }
                }
                break;
        }
        // The handler's result is ignored, so it cannot stop the event from reaching WebView.
        if (customTouchInterface != null) {
            customTouchInterface.handleTouch(event);
        }
        
        // Raw screen coordinates of the latest event of any action, unlike the view-relative
        // coordinates given to onClick.
        clickX = event.getRawX();
        clickY = event.getRawY();
        
        // Focus is taken on touch if missing; any exception from WebView's handler is printed and
        // the event is reported as consumed.
        try {
            if (!isFocused()) {
                requestFocus();
            }
            return super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public void setCurrentScale(float scale){
        this.currentScale = scale;
    }

    public void setCustomTouchInterface(BrowserWebView.OnCustomTouchInterface customTouchInterface) {
        this.customTouchInterface = customTouchInterface;
    }

    public void setOnWebClickListener(BrowserWebView.OnWebClickListener webClickListener) {
        this.webClickListener = webClickListener;
    }

    public void setPageSlideEnabled(boolean enabled) {
        this.pageSlideEnabled = enabled;
    }

    public void setPageSlideTouchListener(OnPageSlideTouchListener pageSlideTouchListener) {
        this.pageSlideTouchListener = pageSlideTouchListener;
    }

    public interface OnCustomTouchInterface {
        boolean handleTouch(MotionEvent event);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Stored so getWebChromeClient can return it; the getter returns null until a client is
        // set through this override, and getWebViewClient works the same way.
        this.chromeClient = client;
        super.setWebChromeClient(client);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        this.webViewClient = client;
        super.setWebViewClient(client);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // WebView starts the mode first; the helper then wraps the returned mode together with the
        // caller's callback.
        ActionMode actionMode = super.startActionMode(callback);
        if (LogUtil.isDebug()) {
            LogUtil.d("long_click", "call startActionMode");
        }

        if (actionModeHelper == null) {
            return actionMode;
        }
        return actionModeHelper.wrapActionMode(actionMode, callback);
    }


    /**
     * Renders the whole view, background and page content, into the given canvas, such as one
     * backed by a bitmap.
     */
    public void drawToCanvas(Canvas canvas){
        draw(canvas);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        ActionMode actionMode = super.startActionMode(callback, type);
        if (LogUtil.isDebug()) {
            LogUtil.d("long_click", "call startActionMode has type");
        }

        if (actionModeHelper == null) {
            return actionMode;
        }
        return actionModeHelper.wrapActionMode(actionMode, callback);
    }
    /**
     * Does nothing for null, for an empty or never-created list, or for a listener not in it.
     */
    public void removeScrollChangedListener(OnWebViewScrollChanged onWebViewScrollChanged) {
        if (onWebViewScrollChanged != null && scrollListeners != null && !scrollListeners.isEmpty() && scrollListeners.contains(onWebViewScrollChanged)) {
            scrollListeners.remove(onWebViewScrollChanged);
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * The list is created on the first add, and null or already present listeners are skipped, so
     * each registered listener is called once per scroll change.
     */
    public void addScrollChangedListener(OnWebViewScrollChanged onWebViewScrollChanged) {
        if (scrollListeners == null) {
            scrollListeners = new ArrayList<>();
        }
        if (onWebViewScrollChanged != null && !scrollListeners.contains(onWebViewScrollChanged)) {
            scrollListeners.add(onWebViewScrollChanged);
        }
    }

    /**
     * Drops every scroll listener and the list itself; a later add creates a new list.
     */
    public void clearScrollChangedListeners() {
        if (scrollListeners != null) {
            scrollListeners.clear();
        }
        scrollListeners = null;
    }

    public interface OnWebViewScrollChanged {
        void onScrollChanged(int l, int t, int oldl, int oldt);

    }

    public BrowserWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
