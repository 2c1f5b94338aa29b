/*
 * Carries one grid site between the server JSON, the site table and the page fragments. fastjson
 * fills the fields and reads iconUrl and jumpBean from the keys imgUrl and jump. The Parcel
 * constructor and writeToParcel copy the fields one by one in the same order. The static factory
 * builds the add-more entry that closes the grid, and the is... helpers turn the int flags into
 * booleans.
 */
package com.veltetor.homepages.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.veltetor.base.model.INoProGuard;
import com.veltetor.jump.JumpBean;

/**
 * One site of the home-page navigation grid, as the server sends it and as the grid shows it.
 * The int flags use 1 for yes and 0 for no. Parcelable so that page lists can be handed to the
 * page fragments (Parcels.wrap of a List of Parcelable items).
 */
public class NavSite implements INoProGuard, Parcelable {

    /** The id of the "add more" entry closing the grid. */
    public static final String ADD_MORE_ID = "nav_site_add_more";

    /** Row id in the site table (0 for sites not stored yet). */
    public int _ID;
    /** Site key given by the server; empty for sites the user added. */
    public String id;
    public String title;
    @JSONField(name = "imgUrl")
    public String iconUrl;
    public int iconType;
    public int isAddByUser;
    public int isDelAbled;
    /**
     * Starts at 1 for every new instance, unlike the other flags, which start at 0.
     */
    public int isDeskTop = 1;
    /** 1 when the server pins the site (it may not be deleted or moved). */
    public int isLocked;
    public int index;
    public int scriptType;
    public int isScriptShow;
    public String scriptDownUrl;
    public String scriptFileMd5;
    /** 1 once the user moved the site in the edit page. */
    public int movedByUser;
    @JSONField(name = "jump")
    public JumpBean jumpBean;

    /**
     * No-argument constructor, needed for building from JSON and used by createAddMoreLinksSite.
     */
    public NavSite() {
    }

    /**
     * The entry that ends the grid and opens the add-a-site page.
     */
    public static NavSite createAddMoreLinksSite() {
        NavSite site = new NavSite();
        site.id = ADD_MORE_ID;
        // Locked and not deletable, so the edit grid's delete and swap both leave this entry where
        // it is.
        site.isLocked = 1;
        site.isDelAbled = 0;
        return site;
    }

    public boolean isAddMoreSite() {
        // Only the id decides, so any site that carries ADD_MORE_ID counts as the add-more entry.
        return ADD_MORE_ID.equals(id);
    }

    public boolean isLockedFromRemote() {
        return isLocked == 1;
    }

    public boolean isAddedByUser() {
        return isAddByUser == 1;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a new field has to go in at
     * the same place in both.
     */
    protected NavSite(Parcel in) {
        _ID = in.readInt();
        id = in.readString();
        title = in.readString();
        iconUrl = in.readString();
        iconType = in.readInt();
        isAddByUser = in.readInt();
        isDelAbled = in.readInt();
        isDeskTop = in.readInt();
        isLocked = in.readInt();
        index = in.readInt();
        scriptType = in.readInt();
        isScriptShow = in.readInt();
        scriptDownUrl = in.readString();
        scriptFileMd5 = in.readString();
        movedByUser = in.readInt();
        // A leading int says whether a JumpBean follows: 1 means its seven fields come next, and 0
        // leaves jumpBean null. Only these seven fields cross the parcel; any other field of the
        // bean arrives at its default.
        if (in.readInt() == 1) {
            jumpBean = new JumpBean();
            jumpBean.url = in.readString();
            jumpBean.type = in.readInt();
            jumpBean.backupUrl = in.readString();
            jumpBean.channel = in.readString();
            jumpBean.title = in.readString();
            jumpBean.toast = in.readString();
            jumpBean.loginStatus = in.readInt();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_ID);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(iconUrl);
        dest.writeInt(iconType);
        dest.writeInt(isAddByUser);
        dest.writeInt(isDelAbled);
        dest.writeInt(isDeskTop);
        dest.writeInt(isLocked);
        dest.writeInt(index);
        dest.writeInt(scriptType);
        dest.writeInt(isScriptShow);
        dest.writeString(scriptDownUrl);
        dest.writeString(scriptFileMd5);
        dest.writeInt(movedByUser);
        if (jumpBean == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeString(jumpBean.url);
            dest.writeInt(jumpBean.type);
            dest.writeString(jumpBean.backupUrl);
            dest.writeString(jumpBean.channel);
            dest.writeString(jumpBean.title);
            dest.writeString(jumpBean.toast);
            dest.writeInt(jumpBean.loginStatus);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    /**
     * Parcel looks up this static field by the name CREATOR to rebuild sites and arrays of sites.
     */
    public static final Creator<NavSite> CREATOR = new Creator<NavSite>() {
        @Override
        public NavSite createFromParcel(Parcel in) {
            return new NavSite(in);
        }

        @Override
        public NavSite[] newArray(int size) {
            return new NavSite[size];
        }
    };
}
