/*
 * Drives the task centre singleton against a local HTTP server that answers api/taskList with a
 * file under a temp directory. Each test picks the server's reply by writing or deleting that
 * file. A Recorder serves both as the callback for one refresh and as a registered observer, and
 * refreshAndWait polls until it reports a load or an error. The tests cover parsing into the kept
 * list, keeping the old list after errors, a refresh requested while another is loading, and the
 * rules for finishing tasks.
 */
package com.veltetor.starunion.taskcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.veltetor.compats.CompatBrowser;
import com.veltetor.compats.planetsdk.IPlanetTaskWrapCompat;
import com.veltetor.utils.ServerUrlConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class TaskCenterManager2Test {
    private LocalServer server;
    private File data;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CompatBrowser.setApplication(app);
        data = Files.createTempDirectory("tasks").toFile();
        server = new LocalServer(0, data);
        server.start();
        ServerUrlConfig.initEnvironment(app);
        ServerUrlConfig.setDebugHost(app, server.getBaseUrl());
        // The manager is a process-wide singleton that outlives each test, so reset and clearTasks
        // drop whatever an earlier test left in it.
        TaskCenterManager2.getInstance().reset();
        TaskCenterManager2.getInstance().clearTasks();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes the body the server sends for api/taskList, creating the api folder on first use.
     * Overwriting the file changes the answer for the next refresh.
     */
    private void answer(String json) throws Exception {
        File file = new File(data, "api/taskList");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * onTaskListChanged appends every list sent to observers. onTaskListLoaded and onError both
     * set done, the flag refreshAndWait polls. errors counts failures, so a test can require
     * exactly one.
     */
    private static class Recorder extends TaskCenterManager.TaskCenterCallback implements StarTaskCenterListObserver {
        final List<StarTaskCenterListBean.StarTaskCenterListData> lists = new ArrayList<>();
        int errors;
        boolean done;

        @Override
        public void notifyH5HighAmountTaskChanged(List<IPlanetTaskWrapCompat> taskList) {
        }

        @Override
        public void onTaskListChanged(StarTaskCenterListBean.StarTaskCenterListData data) {
            lists.add(data);
        }

        @Override
        public void onTaskListLoaded(StarTaskCenterListBean.StarTaskCenterListData data) {
            done = true;
        }

        @Override
        public void onError(int code, String msg) {
            errors++;
            done = true;
        }
    }

    /**
     * Starts a refresh with the recorder as its callback, then waits up to 250 rounds of 20 ms,
     * about five seconds. Each round idles the main looper so results posted back from the request
     * reach the recorder. The assertion fails if neither a load nor an error arrived.
     */
    private void refreshAndWait(Recorder recorder) throws Exception {
        TaskCenterManager2.getInstance().refreshTasks(recorder);
        for (int i = 0; i < 250 && !recorder.done; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer from the task list request", recorder.done);
    }

    @Test
    public void taskListFromServerIsKeptAndObserversAreTold() throws Exception {
        // Task 3 is open and has a jump URL, task 5 has isFinished 1, and starLeagueInfo carries
        // the deeplink checked below.
        answer("{\"code\":200,\"data\":{\"starLeagueInfo\":{\"newTaskDeeplink\":\"planet://new\"},"
                + "\"taskList\":[{\"taskId\":3,\"title\":\"Read news\",\"goldCoin\":20,\"isFinished\":0,"
                + "\"jump\":{\"type\":1,\"url\":\"http://news.example/\"}},"
                + "{\"taskId\":5,\"title\":\"Search\",\"isFinished\":1}]}}");
        Recorder recorder = new Recorder();
        TaskCenterManager2.getInstance().addObserver(recorder);
        refreshAndWait(recorder);

        TaskCenterManager2 manager = TaskCenterManager2.getInstance();
        assertEquals(2, manager.getTaskList().size());
        assertEquals("Read news", manager.getTaskInfo(3).title);
        assertEquals("http://news.example/", manager.getTaskInfo(3).jump.url);
        assertTrue(manager.getTaskInfo(5).hasFinished());
        assertNull(manager.getTaskInfo(4));
        assertEquals("planet://new", manager.getStarLeagueInfo().newTaskDeeplink);
        // The observer added with addObserver is told exactly once for one refresh, with a
        // non-null list.
        assertEquals(1, recorder.lists.size());
        assertNotNull(recorder.lists.get(0));
    }

    @Test
    public void rejectedOrFailedAnswersKeepTheCurrentList() throws Exception {
        answer("{\"code\":200,\"data\":{\"taskList\":[{\"taskId\":3,\"title\":\"Read news\"}]}}");
        refreshAndWait(new Recorder());
        assertEquals(1, TaskCenterManager2.getInstance().getTaskList().size());

        // A body with code 500 must give exactly one error, while task 3 from the first answer is
        // still found.
        answer("{\"code\":500,\"msg\":\"busy\"}");
        Recorder rejected = new Recorder();
        refreshAndWait(rejected);
        assertEquals(1, rejected.errors);
        assertEquals("Read news", TaskCenterManager2.getInstance().getTaskInfo(3).title);

        new File(data, "api/taskList").delete(); // 404
        // With the answer file gone, the request itself fails. That must also give one error and
        // leave the one-task list in place.
        Recorder failed = new Recorder();
        refreshAndWait(failed);
        assertEquals(1, failed.errors);
        assertEquals(1, TaskCenterManager2.getInstance().getTaskList().size());
    }

    @Test
    public void aCallerWithACallbackIsAnsweredWhileARefreshIsInFlight() throws Exception {
        answer("{\"code\":200,\"data\":{\"taskList\":[{\"taskId\":3,\"title\":\"Read news\"}]}}");
        // A background refresh (no callback) is still loading when a screen asks with its callback.
        TaskCenterManager2.getInstance().refreshTasks();
        // This refresh overlaps the background one that has no callback. The recorder must still
        // be answered, with done set and zero errors.
        Recorder recorder = new Recorder();
        refreshAndWait(recorder);
        assertEquals(0, recorder.errors);
    }

    @Test
    public void finishingTasksFollowsRepeatRulesAndMaxTimes() throws Exception {
        // Task 1 has no rules and maxTimes 3. Task 2 has rules.isRepeat 2 and maxTimes 2, which
        // makes it repeatable here.
        answer("{\"code\":200,\"data\":{\"taskList\":["
                + "{\"taskId\":1,\"isFinished\":0,\"finishedTimes\":0,\"maxTimes\":3},"
                + "{\"taskId\":2,\"isFinished\":0,\"finishedTimes\":0,\"maxTimes\":2,\"rules\":{\"isRepeat\":2}}]}}");
        refreshAndWait(new Recorder());
        TaskCenterManager2 manager = TaskCenterManager2.getInstance();

        // not repeatable: one completion finishes it for today
        assertTrue(manager.markTaskFinished(1));
        // For task 1 a single mark returns true and finishedTimes goes from 0 to 1, even though
        // maxTimes is 3.
        assertEquals(1, manager.getTaskInfo(1).finishedTimes);

        // repeatable: finished only when maxTimes is reached
        assertFalse(manager.markTaskFinished(2));
        assertFalse(manager.getTaskInfo(2).hasFinished());
        // The second mark brings task 2's finishedTimes to 2, equal to maxTimes 2, so only this
        // call returns true.
        assertTrue(manager.markTaskFinished(2));
        assertEquals(2, manager.getTaskInfo(2).finishedTimes);

        // unknown task
        assertFalse(manager.markTaskFinished(99));

        // After clearTasks the list is empty and lookups by id return null.
        manager.clearTasks();
        assertTrue(manager.getTaskList().isEmpty());
        assertNull(manager.getTaskInfo(1));
    }
}
