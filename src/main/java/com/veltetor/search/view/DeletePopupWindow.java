package com.veltetor.search.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small "delete" bubble for one record of the address-page lists (a history row, a bookmark,
 * the clipboard address). Tapping it hands the record (its id, or its url when no id was set) to
 * the {@link IDeleteAction} and closes the bubble.
 */
public class DeletePopupWindow extends PopupWindow implements View.OnClickListener {

    public interface IDeleteAction {
        void doDeleteRecord(String record);
    }

    private final IDeleteAction action;
    private String recordId;
    private String recordUrl;
    private boolean touched;
    private int lastTouchX;
    private int lastTouchY;

    /**
     * Given to the lists and views the bubble is shown for; keeps the raw position of the last
     * touch so the bubble opens where the record was pressed.
     */
    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touched = true;
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
            }
            return false;
        }
    };

    public DeletePopupWindow(Context context, IDeleteAction action) {
        super(context);
        this.action = action;
        TextView label = new TextView(context);
        label.setText("删除");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(pad * 2, pad, pad * 2, pad);
        label.setBackgroundColor(0xCC000000);
        label.setOnClickListener(this);
        setContentView(label);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * The record to delete is the row with this id; replaces a url set before.
     */
    public void setRecordId(String id) {
        this.recordId = id;
        this.recordUrl = null;
    }

    /**
     * The record to delete is the one with this url; replaces an id set before.
     */
    public void setRecordUrl(String url) {
        this.recordUrl = url;
        this.recordId = null;
    }

    public String getRecord() {
        return recordId != null ? recordId : recordUrl;
    }

    /**
     * Shows the bubble where the list was last touched, or over its middle before any touch.
     */
    public void showOnList(ListView listView) {
        if (listView == null || listView.getWindowToken() == null) {
            return;
        }
        if (touched) {
            showAtLocation(listView, Gravity.TOP | Gravity.START, lastTouchX, lastTouchY);
        } else {
            showAtLocation(listView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Shows the bubble under the view.
     */
    public void showAt(View anchor) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        showAsDropDown(anchor, anchor.getWidth() / 2, 0);
    }

    @Override
    public void onClick(View v) {
        if (action != null) {
            action.doDeleteRecord(getRecord());
        }
        dismiss();
    }
}
