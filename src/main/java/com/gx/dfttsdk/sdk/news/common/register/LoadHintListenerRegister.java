/*
 * Process-wide store, reached through getInstance, for the host's load-hint choices. LoadHintHelp
 * reads the show flags before it shows a page. Page code asks for layout ids or views, which come
 * from the single res-generate listener when one is set and otherwise from views built here;
 * applyCustomStyle then passes a page to every style listener. One listener builds both pages, so
 * setting it moves the error and loading styles away from the defaults together.
 */
package com.gx.dfttsdk.sdk.news.common.register;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.listener.global.OnLoadHintListener;
import com.gx.dfttsdk.sdk.news.listener.global.OnLoadHintResGenerateListener;
import com.gx.dfttsdk.sdk.news.listener.global._enum.LoadHintPageType;
import com.gx.dfttsdk.sdk.news.listener.global._enum.LoadHintType;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the host's load-hint settings: whether the loading/error pages show, their image and
 * text, the listeners that style host pages and the one that builds them. Without a builder the
 * SDK default pages and style are used.
 */
public class LoadHintListenerRegister {
    /**
     * volatile so the double-checked getInstance never hands another thread a partly built object.
     */
    private static volatile LoadHintListenerRegister instance;

    /**
     * Both pages show by default; LoadHintHelp returns early when either flag is false.
     */
    private boolean showErrorPage = true;
    private boolean showProgressPage = true;
    /**
     * The picture resource ids stay 0 until the host sets them, and errorText stays null until it
     * is set.
     */
    private int errorImageResId = 0;
    private String errorText;
    private int loadingImageResId = 0;
    /**
     * Copy-on-write so applyCustomStyle can iterate while listeners are being added or removed.
     */
    private final CopyOnWriteArrayList<OnLoadHintListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Only one builder is kept; each addListener call with a builder replaces the previous one.
     */
    private OnLoadHintResGenerateListener resGenerateListener;

    private LoadHintListenerRegister() {
    }

    public static LoadHintListenerRegister getInstance() {
        if (instance == null) {
            synchronized (LoadHintListenerRegister.class) {
                if (instance == null) {
                    instance = new LoadHintListenerRegister();
                }
            }
        }
        return instance;
    }

    public void setShowErrorPage(boolean show) {
        showErrorPage = show;
    }

    public boolean isShowErrorPage() {
        return showErrorPage;
    }

    public void setShowProgressPage(boolean show) {
        showProgressPage = show;
    }

    public boolean isShowProgressPage() {
        return showProgressPage;
    }

    public void setErrorPagePic(int resId) {
        errorImageResId = resId;
    }

    public int getErrorImageResId() {
        return errorImageResId;
    }

    public void setErrorPageProm(String prom) {
        errorText = prom;
    }

    public String getErrorText() {
        return errorText;
    }

    public void setProgressPagePic(int resId) {
        loadingImageResId = resId;
    }

    public int getLoadingImageResId() {
        return loadingImageResId;
    }

    public void addListener(OnLoadHintListener listener) {
        // Null and duplicate listeners are skipped, so each style listener runs once per
        // applyCustomStyle call.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnLoadHintListener listener) {
        listeners.remove(listener);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    /**
     * This addListener overload is chosen by argument type, and it replaces the builder rather
     * than appending one; passing null works like removeResGenerateListener.
     */
    public void addListener(OnLoadHintResGenerateListener listener) {
        resGenerateListener = listener;
    }

    public void removeResGenerateListener() {
        resGenerateListener = null;
    }

    /**
     * The SDK style applies when the host builds no pages of its own.
     */
    public boolean isDefaultErrorStyle() {
        return resGenerateListener == null;
    }

    /**
     * Uses the same test as the error style: a host builder changes both pages, even if it returns
     * null for one of them.
     */
    public boolean isDefaultLoadingStyle() {
        return resGenerateListener == null;
    }

    /**
     * Host layout id, or 0 so the page is built by getErrorView.
     */
    public int getErrorLayoutId(Context context, LoadHintPageType pageType) {
        return layoutId(context, pageType, LoadHintType.ERROR);
    }

    public int getLoadingLayoutId(Context context, LoadHintPageType pageType) {
        return layoutId(context, pageType, LoadHintType.LOADING);
    }

    private int layoutId(Context context, LoadHintPageType pageType, LoadHintType hintType) {
        // Reads the field once into a local, so a concurrent removeResGenerateListener between the
        // null test and the call cannot cause a NullPointerException.
        OnLoadHintResGenerateListener l = resGenerateListener;
        return l == null ? 0 : l.getLayoutId(context, pageType, hintType);
    }

    /**
     * The host's view when it builds one, else the SDK default: an image (R.id.iv) above a
     * retry text (R.id.tv_tryagain).
     */
    public View getErrorView(Context context, LoadHintPageType pageType) {
        // Falls back to the default page when there is no builder or the builder returns null.
        // Example: a builder that returns null for ERROR gets this default page, while
        // isDefaultErrorStyle still reports false.
        View view = hostView(context, pageType, LoadHintType.ERROR);
        if (view != null) {
            return view;
        }
        // The default page only lays out an empty image and text under the ids that callers look
        // up; no picture or text is set here.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView iv = new ImageView(context);
        iv.setId(R.id.iv);
        layout.addView(iv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tv = new TextView(context);
        tv.setId(R.id.tv_tryagain);
        tv.setGravity(Gravity.CENTER);
        layout.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    /**
     * The host's view when it builds one, else the SDK default: a centered progress image
     * (R.id.iv_progress).
     */
    public View getLoadingView(Context context, LoadHintPageType pageType) {
        View view = hostView(context, pageType, LoadHintType.LOADING);
        if (view != null) {
            return view;
        }
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView iv = new ImageView(context);
        iv.setId(R.id.iv_progress);
        layout.addView(iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return layout;
    }

    private View hostView(Context context, LoadHintPageType pageType, LoadHintType hintType) {
        OnLoadHintResGenerateListener l = resGenerateListener;
        return l == null ? null : l.getView(context, pageType, hintType);
    }

    /**
     * Hands a host page to every style listener.
     */
    public void applyCustomStyle(Context context, LoadHintPageType pageType, LoadHintType hintType, View view) {
        // Listeners run in registration order over a snapshot of the list.
        for (OnLoadHintListener l : listeners) {
            l.onLoadHintStyle(context, pageType, hintType, view);
        }
    }
}
