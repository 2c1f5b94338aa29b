/*
 * Shows a list of sites in a grid and edits that list in place, so deletes and swaps change the
 * caller's list directly. delete and swap mark the adapter changed and redraw it. swap also marks
 * it moved, and commitChanges writes nothing without that. commitChanges then numbers each site by
 * its position and updates it through NavSiteDao.
 */
package com.veltetor.homepages.navsiteutils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.veltetor.homepages.NavSitesPager;
import com.veltetor.homepages.model.NavSite;
import com.veltetor.widget.NavSiteView;

import java.util.List;

/**
 * Adapter of the site edit grid. In edit mode a tap on a deletable site removes it from the grid
 * and reports it to the listener (the caller deletes it from storage); moves made by dragging are
 * stored by commitChanges.
 */
public class DragNavSiteGridAdapter extends BaseAdapter {

    public interface DragNavSiteGridListener {
        void onDeleteClicked(NavSite site);
    }

    /**
     * The caller's list, not a copy; edits made here are seen by whoever passed it in.
     */
    private final List<NavSite> sites;
    private final int columnCount;
    private final boolean editMode;
    private DragNavSiteGridListener listener;
    private boolean changed;
    /**
     * changed covers both deletes and swaps, moved only swaps; only moved makes commitChanges
     * write, because deletes are left to the listener.
     */
    private boolean moved;

    public DragNavSiteGridAdapter(List<NavSite> sites, int columnCount, boolean editMode) {
        this.sites = sites;
        this.columnCount = columnCount;
        this.editMode = editMode;
    }

    public void setDragNavSiteGridListener(DragNavSiteGridListener listener) {
        this.listener = listener;
    }

    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public int getCount() {
        return sites == null ? 0 : sites.size();
    }

    @Override
    public NavSite getItem(int position) {
        return sites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Reuses the recycled cell only when it is a NavSiteView.
        NavSiteView view = convertView instanceof NavSiteView ? (NavSiteView) convertView : new NavSiteView(parent.getContext());
        final NavSite site = getItem(position);
        view.bindData(site, 0, getCount(), false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap tries delete, which does nothing outside edit mode or on a locked or
                // add-more site.
                delete(site);
            }
        });
        // The cell takes the touches, so its long press is handed to the grid's (the drag).
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // parent is the grid itself, so the cast holds only while the adapter is set on an
                // AdapterView.
                AdapterView<?> grid = (AdapterView<?>) parent;
                return grid.getOnItemLongClickListener() != null
                        && grid.getOnItemLongClickListener().onItemLongClick(grid, v, position, position);
            }
        });
        return view;
    }

    /**
     * Removes a deletable site in edit mode. Returns whether it was removed.
     */
    public boolean delete(NavSite site) {
        // remove is the last test, so the list only changes once every other check has passed; a
        // site not in the list returns false and nothing is reported.
        if (!editMode || site == null || site.isLockedFromRemote() || site.isAddMoreSite()
                || !sites.remove(site)) {
            return false;
        }
        changed = true;
        if (listener != null) {
            listener.onDeleteClicked(site);
        }
        notifyDataSetChanged();
        return true;
    }

    /**
     * Swaps two sites; locked sites and the "add more" entry stay where they are.
     */
    public boolean swap(int from, int to) {
        // from == to is refused, so a drag that ends on its own cell neither marks a change nor
        // redraws.
        if (from < 0 || to < 0 || from >= getCount() || to >= getCount() || from == to) {
            return false;
        }
        NavSite a = sites.get(from);
        NavSite b = sites.get(to);
        // The add-more entry is created locked, so this test also keeps it in place.
        if (a == null || b == null || a.isLockedFromRemote() || b.isLockedFromRemote()) {
            return false;
        }
        sites.set(from, b);
        sites.set(to, a);
        // Both sites get the flag, including the one that was only pushed aside.
        a.movedByUser = 1;
        b.movedByUser = 1;
        changed = true;
        moved = true;
        notifyDataSetChanged();
        return true;
    }

    public boolean hasChanged() {
        return changed;
    }

    /**
     * Stores the grid order as the sites' indexes.
     */
    public void commitChanges() {
        // With no swap there is nothing to write; changed is still cleared, so after a delete-only
        // edit hasChanged returns false.
        if (!moved) {
            changed = false;
            return;
        }
        NavSiteDao dao = NavSiteDao.getInstance();
        for (int i = 0; i < getCount(); i++) {
            NavSite site = sites.get(i);
            if (site == null || site.isAddMoreSite()) {
                continue;
            }
            // index becomes the list position, so deleted sites close the gap: after deleting the
            // site at 2 and one swap, the site that was at 5 is written with index 4.
            site.index = i;
            if (dao != null) {
                // With a null dao nothing is written, but the indexes are still set and both flags
                // are cleared.
                dao.updateSite(NavSitesPager.toSiteBean(site));
            }
        }
        changed = false;
        moved = false;
    }
}
