package com.veltetor.homepages.insertscreen;

import android.app.Activity;
import android.view.ViewGroup;

import com.veltetor.starunion.userguide.PopListener;

/**
 * 插屏广告控制器：InsertScreenManager 按规则选出一个控制器，由调用方展示到容器中
 */
public interface IInsertScreenController {

    /**
     * 插屏关闭时通过该监听通知调用方
     */
    void setPopListener(PopListener listener);

    /**
     * 在 activity 的 container 中展示插屏广告
     */
    void show(Activity activity, ViewGroup container);

    /**
     * 广告是否已经展示过
     */
    boolean hasAdshowed();

    /**
     * 广告容器 view 是否还在界面上
     */
    boolean isAdContainerViewExit();

    /**
     * 广告当前是否正在展示
     */
    boolean isAdshowingNow();

    /**
     * 释放广告回调
     */
    void unRegisterListener();
}
