// Stand-in for the "we" ad SDK (com.we.interfaces.DataLoadListener), not on Maven Central.
package com.we.interfaces;

public interface DataLoadListener<T> {
    void onSuccess(T data);

    void onFail(Throwable t);
}
