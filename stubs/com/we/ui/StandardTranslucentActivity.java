// Stand-in for the "we" ad SDK's translucent ad page (com.we.ui.StandardTranslucentActivity), not
// on Maven Central. The browser only names the class (to exclude it from its own handling); the
// stand-in SDK never starts it.
package com.we.ui;

import android.app.Activity;

public class StandardTranslucentActivity extends Activity {
}
