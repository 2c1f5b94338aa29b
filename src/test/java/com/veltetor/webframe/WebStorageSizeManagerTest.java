/*
 * Tests WebStorageSizeManager in two ways: through its static computeQuota formula, and through an
 * instance built on a fixed disk and a fixed app-cache size, so no real storage is read. The
 * second test drives onAppCacheQuotaExceeded with a recording QuotaUpdater and checks the exact
 * number of bytes it grants or refuses.
 */
package com.veltetor.webframe;

import static org.junit.Assert.assertEquals;

import android.webkit.WebStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebStorageSizeManagerTest {
    private static final long MB = WebStorageSizeManager.ONE_MB;

    /**
     * Builds a manager whose DiskInfo always reports the given total and free bytes and whose
     * cache-size supplier always returns cache, so every size the manager sees is fixed when it is
     * constructed.
     */
    private static WebStorageSizeManager manager(final long total, final long free, final long cache) {
        WebStorageSizeManager.DiskInfo disk = new WebStorageSizeManager.DiskInfo() {
            public long getFreeSpaceSizeBytes() { return free; }
            public long getTotalSizeBytes() { return total; }
        };
        return new WebStorageSizeManager(disk, () -> cache);
    }

    @Test
    public void quotaFollowsDiskSizeAndRoundsUpToWholeMegabytes() {
        // The expected values in bytes: 16384 MB total with 2048 MB free gives 512 MB. Free above
        // total gives 0, and so does a 1 MB disk. 64 MB with 3 MB free gives 2 MB, a whole number
        // of megabytes.
        assertEquals(512 * MB, WebStorageSizeManager.computeQuota(16384 * MB, 2048 * MB));
        assertEquals(0, WebStorageSizeManager.computeQuota(16384 * MB, 16385 * MB));
        assertEquals(0, WebStorageSizeManager.computeQuota(MB, MB / 2));
        assertEquals(2 * MB, WebStorageSizeManager.computeQuota(64 * MB, 3 * MB));
    }

    @Test
    public void appCacheGrowsByTheGrantOrIsRefused() {
        WebStorageSizeManager m = manager(16384 * MB, 2048 * MB, 0);
        // The instance reports 128 MB on the same disk for which computeQuota gave 512 MB, so
        // getQuotaBytes is not simply that formula.
        assertEquals(128 * MB, m.getQuotaBytes());
        // A one-slot array lets the lambda store the grant; the -1 start shows whether the updater
        // was never called.
        final long[] granted = {-1};
        WebStorage.QuotaUpdater updater = q -> granted[0] = q;
        m.onAppCacheQuotaExceeded(10 * MB, 200 * MB, updater);
        // The expected grant is 128 + 10 + 0.5 = 138.5 MB.
        assertEquals(128 * MB + 10 * MB + MB / 2, granted[0]);
        m.onAppCacheQuotaExceeded(400 * MB, 200 * MB, updater);
        // The 400 MB request is answered through the updater with 0, a refusal.
        assertEquals(0, granted[0]);
    }
}
