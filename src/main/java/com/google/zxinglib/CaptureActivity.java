/*
 * Hosts a QR scan screen whose scan and result fragments come from a plugin that must be present
 * before scanning can start. onCreate reads the desktop flag from the intent, then checks network
 * and plugin; scanning starts directly only when both are ready, and otherwise a dialog or a
 * download follows. PluginManager reports download progress and outcome through the listener
 * methods, which drive a progress dialog. A decoded result is opened through ScanHelper, returned
 * to the caller as a VIEW intent, or shown in the result fragment, whose search and back buttons
 * call back through the shared ScanAdapter. onPause removes both fragments and records which were
 * attached, so onResume can rebuild one.
 */
package com.google.zxinglib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxinglib.base.BaseFragment;
import com.google.zxinglib.base.ScanAdapter;

public class CaptureActivity extends FragmentActivity implements
        PluginManager.PluginLoadListener {
    /**
     * Intent extra key for the desktop flag; the same key carries that flag into each fragment's
     * arguments bundle.
     */
    public static final String IS_FROM_DESKTOP = "frome";
    private PluginManager pluginManager;
    private BaseFragment scanFragment;
    private BaseFragment resultFragment;
    private ZxingDialog errorDialog;
    private ZxingDialog downloadDialog;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Selects the dialog in showErrorDialog: 0 is used when the network type is mobile, 1 when
     * there is no usable network, and 2 after a failed download.
     */
    private final int TYPE_WIFI = 0;
    private final int TYPE_MOBILE = 1;
    private final int TYPE_NONE = 2;
    private boolean fromDesktop = false;
    /**
     * Set in onPause from whether the scan fragment was attached, read in onResume to rebuild it.
     */
    private boolean wasScanning = false;
    /**
     * Last text sent to the result fragment; onResume passes it back in to recreate that screen.
     */
    public String mScanCode = null;
    /**
     * Set in onPause from whether a result fragment was attached; onResume checks it before the
     * scanning flag.
     */
    private boolean wasShowingResult = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.qr_root);
        readIntentExtras();
        checkPluginAndNetwork();
    }

    /**
     * Shared by both fragments, so decode, search and back events all return through this one
     * object.
     */
    private ScanAdapter scanAdapter = new ScanAdapter() {
        @Override
        public void onHandleDecode(boolean success, int resultType, String result) {
            if (success) {
                // Type 1 is always opened through ScanHelper, type 2 is opened only when from the
                // desktop and otherwise returned to the caller, and any other type waits in the
                // result fragment for the user.
                if (resultType == 1) {
                    ScanHelper.openResult(CaptureActivity.this, result, fromDesktop);
                    finishCapture();
                } else if (resultType == 2) {
                    if (fromDesktop) {
                        ScanHelper.openResult(CaptureActivity.this, result, fromDesktop);
                    } else {
                        // This only sets the activity result; the finishCapture call below is what
                        // closes the screen.
                        setResultAndFinish(result);//返回扫描结果
                    }
                    finishCapture();
                } else {
                    mScanCode = result;
                    showResultFragment(result);
                }
            } else {
                // On a failed decode, a toast is shown and the screen closes.
                Toast.makeText(getApplicationContext(), getString(R.string.qr_scan_fail), Toast.LENGTH_SHORT).show();
                finishCapture();
            }
        }

        @Override
        public void onSearchClick(String scan) {
            // The result goes through ScanHelper with a search URL template; if the built URL is
            // empty, nothing happens and the result screen stays.
            String url = ScanHelper.buildSearchUrl(getApplicationContext(), scan, true, "http://m.baidu.com/s?from=BAIDU_FROM_ID&word=%s");
            if (!TextUtils.isEmpty(url)) {
                if (fromDesktop) {
                    ScanHelper.openResult(CaptureActivity.this, url, fromDesktop);
                } else {
                    setResultAndFinish(url);
                }
                finishCapture();
            }
        }

        @Override
        public void onBackClick() {
            showScanFragment();
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // Both flags can be true, because showResultFragment leaves the scan fragment field set;
        // in that case the result screen is restored rather than scanning.
        if (wasShowingResult) {
            showResultFragment(mScanCode);
        } else if (wasScanning && this.scanFragment == null) {
            showScanFragment();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Intentionally does not call super, so no fragment state is saved.
    }

    @Override
    protected void onPause() {
        super.onPause();

        // commitAllowingStateLoss lets the removal proceed even if the fragment manager has
        // already saved state, where a plain commit would throw.
        if (scanFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(scanFragment).commitAllowingStateLoss();
            scanFragment = null;
            wasScanning = true;
        } else
            wasScanning = false;
        if (resultFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(resultFragment).commitAllowingStateLoss();
            resultFragment = null;
            wasShowingResult = true;
        } else
            wasShowingResult = false;
    }


    private void readIntentExtras() {
        Intent intent = getIntent();
        // Defaults to true when the extra is missing, so a launch without it behaves as the
        // desktop case.
        fromDesktop = intent.getBooleanExtra(IS_FROM_DESKTOP, true);//是否扫描桌面二维码，是：true;不是：false
    }

    /**
     * 检查下载网络条件
     */
    private void checkPluginAndNetwork() {
        // A fresh PluginManager is built on each call, including retries from the error dialog.
        pluginManager = new PluginManager(this);
        // Being offline sends the user to the dialog path even when the plugin is already ready.
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (pluginManager.isPluginReady()) {
                showScanFragment();
                return;
            }
        }
        showNetworkDialog();
    }

    /**
     * 三种情况：流量或网络不可用，下载预览
     */
    private void showNetworkDialog() {
        NetworkUtils.updateNetworkState(this);
        // The network type is compared with the strings mobile and wifi; any other value,
        // including no connection, falls through to the retry dialog.
        if (ScanHelper.getNetworkType(this).equals("mobile")) {
            showErrorDialog(TYPE_WIFI);
        } else if (ScanHelper.getNetworkType(this).equals("wifi")) {
            pluginManager.loadPlugin(this);
        } else {
            showErrorDialog(TYPE_MOBILE);
        }
    }

    @Override
    public void onLoadBefore() {//下载之前
        showDownloadProgress();
    }

    @Override
    public void onLoadSuccess() {//下载成功
        // The scan fragment is attached before the progress dialog is dismissed.
        Log.d("CaptureActivity", "onLoadSuccess");
        showScanFragment();
        dismissDownloadProgress();
    }

    @Override
    public void onLoadFail(String msg) {//下载失败
        Log.d("CaptureActivity", "onLoadFail.." + msg);
        dismissDownloadProgress();
        showErrorDialog(TYPE_NONE);
    }

    @Override
    public void downloadProgress(long current, long total, float progress, long getspeed) {//下载进度
        // Progress can arrive while no progress dialog is showing; a new one is then opened at
        // 0K/0K instead of applying this update.
        if (downloadDialog != null && downloadDialog.isShowing()) {
            updateProgress(current, total, progress);
        } else {
            showDownloadProgress();
        }
    }

    private void updateProgress(long current, long total, float progress) {
        if (progressText != null && progressBar != null) {
            // Integer division truncates, so current 512000 and total 1048576 show as 500K/1024K;
            // the float progress is treated as a fraction, so 0.379 gives 37.
            progressText.setText(current / 1024 + "K" + "/" + total / 1024 + "K");
            progressBar.setProgress((int) (100 * progress));
        }
    }

    private void showErrorDialog(final int type) {
        // Each call builds a new dialog and overwrites the field, which the click listeners below
        // then dismiss.
        errorDialog = new ZxingDialog(this);

        errorDialog.show();
        if (type == TYPE_WIFI) {
            // The mobile-network case shows the plugin size in kilobytes, and confirming starts
            // the download with this activity as listener.
            errorDialog.setMessage(String.format(getResources().getString(R.string.qr_wifi_unavailable), (pluginManager.getPluginSize()) + "K"));
            errorDialog.setConfirmText(getResources().getString(R.string.qr_button_ok));
            errorDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    errorDialog.dismiss();
                    pluginManager.loadPlugin(CaptureActivity.this);
                }
            });
        } else if (type == TYPE_MOBILE) {
            errorDialog.setMessageRes(R.string.qr_net_unavailable);
            errorDialog.setConfirmText(getResources().getString(R.string.qr_retry_download));
            errorDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    errorDialog.dismiss();
                    // Retrying reruns the full network and plugin check.
                    checkPluginAndNetwork();
                }
            });
        } else {
            errorDialog.setMessageRes(R.string.qr_file_error);
            errorDialog.setConfirmText(getResources().getString(R.string.qr_retry_download));
            errorDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    errorDialog.dismiss();
                    // After a failed download, retrying goes back to the network-type decision and
                    // does not recheck the plugin.
                    showNetworkDialog();
                }
            });
        }
        // Cancelling closes the activity for every dialog type.
        errorDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finishCapture();
            }
        });
    }


    private void showDownloadProgress() {
        // The text and bar fields are repointed to this newest dialog, so updateProgress always
        // writes into the latest one.
        downloadDialog = new ZxingDialog(this, R.layout.qr_download_progress);
        downloadDialog.setType("progress");
        downloadDialog.show();
        progressText = (TextView) downloadDialog.findViewById(R.id.progress_size);
        progressBar = (ProgressBar) downloadDialog.findViewById(R.id.progress_bar);
        progressText.setText("0K" + "/" + "0K");
        progressBar.setProgress(0);
    }


    private void dismissDownloadProgress() {
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
    }


    private void showScanFragment() {
        // The fragment is built once and reused until onPause clears the field; it carries its
        // layouts, the shared adapter and the desktop flag.
        if (scanFragment == null) {
            scanFragment = pluginManager.getScanFragment();
            if (scanFragment != null) {
                scanFragment.setLayoutRes(R.layout.qr_code_scan);
                scanFragment.setDialogLayoutRes(R.layout.dialog_custom_permission);
                scanFragment.setAdapter(scanAdapter);
                Bundle bundle = new Bundle();
                bundle.putBoolean(IS_FROM_DESKTOP, fromDesktop);
                scanFragment.setArguments(bundle);
            }
        }
        if (scanFragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.qr_contain, scanFragment);
            ft.commitAllowingStateLoss();
            // The replace removes any result fragment from the container, so its field is cleared
            // as well.
            resultFragment = null;
        } else {
            // If the plugin gives no scan fragment, the user only sees a toast and the container
            // stays as it was.
            Toast.makeText(getApplicationContext(), getString(R.string.qr_start_scan_fail), Toast.LENGTH_LONG).show();
        }
    }


    private void showResultFragment(String scan) {
        // A new result fragment is made on each call, with the scanned text passed under the key
        // text.
        resultFragment = pluginManager.getResultFragment();
        if (resultFragment != null) {
            resultFragment.setLayoutRes(R.layout.qr_text_result);
            resultFragment.setAdapter(scanAdapter);
            Bundle bundle = new Bundle();
            bundle.putBoolean(IS_FROM_DESKTOP, fromDesktop);
            bundle.putString("text", scan);
            resultFragment.setArguments(bundle);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.qr_contain, resultFragment);
            ft.commitAllowingStateLoss();
        } else {
            // Only logs; the current screen stays unchanged.
            Log.e("CaptureActivity", "加载插件失败");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dialogs are dismissed and the plugin released so none of them outlives the activity.
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
        if (pluginManager != null) {
            pluginManager.release();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishCapture();
    }

    public void finishCapture() {
        finish();
        // Called right after finish, so the exit uses the no-animation transition.
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }

    /**
     * 返回扫描结果
     */
    private void setResultAndFinish(String result) {
        // An empty result sets nothing, leaving the default canceled result for the caller.
        if (!TextUtils.isEmpty(result)) {
            Intent resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(result));
            setResult(Activity.RESULT_OK, resultIntent);
        }
    }
}
