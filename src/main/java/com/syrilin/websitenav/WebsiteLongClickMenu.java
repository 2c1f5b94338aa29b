/*
 * Long-press menu for a navigation item, shown as a PopupWindow near the touch point. The
 * constructor stores the position, anchor, parent and page data. Each show() inflates a fresh
 * layout, picks entries by type as the dialog variant does, and places the popup so it stays above
 * a bottom bar whose height was given through setbottomhight. hide and isShowing work on the
 * window that show creates, so show must have run first. Dismissal restores the parent view's
 * default background.
 */
package com.syrilin.websitenav;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.syrilin.R;
import com.syrilin.utils.ApplicationUtils;

import java.util.HashSet;

/**
 * 网址导航和热门导航
 */
public class WebsiteLongClickMenu implements PopupWindow.OnDismissListener{
	private PopupWindow window;
	private View send_desk;
	private View website_delete;
	private View website_bg_open;

	/**
	 * Height of a bottom bar to keep clear; it is 0 until setbottomhight is called and is read
	 * only in show.
	 */
	int mbottomViewHight = 0;
	private final String tag = "WebsiteLongClickMenu";
	private final Context context;
	/**
	 * Touch coordinates where the popup is placed; y also sets how much space is left below.
	 */
	private final int x;
	private final int y;
	public static final int TYPE_MOST_VISIT = 1;
	public static final int TYPE_WEB_NAV = 2;
	private int type = TYPE_MOST_VISIT;
	private final View anchor;
	private final View parent;
    public HashSet<String> selectedGroup = new HashSet<String>();
    String webTitle;
    String webUrl;
    private String wId;
    private final LayoutInflater inflater;
    Activity mActivity;

	public WebsiteLongClickMenu(Activity context, View parent, View anchor, int x,
			int y, String webTitle, String webUrl, int type, String wId) {
		this(context, parent, anchor, x, y, webTitle, webUrl, type);
		this.wId = wId;
	}

	public WebsiteLongClickMenu(Activity context, View parent, View anchor, int x,
			int y,String webTitle, String webUrl, int type) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.anchor = anchor;
		this.parent = parent;
		this.x = x;
		this.y = y;
		this.webTitle = webTitle;
		this.webUrl = webUrl;
		this.type = type;
		mActivity = context;
	}

	public void hide() {
		if (window.isShowing()) {
			window.dismiss();
		}
	}
	
	private void changeNightModeStyle(ViewGroup contentView) {
	}
	
	public void show() {

		int x = this.x;
		// Space from y down to the bottom of the visible display frame.
		int maxAvailableHeight = getMaxAvailableHeight(anchor, 0);

		LinearLayout rootView = (LinearLayout) inflater.inflate(
				R.layout.website_long_lick_menu, null);
		
		changeNightModeStyle(rootView);
		website_bg_open = rootView.findViewById(R.id.website_bg_open);
		send_desk = rootView.findViewById(R.id.send_desk);
		website_delete = rootView.findViewById(R.id.website_delete);
		
		//根据不同的热门导航显示不同的菜单
		if(type == TYPE_MOST_VISIT){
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

		window = new PopupWindow(rootView);
		window.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(context.getResources().getDrawable(
				android.R.color.transparent));
		// A focusable popup takes key input, so back can close it.
		window.setFocusable(true);
		// This object is the dismiss listener, so onDismiss runs on every dismissal path.
		window.setOnDismissListener(this);

		int common_hight = context.getResources().getDimensionPixelOffset(R.dimen.item_common_hight);
		// The popup is taken to be two item rows tall.
		int popupHeight = 2 * common_hight;
		
		if (!window.isShowing()) {
			// Up to API level 10 the popup drops below the anchor, shifted by x and 30 pixels up,
			// without the space check.
			if (ApplicationUtils.getSdkVersion() <= 10) {
				window.showAsDropDown(anchor, x, -30);
			} else if(maxAvailableHeight>mbottomViewHight+popupHeight)
			{
				// With room below y for the popup plus the bottom bar, it is shown at the touch
				// point. Both placements need the anchor attached to a window, since
				// showAtLocation uses its window token.
				if(anchor.getWindowToken()!=null)
					window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
			}
			else
			{
				// Otherwise the popup moves up by the shortfall plus the bar height. Example: rows
				// of 100 give popupHeight 200; with 150 available and a bar of 50 it goes to y -
				// 100, so its bottom lands at y + 100, the bar's top at y + 150 - 50.
				if(anchor.getWindowToken()!=null)
				window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y - ((popupHeight)-maxAvailableHeight)-mbottomViewHight);
			}
		}
	}
	
	public boolean isShowing(){
		return window.isShowing();
	}
	
	public void setbottomhight(int bottomViewHight) {
		mbottomViewHight = bottomViewHight;
	}

	public int getMaxAvailableHeight(View anchor, int ydim) {
		Rect displayFrame = new Rect();
		anchor.getWindowVisibleDisplayFrame(displayFrame);
		Rect drawingRect = new Rect();
		
		anchor.getDrawingRect(drawingRect);
		
		int bottomEdge = displayFrame.bottom;
		
		// ydim is extra space to reserve below y; show passes 0.
		int returnedHeight =  bottomEdge - y - ydim;
		return returnedHeight;
	}

	private final View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.send_desk:
				ApplicationUtils.addShortcutToDesktop(webUrl, webTitle,
						context);
				break;
				}
			// Dismisses after any entry click, which in turn runs onDismiss.
			if (window.isShowing()) {
				window.dismiss();
			}
		}
	};

	@SuppressLint("ResourceAsColor")
	@Override
	public void onDismiss() {
		
		//监听长按菜单的消失事件
		if(parent != null){
			
		    parent.setBackgroundResource(R.drawable.website_item_bg);
		}
	}

	

}
