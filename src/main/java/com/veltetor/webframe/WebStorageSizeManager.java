package com.veltetor.webframe;

import android.os.StatFs;
import android.webkit.WebStorage;

import java.io.File;

public class WebStorageSizeManager {
    private static final boolean DEBUG = false;
    /**
     * 1,048,576 bytes. HALF_MB is 524,288.
     */
    public static final long ONE_MB = (1 << 20);
    public static final long HALF_MB = (1 << 19);
    public static final long MAX_CACHE_BYTES = 3 * ONE_MB;
    private static final String BROWSER_DIR = "browser";
    private static final long CLEAN_INTERVAL_MS = 300000; // 5min
    private static long lastResetMs = -1;
    private static final int VERSION = 1;

    public interface AppCacheInfo {
        public long getAppCacheSizeBytes();
    }

    public interface DiskInfo {
        public long getFreeSpaceSizeBytes();

        public long getTotalSizeBytes();
    }

    public static class AppCacheFileInfo implements AppCacheInfo {
        private static final String APP_CACHE_FILE = "ApplicationCache.db";
        private String cacheDir;

        public AppCacheFileInfo(String cacheDir) {
            this.cacheDir = cacheDir;
        }

        @Override
        public long getAppCacheSizeBytes() {
            File file = new File(cacheDir + File.separator + APP_CACHE_FILE);
            // File.length returns 0 when the file is missing, so a missing cache counts as empty.
            return file.length();
        }
    }

    public static class StatFsDiskInfo implements DiskInfo {
        private StatFs statFs;

        public StatFsDiskInfo(String path) {
            statFs = new StatFs(path);
        }

        @Override
        public long getFreeSpaceSizeBytes() {
            // The cast comes before the multiply, so block count times block size is computed in
            // long and cannot overflow int.
            return (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
        }

        @Override
        public long getTotalSizeBytes() {
            return (long) statFs.getBlockCount() * statFs.getBlockSize();
        }
    }

    private long quotaBytes;
    private final long totalQuota;
    private DiskInfo diskInfo;

    // @param aInfo maybe null. When null, it means no app cache.
    public WebStorageSizeManager(DiskInfo dInfo, AppCacheInfo aInfo) {
        diskInfo = dInfo;
        totalQuota = computeDiskQuota();
        if (aInfo != null) {
            // The app-cache quota starts at a quarter of the disk quota, but never below what the
            // cache file already occupies.
            quotaBytes = Math.max(totalQuota / 4, aInfo.getAppCacheSizeBytes());
        } else {
            quotaBytes = totalQuota / 4;
        }
    }

    /*
     * Quota Q = min(T / 2^(floor(log10(T / 1MB)) + 1), A / 2), where T is the
     * total disk size and A the available size. When Q < 1MB, Q = 0; otherwise
     * Q is rounded up to the next whole MB.
     */
    static long computeQuota(final long totalSize, final long availSize) {
        long quota = 0;
        if (totalSize > 0 && availSize > 0 && availSize <= totalSize) {
            // 2 << k equals 2^(k+1), matching the formula. Example: T = 16,384 MB gives
            // floor(log10 16384) = 4 and T / 32 = 512 MB. With A = 2,048 MB, A / 2 = 1,024 MB, so
            // Q = 512 MB. Nonpositive sizes, or A greater than T, give 0.
            quota = (long) Math.min(
                    Math.floor(totalSize / (2 << (int) Math.floor(Math.log10(totalSize / ONE_MB)))),
                    Math.floor(availSize / 2));

            // if quota < 1MB, return 0.
            if (quota < ONE_MB) {
                quota = 0;
            } else {
                // round up to the next "whole" MB
                long trunc = quota % ONE_MB;
                // For example, 1.5 MB becomes 2 MB.
                if (trunc != 0) {
                    quota = quota / ONE_MB;
                    quota += 1;
                    quota *= ONE_MB;
                }
            }
        }
        return quota;
    }

    private long computeDiskQuota() {
        long freeSpace = diskInfo.getFreeSpaceSizeBytes();
        return computeQuota(diskInfo.getTotalSizeBytes(), freeSpace);
    }

    private void recordQuotaChange() {
        if (lastResetMs != -1) {
            System.currentTimeMillis();
        }
    }

    public static void markQuotaReset() {
        // the clean interval then ends DELAY_MS from now
        lastResetMs = System.currentTimeMillis() - CLEAN_INTERVAL_MS
                + DELAY_MS;
    }

    private static final long DELAY_MS = 3000;

    // Quota exceeded for origin from URL to databaseFilename.
    public void onDatabaseQuotaExceeded(String url,
                                        String databaseFilename, long databaseSize, long estimatedSize,
                                        long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Room left after all used quota and the app-cache reservation. For example, total 512 MB,
        // used 100 MB and quotaBytes 128 MB leave 284 MB.
        long wantedSpace = totalQuota - totalUsedQuota - quotaBytes;
        if (wantedSpace <= 0) {
            if (totalUsedQuota > 0) {
                recordQuotaChange();
            }
            // Out of space: keep the current quota.
            if (quotaUpdater != null) {
                quotaUpdater.updateQuota(databaseSize);
            }
            return;
        }
        long newQuota = databaseSize;
        if (databaseSize == 0) {
            // No quota yet: grant the estimated size if it fits, otherwise 0.
            newQuota = wantedSpace >= estimatedSize ? estimatedSize : 0;
        } else {
            // Grow the current quota by the estimated size (1MB by default) if it fits.
            if (estimatedSize == 0) {
                estimatedSize = Math.min(ONE_MB, wantedSpace);
            }
            // An estimate larger than the room left keeps the database at its current size.
            if (estimatedSize <= wantedSpace) {
                newQuota = databaseSize + estimatedSize;
            }
        }
        // update the newQuota quota and return.
        if (quotaUpdater != null) {
            quotaUpdater.updateQuota(newQuota);
        }
    }

    public void onAppCacheQuotaExceeded(long cacheSpaceNeeded,
                                        long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        long availableSpace = totalQuota - totalUsedQuota;
        // The request plus 512 KB must fit in what remains after the app-cache reservation. For
        // example, total 512 MB, used 200 MB and quotaBytes 128 MB leave 184 MB, which allows a 10
        // MB request.
        if (availableSpace - quotaBytes < cacheSpaceNeeded + HALF_MB) {
            if (totalUsedQuota > 0) {
                recordQuotaChange();
            }
            // We have no space to write. Update the quota with 0 bytes.
            if (quotaUpdater != null) {
                quotaUpdater.updateQuota(0);
            }
        } else {
            // Grant the needed space plus an extra 512K.
            cacheSpaceNeeded += HALF_MB;
            // quotaBytes grows by the grant, and the updater receives the whole new total rather
            // than the increment. For example, 128 MB becomes 138.5 MB. On refusal quotaBytes is
            // unchanged.
            quotaBytes += cacheSpaceNeeded;
            if (quotaUpdater != null) {
                quotaUpdater.updateQuota(quotaBytes);
            }
        }
    }

    public long getQuotaBytes() {
        return quotaBytes;
    }
}
