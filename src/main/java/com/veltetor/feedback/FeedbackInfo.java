/*
 * Holds one page of the feedback list as plain bean fields. Paging goes on from nextindex, and
 * setList swaps a null argument for an empty list so callers can iterate the page directly.
 */
package com.veltetor.feedback;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the feedback list (parsed from JSON): ret 200 means success, nextindex is the start
 * index of the next page (0 when there is none) and list holds the messages, newest first.
 */
public class FeedbackInfo {

    private int ret;
    private int nextindex;
    /**
     * Starts empty, and setList never stores null. Because the field is also public, a direct
     * assignment can still make it null.
     */
    public List<FeedbackItem> list = new ArrayList<FeedbackItem>();

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public int getNextindex() {
        return nextindex;
    }

    public void setNextindex(int nextindex) {
        this.nextindex = nextindex;
    }

    public List<FeedbackItem> getList() {
        return list;
    }

    public void setList(List<FeedbackItem> list) {
        this.list = list == null ? new ArrayList<FeedbackItem>() : list;
    }
}
