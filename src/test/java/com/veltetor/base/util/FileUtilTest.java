/*
 * Writes two files into the picture cache directory and checks StarPicCacheHelper's lookups and
 * deletes against them. Each check passes only a URL, so the test relies on the helper mapping a
 * URL to a file in that directory, and on a URL with an empty last part mapping to no file.
 */
package com.veltetor.base.util;

import com.veltetor.compats.CompatBrowser;
import com.veltetor.starunion.taskcenter.StarPicCacheHelper;
import com.veltetor.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * FileUtil's cache-name rule as the star picture cache uses it: a picture is the file named after
 * the last part of its URL in the cache directory.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    /**
     * Joins dir and name by plain concatenation, so dir must already end with a separator; each
     * file holds its own name as content.
     */
    private static File write(String dir, String name) throws IOException {
        File file = new File(dir + name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes("UTF-8"));
        }
        return file;
    }

    @Test
    public void starPicturesAreFoundAndDeletedByTheLastPartOfTheirUrl() throws IOException {
        CompatBrowser.setApplication(RuntimeEnvironment.getApplication());
        String dir = Constants.AdPositionIds.getPicCacheDir();
        File a = write(dir, "a.png");
        File b = write(dir, "b.png");

        assertTrue(StarPicCacheHelper.isPicCached("http://127.0.0.1/pics/a.png"));
        // Scheme and directory are ignored: an https URL under another path still maps to the same
        // a.png File.
        assertEquals(a, StarPicCacheHelper.getPicFile("https://127.0.0.1/other/a.png"));
        assertFalse(StarPicCacheHelper.isPicCached("http://127.0.0.1/pics/c.png"));

        // A URL that names no file is not a cached picture, and deleting it leaves the cache alone.
        assertFalse(StarPicCacheHelper.isPicCached("http://127.0.0.1/pics/"));
        StarPicCacheHelper.deletePicFile("http://127.0.0.1/pics/");
        assertTrue(a.isFile());
        assertTrue(b.isFile());

        // Only the named file is deleted; b.png stays.
        StarPicCacheHelper.deletePicFile("http://127.0.0.1/pics/a.png");
        assertFalse(a.exists());
        assertTrue(b.isFile());
    }
}
