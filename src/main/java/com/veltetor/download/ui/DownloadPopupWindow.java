/*
 * Rows get touchListener so that the position of each press is recorded. Before showAtView, a
 * caller builds the items with initMenu and sets the target with setDownloadInfo; the popup then
 * opens with its top-left corner at the last press. A tap on an item dismisses the popup and
 * passes the stored DownloadInfo to the matching IDownloadAction method. Each item's label doubles
 * as its tag, and the tag selects the method.
 */
package com.veltetor.download.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltetor.downloadprovider.downloads.DownloadInfo;

/**
 * The menu a long press on a download opens, shown where the finger last touched the list: delete
 * and download again for every download, rename and open folder as well for finished ones.
 */
public class DownloadPopupWindow extends PopupWindow implements View.OnClickListener {

    public interface IDownloadAction {
        void deleteTaskAndFile(DownloadInfo info);

        void reDownload(DownloadInfo info);

        void reName(DownloadInfo info);

        void openFolder(DownloadInfo info);
    }

    public static final String ITEM_DELETE = "删除";
    public static final String ITEM_REDOWNLOAD = "重新下载";
    public static final String ITEM_RENAME = "重命名";
    public static final String ITEM_OPEN_FOLDER = "打开文件夹";

    private final IDownloadAction action;
    private final LinearLayout menuLayout;
    private DownloadInfo info;
    /**
     * Raw screen coordinates of the last ACTION_DOWN; they stay from earlier presses until a new
     * one arrives.
     */
    private int lastTouchX;
    private int lastTouchY;

    /**
     * Given to the list rows; keeps the raw position of the last touch for showAtView.
     */
    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
            }
            // Returning false leaves the event to the row, so its click and long press still fire.
            return false;
        }
    };

    public DownloadPopupWindow(Activity activity, IDownloadAction action) {
        super(activity);
        this.action = action;
        menuLayout = new LinearLayout(activity);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(menuLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, even a transparent one, together with outside touch lets a tap
        // outside the menu dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Builds the menu for a download in this status (200 is finished).
     */
    public void initMenu(int status, Activity activity, boolean nightMode) {
        // Clearing first lets one window be rebuilt for each download without stacking items.
        menuLayout.removeAllViews();
        menuLayout.setBackgroundColor(nightMode ? Color.parseColor("#2b2b2b") : Color.WHITE);
        addItem(activity, ITEM_DELETE, nightMode);
        addItem(activity, ITEM_REDOWNLOAD, nightMode);
        if (status == 200) {
            addItem(activity, ITEM_RENAME, nightMode);
            addItem(activity, ITEM_OPEN_FOLDER, nightMode);
        }
    }

    private void addItem(Activity activity, String text, boolean nightMode) {
        TextView item = new TextView(activity);
        item.setText(text);
        item.setTag(text);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        item.setTextColor(nightMode ? Color.parseColor("#8a8a8a") : Color.parseColor("#333333"));
        // 14dp is converted to pixels for this screen; items get twice that on the sides.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, activity.getResources().getDisplayMetrics());
        item.setPadding(pad * 2, pad, pad * 2, pad);
        item.setOnClickListener(this);
        menuLayout.addView(item);
    }

    public void setDownloadInfo(DownloadInfo info) {
        this.info = info;
    }

    public void showAtView(View anchor) {
        // A view not attached to a window has no token, and showing a popup against it would fail.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        showAtLocation(anchor, Gravity.TOP | Gravity.START, lastTouchX, lastTouchY);
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed first, so the menu closes even when there is no action or
        // download to act on.
        dismiss();
        if (action == null || info == null) {
            return;
        }
        Object tag = v.getTag();
        if (ITEM_DELETE.equals(tag)) {
            action.deleteTaskAndFile(info);
        } else if (ITEM_REDOWNLOAD.equals(tag)) {
            action.reDownload(info);
        } else if (ITEM_RENAME.equals(tag)) {
            action.reName(info);
        } else if (ITEM_OPEN_FOLDER.equals(tag)) {
            action.openFolder(info);
        }
    }
}
