package com.veltetor.minepage.bean;

import com.veltetor.base.model.INoProGuard;

/**
 * Parameters of "jsx_onToolClick" (parsed from the page's JSON): which tool was tapped.
 */
public class JsToolClickParamModel implements INoProGuard {
    public String toolType;
}
