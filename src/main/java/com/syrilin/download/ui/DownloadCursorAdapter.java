/*
 * Binds rows of a download cursor to list items, choosing one of four layouts by download status,
 * and adds a multi-select action mode for deleting tasks. Column indices are resolved once in the
 * constructor. getItemViewType both maps the status and moves mCursor to the row, so the getters
 * that bindView calls after it read that row. Deletion copies the checked IDs and asks through
 * DeleteAllDownloadDialog whether files go too. It then marks the rows deleted and closes the
 * action mode.
 */
package com.syrilin.download.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrilin.R;
import com.syrilin.downloadprovider.downloads.DownloadManager;
import com.fedorvlasov.lazylist.ImageLoader;
import com.manuelpeinado.multichoiceadapter.extras.actionbarcompat.MultiChoiceCursorAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

public class DownloadCursorAdapter extends MultiChoiceCursorAdapter {

	/**
	 * These are the view types returned by getItemViewType; they must stay within 0 to
	 * getViewTypeCount()-1, that is 0..3.
	 */
	final int TYPE_STATUS_SUCCESSFUL = 1, TYPE_STATUS_PAUSED = 2, TYPE_STATUS_RUNNING = 3, TYPE_STATUS_FAILED = 0;

	protected static final String TAG = DownloadCursorAdapter.class.getSimpleName();

	private final int mTitleColumnId;
	private final int mColumnUri;
	private final int mTotalBytesColumnId;
	private final int mDateColumnId;
	private final int mStatusColumnId;
	private final int column_bytes_downloaded_so_far;
	private final int mColumnVisibility;
	private int mLocalUriColumnId;
	private int mMediaTypeColumnId;

	private LayoutInflater layoutInflater;

	SimpleDateFormat simpleDateFormat;

	public DownloadCursorAdapter(Bundle savedInstanceState, Context context, Cursor cursor) {
		super(savedInstanceState, context, cursor, 2);

		layoutInflater = LayoutInflater.from(context);
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

		// getColumnIndexOrThrow throws IllegalArgumentException if a column is absent. The indices
		// are kept for later cursors, so those must have the same columns in the same order.
		this.mColumnVisibility = cursor.getColumnIndexOrThrow("visibility");
		this.mColumnUri = cursor.getColumnIndexOrThrow("uri");
		this.mTitleColumnId = cursor.getColumnIndexOrThrow("title");
		this.mTotalBytesColumnId = cursor.getColumnIndexOrThrow("total_bytes");
		this.mStatusColumnId = cursor.getColumnIndexOrThrow("status");
		this.column_bytes_downloaded_so_far = cursor.getColumnIndexOrThrow("current_bytes");
		this.mLocalUriColumnId = cursor.getColumnIndexOrThrow("local_uri");
		this.mDateColumnId = cursor.getColumnIndexOrThrow("lastmod");
		this.mMediaTypeColumnId = cursor.getColumnIndexOrThrow("mimetype");
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.download_list_delete, menu);
		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_delete_download:
			Set<Long> set = getCheckedItems();
			if (set != null && set.size() > 0) {
				// Copied into a long[] because markRowDeleted is called with an array of IDs.
				final long[] ids = new long[set.size()];
				int i = 0;
				for (Long id : set) {
					ids[i++] = id;
				}
				final DeleteAllDownloadDialog deleteAllDownloadDialog = new DeleteAllDownloadDialog(mContext, R.layout.download_clear_all, "删除任务");
				deleteAllDownloadDialog.show();
				// These listeners are set after show(), so they are installed after the dialog's
				// onCreate has set its own delete-all listener.
				deleteAllDownloadDialog.setPositiveButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The checkbox state is read while the dialog is still open and is passed
						// to markRowDeleted with the IDs.
						boolean status = deleteAllDownloadDialog.isDeleteSdcardFile();

						deleteAllDownloadDialog.dismiss();

						DownloadManager mDownloadManager = new DownloadManager(mContext.getContentResolver(), mContext.getPackageName());

						mDownloadManager.markRowDeleted(status, ids);

						finishActionMode();

					}
				});
				deleteAllDownloadDialog.setNegativeButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteAllDownloadDialog.dismiss();

						finishActionMode();
					}
				});
			}
		}
		// Every item click is reported as handled, even when nothing is checked.
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		super.onDestroyActionMode(mode);
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// Side effect: this leaves mCursor on the given row, and the getters used in bindView
		// depend on that.
		mCursor.moveToPosition(position);
		int type;
		int status = mCursor.getInt(mStatusColumnId);
		switch (status) {
		case DownloadManager.STATUS_SUCCESSFUL:
			type = TYPE_STATUS_SUCCESSFUL;
			break;
		case DownloadManager.STATUS_RUNNING:
		// Pending downloads share the running layout and binding.
		case DownloadManager.STATUS_PENDING:
			type = TYPE_STATUS_RUNNING;
			break;
		case DownloadManager.STATUS_PAUSED:
			type = TYPE_STATUS_PAUSED;
			break;
		case DownloadManager.STATUS_FAILED:
			type = TYPE_STATUS_FAILED;
			break;
		default:
			// Any other status falls back to the base class's type.
			type = super.getItemViewType(position);
			break;
		}
		return type;
	}

	@Override
	protected View getViewImpl(int position, View convertView, ViewGroup parent) {
		View view = super.getViewImpl(position, convertView, parent);
		return view;
	}

	private String getSizeText() {
		long total = mCursor.getLong(mTotalBytesColumnId);
		long current = mCursor.getLong(column_bytes_downloaded_so_far);

		// -1 marks an unknown size, and then no text is shown. For example, current 1,048,576 and
		// total 2,097,152 format as roughly "1.00 MB/2.00 MB".
		if (total > -1 && current > -1) {
			return Formatter.formatFileSize(mContext, current) + "/" + Formatter.formatFileSize(mContext, total);
		}

		return "";
	}

	private int getProgress() {
		long total = mCursor.getLong(mTotalBytesColumnId);
		long current = mCursor.getLong(column_bytes_downloaded_so_far);
		// A finished, non-empty download reports 100 directly, without the division.
		if (total == current) {
			if (total > 0) {
				return 100;
			}
		}

		// For example, 512 of 2048 bytes gives 25. With total 0 and current 0 the division is NaN
		// and the int cast yields 0. A total of -1 falls through to 0.
		if (total > -1) {
			return (int) (100 * ((double) current / (double) total));
		}

		return 0;
	}

	private void setTextForView(View v, int id, String text) {
		TextView tv = (TextView) v.findViewById(id);
		// Silently skips ids that the inflated layout does not contain.
		if (tv != null) {
			tv.setText(text);
		}
	}

	private String getDateString() {

		// lastmod is read as milliseconds since the epoch and formatted as yyyy-MM-dd in the
		// default time zone.
		Date date = new Date(mCursor.getLong(mDateColumnId));

		return simpleDateFormat.format(date);
	}

	private String getTitle() {

		String title = mCursor.getString(mTitleColumnId);
		// With no title, this falls back to the text after the last slash of the URI, so
		// "files/app.apk" gives "app.apk". A URI with no slash past index 0 is kept whole, and a
		// null URI yields null.
		if (TextUtils.isEmpty(title)) {
			title = mCursor.getString(mColumnUri);
			if (title != null) {
				int lastSlashPos = title.lastIndexOf('/');
				if (lastSlashPos > 0) {
					title = title.substring(lastSlashPos + 1);
				}
			}
		}

		return title;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		setTextForView(view, R.id.download_title, getTitle());

		// This also repositions mCursor to this row; the branches below read status-specific
		// columns from it.
		int type = getItemViewType(cursor.getPosition());
		
		ProgressBar download_progress = (ProgressBar) view.findViewById(R.id.download_progress);

		switch (type) {
		case TYPE_STATUS_SUCCESSFUL: {

			int visibility = mCursor.getInt(mColumnVisibility);

			ImageView download_visibilty_img = (ImageView) view.findViewById(R.id.download_visibilty_img);
			TextView titleTextView = (TextView) view.findViewById(R.id.download_title);

			// Visibility 1 shows the marker icon and a black title. Any other value greys the
			// title and hides the marker while keeping its space.
			if (visibility == 1) {
				download_visibilty_img.setVisibility(View.VISIBLE);
				titleTextView.setTextColor(Color.BLACK);
			} else {
				titleTextView.setTextColor(Color.parseColor("#666666"));
				download_visibilty_img.setVisibility(View.INVISIBLE);
			}

			setTextForView(view, R.id.download_progress_text, getSizeText());
			setTextForView(view, R.id.download_time, getDateString());
			ImageView downloading_app_icon = (ImageView) view.findViewById(R.id.downloading_app_icon);

			String localUriString = cursor.getString(mLocalUriColumnId);

			if (null != localUriString) {
				// APK files get their icon loaded from the local file path. Other files get a
				// fixed icon chosen by MIME prefix, and a missing URI or type gets the unknown
				// icon.
				if (localUriString.endsWith(".apk")) {
					Uri localUri = Uri.parse(localUriString);
					ImageLoader.getInstance(mContext.getApplicationContext()).displayImage(localUri.getPath(), downloading_app_icon);
				} else {
					String mediaType = cursor.getString(mMediaTypeColumnId);
					if (null != mediaType) {
						// Locale.US keeps lower-casing independent of the device language, such as
						// Turkish dotted-I rules.
						mediaType = mediaType.toLowerCase(Locale.US);

						if (mediaType.startsWith("image/"))// 图片
						{
							downloading_app_icon.setImageResource(R.drawable.apk_icon_02);
						} else if (mediaType.startsWith("audio/"))// 声音
						{
							downloading_app_icon.setImageResource(R.drawable.apk_icon_04);
						} else if (mediaType.startsWith("video/"))// 视频
						{
							downloading_app_icon.setImageResource(R.drawable.apk_icon_03);
						} else if (mediaType.startsWith("text/"))// 文本
						{
							downloading_app_icon.setImageResource(R.drawable.apk_icon_05);
						} else// 未知
						{
							downloading_app_icon.setImageResource(R.drawable.apk_icon_06);
						}
					} else {
						downloading_app_icon.setImageResource(R.drawable.apk_icon_06);
					}

				}
			} else {
				downloading_app_icon.setImageResource(R.drawable.apk_icon_06);
			}
		}
			break;
		case TYPE_STATUS_PAUSED:
			setTextForView(view, R.id.download_progress_text, getSizeText());
			download_progress.setProgress(getProgress());
			break;
		// Failed rows show only the title bound above.
		case TYPE_STATUS_FAILED:

			break;
		case TYPE_STATUS_RUNNING:
			setTextForView(view, R.id.download_progress_text, getSizeText());
			download_progress.setProgress(getProgress());
			break;
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View ret = null;
		int type = getItemViewType(cursor.getPosition());
		if (type == TYPE_STATUS_SUCCESSFUL) {
			ret = layoutInflater.inflate(R.layout.download_item_succ, null);
		} else if (type == TYPE_STATUS_FAILED) {
			ret = layoutInflater.inflate(R.layout.download_item_failed, null);
		} else if (type == TYPE_STATUS_RUNNING) {
			ret = layoutInflater.inflate(R.layout.download_item_downloading, null);
		} else if (type == TYPE_STATUS_PAUSED) {
			ret = layoutInflater.inflate(R.layout.download_item_pause, null);
		} else {
			// Unrecognised types get the failed layout. The inflate has no parent, so layout
			// params from the XML root are not applied.
			ret = layoutInflater.inflate(R.layout.download_item_failed, null);
		}
		return ret;
	}

	@Override
	protected void onContentChanged() {
		super.onContentChanged();
	}
}
