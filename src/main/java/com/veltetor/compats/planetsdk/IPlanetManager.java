package com.veltetor.compats.planetsdk;

import android.app.Application;
import android.content.Context;

import com.veltetor.base.structure.Callback;

/**
 * Browser-side view of the planet (task center) SDK. The real implementation is loaded by name at
 * run time; PlanetSDKHelper falls back to a logging no-op when it is absent.
 */
public interface IPlanetManager {

    void init(Application application);

    /**
     * Fetches the task list; the result arrives through planetCallBackCompat.
     */
    void getTaskList(Context context, PlanetCallBackCompat planetCallBackCompat);

    void login(Context context, String nickname, String avatar, Callback callback);

    void login(Context context, String nickname, String avatar, boolean isNewUser);

    void initMobileAds(Context context, String userId);

    void setAppPlanetHelper(IAppPlanetHelper appPlanetHelper);

    void loadSDKDeeplink(Context context, String deeplink);

    void logout();

    void initPlanerLogin(Application application, String userId, String phoneNum);

    boolean isLogin();
}
