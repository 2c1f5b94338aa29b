/*
 * Declares the plugin calls the host forwards: the task list and login answer through
 * PlanetCallBack, init and login state are queried synchronously, and the other calls return
 * nothing.
 */
package com.taltelix.common.bridge;

import android.content.Context;

import com.taltelix.common.PlanetCallBack;
import com.taltelix.common.bean.TaskInfo;
import com.taltelix.common.user.User;

import java.util.List;

/**
 * The planet plugin's main functions, which PlanetManager forwards to.
 */
public interface IPlanetBridge {

    void getTaskList(Context context, PlanetCallBack<List<TaskInfo>> callBack);

    void initMobileAds(Context context, String pangleAppId);

    boolean isInit();

    boolean isLogin();

    void launchInvitePage(Context context);

    void login(Context context, String phone, String errorMessage, PlanetCallBack<User> callBack);

    void logout();
}
