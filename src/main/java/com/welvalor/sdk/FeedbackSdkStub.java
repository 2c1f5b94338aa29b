/*
 * Declares a package-private class with no fields or methods.
 */
package com.welvalor.sdk;

class FeedbackSdkStub {

}
