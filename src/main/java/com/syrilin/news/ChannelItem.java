/*
 * Parcelable row of the channel table. writeToParcel and CREATOR must keep the same field order
 * (id, name, orderId, selected), because the parcel holds no names and a swapped read would mix up
 * the ints. Only selected can change after construction; ChannelManage stamps it as it saves.
 */
package com.syrilin.news;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One news channel as stored in the channel table of {@link com.syrilin.module.news.SQLHelper}:
 * id, name, order and whether the user has it selected (1) or among the other channels (0).
 */
public class ChannelItem implements Parcelable {
    private int id;
    private String name;
    private int orderId;
    private int selected;

    public ChannelItem() {
    }

    public ChannelItem(int id, String name, int orderId, int selected) {
        this.id = id;
        this.name = name;
        this.orderId = orderId;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(orderId);
        dest.writeInt(selected);
    }

    public static final Creator<ChannelItem> CREATOR = new Creator<ChannelItem>() {
        @Override
        public ChannelItem createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the reads happen in exactly the written
            // order: id, name, orderId, selected.
            return new ChannelItem(source.readInt(), source.readString(), source.readInt(), source.readInt());
        }

        @Override
        public ChannelItem[] newArray(int size) {
            return new ChannelItem[size];
        }
    };
}
