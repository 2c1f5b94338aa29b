/*
 * Stand-in for the outside file-cache library class filecache.core.config.base.FileCache (not on
 * Maven Central). Only the InitListener type the app names.
 */
package filecache.core.config.base;

public class FileCache {

    /** Told once BaseCacheConfig.init has prepared the cache folders. */
    public interface InitListener {
        void onInitFinished(boolean success);
    }
}
