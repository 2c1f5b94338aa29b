/*
 * Adapts history rows grouped by date for an expandable list, drawing each child as an
 * add_fav_item row with a title, a URL and an add button. Grouping is reused from
 * DateSortedExpandableListAdapter. Two cursors are held: the history cursor given to changeCursor
 * and a separate most-visited cursor. getCursor and moveCursorToChildPosition route any group at
 * or past the superclass's group count to the most-visited cursor. Child rows read fixed columns,
 * so the query must keep the id, title and URL at positions 0, 2 and 3.
 */
package com.syrilin.browser.addfav;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.syrilin.R;
import com.syrilin.browser.history.DateSortedExpandableListAdapter;
import com.syrilin.syncbookmark.BookmarkDao;
import com.pelvivia.log.Statistics;

public class AddFavHistoryAdapter extends DateSortedExpandableListAdapter  {
	
    String tag = "HistoryAdapter";

    /**
     * Mirrors the cursor given to the superclass, so getCursor can return it for the date groups.
     */
    private Cursor mHistoryCursor;

    /**
     * Closed by this adapter when it is replaced through changeMostVisitedCursor.
     */
    private Cursor mMostVisited;
    
    private Context context;

    public AddFavHistoryAdapter(Context context) {
        super(context,1);
        this.context = context;
    }

    @Override
    public void changeCursor(Cursor cursor) {
        mHistoryCursor = cursor;
        super.changeCursor(cursor);
    }

    void changeMostVisitedCursor(Cursor cursor) {
        // Passing the cursor already held does nothing. Otherwise the old cursor loses the
        // inherited observer and is closed, the new one is registered, and listeners are notified
        // even when the new cursor is null.
        if (mMostVisited != cursor) {
            if (mMostVisited != null) {
                mMostVisited.unregisterDataSetObserver(mDataSetObserver);
                mMostVisited.close();
            }
            mMostVisited = cursor;
            if (mMostVisited != null) {
                mMostVisited.registerDataSetObserver(mDataSetObserver);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Returns column 0 of the routed cursor, or 0 when the position cannot be reached.
        return moveCursorToChildPosition(groupPosition, childPosition)
                ? getCursor(groupPosition).getLong(0) : 0;
    }

    @Override
    public int getGroupCount() {
        return super.getGroupCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return super.getChildrenCount(groupPosition);
    }

    @Override
    public boolean isEmpty() {
        // isMostVisitedEmpty returns true, so the result always equals super.isEmpty().
        if (!super.isEmpty()) {
            return false;
        }

        if (!isMostVisitedEmpty()) {
            return false;
        }

        return true;

    }

    private boolean isMostVisitedEmpty() {
        return true;
    }

    Cursor getCursor(int groupPosition) {
        // Group indices at or past the date groups address the most-visited cursor. With 3 date
        // groups, group 3 maps to mMostVisited and groups 0 to 2 map to the history cursor.
        if (groupPosition >= super.getGroupCount()) {
            return mMostVisited;
        } else {
            return mHistoryCursor;
        }
    }
    
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    	View view = super.getGroupView(groupPosition, isExpanded, convertView, parent);
    	
    	ToggleButton web_group_arraw_right = (ToggleButton) view.findViewById(R.id.web_group_arraw_right);
    	// Only layouts that contain the toggle get it synced, and its checked state tracks whether
    	// the group is expanded.
    	if(web_group_arraw_right != null) {
    		if(web_group_arraw_right != null) {
    			if(isExpanded) {
    				web_group_arraw_right.setChecked(true);
    			} else {
    				web_group_arraw_right.setChecked(false);
    			}
    		}
    	}
    	return view;
    }
    
    @Override
    protected boolean moveCursorToChildPosition(int groupPosition, int childPosition) {
    	boolean moved = true;
        if (groupPosition >= super.getGroupCount()) {
            // A null or closed cursor reports failure. Otherwise the move result is not checked
            // and true is returned.
            if (mMostVisited == null || mMostVisited.isClosed()) {
                moved = false;
            } else {
                mMostVisited.moveToPosition(childPosition);
            }
        } else {
            moved = super.moveCursorToChildPosition(groupPosition, childPosition);
        }
        return moved;
    }
    
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
    	
    	if(convertView==null) {
    		// Inflated with a null parent, so the layout params on the root of add_fav_item are
    		// not applied.
    		convertView=LayoutInflater.from(getContext()).inflate(R.layout.add_fav_item,null);
    
        }
    	boolean moved = moveCursorToChildPosition(groupPosition, childPosition);
    	// On failure the view is returned unbound, so a recycled view may still show an earlier
    	// row.
    	if (!moved) {
            // bad things have happened, but don't crash here.
            return convertView;
        }
		final Cursor cursor = getCursor(groupPosition);
		
		 TextView add_fav_listitem_title=(TextView)convertView.findViewById(R.id.add_fav_listitem_title);
	     // Columns 2 and 3 are read by position, while is_most_visist is looked up by name.
	     String title=cursor.getString(2);
	     add_fav_listitem_title.setText(title);
	       
	     TextView add_fav_listitem_url=(TextView)convertView.findViewById(R.id.add_fav_listitem_url);
	     String url=cursor.getString(3);
	     add_fav_listitem_url.setText(url);
	     
	     Button add_fav_item_unadded = (Button)convertView.findViewById(R.id.add_fav_item_unadded);
	     View  add_fav_item_added = (View)convertView.findViewById(R.id.add_fav_item_added);
	     
	     int isAddedFav = cursor.getInt(cursor.getColumnIndex("is_most_visist"));
	     if(isAddedFav == 1) {
	    	 add_fav_item_unadded.setVisibility(View.INVISIBLE);
	    	 add_fav_item_added.setVisibility(View.VISIBLE);
	    	 // Clearing the listener keeps a recycled view from carrying an earlier row's add
	    	 // action.
	    	 add_fav_item_unadded.setOnClickListener(null);
	     } else {
	    	 add_fav_item_unadded.setVisibility(View.VISIBLE);
	    	 add_fav_item_added.setVisibility(View.INVISIBLE);
	    	 long _id = cursor.getLong(0);
	    	 // Same add action as the bookmarks list, but with hisOrFav 2 instead of 1.
	    	 add_fav_item_unadded.setOnClickListener(new AddFavBtnClickListener(this.getContext(), _id, 1, 
	    			 2, title, url));
	     }
	     
        return convertView;
    }
    
    private class AddFavBtnClickListener implements View.OnClickListener{
    	private int toState;
    	public long _id;
    	private int hisOrFav;
    	private String title;
    	private String url;
    	public AddFavBtnClickListener(Context context, long _id, int toState, 
    								  int hisOrFav, String title, String url) {
    		this._id = _id;
    		this.toState = toState;
    		this.hisOrFav = hisOrFav;
    		this.title = title;
    		this.url = url;
    		
        }
    	@Override
    	public void onClick(View arg0) {
    		// The cap check uses the adapter's context field, while the toggle call uses
    		// getContext().
    		if(toState == 1 && BookmarkDao.getCurrentMostVisistCount(context) >= 12) {
    			Toast.makeText(context, "添加网址已满", Toast.LENGTH_SHORT).show();
    			return;
    		}
    		BookmarkDao.toggleAddedFavState(getContext(), this.toState, this.hisOrFav, this.title, this.url);
    		//统计
    		Statistics.onEvent(context, "addsavhis");
    	}
    	
    	
    }
    
}
