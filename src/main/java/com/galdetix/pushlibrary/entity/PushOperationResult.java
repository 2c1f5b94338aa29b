/*
 * Carries the outcome of a tag, tag-check or alias operation started through JPushApiAdapter to
 * the three matching IPushMessageListener callbacks. Its values are copied from the JPushMessage
 * that JGPushMessageReceiver receives. Instances come only from fromJPushMessage because the
 * constructor is private, yet every field has a public setter, so a listener can change the object
 * it is handed. The sequence field is the number the caller passed when starting the operation,
 * which is how results are matched to requests.
 */
package com.galdetix.pushlibrary.entity;

import cn.jpush.android.api.JPushMessage;

import java.util.Set;

/**
 * Tip: 仅用于JPushApi回调使用。
 */

public class PushOperationResult {

    private String alias;

    private String checkTag;

    private boolean tagCheckOperator;

    private int sequence;

    private int errorCode;

    /**
     * Refers to the same Set that the JPushMessage returned; no copy is made here.
     */
    private Set<String> tags;

    private boolean tagCheckStateResult;

    private String mobileNumber;

    private PushOperationResult() {
    }

    /**
     * For a null input, returns an instance with sequence and errorCode at 0, both flags false,
     * and the strings and tags null. In JPush an errorCode of 0 means success, so a null input
     * reads as a successful result with no data.
     */
    public static PushOperationResult fromJPushMessage(JPushMessage jPushMessage) {
        PushOperationResult mJPushMessage = new PushOperationResult();

        if (jPushMessage != null) {
            mJPushMessage.setAlias(jPushMessage.getAlias());
            mJPushMessage.setTags(jPushMessage.getTags());
            mJPushMessage.setCheckTag(jPushMessage.getCheckTag());
            mJPushMessage.setErrorCode(jPushMessage.getErrorCode());
            mJPushMessage.setTagCheckStateResult(jPushMessage.getTagCheckStateResult());
            mJPushMessage.setTagCheckOperator(jPushMessage.isTagCheckOperator());
            mJPushMessage.setSequence(jPushMessage.getSequence());
            mJPushMessage.setMobileNumber(jPushMessage.getMobileNumber());
        }
        return mJPushMessage;
    }

    public String getCheckTag() {
        return checkTag;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getSequence() {
        return sequence;
    }

    public Set<String> getTags() {
        return tags;
    }

    public boolean isTagCheckOperator() {
        return tagCheckOperator;
    }

    public boolean getTagCheckStateResult() {
        return tagCheckStateResult;
    }

    public void setCheckTag(String checkTag) {
        this.checkTag = checkTag;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setTagCheckStateResult(boolean tagCheckStateResult) {
        this.tagCheckStateResult = tagCheckStateResult;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setTagCheckOperator(boolean tagCheckOperator) {
        this.tagCheckOperator = tagCheckOperator;
    }



}
