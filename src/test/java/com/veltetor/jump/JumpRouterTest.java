/*
 * Calls JumpRouter with JumpBean values of each type and reads what it started from Robolectric's
 * list of started activities. A small callback records how often onBeforeJump ran and the reported
 * result. The tests cover web, search, task-centre and deeplink jumps, deeplinks that fall back to
 * their backup URL, and every case that returns false without starting anything.
 */
package com.veltetor.jump;

import com.veltetor.testhost.ServersOnThisMachine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;

import com.veltetor.BrowserActivity;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.starunion.taskcenter.TaskCenterWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class JumpRouterTest extends ServersOnThisMachine {
    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CompatBrowser.setApplication(app);
        shadowApp = shadowOf(app);
    }

    private static JumpBean bean(int type, String url) {
        JumpBean bean = new JumpBean();
        bean.type = type;
        bean.url = url;
        return bean;
    }

    /**
     * success stays null until onJumpResult runs, so a test can tell "not reported" apart from
     * "failed".
     */
    private static class Result implements JumpRouter.JumpCallBack {
        int before;
        Boolean success;

        @Override
        public void onBeforeJump() {
            before++;
        }

        @Override
        public void onJumpResult(boolean success) {
            this.success = success;
        }
    }

    @Test
    public void webJumpOpensTheUrlInTheBrowser() {
        Result result = new Result();
        assertTrue(JumpRouter.jump(bean(JumpBean.TYPE_BROWSER_WEB, "http://site.example/a"), result, null));

        // Removes and returns the oldest intent that was started, or null when there is none.
        Intent started = shadowApp.getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://site.example/a", started.getDataString());
        // onBeforeJump ran exactly once, before the result was reported as true.
        assertEquals(1, result.before);
        assertTrue(result.success);
    }

    @Test
    public void eachJumpTypeOpensItsTarget() {
        // search word: the browser searches the title
        JumpBean search = bean(JumpBean.TYPE_SEARCH_WORD, null);
        // The URL is null; the search uses only the title.
        search.title = "weather";
        assertTrue(JumpRouter.jump(search, null, null));
        Intent searchIntent = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, searchIntent.getAction());
        assertEquals("weather", searchIntent.getStringExtra(SearchManager.QUERY));

        // task center
        assertTrue(JumpRouter.jump(bean(JumpBean.TYPE_TASK_CENTER, null), null, null));
        // A task-centre jump needs no URL.
        assertEquals(TaskCenterWebActivity.class.getName(),
                shadowApp.getNextStartedActivity().getComponent().getClassName());

        // deeplink no app can open: the backup url opens in the browser
        JumpBean deeplink = bean(JumpBean.TYPE_DEEPLINK, "noapp://open/page");
        deeplink.backupUrl = "http://backup.example/";
        assertTrue(JumpRouter.jump(deeplink, null, null));
        assertEquals("http://backup.example/", shadowApp.getNextStartedActivity().getDataString());
    }

    @Test
    public void jumpsWithNothingToOpenFail() {
        Result result = new Result();
        // A null bean fails and still reports false to the callback.
        assertFalse(JumpRouter.jump(null, result, null));
        assertFalse(result.success);

        // Each of these fails: a deeplink with no backup URL, a web jump with an empty URL,
        // TYPE_NONE, and a type no case handles.
        assertFalse(JumpRouter.jump(bean(JumpBean.TYPE_DEEPLINK, "noapp://open/page"), null, null));
        assertFalse(JumpRouter.jump(bean(JumpBean.TYPE_BROWSER_WEB, ""), null, null));
        assertFalse(JumpRouter.jump(bean(JumpBean.TYPE_NONE, "http://site.example/"), null, null));
        assertFalse(JumpRouter.jump(bean(42, "http://site.example/"), null, null));
        // handleJump leaves plain web jumps to the caller
        assertFalse(JumpRouter.handleJump(bean(JumpBean.TYPE_BROWSER_WEB, "http://site.example/"), null, null));
        // None of the failed jumps started any activity.
        assertNull(shadowApp.getNextStartedActivity());
    }
}
