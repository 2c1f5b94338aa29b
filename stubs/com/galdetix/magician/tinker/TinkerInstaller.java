/*
 * Stand-in for the hot-patch loader class com.galdetix.magician.tinker.TinkerInstaller (the
 * Magician patch loader is not on Maven Central). install records the reporters, listener and
 * result service; onReceiveUpgradePatch hands the bundle to the patch listener and reports to the
 * patch reporter that no patch was applied, since the stand-in has no patching. Only the members
 * the browser uses.
 */
package com.galdetix.magician.tinker;

import android.os.Bundle;

import com.galdetix.magician.entry.ApplicationLike;
import com.galdetix.magician.lib.listener.DefaultPatchListener;
import com.galdetix.magician.lib.reporter.DefaultHotDownloadReport;
import com.galdetix.magician.lib.reporter.DefaultLoadReporter;
import com.galdetix.magician.lib.reporter.DefaultPatchReporter;
import com.galdetix.magician.lib.service.DefaultResultService;
import com.galdetix.magician.loader.api.MagicianLog;

public class TinkerInstaller {

    private static final String TAG = "Magician.TinkerInstaller";

    private static ApplicationLike sApplicationLike;
    private static DefaultHotDownloadReport sHotDownloadReport;
    private static DefaultLoadReporter sLoadReporter;
    private static DefaultPatchReporter sPatchReporter;
    private static DefaultPatchListener sPatchListener;
    private static Class<? extends DefaultResultService> sResultServiceClass;

    public static synchronized void install(ApplicationLike applicationLike,
                                            DefaultHotDownloadReport hotDownloadReport,
                                            DefaultLoadReporter loadReporter,
                                            DefaultPatchReporter patchReporter,
                                            DefaultPatchListener patchListener,
                                            Class<? extends DefaultResultService> resultServiceClass) {
        sApplicationLike = applicationLike;
        sHotDownloadReport = hotDownloadReport;
        sLoadReporter = loadReporter;
        sPatchReporter = patchReporter;
        sPatchListener = patchListener;
        sResultServiceClass = resultServiceClass;
        MagicianLog.i(TAG, "install: stand-in loader, patches are not loaded");
    }

    /**
     * Before install there is no listener, and the bundle is dropped.
     */
    public static synchronized void onReceiveUpgradePatch(Bundle patchBundle) {
        if (sPatchListener == null) {
            MagicianLog.w(TAG, "onReceiveUpgradePatch: not installed, ignored");
            return;
        }
        boolean accepted = sPatchListener.onPatchReceived(patchBundle);
        MagicianLog.i(TAG, "onReceiveUpgradePatch: accepted=" + accepted + ", stand-in applies no patch");
        if (sPatchReporter != null) {
            sPatchReporter.onPatchResult(patchBundle, false);
        }
    }
}
