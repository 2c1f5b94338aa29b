/*
 * Intercepts messages on the main thread's ActivityThread handler once HookMaster installs it as
 * that handler's mCallback. Code 134 goes to an optional MessageCallBack and is consumed. Code 113
 * has its receiver component rewritten to PureReceiver for a fixed set of class names, then falls
 * through to normal handling. Any other message goes to the previous callback, if there was one.
 * The constructor also sets bundleChanged when a Tinker patch is loaded and the stored version
 * code differs from the installed one.
 */
package com.quabenia.hook;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.veltetor.base.reflect.ReflectFieldUtil;
import com.veltetor.base.reflect.ReflectIllegalArgumentsException;
import com.galdetix.magician.tinker.Tinker;
import com.quabenia.TinkerManager;
import com.quabenia.hook.receiver.PureReceiver;
import com.quabenia.hook.service.PureService;

public class ActivityThreadHandlerCallback implements Handler.Callback {

    private static final String TAG = "ActivityThreadHandlerCallback";
    public static final int MSG_LAUNCH_ACTIVITY = 100;
    public static final int MSG_RECEIVER = 113;
    public static final int MSG_CREATE_SERVICE = 114;
    public static final int MSG_CALLBACK = 134;
    /**
     * The mCallback that was on the handler before this one; it is offered every message except
     * codes 134 and 113.
     */
    private Object delegate;
    private Context context;

    private static final String BUNDLE_VERSION_PREFS = "com.market2345.sp.bundle_version";
    private static final String KEY_BUNDLE_CLEAR = "com.market2345.sp.key.bundle_clear";
    private boolean bundleChanged;

    /**
     * The preferences file name ends with the process name, so each process tracks its own
     * version. The default 0 means any nonzero version code counts as a change the first time:
     * stored 0, installed 512, so bundleChanged becomes true and 512 is saved. Every Throwable,
     * including NameNotFoundException, is caught and printed, so construction does not fail
     * despite the throws clause.
     */
    public ActivityThreadHandlerCallback(Context context) throws PackageManager.NameNotFoundException {
        this.context = context;
        try {
            if (Tinker.getInstance().isTinkerLoaded()) {
                SharedPreferences sharedPreferences = context.getSharedPreferences(BUNDLE_VERSION_PREFS + TinkerManager.getProcessName(context), Context.MODE_PRIVATE);
                int storeVersionCode = sharedPreferences.getInt(KEY_BUNDLE_CLEAR, 0);
                int currentVersionCode = 0;
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                currentVersionCode = packageInfo.versionCode;
                if (currentVersionCode != storeVersionCode) {
                    bundleChanged = true;
                    // Once saved, later starts with the same version code leave bundleChanged
                    // false until the version changes again.
                    sharedPreferences.edit().putInt(KEY_BUNDLE_CLEAR, currentVersionCode).apply();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the Intent from the receiver record by reflection and rewrites ComponentName.mClass in
     * place, so the framework instantiates PureReceiver instead of any listed receiver; other
     * classes are left untouched. A null intent or component throws here, and handleMessage
     * catches it.
     */
    private void redirectReceiver(Object info) throws IllegalAccessException, ReflectIllegalArgumentsException {
        Intent intent = (Intent) ReflectFieldUtil.getFieldValue(info, "intent");
        ComponentName component = intent.getComponent();
        String receiverClassName = component.getClassName();
        if ("com.arrivesdk.receiver.SystemEventReceiver".equals(receiverClassName)) {
            ReflectFieldUtil.setFieldValue(component, "mClass", PureReceiver.class.getName());
        } else if ("com.ixintui.push.Receiver".equals(receiverClassName)) {
            ReflectFieldUtil.setFieldValue(component, "mClass", PureReceiver.class.getName());
        } else if ("com.gx.dfttsdk.sdk.news.business.broadcast.download.InstallApkReceiver".equals(receiverClassName)) {
            ReflectFieldUtil.setFieldValue(component, "mClass", PureReceiver.class.getName());
        } else if ("com.pelvivia.service.InCommingReceiver".equals(receiverClassName)) {
            ReflectFieldUtil.setFieldValue(component, "mClass", PureReceiver.class.getName());
        } else if ("com.taltelix.sdk.receiver.AppInstallReceiver".equals(receiverClassName)) {
            ReflectFieldUtil.setFieldValue(component, "mClass", PureReceiver.class.getName());
        } else if ("com.veltetor.push.PushReceiver".equals(receiverClassName) && !TextUtils.equals("miPush", "sdkPush")) {
            ReflectFieldUtil.setFieldValue(component, "mClass", PureReceiver.class.getName());
        }
    }

    /**
     * Swaps ServiceInfo.name in place so a matching service is created as PureService; every other
     * name is kept.
     */
    private void redirectService(Object info) throws IllegalAccessException, ReflectIllegalArgumentsException {
        ServiceInfo serviceInfo = (ServiceInfo) ReflectFieldUtil.getFieldValue(info, "info");
        String serviceClassName = serviceInfo.name;
        if (TextUtils.equals(serviceClassName, "com.ixintui.push.PushService")) {
            serviceInfo.name = PureService.class.getName();
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        try {
            if (message.what == MSG_CALLBACK) {
                if(messageCallBack != null) {
                    messageCallBack.onHandlerMessage(message);
                }
                return true;
            } else if (message.what == MSG_RECEIVER) {
                redirectReceiver(message.obj);
            } else if(delegate != null) {
                if(delegate instanceof Handler.Callback) {
                    return ((Handler.Callback)delegate).handleMessage(message);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    private MessageCallBack messageCallBack;

    public void setMessageCallBack(MessageCallBack messageCallBack) {
        this.messageCallBack = messageCallBack;
    }

    public void setDelegate(Object delegate) {
        this.delegate = delegate;
    }

    public interface MessageCallBack {
        void onHandlerMessage(Message message);
    }
}
