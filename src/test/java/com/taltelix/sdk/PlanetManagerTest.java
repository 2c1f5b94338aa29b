/*
 * Exercises PlanetManager when its plugin cannot be loaded. Package info is stored first, yet init
 * reports failure through its callback. The manager is then left uninitialised and logged out,
 * with version 0 and an empty version name. logout and launchInvitePage must still return without
 * throwing. The permission check keeps working and lists every permission the test app lacks.
 */
package com.taltelix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlanetManagerTest {

    @Test
    public void initWithoutLoadedPluginReportsFailureAndCallsDoNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // Writing the package info before init gives init a version record, and the test shows
        // that this alone does not make init succeed.
        app.getSharedPreferences("planet_sdk_prefs", 0).edit()
                .putString("plugin_package_info", "{\"version\":10502,\"user_version\":\"1.5.2\"}").commit();
        // One-element arrays let the anonymous callback record its results, because captured
        // locals must be effectively final.
        final String[] failure = new String[1];
        final boolean[] success = new boolean[1];

        PlanetManager manager = PlanetManager.getInstance().init(app, 7, "ch1", new InitCallback() {
            @Override
            public void onInitSuccess() {
                success[0] = true;
            }

            @Override
            public void onInitFail(String reason) {
                failure[0] = reason;
            }
        });

        // init returns the singleton itself, which lets calls chain on it.
        assertSame(PlanetManager.getInstance(), manager);
        assertSame(app, manager.getHostApplication());
        assertEquals("ch1", manager.getProjectChannel());
        assertFalse(success[0]);
        assertNotNull(failure[0]);
        assertFalse(manager.isInit());
        assertFalse(manager.isLogin());
        // The version is 0 and the name empty, despite the 10502 and 1.5.2 stored in the package
        // info above.
        assertEquals(0, manager.getSdkPluginVersion());
        assertEquals("", manager.getSdkPluginVersionName());
        // Both calls run on a manager whose init failed, and the test passes only if neither
        // throws.
        manager.logout();
        manager.launchInvitePage(app);

        // Nothing granted to the test app: all five permissions are asked for.
        String[] denied = manager.getPermissionsDenied(app);
        // The list holds full permission names, such as android.permission.READ_PHONE_STATE.
        assertEquals(5, denied.length);
        assertTrue(Arrays.asList(denied).contains("android.permission.READ_PHONE_STATE"));
    }
}
