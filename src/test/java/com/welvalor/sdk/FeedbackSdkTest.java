/*
 * Tests FeedbackSdk.startFeedback against Robolectric's record of started activities. A call
 * before setAppId must throw. After setAppId, the test checks the intent's target, task flag and
 * the "from" and "memo" extras, then checks that an empty "from" and a null "memo" leave both
 * extras out.
 */
package com.welvalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.welvalor.sdk.activity.FeedbackMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedbackSdkTest {

    @Test
    public void startFeedbackNeedsAppIdThenOpensFeedbackScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // fail() throws an AssertionError, which this catch does not take, so the test fails if
        // startFeedback returns normally; only a RuntimeException passes.
        try {
            FeedbackSdk.startFeedback(app, "menu", "memo");
            fail("started without an app id");
        } catch (RuntimeException expected) {
            // no app id set yet
        }

        FeedbackSdk.setAppId("app-1");
        FeedbackSdk.startFeedback(app, "menu", "memo");
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // third start.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(FeedbackMainActivity.class.getName(), intent.getComponent().getClassName());
        // Masking with the flag checks that the new-task bit is set whatever other flags the
        // intent carries; an Application context needs it to start an activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals("menu", intent.getStringExtra("extra_from"));
        assertEquals("memo", intent.getStringExtra("extra_memo"));

        // An empty from and a null memo must leave both extras off the intent entirely, rather
        // than storing empty or null values.
        FeedbackSdk.startFeedback(app, "", null);
        intent = shadowOf(app).getNextStartedActivity();
        assertFalse(intent.hasExtra("extra_from"));
        assertFalse(intent.hasExtra("extra_memo"));
    }
}
