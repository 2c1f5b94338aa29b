/*
 * Shows the download task list, with an edit mode for picking and deleting tasks, item actions and
 * a free-space label that is refreshed over time. onCreate binds DownloadService, and the
 * connection registers this fragment as the binder's callback. The insert, status, progress,
 * complete and delete callbacks are posted to the RecyclerView, so the adapter only changes on the
 * UI thread. Taps, long presses and the bottom buttons wait for a storage-permission grant before
 * they act. Entering and leaving edit mode keep the adapter mode, the bottom buttons, the disk
 * label and the pager activity's title and sliding state in step. A StorageRefreshThread started
 * in onResume posts the free-space text through the shared handler about every five seconds until
 * it is stopped.
 */
package com.veltetor.download.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.veltetor.R;
import com.veltetor.base.BaseFragment;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.ActivityUtil;
import com.veltetor.base.util.NetworkUtils2;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.base.util.StorageUtils;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.base.widget.MyEditText;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.compats.epermission.CommonPermissionSdkHelper;
import com.veltetor.downloadprovider.downloads.DownloadHelpers;
import com.veltetor.downloadprovider.downloads.DownloadInfo;
import com.veltetor.downloadprovider.downloads.DownloadManager;
import com.veltetor.downloadprovider.downloads.DownloadService;
import com.veltetor.downloadprovider.downloads.Downloads;
import com.veltetor.downloadprovider.downloads.DownloadManagerProxy;
import com.veltetor.widget.CustomDialog;
import com.veltetor.widget.CustomToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理下载中列表
 */

public class DownloadListFragment extends BaseFragment implements DownloadPopupWindow.IDownloadAction, DownloadListAdapter.OnDownloadItemClickListener, View.OnClickListener, DownloadFragmentCallBack {

    private RecyclerView recyclerView;
    private View rootView;
    private DownloadManager downloadManager;
    /**
     * Static, so every instance shares it: reName sets it to true, and the first tap on the name
     * field clears it after selecting the name stem.
     */
    private static boolean sFirstNameClick = true;  // 重命名时第一次进入
    /**
     * Created in onCreateView and null before that, which is why the service callbacks and button
     * handlers test it first.
     */
    public DownloadListAdapter adapter;
    private TextView selectAllButton;
    private TextView deleteButton;
    private TextView manageButton;                                      //管理 ：   编辑
    /**
     * Built with this fragment as its action handler; its touchListener is handed to the adapter
     * in onCreateView.
     */
    private DownloadPopupWindow popupWindow;
    /**
     * Bound to the looper of the thread that builds the fragment; the storage thread and the
     * delayed task removals post through it.
     */
    private Handler handler = new Handler();
    private TextView diskSpaceText;
    /**
     * Replaced on each onResume; the old thread is asked to stop first and leaves its loop after
     * its current sleep.
     */
    private StorageRefreshThread refreshThread;
    /**
     * Passed to the adapter's constructor; refreshTaskFromDb edits matching entries in place, and
     * showDeleteConfirm checks its size after a bulk delete.
     */
    private List<DownloadInfo> tasks = new ArrayList<>();
    /**
     * Set only in onServiceConnected, so onDestroy unregisters only when a connection actually
     * arrived.
     */
    private DownloadService.DownloadBinder downloadBinder;
    /**
     * Must exist before onCreateView, which passes it to the adapter; updateState is fed the task
     * count and the edit-mode flag.
     */
    private DownloadListObserver.DownloadListPresenter listPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 初始化实例变量
        downloadManager = DownloadManager.getInstance();
        
        // 绑定 DownloadService
        Intent intent = new Intent(getContext(),DownloadService.class);
        // BIND_AUTO_CREATE starts the service if needed; list callbacks begin only after
        // onServiceConnected registers this fragment with the binder.
        getActivity().bindService(intent,connection, Context.BIND_AUTO_CREATE);

        // Created here rather than in onCreateView because the adapter built there needs it.
        listPresenter = new DownloadListObserver.DownloadListPresenter( this  ,  nightMode);
        listPresenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stopping the previous loop first keeps a single polling thread after repeated resumes.
        if (null != refreshThread) {
            refreshThread.stopRefresh();
        }
        refreshThread = new StorageRefreshThread(this);
        refreshThread.start();                            // 刷新磁盘空间
        // Every row is rebound on each resume.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Clears the download_completed_tip preference each time this list comes to the front.
        PreferenceUtils.putBoolean(CompatBrowser.getApplication(),"download_completed_tip",false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.download_list, null);
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        // With no item animator, the frequent status and progress updates redraw rows without
        // change animations.
        recyclerView.setItemAnimator((RecyclerView.ItemAnimator)null);
        // Any exception thrown while laying out children is caught and printed, so a failed layout
        // pass leaves the list as it was instead of ending the app.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

        //磁盘空间显示
        diskSpaceText = (TextView) rootView.findViewById(R.id.download_disk_show);
        if (diskSpaceText != null) {
            diskSpaceText.setVisibility(View.VISIBLE);
        }

        selectAllButton = (TextView) rootView.findViewById(R.id.download_selectall);
        deleteButton =  (TextView) rootView.findViewById(R.id.download_delete);
        manageButton = (TextView) rootView.findViewById(R.id.download_manage);

        // Touching select-all or delete briefly disables the manage button through
        // throttleManageButton; returning false lets the click still reach onClick.
        selectAllButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                throttleManageButton();
                return false;
            }
        });

        deleteButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                throttleManageButton();
                return false;
            }
        });

        /*设置按钮点击监听*/
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        manageButton.setOnClickListener(this);

        popupWindow = new DownloadPopupWindow(getActivity(),this);

        // Needs listPresenter from onCreate and the shared tasks list; item clicks and long clicks
        // come back through this fragment as the listener.
        adapter = new DownloadListAdapter(getContext(),listPresenter,tasks);
        adapter.setOnItemClickListener(this);
        adapter.setTouchListener(popupWindow.touchListener);

        recyclerView.setAdapter(adapter);
        // Must come after the adapter exists, because applyEditTheme calls adapter.setNightMode.
        applyEditTheme(nightMode);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only asks a live thread to stop; the flag ends its loop after the current sleep.
        if (refreshThread != null && refreshThread.isAlive()) {
            refreshThread.stopRefresh();
        }
        // Unregistering before unbinding keeps the service from calling back into a destroyed
        // fragment.
        if (downloadBinder != null){
            downloadBinder.unregisterCallback();
        }
        if (getActivity() != null){
            getActivity().unbindService(connection);
        }
    }

    @Override
    public void onInsertDownload(final DownloadInfo info) {  //插入下载任务

        if (recyclerView != null) {

            // Posting to the RecyclerView runs the adapter change on the UI thread whatever thread
            // the service calls from; when the view has not been created the event is dropped.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {

                        adapter.addItem(info);
                        // A first insert into an empty list re-enables the manage button here.
                        updateManageButton();
                    }
                }
            });
        }

    }

    @Override
    public void onDownloadStatusChange(final Long taskId, final int status) {  // 改变下载状态
        if (recyclerView != null) {
            // Same posting rule as onInsertDownload; the adapter looks the row up by taskId.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.updateStatus(taskId,status);
                    }
                }
            });
        }
    }

    @Override
    public void onDownloadDelete(final long taskId) {                        // 删除下载任务
        if (recyclerView != null) {
            // Only the adapter row is removed here; the manage button is not refreshed.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.removeItem(taskId);
                    }
                }
            });
        }
    }

    @Override
    public void onDownloadComplete(final long taskId) {                        //下载任务完成

        if (recyclerView != null) {
            // Posted like the other callbacks so the adapter only changes on the UI thread.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.markCompleted(taskId);
                    }
                }
            });
        }
    }

    @Override
    public void onProgressChange(final Long taskId, final long downloadedBytes, final long totalBytes) {  //更新下载进度
        if (recyclerView != null) {
            // Posted for every progress report, each one handing the byte counts to the adapter
            // for that task's row.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.updateProgress(taskId,downloadedBytes,totalBytes);
                    }

                }

            });
        }

    }
    /**
     * 删除下载记录及文件
     *
     * @param  info 当前需要删除的下载任务
     */
    @Override
    public void deleteTaskAndFile(final DownloadInfo info) {
        if (info == null) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (!ActivityUtil.isActivityAlive(activity)) {
            return;
        }

        // Nothing is offered for deletion when the adapter is missing or reports no tasks.
        if (adapter == null || adapter.getDownloadCount() <= 0) {
            return;
        }
        final CustomDialog dialog = new CustomDialog(getActivity(), R.layout.dialog_custom_with_checkbox);
        dialog.show();
        // Status 200 selects the finished-download message and any other status the in-progress
        // one.
        if (200 == info.status) {
            dialog.setMessageResId(R.string.download_dialog_delete_downloaded);
        } else {
            dialog.setMessageResId(R.string.download_dialog_delete_downloading);

        }
        dialog.setConfirmTextResId(R.string.delete);
        dialog.setConfirmTextColor(R.color.A02);
        // Its ticked state decides, on confirm, whether the file on disk is removed as well as the
        // record.
        final CheckBox deleteFileCheck = (CheckBox) dialog.findViewById(R.id.deleteFileCheckBox);
        deleteFileCheck.setText(R.string.download_dialog_delete_source);

        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getItemStatus groups the task into the codes used here: 1 is logged as complete,
                // 3 and 4 as downloading, 2 as pause, and anything else as error.
                int status = DownloadListAdapter.getItemStatus(info);
                switch (status){
                    case 1:
                        TJUtils.trackEvent(new String[] {"down_delete_item", "complete"});
                        break;
                    case 3:
                    case 4:
                        TJUtils.trackEvent(new String[] {"down_delete_item", "downloading"});
                        break;
                    case 2:
                        TJUtils.trackEvent(new String[] {"down_delete_item", "pause"});
                        break;
                    default:
                        TJUtils.trackEvent(new String[] {"down_delete_item", "error"});
                        break;

                }

                dialog.dismiss();
                // The record and its adapter row go first, then the delete-button label and count
                // are refreshed from the adapter's checked count.
                deleteTaskById(getActivity(), info.id);
                updateSelectionUi();
                // The file is removed only when the box is ticked and a path is known.
                if (deleteFileCheck.isChecked() && !TextUtils.isEmpty(info.filePath)) {
                    DownloadHelpers.deleteFile(info.filePath);
                    String path = info.filePath;
                    if (!TextUtils.isEmpty(path)
                            && info.filePath.contains("file:///")) {
                        path = info.filePath.substring(
                                info.filePath.indexOf("file:///") + 7,
                                info.filePath.length());
                    }
                    DownloadHelpers.scanFiles(CompatBrowser.getApplication(), new String[]{path}, null);
                }
            }
        });
    }
    /**
     * Returns true only when it used the back press to leave edit mode; in every other case the
     * caller handles back itself.
     */
    public boolean onBackPressed() {
        if (adapter == null) {
            return false;
        }

        if (adapter.isEditMode()) {
            exitEditMode();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.download_selectall:
            //全选
                if (adapter != null) {
                    // Toggles: when every row is checked, the label returns to select-all and the
                    // checks are cleared; otherwise all rows are checked and the label offers to
                    // cancel.
                    if (adapter.isAllChecked()) {
                        selectAllButton.setText(R.string.download_select_all);
                        adapter.clearCheckedStates();
                    } else {
                        selectAllButton.setText(R.string.download_cancel_select_all);
                        adapter.selectAll();
                    }
                    updateSelectionUi();
                }
                break;
            case R.id.download_delete:
            //删除
                FragmentActivity activity = getActivity();
                if (ActivityUtil.isActivityAlive(activity)) {
                    // Delete only asks for confirmation after storage permission is granted; a
                    // refusal does nothing.
                    CommonPermissionSdkHelper.requestStoragePermission(getActivity(), new CommonPermissionSdkHelper.PermissionCallback() {
                        @Override
                        public void onPermissionSuccess() {
                            showDeleteConfirm();
                        }

                        @Override
                        public void onPermissionFail() {

                        }
                    });
                }
                break;
            case R.id.download_manage:
            //编辑按钮
                FragmentActivity activity1 = getActivity();
                if (ActivityUtil.isActivityAlive(activity1)) {
                    // The manage button likewise waits for storage permission before toggling edit
                    // mode.
                    CommonPermissionSdkHelper.requestStoragePermission(getActivity(), new CommonPermissionSdkHelper.PermissionCallback() {
                        @Override
                        public void onPermissionSuccess() {
                            enterEditMode();
                        }

                        @Override
                        public void onPermissionFail() {

                        }
                    });
                }
                break;

        }

    }

    @Override
    public void onItemClick(final DownloadListAdapter.DownloadItemViewHolder holder) {
        if (holder == null || adapter == null) {
            return;
        }

        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // In edit mode a tap only flips the row's checkbox, syncs the adapter's checked set and
        // the button labels, and runs no task action.
        if (adapter.isEditMode()) {
            holder.checkBox.setChecked(!holder.checkBox.isChecked());
            adapter.setItemChecked(holder.getBoundInfo(), holder.checkBox.isChecked());

            if (!adapter.isAllChecked()) {
                selectAllButton.setText(R.string.download_select_all);
            } else {
                selectAllButton.setText(R.string.download_cancel_select_all);
            }
            updateSelectionUi();
            return;
        }

        final DownloadInfo info = holder.getBoundInfo();
        String statusText = "";
        // The status label counts only while it is visible.
        if (holder.statusText != null && holder.statusText.getVisibility() == View.VISIBLE)  {
            statusText = holder.statusText.getText().toString();
        }
        // A tap is ignored when the visible status text is neither the waiting nor the pause
        // string and info.control is non-zero; an empty label, either of those two strings, or
        // control 0 lets the tap through.
        if (!TextUtils.isEmpty(statusText) && (!TextUtils.equals(statusText,getResources().getString(R.string.download_waiting)) && !TextUtils.equals(statusText,getResources().getString(R.string.download_pause)) && info.control != 0)){
            return;
        }
        // Returns early, before any permission prompt, when ActivityUtil.isFastClick(200L) returns
        // true.
        if (ActivityUtil.isFastClick(200L)) {
            return;
        }

        CommonPermissionSdkHelper.requestStoragePermission(activity, new CommonPermissionSdkHelper.PermissionCallback() {
            @Override
            public void onPermissionSuccess() {
                performTaskAction(info);
            }

            @Override
            public void onPermissionFail() {

            }
        });
    }

    private void performTaskAction(DownloadInfo info) {
        if (info == null) {
            return;
        }

        // 使用当前的 downloadManager
        long id = info.id;
        // Code 1 opens the finished file, 0 starts the download from the task's URL, 3 and 4 pause
        // it, and 2 calls stopDownload only when the network check passes; any other code does
        // nothing.
        switch (DownloadListAdapter.getItemStatus(info)) {
            case 1:
                if (getActivity() != null && !getActivity().isFinishing()) {
                    DownloadItemUtils.openFile(getActivity(),info);
                }
                break;

            case 0:
                // Starting needs a live, non-finishing activity and a passing
                // NetworkUtils2.checkNetwork call.
                if (getActivity() != null && !getActivity().isFinishing() && NetworkUtils2.checkNetwork(CompatBrowser.getApplication(),true)){
                    DownloadItemUtils.startDownload(getActivity(),id,DownloadItemUtils.getDownloadUrl(info));
                }
                break;

            case 3:
            case 4:
                downloadManager.pauseDownload(id);
                break;

            case 2:
                if (NetworkUtils2.checkNetwork(CompatBrowser.getApplication(),true)) {
                    downloadManager.stopDownload(id);
                }
                break;
        }
    }

    @Override
    public boolean onItemLongClick(final DownloadListAdapter.DownloadItemViewHolder holder) {
        // Every path returns true, so the long press is always consumed, even when nothing is
        // shown.
        if (holder == null || adapter == null || tasks == null) {
            return true;
        }
        // No popup is offered while rows are being selected.
        if (adapter.isEditMode() || getActivity() == null) {
            return true;
        }

        final FragmentActivity activity = getActivity();
        CommonPermissionSdkHelper.requestStoragePermission(activity, new CommonPermissionSdkHelper.PermissionCallback() {
            @Override
            public void onPermissionSuccess() {
                DownloadInfo info = holder.getBoundInfo();
                // When the row has no bound info, the popup is still shown with the menu and task
                // it held before.
                if (info != null) {
                    popupWindow.initMenu(info.status,activity,nightMode);
                    popupWindow.setDownloadInfo(info);
                }
                popupWindow.showAtView(recyclerView);
            }

            @Override
            public void onPermissionFail() {

            }
        });


        return true;
    }
    /**
     * Created with the fragment object, so it exists when onCreate binds and when onDestroy
     * unbinds.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, final IBinder iBinder) {
            // The cast assumes the service returns a DownloadService.DownloadBinder from onBind.
            downloadBinder = (DownloadService.DownloadBinder) iBinder;
            downloadBinder.registerCallback(DownloadListFragment.this);
            // Refreshes the manage button once the callbacks are wired; it returns at once if the
            // fragment is no longer added.
            updateManageButton();
        }
        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };
    /**
     * 初始化重新下载窗口
     * @param  info 当前需要重新下载的任务
     */
    @Override
    public void reDownload(final DownloadInfo info) {
        if (info == null) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (!ActivityUtil.isActivityAlive(activity)) {
            return;
        }

        // Redownload is only offered when the adapter holds at least one task.
        if (adapter == null || adapter.getDownloadCount() <= 0) {
            return;
        }

        final CustomDialog dialog = new CustomDialog(getActivity());
        dialog.show();
        dialog.setMessageResId(R.string.download_redownload);
        dialog.setConfirmTextResId(R.string.confirm);
        dialog.setConfirmTextColor(R.color.A02);
        // RedownloadClickListener decides on confirm whether to restart at once or first warn
        // about mobile data.
        dialog.setConfirmClickListener(new RedownloadClickListener(this, dialog,info));


    }

    /**
     * 初始化重命名窗口
     * @param  info 当前需要重命名的任务
     */
    @Override
    public void reName(final DownloadInfo info) {
        if (info == null) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (!ActivityUtil.isActivityAlive(activity)) {
            return;
        }

        final CustomDialog reame_dialog = new CustomDialog(getActivity(),R.layout.dialog_changefilename);
        reame_dialog.show();
        // Reset so that the first tap on the name field selects the name stem again.
        sFirstNameClick = true;
        final MyEditText nameEdit = (MyEditText) reame_dialog.findViewById(R.id.dialog_down_filename_edv);
        nameEdit.applyNightMode(nightMode);
        // The field starts from the title, else the last segment of the file path, else a default
        // name from DownloadItemUtils.
        if (!TextUtils.isEmpty(info.title)) {
            nameEdit.setText(info.title);
        } else if (!TextUtils.isEmpty(info.filePath)) {
            nameEdit.setText(new File(info.filePath).getName());
        } else {
            nameEdit.setText(DownloadItemUtils.getDefaultFileName(info));
        }

        nameEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                // Only the first tap selects: for "game.apk" the selection runs from 0 to 4,
                // covering "game"; text without ".apk" is selected whole.
                if (sFirstNameClick)
                {
                    nameEdit.setCursorVisible(true);
                    String mInstallObject = nameEdit.getText().toString();
                    nameEdit.setText(mInstallObject);
                    int indexOfApk = mInstallObject.length();
                    if (mInstallObject.contains(".apk")) {
                        indexOfApk =  mInstallObject.indexOf(".apk");
                    }
                    Selection.setSelection(nameEdit.getText(), 0,indexOfApk);
                    sFirstNameClick = false;
                }
            }
        });

        reame_dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without a file path the confirm does nothing and the dialog stays open.
                if (info.filePath == null)  {
                    return;
                }
                // A name that is empty after trimming shows a toast and keeps the dialog open.
                if (nameEdit == null || nameEdit.getText().toString().trim().length() <= 0) {
                    CustomToast.makeText(R.string.download_enter_correct_name,Toast.LENGTH_SHORT).show();
                } else {

                    // Saved first because refreshTaskFromDb may overwrite info.filePath before the
                    // file rename below.
                    String oldPath = info.filePath;
                    // The row is reloaded from the database whatever the result, but the file on
                    // disk is renamed only when renameDownload returns true.
                    boolean isRename = downloadManager.renameDownload(nameEdit.getText().toString().trim(), info.filePath,info.id,info.mimeType);
                    refreshTaskFromDb(info.id);
                    if (isRename){
                        DownloadItemUtils.renameFile(oldPath, nameEdit.getText().toString().trim());
                    }
                    reame_dialog.dismiss();
                }
            }
        });
    }
    /**
     * 打开文件夹
     * @param  info 当前需要打开文件夹的任务
     */
    @Override
    public void openFolder(final DownloadInfo info) {
        if (getActivity() != null && info != null) {

            // Without a file path there is nothing to open.
            if (TextUtils.isEmpty(info.filePath)) {
                return;
            }
            Intent intent = new Intent(getActivity(), DownLoadDirManagerActivity.class);
            intent.putExtra("extraPath", info.filePath);
            startActivity(intent);
        }
    }

    private void updateSelectionUi() {
        // With no checked rows, delete is disabled and the select-all label is reset; with, say, 3
        // checked, delete reads download_delete_count filled with 3 and is enabled.
        int count = adapter.getCheckedCount();
        if (count <= 0) {
            selectAllButton.setText(R.string.download_select_all);
            deleteButton.setText(R.string.delete);
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setText(getString(R.string.download_delete_count,count));
            deleteButton.setEnabled(true);
        }
    }

    private void updateManageButton() {
        // Guards the service callback path, which can arrive while the fragment is not added.
        if (!isAdded()) {
            return;
        }
        // Any exception in this block, including a missing adapter or an unexpected host activity,
        // is printed and the buttons are left as they were.
        try {
            // An empty list forces edit mode off, greys and disables manage, hides select-all and
            // delete, shows the disk label and title, and lets the pager slide again.
            if (isListEmpty()) {
                if (adapter != null) {
                    adapter.setEditMode(false);
                }

                manageButton.setText(R.string.management);
                manageButton.setTextColor(ResourceUtils.
                        getColor(CompatBrowser.getApplication(), nightMode ? R.color.C041 : R.color.C040));
                manageButton.setEnabled(false);
                selectAllButton.setVisibility(View.INVISIBLE);
                deleteButton.setVisibility(View.INVISIBLE);
                if (diskSpaceText != null) {
                    diskSpaceText.setVisibility(View.VISIBLE);
                }

                setTitleMode(true);
                // DownloadListAdapter.lastMode is applied again when the adapter is not in edit
                // mode.
                if (adapter != null && !adapter.isEditMode()) {
                    adapter.setDisplayMode(DownloadListAdapter.lastMode, adapter.isEditMode());
                }

                listPresenter.updateState(adapter.getDownloadCount(),false);
                // The host must be a DownLoadPagerActivity for the cast that follows.
                if (getActivity() != null) {
                    ((DownLoadPagerActivity) getActivity()).setCanSliding(true);
                }
            } else {
                // A non-empty list only re-enables manage and restores its colour; edit mode is
                // left as it is.
                manageButton.setTextColor(ResourceUtils.
                        getColor(CompatBrowser.getApplication(), nightMode ? R.color.C011 : R.color.C010));
                manageButton.setEnabled(true);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showDeleteConfirm() {
        FragmentActivity activity1 = getActivity();
        if (!ActivityUtil.isActivityAlive(activity1)) {
            return;
        }
        final CustomDialog dialog = new CustomDialog(getActivity(),R.layout.dialog_custom_with_checkbox);
        dialog.show();
        dialog.setMessageResId(R.string.download_dialog_delete_msg);
        dialog.setConfirmTextResId(R.string.delete);
        dialog.setConfirmTextColor(R.color.A02);
        final CheckBox deleteFileCheckBox = (CheckBox)dialog.findViewById(R.id.deleteFileCheckBox);
        deleteFileCheckBox.setText(R.string.download_dialog_delete_source);
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first so that the bulk delete runs with it gone.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (adapter != null) {
                    // The checkbox state tells the adapter whether to remove the files as well as
                    // the records.
                    adapter.deleteChecked( getActivity(),deleteFileCheckBox.isChecked());
                    updateSelectionUi();
                    adapter.notifyDataSetChanged();
                    // When no tasks remain, edit mode is left so that the bottom bar and title go
                    // back to normal.
                    if (tasks.size() == 0){
                    exitEditMode();
                    }
                }
            }
        });

    }

    private void enterEditMode() {
        if (!ActivityUtil.isActivityAlive(getActivity())){
            return;
        }
        // Logged before any other check, on each call while the activity is alive.
        TJUtils.trackEvent(new String[] {"down_click_manage"});          //编辑按钮点击统计

        // Also disables manage for 250 ms, damping double taps on the toggle.
        throttleManageButton();
        if (adapter == null ) {
            return;
        }

        // Works as a toggle: calling it while rows are being selected leaves edit mode.
        if (adapter.isEditMode()){
            exitEditMode();
        } else {
            // Stops pager sliding and swaps the disk label for the select-all and delete buttons
            // before the adapter enters edit mode, with delete starting disabled.
            if (getActivity() != null) {
                ((DownLoadPagerActivity) getActivity()).setCanSliding(false);
            }
            selectAllButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            manageButton.setText(R.string.finish);
            selectAllButton.setClickable(true);
            deleteButton.setClickable(true);
            if (diskSpaceText != null) {
                diskSpaceText.setVisibility(View.GONE);
            }

            setTitleMode(false);
            updateSelectionUi();
            adapter.enterEditMode();
        }
    }

    private void throttleManageButton() {
        // Acts only when manage is enabled; it re-enables it after 250 ms through a Handler on the
        // calling thread, or leaves it disabled when the list is empty.
        if (manageButton.isEnabled()){
            manageButton.setEnabled(false);
            if (!isListEmpty()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        manageButton.setEnabled(true);
                    }
                }, 250);
            }
        }
    }

    /**
     * 每隔 5 秒刷新可用存储空间
     */
    static class StorageRefreshThread extends Thread {
        /**
         * Set to true by stopRefresh on the UI thread and read by the loop on this thread, hence
         * volatile.
         */
        private volatile boolean checkStorage = false;
        /**
         * Weak so this thread does not keep a removed fragment in memory.
         */
        private WeakReference<DownloadListFragment> fragmentRef ;

        public StorageRefreshThread(DownloadListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        private void stopRefresh() {
            checkStorage = true;
        }

        @Override
        public void run() {
            super.run();
            // Runs while the fragment is reachable, not being removed and not told to stop; each
            // check happens before a sleep, so stopping can take up to five seconds.
            while (fragmentRef != null && fragmentRef.get() != null && !fragmentRef.get().isRemoving() && !checkStorage) {
                Log.d("gg" ,"获取信息" );
                if (fragmentRef != null && fragmentRef.get() != null ) {
                    updateStorageInfo();
                }
                try {
                    // An interrupt is printed and the loop carries on with the next check.
                    Thread.sleep(5000);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.d("gg" ,"线程停止" );

        }
        public void updateStorageInfo() {
            String mStorageState;
            try {
                mStorageState = Environment.getExternalStorageState();
            }catch(Exception e){
                e.printStackTrace();
                return;
            }
            // Nothing is posted unless external storage reports MEDIA_MOUNTED.
            if (Environment.MEDIA_MOUNTED.equals(mStorageState)) {

                if (fragmentRef != null && fragmentRef.get() != null) {
                    final DownloadListFragment fragment = fragmentRef.get();
                    // The free-space query itself runs in this posted task on the handler's
                    // thread, and is skipped while the fragment is hidden or being removed.
                    fragment.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!fragment.isHidden() && !fragment.isRemoving()) {
                                fragment.setAvailableStorage(StorageUtils.getAvailableStorage(CompatBrowser.getApplication()));
                            }
                        }
                    });
                }
            }


        }

    }

    public void setAvailableStorage(String size) {
        // Ignores results that arrive after the fragment is detached or before its view exists.
        if (getActivity() == null || !isAdded() || diskSpaceText == null) {
            return;
        }
        // An empty size leaves the previous text on screen.
        if (!TextUtils.isEmpty(size)) {
            diskSpaceText.setText(getString(R.string.download_avaliable_storage,size));
        }
    }

    public void exitEditMode() {
        // Does nothing unless rows are being selected and the fragment is attached.
        if (adapter == null || !adapter.isEditMode() || !isAdded()) {
            return;
        }

        adapter.exitEditMode();
        // Manage stays usable only while tasks remain.
        if (isListEmpty()) {
            manageButton.setTextColor(ResourceUtils.
                    getColor(CompatBrowser.getApplication(), nightMode ? R.color.C041 : R.color.C040));
            manageButton.setEnabled(false);
        } else {
            manageButton.setTextColor(ResourceUtils.
                    getColor(CompatBrowser.getApplication(), nightMode ? R.color.C011 : R.color.C010));
            manageButton.setEnabled(true);
        }
        manageButton.setText(R.string.management);
        selectAllButton.setVisibility(View.INVISIBLE);
        deleteButton.setVisibility(View.INVISIBLE);
        selectAllButton.setClickable(false);
        deleteButton.setClickable(false);
        if (diskSpaceText != null) {
            diskSpaceText.setVisibility(View.VISIBLE);
        }
        setTitleMode(true);
        listPresenter.updateState(adapter.getDownloadCount(),false);
        if (getActivity() != null) {
            ((DownLoadPagerActivity) getActivity()).setCanSliding(true);
        }
        // Called after adapter.exitEditMode, so the diff is computed for normal mode;
        // applyDiffResult then also refreshes the presenter and the manage button.
        applyDiffResult(adapter.computeDiff(adapter.isEditMode()));
    }

    public DownloadListAdapter getAdapter() {
        return adapter;
    }

    public boolean isListEmpty() {
        // A missing adapter counts as an empty list.
        return adapter == null || adapter.getDownloadCount() <= 0;
    }
    private void applyEditTheme(boolean isNightMode) {
        // Needs rootView and the adapter, so it can only run at the end of onCreateView.
        rootView.findViewById(R.id.download_listview_bg).setBackgroundColor(ResourceUtils.
                getColor(CompatBrowser.getApplication(), isNightMode ? R.color.B031 : R.color.B030));
        rootView.findViewById(R.id.download_bottom_shadow).setSelected(isNightMode);
        rootView.findViewById(R.id.download_bottom).setSelected(isNightMode);

        adapter.setNightMode(isNightMode);
    }
    private void applyDiffResult(final DiffUtil.DiffResult result) {
        // The display list is rebuilt before the diff is dispatched, so the adapter already holds
        // the new rows when the change events arrive.
        adapter.rebuildDisplayList();
        if (result != null) {
            result.dispatchUpdatesTo(adapter);
        }
        // Runs even when no diff was given, keeping the presenter and the manage button in step
        // with the adapter.
        listPresenter.updateState(adapter.getDownloadCount(), adapter.isEditMode());
        updateManageButton();
    }

    private void setTitleMode(boolean show) {
        // The host must be a DownLoadPagerActivity for the cast that follows.
        if (getActivity() != null) {
            ((DownLoadPagerActivity) getActivity()).setTitleState(show);
        }
    }
    public void deleteTaskById(final Context context, final long id) {
        if (context == null) {
            return;
        }
        DownloadManager downloadManager = DownloadManager.getInstance();
        // The record is deleted through the manager and the row leaves the adapter at once; the
        // in-memory task is dropped from DownloadManagerProxy one second later.
        downloadManager.deleteDownloads(new long[]{id});

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 从内存中移除任务
                DownloadManagerProxy.getInstance().removeTask(id);
            }
        }, 1000);
        if (adapter != null) {
            adapter.removeItem(id);
        }
    }

    public void cancelTaskInService(final DownloadInfo info) {
        if (getActivity() == null || info == null) {
            return;
        }
        // 通过Service处理任务
        Intent intent = new Intent(getActivity(), DownloadService.class);
        // Sends the service action 5 with the task id, then drops the in-memory task from
        // DownloadManagerProxy 1000 ms later through the handler.
        intent.putExtra("action",5);
        intent.putExtra("id", info.id);
        ActivityUtil.startService(getContext(), intent);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 从内存中移除任务
                DownloadManagerProxy.getInstance().removeTask(info.id);
            }
        }, 1000);

    }

    private void refreshTaskFromDb(long taskId) {
        // Reads the task's current record; when the database has none, the row keeps its old
        // values.
        Downloads downloads = com.veltetor.database.DownloadDatabase.getInstance().getDownload(taskId);
        if (downloads == null) {
            return;
        }
        // Only the first task with that id is updated: its path comes from _data and its title
        // from the record, and the row is redrawn.
        for (DownloadInfo info : tasks) {
            if (info.id == taskId) {
                info.filePath = downloads._data;
                info.title = downloads.title;
                if (adapter != null) {
                    adapter.updateItem(info);
                }
                break;
            }
        }
    }
}
