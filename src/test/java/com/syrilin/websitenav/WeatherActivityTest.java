/*
 * Drives WeatherActivity through one city change. The start intent's pinyin and city id choose the
 * page its WebView loads. A result from ChoiceCityActivity reloads the page for the picked city.
 * The back control finishes the activity with that city as its result. The start intent uses the
 * keys pinyin and city_id, while the picked result uses lijin_pingyin and cityid.
 */
package com.syrilin.websitenav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.syrilin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    @Test
    public void showsCityPageFollowsChosenCityAndReturnsIt() {
        Intent start = new Intent()
                .putExtra("pinyin", "beijing").putExtra("city_id", "101010100").putExtra("city", "北京");
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class, start).setup().get();

        // The test needs the page's WebView to be the first child of the weather frame.
        FrameLayout frame = (FrameLayout) activity.findViewById(R.id.frame_weather);
        WebView webView = (WebView) frame.getChildAt(0);
        // The page name joins the pinyin and the city id with a dash: beijing and 101010100 give
        // beijing-101010100.htm.
        assertEquals("http://weather.portal.example/beijing-101010100.htm", shadowOf(webView).getLastLoadedUrl());

        // A city picked in ChoiceCityActivity reloads the page and becomes the returned city.
        activity.findViewById(R.id.btn_location).performClick();
        Intent picked = new Intent().putExtra("lijin_pingyin", "shanghai")
                .putExtra("cityid", "101020100").putExtra("city", "上海");
        // This fakes ChoiceCityActivity returning with result code 2345, and the extras use the
        // keys the activity reads for a picked city.
        shadowOf(activity).receiveResult(new Intent(activity, ChoiceCityActivity.class), 2345, picked);
        assertEquals("http://weather.portal.example/shanghai-101020100.htm", shadowOf(webView).getLastLoadedUrl());

        activity.findViewById(R.id.relative_back).performClick();
        // The returned city id is the picked city's 101020100, not the starting 101010100.
        assertTrue(activity.isFinishing());
        assertEquals(2345, shadowOf(activity).getResultCode());
        assertEquals("101020100", shadowOf(activity).getResultIntent().getStringExtra("cityid"));
    }
}
