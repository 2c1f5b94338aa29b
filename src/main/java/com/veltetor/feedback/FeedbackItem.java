/*
 * Carries one message and its reply as strings exactly as they are received. The class only stores
 * and returns them: it does not parse the time fields or check that a reply comes with a reply
 * time.
 */
package com.veltetor.feedback;

/**
 * One feedback message in the list (parsed from JSON), with the reply to it when there is one.
 */
public class FeedbackItem {

    private String feedback;
    private String feedback_time;
    private String area;
    /**
     * Stays null unless its setter is called, so callers must read null as a message that has no
     * reply yet.
     */
    private String reply;
    private String reply_time;

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getFeedback_time() {
        return feedback_time;
    }

    public void setFeedback_time(String feedback_time) {
        this.feedback_time = feedback_time;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getReply_time() {
        return reply_time;
    }

    public void setReply_time(String reply_time) {
        this.reply_time = reply_time;
    }
}
