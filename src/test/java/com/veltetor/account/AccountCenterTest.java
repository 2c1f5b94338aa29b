/*
 * Tests AccountCenter against the login data stored through AccountPrefs. setUp hands
 * CompatBrowser the application, sets up the URL environment, points the debug host at a local
 * port where nothing listens, and logs out, so each test starts without a session. A session
 * counts only when both a cookie and login info are saved. The phone counts as bound only when it
 * is a mobile number, and logout clears both.
 */
package com.veltetor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.veltetor.account.manager.AccountPrefs;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.utils.ServerUrlConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        CompatBrowser.setApplication(app);
        ServerUrlConfig.initEnvironment(app);
        // saving a login refreshes the task list: keep that request on this machine (nothing listens)
        ServerUrlConfig.setDebugHost(app, "http://127.0.0.1:9");
        // Logging out clears any session the AccountPrefs singleton still holds before each test.
        AccountPrefs.getInstance().logout();
    }

    @Test
    public void loginIsKeptUntilLogout() {
        AccountCenter center = AccountCenter.getInstance();
        // With no login, getDefaultId returns "2345".
        assertFalse(center.isSessionValid());
        assertEquals("2345", AccountCenter.getDefaultId());

        // The cookie is saved before the login info; the second test shows that login info saved
        // without a cookie is cleared.
        AccountPrefs.saveUserCookie("I=abc");
        AccountPrefs.getInstance().saveLoginInfo("u1", "p1", "user1", "13800138000", "1");
        assertTrue(center.isSessionValid());
        assertTrue(center.isPhoneBound());
        assertEquals("I=abc", center.getSessionCookie());
        assertEquals("p1", center.getPassId());
        // The nested AccountCenter.AccountPrefs reads the same stored pass id that the top-level
        // AccountPrefs wrote.
        assertEquals("p1", AccountCenter.AccountPrefs.getValue(AccountPrefs.KEY_PASS_ID));
        // Once logged in, the default id becomes the saved user id, u1.
        assertEquals("u1", AccountCenter.getDefaultId());

        center.logout();
        assertFalse(center.isSessionValid());
        assertEquals("", center.getSessionCookie());
        // Logout clears the phone binding as well.
        assertFalse(AccountCenter.AccountPrefs.getInstance().isPhoneBound());
    }

    @Test
    public void partialLoginsAndBadPhonesDoNotCount() {
        // no cookie: the session is not valid and the half-saved login is cleared
        AccountPrefs.getInstance().saveLoginInfo("u1", "p1", "user1", "13800138000", "1");
        // With no cookie, the session check also clears the saved login, so the pass id comes back
        // empty.
        assertFalse(AccountCenter.getInstance().isSessionValid());
        assertEquals("", AccountCenter.getInstance().getPassId());

        // logged in but the phone is not a mobile number: logged in, not bound
        AccountPrefs.saveUserCookie("I=abc");
        // "12345" has five digits and does not count as a mobile number, unlike the eleven-digit
        // 13800138000 above.
        AccountPrefs.getInstance().saveLoginInfo("u1", "p1", "user1", "12345", "1");
        assertTrue(AccountCenter.getInstance().isSessionValid());
        assertFalse(AccountCenter.getInstance().isPhoneBound());
        // The state is STATE_UNBOUND: still logged in, just without a bound phone.
        assertEquals(AccountPrefs.STATE_UNBOUND, AccountPrefs.getInstance().getLoginState());
    }
}
