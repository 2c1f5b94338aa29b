// Stand-in for the "we" ad SDK's news page (com.we.ui.NewsFragment), not on Maven Central. No
// content is served: the page is an empty fragment.
package com.we.ui;

import android.content.Context;
import android.support.v4.app.Fragment;

public class NewsFragment {

    public NewsFragment(Context context) {
    }

    public Fragment getFragment(String channel, String title, int type) {
        return new Fragment();
    }
}
