// Stand-in for the Baidu mobile ads SDK (com.baidu.mobad.feeds.NativeResponse, obfuscated member
// names as the browser calls them), not on Maven Central. No ads are served, so no instance is
// ever delivered.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.view.View;

public interface NativeResponse {
    /** Title of the ad. */
    String a();

    /** Description of the ad. */
    String b();

    /** Image URL of the ad. */
    String c();

    /** Whether the ad is a download (app) ad. */
    boolean d();

    /** Whether the ad can still be shown. */
    boolean a(Context context);

    /** Records that the ad was shown in the view. */
    void a(View view);

    /** Handles a click on the ad view. */
    void b(View view);
}
