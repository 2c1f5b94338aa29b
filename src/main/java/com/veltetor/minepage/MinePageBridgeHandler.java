/*
 * Routes the two mine-page JavaScript bridge method names to the bridge implementation given at
 * construction; any other name is ignored.
 */
package com.veltetor.minepage;

import android.text.TextUtils;

import com.veltetor.jsbridge.CommonBridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * 底部菜单js桥接处理handler
 *
 */

public class MinePageBridgeHandler extends CommonBridgeHandler {
    private static final String TAG2 = "MinePageBridgeHandler";

    private IMinePageBridgeHandler mineHandler;

    /**
     * The implementation object serves both as the base bridge for the superclass and as the
     * handler for the custom methods.
     */
    public MinePageBridgeHandler(MinePageBridgeImpl bridge) {
        super(bridge);
        this.mineHandler = bridge;
    }

    @Override
    public boolean handleCustomMethod(String method, String data, CallBackFunction function) {
        if (TextUtils.equals(method, "jsx_onToolClick")) {
            mineHandler.jsxOnToolClick(data, function);
        } else if (TextUtils.equals(method, "jsx_getMenuToolsStatus")) {
            mineHandler.jsxGetMenuToolsStatus(data, function);
        }
        // Returns true for every method name, including unknown ones, so the caller treats each
        // call as handled.
        return true;
    }
}
