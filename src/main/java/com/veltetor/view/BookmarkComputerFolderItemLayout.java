/*
 * Row view for a bookmark folder whose children come from XML inflation: once inflation ends it
 * caches the name text, folder icon and right arrow, then drives their state. Enabling passes the
 * flag to the name and icon, and shows the arrow only while enabled. Night mode swaps the row's
 * background selector and marks the split bar, icon, name and arrow selected so their selectors
 * switch look. setEnabled and setNightMode read the cached fields, so onFinishInflate must have
 * run first.
 */
package com.veltetor.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltetor.R;

public class BookmarkComputerFolderItemLayout extends LinearLayout {
    private TextView folderNameView;
    private ImageView folderImgView, arrowView;
    public BookmarkComputerFolderItemLayout(@NonNull Context context) {
        super(context);
    }

    public BookmarkComputerFolderItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BookmarkComputerFolderItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        folderNameView = (TextView) findViewById(R.id.foldername);
        folderImgView = (ImageView) findViewById(R.id.folderimage);
        arrowView = (ImageView) findViewById(R.id.file_folder_right_arrow);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        folderNameView.setEnabled(enabled);
        folderImgView.setEnabled(enabled);
        // GONE rather than INVISIBLE, so a disabled row gives up the arrow's space.
        arrowView.setVisibility(enabled?VISIBLE:GONE);
    }

    public void setNightMode(boolean modeNight) {
        setBackgroundResource(modeNight ? R.drawable.item_bg_night_selector : R.drawable.item_bg_normal_selector);
        findViewById(R.id.split_bar).setSelected(modeNight);
        folderImgView.setSelected(modeNight);
        folderNameView.setSelected(modeNight);
        arrowView.setSelected(modeNight);
    }
}
