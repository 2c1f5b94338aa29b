/*
 * Checks UserInfoLoader against a local server whose api/userInfo answer is a file the test writes
 * or deletes. A recording IBaseView keeps whichever callback fires, and load starts a request and
 * polls until one has fired. The cases are a success body, a rejected code, a missing answer, and
 * an empty account id.
 */
package com.veltetor.starunion.userguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.veltetor.compats.CompatBrowser;
import com.veltetor.utils.ServerUrlConfig;
import com.zendevan.library1.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoLoaderTest {
    private LocalServer server;
    private File data;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CompatBrowser.setApplication(app);
        data = Files.createTempDirectory("passport").toFile();
        server = new LocalServer(0, data);
        server.start();
        ServerUrlConfig.initEnvironment(app);
        ServerUrlConfig.setDebugHost(app, server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Records the IBaseView callbacks. failCode is an Integer so that null can mean no failure was
     * reported, which done() and the assertions rely on.
     */
    private static class View implements IBaseView {
        User user;
        String accountId;
        Integer failCode;
        String failMsg;

        @Override
        public void onGetUserInfoSuccess(User user, String accountId) {
            this.user = user;
            this.accountId = accountId;
        }

        @Override
        public void onGetUserInfoFailed(int code, String msg) {
            failCode = code;
            failMsg = msg;
        }

        boolean done() {
            return user != null || failCode != null;
        }
    }

    /**
     * Waits up to 5000 ms of wall time, idling the main looper and sleeping 20 ms each round. The
     * view is returned even if nothing arrived, so a timeout surfaces as failed assertions.
     */
    private View load(String accountId) throws Exception {
        View view = new View();
        new UserInfoLoader(view).loadUserInfo(accountId);
        long end = System.currentTimeMillis() + 5000;
        while (!view.done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return view;
    }

    private void answer(String json) throws Exception {
        File file = new File(data, "api/userInfo");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void successAnswerDeliversTheUser() throws Exception {
        // The body's code 200 must also appear on user.code, and the account id passed in comes
        // back unchanged.
        answer("{\"code\":200,\"msg\":\"ok\",\"data\":{\"uid\":\"42\",\"nickname\":\"Star\"}}");
        View view = load("p42");
        assertEquals("42", view.user.uid);
        assertEquals("Star", view.user.nickname);
        assertEquals(200, view.user.code);
        assertEquals("p42", view.accountId);
        assertNull(view.failCode);
    }

    @Test
    public void rejectedOrMissingAnswersReportFailure() throws Exception {
        // A 403 body must reach onGetUserInfoFailed with its own code and message.
        answer("{\"code\":403,\"msg\":\"expired\"}");
        View rejected = load("p42");
        assertNull(rejected.user);
        assertEquals(Integer.valueOf(403), rejected.failCode);
        assertEquals("expired", rejected.failMsg);

        // With the answer file deleted, the failure must be reported with code 500.
        new File(data, "api/userInfo").delete();
        View missing = load("p42");
        assertNull(missing.user);
        assertEquals(Integer.valueOf(500), missing.failCode);

        View noAccount = new View();
        // An empty account id must produce neither callback after one idle, so it is called
        // directly instead of through load's polling.
        new UserInfoLoader(noAccount).loadUserInfo("");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(noAccount.failCode);
        assertNull(noAccount.user);
    }
}
