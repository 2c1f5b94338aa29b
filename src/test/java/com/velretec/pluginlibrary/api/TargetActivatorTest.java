/*
 * Checks that TargetActivator.startSeviceProxy runs a plug-in service through the host's proxy
 * services. Nothing starts until an APK file exists at the path CMPackageManager reports for the
 * package. After that, each of the five proxies is built from the intent actually sent and
 * forwards the start command to the plug-in class named in its extras. Each plug-in class extends
 * a different CMService base, matching one proxy. Each one appends its number and target package
 * to the shared commands list, and the loop reads that list back.
 */
package com.velretec.pluginlibrary.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.velretec.pluginlibrary.ProxyEnvironment;
import com.velretec.pluginlibrary.component.service.CMService;
import com.velretec.pluginlibrary.component.service.CMService2;
import com.velretec.pluginlibrary.component.service.CMService3;
import com.velretec.pluginlibrary.component.service.CMService4;
import com.velretec.pluginlibrary.component.service.CMService5;
import com.velretec.pluginlibrary.pm.CMPackageManager;
import com.velretec.pluginlibrary.proxy.service.ServiceProxy;
import com.velretec.pluginlibrary.proxy.service.ServiceProxy2;
import com.velretec.pluginlibrary.proxy.service.ServiceProxy3;
import com.velretec.pluginlibrary.proxy.service.ServiceProxy4;
import com.velretec.pluginlibrary.proxy.service.ServiceProxy5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A plug-in service started through TargetActivator runs inside each host proxy service: the proxy
 * loads the plug-in's class and hands it the start command.
 */
@RunWith(RobolectricTestRunner.class)
public class TargetActivatorTest {

    /**
     * This package name sets the installed-APK path, and every plug-in must report it as its
     * target package.
     */
    private static final String PLUGIN = "com.example.plugin";
    /**
     * The list is static because the plug-in instances are created by the proxies, not by the
     * test; entries look like "3 com.example.plugin".
     */
    static final List<String> commands = new ArrayList<>();

    /**
     * Each plug-in returns null from onBind and 0 from onStartCommand, so only the recorded line
     * matters to the test.
     */
    public static class Plugin1 extends CMService {
        @Override public IBinder onBind(Intent intent) { return null; }
        @Override public int onStartCommand(Intent intent, int flags, int startId) { commands.add("1 " + getTargetPackagename()); return 0; }
    }
    public static class Plugin2 extends CMService2 {
        @Override public IBinder onBind(Intent intent) { return null; }
        @Override public int onStartCommand(Intent intent, int flags, int startId) { commands.add("2 " + getTargetPackagename()); return 0; }
    }
    public static class Plugin3 extends CMService3 {
        @Override public IBinder onBind(Intent intent) { return null; }
        @Override public int onStartCommand(Intent intent, int flags, int startId) { commands.add("3 " + getTargetPackagename()); return 0; }
    }
    public static class Plugin4 extends CMService4 {
        @Override public IBinder onBind(Intent intent) { return null; }
        @Override public int onStartCommand(Intent intent, int flags, int startId) { commands.add("4 " + getTargetPackagename()); return 0; }
    }
    public static class Plugin5 extends CMService5 {
        @Override public IBinder onBind(Intent intent) { return null; }
        @Override public int onStartCommand(Intent intent, int flags, int startId) { commands.add("5 " + getTargetPackagename()); return 0; }
    }

    /**
     * Only the target package and the plug-in class name go in as extras; no component is set, so
     * which proxy runs is left to the caller or to startSeviceProxy.
     */
    private static Intent target(Class<?> pluginService) {
        return new Intent().putExtra(ProxyEnvironment.EXTRA_TARGET_PACKAGENAME, PLUGIN)
                .putExtra(ProxyEnvironment.EXTRA_TARGET_SERVICE, pluginService.getName());
    }

    @Test
    public void aPluginServiceRunsInEachProxy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Not installed: nothing is started.
        assertNull(TargetActivator.startSeviceProxy(app, target(Plugin1.class)));

        // An empty file is enough, since the test only needs a file to exist at the path reported
        // for PLUGIN.
        File apk = CMPackageManager.getInstance(app).getInstalledApkFile(PLUGIN);
        apk.getParentFile().mkdirs();
        apk.createNewFile();

        Class<?>[] proxies = {ServiceProxy.class, ServiceProxy2.class, ServiceProxy3.class, ServiceProxy4.class, ServiceProxy5.class};
        Class<?>[] plugins = {Plugin1.class, Plugin2.class, Plugin3.class, Plugin4.class, Plugin5.class};
        for (int i = 0; i < proxies.length; i++) {
            Intent intent = target(plugins[i]);
            // The first intent names no class, so startSeviceProxy must choose ServiceProxy
            // itself; the others name their proxy, and the returned component must keep it. For
            // example, at i = 2 the intent names ServiceProxy3 and Plugin3 records "3
            // com.example.plugin".
            if (i > 0) {
                intent.setClass(app, proxies[i]);
            }
            ComponentName started = TargetActivator.startSeviceProxy(app, intent);
            assertEquals(proxies[i].getName(), started.getClassName());

            // The proxy is built from the intent that was actually sent, so the target extras must
            // survive into it.
            Intent sent = shadowOf(app).getNextStartedService();
            @SuppressWarnings("unchecked")
            Class<? extends Service> proxy = (Class<? extends Service>) proxies[i];
            // create runs before startCommand, flags 0 and start id 1, in the order the system
            // would call them.
            Robolectric.buildService(proxy, sent).create().startCommand(0, 1);
            assertEquals((i + 1) + " " + PLUGIN, commands.get(commands.size() - 1));
        }
        // There is one line per proxy, so none ran twice and the first call, made before
        // installation, added nothing.
        assertEquals(5, commands.size());
    }
}
