/*
 * Feeds a RecyclerView with a download list framed by a header row and a recommendation footer. It
 * keeps a source list of downloads and a derived display list that every view position indexes
 * into. buildDisplayList derives the display list from the downloads, the display mode and two
 * placeholder entries. Each change (add, remove, delete, status or progress update) edits the
 * downloads and then notifies the view of the affected positions. Edit-mode switches go through
 * computeDiff, which compares the current display list with a freshly built one and sends the
 * differences as partial-bind payloads, while checked states, the edit flag and night mode are
 * shared adapter state that the inner holders read when they bind.
 */
package com.veltetor.download.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.download.ui.recommendapp.view.RecommendAppView;
import com.veltetor.downloadprovider.downloads.DownloadInfo;
import com.veltetor.downloadprovider.downloads.DownloadManager;
import com.veltetor.downloadprovider.downloads.DownloadManagerProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the download list: a header, the download items and a recommend footer.
 */


public class DownloadListAdapter extends RecyclerView.Adapter {

    /**
     * Log tag used by the header holder when it logs count updates.
     */
    protected static final String TAG = "DownloadListAdapter";

    //normal download item type
    public static final int TYPE_ITEM = 0;
    /**
     * getItemViewType returns an entry's mode and onCreateViewHolder switches on these same
     * values, so an entry's mode decides which holder it gets.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_RECOMMEND = 2;

    /**
     * Created on the first computeDiff and reused afterwards; update swaps in new lists instead of
     * allocating, so its lastItemCount carries over from one diff to the next.
     */
    private DownloadDiffCallback diffCallback;

    /**
     * These match the values getItemStatus returns for downloading and waiting items;
     * deleteChecked uses them to pick the log event.
     */
    public static final int STATUS_DOWNLOADING = 3;
    public static final int STATUS_WAITING = 4;

    //collapsed mode
    public static int MODE_COLLAPSED = 1;
    //max header count
    private static int MAX_HEADER_COUNT = 999;

    //downloading/pause/waiting/error/complete
    private List<DownloadInfo> downloads = new ArrayList<>();

    /**
     * What the RecyclerView shows: the header placeholder, the visible downloads, then the footer
     * placeholder; every position the view passes in indexes this list.
     */
    private List<DownloadInfo> displayList = new ArrayList<>();
    /**
     * Scratch list that computeDiff fills with the layout the next rebuild will produce.
     */
    private List<DownloadInfo> diffTargetList = new ArrayList<>();

    //item checked status
    private final Map<Long, Boolean> checkedStates = new HashMap<>();

    //edit mode
    private boolean editMode = false;

    /**
     * Used for resources and passed to DownloadItemUtils when rows bind.
     */
    private Context context;

    /**
     * Told about edit-mode and count changes, and asked to build the footer view in
     * onCreateViewHolder.
     */
    private DownloadListObserver.DownloadListPresenter stateListener;

    //item slide offset
    private int slideOffset;

    /**
     * Created on the constructing thread's Looper; delayed edit-mode diffs and per-id provider
     * deletions are posted to it.
     */
    private Handler handler;

    private LayoutInflater inflater;

    /**
     * Kept as the first and last entry of every built display list; the same two objects are
     * reused on each build.
     */
    private DownloadInfo topPlaceholder;
    private DownloadInfo bottomPlaceholder;

    //night mode
    private boolean nightMode;
    /**
     * The header and footer holders are built once and returned again for every later request of
     * their view type.
     */
    private HeaderViewHolder headerHolder;
    private RecommendViewHolder recommendHolder;

    //touch listener for download items
    private View.OnTouchListener touchListener;

    //item count threshold for the collapsed list
    public static int COLLAPSED_ITEM_COUNT = 3;

    public static int lastMode;

    /**
     * Zero until setDisplayMode or enterEditMode changes it; any value other than MODE_COLLAPSED
     * limits the shown downloads to three when there are more than COLLAPSED_ITEM_COUNT.
     */
    private int displayMode;

    /**
     * Called from each item holder's click and long-click; while null, clicks do nothing and
     * long-clicks return false.
     */
    private OnDownloadItemClickListener itemClickListener;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes by either side are
     * shared. The display list is built at once, so the header and footer entries exist before any
     * download arrives.
     */
    public DownloadListAdapter(Context context, DownloadListObserver.DownloadListPresenter presenter, List<DownloadInfo> datas) {
        this.context = context;
        this.downloads = datas;
        this.stateListener = presenter;
        // Distance in pixels that item content slides right in edit mode, read from a dimension
        // resource and truncated to int.
        this.slideOffset = (int) this.context.getResources().getDimension(R.dimen.download_list_offset);
        this.handler = new Handler();
        this.inflater = LayoutInflater.from(context);

        // The entries added next are cleared and re-added by buildDisplayList, which gives the
        // list its final shape.
        this.topPlaceholder = DownloadInfo.create(TYPE_HEADER);
        this.bottomPlaceholder = DownloadInfo.create(TYPE_RECOMMEND);
        this.displayList.add(topPlaceholder);
        this.displayList.addAll(datas);
        this.buildDisplayList(displayList);
    }

    /**
     * Rebuilds the shown entries without notifying the view; callers must send the matching
     * notifications or dispatch a diff themselves.
     */
    public void rebuildDisplayList() {
        buildDisplayList(this.displayList);
    }

    /**
     * Unchecks every item and redraws the whole list so each checkbox rebinds.
     */
    public void clearCheckedStates() {
        this.checkedStates.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Full bind: download rows get their data, then the current edit flag is written into
        // their cancelled field and applied without animation.
        DownloadInfo info = displayList.get(position);
        if (holder instanceof DownloadItemViewHolder) {
            DownloadItemViewHolder itemHolder = (DownloadItemViewHolder) holder;
            itemHolder.bindInfo(info);
            // The assignment stores editMode into info.cancelled before passing it, so later diffs
            // can compare cancelled with editMode; setSlideOffset reads boundInfo, which bindInfo
            // has just set.
            itemHolder.setSlideOffset(info.cancelled = editMode, false);
        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind();
        } else if (holder instanceof RecommendViewHolder) {
            ((RecommendViewHolder) holder).bind();
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position, List payloads) {
        // Only the first payload is used; with none the call falls through to the full bind. A
        // header payload carries the count and an item payload the DownloadInfo, as built by
        // getChangePayload.
        if (payloads != null && !payloads.isEmpty()) {
            ItemChangePayload payload = (ItemChangePayload) payloads.get(0);
            if (payload.type == ItemChangePayload.PAYLOAD_HEADER)
                ((HeaderViewHolder) holder).updateCount(payload.count);
            else if (payload.type == ItemChangePayload.PAYLOAD_ITEM)
                ((DownloadItemViewHolder) holder).bind(payload.info);
        } else {
            // The base adapter forwards this to the two-argument bind above.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type outside the three constants.
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {

            //header
            case TYPE_HEADER:
                // nightMode is read only here, so the header keeps the theme in effect when it is
                // first created.
                if (headerHolder == null) {
                    //inflate header
                    View header = inflater.inflate(R.layout.download_list_header, parent, false);
                    headerHolder = new HeaderViewHolder(header, nightMode);
                }

                viewHolder = headerHolder;
                break;

            //items
            case TYPE_ITEM:
                //inflate item
                View view = inflater.inflate(R.layout.download_item_layout, parent, false);

                // Each download row gets its own holder, and the touch listener and night theme in
                // effect now are fixed into it.
                viewHolder = new DownloadItemViewHolder(view, nightMode);
                break;

            case TYPE_RECOMMEND:
                // The footer view comes from the presenter; like the header it is built once and
                // reused.
                if (recommendHolder == null) {
                    //inflate bottom
                    View rec = stateListener.createRecommendView(inflater, parent);
                    recommendHolder = new RecommendViewHolder(rec, nightMode);
                }

                viewHolder = recommendHolder;
                break;
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // An entry's mode is its view type, so placeholders and downloads pick their holders
        // through this field.
        return displayList.get(position).mode;
    }

    /**
     * Clears the given list and refills it as header, shown downloads, footer; it works for
     * displayList and diffTargetList alike and sends no notifications.
     */
    private void buildDisplayList(List<DownloadInfo> list) {

        // A null target is left alone.
        if (list == null)
            return;

        int count = getDownloadCount();

        list.clear();

        list.add(topPlaceholder);

        // Example: with 5 downloads and displayMode 0 the list becomes header, the first three
        // downloads, footer, 5 entries in all; with MODE_COLLAPSED, or with 3 or fewer downloads,
        // every download is added.
        if (displayMode != MODE_COLLAPSED && count > COLLAPSED_ITEM_COUNT) {
            //add only 3 items
            list.addAll(downloads.subList(0, 3));
        } else
            list.addAll(downloads);

        list.add(bottomPlaceholder);
    }

    /**
     * Only holders created after this call get the listener, since it is attached in the item
     * holder's constructor.
     */
    public void setTouchListener(View.OnTouchListener listener){
        this.touchListener = listener;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * Counts ids mapped to true; entries set to false by deleteChecked or setItemChecked stay in
     * the map but are not counted.
     */
    public int getCheckedCount() {
        int count = 0;
        for (long id : checkedStates.keySet()) {
            if (checkedStates.get(id)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Null-safe size of the source list, used by buildDisplayList and the footer bind.
     */
    public int getDownloadCount() {
        return downloads == null ? 0 : downloads.size();
    }

    /**
     * Checks whether all items are selected.
     */
    public boolean isAllChecked() {
        // An id with no entry counts as unchecked; an empty download list yields true.
        for (DownloadInfo info : downloads) {
            if (checkedStates.get(info.id) == null || !checkedStates.get(info.id))
                return false;
        }
        return true;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Clearing first drops entries for ids no longer in the list, then every current download is
     * marked and all rows redraw.
     */
    public void selectAll() {
        checkedStates.clear();
        for (DownloadInfo info : downloads) {
            checkedStates.put(info.id, true);
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds and fully redraws; unlike enterEditMode and exitEditMode, no diff or slide
     * animation is produced, and rows snap to the new offset during the full bind.
     */
    public void setDisplayMode(int mode, boolean editMode) {
        this.displayMode = mode;
        this.editMode = editMode;
        buildDisplayList(displayList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return displayList.size();
    }

    /**
     * Maps a raw download status to the row states used here: 200 gives 1 (complete), 193, 195 and
     * 196 give 2 (pause), 190 gives 4 (waiting), and any other value or a null item gives 0
     * (error).
     */
    public static int getItemStatus(DownloadInfo item) {
        if (item == null)
            return 0;

        switch (item.status) {
            case 200:
                return 1;
            case 193:
            case 195:
            case 196:
                return 2;
            // 192 counts as downloading (3) only while the item's thread is alive; otherwise the
            // row is shown as paused (2).
            case 192:
                if (item.isThreadAlive())
                    return 3;
                return 2;
            case 190:
                return 4;
        }

        return 0;
    }

    /**
     * Read when holders are created and on each status styling, so existing header and footer
     * holders keep the theme they were built with.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    /**
     * Sets the checked state of a download item.
     * @param item
     * @param checked
     */
    public void setItemChecked(DownloadInfo item, boolean checked) {

        if (item == null)
            return;

        // Stores the state without notifying the view; callers refresh rows or counts themselves.
        // A null item is ignored.
        this.checkedStates.put(item.id, checked);
    }

    /**
     * Enters edit mode.
     */
    public void enterEditMode() {

        // Edit mode switches to MODE_COLLAPSED, which makes buildDisplayList show every download
        // while editing.
        this.editMode = true;

        if(this.displayMode != MODE_COLLAPSED) {
            this.displayMode = MODE_COLLAPSED;
        }

        // The presenter is told first; the list itself changes 200 ms later on the handler.
        if(stateListener != null) {
            stateListener.onEnterEditMode();
        }

        //delay start animation
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Prepare for the move to edit mode
                DiffUtil.DiffResult result = computeDiff(editMode);
                rebuildDisplayList();

                // dispatch the updates of the revised list
                result.dispatchUpdatesTo(DownloadListAdapter.this);

                // update header
                notifyItemChanged(0);
            }
        }, 200);
    }

    /**
     * Sets the flag alone, with no rebuild, notification or diff.
     */
    public void setEditMode(boolean value){
        editMode = value;
    }

    /**
     * Quits edit mode.
     */
    public void exitEditMode() {

        // Cleared before the diff, so rows rebound by the payloads show unchecked boxes.
        this.checkedStates.clear();

        editMode = false;
        // Runs at once, unlike enterEditMode, and leaves displayMode unchanged, so the shown
        // downloads stay as they were while editing.
        DiffUtil.DiffResult result = computeDiff(editMode);

        rebuildDisplayList();
        result.dispatchUpdatesTo(this);

        // 点击编辑后更改header
        notifyItemChanged(0);
    }

    /**
     * Deletes the checked downloads.
     */
    public void deleteChecked(Context context, final boolean deleteFile) {
        // 空值检测
        if (context == null || downloads == null)
            return;

        // 需要移除的下载项
        List<DownloadInfo> removing = new ArrayList<>();

        // 需要从下载任务中删除的下载编号
        long[] deleteIds = new long[downloads.size()];

        // Number of filled slots in deleteIds, which is sized for the case where every download is
        // checked.
        int count = 0;

        for (final DownloadInfo info : downloads) {

            // Null entries and ids never checked are skipped; a false entry is skipped by the next
            // test.
            if (info == null || checkedStates.get(info.id) == null)
                continue;

            // is selected
            if (checkedStates.get(info.id)) {
                // Unchecked now, so getCheckedCount no longer counts the deleted id.
                checkedStates.put(info.id, false);

                // add to delete tasks
                long id = info.id;
                deleteIds[count++] = id;

                // delay the removal from the download provider
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each checked id also gets its own delete through the proxy, run on the
                        // handler 1000 ms after the batch delete below.
                        DownloadManagerProxy.getInstance().deleteDownload(id);
                    }
                }, 1000);

                // add to deletion list
                removing.add(info);

                // Read before removal to pick the log label: waiting and downloading log as
                // downloading, 1 as complete, 2 as pause, and anything else, including 0, as
                // error.
                int status = DownloadListAdapter.getItemStatus(info);

                if (status == STATUS_WAITING || status == STATUS_DOWNLOADING) {
                    TJUtils.logEvent(new String[]{"down_delete_item", "downloading"});
                } else if (status == 1) {
                    TJUtils.logEvent(new String[]{"down_delete_item", "complete"});
                } else if (status == 2) {
                    TJUtils.logEvent(new String[]{"down_delete_item", "pause"});
                } else {
                    TJUtils.logEvent(new String[]{"down_delete_item", "error"});
                }
            }
        }


        // 移除已删除下载项
        this.removeItems(removing);

        // 执行移除任务
        DownloadManager.getInstance().deleteDownloads(Arrays.copyOf(deleteIds, count));

        // 移除文件
        DownloadItemUtils.deleteFiles(removing, deleteFile);
    }


    /**
     * 从列表中删除特定元素
     *
     * @param id
     */
    void removeItem(long id) {
        // Acts on the first download with this id; only a download currently in displayList is
        // removed, while a hidden one makes the method return with no change.
        for (DownloadInfo info : downloads) {
            if (info.id != id)
                continue;

            int position = displayList.indexOf(info);
            // 如果需要删除的下载项在当前已显示的列表中未找到
            if(position < 0)
                return;

            //remove download
            int oldSize = displayList.size();
            // Differs from position because of the header entry and any cut to three downloads.
            int originPosition = downloads.indexOf(info);
            if (originPosition >= 0) {
                downloads.remove(originPosition);
                rebuildDisplayList();
            }

            // Example with 5 downloads shown three at a time: the list is header, d1, d2, d3,
            // footer. Removing d2 at position 2 leaves 4 downloads, the rebuild still has 5
            // entries, so position 2 is reported removed and position 3, where d4 now sits,
            // inserted.
            notifyItemRemoved(position);
            // A hidden download moved up to fill the gap, so it appears as inserted at the end.
            if (displayList.size() == oldSize)
                notifyItemInserted(oldSize - 2);

            // update header
            notifyItemChanged(0);

            //update counter
            if (stateListener != null) {
                // The counter gets the new size of the source list, not the number of shown rows.
                stateListener.onCountChanged(downloads.size());
            }

            // Only the first download with the id is handled.
            break;
        }
    }

    /**
     * 为指定下载项更新数据
     * @param item
     */
    public void updateItem(DownloadInfo item) {

        if (item == null) {
            return;
        }

        // Matches by id and copies only path and title into the adapter's own object, so status,
        // progress and checked state stay as they are.
        for (DownloadInfo info : downloads) {

            if (info.id != item.id)
                continue;

            int position = displayList.indexOf(info);

            //update details
            info.filePath = item.filePath;
            info.title = item.title;


            notifyItemChanged(position);

            break;
        }
    }

    /**
     * 更新下载进度
     * @param id
     * @param current
     * @param total
     */
    public void updateProgress(Long id, long current, long total) {
        // Only a download with this id whose status is 192 takes the progress; others are skipped.
        for(DownloadInfo info : downloads) {
            if(info.id != id || info.status != 192)
                continue;

            int position = displayList.indexOf(info);

            info.currentBytes = current;
            // The total is stored in lastRetryTime, which bindInfo passes to
            // DownloadItemUtils.getStatusText for downloading rows; totalBytes is not changed
            // here.
            info.lastRetryTime = total;

            notifyItemChanged(position);

            break;
        }
    }

    /**
     * 插入下载项至最前
     * @param item
     */
    public void addItem(DownloadInfo item) {
        if(item == null)
            return;

        // New downloads go to the front, so after the rebuild the item sits at position 1, just
        // under the header.
        downloads.add(0, item);

        //rebuild display list
        int oldSize = displayList.size();
        buildDisplayList(displayList);
        int position = displayList.indexOf(item);

        // Example: 5 downloads shown three at a time give a 5-entry list; adding a sixth keeps 5
        // entries, so position 1 is reported inserted and position 4, where the old third download
        // was pushed out, removed.
        if (position < 3)
            notifyItemInserted(position);

        // The last shown download was pushed out of the cut list.
        if (displayList.size() == oldSize)
            notifyItemRemoved(oldSize - 1);

        // update header
        notifyItemChanged(0);

        // update counter
        if (stateListener != null) {
            stateListener.onCountChanged(downloads.size());
        }
    }

    /**
     * Sets status 200, which getItemStatus maps to complete, then redraws the row and the header;
     * a hidden download is left unchanged.
     */
    public void markCompleted(long downloadId){
        for(DownloadInfo info : downloads) {

            if (info.id != downloadId)
                continue;

            int position = displayList.indexOf(info);

            // not found
            if(position < 0)
                return;

            //refresh details
            info.status = 200;

            // Position 0 is the header, which is refreshed just below in any case.
            if (position > 0) {
                notifyItemChanged(position);
            }
            // update header
            notifyItemChanged(0);

            //update counter
            if (stateListener != null) {
                stateListener.onCountChanged(downloads.size());
            }

            break;
        }
    }

    /**
     * 移除指定下载项
     * @param removing
     */
    private void removeItems(List<DownloadInfo> removing) {
        // removeAll drops each element equal to one in removing; a null or empty list still
        // rebuilds and redraws the whole list.
        if (removing != null && !removing.isEmpty()) {
            downloads.removeAll(removing);
        }

        // 重新制动已显示的下载项
        rebuildDisplayList();

        // 刷新整体列表
        notifyDataSetChanged();

        // 更新计数器
        if (stateListener != null) {
            stateListener.onCountChanged(downloads.size());
        }
    }

    /**
     * 更新指定下载项的状态
     * @param id
     * @param status
     */
    public void updateStatus(Long id, int status) {
        // Writes the raw status, which getItemStatus maps on the next bind; only the first
        // download with the id is updated.
        for (DownloadInfo info : downloads) {

            //search the postion
            if (info.id == id) {
                int position = displayList.indexOf(info);
                info.status = status;
                notifyItemChanged(position);
                break;
            }
        }
    }

    public DiffUtil.DiffResult computeDiff(boolean isEditMode) {
        // Copies are taken so that later rebuilds of displayList or diffTargetList do not alter
        // the lists being compared.
        List<DownloadInfo> oldList = new ArrayList(displayList);

        // 创建新的display List
        buildDisplayList(diffTargetList);
        List<DownloadInfo> newList = new ArrayList(diffTargetList);

        if (diffCallback == null)
            diffCallback = new DownloadDiffCallback(oldList, newList, isEditMode);
        else
            diffCallback.update(oldList, newList, isEditMode);

        // Move detection is off; the result must be dispatched after displayList has been rebuilt
        // to match newList.
        return DiffUtil.calculateDiff(diffCallback, false);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as id, so an id follows the row slot rather than the
        // download.
        return position;
    }

    /**
     * Implemented by the screen to react to taps on download rows; the holder is passed so the
     * listener can read getBoundInfo.
     */
    public interface OnDownloadItemClickListener{
        void onItemClick(DownloadItemViewHolder holder);
        boolean onItemLongClick(DownloadItemViewHolder holder);
    }

    public void setOnItemClickListener(OnDownloadItemClickListener listener){
        this.itemClickListener = listener;
    }

    /**
     * Header row showing the download count; its text view is disabled while editing.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView headerText;

        public HeaderViewHolder(View itemView, boolean nightMode) {
            super(itemView);

            headerText = (TextView) itemView.findViewById(R.id.download_header_text);

            //应用主题
            applyTheme(nightMode);
        }

        /**
         * Called once from the constructor, so a later night-mode change does not reach this
         * holder.
         */
        private void applyTheme(boolean nightMode) {
            //top split bar
            itemView.findViewById(R.id.top_split_bar).setBackgroundColor(ResourceUtils.getColor(CompatBrowser.getApplication(), nightMode ?  R.color.B031 : R.color.B030));

            //header divider
            itemView.findViewById(R.id.header_divider).setBackgroundResource(nightMode ? R.drawable.divider_line_shape_night : R.drawable.divider_line_shape);

            //header text container
            headerText.setBackgroundColor(ResourceUtils.getColor(CompatBrowser.getApplication(), nightMode ? R.color.B011 : R.color.B010));
            headerText.setTextColor(ResourceUtils.getColorStateList(CompatBrowser.getApplication(), nightMode ? R.color.download_list_header_text_color_night : R.color.download_list_header_text_color));
        }

        //绑定头部
        public void bind(){
            // Reads the adapter's editMode and downloads directly, so the header reflects the
            // state at bind time.
            headerText.setEnabled(! editMode);
            updateCount(downloads.size());
        }

        /**
         * 更新头部计数
         * @param size
         */
        public void updateCount(int size){
            LogUtil.log(TAG, "updateHeaderView : " + size);

            // Counts above MAX_HEADER_COUNT (999) show a fixed string instead of the number; 1000
            // downloads, for example, take this branch.
            if (size > MAX_HEADER_COUNT) {
                headerText.setText(headerText.getResources().getString(R.string.download_list_header_max_count));
            } else {
                headerText.setText(headerText.getResources().getString(R.string.download_list_header_count, size));
            }
        }
    }

    /**
     * Row for one download: binds status, progress, icon and checkbox, forwards clicks to
     * itemClickListener, and slides its content by slideOffset while editing.
     */
    class DownloadItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        /**
         * 是否已滑动
         */
        private boolean slid = false;

        /**
         * 内容容器
         */
        public LinearLayout contentLayout;

        /**
         * 列表项选择框
         */
        public CheckBox checkBox;

        /**
         * 下载项App图标
         */
        public ImageView appIcon;

        /**
         * 下载项Title
         */
        public TextView titleText;

        /**
         * 下载进度
         */
        public ProgressBar progressBar;

        /**
         * 进度文字
         */
        public TextView progressText;

        /**
         * 下载状态
         */
        public TextView statusText;

        /**
         * 操作按钮
         */
        public ImageView actionButton;

        /**
         * 分隔空间
         */
        private View dividerSpace;

        /**
         * 绑定的下载数据
         */
        private DownloadInfo boundInfo;

        public DownloadItemViewHolder(View itemView, boolean nightMode) {
            super(itemView);

            contentLayout = (LinearLayout) itemView.findViewById(R.id.download_content);
            checkBox = (CheckBox) itemView.findViewById(R.id.download_cb);
            appIcon = (ImageView) itemView.findViewById(R.id.downloading_app_icon);
            titleText = (TextView) itemView.findViewById(R.id.download_title);
            progressBar = (ProgressBar) itemView.findViewById(R.id.download_progress);
            progressText = (TextView) itemView.findViewById(R.id.download_progress_text);
            statusText = (TextView) itemView.findViewById(R.id.download_status);
            actionButton = (ImageView) itemView.findViewById(R.id.download_btn);
            dividerSpace = itemView.findViewById(R.id.download_margin_space);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            // touchListener is read here, so it must be set before rows are created.
            itemView.setOnTouchListener(touchListener);

            //apply night theme
            applyTheme(itemView, nightMode);
        }

        /**
         * 绑定下载数据
         * @param info
         */
        public void bind(DownloadInfo info) {
            // Payload path: rebinds the row and, when cancelled differs from the current slide
            // state, animates the content toward the new position.
            bindInfo(info);

            // 滑动动画
            if(info.cancelled != slid)
                animateSlide(info.cancelled);

            // 更新滑动状态
            setSlideOffset(info.cancelled, true);
        }

        /**
         * Moves the content to match edit, either animated or by setting translationX directly.
         * Both branches act only when boundInfo.cancelled differs from slid and then record edit
         * as the new slid; boundInfo must already be set by bindInfo.
         */
        public void setSlideOffset(boolean edit, boolean animate) {
            if(animate) {
                if (boundInfo.cancelled != slid)
                    animateSlide(edit);
            } else {
                if (boundInfo.cancelled != slid)
                    contentLayout.setTranslationX(edit ? slideOffset : 0);
            }
            slid = edit;
        }

        /**
         * Order: visibility and colours by status first, then texts, then the checkbox, with
         * boundInfo set last.
         */
        private void bindInfo(DownloadInfo info) {

            // 获取状态
            int status = getItemStatus(info);

            // 应用样式
            applyStatusStyle(info, status);

            //download title
            String title = DownloadItemUtils.getTitle(info);
            this.titleText.setText(title);

            // 默认设置进度可见
            progressText.setVisibility(View.VISIBLE);

            //set margin space visibility
            dividerSpace.setVisibility(View.GONE);

            switch (status) {
                case 0: // error
                    // Failed rows show the failure text and an empty bar.
                    this.progressText.setText(R.string.download_fail);
                    this.progressBar.setProgress(0);
                    //图标
                    DownloadItemUtils.setIcon(context, appIcon, 0, info);
                    break;
                case 2: // pause
                    this.statusText.setText(R.string.download_pause);
                    this.progressText.setText(DownloadItemUtils.getProgressText(context, info));
                    this.progressBar.setProgress(DownloadItemUtils.getProgress(info));

                    //图标
                    DownloadItemUtils.setIcon(context, appIcon, 2, info);
                    break;
                case 3: // downloading
                    this.progressText.setText(DownloadItemUtils.getProgressText(context, info));
                    this.progressBar.setProgress(DownloadItemUtils.getProgress(info));
                    this.statusText.setText(DownloadItemUtils.getStatusText(info.lastRetryTime));
                    //图标
                    DownloadItemUtils.setIcon(context, appIcon, 3, info);
                    break;
                case 4: //waiting
                    this.statusText.setText(R.string.download_waiting);
                    // A waiting download with 0 current and 0 total bytes hides its progress text.
                    if (info != null && info.currentBytes == 0 && info.totalBytes == 0) {
                        this.progressText.setVisibility(View.GONE);
                    } else {
                        this.progressText.setText(DownloadItemUtils.getProgressText(context, info));
                    }
                    this.progressBar.setProgress(DownloadItemUtils.getProgress(info));
                    //图标
                    DownloadItemUtils.setIcon(context, appIcon, 4, info);
                    break;
                case 1: // complete
                    // Complete rows join the summary and detail with four spaces;
                    // highlightIfMissing may then change their colours.
                    this.progressText.setText(DownloadItemUtils.getCompletedSummary(context, info) + "    " + DownloadItemUtils.getCompletedDetail(info));
                    //图标
                    DownloadItemUtils.setIcon(context, appIcon, 1, info);

                    // 提示文件不存在
                    highlightIfMissing(info.filePath);

                    //show margin space, the margin space only shown by complete type
                    dividerSpace.setVisibility(View.VISIBLE);

                    break;
            }

            //check box
            if(checkBox != null && info != null) {
                // An id with no entry is shown unchecked.
                boolean checked = checkedStates.get(info.id) != null ? checkedStates.get(info.id) : false;
                checkBox.setChecked(checked);
            }

            // setSlideOffset and getBoundInfo read this field.
            boundInfo = info;
        }

        @Override
        public void onClick(View v) {
            if(itemClickListener != null)
                itemClickListener.onItemClick(this);
        }

        @Override
        public boolean onLongClick(View v) {
            // Without a listener the long click is not consumed.
            return itemClickListener != null && itemClickListener.onItemLongClick(this);
        }

        /**
         * Applied once at creation; applyStatusStyle overrides the title and progress colours on
         * each bind except for complete rows.
         */
        private void applyTheme(View itemView, boolean nightMode) {
            //Whole  item background selctor
            itemView.setBackgroundResource(nightMode ? R.drawable.item_bg_night_selector : R.drawable.item_bg_normal_selector);

            //Checkbox selector
            checkBox.setBackgroundResource(nightMode ? R.drawable.public_checkbox1_night_selector : R.drawable.public_checkbox1_normal_selector);

            //flie title
            titleText.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), nightMode ? R.color.C011 : R.color.C010));

            //download progress text
            progressText.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), nightMode ? R.color.C031 : R.color.C030));

            //download status
            statusText.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), nightMode ? R.color.C031 : R.color.C030));

            //divider line
            itemView.findViewById(R.id.download_item_divider).setBackgroundColor(ResourceUtils.getColor(CompatBrowser.getApplication(), nightMode ? R.color.B041 : R.color.B040));
        }

        /**
         * 根据不同的状态显示不同的图标
         * @param info
         * @param status
         */
        private void applyStatusStyle(DownloadInfo info, int status) {
            // Pause shows the continue icon and the pause bar drawable; waiting, downloading and
            // any other value use the pause icon and the normal bar; failure shows the restart
            // icon and hides the status text.
            if (status == 2) { // pause

                actionButton.setImageResource(nightMode ? R.drawable.download_progress_continue_night : R.drawable.download_progress_continue);
                actionButton.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);

                progressBar.setProgressDrawable(ResourceUtils.getDrawable(CompatBrowser.getApplication(), nightMode ? R.drawable.progressbar_download_pause_night : R.drawable.progressbar_download_pause));
                titleText.setTextColor(context.getResources().getColor(nightMode ? R.color.C011 : R.color.C010));
                progressText.setTextColor(context.getResources().getColor(nightMode ? R.color.C031 : R.color.C030));
            } else if (status == 4) { // wating

                // 总是打开下载状态显示
                statusText.setVisibility(View.VISIBLE);

                actionButton.setImageResource(nightMode ? R.drawable.download_progress_pause_night : R.drawable.download_progress_pause);

                actionButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);

                progressBar.setProgressDrawable(ResourceUtils.getDrawable(CompatBrowser.getApplication(), nightMode ? R.drawable.progressbar_download_style_night : R.drawable.progressbar_download_style));
                titleText.setTextColor(context.getResources().getColor(nightMode ? R.color.C011 : R.color.C010));
                progressText.setTextColor(context.getResources().getColor(nightMode ? R.color.C031 : R.color.C030));

            } else if (status == 0) { // fail

                // 失败时设置进度文本可见
                progressText.setVisibility(View.VISIBLE);

                // 失败时隐藏下载状态说明
                statusText.setVisibility(View.GONE);

                // 设置按钮为重试图标
                actionButton.setImageResource(nightMode ? R.drawable.download_progress_restart_night : R.drawable.download_progress_restart);

                actionButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);

                progressBar.setProgressDrawable(ResourceUtils.getDrawable(CompatBrowser.getApplication(), nightMode ? R.drawable.progressbar_download_fail_night : R.drawable.progressbar_download_fail));
                titleText.setTextColor(context.getResources().getColor(nightMode ? R.color.C011 : R.color.C010));
                progressText.setTextColor(context.getResources().getColor(nightMode ? R.color.C031 : R.color.C030));

            } else if (status == 3) { // downloading
                statusText.setVisibility(View.VISIBLE);

                actionButton.setImageResource(nightMode ? R.drawable.download_progress_pause_night : R.drawable.download_progress_pause);
                actionButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);

                progressBar.setProgressDrawable(ResourceUtils.getDrawable(CompatBrowser.getApplication(), nightMode ? R.drawable.progressbar_download_style_night : R.drawable.progressbar_download_style));
                titleText.setTextColor(context.getResources().getColor(nightMode ? R.color.C011 : R.color.C010));
                progressText.setTextColor(context.getResources().getColor(nightMode ? R.color.C031 : R.color.C030));
            } else if (status == 1) { // complete

                // Complete rows hide the button, bar and status text and set no colours here.
                actionButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                progressText.setVisibility(View.VISIBLE);
            } else { // 默认状态

                actionButton.setImageResource(nightMode ? R.drawable.download_progress_pause_night : R.drawable.download_progress_pause);
                actionButton.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);

                progressBar.setProgressDrawable(ResourceUtils.getDrawable(CompatBrowser.getApplication(), nightMode ? R.drawable.progressbar_download_style_night : R.drawable.progressbar_download_style));
                titleText.setTextColor(context.getResources().getColor(nightMode ? R.color.C011 : R.color.C010));
                progressText.setTextColor(context.getResources().getColor(nightMode ? R.color.C031 : R.color.C030));
            }


        }

        /**
         * 高亮显示不存在的文件
         */
        private void highlightIfMissing(String filePath) {
            // Treats filePath as a Uri and checks its path on disk; an empty string or an empty
            // Uri path is ignored. If the file is absent, title and progress text switch to the
            // C040/C041 colours.
            if (TextUtils.isEmpty(filePath))
                return;

            Uri targetUri = Uri.parse(filePath);

            if (TextUtils.isEmpty(targetUri.getPath()))
                return;

            File targetFile = new File(targetUri.getPath());

            //if the file is missing
            if (!targetFile.exists()) {
                titleText.setTextColor(context.getResources().getColor(nightMode ? R.color.C041 : R.color.C040));
                progressText.setTextColor(context.getResources().getColor(nightMode ? R.color.C041 : R.color.C040));
            }
        }

        public DownloadInfo getBoundInfo(){
            return boundInfo;
        }

        /**
         * 执行滑块动画
         * @param slide
         */
        public void animateSlide(boolean slide){
            // Closing animates from the current offset back to 0; opening starts from 0 and goes
            // to slideOffset, each over 200 ms.
            if(!slide) {
                ObjectAnimator.ofFloat(contentLayout, "translationX", 0).setDuration(200).start();
            } else {
                ObjectAnimator.ofFloat(contentLayout, "translationX", 0, slideOffset ).setDuration(200).start();
            }
        }
    }

    /**
     * Footer holder around a RecommendAppView; the view passed in is cast to that type.
     */
    class RecommendViewHolder extends RecyclerView.ViewHolder {

        RecommendAppView recommendView;

        public RecommendViewHolder(View itemView, boolean nightMode) {
            super(itemView);
            recommendView = (RecommendAppView) itemView;
            recommendView.setNightMode(nightMode);
        }

        public void bind(){
            // The presenter comes from the view itself; data is loaded only while the view has
            // none bound, and every bind reports the download count and edit mode.
            DownloadListObserver.DownloadListPresenter presenter = recommendView.getRecommendManager();

            if(presenter != null) {

                if(!recommendView.isHasBindData()) {
                    presenter.loadRecommendData();
                }

                presenter.onListStateChanged(getDownloadCount(), isEditMode());
            }
        }
    }

    /**
     * Diff计算类
     */
    class DownloadDiffCallback extends DiffUtil.Callback {

        /**
         * Private copies of the compared lists; the constructor and update fill them.
         */
        List<DownloadInfo> oldList = new ArrayList<>();

        List<DownloadInfo> newList = new ArrayList<>();

        boolean editMode = false;
        /**
         * Download count seen at the last header comparison; starts at 0.
         */
        int lastItemCount = 0;

        public DownloadDiffCallback(List<DownloadInfo> oldList, List<DownloadInfo> newList, boolean editMode) {
            super();
            this.oldList.addAll(oldList);
            this.newList.addAll(newList);
            this.editMode = editMode;
        }

        public void update(List<DownloadInfo> oldList, List<DownloadInfo> newList, boolean editMode) {
            this.oldList.clear();
            this.oldList.addAll(oldList);

            this.newList.clear();
            this.newList.addAll(newList);
            this.editMode = editMode;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Header and footer entries match by mode alone (1 and 2); downloads match by id, so a
            // download present in both lists maps to itself.
            DownloadInfo o = oldList.get(oldItemPosition);
            DownloadInfo n = newList.get(newItemPosition);

            if (o != null && n != null) {
                if (o.mode == n.mode && (o.mode == 1 || o.mode == 2)) {
                    return true;
                }
                return o.id == n.id;
            }

            return false;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

            DownloadInfo o = oldList.get(oldItemPosition);
            DownloadInfo n = newList.get(newItemPosition);

            // Reports the header changed once for each new count and records it. Example:
            // lastItemCount 0 with 4 downloads gives false and stores 4; the next diff with 4
            // downloads gives true.
            if (o.mode == 1){

                boolean same = lastItemCount == downloads.size();

                if(!same) {
                    lastItemCount = downloads.size();
                }

                return same;
            }

            // 编辑模式相同，不更新
            if(o.mode == 2 && editMode == o.cancelled) {
                return true;
            }

            // Both lists hold the same DownloadInfo objects from downloads, so for a download
            // present in both, the field checks compare an object with itself and the result turns
            // on whether cancelled already equals editMode.
            return o.status == n.status
                    && o.control == n.control
                    && o.currentBytes == n.currentBytes
                    && o.totalBytes == n.totalBytes
                    && TextUtils.equals(o.title, n.title)
                    && editMode == n.cancelled;
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            DownloadInfo o = oldList.get(oldItemPosition);
            DownloadInfo n = newList.get(newItemPosition);

            // Header payloads carry the current download count for updateCount.
            if (o.mode == 1) {
                return new ItemChangePayload(ItemChangePayload.PAYLOAD_HEADER, downloads.size());
            } else if (o.mode == 2) {
                // The footer gets the default payload, null, so it is fully rebound.
                return super.getChangePayload(oldItemPosition, newItemPosition);
            } else {

                //同步编辑模式状态
                n.cancelled = editMode;

                // cancelled is set to editMode first, so bind sees it differ from the slide state
                // and animates the row.
                return new ItemChangePayload(ItemChangePayload.PAYLOAD_ITEM, n);
            }
        }
    }

    /**
     * Carries a change from getChangePayload to the three-argument onBindViewHolder; type says
     * whether count or info is filled.
     */
    class ItemChangePayload {

        public static final int PAYLOAD_HEADER = 0;
        public static final int PAYLOAD_ITEM = 1;

        public int type;
        public int count;
        public DownloadInfo info;

        public ItemChangePayload(int type, int count) {
            this.type = type;
            this.count = count;
        }

        public ItemChangePayload(int type, DownloadInfo info) {
            this.type = type;
            this.info = info;
        }
    }
}
