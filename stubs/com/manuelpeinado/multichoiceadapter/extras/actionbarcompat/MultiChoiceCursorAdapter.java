// Stand-in for the MultiChoiceAdapter library's ActionBarCompat cursor adapter
// (com.manuelpeinado.multichoiceadapter.extras.actionbarcompat.MultiChoiceCursorAdapter), not on
// Maven Central. A CursorAdapter whose rows can be checked: a long click on a row starts the
// action mode and checks the row, clicks then toggle rows, the action mode ends when no row is
// left checked, and ending it clears the selection. Checked rows are shown activated. The
// selection (row ids) survives through save(Bundle) and the constructor's saved state.
package com.manuelpeinado.multichoiceadapter.extras.actionbarcompat;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.HashSet;
import java.util.Set;

public abstract class MultiChoiceCursorAdapter extends CursorAdapter implements ActionMode.Callback {
    private static final String BUNDLE_KEY = "mca__selection";

    private final Set<Long> checkedItems = new HashSet<Long>();
    private AdapterView<? super ListAdapter> adapterView;
    private AdapterView.OnItemClickListener itemClickListener;
    private ActionMode actionMode;

    public MultiChoiceCursorAdapter(Bundle savedInstanceState, Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
        restoreSelection(savedInstanceState);
    }

    private void restoreSelection(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        long[] ids = savedInstanceState.getLongArray(BUNDLE_KEY);
        if (ids != null) {
            for (long id : ids) {
                checkedItems.add(id);
            }
        }
    }

    public void save(Bundle outState) {
        long[] ids = new long[checkedItems.size()];
        int i = 0;
        for (Long id : checkedItems) {
            ids[i++] = id;
        }
        outState.putLongArray(BUNDLE_KEY, ids);
    }

    /** Shows this adapter in adapterView and takes its row clicks and long clicks. */
    public void setAdapterView(AdapterView<? super ListAdapter> view) {
        this.adapterView = view;
        view.setAdapter(this);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (actionMode != null) {
                    setItemChecked(id, !isChecked(id));
                } else if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, v, position, id);
                }
            }
        });
        view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                setItemChecked(id, !isChecked(id));
                return true;
            }
        });
        if (!checkedItems.isEmpty()) {
            updateActionMode();
        }
    }

    /** Listener for clicks made while no action mode is running. */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemChecked(long id, boolean checked) {
        boolean changed = checked ? checkedItems.add(id) : checkedItems.remove(id);
        if (changed) {
            notifyDataSetChanged();
            updateActionMode();
        }
    }

    public boolean isChecked(long id) {
        return checkedItems.contains(id);
    }

    public Set<Long> getCheckedItems() {
        return new HashSet<Long>(checkedItems);
    }

    public int getCheckedItemCount() {
        return checkedItems.size();
    }

    public void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    private void updateActionMode() {
        if (checkedItems.isEmpty()) {
            finishActionMode();
            return;
        }
        if (actionMode == null) {
            Context context = adapterView != null ? adapterView.getContext() : mContext;
            if (context instanceof AppCompatActivity) {
                actionMode = ((AppCompatActivity) context).startSupportActionMode(this);
            }
        }
        if (actionMode != null) {
            // The title here is only the bare count, where the library shows a localized plural
            // text naming the selected items.
            actionMode.setTitle(String.valueOf(checkedItems.size()));
            actionMode.invalidate();
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        if (!checkedItems.isEmpty()) {
            checkedItems.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = getViewImpl(position, convertView, parent);
        if (view != null) {
            view.setActivated(isChecked(getItemId(position)));
        }
        return view;
    }

    protected View getViewImpl(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }
}
