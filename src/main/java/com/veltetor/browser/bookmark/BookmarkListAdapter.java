/*
 * Feeds bookmark entities into a drag-sortable list. It binds each row as either a folder row or a
 * link row, and tracks the ids and URLs ticked for deletion in two parallel sets. When a row is
 * dropped at a new position, the list is reordered in memory and sort values are reassigned by
 * position. The new order is then handed to the sync helper for saving. The adapter also opens an
 * edit dialog whose listener validates the entered title and URL, updates the item model in place,
 * and sends the change to sync. `setCurrentFolderId` should be called before drops or edits,
 * because both pass that folder id on.
 */
package com.veltetor.browser.bookmark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.ActivityUtil;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.widget.MyEditText;
import com.veltetor.browser.bookmark.syncbookmark.BookmarkSyncHelper;
import com.veltetor.browser.bookmark.syncbookmark.DialogModifyView;
import com.veltetor.browser.bookmark.syncbookmark.model.BookmarkJsonItem;
import com.veltetor.webframe.UrlUtil;
import com.veltetor.widget.CustomToast;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class BookmarkListAdapter extends BaseAdapter implements DragSortListView.DropListener {
    private Context context;
    private List<BookmarkEntity> bookmarks;
    private LayoutInflater inflater;
    /**
     * Holds the ids of rows selected for deletion. It is kept in step with `selectedUrls` by
     * `addSelected`, `removeSelected` and `clearSelection`.
     */
    private HashSet<String> selectedIds;//已选中 删除的
    private boolean editMode = false;
    private boolean showDragHandle = false;
    private ListView listView;
    private HashSet<String> selectedUrls;
    private int itemPadding;
    /**
     * When this equals MODE_DRAG, the first row shows its top split bar.
     */
    private int listMode = 0;
    public static final int MODE_DRAG = 1;

    public void setListMode(int listMode) {
        this.listMode = listMode;
    }

    private String currentFolderId;

    public HashSet<String> getSelectedIds() {
        return selectedIds;
    }

    public HashSet<String> getSelectedUrls() {return selectedUrls;}

    public boolean isEditMode() {
        return editMode;
    }

    public BookmarkListAdapter(Context context, ListView listView, boolean showDragHandle) {
        this.bookmarks = new ArrayList<BookmarkEntity>();
        this.context = context;
        this.listView = listView;
        this.inflater = LayoutInflater.from(context);
        this.selectedIds = new HashSet<String>();
        this.selectedUrls = new HashSet<String>();
        // This value is used as the right padding of a link row's content while not in edit mode,
        // and it is reset to 0 in edit mode.
        itemPadding = (int) context.getResources().getDimension(R.dimen.bookmark_link_small_pad);
        this.showDragHandle = showDragHandle;
    }

    @Override
    public void drop(int from, int to) {
        // Dropping a row back onto its own position changes nothing, so no event, sync or save is
        // triggered.
        if (from == to) {
            return;
        }
        TJUtils.logEvent("favmove");
        LogUtil.log("Bookmark", "drop from : " + from + "  to : " + to);
		// The list is snapshotted through `clone` before the move, so each position's old id and
		// sort value survive the reordering below.
		List<BookmarkEntity> prevBookmarks = new ArrayList<BookmarkEntity>();
		for (BookmarkEntity bookmark : bookmarks) {
			prevBookmarks.add(bookmark.clone());
		}

        // The sync record is built from the snapshot entry at `from`, and `toIndex` is the
        // destination position as a string.
        BookmarkEntity bookmark = prevBookmarks.get(from);
        BookmarkJsonItem json = new BookmarkJsonItem();
        json.rowId = bookmark.getId();
        json.parentId = bookmark.getParent();
        json.title = bookmark.getTitle();
        json.url = bookmark.getUrl();
        json.oldTitle = bookmark.getTitle();
        json.oldUrl = bookmark.getUrl();
        json.toIndex = to + "";

        // The same object is removed and then reinserted at `to`, which shifts every row between
        // `from` and `to` by one place.
        BookmarkEntity fromBookmark = bookmarks.get(from);
        bookmarks.remove(fromBookmark);
        bookmarks.add(to,fromBookmark);

        HashMap<String, String> sortMap = new HashMap<String, String>();
        for (int i = 0,j = bookmarks.size(); i < j; i ++) {
            // Sort values stay tied to positions. For example, with A(sort 1), B(2), C(3) and
            // drop(0,2), the list becomes B, C, A. B then takes 1, C takes 2 and A takes 3, and
            // only the entries whose position changed go into `sortMap`.
            if (!TextUtils.equals(bookmarks.get(i).getId(), prevBookmarks.get(i).getId())) {
                bookmarks.get(i).setSort(prevBookmarks.get(i).getSort());
                sortMap.put(bookmarks.get(i).getId(), prevBookmarks.get(i).getSort());
            }
        }
        // Only the id-to-sort entries that changed are saved, scoped to the current folder.
        saveSortOrder(sortMap, currentFolderId);

        BookmarkSyncHelper.updateRecordAsync(context, json, currentFolderId);

        // Sort values and order were changed in memory, so the rows are redrawn here.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bookmarks.size();
    }

    @Override
    public View getDropDownView(int position, View convertView,
            ViewGroup parent) {
        return super.getDropDownView(position, convertView, parent);
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bookmarkitem, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rows are recycled, so both branches set visibility explicitly. The top split bar appears
		// only on the first row in drag mode, and the bottom bar only on the last row.
		if (listMode == MODE_DRAG && position == 0) {
			holder.splitBar.setVisibility(View.VISIBLE);
		} else {
			holder.splitBar.setVisibility(View.GONE);
		}

		if(position == getCount()-1){
			holder.bottomSplitBar.setVisibility(View.VISIBLE);
		}else{
			holder.bottomSplitBar.setVisibility(View.GONE);
		}

		BookmarkEntity bookmark = bookmarks.get(position);
		bindItem(holder, bookmark);

		return convertView;
	}

    @Override
    public boolean isEmpty() {
        // Emptiness is judged from the attached ListView's item count, not from `bookmarks`. With
        // no ListView this returns false.
        if (listView != null && listView.getCount() == 0) {
            return true;
        }
        return false;
    }

    public void setBookmarks(List<BookmarkEntity> bookmarks) {
        this.bookmarks.clear();
        if (bookmarks != null) this.bookmarks.addAll(bookmarks);
        notifyDataSetChanged();
    }

    public List<BookmarkEntity> getBookmarks() {
        return this.bookmarks;
    }

    @Override
    public BookmarkEntity getItem(int position) {
        BookmarkEntity entity = null;
        // Positions outside the list, including any position on an empty list, return null instead
        // of throwing.
        if (position >= 0 && bookmarks.size() > 0 && position < bookmarks.size()) {
            entity = bookmarks.get(position);
        }
        return entity;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across reorders.
        return position;
    }

    public void removeSelected(String id, String url){
        selectedIds.remove(id);
        selectedUrls.remove(url);
    }

    public void removeItem(int position){
        // Out-of-range positions are ignored. This does not notify the list, so the rows only
        // change after a later `notifyDataSetChanged`.
        if (position >= 0 && position < bookmarks.size())
        bookmarks.remove(position);
    }

    public void clearSelection(){
        selectedIds.clear();
        selectedUrls.clear();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void addSelected(String id, String url){
        selectedIds.add(id);
        selectedUrls.add(url);
    }
    
    /**
     * Binds a row according to `isFolder`. "1" shows the folder layout with its title, and "0"
     * shows the link layout with name, URL, favicon, edit controls and check state. Any other
     * value leaves the recycled view untouched.
     */
    public void bindItem(ViewHolder holder, BookmarkEntity item){
    	if(holder == null || item == null){
    		return;
    	}
    	if("1".equals(item.getIsFolder())){
    		holder.linkLayout.setVisibility(View.GONE);
    		holder.folderLayout.setVisibility(View.VISIBLE);
    		holder.folderNameView.setText(item.getTitle());
    		holder.id = item.getId();
    		if(showDragHandle){
    			holder.linkLayout.setSelected(true);
    		}
    	}else if("0".equals(item.getIsFolder())){
    		holder.linkLayout.setVisibility(View.VISIBLE);
    		holder.folderLayout.setVisibility(View.GONE);
    		holder.name = item.getTitle();
    		holder.url = item.getUrl();
    		holder.nameView.setText(holder.name);
    		holder.urlView.setText(holder.url);
    		if(showDragHandle){
    			holder.linkLayout.setSelected(true);
    			holder.dragImage.setBackgroundResource(R.drawable.bt_drag_handle_n);
    			holder.bottomSplitBar.setSelected(true);
    			holder.splitBar.setSelected(true);
    			holder.deleteCheck.setSelected(true);
    		}
    		holder.id = item.getId();
            // When there are favicon bytes, they are decoded into a bitmap. Without them, the
            // default globe drawable is used, so a recycled row never keeps another bookmark's
            // icon.
            byte[] favIconBytes = item.getFavIcon();
            if(favIconBytes != null){
                Bitmap favIcon = BitmapFactory.decodeByteArray(favIconBytes, 0, favIconBytes.length);
                holder.icon.setImageBitmap(favIcon);
            }else{
                holder.icon.setImageResource(R.drawable.public_globe_selector);
            }
            // Outside edit mode, the checkbox and drag handle are hidden and their space is given
            // back as right padding. In edit mode, both controls are shown and the padding is
            // removed.
            if (!editMode) {//切换到非编辑模式时进行隐藏
                holder.linkLayout.findViewById(R.id.bookmark_content).setPadding(0,0, itemPadding,0);
                holder.deleteCheck.setVisibility(View.GONE);
                holder.dragHandle.setVisibility(View.GONE);
                holder.dragHandle.getChildAt(0).setVisibility(View.GONE);
            }else{//编辑模式时进行显示
                holder.deleteCheck.setVisibility(View.VISIBLE);
                holder.dragHandle.setVisibility(View.VISIBLE);
                holder.dragHandle.getChildAt(0).setVisibility(View.VISIBLE);
                holder.linkLayout.findViewById(R.id.bookmark_content).setPadding(0,0,0,0);
            }
            // The checkbox state is restored from `selectedIds` on every bind, because recycled
            // rows would otherwise show another row's tick.
            holder.deleteCheck.setChecked(selectedIds.contains(holder.id));
    	}
    }

    /**
     * Caches the row's child views and the bound item's id, name and URL, so lookups happen only
     * when a row view is first inflated.
     */
    class ViewHolder{
        private View linkLayout;
        private View splitBar;
        private View bottomSplitBar;
        private View folderLayout;
        private TextView nameView;
        private TextView urlView;
        private CheckBox deleteCheck;
        private ImageView icon;
        private LinearLayout dragHandle;
        private TextView folderNameView;
        private String id;
        private String url;
        private String name;
        private ImageView dragImage;

        public ViewHolder(View v){
            splitBar = v.findViewById(R.id.split_bar);
            linkLayout = v.findViewById(R.id.bookmarklink_layout);
            folderLayout = v.findViewById(R.id.bookmarkfolder_layout);
            nameView = (TextView) v.findViewById(R.id.urlname);
            urlView = (TextView) v.findViewById(R.id.urllink);
            deleteCheck = (CheckBox) v.findViewById(R.id.delcheckbox);
            icon = (ImageView) v.findViewById(R.id.icon);
            dragHandle = (LinearLayout) v.findViewById(R.id.drag_handle);
            folderNameView = (TextView) v.findViewById(R.id.foldername);
            dragImage = (ImageView) v.findViewById(R.id.bookmark_drag_imageview);
            bottomSplitBar = v.findViewById(R.id.bottom_split_bar);
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Nothing is shown if the activity is no longer alive or no item model is given.
     */
    public void showEditDialog(final Activity activity, BookmarkJsonItem bookmarkJson) {
        if (!ActivityUtil.isAlive(activity)) return;
        BookmarkJsonItem model = bookmarkJson;
        if (model == null) return;

        final Dialog dlg = new Dialog(activity, R.style.dialog);
        if (dlg.getWindow() != null) {
            // Makes the soft keyboard appear as soon as the dialog opens.
            dlg.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        DialogModifyView view = new DialogModifyView(activity);
        // A folder (`folder` equal to "1") switches the dialog to folder mode.
        if (TextUtils.equals(model.folder, "1")) view.setFolderMode();
        view.setUrlText(model.url);
        view.setTitleText(model.title);

        // One listener serves both buttons and tells them apart by view id.
        EditClickListener listener = new EditClickListener(activity, dlg, view.getNameEditText(), view.getUrlEditText(), model);
        view.setConfirmButton(R.string.bah_ok, listener);
        view.setCancelButton(R.string.bah_cancel, listener);

        dlg.setContentView(view);
        dlg.setCancelable(true);
        // The back key can dismiss the dialog, but a touch outside it cannot.
        dlg.setCanceledOnTouchOutside(false);

        dlg.show();
        TJUtils.logEvent("fav_edit");
    }

    /**
     * Validates and applies the edit dialog's input to the `BookmarkJsonItem` it was built with,
     * changing that object in place.
     */
    private class EditClickListener implements View.OnClickListener {

        private final Dialog dialog;
        private final MyEditText nameEdit;
        private final MyEditText urlEdit;
        private final BookmarkJsonItem model;
        private final Context context;

        public EditClickListener(Context context, Dialog dialog,
                                 MyEditText titleEditText, MyEditText urlEditText,
                                 BookmarkJsonItem model) {
            this.context = context;
            this.dialog = dialog;
            this.nameEdit = titleEditText;
            this.urlEdit = urlEditText;
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            if (dialog == null) return;

            // Both inputs are trimmed, so a name or URL made only of spaces counts as empty.
            String name = nameEdit.getText().toString().trim();
            String url = urlEdit.getText().toString().trim();
            if (v.getId() == R.id.confirm) {
                // If both fields are unchanged and the original title and URL were non-empty, the
                // dialog closes without saving.
                if (TextUtils.equals(name, model.title) && TextUtils.equals(url, model.url) &&
                        !TextUtils.isEmpty(model.url) && !TextUtils.isEmpty(model.title)) {
                    dialog.dismiss();
                    return;
                }
                // Checks run in order, and only the first failure shows a toast: a changed URL
                // that already exists in the current folder, then an empty title, then an empty
                // URL, then an invalid URL.
                if (!TextUtils.equals(url, model.url) && BookmarkSyncHelper.isUrlExists(context,url,"10000",currentFolderId)) {
                    CustomToast.showShort(context, R.string.bah_has_add);
                } else if (TextUtils.isEmpty(name)) {
                    CustomToast.showShort(context, R.string.bah_title_empty);
                } else if (TextUtils.isEmpty(url)) {
                    CustomToast.showShort(context, R.string.bah_url_empty);
                } else if (!UrlUtil.isValidUrl(url)) {
                    CustomToast.showShort(context, R.string.bah_url_wrong);
                } else {
                    // The previous title and URL are kept in `oldTitle` and `oldUrl` before the
                    // new values overwrite them, so sync can identify the record being changed.
                    model.oldTitle = model.title + "";
                    model.oldUrl = model.url + "";
                    model.url = url;
                    model.title = name;
                    model.modifiedTime = System.currentTimeMillis() + "";

                    // The context must be a HistoryAndFavoriteActivity here, or the cast throws.
                    // It is only reached when the URL actually changed.
                    if (!TextUtils.equals(model.url, model.oldUrl)) {
                        ((HistoryAndFavoriteActivity)context).refreshUrl(model.oldUrl, model.url);
                    }

                    // The dialog closes only after a successful update. On any validation failure
                    // it stays open so the user can correct the input.
                    BookmarkSyncHelper.updateRecordAsync(context, model);

                    dialog.dismiss();
                }
            } else if (v.getId() == R.id.btn_cancel) {
                dialog.dismiss();
            }
        }
    }

    /**
     * `sortMap` maps bookmark id to its new sort value. It is handed with the folder id to the
     * sync helper's asynchronous insert.
     */
    public void saveSortOrder(HashMap<String, String> sortMap, String currentFolderId) {
        BookmarkSyncHelper.insertBookmarksAsync(context, sortMap, currentFolderId);
    }

    public void setShowDragHandle(boolean showDragHandle) {
        this.showDragHandle = showDragHandle;
    }

    public void setCurrentFolderId(String currentFolderId) {
        this.currentFolderId = currentFolderId;
    }
}
