/*
 * Checks which activity each link on the login page starts through UserCenterLoginCallBack. The
 * started intents are read in order from the application shadow's queue, one call at a time.
 */
package com.veltetor.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.veltetor.WebViewActivity;
import com.veltetor.account.LicensActivity;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.setting.PrivacyPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class UserCenterLoginCallBackLinksTest {

    /** The login page's links open the operator protocol url, the privacy page and the agreement. */
    @Test
    public void loginPageLinksOpenTheirPages() {
        Application app = RuntimeEnvironment.getApplication();
        CompatBrowser.setApplication(app);
        ShadowApplication shadowApp = shadowOf(app);
        UserCenterLoginCallBack callBack = new UserCenterLoginCallBack("test");

        // The operator link opens WebViewActivity with the given URL in EXTRA_URL, and the intent
        // must carry FLAG_ACTIVITY_NEW_TASK.
        callBack.onOperatorProtocolClick("operator", "http://127.0.0.1/protocol.html");
        Intent page = shadowApp.getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/protocol.html", page.getStringExtra(WebViewActivity.EXTRA_URL));
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        callBack.onPrivacyClick("privacy");
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowApp.getNextStartedActivity().getComponent().getClassName());

        callBack.onProtocolClick("agreement");
        Intent licence = shadowApp.getNextStartedActivity();
        assertEquals(LicensActivity.class.getName(), licence.getComponent().getClassName());
        // The default passed is 0, so this passes only if the licence intent really carries state
        // 1.
        assertEquals(1, licence.getIntExtra("state", 0));

        // An operator link without a url opens nothing.
        callBack.onOperatorProtocolClick("operator", "");
        // All three earlier intents have been taken from the queue, so null shows that the
        // empty-URL click started nothing.
        assertNull(shadowApp.getNextStartedActivity());
    }
}
