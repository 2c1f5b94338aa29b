/*
 * Plain event holder: the setters fill public fields that receivers read directly. A new object
 * starts with type 0, mIsSuccess false and mCodeString null, so a sender sets every field it means
 * to report.
 */
package com.google.zxinglib.bean;

/**
 * Event the scanner pages post on the bus. mCodeType says what happened: 0 close, 1 URL carrying
 * a "stamp" parameter, 2 URL (or search from the result page), 3 copy, 4 picture without a code,
 * 5 product/ISBN code, 6 album opened, 7 result page shown, 8 flash switched on.
 */
public class ScanResultBean {
    public int mCodeType;
    public boolean mIsSuccess;
    public String mCodeString;

    public void setIsSuccess(boolean isSuccess) {
        mIsSuccess = isSuccess;
    }

    public void setCodeType(int codeType) {
        mCodeType = codeType;
    }

    public void setCodeString(String codeString) {
        mCodeString = codeString;
    }
}
