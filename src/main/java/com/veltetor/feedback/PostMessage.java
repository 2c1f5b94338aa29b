/*
 * Stores the two fields of a feedback-post response without checking them, so ret must be compared
 * with 200 before area is used.
 */
package com.veltetor.feedback;

/**
 * The server's answer to a posted feedback (parsed from JSON): ret 200 means accepted; area is the
 * poster's region as the server saw it, shown with the new list entry.
 */
public class PostMessage {

    private int ret;
    private String area;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
