package com.veltetor.setting.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.widget.CheckBox;
import android.widget.EditText;

import com.veltetor.R;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.utils.ServerUrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlConfigActivityTest {

    @Test
    public void savingTheFormPointsEveryServerAtThatHostAndClearingRestoresTheEnvironment() {
        Application app = RuntimeEnvironment.getApplication();
        // initEnvironment sets the normal URLs, and the value read here is the one the reset must
        // restore.
        ServerUrlConfig.initEnvironment(app);
        String online = ServerUrlConfig.getAppApiUrl();

        UrlConfigActivity activity = Robolectric.buildActivity(UrlConfigActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_host)).setText("127.0.0.1");
        ((EditText) activity.findViewById(R.id.edt_port)).setText("8123");
        ((CheckBox) activity.findViewById(R.id.cb_page_task)).setChecked(true);
        ((EditText) activity.findViewById(R.id.edt_task_center_path)).setText("/task.html");
        activity.findViewById(R.id.tv_save).performClick();

        assertEquals("http://127.0.0.1:8123", ServerUrlConfig.getAppApiUrl());
        assertEquals("http://127.0.0.1:8123", ServerUrlConfig.getWeatherUrl());
        assertEquals("http://127.0.0.1:8123/task.html", PreferenceUtils.getString(app,
                UrlConfigActivity.DEBUG_USE_TASK_URL_KEY, null));
        assertNull(PreferenceUtils.getString(app, UrlConfigActivity.DEBUG_USE_NOVEL_URL_KEY, null));

        activity.findViewById(R.id.tv_use_test_host).performClick();
        assertEquals(online, ServerUrlConfig.getAppApiUrl());
        // If the environment URL equalled the debug one, the restore check would prove nothing, so
        // the two must differ.
        assertNotEquals("http://127.0.0.1:8123", online);
        assertNull(PreferenceUtils.getString(app, UrlConfigActivity.DEBUG_USE_TASK_URL_KEY, null));
    }
}
