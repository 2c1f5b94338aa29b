/*
 * Shows a full-screen confirmation popup at the bottom of the activity before a download starts,
 * either as a plain file panel or as a panel offering a replacement app instead of the requested
 * APK. The constructor sets the mode and file name in setDownloadInfo, then initLayout inflates
 * the day or night layout and binds both panels. onClick sends each button to the download helpers
 * and closes the popup. The confirmed and renamed flags, set by clicks, decide in the dismiss
 * listener whether a cancel event is logged, and trackingEnabled gates every statistics call.
 * Renaming hides the popup, and closing the rename dialog shows it again through showAtBottom.
 */
package com.veltetor.download.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Selection;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltetor.R;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.ActivityUtil2;
import com.veltetor.base.util.ImageLoadUtil;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.util.NumberUtils;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.base.widget.MyEditText;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.downloadprovider.downloads.DownloadHelpers;
import com.veltetor.qqstore.QQAppDownloadManager;
import com.veltetor.qqstore.model.QQAppBodyBO;
import com.veltetor.webframe.UrlUtil;
import com.veltetor.widget.CustomDialog;
import com.veltetor.widget.CustomToast;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * 下载确认弹窗，支持下载普通文件和下载APP
 */
public class DownloadConfirmPopup extends PopupWindow implements View.OnClickListener {
    /**
     * Values held in downloadMode; MODE_APP means a replacement app with its own apkUrl was
     * supplied alongside a non-empty url.
     */
    private static final int MODE_FILE = 0;
    private static final int MODE_APP = 1;

    /**
     * Starts as MODE_FILE; setDownloadInfo leaves it unchanged when neither of its branches
     * matches, e.g. appInfo given but with an empty apkUrl.
     */
    private int downloadMode = MODE_FILE;
    private String fileName;
    private String mimeType;
    private String userAgent;
    private String url;
    private long fileSize;
    /**
     * Used only when the original-file option passes it to tryStartDownload.
     */
    private boolean continueDownload;
    /**
     * Cast to Activity wherever a download starts or the popup is shown, so callers must pass an
     * Activity.
     */
    private Context context;
    private String pageUrl;
    /**
     * Replacement app offered in MODE_APP; its isOriginFile flag is cleared before it is
     * downloaded.
     */
    private QQAppBodyBO.QQAppInfoBO appInfo;

    /**
     * Label on the file panel, kept so that renaming and the original-file switch can update the
     * shown name.
     */
    private TextView fileNameView;
    private boolean trackingEnabled;//是否需要打统计日志
    private boolean confirmed;//是否点击下载按钮
    private boolean renamed;//是否点击重命名

    //弹窗的2个布局，一个用于APP下载替换，一个用于文件下载
    private View confirmLayout;

    //夜间模式
    private boolean nightMode;

    /**
     * Panel offering the replacement app; visible only in MODE_APP until the original-file option
     * swaps it for confirmLayout.
     */
    private View replaceLayout;

    public DownloadConfirmPopup(Context context,
                                QQAppBodyBO.QQAppInfoBO appInfo,
                                String url,
                                long fileSize,
                                String userAgent,
                                String mimeType,
                                boolean continueDownload,
                                String pageUrl) {
        // setDownloadInfo must run before initLayout, which reads downloadMode and fileName to
        // choose and fill the visible panel.
        super(context);

        this.context = context;
        this.pageUrl = pageUrl;
        setDownloadInfo(appInfo, url, fileSize, userAgent, mimeType, continueDownload);
        initLayout();
    }

    /**
     * Handles the replace, download, rename and original-file buttons registered by bindAppInfo
     * and bindFileInfo; clicks on the two panel roots match no case and do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            // Downloads the replacement app when it has an apkUrl, otherwise the original url, and
            // marks the popup confirmed so the dismiss listener logs no cancel.
            case R.id.rl_replace_download: {
                //来自于换QQ应用市场app内容
                QQAppBodyBO.QQAppInfoBO tempAppInfo = appInfo;
                if (tempAppInfo != null && !TextUtils.isEmpty(tempAppInfo.apkUrl)) {
                    // Marks the download as the replacement rather than the original file before
                    // appInfo is serialized into extra below.
                    tempAppInfo.isOriginFile = false;

                    //统计QQApp替换点击
                    QQAppDownloadManager.reportClick(tempAppInfo, "replaceAppByUrl", new StringCallback() {
                        public void onSuccess(Response<String> response) {
                            String data = response.body();
                            LogUtil.log("QQREPORT", "reportClick " + data);
                        }
                    });


                    String extra = JSON.toJSONString(appInfo);
                    DownloadHelpers.startAppDownload((Activity) this.context, appInfo, extra);

                    if (trackingEnabled) {
                        TJUtils.logEvent(new String[]{"pop_download_install"});
                    }
                } else if (!TextUtils.isEmpty(this.url)) {
                    DownloadHelpers.startDownload((Activity) this.context, this.url, this.fileSize, this.userAgent, this.mimeType, fileName, null);
                }

                // confirmed is set before dismiss because PopupWindow runs the dismiss listener
                // inside dismiss, and that listener reads the flag.
                if (this.isShowing()) {
                    confirmed = true;
                    this.dismiss();
                }
            }

            break;

            case R.id.download_btn:
                // In MODE_APP the last argument is the scheme string from buildDownloadScheme; in
                // file mode it is pageUrl.
                if (downloadMode == MODE_APP) {
                    DownloadHelpers.startDownload((Activity) this.context, this.url, this.fileSize, this.userAgent, this.mimeType, this.fileName, buildDownloadScheme());
                } else {
                    if (!TextUtils.isEmpty(this.url)) {
                        DownloadHelpers.startDownload((Activity) this.context, this.url, this.fileSize, this.userAgent, this.mimeType, fileName, this.pageUrl);
                    }
                }

                if (this.isShowing()) {
                    confirmed = true;
                    this.dismiss();
                }

                if (trackingEnabled) {
                    TJUtils.logEvent(new String[]{"pop_download_confirm"});
                }
                break;

            // Opens the rename dialog and hides this popup; renamed stops the dismiss listener
            // from logging a cancel and stops showAtBottom from logging the show events again when
            // the dialog brings the popup back.
            case R.id.download_edit_file_name:
                if (trackingEnabled) {
                    TJUtils.logEvent(new String[]{"pop_download_rename"});
                }
                showRenameDialog(this.fileName);
                // Must be set before dismiss below, because the dismiss listener checks it.
                renamed = true;
                if (this.isShowing()) {
                    this.dismiss();
                }
                break;

            // Swaps from the replacement panel to the file panel and recomputes the name from the
            // original url, replacing the name built from the app.
            case R.id.download_original_file:
                if (confirmLayout != null) {
                    confirmLayout.setVisibility(View.VISIBLE);
                }

                if (replaceLayout != null) {
                    replaceLayout.setVisibility(View.GONE);
                }

                this.fileName = UrlUtil.guessFileName(this.url, this.userAgent, this.mimeType);
                if (this.fileName != null) {
                    fileNameView.setText(this.fileName);
                }
                if (trackingEnabled) {
                    TJUtils.logEvent(new String[]{"pop_download_file"});
                }
                // A false result from tryStartDownload closes the popup as confirmed; on true the
                // popup stays open on the file panel and the show events are logged.
                if (!DownloadHelpers.tryStartDownload((Activity) this.context, this.url, this.fileSize, this.userAgent, this.mimeType, this.fileName, this.continueDownload)) {
                    confirmed = true;
                    this.dismiss();
                } else if (trackingEnabled) {
                    TJUtils.logEvent(new String[]{"pop_download_apk", "pop_download_apk_wash"});
                }
        }
    }

    /**
     * Fills the replacement panel: with a usable appInfo it shows the icon, the name and the app's
     * own size string, otherwise the name and the original fileSize.
     */
    private void bindAppInfo(View rootView) {
        if (rootView == null) {
            return;
        }

        TextView downloadWashFile = (TextView) rootView.findViewById(R.id.download_original_file);
        ImageView apkIcon = (ImageView) rootView.findViewById(R.id.download_apk_icon);
        TextView apkName = (TextView) rootView.findViewById(R.id.download_apk_name);
        TextView apkSize = (TextView) rootView.findViewById(R.id.download_apk_size);
        RelativeLayout replaceDownload = (RelativeLayout) rootView.findViewById(R.id.rl_replace_download);

        if (appInfo != null && !TextUtils.isEmpty(appInfo.apkUrl)) {
            ImageLoadUtil.getInstance(context).displayWithPlaceholder(appInfo.iconUrl, apkIcon, R.drawable.dialog_icon_defaultlogo);
            if (!TextUtils.isEmpty(fileName)) {
                apkName.setText(fileName);
            }
            long tempFileSize = 0;
            // appInfo.fileSize is a string; when it is empty the shown size stays 0, otherwise it
            // is parsed with NumberUtils.parseLong and unboxed.
            if (!TextUtils.isEmpty(appInfo.fileSize)) {
                tempFileSize = NumberUtils.parseLong(appInfo.fileSize).longValue();
            }
            apkSize.setText(Formatter.formatFileSize(context, tempFileSize));
        } else {
            if (!TextUtils.isEmpty(fileName)) {
                apkName.setText(fileName);
            }
            apkSize.setText(Formatter.formatFileSize(context, fileSize));
        }

        replaceDownload.setOnClickListener(this);
        downloadWashFile.setOnClickListener(this);
    }


    /**
     * 是否为APK下载
     */
    private boolean isApkDownload() {
        // True in MODE_APP, for a url ending in ".apk", or for either APK mime type; e.g. a url
        // ending "game.apk" with mime "application/octet-stream" counts, but the match is
        // case-sensitive, so ".APK" does not. The result becomes trackingEnabled.
        return downloadMode == MODE_APP ||
                (!TextUtils.isEmpty(url) && url.endsWith(".apk")) ||
                "application/vnd.android.package-archive".equals(mimeType) ||
                "application/vnd.android.package".equals(mimeType);
    }

    private void initLayout() {
        // Night mode is read from a preference once per popup and also styles the edit field in
        // the rename dialog.
        nightMode = PreferenceUtils.getBoolean(CompatBrowser.getApplication(), "reader_mode_night_53", false);
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View rootView = inflater.inflate(nightMode ? R.layout.download_pop_layout_night : R.layout.download_pop_layout, null);
        this.setContentView(rootView);

        // Tapping the full-screen background closes the popup without confirmation, so the dismiss
        // listener may log a cancel.
        rootView.findViewById(R.id.download_confirm_bg_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadConfirmPopup.this.dismiss();
            }
        });

        confirmLayout = rootView.findViewById(R.id.download_confirm_layout);
        replaceLayout = rootView.findViewById(R.id.download_replace_app_layout);

        confirmLayout.setOnClickListener(this);
        replaceLayout.setOnClickListener(this);
        //如果有APP下载，则显示APP下载部分
        if (downloadMode == MODE_APP) {
            replaceLayout.setVisibility(View.VISIBLE);
            confirmLayout.setVisibility(View.GONE);
            bindAppInfo(rootView);
        } else {
            confirmLayout.setVisibility(View.VISIBLE);
            replaceLayout.setVisibility(View.GONE);
        }
        // The file panel is bound in both modes, so fileNameView exists even while the replacement
        // panel is shown.
        bindFileInfo(rootView);
        // -1 is MATCH_PARENT, so the popup covers the whole window; the transparent background
        // drawable lets the focusable, outside-touchable popup be dismissed by touches outside it.
        this.setWidth(-1);
        this.setHeight(-1);
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        // Logs a cancel only for tracked downloads closed without confirm or rename, choosing the
        // event by which panel is visible at dismiss time.
        this.setOnDismissListener(new OnDismissListener() {
            public void onDismiss() {
                if (!trackingEnabled) {
                    return;//统计量开关，只有APK的时候才打统计
                }

                if (confirmed || renamed) {
                    return;
                }

                //QQAPP替换弹窗
                if (replaceLayout != null && replaceLayout.getVisibility() == View.VISIBLE) {
                    TJUtils.logEvent(new String[]{"pop_download_cancel", "pop_download_cancel_wash"});
                } else if (confirmLayout != null && confirmLayout.getVisibility() == View.VISIBLE) {
                    TJUtils.logEvent(new String[]{"pop_download_cancel", "pop_download_apk_download"});
                }
            }
        });
    }


    private void setDownloadInfo(QQAppBodyBO.QQAppInfoBO appInfo,
                                 String url,
                                 long fileSize,
                                 String userAgent,
                                 String mimeType,
                                 boolean continueDownload) {
        // File mode needs a url and no appInfo; app mode needs both the app's apkUrl and the
        // original url. Any other combination keeps the current mode.
        if (appInfo == null && !TextUtils.isEmpty(url)) {
            downloadMode = MODE_FILE;
        } else if (appInfo != null && !TextUtils.isEmpty(appInfo.apkUrl) && !TextUtils.isEmpty(url)) {
            downloadMode = MODE_APP;
        }

        this.appInfo = appInfo;
        this.url = url;
        this.fileSize = fileSize;
        this.userAgent = userAgent;
        this.mimeType = mimeType;
        this.continueDownload = continueDownload;

        //设置下载的文件名
        if (downloadMode == MODE_APP && appInfo != null) {
            // In MODE_APP the name comes from the app's apkUrl and appName; otherwise it is
            // guessed from the url, user agent and mime type.
            this.fileName = DownloadHelpers.buildAppFileName(appInfo.apkUrl, appInfo.appName);
        } else {
            this.fileName = UrlUtil.guessFileName(this.url, userAgent, mimeType);
        }

        //统计量开关
        trackingEnabled = isApkDownload();
    }

    /**
     * Fills the file panel and registers the download and rename buttons.
     */
    private void bindFileInfo(View rootView) {
        if (rootView == null) {
            return;
        }

        ImageView renameFile = (ImageView) rootView.findViewById(R.id.download_edit_file_name);
        fileNameView = (TextView) rootView.findViewById(R.id.download_file_name);
        TextView fileSizeView = (TextView) rootView.findViewById(R.id.download_file_size);

        TextView downloadBtn = (TextView) rootView.findViewById(R.id.download_btn);

        if (!TextUtils.isEmpty(fileName)) {
            fileNameView.setText(fileName);
        }

        //设置文件大小
        String fileSizeDesc;
        // A size of zero or less, as when the length is unknown, shows the unknown-size string
        // instead of a formatted value.
        if (this.fileSize <= 0) {
            fileSizeDesc = this.context.getString(R.string.download_file_size_unknown);
        } else {
            String fileSizeStr = Formatter.formatFileSize(this.context, this.fileSize);
            fileSizeDesc = this.context.getString(R.string.download_file_size, fileSizeStr);
        }

        fileSizeView.setText(fileSizeDesc);
        downloadBtn.setOnClickListener(this);
        renameFile.setOnClickListener(this);
    }

    /**
     * Produces "download:" followed by the object {"dl_type":1}, giving download:{"dl_type":1}.
     */
    private String buildDownloadScheme() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("dl_type", 1);
        return "download:" + jsonObject.toJSONString();
    }

    /**
     * Shows the popup at the bottom of the activity's decor view, and returns silently if the
     * activity is finishing, has no window or the decor view has no window token.
     */
    public void showAtBottom() {

        if (this.context == null || ((Activity) this.context).isFinishing() || ((Activity) this.context).getWindow() == null) {
            return;
        }

        final View decorView = ((Activity) this.context).getWindow().getDecorView();
        if (decorView == null || decorView.getWindowToken() == null) {
            return;
        }

        // The show is posted to run after the current message, so every condition is checked again
        // because the activity may have changed state in between.
        decorView.post(new Runnable() {
            public void run() {
                if (!(context == null || ((Activity) context).isFinishing() || ((Activity) context).getWindow() == null
                        || decorView.getWindowToken() == null)) {

                    DownloadConfirmPopup.this.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);

                    if (trackingEnabled) {
                        // Show events are logged only on a first show; a re-show after renaming
                        // skips them, and renamed is then cleared so a later dismiss without
                        // confirmation logs a cancel.
                        if (!renamed) {
                            //应用替换的统计量上报
                            if (downloadMode == MODE_APP) {
                                QQAppDownloadManager.reportExposure(appInfo, "replaceAppByUrl", new StringCallback() {
                                    public void onSuccess(Response<String> response) {
                                        String data = response.body();
                                        LogUtil.log("QQREPORT", "reportExposure " + data);
                                    }
                                });
                                TJUtils.logEvent(new String[]{"pop_download_apk", "pop_download_apk_wash"});

                            } else {
                                TJUtils.logEvent(new String[]{"pop_download_apk", "pop_download_apk_download"});
                            }
                        }
                    }

                    renamed = false;
                }
            }
        });
    }

    /**
     * Opens a dialog whose edit field is preset to currentName; confirming a name that is not
     * blank stores it in fileName and the label, and any dismissal of the dialog shows this popup
     * again if it is hidden.
     */
    public void showRenameDialog(String currentName) {
        if (context == null) {
            return;
        }

        final CustomDialog dialog = new CustomDialog(context, R.layout.dialog_changefilename);
        dialog.show();
        final MyEditText editText = (MyEditText) dialog.findViewById(R.id.dialog_down_filename_edv);
        editText.setNightMode(nightMode);
        if (currentName != null) {
            editText.setText(currentName);
        }
        editText.setCursorVisible(true);
        // The selection runs from 0 to the first ".apk", so only the base name is selected; e.g.
        // "game.apk" selects "game", while a name without ".apk" is selected in full.
        String oldFileName = editText.getText().toString();
        editText.setText(oldFileName);
        int nSelect = oldFileName.length();
        if (oldFileName.contains(".apk")) {
            nSelect = oldFileName.indexOf(".apk");
        }
        Selection.setSelection(editText.getText(), 0, nSelect);

        //延迟弹出软键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (editText != null) {
                    InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(editText, 0);
                    }
                }
            }
        }, 200);

        dialog.setCancelClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                ActivityUtil2.hideSoftInput((Activity) context);
            }
        });

        dialog.setConfirmClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityUtil2.hideSoftInput((Activity) context);
                // Input that is blank or only whitespace keeps the dialog open and shows a toast;
                // other input is trimmed, e.g. "  a.txt " is stored as "a.txt".
                if (editText != null && editText.getText().toString().trim().length() > 0) {
                    fileName = editText.getText().toString().trim();
                    if (fileNameView != null) {
                        fileNameView.setText(fileName);
                    }
                    dialog.dismiss();
                } else {
                    CustomToast.makeText(ResourceUtils.getString(CompatBrowser.getApplication(), R.string.tips_input_correct_file_name), 0).show();
                }
            }
        });

        // Fires on both cancel and confirm, so the popup comes back with renamed still true and
        // its show events are not logged twice.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isShowing()) {
                    showAtBottom();
                }
            }
        });
    }

    private void setWindowAlpha(Activity context, float alpha) {
        if (context != null) {
            WindowManager.LayoutParams lp = context.getWindow().getAttributes();
            lp.alpha = alpha;
            context.getWindow().setAttributes(lp);
        }
    }
}
