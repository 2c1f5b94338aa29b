/*
 * Data holder for one site row, carried between the provider and CommWebsiteUtil. Flags are stored
 * as ints where 1 means set, matching the integer columns that CommWebsiteUtil writes; isDeletable
 * and isUserAdded turn two of them into booleans. @Parcel lets the Parceler library wrap the
 * object into an Android Parcel, and toString renders it as JSON with fastjson.
 */
package com.veltetor.commwebsite;

import com.alibaba.fastjson.JSON;

import org.parceler.Parcel;

@Parcel
public class CommendSite {
    private String siteKey = "";
    private String title = "";
    private String link = "";
    private String icon = "";
    private int page = 0;
    /**
     * Defaults to 1, so a freshly constructed site counts as deletable until a caller sets
     * otherwise.
     */
    private int deletable = 1;
    private int siteIndex;
    /**
     * 1 when the site is shown on the desktop; the existence checks and the max-index query in
     * CommWebsiteUtil filter on this value.
     */
    private int isDeskTop;
    /**
     * Filled in by readSites from the row id column; fillContentValues never writes it.
     */
    private int siteId;
    private int isAddByUser = 0;
    private int isNew;
    private int isDeledByUser = 0;
    /**
     * Defaults to -1; addDeskTopSite also sets -1, and fillContentValues does not store it.
     */
    private int extraIndex = -1;
    private int iconType;
    /**
     * The public fields from here on can be reached both directly and through their accessors. Of
     * them, only the four script fields are persisted by fillContentValues.
     */
    public int scriptType;
    public int scriptShowState;
    public String scriptDownUrl;
    public String scriptFileMd5;
    public String backupTitle;
    public String backupLink;
    public String remark;
    public String note;
    public int extraValue1;
    public int extraValue2;
    public int extraValue3 = 0;

    public String getBackupTitle() {
        return backupTitle;
    }

    public void setBackupTitle(String backupTitle) {
        this.backupTitle = backupTitle;
    }

    public String getBackupLink() {
        return backupLink;
    }

    public void setBackupLink(String backupLink) {
        this.backupLink = backupLink;
    }

    public int getExtraValue1() {
        return extraValue1;
    }

    public void setExtraValue1(int extraValue1) {
        this.extraValue1 = extraValue1;
    }

    public int getExtraValue2() {
        return extraValue2;
    }

    public void setExtraValue2(int extraValue2) {
        this.extraValue2 = extraValue2;
    }

    public int getExtraValue3() {
        return extraValue3;
    }

    public void setExtraValue3(int extraValue3) {
        this.extraValue3 = extraValue3;
    }

    public int getExtraIndex() {
        return extraIndex;
    }

    public void setExtraIndex(int extraIndex) {
        this.extraIndex = extraIndex;
    }

    public int getIsDeledByUser() {
        return isDeledByUser;
    }

    public void setIsDeledByUser(int isDeledByUser) {
        this.isDeledByUser = isDeledByUser;
    }

    public void setIsAddByUser(int isAddByUser) {
        this.isAddByUser = isAddByUser;
    }

    public int getIsAddByUser() {
        return isAddByUser;
    }

    public int getSiteIndex() {
        return siteIndex;
    }

    public void setSiteIndex(int siteIndex) {
        this.siteIndex = siteIndex;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public int getSiteId() {
        return this.siteId;
    }

    public void setIsDeskTop(int isDeskTop) {
        this.isDeskTop = isDeskTop;
    }

    public int getIsDeskTop() {
        return this.isDeskTop;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public int getIsNew() {
        return this.isNew;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
    public void setSiteKey(String key) {
        this.siteKey = key;
    }

    public String getSiteKey() {
        return this.siteKey;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return this.icon;
    }
    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Never returns null: a null link reads as an empty string, so the existence check in
     * hasDeskTopLink always receives a non-null argument.
     */
    public String getLink() {
        return link == null ? "" : link;
    }

    public void setLink(String url) {
        this.link = url;
    }
    /**
     * Only exactly 1 counts as deletable; 0, 2 or any other value gives false.
     */
    public boolean isDeletable() {
        return deletable == 1;
    }

    public void setDeletable(int deletable) {
        this.deletable = deletable;
    }

    public int getDeletable() {
        return this.deletable;
    }

    public boolean isUserAdded() {
        return isAddByUser == 1;
    }

    /**
     * Returns a JSON rendering of the object produced by fastjson.
     */
    public String toString(){
        return JSON.toJSONString(this);
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
    public int getScriptType() {
        return scriptType;
    }

    public void setScriptType(int scriptType) {
        this.scriptType = scriptType;
    }

    public int getScriptShowState() {
        return scriptShowState;
    }

    public void setScriptShowState(int scriptShowState) {
        this.scriptShowState = scriptShowState;
    }

    public String getScriptDownUrl() {
        return scriptDownUrl;
    }

    public void setScriptDownUrl(String scriptDownUrl) {
        this.scriptDownUrl = scriptDownUrl;
    }

    public String getScriptFileMd5() {
        return scriptFileMd5;
    }

    public void setScriptFileMd5(String scriptFileMd5) {
        this.scriptFileMd5 = scriptFileMd5;
    }
}
