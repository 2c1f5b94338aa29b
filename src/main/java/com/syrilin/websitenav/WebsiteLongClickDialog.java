/*
 * Long-press menu for a navigation item, shown as a dialog. The constructors store the page title,
 * URL and menu type and then build the content view at once, so one instance shows one fixed menu.
 * Most-visited items show only the delete entry; other types show open-in-background and
 * send-to-desktop. Any entry click dismisses the dialog, and dismissal restores the default
 * background of the pressed item view when one was passed in.
 */
package com.syrilin.websitenav;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.syrilin.R;
import com.syrilin.utils.ApplicationUtils;

/**
 * 网址导航和热门导航
 */
public class WebsiteLongClickDialog extends Dialog {
	private static final String TAG = "WebsiteLongClickDialog";
	private View send_desk;
	private View website_delete;
	private View website_bg_open;
	private LinearLayout contentView;
	private int type = WebsiteLongClickMenu.TYPE_MOST_VISIT;
	private View _self;
	String webTitle;
	String webUrl;
	Activity activity;
	String wId;

	/**
	 * Only send_desk performs an action, adding a desktop shortcut for webUrl and webTitle; every
	 * click, on any entry, then dismisses the dialog.
	 */
	private final View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.send_desk:
				ApplicationUtils.addShortcutToDesktop(webUrl, webTitle, activity);
				break;
			}
			dismiss();
		}
	};

	public WebsiteLongClickDialog(Activity activity, View _self, int theme,
			String webTitle, String webUrl, int type) {
		super(activity, theme);
		this.webTitle = webTitle;
		this.webUrl = webUrl;
		this._self = _self;
		this.activity = activity;
		// activity and type must be assigned before setAttr, which inflates from activity and
		// picks the entries by type.
		this.type = type;
		Log.d("WebsiteLongClickDialog", "WebsiteLongClickDialog");
		setAttr();
	}
	
	/**
	 * Leaves _self null, so dismissal changes no view's background.
	 */
	public WebsiteLongClickDialog(Activity activity, int theme, String webTitle,
			String webUrl, int type) {
		super(activity, theme);
		this.webTitle = webTitle;
		this.webUrl = webUrl;
		this.activity = activity;
		this.type =  type;
		
		Log.d("WebsiteLongClickDialog", "WebsiteLongClickDialog");
		setAttr();
	}
	
	public WebsiteLongClickDialog(Activity activity, int theme, String webTitle,
			String webUrl, int type, String wId) {
		this(activity, theme, webTitle, webUrl, type);
		this.wId = wId;
	}
	
	private void changeNightModeStyle(ViewGroup contentView) {
	}

	private void setAttr() {
		LayoutInflater inflater = LayoutInflater.from(activity);
		contentView = (LinearLayout) inflater.inflate(
				R.layout.website_long_lick_menu, null);
		
		changeNightModeStyle(contentView);
		
		setContentView(contentView);
		// A back press and a touch outside both cancel the dialog, which also runs the dismiss
		// listener below.
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		//监听长按菜单的消失事件
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
			    if(_self != null){
				_self.setBackgroundResource(R.drawable.website_item_bg);
			    }
			}

		});
		website_bg_open = contentView.findViewById(R.id.website_bg_open);
		send_desk = contentView.findViewById(R.id.send_desk);
		website_delete = contentView.findViewById(R.id.website_delete);
		
		// Any type other than TYPE_MOST_VISIT gets the web navigation entries.
		if(type == WebsiteLongClickMenu.TYPE_MOST_VISIT){
			website_bg_open.setVisibility(View.GONE);
			send_desk.setVisibility(View.GONE);
			website_delete.setVisibility(View.VISIBLE);
		}else{
			website_bg_open.setVisibility(View.VISIBLE);
			send_desk.setVisibility(View.VISIBLE);
			website_delete.setVisibility(View.GONE);
		}

		website_bg_open.setOnClickListener(btnClickListener);
		send_desk.setOnClickListener(btnClickListener);
		website_delete.setOnClickListener(btnClickListener);
		Window mWindow = getWindow();
		// A dim amount of 0 leaves the screen behind the dialog undimmed.
		mWindow.getAttributes().dimAmount = 0.f;
	}

}
