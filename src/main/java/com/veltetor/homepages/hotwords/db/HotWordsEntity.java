/*
 * Holds one hot search word row: the text shown, its styling and icon data, the display, search
 * and type flags that HotWordsDbManager queries, and the jump fields that getJumpBean packs into a
 * JumpBean. Equality and hashing use only the title, so two rows with the same title count as the
 * same word in sets and lists.
 */
package com.veltetor.homepages.hotwords.db;

import com.veltetor.jump.JumpBean;

import java.io.Serializable;

public class HotWordsEntity implements Serializable {

    private static final long serialVersionUID = 123456L;

    /**
     * 显示本地热搜词时，已经搜索过
     */
    public static final int FLAG_SEARCHED = 1;

    /**
     * 显示本地热搜词时，还没有搜索过
     */
    public static final int FLAG_UNSEARCHED = 0;

    /**
     * 显示本地热搜词时，已经触发展现
     */
    public static final int FLAG_DISPLAYED = 1;

    /**
     * 显示本地热搜词时，还没有触发展现
     */
    public static final int FLAG_UNDISPLAYED = 0;

    /**
     * Named values for the jumpType field.
     */
    public static final int FLAG_JUMPTYPE_WEB = 2001;

    public static final int FLAG_JUMPTYPE_SEARCH_ENGINE = 2005;

    /**
     * A Long so it can be null. The table declares this column INTEGER PRIMARY KEY AUTOINCREMENT,
     * so SQLite assigns the id when a row is inserted with null.
     */
    public Long _id;

    public String title;

    public String jumpUrl;

    public int icon;

    public int isStatistics;

    public int jumpType;

    public String jumpChannel;

    public String jumpToast;

    public String jumpBackupUrl;

    public String jumpTitle;

    /**
     * Defaults to 2 for objects built with the no-argument constructor; the full constructor
     * overwrites it.
     */
    public int loginStatus = 2;

    /**
     * See FLAG_UNDISPLAYED and FLAG_DISPLAYED. The table trigger can reset the stored value to 0
     * without touching an object already in memory.
     */
    public int display;

    /**
     * Set to 1 by markSearched and to 0 by resetSearched, and loadUndisplayed only returns rows
     * holding 0.
     */
    public int search;

    /**
     * Groups rows for loadUndisplayed, and the table trigger handles type 0 and type 1
     * differently.
     */
    public int type;

    public String color;

    public String preIconUrl;

    /**
     * urls of icons
     */
    public String iconUrls;



    public HotWordsEntity() {
    }

    /**
     * The arguments are not in field order: pre fills preIconUrl and jumpUrl comes after it, so
     * check positions when adding a column.
     */
    public HotWordsEntity(Long _id, String title, int icon, int isStatistics, int display, int search, int type,String color,String pre,String jumpUrl,String jumpTitle,int jumpType,int loginStatus,String jumpChannel,String jumpBackupUrl,String jumpToast,String iconUrls) {
        this._id = _id;
        this.title = title;
        this.icon = icon;
        this.isStatistics = isStatistics;
        this.display = display;
        this.search = search;
        this.type = type;
        this.color = color;
        this.preIconUrl = pre;
        this.jumpUrl = jumpUrl;
        this.jumpTitle = jumpTitle;
        this.jumpType = jumpType;
        this.loginStatus = loginStatus;
        this.jumpChannel = jumpChannel;
        this.jumpBackupUrl = jumpBackupUrl;
        this.jumpToast = jumpToast;
        this.iconUrls = iconUrls;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if (obj instanceof HotWordsEntity) {
            HotWordsEntity target = (HotWordsEntity) obj;
            // A target with a null title is never equal to a different object, even one whose
            // title is also null.
            if (target.getTitle() != null) {
                return target.getTitle().equals(getTitle());
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the title, so equal entities share a hash. A null title
        // hashes to 0.
        return title != null ? title.hashCode() : 0;
    }

    public String getColor() {
        return color;
    }

    public int getDisplay() {
        return display;
    }

    public int getIcon() {
        return icon;
    }

    public String getIconUrls() {
        return iconUrls;
    }

    public int getIsStatistics() {
        return isStatistics;
    }

    public String getJumpBackupUrl() {
        return jumpBackupUrl;
    }

    public JumpBean getJumpBean() {
        // Builds a new JumpBean on every call from the jump fields, so later changes to the bean
        // do not reach this entity.
        JumpBean bean = new JumpBean();
        bean.backupUrl = jumpBackupUrl;
        bean.channel = jumpChannel;
        bean.loginStatus = loginStatus;
        bean.title = jumpTitle;
        bean.toast = jumpToast;
        bean.type = jumpType;
        bean.url = jumpUrl;
        return bean;
    }

    public String getJumpChannel() {
        return jumpChannel;
    }

    public String getJumpTitle() {
        return jumpTitle;
    }

    public String getJumpToast() {
        return jumpToast;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public String getPreIconUrl() {
        return preIconUrl;
    }

    public int getSearch() {
        return search;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public Long get_id() {
        return _id;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setIconUrls(String iconUrls) {
        this.iconUrls = iconUrls;
    }

    public void setIsStatistics(int isStatistics) {
        this.isStatistics = isStatistics;
    }

    public void setJumpBackupUrl(String jumpBackupUrl) {
        this.jumpBackupUrl = jumpBackupUrl;
    }

    public void setJumpChannel(String jumpChannel) {
        this.jumpChannel = jumpChannel;
    }

    public void setJumpTitle(String jumpTitle) {
        this.jumpTitle = jumpTitle;
    }

    public void setJumpToast(String jumpToast) {
        this.jumpToast = jumpToast;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public void setPreIconUrl(String preIconUrl) {
        this.preIconUrl = preIconUrl;
    }

    public void setSearch(int search) {
        this.search = search;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
