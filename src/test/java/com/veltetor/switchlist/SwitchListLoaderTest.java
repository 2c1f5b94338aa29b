/*
 * Checks that fetching the switch list through the debug host updates SwitchConfig's flags, its
 * search settings and the cached copy of the list. It asserts the defaults first, then serves a
 * switch-list body from a temp directory. It fetches that list and waits until the search
 * preference has been written.
 */
package com.veltetor.switchlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.cache.CacheManager;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.utils.ServerUrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SwitchListLoaderTest {

    @Test
    public void switchListFetchedThroughTheDebugHostDrivesSwitchConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CompatBrowser.setApplication(app);
        // Before any data: notification bar on, permission report and launch record off.
        assertTrue(SwitchConfig.isNotificationBarEnabled());
        assertFalse(SwitchConfig.isEquipmentPermissionEnabled());
        assertFalse(SwitchConfig.isLaunchRecordEnabled());

        File data = Files.createTempDirectory("switch").toFile();
        File answer = new File(data, "api/switchList");
        answer.getParentFile().mkdirs();
        // notificationBarSwitch 2 must turn the bar off, while equipmentPermissionSwitch 1 and
        // launcherRecordSwith 1 turn their flags on. voiceSearchSwitch has status 0 and useSearch
        // 2, and both search flags must read false afterwards.
        Files.write(answer.toPath(), ("{\"stat\":1,\"errorCode\":0,\"data\":{\"notificationBarSwitch\":2,"
                + "\"equipmentPermissionSwitch\":1,\"launcherRecordSwith\":1,"
                + "\"voiceSearchSwitch\":{\"status\":0,\"useSearch\":2}}}").getBytes(StandardCharsets.UTF_8));
        LocalServer server = new LocalServer(0, data);
        server.start();
        try {
            ServerUrlConfig.initEnvironment(app);
            ServerUrlConfig.setDebugHost(app, server.getBaseUrl());

            SwitchListLoader.fetchSwitchList();
            // Waits up to 250 rounds of 20 ms for the search preference to leave -1, the default
            // returned while it is unset. Its being written is taken as the sign that the answer
            // was handled.
            for (int i = 0; i < 250 && PreferenceUtils.getInt(app, SwitchConfig.SP_KEY_BAIDU_SEARCH, -1) == -1; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Stopped in finally, so the server is shut down even if the fetch or the wait throws.
            server.stop();
        }

        assertFalse(SwitchConfig.isNotificationBarEnabled());
        assertTrue(SwitchConfig.isEquipmentPermissionEnabled());
        assertTrue(SwitchConfig.isLaunchRecordEnabled());
        // loadSearchSettings is called before the two search flags are read.
        SwitchConfig.loadSearchSettings();
        assertFalse(SwitchConfig.isCanUseSpeechSearch());
        assertFalse(SwitchConfig.isUseBaiduSearch());
        // kept for the next start, where SwitchConfig reads it back from the cache
        assertNotNull(CacheManager.getInstance().get("switch_list"));
        // The parsed list keeps the raw value 2, while the flag it drives reads false.
        assertEquals(2, SwitchConfig.getSwitchList().data.notificationBarSwitch);
    }
}
