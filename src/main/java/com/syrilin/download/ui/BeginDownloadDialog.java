/*
 * Asks the user to confirm a download before it starts. It shows the size and a filename guessed
 * from the URL, disposition header and MIME type, and lets the user edit that name. On the
 * positive button it enqueues a request for the URL, titled with the trimmed name. initView wires
 * the views and both click listeners, and mClickable limits the name field's base-name selection
 * to the first tap.
 */
package com.syrilin.download.ui;

import android.content.Context;
import android.net.Uri;
import android.text.Selection;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syrilin.R;
import com.syrilin.downloadprovider.downloads.DownloadManager;
import com.syrilin.widget.CustomDialog;

public class BeginDownloadDialog extends CustomDialog {

	private EditText dialog_down_filename_edv;
	private TextView dialog_down_filesize;
	private String contentDisposition = null;
	private String mimeType = null;
	/**
	 * Cleared after the first tap on the name field, so the base-name selection happens only once
	 * per dialog.
	 */
	private boolean mClickable = true;

	private String url;
	private String contentLength;

	public BeginDownloadDialog(Context context, String url, long contentLength, String contentDisposition, String mimeType) {
		super(context, R.layout.dialog_download_start);
		this.url = url;
		// Turns the byte count into readable text here; the other constructor takes text that is
		// already formatted and leaves disposition and MIME type null.
		this.contentLength = Formatter.formatFileSize(context, contentLength);
		this.contentDisposition = contentDisposition;
		this.mimeType = mimeType;
	}

	public BeginDownloadDialog(Context context, String url, String contentLength) {
		super(context, R.layout.dialog_download_start);
		this.url = url;
		this.contentLength = contentLength;
	}

	@Override
	protected void initView() {
		super.initView();
		setPosButtonTextColorResId(R.color.dialog_btn_blue);
		dialog_down_filename_edv = (EditText) (mView.findViewById(R.id.dialog_down_filename_edv));
		dialog_down_filesize = (TextView) (mView.findViewById(R.id.dialog_down_filesize));
		setTitle("文件下载");
		setIcon(R.drawable.dialog_download_icon);
		dialog_down_filesize.setText(contentLength);
		// guessFileName prefers the disposition header and MIME type when they are given, and
		// otherwise derives a name from the URL path.
		String filename = URLUtil.guessFileName(url, contentDisposition, mimeType);
		if (null != filename) {
			dialog_down_filename_edv.setText(filename);
		}
		setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse(url);
				DownloadManager.Request request = new DownloadManager.Request(uri);

				String filename = dialog_down_filename_edv.getText().toString();

				/*
				 * Begin downloading the file
				 */

				if ((null != filename) && (filename.trim().length() > 0)) {
					request.setTitle(dialog_down_filename_edv.getText().toString().trim());
					new DownloadManager(mContext).enqueue(request);
					dismiss();
				} else {
					Toast.makeText(mContext, "请输入正确的文件名", 0).show();
				}
			}
		});

		dialog_down_filename_edv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mClickable) {
					dialog_down_filename_edv.setCursorVisible(true);
					String filenameString = dialog_down_filename_edv.getText().toString();
					dialog_down_filename_edv.setText(filenameString);
					// Selects up to the first ".apk": "game.apk" gives 4 and selects "game", so
					// typing replaces the base name but keeps the extension. Without ".apk" the
					// whole text is selected.
					int apkIndex = ((filenameString.indexOf(".apk") == -1) ? filenameString.length() : filenameString.indexOf(".apk"));

					Selection.setSelection(dialog_down_filename_edv.getText(), 0, apkIndex);

					mClickable = false;
				}
			}
		});
	}
}
