// Stand-in for the "we" ad SDK (com.we.protocal.express.NativeExpressAd), not on Maven Central.
// No ads are served: loading reports onAdFailed on the main thread.
package com.we.protocal.express;

import android.os.Handler;
import android.os.Looper;

import com.we.interfaces.NativeExpressListener;

public class NativeExpressAd {

    public void loadNativeExpressAd(NativeExpressAdConfig config, final NativeExpressListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no ad");
            }
        });
    }
}
