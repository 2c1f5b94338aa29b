/*
 * Starts a LocalServer whose api/weather file is the weather response, points the app's host at
 * it, and shows a HomePageWeatherView in a plain activity. Each view gets a newly created
 * WeatherManager singleton, so the tests can compare what the view shows with what a later
 * instance reads back from storage. The server's answer is changed between views to check that
 * stored weather survives an answer with no city and an answer that fails.
 */
package com.veltetor.homepages.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.veltetor.compats.CompatBrowser;
import com.veltetor.utils.ServerUrlConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class HomePageWeatherViewTest {
    private LocalServer server;
    private File data;
    private Application app;

    /**
     * The server must already be running before its base URL is given to setDebugHost, and
     * initEnvironment runs first on the same application.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CompatBrowser.setApplication(app);
        data = Files.createTempDirectory("weather").toFile();
        server = new LocalServer(0, data);
        server.start();
        ServerUrlConfig.initEnvironment(app);
        ServerUrlConfig.setDebugHost(app, server.getBaseUrl());
    }

    /**
     * The singleton is cleared so that the next test does not reuse this test's manager.
     */
    @After
    public void tearDown() {
        server.stop();
        WeatherManager.instance = null;
    }

    /**
     * Replaces the whole response body each time it is called.
     */
    private void serveWeather(String json) throws Exception {
        File file = new File(data, "api/weather");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private HomePageWeatherView showWeatherView() {
        // A new instance is installed before the view exists, so the view uses it; the second test
        // shows that it starts out with the weather stored earlier.
        WeatherManager.instance = WeatherManager.createInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomePageWeatherView view = new HomePageWeatherView(activity);
        activity.setContentView(view);
        return view;
    }

    /**
     * Polls for up to 250 rounds of 20 ms, about five seconds, running main-looper tasks after
     * each sleep. It stops once the city is shown and does not fail by itself.
     */
    private static void waitFor(HomePageWeatherView view, String city) throws InterruptedException {
        for (int i = 0; i < 250 && !city.contentEquals(view.getCityText()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void weatherFromTheServerIsShownAndStoredForTheNextStart() throws Exception {
        serveWeather("{\"city\":\"Hangzhou\",\"weather\":\"Sunny\",\"tempLow\":\"3\",\"tempHigh\":\"12\"}");

        HomePageWeatherView view = showWeatherView();
        waitFor(view, "Hangzhou");

        assertEquals("Hangzhou", view.getCityText().toString());
        assertEquals("Sunny", view.getWeatherText().toString());
        // The low and high values are joined with ～ and followed by ℃: 3 and 12 give "3～12℃".
        assertEquals("3～12℃", view.getTemperatureText().toString());
        // A separate, newly created instance reads the same city, which shows that the weather was
        // stored and not only displayed.
        assertEquals("Hangzhou", WeatherManager.createInstance().getWeather().city);
    }

    @Test
    public void storedWeatherStaysWhenTheServerFailsOrSendsNoCity() throws Exception {
        // This answer has no tempHigh, and it is stored as the current weather.
        serveWeather("{\"city\":\"Hangzhou\",\"weather\":\"Sunny\",\"tempLow\":\"3\"}");
        waitFor(showWeatherView(), "Hangzhou");

        // no city: ignored; no temperature range is shown when one end is missing
        serveWeather("{\"weather\":\"Rain\"}");
        HomePageWeatherView view = showWeatherView();
        assertEquals("Hangzhou", view.getCityText().toString());
        // The city comes from storage before any new answer arrives; the temperature is empty
        // because the stored weather lacks tempHigh.
        assertEquals("", view.getTemperatureText().toString());
        // About a second of real time lets the city-less answer arrive; "Sunny" stays, so that
        // answer was dropped.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Sunny", view.getWeatherText().toString());

        // server error (no file): the stored weather is still shown
        assertTrue(new File(data, "api/weather").delete());
        view = showWeatherView();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Hangzhou", view.getCityText().toString());
    }
}
