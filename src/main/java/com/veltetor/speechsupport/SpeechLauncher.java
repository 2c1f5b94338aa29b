/*
 * Loads the speech recognizer from a plugin jar through a shared DexClassLoader. It also decides,
 * when the microphone icon is tapped, whether to ask for a download confirmation, show a network
 * toast or open the speech dialog. createRecognizer is static, while the launch and dialog methods
 * are instance methods that share the current dialogs and the pending page source. Accepting the
 * confirm dialog leads into showSpeechDialog.
 */
package com.veltetor.speechsupport;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.veltetor.R;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.util.ActivityUtil;
import com.veltetor.base.util.NetworkUtils2;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.soload.NativeLibLoader;
import com.veltetor.soload.PluginPathUtil;
import com.veltetor.soload.SpeechLoader;
import com.veltetor.widget.CustomDialog;
import com.veltetor.widget.CustomToast;
import com.speechsearch.library.common.IRecogListener;
import com.speechsearch.library.common.ISpeechSearch;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;

/**
 * 语音搜索对外接口
 */

public class SpeechLauncher {

    /**
     * Resolved once at class initialisation from the application's plugin directory.
     */
    public final static String pluginJarPath = PluginPathUtil.getPluginDir(CompatBrowser.getApplication()) + File.separator + "speech.jar";
    /**
     * Shared by every createRecognizer call: built lazily and reset to null on any failure, so the
     * next call builds a fresh loader.
     */
    public static DexClassLoader pluginClassLoader;
    public static final String PAGE_HOST = "hostpage";//主界面点击麦克风图标
    public static final String PAGE_WEB = "webpage";//网页内点击麦克风图标
    public static final String PAGE_SEARCH = "searchpage";//搜索入口处点击麦克风图标
    public static final String RECOGNIZER_CLASS = "com.speechsearch.library.plugin_baidu.MyRecognizer";

    public @interface PageSource {

    }

    /**
     * 创建语音插件库对象
     *
     * @param context          ApplicationContext
     * @param iRecogListener 语音识别回调
     * @return ISpeechSearch对象
     */
    public static ISpeechSearch createRecognizer(Context context, IRecogListener iRecogListener) {
        try {
            // Private directory that DexClassLoader uses for its optimised dex output.
            File dex = context.getDir("jar", Context.MODE_PRIVATE);
            if (pluginClassLoader == null) {
                pluginClassLoader = new DexClassLoader(pluginJarPath, dex.getAbsolutePath(), null, context.getClassLoader());
            }
            // Runs on every call, including when the cached loader is reused, and before the
            // recognizer class is loaded.
            NativeLibLoader.install(context, pluginClassLoader);
            Class<?> localExecuteClass = pluginClassLoader.loadClass(RECOGNIZER_CLASS);
            // The plugin class must expose a public (Context, IRecogListener) constructor;
            // otherwise the exception lands in the catch below and null is returned.
            Constructor<?> localConstructor = localExecuteClass.getConstructor(new Class[]{Context.class, IRecogListener.class });
            Object speechClass = localConstructor.newInstance(context,iRecogListener);
            return (ISpeechSearch) speechClass;
        } catch (Exception e) {
            pluginClassLoader = null;
            e.printStackTrace();
        } catch (Error error) {
            pluginClassLoader = null;
            error.printStackTrace();
        }
        // Null means failure; SpeechPresenter.loadPlugin then shows the init-error layout and asks
        // the loader to remove the old plugin.
        return null;
    }

    private CustomDialog confirmDialog;
    private SpeechDialog speechDialog;
    String pendingSource = "";

    /**
     * 点击麦克风图标
     *
     * @param activity   Activity对象
     * @param pageSource 当前页面
     */
    public void launchSpeech(final FragmentActivity activity, @PageSource String pageSource) {


        // The click is reported before any check, so it is counted even when no dialog opens.
        CommonTJUtils.sendPropEvent(PropEvent.ofEventId("click")
                .type("voice")
                .pageName(pageSource+"")
                .position("entry"));

        final String source =pageSource;
        // Off Wi-Fi with a failing library version check, the user must confirm first; on Wi-Fi
        // this branch is skipped even if the check fails.
        if (!NetworkUtils2.isWifiAvailable(CompatBrowser.getApplication()) && !SpeechLoader.getSpeechLoader().checkLibsVersion()) {
            showConfirmDialog(activity, source);
        } else if (!NetworkUtils2.isNetworkConnected(CompatBrowser.getApplication())) {
            CustomToast.makeText(R.string.home_integral_gold_network_error, Toast.LENGTH_SHORT).show();
        } else {
            showSpeechDialog(activity, source);
        }
    }


    public boolean isDialogShowing(){
        // True only when a dialog was created, its underlying Dialog exists and it is currently
        // showing.
        return speechDialog != null&&speechDialog.getDialog() != null&&speechDialog.getDialog().isShowing();
    }

    /**
     * 显示语音识别Dialog
     * @param activity Activity对象
     * @param from 从哪个页面点击麦克风图标
     */
    public void showSpeechDialog(FragmentActivity activity, String from) {
        pendingSource = from;
        // The new dialog replaces the field before the alive check, so after the early return
        // isDialogShowing reports false.
        speechDialog = SpeechDialog.newInstance();
        if (!ActivityUtil.isActivityAlive(activity)) {
            return;
        }
        try {
            // Exceptions from the fragment manager, such as showing after state was saved, are
            // printed and ignored.
            speechDialog.show(activity.getSupportFragmentManager(), "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 隐藏语音识别Dialog
     * @param activity Activity对象
     */
    public void dismissSpeechDialog(Activity activity){
        if (!ActivityUtil.isActivityAlive(activity)) {
            return;
        }
        if(speechDialog != null){
            // Allows state loss so the dismissal does not fail after the activity saved its state.
            speechDialog.dismissAllowingStateLoss();
        }
    }

    private void showConfirmDialog(final FragmentActivity activity, final String source) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Prevents stacking a second confirm dialog while one is visible.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }
        confirmDialog = new CustomDialog(activity);
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
        confirmDialog.setCancelTextResId(R.string.speech_search_dialog_cancel_text);
        confirmDialog.setConfirmTextResId(R.string.speech_search_dialog_confirm_text);
        int cupType = SpeechLoader.getSpeechLoader().getSizeByCupType();
        // The tip string's format argument is filled with the size from getSizeByCupType,
        // converted to text.
        confirmDialog.setMessage(String.format(CompatBrowser.getApplication().getResources().getString(R.string.speech_search_dialog_tip), cupType + ""));
        confirmDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within 300 ms of the previous one are ignored, as are taps once the
                // activity is finishing.
                if (activity == null || activity.isFinishing() || ActivityUtil.isFastDoubleClick(300L)) {
                    return;
                }
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                showSpeechDialog(activity,source);
                pendingSource = source;
            }
        });
    }

}
