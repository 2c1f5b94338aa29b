// Stand-in for the "we" ad SDK (com.we.interfaces.NativeExpressListener), not on Maven Central.
package com.we.interfaces;

import android.view.View;

public interface NativeExpressListener {
    void onAdShow(View view, boolean fromCache);

    void onAdClick(boolean isDownload);

    void onAdClose();

    void onAdFailed(String message);
}
