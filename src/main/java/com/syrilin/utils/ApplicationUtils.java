/*
 * Static helpers with no state of their own. Some forward to the com.veltetor utilities, others
 * build intents or read preferences and package meta-data. The toast helpers do nothing for a null
 * context. Methods that start screens add FLAG_ACTIVITY_NEW_TASK when given a non-activity
 * context, since starting an activity from outside one needs it.
 */
package com.syrilin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.syrilin.DaohangApplication;
import com.veltetor.base.util.ScreenUtil;
import com.veltetor.utils.AssetUtils;
import com.veltetor.utils.NetworkUtil;

import java.io.File;

/**
 * Grab-bag of helpers used across the old version. Where the current version already has the
 * same helper (network state, screen size, assets) the call is passed on to it.
 */
public class ApplicationUtils {

    /**
     * Default-preferences key of the first-start flag; see {@link #getFirstTime}.
     */
    private static final String KEY_FIRST_TIME = "first_time";

    /**
     * The old version's home (navigation) screen, started by {@link #doSkipHome(Context)}.
     */
    private static final String HOME_ACTIVITY = "com.syrilin.DaoHangActivity";

    private ApplicationUtils() {
    }

    /**
     * @param userTriggered whether the check comes from a user action (the current version then
     *                      shows its "no network" hint)
     */
    public static boolean isNetworkAvailable(boolean userTriggered) {
        return NetworkUtil.isNetworkAvailable(userTriggered);
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtil.getScreenWidth(context);
    }

    /**
     * Switches night mode from the old setting screen: stores the flag under the key the current
     * version reads ("reader_mode_night_53"); the current screens watch that preference and redraw
     * themselves, so no popup of their own is drawn here.
     *
     * @param anchor the view the old popup was shown over; may be null
     */
    public static void showNightPopup(Activity activity, View anchor, boolean toNight) {
        // Only stores the flag, using the activity as the context for the default preferences;
        // commit finishes the write before returning.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("reader_mode_night_53", toNight).commit();
    }

    /**
     * True until {@link #setFirstTime(Context, boolean)} stores false, so a start that ends
     * before the first full render still counts as the first one next time.
     */
    public static boolean getFirstTime(Context context, SharedPreferences prefs) {
        // A null prefs falls back to the default preferences, the same file setFirstTime writes,
        // so both agree when the caller passes null.
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        // An absent key reads as true, so a fresh install or cleared app data counts as the first
        // start.
        return prefs.getBoolean(KEY_FIRST_TIME, true);
    }

    public static void setFirstTime(Context context, boolean firstTime) {
        // apply updates memory at once, so a read in the same process sees the new value, but the
        // disk write finishes later.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(KEY_FIRST_TIME, firstTime).apply();
    }

    /**
     * Hides the soft keyboard shown for the window of the given view.
     */
    public static void HideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hides the keyboard however it was shown, not only when it was shown
            // implicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Asks the launcher to pin a shortcut that opens the url in this browser, with the app icon
     * and the page title as its label.
     */
    public static void addShortcutToDesktop(String url, String title, Context context) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // An empty or null title falls back to the url itself, so the label is never blank.
        String label = TextUtils.isEmpty(title) ? url : title;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // setPackage pins the VIEW intent to this app so the shortcut opens here and not in
        // another browser. NEW_TASK is added because the launcher starts it outside any task of
        // this app.
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The url doubles as the shortcut id, so two pins of one url share an id.
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, url)
                .setIntent(intent)
                .setShortLabel(label)
                .setIcon(IconCompat.createWithResource(context,
                        context.getApplicationInfo().icon))
                .build();
        // The toast follows the request itself, not the user's answer in any launcher prompt.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            ShortcutManagerCompat.requestPinShortcut(context, info, null);
            showToastShort(context, "已添加到桌面");
        } else {
            showToastShort(context, "桌面不支持添加快捷方式");
        }
    }

    /**
     * Opens the home (navigation) screen, bringing an existing one to the front.
     */
    public static void doSkipHome(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        // Pairing the class name with this context's package resolves HOME_ACTIVITY inside this
        // app only.
        intent.setClassName(context, HOME_ACTIVITY);
        // CLEAR_TOP with SINGLE_TOP finishes activities above an existing home screen and hands
        // that screen the intent through onNewIntent instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * @param path path under assets, e.g. "js/android-read-night.js"
     * @return the file's text, or null when it cannot be read
     */
    public static String getAssetFileContent(String path) {
        return AssetUtils.readAsset(DaohangApplication.getAppContext(), path);
    }

    /**
     * @return the manifest meta-data value under key (e.g. the channel), or null when absent
     */
    public static String getApplicationMetaData(Context context, String key) {
        try {
            // GET_META_DATA is required; without it metaData stays null even when the manifest has
            // entries.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return null;
            }
            Object value = metaData.get(key);
            // Values pass through String.valueOf, so an integer meta-data value such as 42 comes
            // back as "42" instead of failing a cast.
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * @return true on the main (UI) thread
     */
    public static boolean checkThread() {
        // Compares loopers, so a background thread with its own looper still counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void showToastShort(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToastShort(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToastLong(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Offers the image file at path to other apps through the system share chooser.
     */
    public static void shareImage(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // EXTRA_STREAM carries the image as a file Uri built from the path, and the receiving app
        // reads the file from it.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        // The chooser lets the user pick the target each time instead of going to a remembered
        // default.
        Intent chooser = Intent.createChooser(intent, "分享");
        // The flag goes on the chooser, which is the intent actually started, not on the inner
        // send intent.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
