package com.veltetor.setting.config;

/**
 * The hidden build info screen as opened from the about page and the text size dialog's secret
 * taps; it is the screen of {@link com.veltetor.setting.BuildConfigActivity}.
 */
public class BuildConfigActivity extends com.veltetor.setting.BuildConfigActivity {
}
