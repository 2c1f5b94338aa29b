/*
 * Static shortcuts that read one section of the current switch bean. Most getters return their
 * section only when masterSwitch.status equals STATUS_OPEN and return null otherwise, including
 * when no bean has been loaded. The boolean checks also require the section's own status to be
 * open. getUnionLoginSwitchFromCache and isAutoLoginOn read the persisted JSON through
 * loadBeanFromCache, while the rest use the in-memory bean. getLoginGuideSwitch and
 * getTaskCenterH5Switch skip the master check. A returned section may itself be null or closed, so
 * callers still check it.
 */
package com.veltetor.starunion.adswitch;

/**
 * Description: 各个开关轻快获取接口
 *
 */
public class StarSwitches {

    /**
     * 总开关是否开启
     * @return
     */
    public static boolean isMasterSwitchOn() {
        // Returns false when nothing has been cached or fetched yet, because the bean is then
        // null.
        StarSwitchBean starSwitchBean = StarSwitchManager.getInstance().getSwitchBean();
        if (starSwitchBean != null && starSwitchBean.data != null && starSwitchBean.data.masterSwitch != null &&
                starSwitchBean.data.masterSwitch.status == StarSwitchBean.STATUS_OPEN) {
            return true;
        }
        return false;
    }

    /**
     * 天气开关
     * @return
     */
    public static boolean isWeatherSwitchOn() {
        // Both statuses must equal 1: master 1 with weather 2 gives false, and so does master 2
        // with weather 1.
        StarSwitchBean starSwitchBean = StarSwitchManager.getInstance().getSwitchBean();
        if (starSwitchBean != null && starSwitchBean.data != null && starSwitchBean.data.masterSwitch != null &&
                starSwitchBean.data.masterSwitch.status == StarSwitchBean.STATUS_OPEN && starSwitchBean.data.weatherSwitch != null &&
                starSwitchBean.data.weatherSwitch.status == StarSwitchBean.STATUS_OPEN) {
            return true;
        }
        return false;
    }

    /** 获取天气上传开关
     * @return
     */
    public static StarSwitchBean.DataBean.WeatherSwitchBean getWeatherSwitch() {
        // Returns weatherSwitch without looking at its own status, so the caller must check status
        // itself.
        StarSwitchBean starSwitchBean = StarSwitchManager.getInstance().getSwitchBean();
        if (starSwitchBean != null && starSwitchBean.data != null && starSwitchBean.data.masterSwitch != null &&
                starSwitchBean.data.masterSwitch.status == StarSwitchBean.STATUS_OPEN) {
            return starSwitchBean.data.weatherSwitch;
        }
        return null;
    }

    /**
     * 阅读赚金币开关
     * @return
     */
    public static StarSwitchBean.DataBean.FloatWindowSwitchBean getFloatWindowSwitch() {
        // Even with the master switch open this can return null if the response left
        // floatWindowSwitch out.
        StarSwitchBean starSwitchBean = StarSwitchManager.getInstance().getSwitchBean();
        if (starSwitchBean != null && starSwitchBean.data != null && starSwitchBean.data.masterSwitch != null &&
                starSwitchBean.data.masterSwitch.status == StarSwitchBean.STATUS_OPEN) {
            return starSwitchBean.data.floatWindowSwitch;
        }
        return null;
    }

    /**
     * 获取新手引导开关
     * @return
     */
    public static StarSwitchBean.DataBean.GuidePageSwitchBean getGuidePageSwitch() {
        StarSwitchBean starSwitchBean = StarSwitchManager.getInstance().getSwitchBean();
        if (starSwitchBean != null && starSwitchBean.data != null && starSwitchBean.data.masterSwitch != null &&
                starSwitchBean.data.masterSwitch.status == StarSwitchBean.STATUS_OPEN) {
            return starSwitchBean.data.guidePageSwitch;
        }
        return null;
    }

    /**
     * 首页弹框开关
     * @return
     */
    public static StarSwitchBean.DataBean.HeadInfo getHeadInfo() {
        // HeadInfo has no status, so a non-null result here means the master switch alone allowed
        // it.
        StarSwitchBean starSwitchBean = StarSwitchManager.getInstance().getSwitchBean();
        if (starSwitchBean != null && starSwitchBean.data != null && starSwitchBean.data.masterSwitch != null &&
                starSwitchBean.data.masterSwitch.status == StarSwitchBean.STATUS_OPEN) {
            return starSwitchBean.data.headInfo;
        }
        return null;
    }

    /**
     * 获取登录开关
     * @return
     */
    public static StarSwitchBean.DataBean.UnionLoginSwitchBean getUnionLoginSwitch() {
        StarSwitchBean starSwitchBean = StarSwitchManager.getInstance().getSwitchBean();
        if (starSwitchBean != null && starSwitchBean.data != null && starSwitchBean.data.masterSwitch != null &&
                starSwitchBean.data.masterSwitch.status == StarSwitchBean.STATUS_OPEN) {
            return starSwitchBean.data.unionLoginSwitch;
        }
        return null;
    }

    /**
     * 获取登录开关
     * @return
     */
    public static StarSwitchBean.DataBean.UnionLoginSwitchBean getUnionLoginSwitchFromCache() {
        // Parses the stored preference on every call rather than using the in-memory bean, so it
        // can lag behind getUnionLoginSwitch until saveSwitchBean's background write completes.
        StarSwitchBean starSwitchBean = StarSwitchManager.getInstance().loadBeanFromCache();
        if (starSwitchBean != null && starSwitchBean.data != null && starSwitchBean.data.masterSwitch != null &&
                starSwitchBean.data.masterSwitch.status == StarSwitchBean.STATUS_OPEN) {
            return starSwitchBean.data.unionLoginSwitch;
        }
        return null;
    }

    /**
     * 获取自动登录开关
     * @return
     */
    public static boolean isAutoLoginOn() {
        // Also reads from the cache, and returns true only when master and autoLoginSwitch
        // statuses both equal 1.
        StarSwitchBean starSwitchBean = StarSwitchManager.getInstance().loadBeanFromCache();
        if (starSwitchBean != null && starSwitchBean.data != null && starSwitchBean.data.masterSwitch != null &&
                starSwitchBean.data.masterSwitch.status == StarSwitchBean.STATUS_OPEN && starSwitchBean.data.autoLoginSwitch != null &&
                starSwitchBean.data.autoLoginSwitch.status == StarSwitchBean.STATUS_OPEN) {
            return true;
        }
        return false;
    }

    /**
     * 获取流量银行开关
     * @return
     */
    public static StarSwitchBean.DataBean.PersonalCenterSwitchBean getPersonalCenterSwitch() {
        StarSwitchBean starSwitchBean = StarSwitchManager.getInstance().getSwitchBean();
        if (starSwitchBean != null && starSwitchBean.data != null && starSwitchBean.data.masterSwitch != null &&
                starSwitchBean.data.masterSwitch.status == StarSwitchBean.STATUS_OPEN) {
            return starSwitchBean.data.personalCenterSwitch;
        }
        return null;
    }

    /**
     * 获取菜单开关
     * @return
     */
    public static StarSwitchBean.DataBean.MenuSwitchBean getMenuSwitch() {
        StarSwitchBean starSwitchBean = StarSwitchManager.getInstance().getSwitchBean();
        if (starSwitchBean != null && starSwitchBean.data != null && starSwitchBean.data.masterSwitch != null &&
                starSwitchBean.data.masterSwitch.status == StarSwitchBean.STATUS_OPEN) {
            return starSwitchBean.data.menuSwitch;
        }
        return null;
    }

    public static boolean isMenuSwitchOn() {
        // Example: master 1 with menu status 2 gives a non-null menuSwitch but returns false;
        // master 2 gives null here and false.
        StarSwitchBean.DataBean.MenuSwitchBean menuSwitch = getMenuSwitch();
        return menuSwitch != null && menuSwitch.status == StarSwitchBean.STATUS_OPEN;
    }

    /**
     * 获取central条开关
     * @return
     */
    public static StarSwitchBean.DataBean.CentralSectionSwitch getCentralSectionSwitch() {
        // Returns the taskCenterSwitch field, whose type is CentralSectionSwitch.
        StarSwitchBean starSwitchBean = StarSwitchManager.getInstance().getSwitchBean();
        if (starSwitchBean != null && starSwitchBean.data != null && starSwitchBean.data.masterSwitch != null &&
                starSwitchBean.data.masterSwitch.status == StarSwitchBean.STATUS_OPEN) {
            return starSwitchBean.data.taskCenterSwitch;
        }
        return null;
    }

    /**
     * 获取热区h5活动开关
     * @return
     */
    public static StarSwitchBean.DataBean.TaskGuidePageSwitch getTaskGuidePageSwitch() {
        StarSwitchBean starSwitchBean = StarSwitchManager.getInstance().getSwitchBean();
        if (starSwitchBean != null && starSwitchBean.data != null && starSwitchBean.data.masterSwitch != null &&
                starSwitchBean.data.masterSwitch.status == StarSwitchBean.STATUS_OPEN) {
            return starSwitchBean.data.taskGuidePageSwitch;
        }
        return null;
    }

    /**
     * 获取泡泡开关
     * @return
     */
    public static StarSwitchBean.DataBean.MenuBubbleSwitch getMenuBubbleSwitch() {
        // Gated only by the master switch; MenuBubbleSwitch.status is left for the caller to test.
        StarSwitchBean starSwitchBean = StarSwitchManager.getInstance().getSwitchBean();
        if (starSwitchBean != null && starSwitchBean.data != null && starSwitchBean.data.masterSwitch != null &&
                starSwitchBean.data.masterSwitch.status == StarSwitchBean.STATUS_OPEN) {
            return starSwitchBean.data.menuBubbleSwitch;
        }
        return null;
    }

    /**
     * 获取高切换开关
     * @return
     */
    public static StarSwitchBean.DataBean.HighTaskGuideSwitchBean getHighTaskGuideSwitch() {
        // The section's own status is not checked; a closed HighTaskGuideSwitchBean is still
        // returned while the master switch is open.
        StarSwitchBean starSwitchBean = StarSwitchManager.getInstance().getSwitchBean();
        if (starSwitchBean != null && starSwitchBean.data != null && starSwitchBean.data.masterSwitch != null &&
                starSwitchBean.data.masterSwitch.status == StarSwitchBean.STATUS_OPEN) {
            return starSwitchBean.data.highTaskGuideSwitch;
        }
        return null;
    }

    /**
     * 获取登录广告开关
     * @return
     */
    public static StarSwitchBean.DataBean.LoginGuideSwitch getLoginGuideSwitch() {
        // No master check: this section is returned even when the master switch is off.
        StarSwitchBean starSwitchBean = StarSwitchManager.getInstance().getSwitchBean();
        if(starSwitchBean != null && starSwitchBean.data != null && starSwitchBean.data.loginGuideSwitch != null){
            return starSwitchBean.data.loginGuideSwitch;
        }
        return null;
    }


    /**
     * 获取标签中心H5开关
     * @return
     */
    public static StarSwitchBean.DataBean.TaskCenterH5Switch getTaskCenterH5Switch() {
        // Also ignores the master switch, like getLoginGuideSwitch.
        StarSwitchBean starSwitchBean = StarSwitchManager.getInstance().getSwitchBean();
        if(starSwitchBean != null && starSwitchBean.data != null && starSwitchBean.data.taskCenterH5Switch != null){
            return starSwitchBean.data.taskCenterH5Switch;
        }
        return null;
    }
}
