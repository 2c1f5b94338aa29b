/*
 * Holds the bottom navigation bar configuration that fastjson fills from JSON using the @JSONField
 * key names: a version string and a list of tab entries, each with an optional corner badge. The
 * static checks decide whether a parsed list can be used (checkValid) and whether a remote
 * configuration differs from the local one (isBottomBarModeChange). The per-item helpers check the
 * jump type and compare badges. The badge's getScriptShowType combines its configured type with
 * the last click time and the hide interval to decide what to show right now.
 */
package com.veltetor.bottomnav.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.veltetor.base.model.INoProGuard;

import java.util.List;

public class BottomBarModel implements INoProGuard {

    @JSONField(name = "version")
    public String version;
    @JSONField(name = "data")
    public List<BottomItemData> data;

    /**
     * Returns true only if the list is non-null and non-empty and every item passes, so a single
     * bad item rejects the whole list. For example, a WEB item (jumpType 3) with an empty url
     * fails through noUrl.
     */
    public static boolean checkValid(List<BottomItemData> items) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        for (BottomItemData itemData : items) {
            // NEWS tabs are keyed by channelType instead of a url, so they fail only when
            // channelType is empty.
            boolean noUrlCondition = itemData.jumpType == IHomeNavTabType.NAVTAB_TYPE_NEWS && TextUtils.isEmpty(itemData.channelType);
            // NOVEL and PLANET_GAME appear in this url check but not in the icon and text checks
            // below, so those two types need a url but may leave iconUrl and text empty.
            boolean noUrl = (itemData.jumpType == IHomeNavTabType.NAVTAB_TYPE_WEB
                    || itemData.jumpType == IHomeNavTabType.NAVTAB_TYPE_H5LIVE
                    || itemData.jumpType == IHomeNavTabType.NAVTAB_TYPE_COMMON_H5
                    || itemData.jumpType == IHomeNavTabType.NAVTAB_TYPE_NOVEL
                    || itemData.jumpType == IHomeNavTabType.NAVTAB_TYPE_PLANET
                    || itemData.jumpType == IHomeNavTabType.NAVTAB_TYPE_PLANET_GAME
                    || itemData.jumpType == IHomeNavTabType.NAVTAB_TYPE_DEEPLINK
            ) && TextUtils.isEmpty(itemData.url);
            boolean noIcon = (itemData.jumpType == IHomeNavTabType.NAVTAB_TYPE_WEB
                    || itemData.jumpType == IHomeNavTabType.NAVTAB_TYPE_H5LIVE
                    || itemData.jumpType == IHomeNavTabType.NAVTAB_TYPE_COMMON_H5
                    || itemData.jumpType == IHomeNavTabType.NAVTAB_TYPE_DEEPLINK
                    || itemData.jumpType == IHomeNavTabType.NAVTAB_TYPE_PLANET
            ) && TextUtils.isEmpty(itemData.iconUrl);
            boolean noText = (itemData.jumpType == IHomeNavTabType.NAVTAB_TYPE_WEB
                    || itemData.jumpType == IHomeNavTabType.NAVTAB_TYPE_H5LIVE
                    || itemData.jumpType == IHomeNavTabType.NAVTAB_TYPE_COMMON_H5
                    || itemData.jumpType == IHomeNavTabType.NAVTAB_TYPE_DEEPLINK
                    || itemData.jumpType == IHomeNavTabType.NAVTAB_TYPE_PLANET
            ) && TextUtils.isEmpty(itemData.text);
            // isValid also rejects jump types outside its accepted set, such as NEWS_EXPAND
            // (10002), UNENABLE (-1) or the deprecated WS_SMALLVIDEO (1).
            boolean b = itemData.isValid() && !noUrl && !noUrlCondition && !noIcon && !noText;
            if (!b) {
                return false;
            }
        }
        return true;
    }

    /**
     * 底部个タブ配置变化
     */
    public static boolean isBottomBarModeChange(BottomBarModel remote, BottomBarModel local) {
        // TextUtils.equals treats two null versions as equal. When the versions match, only the
        // item counts are compared, so a configuration with the same version and the same number
        // of tabs but different contents counts as unchanged. A null local list also counts as
        // unchanged.
        if (!TextUtils.equals(remote.version, local.version)) {
            return true;
        }
        if (local.data != null) {
            return local.data.size() != remote.data.size();
        }
        return false;
    }

    /**
     * One tab entry. Which of its fields must be non-empty depends on jumpType, as checked in
     * checkValid.
     */
    public static class BottomItemData implements INoProGuard {

        @JSONField(name = "jumpType")
        public int jumpType;

        @JSONField(name = "sdkType")
        public int sdkType;

        @JSONField(name = "text")
        public String text;

        @JSONField(name = "iconUrl")
        public String iconUrl;

        @JSONField(name = "url")
        public String url;

        @JSONField(name = "channelType")
        public String channelType;

        @JSONField(name = "showType")
        public int showType;

        @JSONField(name = "superScript")
        public SuperScriptBean superScript;

        /**
         * Accepts exactly twelve jump types. NEWS_EXPAND, UNENABLE and WS_SMALLVIDEO are the
         * IHomeNavTabType values left out.
         */
        public boolean isValid() {
            return jumpType == IHomeNavTabType.NAVTAB_TYPE_NEWS || jumpType == IHomeNavTabType.NAVTAB_TYPE_WEB ||
                    jumpType == IHomeNavTabType.NAVTAB_TYPE_SDK_SHORTVIDEO || jumpType == IHomeNavTabType.NAVTAB_TYPE_SDK_SMALLVIDEO ||
                    jumpType == IHomeNavTabType.NAVTAB_TYPE_PLANET || jumpType == IHomeNavTabType.NAVTAB_TYPE_NOVEL ||
                    jumpType == IHomeNavTabType.NAVTAB_TYPE_H5LIVE || jumpType == IHomeNavTabType.NAVTAB_TYPE_COMMON_H5 ||
                    jumpType == IHomeNavTabType.NAVTAB_TYPE_PLANET_GAME || jumpType == IHomeNavTabType.NAVTAB_TYPE_DEEPLINK ||
                    jumpType == IHomeNavTabType.NAVTAB_TYPE_STAR_CENTER || jumpType == IHomeNavTabType.NAVTAB_TYPE_MENU;
        }

        /**
         * Reports a change when exactly one side has a badge, or when both have one and their
         * version strings differ. Two null badges mean no change, and other badge fields are not
         * compared.
         */
        public boolean isScriptChange(SuperScriptBean localSuperScript) {
            if (superScript == null && localSuperScript == null) {
                return false;
            } else {
                if (superScript == null && localSuperScript != null || superScript != null && localSuperScript == null) {
                    return true;
                } else if (superScript != null) {
                    return !TextUtils.equals(superScript.version, localSuperScript.version);
                }
            }
            return false;
        }

        /**
         * Corner badge on a tab. scriptType selects how it is drawn, and hideInterval with
         * clickTime decide whether it is shown after a click.
         */
        public static class SuperScriptBean implements INoProGuard {
            public final static int NAVTAB_SRCIPT_TYPE_NO = -1;// 角标不展示
            public final static int NAVTAB_SRCIPT_TYPE_HOT_INDICATOR = 1;// 角标展示 -> 热点指示
            public final static int NAVTAB_SRCIPT_TYPE_STATIC_FILE = 2;// 角标展示 -> 静态文件
            public final static int NAVTAB_SRCIPT_TYPE_LOTTIE_ANIMATION = 3;// 角标展示 -> Lottie动画


            @JSONField(name = "version")
            public String version;
            @JSONField(name = "scriptUrl")
            public String scriptUrl;
            @JSONField(name = "md5")
            public String md5;
            @JSONField(name = "hideInterval")
            public int hideInterval;
            @JSONField(name = "scriptType")
            public int scriptType;

            /**
             * Click time in epoch milliseconds, compared against System.currentTimeMillis(). A
             * value of zero or below is treated as never clicked, so the configured scriptType is
             * shown.
             */
            public long clickTime;

            /**
             * 有点击 且hideInterval为0 展示NAVTAB_SRCIPT_TYPE_NO
             * 有点击 且点击时间间隔大于hideInterval后展示scriptType
             * 有点击 且点击时间间隔小于hideInterval 展示NAVTAB_SRCIPT_TYPE_NO
             * 无点击 展示scriptType
             * 作用 点击多久之后 再展示角标
             */
            public int getScriptShowType() {
                int scriptShowType = scriptType;
                if (hideInterval == 0 && clickTime > 0) {
                    scriptShowType = NAVTAB_SRCIPT_TYPE_NO;
                } else if (hideInterval > 0 && clickTime > 0) {
                    // hideInterval is in hours and is converted to milliseconds, and the 60L keeps
                    // the product in long arithmetic. Example: with hideInterval 2 and a click 3
                    // hours ago, l is +1 hour, so scriptType is shown. With a click 1 hour ago, l
                    // is negative and the result is NO. At exactly 2 hours l is 0, which still
                    // gives NO. A negative hideInterval skips both branches.
                    long l = System.currentTimeMillis() - clickTime - hideInterval * 60L * 60 * 1000;
                    scriptShowType = l > 0 ? scriptType : NAVTAB_SRCIPT_TYPE_NO;
                }
                return scriptShowType;
            }

            /**
             * Looks at the configured type only, not at the click-dependent result of
             * getScriptShowType.
             */
            public boolean isLottieSource() {
                return scriptType == NAVTAB_SRCIPT_TYPE_LOTTIE_ANIMATION;
            }
        }
    }
}
