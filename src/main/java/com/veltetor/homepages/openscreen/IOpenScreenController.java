/*
 * Contract for open-screen ad controllers: show starts the display in a given parent, plus
 * constants shared by implementations.
 */
package com.veltetor.homepages.openscreen;

import android.app.Activity;
import android.view.ViewGroup;

public interface IOpenScreenController {

    // 请求广告失败
    int REQUEST_FAILURE = 1000;
    // 超时
    int REQUEST_TIME_OUT = 4200;

    // 显示开屏广告
    void show(Activity activity, ViewGroup contentParent);

    boolean isShowing();

    boolean isVisible();

}
