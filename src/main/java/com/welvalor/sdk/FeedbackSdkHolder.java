/*
 * Holds a single FeedbackCore created once, when the class is initialized.
 */
package com.welvalor.sdk;

class FeedbackSdkHolder {

    /**
     * Package-private and final, so only this package can read the field, and it is never
     * reassigned.
     */
    final static FeedbackCore instance = new FeedbackCore();

}
