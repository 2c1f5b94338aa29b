/*
 * Drives the push receiver with JPush custom messages and checks what reaches the notification bar
 * and which activities are started. Each message carries its push content as a JSON string nested
 * under pushContent in the extra's JSON object. setUp initialises PushManager with the Robolectric
 * application and keeps the shadow notification manager that each test reads. The tests cover
 * three paths: a notification click that reaches the browser through Push2345Helper, inputs that
 * must post nothing, and a notification opened through MPushActivity.
 */
package com.veltetor.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galdetix.pushlibrary.entity.MNotificationMessage;
import com.galdetix.pushlibrary.receiver.JGPushMessageReceiver;
import com.galdetix.pushlibrary.ui.MPushActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import cn.jpush.android.api.CustomMessage;

@RunWith(RobolectricTestRunner.class)
public class PushMessageListenerTest {

    private static final String URL = "http://127.0.0.1:8123/news/1.html";

    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushManager.init(app);
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * The inner JSON goes through fastjson's toJSONString, so it becomes a quoted, escaped string
     * value. For example, {"a":1} ends up as "{\"a\":1}" inside the outer object, which is why
     * callers pass raw JSON text.
     */
    private static CustomMessage message(String pushContentJson) {
        CustomMessage message = new CustomMessage();
        message.extra = "{\"pushContent\":" + com.alibaba.fastjson.JSON.toJSONString(pushContentJson) + "}";
        return message;
    }

    @Test
    public void pushedMessageBecomesNotificationThatOpensTheBrowserOnItsUrl() {
        new JGPushMessageReceiver().onMessage(app, message(
                "{\"localId\":\"7\",\"landUrl\":\"" + URL + "\",\"priTitle\":\"Title\",\"secTitle\":\"Text\",\"transType\":0}"));

        // Exactly one notification shows that a message with a landUrl and transType 0 went to the
        // notification bar. getSavedIntent recovers the Intent wrapped in its PendingIntent.
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        Intent clickIntent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.veltetor.push.IntentHandlerActivity", clickIntent.getComponent().getClassName());

        // What IntentHandlerActivity does with the click (it is out of the build while BaseActivity is).
        Push2345Helper.handleIntent(app, clickIntent);

        // The intent that handleIntent started is taken from the application's shadow queue. The
        // helper's fromNewsPush must then recognise it as coming from a news push.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals("com.veltetor.BrowserActivity", browser.getComponent().getClassName());
        assertEquals(URL, browser.getDataString());
        assertTrue(PushManager.getHelper().fromNewsPush(browser));
        // The clicked notification is removed.
        assertEquals(0, notifications.size());
    }

    @Test
    public void messagesWithoutUrlWithBadJsonOrForTheDesktopPostNoNotification() {
        JGPushMessageReceiver receiver = new JGPushMessageReceiver();
        // One receiver takes four inputs: push content with no landUrl, push content that is not
        // JSON, a message whose extra was never set, and a message with a desktop transType. Each
        // must be handled without throwing and without posting.
        receiver.onMessage(app, message("{\"localId\":\"1\",\"priTitle\":\"no url\",\"transType\":0}"));
        receiver.onMessage(app, message("not json"));
        CustomMessage noExtra = new CustomMessage();
        receiver.onMessage(app, noExtra);
        // transType other than 0 goes to the desktop push cache, not the notification bar.
        receiver.onMessage(app, message("{\"localId\":\"2\",\"landUrl\":\"" + URL + "\",\"transType\":1}"));

        assertEquals(0, notifications.size());
    }

    @Test
    public void openingAJPushNotificationOpensTheUrlInItsExtras() {
        MNotificationMessage opened = new MNotificationMessage();
        opened.msgId = "m1";
        // Here pushContent holds the URL itself rather than nested JSON. MPushActivity is expected
        // to forward it as the data of an intent with action news_push.
        opened.notificationExtras = "{\"pushContent\":\"" + URL + "\"}";
        Bundle bundle = new Bundle();
        bundle.putSerializable(MPushActivity.KEY_MESSAGE, opened);
        Intent intent = new Intent(app, MPushActivity.class).putExtras(bundle);

        Robolectric.buildActivity(MPushActivity.class, intent).setup();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.veltetor.push.IntentHandlerActivity", started.getComponent().getClassName());
        assertEquals("news_push", started.getAction());
        assertEquals(URL, started.getDataString());
    }
}
