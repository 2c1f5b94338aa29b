/*
 * Builds the weather strip in code, layering a full-size background picture, the weather texts on
 * the left and two right-aligned ad containers that start hidden. On creation it shows the weather
 * stored by WeatherManager and the background from HomeWeatherBgManager. On attach it subscribes
 * to WeatherManager, asks for fresh weather and requests the ad data, whose result (or null) goes
 * to WeatherAdManager together with this view. Night mode changes only colours and the picture's
 * alpha.
 */
package com.veltetor.homepages.weather;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.veltetor.INightInterface;
import com.veltetor.R;
import com.veltetor.homepages.weatherad.WeatherAdManager;
import com.veltetor.homepages.weatherad.model.WeatherADNetDataBean;
import com.veltetor.utils.HttpRequestHelper;
import com.lzy.okgo.model.Response;
import com.bumptech.glide.Glide;

import network.http.callback.json.JsonCallback;

/**
 * The weather area at the top of the home page: city, weather and temperature over the
 * background picture, with the two places a weather ad can take (an SDK ad and an operation ad).
 * Shows the stored weather at once and refreshes it and the ad (WeatherAdManager) when attached.
 */
public class HomePageWeatherView extends RelativeLayout implements INightInterface,
        WeatherManager.OnWeatherUpdateListener {

    private ImageView bgView;
    private TextView cityView;
    private TextView weatherView;
    private TextView temperatureView;
    private FrameLayout mobileSdkAdContainer;
    private RelativeLayout operationAdContainer;
    private boolean nightMode;
    /**
     * One ad manager per view; each attach passes it the newest ad data.
     */
    private final WeatherAdManager adManager = new WeatherAdManager();

    public HomePageWeatherView(Context context) {
        super(context);
        init(context);
    }

    public HomePageWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        bgView = new ImageView(context);
        bgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added first, so it is drawn under everything else and fills the whole area.
        addView(bgView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout info = new LinearLayout(context);
        info.setOrientation(LinearLayout.HORIZONTAL);
        info.setGravity(Gravity.CENTER_VERTICAL);
        cityView = new TextView(context);
        weatherView = new TextView(context);
        temperatureView = new TextView(context);
        // Eight dp in pixels, for example 16 px at density 2. It is the left padding of each text
        // and the unit of the ad picture's width.
        int gap = (int) (8 * getResources().getDisplayMetrics().density);
        for (TextView tv : new TextView[]{cityView, weatherView, temperatureView}) {
            tv.setPadding(gap, 0, 0, 0);
            info.addView(tv);
        }
        LayoutParams infoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        infoParams.addRule(ALIGN_PARENT_LEFT);
        infoParams.addRule(CENTER_VERTICAL);
        addView(info, infoParams);

        mobileSdkAdContainer = new FrameLayout(context);
        mobileSdkAdContainer.setVisibility(GONE);
        LayoutParams sdkParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        sdkParams.addRule(ALIGN_PARENT_RIGHT);
        addView(mobileSdkAdContainer, sdkParams);

        operationAdContainer = new RelativeLayout(context);
        operationAdContainer.setVisibility(GONE);
        LottieAnimationView adImage = new LottieAnimationView(context);
        adImage.setId(R.id.homepage_weather_ad_iv);
        // A fixed width, so the picture has a size to load at; JumpWeatherAd fits it once loaded.
        operationAdContainer.addView(adImage, new LayoutParams(gap * 8, LayoutParams.MATCH_PARENT));
        LayoutParams opParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        opParams.addRule(ALIGN_PARENT_RIGHT);
        // Both ad containers sit at the right; this one is added last, so it is drawn above the
        // SDK container when both show.
        addView(operationAdContainer, opParams);

        // Colours are set before the first weather is shown; nightMode is false here until
        // setNightMode runs.
        applyTextColor();
        showWeather(WeatherManager.getInstance().getWeather());
        refreshBackground();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // WeatherManager ignores a listener it already holds, so attaching again does not double
        // the updates.
        WeatherManager.getInstance().addListener(this);
        WeatherManager.getInstance().requestWeather();
        HttpRequestHelper.requestWeatherAd(new JsonCallback<WeatherADNetDataBean>() {
            @Override
            public void onSuccess(Response<WeatherADNetDataBean> response) {
                // A success without a body is treated like an error, and WeatherAdManager gets
                // null.
                adManager.update(HomePageWeatherView.this, response == null ? null : response.body());
            }

            @Override
            public void onError(Response<WeatherADNetDataBean> response) {
                adManager.update(HomePageWeatherView.this, null);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the listener on detach keeps WeatherManager from holding and updating a view
        // that is gone.
        WeatherManager.getInstance().removeListener(this);
    }

    @Override
    public void onWeatherUpdate(WeatherInfo weather) {
        showWeather(weather);
    }

    /**
     * Shows city, weather and temperature; null (no weather yet) leaves the area empty.
     */
    public void showWeather(WeatherInfo weather) {
        if (weather == null) {
            cityView.setText("");
            weatherView.setText("");
            temperatureView.setText("");
            return;
        }
        // Missing fields become empty text rather than keeping an earlier value; the temperature
        // needs both ends, as obtainTemperature requires.
        cityView.setText(weather.city == null ? "" : weather.city);
        weatherView.setText(weather.weather == null ? "" : weather.weather);
        String temperature = weather.obtainTemperature();
        temperatureView.setText(temperature == null ? "" : temperature);
    }

    /**
     * The texts as currently shown, empty before any weather arrives.
     */
    public CharSequence getCityText() {
        return cityView.getText();
    }

    public CharSequence getWeatherText() {
        return weatherView.getText();
    }

    public CharSequence getTemperatureText() {
        return temperatureView.getText();
    }

    /**
     * Shows the background from HomeWeatherBgManager; none means the plain look.
     */
    public void refreshBackground() {
        HomeWeatherBg bg = HomeWeatherBgManager.getInstance().getWeatherBg();
        if (bg == null || TextUtils.isEmpty(bg.imgUrl)) {
            // With no picture, the view's own background colour from applyTextColor shows through.
            bgView.setImageDrawable(null);
            return;
        }
        // Glide is given the application context, so the load is not tied to an activity's
        // lifecycle.
        Glide.with(getContext().getApplicationContext()).load(bg.imgUrl).into(bgView);
    }

    public View getMobileSdkAdContainer() {
        return mobileSdkAdContainer;
    }

    public View getOperationAdContainer() {
        return operationAdContainer;
    }

    /**
     * No weather ad to show: both ad places are hidden.
     */
    public void onNoAd() {
        mobileSdkAdContainer.setVisibility(GONE);
        operationAdContainer.setVisibility(GONE);
    }

    @Override
    public void setNightMode(Boolean isNightMode) {
        // A null Boolean counts as day mode.
        nightMode = isNightMode != null && isNightMode;
        applyTextColor();
    }

    private void applyTextColor() {
        int color = nightMode ? Color.parseColor("#8f99ba") : Color.WHITE;
        // The plain look under the text when no background picture is shown: sky blue, dark at night.
        setBackgroundColor(nightMode ? Color.parseColor("#232035") : Color.parseColor("#3A78C3"));
        cityView.setTextColor(color);
        weatherView.setTextColor(color);
        temperatureView.setTextColor(color);
        // At night the picture is dimmed to 40% opacity, letting the dark background colour show
        // through.
        bgView.setAlpha(nightMode ? 0.4f : 1f);
    }
}
