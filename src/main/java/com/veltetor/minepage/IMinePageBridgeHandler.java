package com.veltetor.minepage;

import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * The mine page's own js bridge methods ("jsx_onToolClick", "jsx_getMenuToolsStatus").
 */
public interface IMinePageBridgeHandler {

    /** The page reports a tap on one of its tool buttons; data is a {@link com.veltetor.minepage.bean.JsToolClickParamModel}. */
    void jsxOnToolClick(String data, CallBackFunction function);

    /** The page asks for the current state of the tools (night, no-image, no-trace, tabs, dots). */
    void jsxGetMenuToolsStatus(String data, CallBackFunction function);
}
