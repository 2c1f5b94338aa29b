/*
 * Small holder whose constructor only copies its three arguments; the fields stay public and can
 * be changed afterwards.
 */
package com.veltetor.homepages.model;

/**
 * Statistics label of a grid cell: the event name and the cell's column and row.
 */
public class UmengInfo {
    public String eventId;
    public int column;
    public int row;

    public UmengInfo(String eventId, int column, int row) {
        this.eventId = eventId;
        this.column = column;
        this.row = row;
    }
}
