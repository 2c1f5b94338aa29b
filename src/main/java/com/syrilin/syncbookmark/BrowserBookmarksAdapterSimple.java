/*
 * A cursor-backed list adapter for bookmark rows. Each row gets a LinkViewHolder once in newView,
 * and bindView fills it from cursor columns 0, 1 and 2 (id, url, title). A shared set of selected
 * ids stays in step with the row checkboxes and is read back on every bind, so ticks survive view
 * recycling. setShowCheck switches edit mode, and bindView then animates each row's ViewSwitcher
 * and edit button. The edit button opens a dialog built from DialogModifyView, and
 * ModifyClickListener saves changes through BookmarkCommon.editBookmark.
 */
package com.syrilin.syncbookmark;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.ResourceCursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.syrilin.R;
import com.veltetor.base.widget.MyEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;

public class BrowserBookmarksAdapterSimple extends ResourceCursorAdapter {

	/**
	 * Loaded once and shared by every row's ViewSwitcher as its in and out transitions.
	 */
	private Animation inAnimation;
	private Animation outAnimation;

	/**
	 * Slide the edit button in or out when the edit mode changes.
	 */
	private final Animation rightInAnimation;
	private final Animation rightOutAnimation;

	public BrowserBookmarksAdapterSimple(Context context, int layout,
			Cursor c, boolean autoRequery) {
		super(context, layout, c, true);
		inAnimation = AnimationUtils.loadAnimation(context,
				R.anim.slide_in_left_modify);
		outAnimation = AnimationUtils.loadAnimation(context,
				R.anim.slide_out_left_modify);

		rightInAnimation = AnimationUtils.loadAnimation(context,
				R.anim.slide_in_right_modify);
		rightOutAnimation = AnimationUtils.loadAnimation(context,
				R.anim.slide_out_right_modify);

	}

	private static final int FILE_TYPE = 0;
	private static final int FOLDER_TYPE = 1;
	
	//0时候,不显示复选框,1的时候显示复选框
	private int showNum = 0;
	
    /**
     * Reloaded on each showEditDialog call and read by ModifyClickListener when a field is left
     * empty.
     */
    Animation shake = null;
	
	
	/**
	 * Ids of ticked rows, taken as strings from cursor column 0; the set collapses duplicate adds
	 * and ignores removes of absent ids.
	 */
	private HashSet<String> delArrayhashSet = new HashSet<String>();
	
	/**
	 * Returns the live set itself, so callers that change it change what bindView shows on the
	 * next bind.
	 */
	public HashSet<String> getDelArrayhashSet(){
		return delArrayhashSet;
	}
	
	//清空hash表
	public void clearDelArrayhashSet(){
		delArrayhashSet.clear();
	}
	
	//移除数据
	public void removeToDelArrayhashSet(String _id){
		delArrayhashSet.remove(_id);
	}
	
	
	//添加到删除列表
	public void addToDelArrayhashSet(String _id){
		delArrayhashSet.add(_id);
	}
	
	//显示复选框,编辑那些按钮.
	public void setShowCheck(boolean b){
		// Only stores the mode; a row picks it up the next time bindView runs for it, so the list
		// must be rebound after calling this.
		showNum = (b ? 1 : 0 );
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = super.newView(context, cursor, parent);
		// bindView casts the tag back to LinkViewHolder, so every view it receives must have come
		// from this method.
		LinkViewHolder linkViewHolder = new LinkViewHolder(view);
		view.setTag(linkViewHolder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		String isFolder = "0";
		LinkViewHolder linkViewHolder = ((LinkViewHolder) view.getTag());
		
		if (isFolder.equals("1")) {
			linkViewHolder.bookmarklink_layout.setVisibility(View.GONE);
			linkViewHolder.bookmarkfolder_layout.setVisibility(View.VISIBLE);
			linkViewHolder.foldername.setText(cursor.getString(cursor
					.getColumnIndex("title")));
			linkViewHolder._id = cursor.getString(0);
		} else if (isFolder.equals("0")) {
			linkViewHolder.bookmarklink_layout.setVisibility(View.VISIBLE);
			linkViewHolder.bookmarkfolder_layout.setVisibility(View.GONE);
			
			// Columns are read by position, so the cursor's projection must list id, url, title in
			// that order.
			linkViewHolder.title = cursor.getString(2);
			linkViewHolder.url = cursor.getString(1);
			
			linkViewHolder.textView.setText(linkViewHolder.title);
			linkViewHolder.linkView.setText(linkViewHolder.url);
			linkViewHolder._id = cursor.getString(0) ;
			
			
	    	//显示动画.
			if(linkViewHolder.bookmarkCheckSwitch.getDisplayedChild() == showNum){
				linkViewHolder.bookmarkCheckSwitch.clearAnimation();
			}else{
				linkViewHolder.bookmarkCheckSwitch.setInAnimation(inAnimation);
				linkViewHolder.bookmarkCheckSwitch.setOutAnimation(outAnimation);
				linkViewHolder.bookmarkCheckSwitch.setDisplayedChild(showNum);
				
				switch (showNum) {
				case 0:
					linkViewHolder.editbutton.setVisibility(View.GONE);
					linkViewHolder.editbutton.startAnimation(rightOutAnimation);
					break;
				case 1:
					linkViewHolder.editbutton.setVisibility(View.VISIBLE);
					linkViewHolder.editbutton.startAnimation(rightInAnimation);
					break;
				default:
					break;
				}
			}
			
			// setChecked fires the holder's checked-change listener, which writes back to the set;
			// _id is updated above first, so that write uses this row's id and only repeats what
			// the set already holds.
			linkViewHolder.delCheckBox.setChecked(delArrayhashSet.contains(linkViewHolder._id));
		}
	}

	class LinkViewHolder {
		private View bookmarklink_layout;
		private View bookmarkfolder_layout;

		private TextView textView;
		private TextView linkView;

		private CheckBox delCheckBox;

		/**
		 * _id, title and url are overwritten on each bind, and the click listeners read them at
		 * click time, so they always act on the row currently shown.
		 */
		private String _id;

		private ImageView editbutton;

		private String title;

		private String url;

		private TextView foldername;
		
		private ViewSwitcher bookmarkCheckSwitch;

		public LinkViewHolder(View basicView) {
			bookmarklink_layout = basicView
					.findViewById(R.id.bookmarklink_layout);
			bookmarkfolder_layout = basicView
					.findViewById(R.id.bookmarkfolder_layout);

			textView = (TextView) basicView.findViewById(R.id.urlname);
			linkView = (TextView) basicView.findViewById(R.id.urllink);

			delCheckBox = (CheckBox) basicView.findViewById(R.id.delcheckbox);

			editbutton = (ImageView) basicView.findViewById(R.id.editbutton);
			// Builds a fresh BookmarkJsonItem from the holder's current fields, so the dialog
			// edits a copy and not the row's own fields.
			editbutton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					BookmarkJsonItem bookmark = new BookmarkJsonItem();

					bookmark._id = _id;
					bookmark.url = url;
					bookmark.name = title;

					// mContext is the context held by CursorAdapter, the superclass.
					showEditDialog(mContext, bookmark);
				}
			});

			// Ticking adds the row's current id to the shared set and unticking removes it.
			delCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					
					if(isChecked){
						delArrayhashSet.add(_id);
					}else{
						delArrayhashSet.remove(_id);
					}
				}
			});
			
			foldername = (TextView) basicView.findViewById(R.id.foldername);
			
			bookmarkCheckSwitch = (ViewSwitcher) basicView.findViewById(R.id.bookmark_check_switch);
			
		}
	}

	private void showEditDialog(Context mContext, final BookmarkJsonItem bookmarkJsonItem) {
		Dialog myDialog = new Dialog(mContext, R.style.dialog);

		DialogModifyView dialogSimpleTitleMessageView = new DialogModifyView(
		mContext);

		dialogSimpleTitleMessageView.setUrlText(bookmarkJsonItem.url);
		dialogSimpleTitleMessageView.setTitleText(bookmarkJsonItem.name);

		ModifyClickListener listener = new ModifyClickListener(myDialog,
				dialogSimpleTitleMessageView.getNameEditText(),
				dialogSimpleTitleMessageView.getUrlEditText(),
				bookmarkJsonItem);
		shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
		// Both buttons share one listener, which tells them apart by view id.
		dialogSimpleTitleMessageView.setPositiveButton("确定", listener);
		dialogSimpleTitleMessageView.setNegativeButton("取消", listener);

		myDialog.setContentView(dialogSimpleTitleMessageView);
		myDialog.setCancelable(true);
		myDialog.setCanceledOnTouchOutside(true);
		myDialog.show();
		// Records an analytics event each time the edit dialog opens.
		MobclickAgent.onEvent(mContext, "favoeditFav");
	}

	private class ModifyClickListener implements View.OnClickListener {

		private final Dialog modifyDialog;
		private final MyEditText marks_name_editText;
		private final MyEditText marks_address_editText;
		private final BookmarkJsonItem bookmarkJsonItem;

		public ModifyClickListener(Dialog modifyDialog,
				MyEditText marks_name_editText,
				MyEditText marks_address_editText,
				BookmarkJsonItem bookmarkJsonItem) {
			this.modifyDialog = modifyDialog;
			this.marks_name_editText = marks_name_editText;
			this.marks_address_editText = marks_address_editText;
			this.bookmarkJsonItem = bookmarkJsonItem;
		}

		@Override
		public void onClick(android.view.View v) {

			if (modifyDialog != null) {

				String newTitle = marks_name_editText.getText().toString()
						.trim();
				String newUrl = marks_address_editText.getText().toString()
						.trim();

				// If the trimmed text matches the stored values and both stored values are
				// non-empty, the dialog closes without saving. For example, name "News" and url
				// "a" left as they are only dismiss.
				if (v.getId() == R.id.donebutton) {
					if (newTitle.equals(bookmarkJsonItem.name)
							&& newUrl.equals(bookmarkJsonItem.url)
							&& !TextUtils.isEmpty(bookmarkJsonItem.url)
							&& !TextUtils.isEmpty(bookmarkJsonItem.name)) {

						modifyDialog.dismiss();
					} else {

						// Keeps the pre-edit values so editBookmark receives both the old and the
						// new pair; this must come before the fields are overwritten below.
						bookmarkJsonItem.oldtitle = bookmarkJsonItem.name+"";
						bookmarkJsonItem.oldurl = bookmarkJsonItem.url+"";
						
						// An empty field after trimming shakes that field and keeps the dialog
						// open. The item keeps its stored values until both are non-empty.
						if (TextUtils.isEmpty(newUrl)
								|| TextUtils.isEmpty(newTitle)) {
							if (TextUtils.isEmpty(newTitle)) {
								marks_name_editText.startAnimation(shake);
							}

							if (TextUtils.isEmpty(newUrl)) {
								marks_address_editText.startAnimation(shake);
							}

						} else {
							bookmarkJsonItem.url = newUrl;
							bookmarkJsonItem.name = newTitle;
							
							// The dialog closes only after a save with both fields non-empty.
							BookmarkCommon.editBookmark(mContext, bookmarkJsonItem._id, bookmarkJsonItem.url, bookmarkJsonItem.name,bookmarkJsonItem.oldtitle,bookmarkJsonItem.oldurl);
							modifyDialog.dismiss();

						}
					}
				} else if (v.getId() == R.id.cancelbutton) {
					modifyDialog.dismiss();
				}
			}
		}
	}

}
