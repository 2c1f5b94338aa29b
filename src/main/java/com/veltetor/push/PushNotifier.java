/*
 * Turns a parsed PushContent into a custom RemoteViews notification, with an image downloaded when
 * on Wi-Fi or LTE. showPush builds the views and stores them, with the content, in instance fields
 * of a lazily created singleton. The image step then sets the picture, and showNotification reads
 * those fields to post the notification. Each notification gets a new id from a counter in the
 * default shared preferences, and tapping it opens IntentHandlerActivity with the landing URL.
 * cancelNotification removes a notification by that id and collapses the status bar through
 * reflection.
 */
package com.veltetor.push;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.veltetor.base.util.NotificationBuilders;
import com.veltetor.push.model.PushContent;
import com.veltetor.R;
import com.veltetor.base.util.FileUtil;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import network.http.task.TaskHttpClient;

import java.io.File;
import java.lang.reflect.Method;

class PushNotifier {

    private static final String TAG = "";
    private static PushNotifier sInstance = null;

    /**
     * Shared by showPush, the download callback and showNotification. A later showPush replaces
     * this field and pushContent even while an earlier image download is still pending.
     */
    private RemoteViews remoteViews = null;
    private PushContent pushContent;
    private NotificationManagerCompat notificationManager;

    private void setDefaultPushImage(Context context) {
        if (remoteViews != null && context != null) {
            remoteViews.setImageViewResource(R.id.hot_push_img, R.drawable.mipush_notification);
        }
    }

    private void showNotification(final Context context) {
        if (context == null || pushContent == null) {
            return;
        }

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The counter is persisted, so ids keep counting across restarts. Example: a stored 4
        // becomes 5, which is used below as the PendingIntent request code, the notification id
        // and the notify_code extra. Starting from 0, the first id is 1; the counter has no bound
        // and wraps negative past Integer.MAX_VALUE.
        int histCode = defaultSharedPreferences.getInt("push_code", 0);
        int curCode = histCode + 1;
        defaultSharedPreferences.edit().putInt("push_code", curCode).apply();

        Intent intent = new Intent();
        // Targets the activity by class name, so a tap reaches IntentHandlerActivity, which passes
        // the intent on to Push2345Helper.
        intent.setComponent(new ComponentName(context, "com.veltetor.push.IntentHandlerActivity"));
        intent.setAction("news_push");
        // landUrl is non-empty here, because showPush rejects empty URLs before storing the
        // content.
        intent.setData(Uri.parse(pushContent.landUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("time", System.currentTimeMillis());
        intent.putExtra("notify_code", curCode);
        intent.putExtra("push_id", pushContent.localId);
        intent.putExtra("news_push_type", "push_type_touchuan");

        // A distinct request code per push keeps each PendingIntent separate. FLAG_CANCEL_CURRENT
        // replaces any earlier one with the same code, so its extras are the new ones.
        PendingIntent pe = PendingIntent.getActivity(context, curCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        notificationManager = NotificationManagerCompat.from(context);
        // The same PendingIntent is set on the custom root view and as the content intent, so
        // tapping either opens the same target.
        remoteViews.setOnClickPendingIntent(R.id.hot_custom_notification_root_view, pe);

        NotificationCompat.Builder notificationBuilder = NotificationBuilders.createBuilder(context, "10001");
        notificationBuilder.setContent(remoteViews)
                .setContentIntent(pe)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);

        notificationBuilder.setSmallIcon(R.drawable.mipush_small_notification);

        try {
            notificationManager.notify(curCode, notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The display event is sent even when notify threw, because that exception is caught
        // above.
        if (PushHelper.getIPushEvent() != null) {
            PushHelper.getIPushEvent().sendDisplayEvent(pushContent.localId);
        }
    }

    public static PushNotifier getInstance() {
        if (sInstance == null) {
            sInstance = new PushNotifier();
        }
        return sInstance;
    }

    void showPush(Context context, PushContent content) {
        if (context == null || content == null) {
            return;
        }
        // Without a landing URL nothing is shown, because the click intent's data comes from it.
        if (TextUtils.isEmpty(content.landUrl)) {
            return;
        }

        remoteViews = createRemoteViews(context, content);
        if (remoteViews == null) {
            return;
        }

        // Stored before either branch, because showNotification reads this field rather than a
        // parameter.
        pushContent = content;
        // Images are fetched only on Wi-Fi or LTE. On any other connection, or with none, the
        // default image is used and the notification is posted at once.
        if (isWifiOrLte(context)) {
            loadPushImage(context, content);
        } else {
            setDefaultPushImage(context);
            showNotification(context);
        }
    }

    private void loadPushImage(final Context context, final PushContent content) {
        if (context == null || content == null) {
            return;
        }

        // Both the URL and the checksum are required, because the downloaded file is used only
        // after its MD5 matches imgMd5.
        if (TextUtils.isEmpty(content.img)
                || TextUtils.isEmpty(content.imgMd5)) {
            setDefaultPushImage(context);
            showNotification(context);
            return;
        }

        File cacheFile = context.getExternalCacheDir();
        if (cacheFile == null || !cacheFile.exists() || TextUtils.isEmpty(cacheFile.getPath())) {
            setDefaultPushImage(context);
            showNotification(context);
            return;
        }

        // Files land in the external cache's pushImg folder. They are downloaded under a .tmp name
        // first and renamed only after a successful download.
        final String webFileDirPath = cacheFile.getPath() + File.separator + "pushImg" + File.separator;
        FileUtil.createDir(webFileDirPath);
        final String webFileName = FileUtil.getFileName(content.img);
        String tempFileName = webFileName + ".tmp";
        ((TaskHttpClient) null).download(content.img, new FileCallback(webFileDirPath, tempFileName) {
            @Override
            public void onSuccess(Response<File> response) {
                // Every outcome of this callback and of onError ends in exactly one
                // showNotification call. The default image is used unless the verified bitmap was
                // set.
                File file = response.body();
                if (file == null) {
                    setDefaultPushImage(context);
                    showNotification(context);
                    return;
                }
                String filePath = file.getPath();
                if (!filePath.endsWith(".tmp")) {
                    setDefaultPushImage(context);
                    showNotification(context);
                    return;
                }
                // Drops the four-character ".tmp" suffix, so ".../pushImg/a.jpg.tmp" becomes
                // ".../pushImg/a.jpg".
                File orgFile = new File(filePath.substring(0, filePath.length() - 4));
                Bitmap bitmap = null;
                if (file.renameTo(orgFile)) {
                    try {
                        // Rebuilt from the same directory and file name, so it names the renamed
                        // file when the download was written where the callback was told to write
                        // it.
                        String cacheFileName = webFileDirPath + FileUtil.getFileName(content.img);
                        if (!TextUtils.isEmpty(cacheFileName)) {
                            File file1 = new File(cacheFileName);
                            String localMd5 = FileUtil.getFileMd5(file1);
                            String webMd5 = content.imgMd5;
                            // A checksum mismatch discards the image, but the notification is
                            // still posted with the default picture.
                            if (!TextUtils.equals(localMd5, webMd5)) {
                                setDefaultPushImage(context);
                                showNotification(context);
                                return;
                            }
                            bitmap = BitmapFactory.decodeFile(cacheFileName);
                            if (bitmap == null) {
                                setDefaultPushImage(context);
                                showNotification(context);
                                return;
                            }
                            if (remoteViews != null) {
                                remoteViews.setImageViewBitmap(R.id.hot_push_img, bitmap);
                                showNotification(context);
                                return;
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        Log.e(TAG, "bitmap is OutOfMemoryError");
                    }
                }
                setDefaultPushImage(context);
                showNotification(context);
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                setDefaultPushImage(context);
                showNotification(context);
            }
        });
    }

    void cancelNotification(Context context, int id) {
        try {
            if (notificationManager == null) {
                notificationManager = NotificationManagerCompat.from(context);
            }
            // Only positive ids are cancelled; ids from showNotification start at 1.
            if (id > 0) {
                notificationManager.cancel(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Collapses the shade even when nothing was cancelled or the cancel threw.
        collapseStatusBar(context);
    }

    @SuppressLint({"WrongConstant"})
    private void collapseStatusBar(Context context) {
        try {
            // "statusbar" is not a public Context constant, hence the WrongConstant suppression.
            // Its method is found by reflection: collapse up to API 16 and collapsePanels after
            // that. Any failure is only logged.
            Object statusBarService = context.getSystemService("statusbar");

            if(statusBarService != null && statusBarService.getClass() != null) {
                Method method;
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                    method = statusBarService.getClass().getMethod("collapse");
                } else {
                    method = statusBarService.getClass().getMethod("collapsePanels");
                }
                method.invoke(statusBarService);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isWifiOrLte(Context mContext) {
        if (mContext == null) {
            return false;
        }
        boolean netType = false;
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo networkInfo = null;
        try {
            networkInfo = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (networkInfo == null || !networkInfo.isConnected()) {
            return false;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = true;
        }

        // Mobile counts only for the LTE subtype, so 3G and other subtypes return false. The
        // subtype is checked only when a TelephonyManager is available.
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            int netSubtype = networkInfo.getSubtype();
            if (telephonyManager != null) {
                switch (netSubtype) {
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netType = true;
                        break;
                    default:
                        break;
                }
            }
        }

        return netType;
    }

    private RemoteViews createRemoteViews(Context context, PushContent pushContent) {
        if (pushContent == null || context == null) {
            return null;
        }
        RemoteViews remoteViews;
        // Below API 16 a separate layout is used, and from API 24 the white-background layout is
        // always chosen. In between, the dark layout is used when NotifyColorManager finds the
        // title color far from black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            boolean isDarkBg = NotifyColorManager.isDarkBackground(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    || !isDarkBg) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.hot_custom_notify_view_white_bg);
            } else {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.hot_custom_notify_view_dark_bg);
            }
        } else {
            // unsupport custom notification
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.hot_custom_notify_view_below_jelly_bean);
        }
        // priTitle fills the title view and secTitle fills the text view.
        remoteViews.setTextViewText(R.id.hot_push_title, pushContent.priTitle);
        remoteViews.setTextViewText(R.id.hot_push_text, pushContent.secTitle);
        return remoteViews;
    }

}
