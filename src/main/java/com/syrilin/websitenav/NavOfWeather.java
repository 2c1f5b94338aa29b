/*
 * Shows a weather strip in a navigation header: a logo, then on the right either the city with its
 * weather and temperature, or a loading or error prompt. showWeatherView is the entry point. It
 * records the host activity and the night flag, draws the logo and calls updateWeaher.
 * updateWeaher first paints any weather cached in the default SharedPreferences, then requests
 * fresh data through NavDataService. A successful response replaces the right-side views and is
 * written back to the cache by syncLocal, so the next start can paint straight away. Tapping the
 * shown weather opens WeatherActivity for a result, and tapping the error prompt repeats the
 * request.
 */
package com.syrilin.websitenav;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syrilin.DaoHangActivity;
import com.syrilin.INightInterface;
import com.syrilin.R;
import com.syrilin.common.PreferenceKeys;
import com.syrilin.websitenav.model.Weather;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.pelvivia.log.Statistics;

public class NavOfWeather extends RelativeLayout implements View.OnClickListener,
		PreferenceKeys,INightInterface {
	private Context mContext;
	private SharedPreferences mPreferences;

	/**
	 * Last weather painted by showContentView; the weather tap handler reads it to fill the
	 * WeatherActivity extras and does nothing while it is null.
	 */
	private Weather mWeather;
	/**
	 * Id used as the BELOW anchor for the status prompt in showLoading.
	 */
	private int ivWeatherId = 10;
	/**
	 * Night flag set by showWeatherView and used whenever the right-side views are rebuilt;
	 * setNightMode does not change it.
	 */
	private boolean isNight;
	private ImageView iv_logo;
	private TextView tv_city, tv_temperature, tv_weather, tv_weather_status;
	private LinearLayout mLayout;
	/**
	 * Host used to start WeatherActivity; it is set only by showWeatherView, so the weather tap
	 * handler needs that call first.
	 */
	private DaoHangActivity activity;
	/**
	 * Request code passed to startActivityForResult when WeatherActivity is opened.
	 */
	public static final int ResultCode = 2345;

	public NavOfWeather(Context context) {
		super(context, null);
		mContext = context;
	}

	public NavOfWeather(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Paints cached weather first, then fetches fresh data for cityID. Inside the handler,
	 * mWeather is this method's local cached value, not the field. With a cache, the loading
	 * prompt and the failure prompt are skipped so the stale data stays visible. Without one, the
	 * view shows loading, then the error prompt if the request fails. A null or non-Weather
	 * success result shows the error prompt even when cached data was painted.
	 */
	public void updateWeaher(String cityID) {
		Weather mWeather = getLocalWeather();
		if (mWeather != null) {
			showContentView(mWeather, isNight);
		}

		NavDataService.getNavWeather(mContext, new JsonHttpResponseHandler(Weather.class) {
			@Override
			public void onStart() {
				super.onStart();
				if (mWeather == null) {
					showLoading(true);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(Object content) {
				super.onSuccess(content);

				if (content != null && content instanceof Weather) {
					showContentView((Weather) content, isNight);
					// The cache is rewritten only after the view shows the new data, and only for
					// a real Weather object.
					syncLocal((Weather) content);
				} else {
					showLoading(false);
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (mWeather == null) {
					showLoading(false);
				}
			}

		}, cityID);
	}

	/**
	 * 同步本地数据
	 * 
	 * @param mWeather
	 */
	public void syncLocal(Weather mWeather) {
		// Serialises with fastjson and stores the result under weatherContent, the key
		// getLocalWeather reads; commit writes synchronously before returning.
		String json = JSON.toJSON(mWeather).toString();
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

		Editor mEditor = mPreferences.edit();
		mEditor.putString("weatherContent", json);
		mEditor.commit();
	}

	/**
	 * 获取本地的天气对象
	 * 
	 * @return 本地天气对象
	 */

	public Weather getLocalWeather() {
		// Fetches the default preferences lazily, since syncLocal may not have run yet.
		if (mPreferences == null) {
			mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		}

		Weather mWeather = null;

		// Any exception while reading or parsing the stored JSON is logged and turned into a null
		// result, so a corrupt cache behaves like an empty one.
		try {
			String weatherJson = mPreferences.getString("weatherContent", null);
			mWeather = JSON.parseObject(weatherJson, Weather.class);
		} catch (Exception e) {
			e.printStackTrace();
			mWeather = null;
		}

		return mWeather;

	}

	/**
	 * Adds a new logo ImageView on each call and keeps only the latest in iv_logo, which
	 * setNightMode uses.
	 */
	public void showLogo(boolean isNight) {
		LayoutParams logoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		iv_logo = new ImageView(mContext);
		iv_logo.setImageResource(isNight ? R.drawable.wbs_top_logo_night
				: R.drawable.wbs_top_logo);
		addView(iv_logo, logoParams);
	}

	/**
	 * Null input is ignored and leaves the current views as they are. deleteRightView runs first,
	 * so repeated calls replace the city and weather views rather than stacking them.
	 */
	public void showContentView(Weather mWeather, boolean isNight) {
		if (mWeather == null) {
			return;
		}
		this.mWeather = mWeather;
		int nightColor = R.color.wbs_nav_weather_color_night;
		deleteRightView();
		LayoutParams cityParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// -1 equals RelativeLayout.TRUE, which switches the rule on.
		cityParams.addRule(ALIGN_PARENT_RIGHT, -1);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Anchors the weather and temperature row below the view with id 1, which is tv_city given
		// that id further down, so the city sits at the top right with the row under it.
		layoutParams.addRule(BELOW, 1);
		layoutParams.addRule(ALIGN_PARENT_RIGHT, -1);

		mLayout = new LinearLayout(mContext);
		mLayout.setPadding(0, 4, 0, 0);
		mLayout.setGravity(Gravity.BOTTOM);
		mLayout.removeAllViews();
		tv_temperature = new TextView(mContext);
		tv_temperature.setGravity(Gravity.CENTER_VERTICAL);
		tv_temperature.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_15));
		tv_temperature.setTextColor(getResources().getColor(isNight ? R.color.wbs_nav_weather_color_night : R.color.white));
		tv_temperature.setText(mWeather.obtainTemperature());
		int padding_r = getResources().getDimensionPixelOffset(R.dimen.wbs_nav_temp_padding_r);
		tv_temperature.setPadding(padding_r,0,0,0);

		tv_weather = new TextView(mContext);
		tv_weather.setGravity(Gravity.CENTER_VERTICAL);
		tv_weather.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_14));
		tv_weather.setTextColor(getResources().getColor(isNight ? R.color.wbs_nav_weather_color_night : R.color.white));
		tv_weather.setText(mWeather.obtainWeather());

		tv_city = new TextView(mContext);
		tv_city.setGravity(Gravity.CENTER_VERTICAL);
		tv_city.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_14));
		tv_city.setTextColor(getResources().getColor(isNight ? nightColor : R.color.white));
		tv_city.setText(mWeather.city);

		tv_city.setPadding(80, 0, 0, 0);

		tv_city.setId(1);
		// The weather text comes before the temperature in the row.
		mLayout.addView(tv_weather);
		mLayout.addView(tv_temperature);
		addView(tv_city, cityParams);
		addView(mLayout, layoutParams);
		// All three texts share the listener that opens WeatherActivity.
		tv_city.setOnClickListener(mOnClickListener);
		tv_temperature.setOnClickListener(mOnClickListener);
		tv_weather.setOnClickListener(mOnClickListener);

	}

	/**
	 * Replaces the right side with one status text. When isLoading is true it is a non-clickable
	 * loading message; otherwise it is a clickable error message whose click goes to this view's
	 * onClick to retry.
	 */
	public void showLoading(boolean isLoading) {
		deleteRightView();
		LayoutParams statusMarginParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int rightMargin = (int) getResources().getDimension(R.dimen.wbs_nav_weather_icon_margin_right);
		statusMarginParams.rightMargin = rightMargin;
		statusMarginParams.addRule(ALIGN_PARENT_RIGHT, -1);
		LayoutParams statusParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		statusParams.addRule(BELOW, ivWeatherId);
		statusParams.addRule(ALIGN_PARENT_RIGHT, -1);

		tv_weather_status = new TextView(mContext);
		tv_weather_status.setPadding(20, 0, 0, 0);
		tv_weather_status.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.textsize_12));
		tv_weather_status.setGravity(Gravity.CENTER_VERTICAL);
		tv_weather_status.setTextColor(getResources().getColor(isNight ? R.color.wbs_nav_weather_color_night : R.color.white));
		tv_weather_status.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_12));
		if (isLoading) {
			tv_weather_status.setText(R.string.nav_weather_loading_text);
			tv_weather_status.setClickable(false);
			Animation mAnimation = new RotateAnimation(0, 359,
					Animation.RELATIVE_TO_SELF, 0.5F,
					Animation.RELATIVE_TO_SELF, 0.5F);
			mAnimation.setInterpolator(new LinearInterpolator());
			mAnimation.setDuration(1500);
			mAnimation.setRepeatCount(-1);
		} else {
			tv_weather_status.setText(R.string.nav_weather_loading_error);
			tv_weather_status.setClickable(true);
			tv_weather_status.setOnClickListener(this);
		}

		addView(tv_weather_status, statusParams);

	}

	/**
	 * Entry point. It must run before setNightMode, which uses iv_logo, and before any weather
	 * tap, which uses activity. A null cityID falls back to the CityId preference, which may
	 * itself be null.
	 */
	public void showWeatherView(DaoHangActivity activity, String cityID,boolean isNight) {
		this.activity = activity;
		this.isNight = isNight;
		setBackgroundResource(R.drawable.wbs_top_background);
		showLogo(isNight);
		if (cityID == null) {
			SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
			cityID = mPreferences.getString("CityId", null);
		}
		updateWeaher(cityID);
	}

	/**
	 * Removes whichever right-side views exist; the null checks cover the first call, before any
	 * were built. The logo is left in place.
	 */
	public void deleteRightView() {
		if (mLayout != null) {
			this.removeView(mLayout);
		}
		if (tv_weather != null) {
			this.removeView(tv_weather);
		}

		if (tv_city != null) {
			this.removeView(tv_city);
		}
		if (tv_weather_status != null) {
			this.removeView(tv_weather_status);
		}

	}

	OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Logs a statistics event and opens WeatherActivity with the pinyin, id and city of
			// the last painted weather; the result returns to the host activity under ResultCode.
			if (mWeather != null) {
				Statistics.onEvent(mContext, "dingbutianqi");
				Intent mIntent = new Intent(mContext, WeatherActivity.class);
				mIntent.putExtra("pinyin", mWeather.pinyin);
				mIntent.putExtra("city_id", mWeather.id);
				mIntent.putExtra("city", mWeather.city);
				activity.startActivityForResult(mIntent, ResultCode);
			}
		}
	};

	@Override
	public void onClick(View view) {
		// Only the error prompt registers this listener. Its retry passes a null city id straight
		// to updateWeaher, without the CityId preference lookup that showWeatherView does.
		if (view == tv_weather_status) {
			updateWeaher(null);
		}
		
	}

	@Override
	public void setNightMode(Boolean isToNight) {
		int nightColor = R.color.wbs_nav_weather_color_night;
		iv_logo.setImageResource(isToNight?R.drawable.wbs_top_logo_night:R.drawable.wbs_top_logo);
		if(tv_weather_status != null){
			tv_weather_status.setTextColor(getResources().getColor(isToNight?R.color.wbs_nav_weather_color_night:R.color.white));
		}
		if(tv_temperature != null){
			tv_temperature.setTextColor(getResources().getColor(isToNight?R.color.wbs_nav_weather_color_night:R.color.white));
		}
		if(tv_weather != null){
			tv_weather.setTextColor(getResources().getColor(isToNight ? nightColor : R.color.white));
		}
	}

}
