/*
 * Confirms removal of every download, with a checkbox that chooses whether the stored files are
 * deleted too. onCreate binds the checkbox and installs the default listener. That listener
 * removes all download rows, deletes the files on a background thread if the box is checked, then
 * dismisses.
 */
package com.syrilin.download.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.syrilin.R;
import com.syrilin.downloadprovider.downloads.DownloadHelpers;
import com.syrilin.downloadprovider.downloads.DownloadManager;
import com.syrilin.widget.CustomDialog;

public class DeleteAllDownloadDialog extends CustomDialog {

	private String title;

	private CheckBox checkBox;

	public DeleteAllDownloadDialog(Context context, int layoutId, String title) {
		super(context, layoutId);
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		checkBox = (CheckBox) mView.findViewById(R.id.deleteFileCheckBox);
		setPositiveButtonListener(new DeleteAllBtnClickListener(getContext()));
		setTitle(title);
		setIcon(R.drawable.dialog_icon_delete);
	}

	/**
	 * Valid only after the dialog has been created, since checkBox is bound in onCreate.
	 */
	public boolean isDeleteSdcardFile() {
		return checkBox.isChecked();
	}

	public class DeleteAllBtnClickListener implements View.OnClickListener {

		private Context context;

		public DeleteAllBtnClickListener(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(View v) {

			DownloadManager downloadManager = new DownloadManager(context.getContentResolver(), context.getPackageName());
			downloadManager.removeAll();
			
			if (checkBox.isChecked()) {

				// File deletion runs off the UI thread, and the dialog dismisses without waiting
				// for it.
				new Thread() {
					@Override
					public void run() {
						DownloadHelpers.deleteAllDownloadFiles();
					};
				}.start();

			}

			dismiss();

		}

	}

}
