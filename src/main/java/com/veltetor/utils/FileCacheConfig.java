/*
 * Configures the file cache library by subclassing BaseCacheConfig. The only value changed is a
 * cap of 1000 files, and every other override passes straight to the superclass. Locking,
 * cleaning, sizes, directory names, excluded paths and init therefore behave as BaseCacheConfig
 * defines them.
 */
package com.veltetor.utils;

import android.content.Context;

import filecache.core.config.base.BaseCacheConfig;
import filecache.core.config.base.FileCache;

import java.io.File;
import java.util.List;

/**
 * 文件缓存相关配置项。
 */

public class FileCacheConfig extends BaseCacheConfig {

    /**
     * Replaces the base limit on the number of cached files with a fixed 1000; this is the one
     * setting in this class that differs from BaseCacheConfig.
     */
    @Override
    public int getMaxFileCount() {
        return 1000;
    }

    /**
     * This and the remaining overrides only call super, so changing one of these methods is where
     * that setting would move away from the library default.
     */
    @Override
    public boolean isDirectoryLocked(File[] lockFiles, File directory) {
        return super.isDirectoryLocked(lockFiles, directory);
    }

    @Override
    public boolean isAutoClean() {
        return super.isAutoClean();
    }

    @Override
    public boolean isDebug() {
        return super.isDebug();
    }

    @Override
    public boolean isLogEnabled() {
        return super.isLogEnabled();
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public int getMaxDirCount() {
        return super.getMaxDirCount();
    }

    @Override
    public int getMaxCacheSize() {
        return super.getMaxCacheSize();
    }

    @Override
    public String getCacheDirName() {
        return super.getCacheDirName();
    }

    @Override
    public String getRootDirPath() {
        return super.getRootDirPath();
    }

    @Override
    public String getLockFileName() {
        return super.getLockFileName();
    }

    @Override
    public String getTempDirName() {
        return super.getTempDirName();
    }

    @Override
    public boolean isCleanOnStart() {
        return super.isCleanOnStart();
    }

    @Override
    public List<String> getExcludedPaths() {
        return super.getExcludedPaths();
    }

    @Override
    public void cleanDirectory(File directory) {
        super.cleanDirectory(directory);
    }

    @Override
    public List<String> getCacheDirs() {
        return super.getCacheDirs();
    }

    /**
     * Forwards the context and listener unchanged to BaseCacheConfig.init.
     */
    @Override
    public void init(Context context, FileCache.InitListener listener) {
        super.init(context, listener);
    }
}
