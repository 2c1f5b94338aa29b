/*
 * Passes tool clicks and status-refresh requests from the bridge implementation to
 * MinePagePresenter. Each call goes through only while the presenter reports its webview as valid.
 */
package com.veltetor.minepage;

import android.text.TextUtils;

import com.veltetor.jsbridge.BaseBridgeWebViewFragment;
import com.veltetor.jsbridge.JsBridgeViewHandler;
import com.veltetor.minepage.bean.JsToolClickParamModel;

/**
 * 底部菜单webview交互实现
 *
 */

public class MinePageViewBridge extends JsBridgeViewHandler {
    private MinePagePresenter presenter;

    public MinePageViewBridge(BaseBridgeWebViewFragment fragment, MinePagePresenter presenter) {
        super(fragment);
        // A null presenter is rejected here, so the methods below can use it without null checks.
        if (presenter == null) {
            throw new IllegalArgumentException("Invalid MinePageViewBridge param");
        }
        this.presenter = presenter;
    }

    /**
     * 工具点击事件
     *
     * @param paramModel 点击的工具数据
     */
    public void handleToolClick(JsToolClickParamModel paramModel) {
        // The empty-toolType check is repeated here, so callers other than the bridge
        // implementation also skip empty tool types.
        if (paramModel != null && !TextUtils.isEmpty(paramModel.toolType) && presenter.isWebviewValid()) {
            presenter.clickTool(paramModel);
        }
    }

    /**
     * 刷新工具状态
     */
    public void refreshMenuToolsStatus() {
        // If the webview is not valid, the refresh request is dropped silently.
        if (presenter.isWebviewValid()) {
            presenter.onGetMenuToolsStatus();
        }
    }
}
