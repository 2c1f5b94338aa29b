/*
 * Shows a modal dialog whose confirm button queues a download of an APK from a fixed URL through
 * the shared DownloadManager instance, while cancel just closes it. The layout is inflated and
 * both buttons are found and wired in onStart, so onClick can only match them once the dialog has
 * been shown.
 */
package com.syrilin.signcheck;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.syrilin.R;
import com.syrilin.common.util.ToastUtils;
import com.syrilin.common.util.ScreenUtils;
import com.veltetor.downloadprovider.downloads.DownloadManager;
import com.veltetor.downloadprovider.downloads.DownloadManager.DownloadRequest;

public class SignCheckDialog extends Dialog implements
		android.view.View.OnClickListener {

	private TextView confirmButton;
	private TextView cancelButton;
	private Context context;

	public SignCheckDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		// 去除标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void onClick(View v) {
		if (v == cancelButton) {
			this.dismiss();
		} else if (v == confirmButton) {
			// The download title is the text after the last slash, which here gives "client.apk".
			String apkDownloadUrl = "https://downloads.example/release/Internal/client.apk";
			DownloadRequest request = new DownloadRequest(Uri.parse(apkDownloadUrl));
			String filename = apkDownloadUrl.substring(apkDownloadUrl.lastIndexOf("/") + 1);
			request.setTitle((CharSequence) filename);
			DownloadManager downloadManager = DownloadManager.getInstance();
			long id = downloadManager.enqueue(request);
			// enqueue returning a negative id counts as failure and is reported with a toast; the
			// dialog closes in both cases.
			if (id < 0){
				ToastUtils.show(context, filename + " 添加下载失败");
			}
			this.dismiss();
		}
	}

	protected void onStart() {
		super.onStart();
		// The width is 80% of the screen width, e.g. 1080 px gives 864, and the height wraps the
		// content. The content view is set again on every start.
		android.view.ViewGroup.LayoutParams p = new android.view.ViewGroup.LayoutParams(
				(int) (ScreenUtils.getScreenWidth() * 0.80), ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(getLayoutInflater().inflate(R.layout.dialog_signcheck, null), p);
		cancelButton = (TextView) findViewById(R.id.cancel);
		confirmButton = (TextView) findViewById(R.id.confirm);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		confirmButton.setTextColor(context.getResources().getColor(R.color.dialog_text_color_blue));
		confirmButton.setText("下载正版");
		setCanceledOnTouchOutside(false);
	}

}
