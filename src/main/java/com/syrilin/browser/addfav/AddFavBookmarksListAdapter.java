/*
 * Binds each bookmark row to the add_fav_item layout, showing its title and URL plus either an
 * added marker or an add button, chosen by the row's is_most_visist flag. Each view carries a
 * ViewHolder, so the lookups happen once per inflated view. Tapping the add button runs
 * AddFavBtnClickListener, which enforces the 12-entry cap and passes the row to
 * BookmarkDao.toggleAddedFavState with hisOrFav 1.
 */
package com.syrilin.browser.addfav;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.syrilin.R;
import com.syrilin.syncbookmark.BookmarkDao;
import com.pelvivia.log.Statistics;

public class AddFavBookmarksListAdapter  extends ResourceCursorAdapter {
	
	private Context context;

	public AddFavBookmarksListAdapter(Context context, int layout, Cursor c,boolean autoRequery) {
		super(context, layout, c, true);
		this.context = context;
	}
	
	@Override  
    public View newView(Context context, Cursor cur, ViewGroup parent) {  
        // The holder is created once per inflated row and reused on every rebind of that recycled
        // view.
        View v = super.newView(context, cur, parent);  
        ViewHolder viewHolder = new ViewHolder(v);  
        v.setTag(viewHolder);  
        return v;  
    }  
  
  
    @Override  
    public void bindView(View v, Context context, Cursor cur) {  
        ViewHolder viewHolder = (ViewHolder) v.getTag();  
        // Covers views that reach bindView without passing through newView.
        if (viewHolder == null) {  
            viewHolder = new ViewHolder(v);  
            v.setTag(viewHolder);  
        }
        
        String title=cur.getString(cur.getColumnIndex("title"));
        viewHolder.add_fav_listitem_title.setText(title);
        String url=cur.getString(cur.getColumnIndex("url"));
        viewHolder.add_fav_listitem_url.setText(url);
        boolean isAddedFav = (cur.getInt((cur.getColumnIndex("is_most_visist"))) == 1);
        viewHolder.setAddedToFav(isAddedFav);
        
        // Column 0 is read as the row id, so the query projection must list the id first.
        long _id = cur.getLong(0);
        
        int currentState = cur.getInt((cur.getColumnIndex("is_most_visist")));
        // Rows already added get their listener cleared, so no listener from an earlier row stays
        // on the reused button.
        if(currentState == 0) {
        	viewHolder.add_fav_item_unadded.setOnClickListener(new AddFavBtnClickListener(this.mContext, _id, 1, 
        			1, title, url));
        } else {
        	viewHolder.add_fav_item_unadded.setOnClickListener(null);
        }
     } 
    
    /**
     * Captures one row's title and URL at bind time, so the click acts on that row even after the
     * cursor has moved on.
     */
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
    		// The cap applies only when toState is 1; with 12 or more entries it shows a toast and
    		// leaves the data unchanged. The context used here is the adapter's field, not the
    		// constructor argument.
    		if(toState == 1 && BookmarkDao.getCurrentMostVisistCount(context) >= 12) {
    			Toast.makeText(context, "添加网址已满", Toast.LENGTH_SHORT).show();
    			return;
    		}
    		// The statistics event is recorded only after the toggle call returns.
    		BookmarkDao.toggleAddedFavState(context, this.toState, this.hisOrFav, this.title, this.url);
    		//统计
    		Statistics.onEvent(mContext, "addsavhis");
    	}
    	
    	
    }
    
    
    class ViewHolder {  
        public TextView add_fav_listitem_title, add_fav_listitem_url, add_fav_item_added;  
        public Button  add_fav_item_unadded;  
        public ViewHolder(View v) {  
        	add_fav_listitem_title = (TextView)v.findViewById(R.id.add_fav_listitem_title);
        	add_fav_listitem_url = (TextView)v.findViewById(R.id.add_fav_listitem_url);  
        	add_fav_item_added = (TextView)v.findViewById(R.id.add_fav_item_added);  
        	add_fav_item_unadded = (Button)v.findViewById(R.id.add_fav_item_unadded);  
        }  
        
        /**
         * Exactly one of the two views is visible. INVISIBLE rather than GONE keeps the space of
         * both, so the row does not shift when the state flips.
         */
        public void setAddedToFav(boolean isInFav) {
        	if(isInFav) {
     		   add_fav_item_added.setVisibility(View.VISIBLE);
     		   add_fav_item_unadded.setVisibility(View.INVISIBLE);
     		} else {
     		   add_fav_item_added.setVisibility(View.INVISIBLE);
     		   add_fav_item_unadded.setVisibility(View.VISIBLE);
     		}
        }
    }  
     
	

}
