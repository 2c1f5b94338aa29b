/*
 * List adapter for bookmarks shown in urlenter_website_item rows. setItems sorts the incoming list
 * with SyncCodec.normalizeSort, copies it into the adapter's own list and refreshes. getView
 * reuses rows through a ViewHolder kept in the view's tag and hands each entry to bindItem.
 * bindItem shows either the folder part or the link part of the row, depending on the entry's
 * folder flag. Night mode changes colors and icons, and setNightMode rebinds every visible row.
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
import com.veltetor.browser.bookmark.BookmarkEntity;
import com.veltetor.browser.bookmark.syncbookmark.SyncCodec;

import java.util.ArrayList;
import java.util.List;

public class UrlEnterBookmarkAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The adapter's own list; setItems replaces its contents instead of keeping the caller's list
     * object.
     */
    private List<BookmarkEntity> items = new ArrayList<BookmarkEntity>();
    private boolean nightMode;


    public UrlEnterBookmarkAdapter(Context context, boolean nightMode){
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.nightMode = nightMode;
    }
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
        // The position is the id, so ids change whenever setItems reorders or replaces entries.
        return position;
    }

    @Override
    public BookmarkEntity getItem(int position) {
        // Returns null outside 0..size-1 instead of throwing; getView indexes the list directly
        // and relies on valid positions.
        return (position >= 0 && position < items.size()) ? items.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder as a tag, which saves repeating the
        // findViewById calls.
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


    public void setItems(List<BookmarkEntity> items) {
        this.items.clear();
        // Sorting happens before copying, so rows follow SyncCodec's order rather than the
        // caller's order.
        SyncCodec.normalizeSort(items);
        // A null or empty list leaves the adapter empty but still notifies, so the list view
        // clears.
        if(items != null && items.size() > 0){
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    protected void bindItem(BookmarkEntity item, ViewHolder holder){
        if(item == null || holder == null){
            return;
        }
        // The flag is compared as a string: "1" means folder and "0" means bookmark. Any other
        // value, including null, changes nothing, so a recycled row keeps whatever it last showed.
        if("1".equals(item.getIsFolder())){// 文件夹
            holder.linkLayout.setVisibility(View.GONE);
            holder.folderLayout.setVisibility(View.VISIBLE);
            holder.folderNameView.setText(item.getTitle());
            // folderId receives the entry id for folders and bookmarks alike.
            holder.folderId = item.getId();
            // Only night mode sets colors here; in day mode the row keeps the colors it was
            // inflated with.
            if(nightMode) {
                holder.folderLayout.setBackgroundResource(R.drawable.urlenter_listitem_night_color);
                holder.folderNameView.setTextColor(context.getResources().getColor(R.color.C011));
                // The folder image is the only view null-checked before use.
                if(holder.folderImageView != null)
                holder.folderImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.list_folder_normal_night));
                holder.divider.setBackgroundColor(context.getResources().getColor(R.color.B041));
                holder.folderArrowView.setImageResource(R.drawable.list_arrow_go_night);
            }
        }else if("0".equals(item.getIsFolder())){// 书签
            holder.linkLayout.setVisibility(View.VISIBLE);
            holder.folderLayout.setVisibility(View.GONE);
            holder.name = item.getTitle();
            holder.link = item.getUrl();
            holder.nameView.setText(holder.name);
            holder.linkView.setText(holder.link);
            holder.folderId = item.getId();
            byte[] favIcon = item.getFavIcon();
            if (favIcon != null) {
                // The favicon is decoded again on every bind; if the bytes can't be decoded,
                // decodeByteArray returns null and the icon is cleared.
                Bitmap bitmap = BitmapFactory.decodeByteArray(favIcon, 0, favIcon.length);
                holder.iconView.setImageBitmap(bitmap);
            } else {
                holder.iconView.setImageResource(R.drawable.public_globe);
            }

            if(nightMode) {
                holder.linkLayout.setBackgroundResource(R.drawable.urlenter_listitem_night_color);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.C011));
                holder.linkView.setTextColor(context.getResources().getColor(R.color.C031));
                // The night globe replaces the day globe only when there is no favicon; decoded
                // favicons stay as they are.
                if (favIcon == null) {
                    holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.public_globe_night));
                }
                holder.divider.setBackgroundColor(context.getResources().getColor(R.color.B041));
            }
        }
    }
    /**
     * Caches the row's child views looked up by id, and records in name, link and folderId the
     * values last bound to the row.
     */
    class ViewHolder{
        public View linkLayout;
        public View folderLayout;
        public TextView nameView;
        public TextView linkView;
        public TextView folderNameView;
        public ImageView iconView;
        public ImageView keywordView;
        public ImageView folderImageView;
        public View divider;
        public ImageView folderArrowView;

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
            folderArrowView = (ImageView)convertView.findViewById(R.id.folder_arrow);
        }
    }
}
