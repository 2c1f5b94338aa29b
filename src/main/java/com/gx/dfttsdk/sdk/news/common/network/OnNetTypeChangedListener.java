/*
 * Callback that receives the new NetType after each connectivity broadcast.
 */
package com.gx.dfttsdk.sdk.news.common.network;

public interface OnNetTypeChangedListener {
    void onNetTypeChanged(NetType netType);
}
