/*
 * Manages a floating red-packet image over a browser activity, configured by the float-window
 * switch. scheduleTimeout arms showTask after the configured interval. showTask sets timeUp and
 * asks the activity to refresh, and the activity is expected to respond by calling loadAndShow.
 * loadAndShow validates the config and the cached image, inflates the view stub, sets the cached
 * bitmap and shows the container if the activity allows it. Tapping the image opens the red
 * packet, logging in first when no phone is bound. Tapping delete tears the view down. destroy
 * hides the view, removes the cached image file and recycles the bitmap.
 */
package com.veltetor.starunion.userguide;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.veltetor.BrowserActivity;
import com.veltetor.R;
import com.veltetor.account.AccountCenter;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.FileMd5Util;
import com.veltetor.base.util.NetworkUtils2;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.planetsdk.PlanetSDKHelper;
import com.veltetor.starunion.adswitch.StarSwitchBean;
import com.veltetor.starunion.adswitch.StarSwitches;
import com.veltetor.starunion.taskcenter.StarPicCacheHelper;
import com.veltetor.usercenter.UserCenterLoginCallBack;
import com.veltetor.usercenter.UserCenterManager;
import com.veltetor.utils.UrlLauncher;
import com.veltetor.widget.CustomToast;
import com.zendevan.library1.model.User;

import java.lang.ref.WeakReference;

public class RedPacketFloatView implements View.OnClickListener {

    /**
     * Held weakly, and every use checks for null and isActive before calling into the activity.
     */
    private WeakReference<BrowserActivity.BrowserStarCallback> activityRef;
    private ImageView deleteButton;
    private ImageView imageView;
    private View container;
    private Bitmap bitmap;
    private String jumpUrl;
    private String imgUrl;
    /**
     * Set once loadAndShow passes its config and time checks, and cleared when the view is
     * actually shown. postActivityCallback only re-asks the activity while it is set.
     */
    private boolean loadRequested = false;
    private boolean wasShown = false;
    /**
     * Bound to the main looper, so showTask and the refresh callbacks run on the UI thread.
     */
    private Handler handler;
    /**
     * Makes scheduleTimeout one-shot. timeUp stays true once showTask has run, so later calls do
     * nothing.
     */
    private boolean scheduled = false;
    private boolean timeUp = false;
    private Runnable showTask = new Runnable() {
        @Override
        public void run() {
            timeUp = true;
            BrowserActivity.BrowserStarCallback activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }
            if (activity != null && activity.isActive()) {
                activity.refreshRedPackage();
            }
        }
    };

    public RedPacketFloatView(BrowserActivity.BrowserStarCallback activity) {
        handler = new Handler(Looper.getMainLooper());
        activityRef = new WeakReference<>(activity);
    }

    /**
     * The stub is inflated only while it still has a parent; inflating removes it, so later calls
     * reuse the container that is already inflated. Returns false when there is no root or no
     * container.
     */
    private boolean bindViews(ViewGroup v) {
        if (v == null) return false;
        ViewStub container_stub = v.findViewById(R.id.star_red_package_container_stub);
        if (container_stub != null && container_stub.getParent() != null) {
            container_stub.inflate();
        }
        container = v.findViewById(R.id.star_red_package_container);
        if (container == null) return false;
        imageView = container.findViewById(R.id.star_red_package_image_view);
        deleteButton = container.findViewById(R.id.star_red_package_delete);
        deleteButton.setOnClickListener(this);
        imageView.setOnClickListener(this);
        // Consume clicks so they don't reach the views underneath.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return true;
    }

    private void tryShow() {
        BrowserActivity.BrowserStarCallback activity = null;
        if (activityRef != null) activity = activityRef.get();
        if (activity != null && activity.isActive() && activity.canShowRedPackage()) {
            showView();
        }
    }

    /**
     * Hiding also deletes the cached picture file for imgUrl.
     */
    private void hideView() {
        if (container == null || !isVisible()) return;
        container.setVisibility(View.GONE);
        StarPicCacheHelper.deletePicFile(imgUrl);
    }

    /**
     * The network is checked before destroy, so the float stays on screen when offline and only a
     * toast appears. When a phone is bound, the red packet opens at once. Otherwise the red packet
     * opens only from the login completion callback.
     */
    private void handleOpen() {
        BrowserActivity.BrowserStarCallback activity = null;
        if (activityRef != null) activity = activityRef.get();
        if (activity == null || !activity.isActive()) return;

        if (!NetworkUtils2.isNetworkAvailable(CompatBrowser.getApplication())) {
            CustomToast.showLong(CompatBrowser.getApplication(),
                    ResourceUtils.getString(CompatBrowser.getApplication(), R.string.star_red_package_fail_no_net));
            return;
        }

        destroy();

        if (AccountCenter.AccountPrefs.getInstance().isPhoneBound()) {
            UrlLauncher.launchRedPackage(false);
        } else {
            UserCenterManager.getInstance().login(true, new UserCenterLoginCallBack("ld_login_redBag") {
                @Override
                protected void onLoginComplete(String token, User userInfo, int statusCode) {
                    UrlLauncher.launchRedPackage(!PlanetSDKHelper.isTestEnv);
                    TJUtils.trackEvent(new String[]{});
                    CommonTJUtils.sendPropEvent(PropEvent.ofEventId("loginsuc")
                            .type("login")
                            .pageName("redpocket"));
                }
            });
            CommonTJUtils.sendPropEvent(PropEvent.ofEventId("click")
                    .type("login")
                    .pageName("redpocket"));
            TJUtils.trackEvent(new String[]{});
        }
    }

    public boolean isTimeUp() {
        return timeUp;
    }

    /**
     * Fails when the switch is missing or either URL is empty. With no MD5 configured, the config
     * is accepted as is. Otherwise the cached image file's MD5 must equal the configured one.
     */
    private boolean loadConfig() {
        StarSwitchBean.DataBean.FloatWindowSwitchBean floatWindowSwitchBean = StarSwitches.getFloatWindowSwitch();
        if (floatWindowSwitchBean == null
                || TextUtils.isEmpty(floatWindowSwitchBean.jumpUrl)
                || TextUtils.isEmpty(floatWindowSwitchBean.imgUrl)) return false;

        jumpUrl = floatWindowSwitchBean.jumpUrl;
        imgUrl = floatWindowSwitchBean.imgUrl;
        if (TextUtils.isEmpty(floatWindowSwitchBean.imgMd5)) {
            return true;
        }

        return TextUtils.equals(FileMd5Util.getFileMd5(StarPicCacheHelper.getPicFile(imgUrl))
                , floatWindowSwitchBean.imgMd5);
    }

    private void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    private void showView() {
        // Does nothing without a bound container or when already visible, so the last-show time
        // and the show events are recorded once per appearance.
        if (container == null || isVisible()) return;

        StarRedPackageDataManager.getInstance().saveMyMenuLastShowTime();

        container.setVisibility(View.VISIBLE);
        TJUtils.trackEvent(new String[]{});
        this.loadRequested = false;
        this.wasShown = true;

        CommonTJUtils.sendPropEvent(PropEvent.ofEventId("show")
                .type("redpocket"));
    }

    public boolean isVisible() {
        return container != null && container.getVisibility() == View.VISIBLE;
    }

    public void postActivityCallback() {
        BrowserActivity.BrowserStarCallback activity = null;
        if (activityRef != null) activity = activityRef.get();
        // Only acts while a load was requested but not yet shown, for example after loadAndShow
        // got a null root or failed to bind.
        if (!loadRequested) return;
        if (activity == null || !activity.isActive()) return;
        final BrowserActivity.BrowserStarCallback callback = activity;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && callback.isActive()) {
                    callback.refreshRedPackage();
                }
            }
        });
    }

    public void scheduleTimeout() {
        if (scheduled || timeUp) return;

        scheduled = true;
        StarSwitchBean.DataBean.FloatWindowSwitchBean floatWindowSwitchBean = StarSwitches.getFloatWindowSwitch();
        // A missing switch or an interval of 0 or less means no delay. An interval of 10 posts
        // showTask after 10000 ms.
        int targetTime = floatWindowSwitchBean != null && floatWindowSwitchBean.interval > 0 ?
                floatWindowSwitchBean.interval : 0;
        // Removes any queued copy first, so at most one showTask is pending.
        handler.removeCallbacks(showTask);
        handler.postDelayed(showTask, targetTime * 1000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.star_red_package_delete:
                TJUtils.trackEvent(new String[]{});
                CommonTJUtils.sendPropEvent(PropEvent.ofEventId("click")
                        .type("redpocket")
                        .position("close"));
                destroy();
                break;
            case R.id.star_red_package_image_view:
                TJUtils.trackEvent(new String[]{});
                CommonTJUtils.sendPropEvent(PropEvent.ofEventId("click")
                        .type("redpocket")
                        .position(""));
                handleOpen();
                break;
        }
    }

    public void loadAndShow(ViewGroup v) {
        // Exits before marking a request unless the config is valid, the timer has fired and the
        // view is hidden.
        if (!loadConfig() || !isTimeUp() || isVisible()) return;

        // Set before the view checks, so a null root or failed binding leaves the request open for
        // postActivityCallback to retry.
        loadRequested = true;

        if (v == null) return;

        if (!bindViews(v)) return;

        bitmap = StarPicCacheHelper.loadPicBitmap(imgUrl);
        if (bitmap == null) {
            // A missing cached bitmap tears the float down instead of showing an empty image.
            destroy();
            return;
        }
        imageView.setImageBitmap(bitmap);
        tryShow();
    }

    public boolean hasBeenShown() {
        return wasShown;
    }

    /**
     * Hide runs first, so the cached file is deleted only if the view was visible, and then the
     * bitmap is released.
     */
    public void destroy() {
        hideView();
        recycleBitmap();
    }
}
