// Stand-in for the ByteDance content SDK (com.bytedance.sdk.dp.IDPWidget), not on Maven Central.
package com.bytedance.sdk.dp;

import android.support.v4.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();

    void refresh();

    void destroy();
}
