/*
 * A LinearLayout that inflates the bookmark edit form into itself and exposes its two text fields
 * and two buttons. A caller fills the fields, attaches one click listener to both buttons and sets
 * the view as dialog content. It also holds a checked-change listener that writes four boolean
 * flags to the default shared preferences.
 */
package com.syrilin.syncbookmark;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilin.R;
import com.veltetor.base.widget.MyEditText;

public class DialogModifyView extends LinearLayout {

	private Button donebutton;

	private Button cancelbutton;

	private MyEditText marks_name_editText;
	private MyEditText marks_address_editText;

	private Context context;

	private TextView dialog_title;

	/**
	 * The app-wide default preferences, used only by occlChangeListener.
	 */
	private SharedPreferences sPreferences;
	public DialogModifyView(Context context) {
		super(context);
		this.context = context;
		sPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Must run before any setter or getter here, since they all use the fields it assigns.
		initView();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	private void initView() {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the inflated children directly to this layout, so the
		// findViewById calls below search them.
		layoutInflater.inflate(R.layout.list_modify_item, this); 
		
		donebutton = (Button) findViewById(R.id.donebutton);
		cancelbutton = (Button) findViewById(R.id.cancelbutton);
		marks_name_editText = (MyEditText) findViewById(R.id.marks_name_editText);
		marks_address_editText = (MyEditText) findViewById(R.id.marks_address_editText);
		
	}

	public MyEditText getNameEditText() {
		return marks_name_editText;
	}

	public MyEditText getUrlEditText() {
		return marks_address_editText;
	}

	public void setUrlText(String url) {
		marks_address_editText.setText(url);
	}

	public void setTitleText(String name) {
		marks_name_editText.setText(name);
	}

	public void setTitle(CharSequence title) {
		dialog_title.setText(title);
	}

	/**
	 * Resolves the string resource through the stored context before setting it as the label.
	 */
	public void setPositiveButton(int textId,
			View.OnClickListener listener) {
		donebutton.setText(context.getString(textId));
		donebutton.setOnClickListener(listener);

	}

	public void setPositiveButton(String string,
			android.view.View.OnClickListener listener) {
		donebutton.setText(string);
		donebutton.setOnClickListener(listener);
	}

	public void setNegativeButton(int textId,
			View.OnClickListener listener) {
		cancelbutton.setText(context.getString(textId));
		cancelbutton.setOnClickListener(listener);
	}

	public void setNegativeButton(CharSequence string,
			android.view.View.OnClickListener listener) {
		cancelbutton.setText(string);
		cancelbutton.setOnClickListener(listener);
	}

	
	    /**
	     * Picks a preference key from the toggled box's id and stores its checked state; commit
	     * writes synchronously, and ids outside the four cases are ignored.
	     */
	    CompoundButton.OnCheckedChangeListener occlChangeListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				switch (buttonView.getId()) {
				case R.id.checkBox_WipeHistory:
					sPreferences.edit().putBoolean("WipeHistory", isChecked).commit();
					break;
				case R.id.checkBox_WipeSearch:
					sPreferences.edit().putBoolean("WipeSearch", isChecked).commit();
					break;
				case R.id.checkBox_WIPEWebViewCache:
					sPreferences.edit().putBoolean("WIPEWebViewCache", isChecked).commit();
					break;
				case R.id.checkBox_WIPECookies:
					sPreferences.edit().putBoolean("WIPECookies", isChecked).commit();
					break;
				default:
					break;
				}
			}
		};

}
