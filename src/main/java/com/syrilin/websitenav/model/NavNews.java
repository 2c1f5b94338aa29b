/*
 * Four-string item that can cross Android Parcel boundaries: writeToParcel writes t, u, icon and s
 * in that order, and CREATOR reads them back in the same order into a fresh instance.
 */
package com.syrilin.websitenav.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NavNews   implements Parcelable {
    public String t;
    public String u;
    public String icon;
    public String s;

    /**
     * Parcel values carry no names, so the reads here must follow writeToParcel's order exactly; a
     * new field has to be added at the same position in both places.
     */
    public static final Parcelable.Creator<NavNews> CREATOR = new Parcelable.Creator<NavNews> (){
        @Override
        public NavNews createFromParcel(Parcel source) {
            NavNews mNavNews = new NavNews();
            mNavNews.t = source.readString(); //标题
            mNavNews.u = source.readString();   //地址
            mNavNews.icon = source.readString();
            mNavNews.s=source.readString();
            return mNavNews;
        }

        @Override
        public NavNews[] newArray(int size) {
            return new NavNews[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(t);
        dest.writeString(u);
        dest.writeString(icon);
        dest.writeString(s);
    }
}
