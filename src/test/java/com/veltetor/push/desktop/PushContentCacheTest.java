/*
 * Checks PushContentCache.isContentValid against each way content can fail: a show window measured
 * in seconds from now, an imgMd5 that must equal the digest of the file at localPath, a local file
 * that must exist, and a null argument. One PushContent is changed field by field, and each change
 * is put back before the next, so every false result has a single cause.
 */
package com.veltetor.push.desktop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veltetor.base.util.FileMd5Util;
import com.veltetor.push.model.PushContent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PushContentCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void contentIsValidOnlyInsideItsTimeWindowWithAMatchingFile() throws Exception {
        File image = folder.newFile("a.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        // now is truncated to whole seconds, the unit of showStime and showEtime.
        long now = System.currentTimeMillis() / 1000L;
        PushContent content = new PushContent();
        content.localPath = image.getPath();
        content.imgMd5 = FileMd5Util.getFileMd5(image);
        content.showStime = now - 10;
        content.showEtime = now + 100;
        assertTrue(PushContentCache.isContentValid(content));

        content.showEtime = now;          // end is exclusive
        assertFalse(PushContentCache.isContentValid(content));
        content.showEtime = now + 100;
        content.showStime = now + 10;     // not started yet
        assertFalse(PushContentCache.isContentValid(content));
        content.showStime = now - 10;

        content.imgMd5 = "0000";          // file changed
        assertFalse(PushContentCache.isContentValid(content));
        content.imgMd5 = FileMd5Util.getFileMd5(image);
        content.localPath = image.getPath() + ".missing";
        assertFalse(PushContentCache.isContentValid(content));
        assertFalse(PushContentCache.isContentValid(null));
    }
}
