/*
 * Chooses and drives the ad controller for the home page weather view. update stores the view and
 * reads the ad type from the network data, telling the view there is no ad when that data is
 * missing. showAdOfType hides the current controller, gets one for the type, reusing the current
 * one when it already has that type, and calls showAd with the weather view as parent and the
 * container matching the type. An unknown type, or SDK and image ads with the preference off,
 * yield no controller and notify no ad. Only the SDK path releases a replaced controller.
 */
package com.veltetor.homepages.weatherad;

import android.view.View;
import android.view.ViewGroup;

import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.homepages.weather.HomePageWeatherView;
import com.veltetor.homepages.weatherad.model.WeatherADNetDataBean;

public class WeatherAdManager {

    /**
     * Replaced on every update and read by the container lookup and notifyNoAd.
     */
    private HomePageWeatherView weatherView;
    private IWeatherAdController currentController;
    private static final int TYPE_SDK_AD = 2;
    private static final int TYPE_JUMP_AD = 3;
    private static final int TYPE_IMAGE_AD = 4;

    /**
     * SDK ads get their own container, jump and image ads share the operation container, any other
     * type gets null.
     */
    private View getAdContainer(int type) {
        if (weatherView == null) return null;
        View container = null;
        switch (type) {
            case TYPE_SDK_AD:
                container = weatherView.getMobileSdkAdContainer();
                break;
            case TYPE_JUMP_AD:
            case TYPE_IMAGE_AD:
                container = weatherView.getOperationAdContainer();
                break;
            default:
                break;
        }
        return container;
    }

    private ViewGroup getAdParent() {
        return weatherView;
    }

    private void releaseCurrent() {
        if (currentController != null) {
            currentController.release();
        }
    }

    /**
     * False with no current controller or for an unknown type, so hideCurrent is skipped in those
     * cases.
     */
    private boolean isDifferentType(int newType) {
        if (currentController == null) return false;
        boolean isDifferent = false;
        switch (newType) {
            case TYPE_JUMP_AD:
                isDifferent = !(currentController instanceof JumpWeatherAd);
                break;
            case TYPE_SDK_AD:
                isDifferent = !(currentController instanceof MobileSdkWeatherAd);
                break;
            case TYPE_IMAGE_AD:
                isDifferent = !(currentController instanceof OperateImageAd);
                break;
            default:
                break;
        }
        return isDifferent;
    }

    public void update(HomePageWeatherView main, WeatherADNetDataBean netData) {
        if (main == null) return;
        this.weatherView = main;
        if (netData == null
                || netData.adAccessTypes == null
                || netData.adAccessTypes.weather == null) {
            notifyNoAd();
            return;
        }
        showAdOfType(netData.adAccessTypes.weather.type, netData);
    }

    private void hideCurrent() {
        // Only a visible controller is hidden here.
        if (currentController != null && currentController.isShowingAd()) {
            currentController.hideAd();
        }
    }

    private void showAdOfType(int type, WeatherADNetDataBean adBean) {
       if (isDifferentType(type)) {
           hideCurrent();
       }
        // Hiding even a controller of the same type clears its remembered URL and handler, so a
        // reused controller reloads from scratch.
        if (currentController != null) {
            currentController.hideAd();
        }
        // On a null result currentController becomes null as well.
        currentController = createController(type);
        if (currentController != null) {
            currentController.showAd(getAdParent(), getAdContainer(type), adBean);
        } else {
            notifyNoAd();
        }
    }

    private IWeatherAdController createController(int type) {
        IWeatherAdController controller = null;
        switch (type) {
            case TYPE_SDK_AD:
                // Default true, so with the preference never written SDK and image ads are
                // allowed; jump ads skip this check here because JumpWeatherAd applies it itself
                // except for vip ads.
                if (PreferenceUtils.getBoolean(CompatBrowser.getApplication(),
                        "recommend_operate_ad", true)) {
                    controller = currentController instanceof MobileSdkWeatherAd ?
                            currentController : new MobileSdkWeatherAd();
                    // The previous controller is released, detaching its ad view from the parent,
                    // only when a new SDK controller replaces it.
                    if (controller != currentController) {
                        releaseCurrent();
                    }
                }
                break;
            case TYPE_IMAGE_AD:
                if (PreferenceUtils.getBoolean(CompatBrowser.getApplication(),
                        "recommend_operate_ad", true)) {
                    controller = currentController instanceof OperateImageAd ?
                            currentController : new OperateImageAd();
                }
                break;
            case TYPE_JUMP_AD:
                controller = currentController instanceof JumpWeatherAd ?
                        currentController : new JumpWeatherAd();
                break;
            default:
                break;
        }
        return controller;
    }

    private void notifyNoAd() {
        if (weatherView != null) {
            weatherView.onNoAd();
        }
    }
}
