package com.veltetor.minepage.bean;

import com.veltetor.jsbridge.bean.BaseBridgeBean;

/**
 * Answer to "jsx_getMenuToolsStatus": code 200 with the tool states in data, 400 on failure.
 */
public class MenuToolsStatusBean extends BaseBridgeBean {

    public MenuToolsStatusDataBean data;

    public static class MenuToolsStatusDataBean implements com.veltetor.base.model.INoProGuard {
        public boolean isNight;
        public boolean isSmartNoPic;
        public boolean isNonTraceMode;
        public int getTabNum;
        public boolean isWindowHint;
        public boolean isSettingHint;
    }
}
