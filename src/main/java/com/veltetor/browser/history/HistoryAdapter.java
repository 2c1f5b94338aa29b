/*
 * Shows grouped history entries in an expandable list: group rows show a HistoryGroup title, and
 * child rows are HistoryItemLayout views bound through an ItemViewHolder. The holder takes its
 * star state from the bookmarked urls held by the host HistoryAndFavoriteActivity. A star tap
 * toggles the bookmark asynchronously, updates that activity's url set, shows a toast, logs an
 * event and calls notifyDataSetChanged so visible rows rebind. editMode and nightMode are read at
 * bind time, and animDuration only when a holder is created, so set them before the list
 * refreshes.
 */
package com.veltetor.browser.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.statistics.UmengReporter;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.browser.bookmark.HistoryAndFavoriteActivity;
import com.veltetor.browser.bookmark.syncbookmark.BookmarkRepository;
import com.veltetor.browser.bookmark.syncbookmark.BookmarkSyncHelper;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.widget.CustomToast;

import java.util.HashSet;

@SuppressWarnings("ResourceType")
public class HistoryAdapter extends HistoryExpandableAdapter {
    /**
     * Passed to each row's bind; when true the row slides by listOffset and hides its star once
     * the slide ends.
     */
    private boolean editMode;
    private ListView listView;
    private Context hostContext;
    /**
     * Slide distance for edit mode, in whole pixels.
     */
    private int listOffset;
    /**
     * Only handed out through getBookmarkUrls; row star state is read from the activity's own
     * bookmark array instead.
     */
    private HashSet<String> bookmarkUrls = new HashSet<>();
    /**
     * Milliseconds. It is copied into each holder when the holder is created, so a later change
     * affects only rows inflated afterwards.
     */
    private long animDuration = 200;
    private boolean nightMode = false;

    public HistoryAdapter(ListView listView, Context context) {
        super(context, false);
        this.listView = listView;
        this.hostContext = context;
        // getDimension returns pixels as a float and the cast truncates, e.g. 40.6 becomes 40.
        this.listOffset = (int) context.getResources().getDimension(R.dimen.download_list_offset);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ItemViewHolder item;
        // A recycled view is reused only when it is a HistoryItemLayout, whose tag then holds its
        // ItemViewHolder; anything else is replaced by a fresh inflation.
        if ((convertView == null) || (!(convertView instanceof HistoryItemLayout))) {
            convertView = inflater.inflate(R.layout.history_forbh_item, parent, false);
            item = new ItemViewHolder(convertView, listOffset, animDuration);
            convertView.setTag(item);
        } else {
            item = (ItemViewHolder) convertView.getTag();
        }
        // The split bar shows only under the final child of the final group, e.g. with 3 groups
        // only the last child of group index 2.
        item.setSplitVisible(groupPosition == getGroupCount() - 1 && isLastChild);
        HistoryEntry entry = (HistoryEntry) getChild(groupPosition, childPosition);
        // bind ignores a null entry, so the row keeps whatever it was bound to before.
        item.bind(entry);

        return convertView;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain indexes: the child's index within its group, and the group's index below.
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;

        // Header views are recycled through their tag; night colours are set when a header is
        // first inflated.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.history_header_forbh, parent, false);

            holder.titleView = (TextView) convertView.findViewById(R.id.history_group_title);

            if(nightMode) {
                convertView.setBackgroundColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.B031));
                holder.titleView.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.C021));
            }
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
		
        // Only a HistoryGroup sets the title; a null or other group object leaves the recycled
        // header's text as it was.
        if(getGroup(groupPosition)!=null&&getGroup(groupPosition) instanceof HistoryGroup) {
            HistoryGroup group = (HistoryGroup) getGroup(groupPosition);
            holder.titleView.setText(group.title);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    public void setAnimDuration(long animDuration){
        this.animDuration = animDuration;
    }

    public HashSet<String> getBookmarkUrls() {
        return bookmarkUrls;
    }

    public boolean getEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * One per inflated row, stored as the view's tag; it keeps the row layout, the star state from
     * the last bind, and the click listener given to the row's star area.
     */
    class ItemViewHolder {
        HistoryItemLayout itemLayout;

        /**
         * The star state from the last bind. onStarClick passes this pre-tap value to
         * updateStarIcon, which draws the opposite state.
         */
        boolean starred;

        public ItemViewHolder(View convertView, float slideDistance, long animDuration) {
            itemLayout = (HistoryItemLayout) convertView.findViewById(R.id.history_forbh_item_layout);
            // Set once per holder, before any bind, as HistoryItemLayout expects.
            itemLayout.setSlideParams(slideDistance, animDuration);
        }

        public void bind(HistoryEntry entry) {
            if (entry == null) {
                return;
            }
            // Requires the host context to be a HistoryAndFavoriteActivity; starred is true when
            // its bookmark array contains the exact url string.
            starred = ((HistoryAndFavoriteActivity)hostContext).getBookMarksArray().contains(entry.getUrl());
            itemLayout.bind(entry, starred, editMode, nightMode, clickListener);
        }

        /**
         * HistoryItemLayout.bind sets the star layout's tag to the bound entry, so v.getTag
         * returns the entry for the tapped row.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryEntry entry = (HistoryEntry) v.getTag();
                onStarClick(entry);
            }
        };

        private void onStarClick(HistoryEntry entry) {
            // Reported before validation, so taps on entries without a url are counted too.
            UmengReporter.onEvent("his_star_click");

            if (entry == null || TextUtils.isEmpty(entry.getUrl())){
                CustomToast.showShort(hostContext, R.string.add_favurl_forbid);
                return;
            }

            // The toggle direction comes from the repository's current state for this url in the
            // "root" folder, not from the starred field.
            if (BookmarkRepository.isBookmarked(hostContext, entry.getUrl(), "10000", "root")) {
                // 之前收藏过，此时应该数据库去删除对应的收藏Entry
                BookmarkSyncHelper.updateBookmarkAsync(hostContext, entry.getUrl(), "root");
                // The in-memory url set is updated alongside the asynchronous store change, so the
                // next bind shows the new star state without waiting for storage.
                if (hostContext instanceof HistoryAndFavoriteActivity) {
                    ((HistoryAndFavoriteActivity) hostContext).getBookMarksArray().remove(entry.getUrl());
                    ((HistoryAndFavoriteActivity) hostContext).showToast(hostContext.getResources().getString(R.string.toast_concle_fav));
                }
                TJUtils.logEvent(new String[]{"history_delete_from_bookmark"});
            } else {
                // Creation time is epoch milliseconds written as a decimal string.
                String time = System.currentTimeMillis() + "";
                BookmarkSyncHelper.addBookmarkAsync(hostContext, entry.getUrl(), entry.getTitle(), time, "root");
                if (hostContext instanceof HistoryAndFavoriteActivity) {
                    ((HistoryAndFavoriteActivity) hostContext).getBookMarksArray().add(entry.getUrl());
                    ((HistoryAndFavoriteActivity) hostContext).showToast(hostContext.getResources().getString(R.string.toast_add_fav));
                }
                TJUtils.logEvent(new String[]{"history_add_to_bookmark"});
            }
            // updateStarIcon draws the inverse of the value it is given, so the pre-tap starred
            // value shows the new state; the field itself changes only at the next bind.
            itemLayout.updateStarIcon(starred, nightMode);
			// Rebinds the visible rows, which recomputes starred from the updated bookmark array.
			notifyDataSetChanged();
        }

        public void setSplitVisible(boolean visible) {
            itemLayout.setBottomSplitBarShow(visible);
        }
    }

    class HeaderViewHolder {
        TextView titleView;
    }
}
