/*
 * Decides whether to show a login-guide banner after enough reads and, when eligible, inflates it
 * into a parent, loads its image and shows it. showIfEligible combines remote switches with stored
 * counters: the read count, a one-time shown flag, and a per-day display count keyed by the last
 * show date. attach must run before any click or night-mode handling, because it assigns the
 * image, the close button and the context. The image callback makes the view visible, saves the
 * counters and schedules the parent to hide after five seconds. Tapping the image starts a login;
 * either tap cancels that timer and hides the parent.
 */
package com.veltetor.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltetor.R;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.structure.Callback;
import com.veltetor.base.util.DensityUtil;
import com.veltetor.base.util.ImageLoadUtil;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.base.util.ScreenUtil;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.planetsdk.PlanetSDKHelper;
import com.veltetor.starunion.adswitch.StarSwitchBean.DataBean.LoginGuideSwitch;
import com.veltetor.starunion.adswitch.StarSwitches;
import com.veltetor.starunion.taskcenter.TaskCenterManager2;
import com.veltetor.usercenter.UserCenterLoginCallBack;
import com.veltetor.usercenter.UserCenterManager;
import com.veltetor.utils.UrlLauncher;
import com.veltetor.utils.eventmodel.DateUtils;
import com.veltetor.webframe.BrowserSettings;
import com.zendevan.library1.model.User;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * 阅读次数达到开关配置后显示的登录引导
 */
public class ReadGuideView extends RelativeLayout {
    private ImageView guideImage;
    private Handler handler;
    private ViewGroup parentView;
    private ImageView close;
    private Context context;
    private boolean nightMode;
    /**
     * The display count for the current day; withinShowLimit loads or resets it, and each
     * successful image load increments it.
     */
    private int showTimes = 0;

    public ReadGuideView(Context context) {
        super(context);
    }

    /**
     * Needs attach to have assigned close first. Context is only set in attach, so the null check
     * also skips calls made before attach.
     */
    public void getNightMode() {
        nightMode = BrowserSettings.getInstance().isNightMode();
        if (context != null)
        close.setImageResource(nightMode ? R.drawable.toast_close_night : R.drawable.toast_close);
    }

    private void bindClicks() {
        guideImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null) {
                    // Login runs only when there is a context. The success callback records the
                    // event tagged with the readguide position.
                    UserCenterManager.getInstance().login(true, new UserCenterLoginCallBack("ld_login_fromRead") {
                        @Override
                        protected void onLoginComplete(final String from, final User user, int fromType) {
                            //登录成功
                            UrlLauncher.onLoginSuccess(!PlanetSDKHelper.isTestEnv);
                            CommonTJUtils.sendPropEvent(PropEvent.ofEventId("loginsuc").type("login").pageName("home").position("readguide"));
                        }
                    });
                }
                // Cancels the pending auto-hide before hiding the parent directly.
                if (null != handler) {
                    handler.removeCallbacksAndMessages(null);
                }
                hide();
                TJUtils.trackEvent(new String[]{});
                CommonTJUtils.sendPropEvent(PropEvent.ofEventId("click").type("login").pageName("home").position("readguide"));

            }
        });
        // The close listener is bound only if the parent is visible when bindClicks runs, which
        // happens during attach.
        if (parentView != null && parentView.getVisibility() == View.VISIBLE) {
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                    if (null != handler) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    TJUtils.trackEvent(new String[]{});
                }
            });
        }

    }

    public void showIfEligible(ViewGroup parent, Context context) {
        if (parent == null) {
            return;
        }
        LoginGuideSwitch loginGuideSwitch = StarSwitches.getLoginGuideSwitch();
        boolean hasShowLoginGuideView = PreferenceUtils.getBoolean(CompatBrowser.getApplication(), "READ_GUIDE_VIEW_HAS_SHOW", false);

        // The checks short-circuit in order. So withinShowLimit, which writes the day marker, runs
        // only after every other condition has passed, and it never sees a null switch because
        // hasFloatUrl has already rejected that case. The one-time flag is set on the first
        // successful show and nothing here clears it.
        if (StarSwitches.isMasterSwitchOn() && TaskCenterManager2.getInstance().isLoginGuideEnabled() && hasFloatUrl(loginGuideSwitch)
                && hasReadEnough(loginGuideSwitch) && !hasShowLoginGuideView && withinShowLimit(loginGuideSwitch)) {
            attach(parent, context);
            loadFloatImage();
            // Stays hidden until ImageLoadCallback.onSuccess makes it visible.
            setVisibility(GONE);
        }
    }

    public void attach(ViewGroup parent, Context context) {
        parentView = parent;
        this.context = context;
        // Inflating with parent as the root attaches the layout to parent and returns parent, so
        // the lookups below search the whole parent.
        View readGuideView = LayoutInflater.from(context).inflate(R.layout.module_view_search_guide_login, parent);
        guideImage = (ImageView) readGuideView.findViewById(R.id.home_iv_guide_login);
        close = (ImageView) readGuideView.findViewById(R.id.home_btn_guide_login_dismiss);
        ViewGroup.LayoutParams params = guideImage.getLayoutParams();
        int oriWidth = ScreenUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 7.5f);
        // Keeps a 1050:207 ratio. For example, a 1060px width gives 1060 * 207 / 1050 = 208 after
        // integer truncation.
        int oriHeight = oriWidth * 207 / 1050;
        params.height = oriHeight;
        params.width = oriWidth;
        guideImage.setLayoutParams(params);
        bindClicks();
        getNightMode();

    }

    private boolean withinShowLimit(LoginGuideSwitch s) {
        long readGuideLastShowTime = PreferenceUtils.getLong(CompatBrowser.getApplication(), "READ_GUIDE_SHOW_TIME", 0l);
        long current = System.currentTimeMillis();
        // 同一天内显示次数是否超过
        if (DateUtils.isSameDay(new Date(current), new Date(readGuideLastShowTime))) {
            // On the same day, the guide is eligible while the stored count is below the limit;
            // for example, a limit of 2 allows stored counts of 0 and 1.
            showTimes = PreferenceUtils.getInt(CompatBrowser.getApplication(), "READ_GUIDE_VIEW_SHOW_TIMES", 0);
            if (showTimes < s.readMaxDisplayTimes) {
                return true;
            }
        } else {
            // 一天后同一用户依旧符合,每天显示
            showTimes = 0;
            PreferenceUtils.putLong(CompatBrowser.getApplication(), "READ_GUIDE_SHOW_TIME", current);
            if (showTimes < s.readMaxDisplayTimes) {
                return true;
            }
        }
        return false;
    }

    /**
     * read 阅读计数是否超过控制开关
     */
    private boolean hasReadEnough(LoginGuideSwitch s) {
        if (s == null) {
            return false;
        }
        int readTimes = PreferenceUtils.getInt(CompatBrowser.getApplication(), "READ_TIMES", 0);
        // The read count defaults to 0, so with no stored value only a threshold of 0 or less
        // passes.
        return readTimes >= s.readNum;
    }

    /**
     * 设置浮层图片
     */
    public void loadFloatImage() {
        LoginGuideSwitch s = StarSwitches.getLoginGuideSwitch();
        // Loads only with a URL and an attached context; otherwise the view stays hidden.
        if (s != null && !TextUtils.isEmpty(s.readFloatViewUrl) && context != null) {
            ImageLoadUtil.getInstance(context).displayWithCallback(s.readFloatViewUrl, guideImage, new ImageLoadCallback(this));
        }
    }

    /**
     * Scheduled by onSuccess five seconds after a show; it hides the parent and clears the
     * handler's queue.
     */
    private class Runner implements Runnable {

        @Override
        public void run() {
            if (parentView != null) {
                parentView.setVisibility(View.GONE);
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    public void hide() {
        if (parentView != null) {
            parentView.setVisibility(View.GONE);
        }
    }

    private boolean hasFloatUrl(LoginGuideSwitch s) {

        return s != null && !TextUtils.isEmpty(s.readFloatViewUrl);
    }

    /**
     * Holds the view weakly, so a slow image load does not keep it alive. Both callbacks do
     * nothing once the view has been collected.
     */
    private static class ImageLoadCallback implements Callback {
        private WeakReference<ReadGuideView> viewRef;

        public ImageLoadCallback(ReadGuideView view) {
            this.viewRef = new WeakReference<ReadGuideView>(view);
        }

        @Override
        public void onSuccess() {
            if (viewRef == null) {
                return;
            }
            ReadGuideView view = viewRef.get();
            if (view == null) {
                return;
            }
            view.setVisibility(View.VISIBLE);
            TJUtils.trackEvent(new String[]{});
            // Increments from the value that withinShowLimit loaded or reset, then saves both the
            // one-time flag and the count.
            view.showTimes++;
            PreferenceUtils.putBoolean(CompatBrowser.getApplication(), "READ_GUIDE_VIEW_HAS_SHOW", true);
            PreferenceUtils.putInt(CompatBrowser.getApplication(), "READ_GUIDE_VIEW_SHOW_TIMES", view.showTimes);
            // Auto-hide is scheduled only when the parent is visible, and the new handler replaces
            // any earlier one.
            if (view.parentView != null && view.parentView.getVisibility() == View.VISIBLE) {
                view.handler = new Handler(Looper.getMainLooper());
                view.handler.postDelayed(view.new Runner(), 5000);
            }
        }

        @Override
        public void onError() {
            if (viewRef == null) {
                return;
            }
            ReadGuideView view = viewRef.get();
            if (view == null) {
                return;
            }
            // A failed load hides the parent container.
            view.hide();
        }
    }
}
