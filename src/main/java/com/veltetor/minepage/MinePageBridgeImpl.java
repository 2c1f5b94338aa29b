/*
 * Native side of the mine-page JavaScript bridge. jsxGetMenuToolsStatus gathers night mode, smart
 * no-pic, no-trace, tab count and hint flags into a bean. It replies with that bean as JSON (code
 * 200, or 400 on failure), then asks the view bridge to refresh. jsxOnToolClick parses the JSON
 * data into a JsToolClickParamModel and forwards it to the view bridge. It replies -100 when data
 * is empty or the view bridge is gone, 400 if parsing throws, and 200 otherwise.
 */
package com.veltetor.minepage;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.veltetor.base.statistics.StatisticsUtils;
import com.veltetor.base.util.LogUtils;
import com.veltetor.jsbridge.BaseJsBridge;
import com.veltetor.jsbridge.bean.BaseBridgeBean;
import com.veltetor.minepage.bean.JsToolClickParamModel;
import com.veltetor.minepage.bean.MenuToolsStatusBean;
import com.veltetor.services.ServiceRegistry;
import com.veltetor.utils.NightModeUtils;
import com.veltetor.webframe.BrowserSettings;
import com.veltetor.webframe.base.IWebViewController;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.lang.ref.WeakReference;

/**
 * 底部菜单jsbridge实现
 *
 */

public class MinePageBridgeImpl extends BaseJsBridge implements IMinePageBridgeHandler {
    private static final String TAG = "MinePageBridgeImpl";
    /**
     * The view bridge is held weakly, so each method calls get() and handles null when the
     * fragment side is gone.
     */
    protected WeakReference<MinePageViewBridge> viewBridgeRef;

    public MinePageBridgeImpl(MinePageViewBridge viewBridge) {
        super(viewBridge);
        viewBridgeRef = new WeakReference<MinePageViewBridge>(viewBridge);
    }

    @Override
    public void jsxGetMenuToolsStatus(String data, CallBackFunction function) {
        MenuToolsStatusBean baseResponseBean = new MenuToolsStatusBean();
        try {
            MenuToolsStatusBean.MenuToolsStatusDataBean status = new MenuToolsStatusBean.MenuToolsStatusDataBean();
            status.isNight = NightModeUtils.isNightMode();
            status.isSmartNoPic = BrowserSettings.isSmartNoPic();
            status.isNonTraceMode = BrowserSettings.getInstance().isNonTraceMode();

            IWebViewController webviewController = ServiceRegistry.getInstance().getService("BrowserActivity_webview_controller", IWebViewController.class);
            // When no webview controller is registered, the tab count is reported as 0 instead of
            // failing.
            status.getTabNum = (null == webviewController ? 0 : webviewController.getTabCount());

            // The value is inverted: isWindowHint is true while the window hint has not yet been
            // shown.
            status.isWindowHint = !(BrowserSettings.getInstance().isWindowHintShown());
            status.isSettingHint = BrowserSettings.getInstance().isSettingHint();
            baseResponseBean.data = status;
            baseResponseBean.code = 200;
        } catch (Exception e) {
            // On any exception, data is left unassigned and only code 400 is sent.
            baseResponseBean.code = 400;
        }
        // The reply is sent before the view refresh. A null callback skips the reply, but the
        // refresh still happens.
        if (function != null) {
            function.onCallBack(JSON.toJSONString(baseResponseBean));
        }

        MinePageViewBridge viewBridge = viewBridgeRef == null ? null : viewBridgeRef.get();
        if (viewBridge != null) {//更新工具状态
            viewBridge.refreshMenuToolsStatus();
        }
    }

    @Override
    public void jsxOnToolClick(String data, CallBackFunction function) {
        BaseBridgeBean baseBridgeBean = new BaseBridgeBean();
        MinePageViewBridge viewBridge = viewBridgeRef == null ? null : viewBridgeRef.get();
        // For empty data or a collected view bridge, no parsing is attempted and code -100 is
        // returned.
        if (TextUtils.isEmpty(data) || viewBridge == null) {
            baseBridgeBean.code = -100;
            LogUtils.debug(TAG, "jsxOnToolClick: params == null");
            StatisticsUtils.reportEvent();
        } else {
            try {
                JsToolClickParamModel paramModel = JSON.parseObject(data, JsToolClickParamModel.class);
                // A parsed model with an empty toolType is not forwarded, but the reply is still
                // code 200.
                if (paramModel != null && !TextUtils.isEmpty(paramModel.toolType)) {
                    viewBridge.handleToolClick(paramModel);
                }
                baseBridgeBean.code = 200;
            } catch (Exception e) {
                e.printStackTrace();
                baseBridgeBean.code = 400;
            }
        }
        if (function != null) {
            function.onCallBack(JSON.toJSONString(baseBridgeBean));
        }
    }
}
