/*
 * Stand-in for the obfuscated callback com.okhttp.manager.a.a_2 of the outside library
 * com.okhttp.manager (HttpCallback in a shrunk build; not on Maven Central). The object handed to
 * onSuccess is the body JSON parsed into the type argument of the subclass; for a raw use the type
 * is unknown and the object is null. Called on the main thread.
 */
package com.okhttp.manager.a;

import okhttp3.e;
import okhttp3.z;

public abstract class a_2<T> {

    public void onSuccess(T object, e call, z response) {
    }

    public void onError(e call, z response, Exception e) {
        if (e != null) {
            e.printStackTrace();
        }
    }
}
