/*
 * Custom view for a wipe-data dialog: four checkboxes for cookies, WebView cache, history and
 * searches, plus done and cancel buttons whose text and click handlers the caller supplies. Each
 * box starts from the default SharedPreferences and shares one WipeDataCheckListener.
 */
package com.syrilin.module.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.syrilin.R;

public class DialogWipeDataView extends LinearLayout {
	private Button doneButton;
	private CheckBox cookiesBox;
	private Context context;
	private Button cancelButton;
	private CheckBox webViewCacheBox;
	private CheckBox historyBox;
	private CheckBox searchBox;

	/**
	 * Must be set before initViews, which reads it for each checkbox's starting state.
	 */
	SharedPreferences preferences;
	
	/**
	 * Field initializers run before the constructor body, so this listener exists by the time
	 * initViews attaches it to the boxes.
	 */
	CompoundButton.OnCheckedChangeListener checkedListener = new WipeDataCheckListener(this);
	public DialogWipeDataView(Context paramContext) {
		super(paramContext);
		this.context = paramContext;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		initViews();
	}
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.dialog_wipe, this);
		this.doneButton = ((Button) findViewById(R.id.donebutton));
		this.cancelButton = ((Button) findViewById(R.id.cancelbutton));
		cookiesBox = (CheckBox) findViewById(R.id.checkBox_WIPECookies);
		// Each key defaults to true, so every box starts checked when its key has never been
		// stored.
		cookiesBox.setChecked(preferences.getBoolean("WIPECookies", true));
		// The listener is attached after setChecked, so loading the stored state does not trigger
		// it.
		cookiesBox.setOnCheckedChangeListener(checkedListener);
		webViewCacheBox = (CheckBox) findViewById(R.id.checkBox_WIPEWebViewCache);
		webViewCacheBox.setChecked(preferences.getBoolean("WIPEWebViewCache", true));
		webViewCacheBox.setOnCheckedChangeListener(checkedListener);
		historyBox = (CheckBox) findViewById(R.id.checkBox_WipeHistory);
		historyBox.setChecked(preferences.getBoolean("WipeHistory", true));
		historyBox.setOnCheckedChangeListener(checkedListener);
		searchBox = (CheckBox) findViewById(R.id.checkBox_WipeSearch);
		searchBox.setChecked(preferences.getBoolean("WipeSearch", true));
		searchBox.setOnCheckedChangeListener(checkedListener);
	}

	/**
	 * initViews sets no click handlers on the buttons; these methods supply them along with their
	 * labels.
	 */
	public void setCancelButton(CharSequence paramCharSequence,
			View.OnClickListener paramOnClickListener) {
		this.cancelButton.setText(paramCharSequence);
		this.cancelButton.setOnClickListener(paramOnClickListener);
	}

	public void setDoneButton(String negbutton,
			View.OnClickListener paramOnClickListener) {
		this.doneButton.setText(negbutton);
		this.doneButton.setOnClickListener(paramOnClickListener);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

}
