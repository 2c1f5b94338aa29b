/*
 * List adapter for browsing-history entries, using the same row layout and recycling scheme as the
 * bookmark adapter. Every entry is shown as a link row with title, URL and favicon. setItems keeps
 * the order it is given without sorting. Night mode recolors rows, and setNightMode rebinds the
 * visible ones.
 */
package com.veltetor.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.browser.history.HistoryEntry;

import java.util.ArrayList;
import java.util.List;

public class UrlEnterHistoryAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<HistoryEntry> items = new ArrayList<HistoryEntry>();
    private boolean nightMode;

    public UrlEnterHistoryAdapter(Context context, boolean nightMode){
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.nightMode = nightMode;
    }
    /**
     * notifyDataSetChanged makes every visible row go through bindItem again with the new flag.
     */
    public void setNightMode(boolean nightMode){
        this.nightMode = nightMode;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable across setItems calls.
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of an exception.
        return (position >= 0 && position < items.size()) ? items.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated and tagged with a holder; recycled rows reuse the holder from the
        // tag.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.urlenter_website_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        bindItem(items.get(position), holder);
        return convertView;
    }


    /**
     * Entries are copied in the given order; a null or empty list just clears the adapter before
     * notifying.
     */
    public void setItems(List<HistoryEntry> items) {
        this.items.clear();
        if(items != null && items.size() > 0){
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    protected void bindItem(HistoryEntry item, ViewHolder holder){
        if(item == null || holder == null){
            return;
        }
            // Only the link part is made visible; folderLayout is never touched, so its visibility
            // comes from the inflated layout.
            holder.linkLayout.setVisibility(View.VISIBLE);
            holder.name = item.getTitle();
            holder.link = item.getUrl();
            holder.nameView.setText(holder.name);
            holder.linkView.setText(holder.link);
            // The history entry's id is kept in folderId, the holder's only id field.
            holder.folderId = item.getId();
            byte[] favIcon = item.getFavicon();
            // The favicon is decoded on each bind; without one, the day globe icon is shown.
            if (favIcon != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(favIcon, 0, favIcon.length);
                holder.iconView.setImageBitmap(bitmap);
            } else {
                holder.iconView.setImageResource(R.drawable.public_globe);
            }

            // Colors change only in night mode; in day mode rows keep the colors they were
            // inflated with.
            if(nightMode) {
                holder.linkLayout.setBackgroundResource(R.drawable.urlenter_listitem_night_color);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.C011));
                holder.linkView.setTextColor(context.getResources().getColor(R.color.C031));
                // The night globe is used only when the entry has no favicon.
                if (favIcon == null) {
                    holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.public_globe_night));
                }
                holder.divider.setBackgroundColor(context.getResources().getColor(R.color.B041));
            }
    }
    /**
     * Declared static, so a holder keeps no reference to the adapter; it caches the row's views
     * and the last bound name, link and id.
     */
    public static class ViewHolder{
        public View linkLayout;
        public View folderLayout;
        public TextView nameView;
        public TextView linkView;
        public TextView folderNameView;
        public ImageView iconView;
        public ImageView keywordView;
        public ImageView folderImageView;
        public View divider;

        public int type;
        public String name;
        public String link;
        public String folderId;

        public ViewHolder(View convertView){
            linkLayout = convertView.findViewById(R.id.urlenter_item_link_layout);
            folderLayout = convertView.findViewById(R.id.urlenter_item_folder_layout);
            nameView = (TextView)convertView.findViewById(R.id.urlname);
            linkView = (TextView)convertView.findViewById(R.id.urllink);
            folderNameView = (TextView)convertView.findViewById(R.id.foldername);
            iconView = (ImageView)convertView.findViewById(R.id.urlenter_icon);
            keywordView = (ImageView)convertView.findViewById(R.id.iv_keyword_item);
            folderImageView = (ImageView)convertView.findViewById(R.id.urlenter_folder_image);
            divider = convertView.findViewById(R.id.urlenter_list_divider);
        }
    }
}
