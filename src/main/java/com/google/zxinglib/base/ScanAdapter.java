package com.google.zxinglib.base;

/**
 * Callbacks a scanner host (CaptureActivity) gives the scan and result fragments.
 */
public interface ScanAdapter {
    /**
     * @param success    false when nothing could be read
     * @param resultType the ScanResultBean code type of the result
     * @param result     the decoded text
     */
    void onHandleDecode(boolean success, int resultType, String result);

    /** The result page asked to search the web for the scanned text. */
    void onSearchClick(String scan);

    /** The result page asked to go back to scanning. */
    void onBackClick();
}
