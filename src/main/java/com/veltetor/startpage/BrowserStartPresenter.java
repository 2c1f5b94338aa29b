/*
 * Runs the startup consent chain for a start screen and reports the outcome to its view.
 * checkPrivacy is the entry point. OEM flavors record consent without a dialog, and other flavors
 * use the stored flag or show the privacy dialog. Consent leads to requestPermission, which uses a
 * cached success flag or the permission SDK. A grant then runs push and statistics setup, then
 * checkFlowHint, which ends in view.onAgreed. A privacy refusal or dialog error calls
 * view.onCancel instead. Consent and permission results persist in preferences across launches.
 */
package com.veltetor.startpage;

import android.os.SystemClock;
import android.text.TextUtils;

import com.veltetor.Browser;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.compats.epermission.CommonPermissionSdkHelper;
import com.veltetor.epermission.PrivacyDialogHelper;
import com.veltetor.push.PushManager;
import com.veltetor.switchlist.SwitchConfig;
import com.veltetor.utils.AppHelper;
import com.veltetor.utils.BuildFlavor;
import com.veltetor.utils.ConfigUtil;
import com.veltetor.utils.FlowHintManager;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;
import com.we.sdk.SkyPermissionSettings;

public class BrowserStartPresenter {

    private IBrowserStartView view;

    private FlowHintManager flowHintManager;

    /**
     * A null view is rejected here, so later calls can use it directly.
     */
    public BrowserStartPresenter(IBrowserStartView iStartView) {
        if (iStartView == null) {
            throw new IllegalArgumentException("iStartView can not is null");
        }
        this.view = iStartView;
    }

    /**
     * When isFlowHintShown() returns false, the view is notified at once; otherwise the dialog is
     * shown and notifyAgreed runs only on its positive click.
     */
    private void checkFlowHint() {
        // 预处理弹窗
        flowHintManager = new FlowHintManager(new FlowHintManager.OnPositiveClickListener() {
            @Override
            public void onPositiveClick() {
                notifyAgreed();
            }
        });
        if (!FlowHintManager.isFlowHintShown()) {
            notifyAgreed();
        } else {
            flowHintManager.show(view.getFragmentActivity());
        }
    }

    private void initPushAndStats() {
        // Push is initialized only when a helper exists, no registration id is stored yet and the
        // build is the standard flavor.
        if (PushManager.getHelper() != null &&
                TextUtils.isEmpty(PushManager.getPushRegId()) &&
                BuildFlavor.isStandardFlavor()) {
            PushManager.init(CompatBrowser.getApplication());
        }
        if (!AppHelper.isCleanExit()) {
            TJUtils.trackEvent(new String[]{});
        } else {
            AppHelper.setExitStatus(2);
        }

        // Both branches call checkFlowHint, so the flow hint step runs for every flavor.
        if (BuildFlavor.isDaohangFlavor() || BuildFlavor.isOemFlavor() || BuildFlavor.isXxOemFlavor()) {
            //最后处理流量弹窗
            checkFlowHint();
        } else {
            // 预处理弹窗
            checkFlowHint();
        }
    }

    private void requestPermission() {
        // A stored success skips the SDK request and continues straight to the grant path.
        if (PreferenceUtils.getBoolean(CompatBrowser.getApplication(), "browser_permission_sucess", false)) {
            onPermissionGranted();
        } else {
            SkyPermissionSettings.setPermissionAppList(false);
            SystemClock.elapsedRealtime();
            CommonPermissionSdkHelper.requestPermissions(view.getFragmentActivity(), new CommonPermissionSdkHelper.PermissionCallback() {
                @Override
                public void onPermissionSuccess() {
                    PreferenceUtils.putBoolean(CompatBrowser.getApplication(), "browser_permission_sucess", true);
                    onPermissionGranted();
                }

                // On failure the storage and device-id flags are cleared and nothing else is
                // called, so this presenter signals neither onAgreed nor onCancel.
                @Override
                public void onPermissionFail() {
                    SkyPermissionSettings.setPermissionStorage(false);
                    SkyPermissionSettings.setPermissionReadDeviceID(false);
                }
            }, SwitchConfig.isEquipmentPermissionEnabled() && !ConfigUtil.isPermissionDialogDisabled());
        }
    }

    /**
     * Returns false when the key was never written.
     */
    public static boolean isPrivacyAgreed() {
        return PreferenceUtils.getBoolean(CompatBrowser.getApplication(),
                "privacy_and_protocol_agreed", false);
    }

    /**
     * Push and statistics setup starts before the two permission flags are set to true.
     */
    private void onPermissionGranted() {
        initPushAndStats();
        SkyPermissionSettings.setPermissionStorage(true);
        SkyPermissionSettings.setPermissionReadDeviceID(true);
    }

    /**
     * The flag is saved before Browser.initCommon and the permission request, so later launches
     * skip the dialog.
     */
    private void onPrivacyAgreed() {
        // 保存用户签订协议，不需重复显示
        setPrivacyAgreed(true);
        LogUtil.log("log2345", "onPrivacyAndProtocolAgreed");
        LogUtil.log("initBrowser", "initBrowser from privacyAgreed");
        Browser.initCommon(CompatBrowser.getApplication());

        TJUtils.trackEvent(new String[]{});

        requestPermission();
    }

    public void notifyAgreed() {
        view.onAgreed();
    }

    public void checkPrivacy() {
        // The OEM path records consent and requests permission without calling Browser.initCommon,
        // unlike onPrivacyAgreed.
        if (BuildFlavor.isOemFlavor() || BuildFlavor.isXxOemFlavor()) {
            setPrivacyAgreed(true);
            LogUtil.log("initBrowser", "initBrowser from OEM");

            requestPermission();

            TJUtils.trackEvent(new String[]{});
            return;
        } else if (isPrivacyAgreed()) {
            onPrivacyAgreed();
        } else {
            //弹出隐私政策&用户协议对话框
            PrivacyDialogHelper.show(view.getFragmentActivity(), new OnPrivacyCallback() {
                @Override
                public void onPrivacyAndProtocolAgreed() {
                    onPrivacyAgreed();
                }

                @Override
                public void onDisagreeClick() {
                    // 拒绝退出
                    if (view != null) {
                        view.onCancel();
                    }
                    LogUtil.log("log2345", "onDisagreeClick");
                }

                // Only logs; the flow continues through onPrivacyAndProtocolAgreed.
                @Override
                public void onAgreeClick() {
                    // 同意协议，继续使用。
                    LogUtil.log("log2345", "onAgreeClick");
                }

                @Override
                public void onUserProtocolClick() {
                    LogUtil.log("log2345", "onUserProtocolClick");
                }

                @Override
                public void onPrivacyPolicyClick() {
                    LogUtil.log("log2345", "onPrivacyPolicyClick");
                }

                @Override
                public void onError() {
                    LogUtil.log("log2345", "onError");
                    if (view != null) {
                        view.onCancel();
                    }
                }
            });
        }
    }

    /**
     * Writes the same key that isPrivacyAgreed reads.
     */
    public static void setPrivacyAgreed(boolean agreed) {
        PreferenceUtils.putBoolean(CompatBrowser.getApplication(),
                "privacy_and_protocol_agreed", agreed);
    }
}
