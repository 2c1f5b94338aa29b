/*
 * Makes sure a user with a bound phone also has a PlanetSDK session. Nothing happens, and the
 * callback is never invoked, in the test environment or when no phone is bound. Otherwise
 * checkLogin runs asynchronously: a logged-in user gets callback.onSuccess at once, and anyone
 * else is logged in with the stored cookie and phone, with the callback handed to the SDK's login
 * to report the result. Callers must allow for the callback never firing.
 */
package com.veltetor.starunion.taskcenter;

import com.veltetor.account.manager.AccountPrefs;
import com.veltetor.base.structure.Callback;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.planetsdk.PlanetSDKHelper;

public class TaskCenterSpecialHelper {

    private static final String TAG="TaskCenterSpecialLoacalHelper";

    //绑定手机的用户若未登录行星，则调用登录方法
    public static void loginPlanetIfNeeded(final Callback callback){

        // Returns before any callback, so callers in the test environment get no notification.
        if(PlanetSDKHelper.isTestEnv){ return; }
        if(AccountPrefs.getInstance().isPhoneBound()){

            PlanetSDKHelper.getInstance().checkLogin((isLogined) -> {

                if(isLogined){

                    if(callback!=null){ callback.onSuccess(); }
                }
                else{

                    String phone = AccountPrefs.getInstance().getPhone();
                    String usr_pad = AccountPrefs.getInstance().getUserCookie();
                    // The stored cookie is passed before the phone number.
                    PlanetSDKHelper.getInstance().login(
                            CompatBrowser.getApplication(),
                            usr_pad,
                            phone,
                            callback
                    );
                }
            });
        }
    }
}
