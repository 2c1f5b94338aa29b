// Stand-in for the "we" ad SDK (com.we.sdk.bean.AdClickListener), not on Maven Central.
package com.we.sdk.bean;

import android.view.View;

public interface AdClickListener {
    void onAdClicked(View view);

    void onAdCreativeClick(View view);

    void onRegisterDownloadListener();
}
