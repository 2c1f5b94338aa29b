package com.veltetor.download.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.veltetor.downloadprovider.downloads.DownloadInfo;
import com.veltetor.setting.SlidingActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows the folder of a downloaded file (extra "extraPath": the file's path): the files in it, a
 * tap opens one.
 */
public class DownLoadDirManagerActivity extends SlidingActivity {

    public static final String EXTRA_PATH = "extraPath";

    private File folder;
    private final List<File> files = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        if (!TextUtils.isEmpty(path) && path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        File file = TextUtils.isEmpty(path) ? null : new File(path);
        folder = file == null ? null : (file.isDirectory() ? file : file.getParentFile());
        setTitle(folder == null ? "" : folder.getPath());

        ListView listView = new ListView(this);
        List<String> names = new ArrayList<String>();
        // listFiles returns null when the folder is missing or cannot be read, which leaves the
        // list empty.
        File[] children = folder == null ? null : folder.listFiles();
        if (children != null) {
            // File compares by path name, so within this one folder the order is by file name.
            Arrays.sort(children);
            for (File child : children) {
                if (child.isFile()) {
                    // files and names grow together, so a list position indexes both; subfolders
                    // are left out of both.
                    files.add(child);
                    names.add(child.getName());
                }
            }
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DownloadInfo info = DownloadInfo.create(DownloadInfo.MODE_NORMAL);
                info.filePath = files.get(position).getPath();
                // The status is set along with the path before the info is handed to openFile.
                info.status = 200;
                DownloadItemUtils.openFile(DownLoadDirManagerActivity.this, info);
            }
        });
        setContentView(listView);
    }

    public File getFolder() {
        // Returns null when no path extra was given.
        return folder;
    }
}
