/*
 * Gives SDK news pages a shared setup: it applies the SDK theme to the host activity and to a
 * cloned inflater, saves two theme font sizes, and registers for skin changes. The framework's
 * onCreateView then calls the subclass hooks in a fixed order: build the view, init views, set up
 * the load hint, init data, set listeners. The theme is re-read and re-applied on resume, when the
 * fragment is shown again, and on each skin change. Error pages store a request enum, and the
 * retry listener gets it back when the user reloads.
 */
package com.gx.dfttsdk.sdk.news.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gx.dfttsdk.news.core.common.infrastructure.bijection.BeamFragment;
import com.gx.dfttsdk.news.core.common.infrastructure.bijection.Presenter;
import com.gx.dfttsdk.news.core_framework.log.LogUtils;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.bean.enumparams.RequestViewExpansionEnum;
import com.gx.dfttsdk.sdk.news.common.base.widget.loadhint.callback.Callback;
import com.gx.dfttsdk.sdk.news.common.skin.SkinChangeHelper;
import com.gx.dfttsdk.sdk.news.common.skin.SkinChangeable;
import com.gx.dfttsdk.sdk.news.common.utils.DensityUtils;
import com.gx.dfttsdk.sdk.news.common.utils.SharedPrefUtils;
import com.gx.dfttsdk.sdk.news.common.utils.ThemeAttrUtils;
import com.gx.dfttsdk.sdk.news.common.widget.LoadHintHelp;
import com.gx.dfttsdk.sdk.news.common.widget.videoplayer.JCVideoPlayer;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNews;

/**
 * Fragment基类
 */
public abstract class BaseFragment<T extends Presenter> extends BeamFragment<T> implements SkinChangeable {
    /**
     * Initial theme only; getThemeResId overwrites it with the SDK-wide value each time it is
     * called.
     */
    private int themeResId = R.style.STYLE_DEFAULT_NEWS;
    /**
     * Subclasses should inflate with this inflater so their layouts resolve attributes against the
     * current theme, not the activity's original one.
     */
    protected LayoutInflater baseLayoutInflater;
    private SkinChangeHelper skinChangeHelp = SkinChangeHelper.getInstance();
    /**
     * 页面的父容器,主要用于皮肤变换
     */
    protected View contentView;

    /**
     * 宿主Activity的上下文
     **/
    protected FragmentActivity ctx;

    /**
     * True from onAttach until onDetach.
     */
    protected boolean isAttach = false;


    /**
     * Called after ctx and baseLayoutInflater are set; the returned view becomes contentView and
     * is what the framework receives.
     */
    protected abstract View onCreateView(ViewGroup container, Bundle savedInstanceState);

    protected abstract void initViews(View view);

    /**
     * Runs after initLoadHint, so showProgressPage and showErrorPage already work here.
     */
    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void setViewListener();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ctx must be set first because setTheme and saveNeedDataFromTheme both read from it.
        ctx = getActivity();
        // The theme goes on the activity before saveNeedDataFromTheme, because that method
        // resolves the attributes through ctx.
        ctx.setTheme(getThemeResId());
        saveNeedDataFromTheme();
        //更改inflater为当前ThemeResId类型,使加载的layout样式与当前类型保持一致
        baseLayoutInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), getThemeResId()));

        if (skinChangeHelp != null) {
            skinChangeHelp.register(this);
        }
        // Order matters: initViews runs before initLoadHint so an overridden getLoadHintView can
        // return a child of contentView.
        contentView = onCreateView(container, savedInstanceState);
        initViews(contentView);
        initLoadHint();
        initData(savedInstanceState);
        setViewListener();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        if (skinChangeHelp != null) {
            skinChangeHelp.unregister(this);
        }
        // Also released in onDestroy; the helper object is kept and reused by initLoadHint if the
        // view is recreated.
        if (loadHintHelp != null) {
            loadHintHelp.release();
        }
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        if (skinChangeHelp != null) {
            skinChangeHelp.unregister(this);
        }
        if (loadHintHelp != null) {
            loadHintHelp.release();
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        if (skinChangeHelp != null) {
            skinChangeHelp.unregister(this);
        }
        super.onAttach(activity);
        isAttach = true;
    }

    @Override
    public void onDetach() {
        if (skinChangeHelp != null) {
            skinChangeHelp.unregister(this);
        }
        super.onDetach();
        isAttach = false;
    }

    @Override
    public void onResume() {
        // The theme id is read again from DFTTSdkNews, so a theme switched while this fragment was
        // paused is applied and the font sizes are saved again.
        ctx.setTheme(getThemeResId());
        saveNeedDataFromTheme();
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown, the current theme is re-applied; when hidden, every video player is released
        // so playback does not continue off screen.
        if (!hidden) {
            ctx.setTheme(getThemeResId());
            saveNeedDataFromTheme();
        } else {
            //停止视频播放
            JCVideoPlayer.releaseAllVideos();
        }
        LogUtils.debug("hidden>>" + hidden);
    }

    public int getThemeResId() {
        // Always fetched from the DFTTSdkNews singleton; the cached field is just the last value
        // read.
        themeResId = DFTTSdkNews.getInstance().getThemeResId();
        return themeResId;
    }

    /**
     * 保存和主题有关的有用数据到SharedPreferences中去
     */
    private void saveNeedDataFromTheme() {
        // The title text size is resolved from the current theme in pixels, converted to dp and
        // stored as a float under a fixed key; the tag size below follows the same steps.
        float item_ts_title = ThemeAttrUtils.getAttrDimension(ctx, R.attr.dftt_news_item_ts_title);
        int dp = DensityUtils.px2dp(ctx, item_ts_title);
        SharedPrefUtils.putFloat((Context) ctx, "gxcoreframework_font_size_news_title", (float) dp);
        item_ts_title = ThemeAttrUtils.getAttrDimension(ctx, R.attr.dftt_news_item_ts_tag);
        dp = DensityUtils.px2dp(ctx, item_ts_title);
        SharedPrefUtils.putFloat((Context) ctx, "gxcoreframework_font_size_news_tag", (float) dp);
    }

    //-----------------------------加载框相关方法-----------------------------
    public interface RetryListener {
        void onRetry(RequestViewExpansionEnum requestViewExpansionEnum);
    }

    /**
     * Created once by initLoadHint and reused across view recreations; null until the first
     * onCreateView.
     */
    private LoadHintHelp loadHintHelp;
    /**
     * Remembers the request passed to the most recent showErrorPage so a retry can report which
     * request failed.
     */
    private RequestViewExpansionEnum requestViewExpansionEnum;
    private RetryListener onRetryListener;

    private void initLoadHint() {
        if (loadHintHelp == null)
            loadHintHelp = new LoadHintHelp(ctx);
        // getLoadHintView returns null by default; subclasses override it to choose the view the
        // hint covers.
        loadHintHelp.setTargetView(getLoadHintView());
        loadHintHelp.setOnReloadListener(new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                if (onRetryListener != null) {
                    // Passes the stored enum, which is null if no error page has been shown yet.
                    onRetryListener.onRetry(requestViewExpansionEnum);
                }
            }
        });
    }

    /**
     * true shows the loading hint, false dismisses every hint; like the other hint methods it does
     * nothing before initLoadHint has run.
     */
    public void showProgressPage(boolean isDark) {
        if (loadHintHelp != null) {
            if (isDark) {
                loadHintHelp.showLoading();
            } else {
                dismissHintPage();
            }
        }
    }

    public void showProgressPage() {
        showProgressPage(true);
    }

    public void dismissHintPage() {
        if (loadHintHelp != null) {
            loadHintHelp.showSuccess();
            loadHintHelp.hideAll();
        }
    }

    public void showErrorPage(RequestViewExpansionEnum requestViewExpansionEnum) {
        if (loadHintHelp != null) {
            // The enum is recorded only when the hint helper exists, so calls made before setup
            // are dropped entirely.
            this.requestViewExpansionEnum = requestViewExpansionEnum;
            loadHintHelp.showError();
        }
    }

    /**
     * 加载框中的重试监听器
     */
    public void setOnErrorRetryListener(RetryListener onRetryListener) {
        this.onRetryListener = onRetryListener;
    }

    /**
     * 子类可重写以指定加载提示所覆盖的View
     */
    protected View getLoadHintView() {
        return null;
    }


    @Override
    public void onSkinChanged() {
        // Re-reads the theme, saves the font sizes again and re-applies the background colour
        // attribute to the page root.
        ctx.setTheme(getThemeResId());
        saveNeedDataFromTheme();
        ThemeAttrUtils.applyAttrColor(ctx, contentView, R.attr.dftt_news_bg_color);
    }
}
