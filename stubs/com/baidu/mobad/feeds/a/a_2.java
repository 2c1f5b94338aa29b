// Stand-in for the Baidu mobile ads SDK feed-load listener (obfuscated com.baidu.mobad.feeds.a.a_2
// as the browser names it), not on Maven Central.
package com.baidu.mobad.feeds.a;

import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;

import java.util.List;

public interface a_2 {
    void onNativeLoad(List<NativeResponse> responses);

    void onNativeFail(NativeErrorCode errorCode);
}
