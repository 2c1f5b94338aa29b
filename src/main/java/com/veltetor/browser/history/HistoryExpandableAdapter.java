/*
 * Shows browsing history as a two-level expandable list. Entries, given either as a list or read
 * from a cursor, are copied into historyItems and split by HistoryUtil.groupHistoryByDate into
 * date groups. The groups become the list's group rows, with their entries as children. The groups
 * list is rebuilt on every update, and notifyDataSetChanged then makes the list view redraw. Group
 * and child rows reuse recycled views through holders kept in each view's tag, and
 * HistoryLiteItemLayout draws child rows.
 */
package com.veltetor.browser.history;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.veltetor.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryExpandableAdapter extends BaseExpandableListAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    private boolean checkable = false;
    /**
     * The adapter's own copy of the latest entries, replaced in full by each setHistoryItems call
     * rather than sharing the caller's list.
     */
    private List<HistoryEntry> historyItems;
    /**
     * Date groups derived from historyItems, in the order groupHistoryByDate returns them; group
     * and child positions index into this list.
     */
    private List<HistoryGroup> groups;

    public HistoryExpandableAdapter(Context c, boolean checkable) {
        historyItems = new ArrayList<HistoryEntry>();
        this.groups = new ArrayList<HistoryGroup>();
        this.context = c;
        this.inflater = LayoutInflater.from(context);
        this.checkable = checkable;
    }

    public void setHistoryItems(List<HistoryEntry> newHistory) {
        // Clears before copying, so a null argument empties the adapter instead of keeping the old
        // entries.
        historyItems.clear();

        if (newHistory != null) {
            historyItems.addAll(newHistory);
        }

        groups.clear();
        // Groups are recomputed against the current date on each call, so labels relative to today
        // reflect the time of this call.
        List<HistoryGroup> ret = HistoryUtil.groupHistoryByDate(historyItems);
        groups.addAll(ret);

        notifyDataSetChanged();
    }

    /**
     * Reads the rows of a history cursor (_id, date, title, url, favicon columns) into entries and
     * shows them. The cursor stays open: its loader owns it. A null cursor clears the list.
     */
    public void setCursor(Cursor cursor) {
        // A null or empty cursor leaves this list empty, which setHistoryItems turns into an empty
        // adapter.
        List<HistoryEntry> entries = new ArrayList<HistoryEntry>();
        if (cursor != null && cursor.moveToFirst()) {
            int idColumn = cursor.getColumnIndex("_id");
            int dateColumn = cursor.getColumnIndex("date");
            int titleColumn = cursor.getColumnIndex("title");
            int urlColumn = cursor.getColumnIndex("url");
            // The favicon is optional: getColumnIndex returns -1 for a missing column, and the
            // loop then leaves the favicon unset. The other four columns are read without such a
            // check.
            int faviconColumn = cursor.getColumnIndex("favicon");
            do {
                HistoryEntry entry = new HistoryEntry();
                entry.setId(cursor.getString(idColumn));
                entry.setDate(cursor.getLong(dateColumn));
                entry.setTitle(cursor.getString(titleColumn));
                entry.setUrl(cursor.getString(urlColumn));
                if (faviconColumn >= 0) {
                    entry.setFavicon(cursor.getBlob(faviconColumn));
                }
                entries.add(entry);
            } while (cursor.moveToNext());
        }
        setHistoryItems(entries);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).items.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids come from the _id string and must parse as a long; a non-numeric id throws
        // NumberFormatException. These ids back hasStableIds returning true.
        return Long.parseLong(((HistoryEntry) getChild(groupPosition, childPosition)).getId());
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;

        // With no recycled view, inflates a new row and stores its holder in the tag, so later
        // reuse skips the findViewById lookups.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.history_lite_item, parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        holder.bind((HistoryEntry) getChild(groupPosition, childPosition));

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Out-of-range group positions report zero children instead of throwing.
        if (groups != null && groups.size() > groupPosition) {
            return groups.get(groupPosition).items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null when there are no groups; otherwise an out-of-range position still throws
        // from the list.
        return this.groups.isEmpty() ? null : this.groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are just positions, so a group's id changes when groups above it are added or
        // removed.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.history_header, parent, false);

            holder = new GroupViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        holder.bind(groups.get(groupPosition), isExpanded);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean isEmpty() {
        // Returns false only when the base adapter reports items and historyItems is non-empty;
        // every other case falls through to hasNoContent, which always returns true.
        if (!super.isEmpty() && historyItems.size() > 0) {
            return false;
        }
        return hasNoContent();
    }

    private boolean hasNoContent() {
        return true;
    }

    /**
     * One date bucket: title is the display label built by groupHistoryByDate, and items holds its
     * entries in the order they appeared in the input list.
     */
    public static class HistoryGroup {
        public String title;
        public List<HistoryEntry> items;

        public HistoryGroup(String title) {
            this.title = title;
            this.items = new ArrayList<HistoryEntry>();
        }
    }

    class GroupViewHolder {
        public TextView titleView;
        public ToggleButton arrowToggle;

        public GroupViewHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.history_group_title);
            arrowToggle = (ToggleButton) convertView.findViewById(R.id.web_group_arraw_right);
        }

        /**
         * A null group shows an empty title. The arrow toggle is optional in the layout and, when
         * present, mirrors whether the group is expanded.
         */
        public void bind(HistoryGroup group, boolean isExpanded) {
            String title = group != null ? group.title : "";
            titleView.setText(title);
            if (arrowToggle != null) {
                arrowToggle.setChecked(isExpanded);
            }
        }
    }

    class ChildViewHolder {
        /**
         * The row's custom layout, found once by id; bind hands each entry to it to render.
         */
        HistoryLiteItemLayout layout;

        public ChildViewHolder(View convertView) {
            layout = (HistoryLiteItemLayout) convertView.findViewById(R.id.history_lite_layout);
        }

        public void bind(HistoryEntry item) {
            layout.bindEntry(item);
        }

    }
}
