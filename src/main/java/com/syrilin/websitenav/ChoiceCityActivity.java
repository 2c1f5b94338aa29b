/*
 * Lets the user pick a city, either from a fixed grid of names read from a string-array resource
 * or from search results, and hands the choice back to the caller with result code 2345. onCreate
 * fills the grid and calls loadCity, which parses the bundled city_site JSON asset on a worker
 * thread into mCitySites and then, through a Handler, attaches the search TextWatcher only if that
 * list is non-empty. Each edit of the search box cancels any unfinished SearchListTask and starts
 * a new one that filters mCitySites and shows the matches in a list. Picking a city stores its id
 * under "CityId" in default shared preferences, when an id is found, and finishes.
 */
package com.syrilin.websitenav;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrilin.BaseActivity;
import com.syrilin.R;
import com.syrilin.common.PreferenceKeys;
import com.syrilin.utils.ApplicationUtils;
import com.syrilin.websitenav.model.CitySite;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChoiceCityActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PreferenceKeys {
	/* global use object declare start **/
	private GridView gv_choice_city;
	private Adapter4City mAdapter4City;
	private ImageView imageView;
	/**
	 * Name of the currently chosen city, first taken from the intent extra "city"; both adapters
	 * show the check icon only on the row whose name equals it.
	 */
	private String city;
	/*-----------------search views--------------*/
	private ImageView image_delete;
	private EditText et_search;
	public String pinyin;

	private ListView lv_search_result;
	private RelativeLayout iv_search_close;
	/**
	 * Guards the adapter swap in onPostExecute.
	 */
	private Object searchLock = new Object();

	/**
	 * Most recently started search; a new edit cancels it before starting another so only the
	 * newest query's results reach the list.
	 */
	private SearchListTask curSearchTask = null;
	/**
	 * Written by each SearchListTask in doInBackground and read in onPostExecute, so the value
	 * comes from whichever task wrote it last.
	 */
	boolean inSearchMode = false;
	private String cityID;
	/**
	 * Stays null until the worker thread in loadCity finishes parsing; onItemClick does nothing
	 * while it is null.
	 */
	private List<CitySite> mCitySites;
	private TextView tv_choice_city_none;
	private final String JSONFILE = "city_site";
	/**
	 * Province keys in the order the JSON object iterates them; refilled on every parse.
	 */
	private ArrayList<String> provinces;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_city);
		// -----init view&ui------
		gv_choice_city = (GridView) findViewById(R.id.gv_choice_city);
		lv_search_result = (ListView) findViewById(R.id.lv_search_result);
		et_search = (EditText) findViewById(R.id.et_search_city);
		tv_choice_city_none = (TextView) findViewById(R.id.tv_choice_city_none);
		iv_search_close = (RelativeLayout) findViewById(R.id.iv_search_close);
		image_delete = (ImageView) findViewById(R.id.image_delete);

		findViewById(R.id.relative_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ApplicationUtils.HideKeyboard(v);
						ChoiceCityActivity.this.finish();
					}
				});
		gv_choice_city.setOnItemClickListener(this);
		// --------create the data--------
		city = getIntent().getStringExtra("city");
		// ----- set adapter -------------
		mAdapter4City = new Adapter4City(this);
		gv_choice_city.setAdapter(mAdapter4City);
		mAdapter4City.notifyDataSetChanged();
		loadCity();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Response to the action bar's Up/Home button
		case android.R.id.home:
			if (et_search != null) {
				closeSoftKeyboard(et_search);
			}
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Cleared in onDestroy so the load-complete message is ignored once the activity is gone.
	 */
	private boolean flag = true;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		flag = false;
	}

	public void loadCity() {
		// Created on the calling thread, normally the UI thread, so handleMessage runs there and
		// may touch et_search even though the parse ran on another thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (flag && msg.what == 0) {
					// If the asset could not be read or parsed the list is empty and the search
					// box never gets a watcher.
					if (mCitySites.size() > 0) {
						et_search
								.addTextChangedListener(new EditTextChanged(
										mCitySites));
					}
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				mCitySites = parseCityJson();
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Reads the asset line by line and joins the lines without separators, which leaves valid JSON
	 * intact because line breaks there are only whitespace. On an IOException it returns whatever
	 * was read, possibly an empty string, and the JSON parse in parseCityJson then fails.
	 */
	private String convertStreamToString() {
		StringBuilder stringBuilder = new StringBuilder();
		InputStream ins = null;
		BufferedReader buf = null;
		try {
			ins = getResources().getAssets().open(JSONFILE);
			buf = new BufferedReader(new InputStreamReader(ins));
			String line = null;
			while ((line = buf.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (buf != null)
					buf.close();
				if (ins != null)
					ins.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * Expects a top-level object keyed by province, each holding an object keyed by city, each
	 * holding an array of site objects with zhongwen, id, pinyin and py fields. Three passes run:
	 * collect province keys, collect each province's city keys into citys at the same index, then
	 * walk every array. For example {"P":{"C":[{..},{..}]}} gives two CitySite entries. Any
	 * exception stops parsing and returns the sites collected so far.
	 */
	public ArrayList<CitySite> parseCityJson() {
		ArrayList<CitySite> areas = new ArrayList<CitySite>();
		this.provinces = new ArrayList<String>();
		ArrayList<ArrayList<String>> citys = new ArrayList<ArrayList<String>>();
		try {
			String jsonString = convertStreamToString();
			JSONObject jsonObject = new JSONObject(jsonString);
			Iterator<String> iterator = jsonObject.keys();
			// 得到省列表
			while (iterator.hasNext()) {
				String provinceKey = iterator.next();
				provinces.add(provinceKey);
			}
			// 得到每个省的城市列表
			for (int i = 0; i < this.provinces.size(); i++) {
				JSONObject nation = jsonObject.getJSONObject(provinces.get(i));
				Iterator<String> iterator2 = nation.keys();
				ArrayList<String> nationCities = new ArrayList<String>();
				while (iterator2.hasNext()) {
					String cityKey = iterator2.next();
					nationCities.add(cityKey);
				}
				citys.add(nationCities);
			}

			for (int i = 0; i < this.provinces.size(); i++) {
				JSONObject district = jsonObject
						.getJSONObject(provinces.get(i));
				for (int j = 0; j < citys.get(i).size(); j++) {
					JSONArray jsonArray = district.getJSONArray(citys.get(i)
							.get(j));
					for (int k = 0; k < jsonArray.length(); k++) {
						JSONObject obj = jsonArray.optJSONObject(k);
						CitySite area = new CitySite();
						// optString gives an empty string for a missing field, so later equals and
						// indexOf calls on these values do not see null.
						area.setZhongwen(obj.optString("zhongwen"));
						area.setId(obj.optString("id"));
						area.setPinyin(obj.optString("pinyin"));
						area.setPy(obj.optString("py"));
						areas.add(area);
					}
				}
			}
			return areas;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return areas;
	}

	/**
	 * Scans every site by Chinese name and saves the id on each match, so with duplicate names the
	 * last match wins both in preferences and in the return value; returns null when nothing
	 * matches.
	 */
	private String getCityID(String city) {
		String cityID = null;
		for (int i = 0; i < mCitySites.size(); i++) {
			if (mCitySites.get(i).getZhongwen().equals(city)) {
				cityID = mCitySites.get(i).getId();
				saveCity(cityID);
			}
		}
		return cityID;
	}

	public void saveCity(String cityID) {
		SharedPreferences mPreferences = PreferenceManager
				.getDefaultSharedPreferences(ChoiceCityActivity.this);
		final SharedPreferences.Editor mEditor = mPreferences.edit();
		mEditor.putString("CityId", cityID);
		// commit writes synchronously, so the id is stored before the activity finishes.
		mEditor.commit();
	}

	public void savePingyin(String pinyin) {
		SharedPreferences mPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		final SharedPreferences.Editor mEditor = mPreferences.edit();
		mEditor.putString("pingyin", pinyin);
		mEditor.commit();
	}

	/**
	 * every item is click
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With no network the choice is refused and only a toast is shown.
		if (ApplicationUtils.isNetworkAvailable(false)) {
			if (mCitySites != null) {
				Intent data = new Intent();
				// The grid holds names only, so the id comes from matching the name against the
				// parsed sites.
				String cityID = getCityID(mAdapter4City.getItem(position));
				city = mAdapter4City.getItem(position);
				data.putExtra("cityid", cityID);
				data.putExtra("city", city);
				// The caller receives "cityid", which may be null when the name has no match in
				// the JSON, and "city".
				setResult(2345, data);
				finish();
				if (et_search != null) {
					closeSoftKeyboard(et_search);
				}
			}
		} else {
			Toast.makeText(ChoiceCityActivity.this, R.string.no_network, 0)
					.show();
		}
	}

	/**
	 * array adapter to display every province
	 */
	public class Adapter4City extends BaseAdapter {
		private Context mContext;
		/**
		 * Initialised when the adapter is constructed, using the enclosing activity's resources.
		 */
		private String[] cityArray = getResources().getStringArray(
				R.array.city_array);

		public Adapter4City(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return cityArray.length;
		}

		@Override
		public String getItem(int position) {
			return cityArray[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a new row on every call and never reuses convertView; the shared imageView field
		 * ends up pointing at the icon of the last row built.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout linearLayout = new LinearLayout(mContext);
			linearLayout.setGravity(Gravity.CENTER);
			TextView textView = new TextView(mContext);
			textView.setTextColor(getResources().getColor(
					R.color.ccy_default_text));
			textView.setTextSize(16);
			textView.setText(getItem(position));

			imageView = new ImageView(mContext);
			imageView.setImageResource(R.drawable.city_choice_right_icon);
			imageView.setPadding(5, 0, 0, 0);
			linearLayout.addView(textView);
			linearLayout.addView(imageView);
			linearLayout.setPadding(0, 20, 0, 20);
			imageView
					.setVisibility(getItem(position).equals(city) ? View.VISIBLE
							: View.INVISIBLE);
			return linearLayout;
		}
	}

	class ViewHolder {
		TextView textView;
		ImageView mImageView;
	}

	public class Adapter4FilterList<I> extends BaseAdapter {
		private ArrayList<CitySite> mCitySites;
		private LayoutInflater mInflater;

		public Adapter4FilterList(Context context,
				ArrayList<CitySite> mCitySites) {
			this.mCitySites = mCitySites;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mCitySites.size();
		}

		@Override
		public CitySite getItem(int position) {
			return mCitySites.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through the ViewHolder stored in the view tag, inflating and
		 * looking up child views only when convertView is null.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.choice_city_list_item,
						null);
				mHolder.textView = (TextView) convertView
						.findViewById(R.id.tv_city_name);
				mHolder.mImageView = (ImageView) convertView
						.findViewById(R.id.iv_city_choice);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			mHolder.textView.setText(getItem(position).getZhongwen());
			mHolder.mImageView
					.setVisibility(getItem(position).getZhongwen().equals(city) ? View.VISIBLE
							: View.INVISIBLE);
			// The listener is set again on every bind so a recycled row answers for its current
			// position. A click saves the id and returns "cityid" and "pinyin", not the city name,
			// with the same result code as the grid.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent data = new Intent();
					cityID = getItem(position).getId();
					pinyin = getItem(position).getPinyin();
					saveCity(cityID);
					data.putExtra("cityid", cityID);
					data.putExtra("pinyin", pinyin);
					setResult(2345, data);
					finish();
					if (et_search != null) {
						closeSoftKeyboard(et_search);
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * this class is listening the changing the text of EditText
	 * 
	 */
	public class EditTextChanged implements TextWatcher {
		private List<CitySite> mCitySites;

		public EditTextChanged(List<CitySite> mCitySites) {
			this.mCitySites = mCitySites;

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Clearing the box hides the result list, the no-match text and the clear button.
			if (TextUtils.isEmpty(s)) {
				lv_search_result.setVisibility(View.GONE);
				tv_choice_city_none.setVisibility(View.GONE);
				iv_search_close.setVisibility(View.GONE);
			} else {
				// Uses the trimmed box text rather than s, so input of only spaces becomes an
				// empty keyword; that task finds nothing and shows the no-match text.
				String searchString = et_search.getText().toString().trim();
				iv_search_close.setVisibility(View.VISIBLE);
				image_delete.setVisibility(View.VISIBLE);
				// Clearing the text fires this watcher again with empty input, which hides the
				// search views.
				iv_search_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						et_search.setText("");
					}
				});

				// An AsyncTask cancelled here does not run onPostExecute, so stale results cannot
				// overwrite newer ones even if its loop completes.
				if (curSearchTask != null
						&& curSearchTask.getStatus() != AsyncTask.Status.FINISHED) {
					try {
						curSearchTask.cancel(true); // 如果Task还在运行，则先取消它
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if ((mCitySites != null) && (mCitySites.size() > 0)) {
					curSearchTask = new SearchListTask(
							ChoiceCityActivity.this, mCitySites);
					curSearchTask.execute(searchString);
				}
			}
		}
	}

	/**
	 * Each instance collects into its own filterData, so results of overlapping searches do not
	 * mix.
	 */
	private class SearchListTask extends AsyncTask<String, Void, String> {
		private Context mContext;
		private ArrayList<CitySite> filterData = new ArrayList<CitySite>();
		private List<CitySite> mCitySites;

		public SearchListTask(Context context, List<CitySite> mCitySites) {
			mContext = context;
			this.mCitySites = mCitySites;

		}

		@Override
		protected String doInBackground(String... params) {
			String keyword = params[0];
			inSearchMode = (keyword.length() > 0);

			if (inSearchMode) {
				for (CitySite citySite : mCitySites) {
					// A site matches if the keyword is a case-sensitive substring of its Chinese
					// name, short form or pinyin; for example "an" matches any site whose pinyin
					// contains "an".
					if ((citySite.getZhongwen().indexOf(params[0]) > -1
							|| (citySite.getPy().indexOf(params[0]) > -1 || citySite
							.getPinyin().indexOf(params[0]) > -1))) {
						filterData.add(citySite);
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread and shows either the result list or the no-match text, never
			// both.
			if (filterData.size() > 0) {
				tv_choice_city_none.setVisibility(View.GONE);
				lv_search_result.setVisibility(View.VISIBLE);
			} else {
				lv_search_result.setVisibility(View.GONE);
				tv_choice_city_none.setVisibility(View.VISIBLE);
			}
			synchronized (searchLock) {
				if (inSearchMode) {
					// A new adapter over this task's matches replaces the previous one.
					lv_search_result.setAdapter(new Adapter4FilterList(
							mContext, filterData));
				} else {
					lv_search_result.setAdapter(new Adapter4FilterList(
							mContext, filterData));
				}
			}
		}
	}

	public void closeSoftKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS asks the input method to close unless it was opened explicitly.
		imm.hideSoftInputFromWindow(editText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
