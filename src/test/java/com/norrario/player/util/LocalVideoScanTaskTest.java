/*
 * Checks that a directory scan walks into nested folders and adds only video files to the list the
 * adapter shows. The task and the adapter are given the same list, so the test reads the result
 * straight from it. The test lays out one video two folders deep beside a text file, scans the
 * temporary root, and runs the main looper before reading the list.
 */
package com.norrario.player.util;

import android.app.Activity;

import com.norrario.player.LocVideoAdapter;
import com.norrario.player.model.LocVideoBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoScanTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theScanListsTheVideosInEveryFolderAndNothingElse() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<LocVideoBean> videos = new ArrayList<>();
        LocalVideoScanTask task = new LocalVideoScanTask(activity, new LocVideoAdapter(activity, videos), videos);
        new File(tmp.newFolder("movies", "trip"), "Beach.MP4").createNewFile();
        tmp.newFile("movies/notes.txt");

        task.scanDirectory(tmp.getRoot());
        // Idling the main looper lets any work the scan posted to the main thread run before the
        // list is read.
        ShadowLooper.idleMainLooper();

        // Only the video counts, not notes.txt, and the upper-case .MP4 extension is still
        // matched.
        assertEquals(1, videos.size());
        assertEquals("Beach.MP4", videos.get(0).getTitle());
    }
}
