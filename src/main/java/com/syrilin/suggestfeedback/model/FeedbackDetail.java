package com.syrilin.suggestfeedback.model;

/**
 * Plain holder for one feedback entry and its reply. Both times are kept as strings and are never
 * parsed here.
 */
public class FeedbackDetail {

	String area;// 手机反馈地区
	String feedback; //反馈内容
	String feedback_time;//反馈时间
	/**
	 * A primitive, so an id that was never set reads as 0, not null.
	 */
	int id;//id
	String mobileid;//手机对应id
	/**
	 * reply and reply_time stay null until they are set.
	 */
	String reply;//回复内容
	String reply_time;//回复时间
	/**
	 * @return the area
	 */
	public String getArea() {
		return area;
	}
	/**
	 * @return the feedback
	 */
	public String getFeedback() {
		return feedback;
	}
	/**
	 * @return the feedback_time
	 */
	public String getFeedback_time() {
		return feedback_time;
	}
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @return the mobileid
	 */
	public String getMobileid() {
		return mobileid;
	}
	/**
	 * @return the reply
	 */
	public String getReply() {
		return reply;
	}
	/**
	 * @return the reply_time
	 */
	public String getReply_time() {
		return reply_time;
	}
	/**
	 * @param area the area to set
	 */
	public void setArea(String area) {
		this.area = area;
	}
	/**
	 * @param feedback the feedback to set
	 */
	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}
	/**
	 * @param feedback_time the feedback_time to set
	 */
	public void setFeedback_time(String feedback_time) {
		this.feedback_time = feedback_time;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * @param mobileid the mobileid to set
	 */
	public void setMobileid(String mobileid) {
		this.mobileid = mobileid;
	}
	/**
	 * @param reply the reply to set
	 */
	public void setReply(String reply) {
		this.reply = reply;
	}
	/**
	 * @param reply_time the reply_time to set
	 */
	public void setReply_time(String reply_time) {
		this.reply_time = reply_time;
	}
	
	
}
