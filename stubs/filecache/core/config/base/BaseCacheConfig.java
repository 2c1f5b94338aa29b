/*
 * Stand-in for the outside file-cache library class filecache.core.config.base.BaseCacheConfig
 * (not on Maven Central): the default settings of a file cache kept under the app's cache folder,
 * with only the members com.veltetor.utils.FileCacheConfig overrides.
 */
package filecache.core.config.base;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaseCacheConfig {
    private Context context;

    public int getMaxFileCount() {
        return 500;
    }

    public int getMaxDirCount() {
        return 100;
    }

    /** In bytes. */
    public int getMaxCacheSize() {
        return 50 * 1024 * 1024;
    }

    /** A folder is locked while one of lockFiles exists inside it. */
    public boolean isDirectoryLocked(File[] lockFiles, File directory) {
        if (lockFiles == null || directory == null) {
            return false;
        }
        for (File lock : lockFiles) {
            if (lock != null && lock.exists() && directory.equals(lock.getParentFile())) {
                return true;
            }
        }
        return false;
    }

    public boolean isAutoClean() {
        return true;
    }

    public boolean isDebug() {
        return false;
    }

    public boolean isLogEnabled() {
        return false;
    }

    public Context getContext() {
        return context;
    }

    public String getCacheDirName() {
        return "filecache";
    }

    /** The app's cache folder, or null before init. */
    public String getRootDirPath() {
        if (context == null || context.getCacheDir() == null) {
            return null;
        }
        return context.getCacheDir().getAbsolutePath();
    }

    public String getLockFileName() {
        return ".lock";
    }

    public String getTempDirName() {
        return "temp";
    }

    public boolean isCleanOnStart() {
        return false;
    }

    public List<String> getExcludedPaths() {
        return Collections.emptyList();
    }

    /** Deletes everything under directory except the lock file and the excluded paths. */
    public void cleanDirectory(File directory) {
        File[] children = directory == null ? null : directory.listFiles();
        if (children == null) {
            return;
        }
        List<String> excluded = getExcludedPaths();
        for (File child : children) {
            if (child.getName().equals(getLockFileName()) || excluded.contains(child.getAbsolutePath())) {
                continue;
            }
            if (child.isDirectory()) {
                cleanDirectory(child);
            }
            child.delete();
        }
    }

    /** The cache folder and its temp folder, or an empty list before init. */
    public List<String> getCacheDirs() {
        List<String> dirs = new ArrayList<>();
        String root = getRootDirPath();
        if (root != null) {
            String cacheDir = root + File.separator + getCacheDirName();
            dirs.add(cacheDir);
            dirs.add(cacheDir + File.separator + getTempDirName());
        }
        return dirs;
    }

    /** Keeps the application context, creates the cache folders and tells the listener. */
    public void init(Context context, FileCache.InitListener listener) {
        this.context = context == null ? null : context.getApplicationContext();
        boolean ok = this.context != null;
        for (String path : getCacheDirs()) {
            File dir = new File(path);
            if (!dir.exists() && !dir.mkdirs()) {
                ok = false;
            }
        }
        if (ok && isCleanOnStart()) {
            for (String path : getCacheDirs()) {
                cleanDirectory(new File(path));
            }
        }
        if (listener != null) {
            listener.onInitFinished(ok);
        }
    }
}
