/*
 * Helpers that work with the home-screen launcher in two ways. They broadcast the legacy
 * INSTALL_SHORTCUT and UNINSTALL_SHORTCUT actions, with a name, an icon resource and a launch
 * Intent as extras. They also query the launcher's favorites content provider to learn whether a
 * shortcut already exists. getShortcutIntents and hasShortcutNamed find that provider's authority
 * by scanning installed packages for a provider guarded by a known launcher READ_SETTINGS
 * permission, while hasFavoriteTitle and addShortcutForClass query a fixed launcher2 authority. A
 * per-version boolean preference records whether shortcuts were added, and every method is static,
 * so the class keeps no state beyond its constants.
 */
package com.veltetor.shortCuts.launcher;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.veltetor.BrowserActivity;
import com.veltetor.R;
import com.veltetor.StartBrowserActivity;
import com.veltetor.base.util.AppInfoUtil;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;

import java.util.ArrayList;
import java.util.List;

/**
 * 桌面快捷方式工具方法
 */
public class ShortcutUtils {

    /**
     * Legacy launcher broadcast action; the shortcut's name, icon and target Intent travel as
     * extras on the Intent.
     */
    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    /**
     * Counterpart action for removal; the same extras identify which shortcut to remove.
     */
    public static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    // 是否添加过快捷方式
    private static final String ADD_SHORTCUT_PREF_KEY = "add_shortcut";

    /**
     * Returns the stored launch-Intent strings of every launcher favorite whose title and
     * iconPackage both match. It returns null only for a null context, and an empty list when the
     * query yields no cursor, throws, or matches nothing.
     */
    public static ArrayList<String> getShortcutIntents(Context context, String title, String packageName) {
        if (context == null) {
            return null;
        }

        ArrayList<String> shortcutIntents = new ArrayList<String>();

        // The authority comes from findLauncherProviderAuthority; if it finds none, string
        // concatenation puts the text "null" where the authority would be.
        Uri CONTENT_URI = Uri.parse("content://" + findLauncherProviderAuthority(context) + "/favorites?notify=true");

        try {
            Cursor c = context.getContentResolver().query(CONTENT_URI, new String[]{"title", "iconPackage", "intent"},
                    "title=? and iconPackage=?", new String[]{title, packageName}, null);

            if (c != null) {
                try {
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        while (!c.isAfterLast()) {
                            // Column 2 is "intent", the third entry of the projection; rows are
                            // collected in cursor order.
                            String intent = c.getString(2);
                            shortcutIntents.add(intent);
                            c.moveToNext();
                        }
                    }
                } finally {
                    // Closed in finally so the cursor is released even if reading a row throws.
                    c.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shortcutIntents;
    }

    /**
     * Returns the authority of the first provider, in package-list order, whose read or write
     * permission equals the given one. It returns null for an empty permission, a null context, a
     * null package list or no match.
     */
    public static String findLauncherAuthority(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            return null;
        }
        if (context == null) {
            return null;
        }

        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(
                PackageManager.GET_PROVIDERS);
        if (packages == null) {
            return null;
        }

        for (PackageInfo packageInfo : packages) {
            if ((packageInfo.providers != null)) {
                for (ProviderInfo providerInfo : packageInfo.providers) {
                    if (permission.equals(providerInfo.readPermission) || permission.equals(providerInfo.writePermission)) {
                        return providerInfo.authority;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 查询是否存在指定名称或导航的快捷方式
     *
     * @param context
     * @return
     */
    public static boolean hasShortcutNamed(Context context, String title) {
        // A null context falls back to the application from CompatBrowser, so callers may pass
        // null.
        if (context == null) {
            context = CompatBrowser.getApplication();
        }

        Uri CONTENT_URI = Uri.parse("content://" + findLauncherProviderAuthority(context) + "/favorites?notify=true");

        boolean hashShortcut = false;

        try {
            // The result is true when any favorite matches either of two pairs: the given title
            // under this app's package name, or daohang_shortcut_name under daohang_package_name.
            // Only the row count is checked, and any exception leaves the result false.
            Cursor c = context.getContentResolver().query(CONTENT_URI, new String[]{"title", "iconPackage"},
                    "(title=? and iconPackage=?) or (title=? and iconPackage=?)",
                    new String[]{title, AppInfoUtil.getPackageName(context), context.getString(R.string.daohang_shortcut_name), context.getString(R.string.daohang_package_name)}, null);
            if (c != null) {
                try {
                    if (c.getCount() > 0) {
                        hashShortcut = true;
                    }
                } finally {
                    c.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hashShortcut;
    }

    /**
     * 去掉导航的快捷方式
     */
    public static void removeDaohangShortcut(Context context) {
        if (context == null) {
            context = CompatBrowser.getApplication();
        }

        // An uninstall request describes the shortcut by its name and launch Intent. Here that is
        // a MAIN/LAUNCHER Intent for DaoHangActivity in this context's package, labelled with
        // app_name and carrying these flags.
        Intent shotcutIntent = new Intent(ACTION_UNINSTALL_SHORTCUT);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(context, "com.syrilin.DaoHangActivity"));
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shotcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, ResourceUtils.getString(CompatBrowser.getApplication(), R.string.app_name));
        shotcutIntent.putExtra("duplicate", false);
        shotcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
        shotcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        context.sendBroadcast(shotcutIntent);
    }

    /**
     * 去掉百度快捷方式
     */
    public static void removeBaiduShortcut(Context context) {
        // Unlike most removers here there is no null-context fallback, so a non-null context is
        // required. The target is a VIEW Intent for LocalBaiduSearchActivity, labelled with
        // daohang_shortcut_name.
        Intent shotcutIntent = new Intent(ACTION_UNINSTALL_SHORTCUT);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName(context, "com.syrilin.LocalBaiduSearchActivity");
        shotcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.daohang_shortcut_name));
        shotcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_baidu_shortcut));
        shotcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        context.sendBroadcast(shotcutIntent);
    }

    /**
     * 封堵列表中的版本也屏蔽安装快捷方式
     *
     * @param context
     * @return
     */
    public static boolean isShortcutBlocked(Context context) {
        // The result is true when the NO_SHORTCUT config value contains this build's channel as a
        // substring, e.g. channel "ab" inside "xx,ab,yy". Any exception thrown while reading
        // either value yields false.
        try {
            String channel = AppInfoUtil.getChannel(context);
            String blockedChannels = AppInfoUtil.getConfigValue(context, "NO_SHORTCUT");
            if (blockedChannels.contains(channel)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 查找桌面的provider authority
     *
     * @param context
     * @return
     */
    public static String findLauncherProviderAuthority(Context context) {
        // READ_SETTINGS permissions that launchers guard their settings provider with. A provider
        // matching any entry wins, and the first such provider in package order is returned.
        String[] LAUNCHER_PROVIDER_PERMISSION = {
                "com.android.launcher.permission.READ_SETTINGS",
                "com.huawei.android.launcher.permission.READ_SETTINGS",
                "com.android.launcher2.permission.READ_SETTINGS",
                "com.android.launcher3.permission.READ_SETTINGS",
                "com.htc.launcher.permission.READ_SETTINGS",
                "com.huawei.launcher2.permission.READ_SETTINGS",
                "com.huawei.launcher3.permission.READ_SETTINGS",
                "com.lenovo.launcher.permission.READ_SETTINGS",
                "com.lge.launcher.permission.READ_SETTINGS",
                "com.mediatek.launcherplus.permission.READ_SETTINGS",
                "com.sonyericsson.homescreen.permission.READ_SETTINGS",
                "com.oppo.launcher.permission.READ_SETTINGS",
                "com.google.android.launcher.permission.READ_SETTINGS",
                "com.iLoong.permission.READ_SETTINGS",
                "com.huaqin.launcherEx.permission.READ_SETTINGS",
        };

        // Scans every installed package's providers and, for each provider, tries each listed
        // permission against its read and write permissions. It returns the first matching
        // authority, or null when nothing matches.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(
                PackageManager.GET_PROVIDERS);
        if (packages == null) {
            return null;
        }

        for (PackageInfo packageInfo : packages) {
            if (packageInfo.providers != null) {
                for (ProviderInfo providerInfo : packageInfo.providers) {
                    for (String permission : LAUNCHER_PROVIDER_PERMISSION) {
                        if (providerInfo != null) {
                            // Providers with neither permission set are skipped without comparing.
                            if (!TextUtils.isEmpty(providerInfo.readPermission) || !TextUtils.isEmpty(providerInfo.writePermission)) {
                                if (permission.equals(providerInfo.readPermission) || permission.equals(providerInfo.writePermission)) {
                                    return providerInfo.authority;
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 当前默认桌面的包名
     */
    public static String getDefaultHomePackage(Context context) {
        // Resolves the HOME intent to the activity the system would pick. When no default launcher
        // has been chosen, that activity is the chooser in the "android" package, which is
        // reported as null.
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        final ResolveInfo res = context.getPackageManager().resolveActivity(intent, 0);
        if (res.activityInfo == null) {
            return null;
        }
        if (res.activityInfo.packageName.equals("android")) {
            return null;
        }
        return res.activityInfo.packageName;
    }

    /**
     * 检测指定的包是否存在
     *
     * @param context
     * @param pkg     包名
     */
    public static boolean isPackageInstalled(Context context, String pkg) {
        // Linear scan of all installed packages by exact package name; a null pkg always gives
        // false.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pkgs = pm.getInstalledPackages(0);
        for (PackageInfo info : pkgs) {
            if (pkg != null && pkg.equals(info.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 桌面去掉浏览器快捷方式
     */
    public static void removeBrowserShortcut(Context context) {
        if (context == null) {
            return;
        }
        // Same uninstall request shape as removeDaohangShortcut, but aimed at the BrowserActivity
        // class name; a null context returns without broadcasting.
        Intent shotcutIntent = new Intent(ACTION_UNINSTALL_SHORTCUT);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(context, "com.syrilin.browser.BrowserActivity"));
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shotcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, ResourceUtils.getString(CompatBrowser.getApplication(), R.string.app_name));
        shotcutIntent.putExtra("duplicate", false);
        shotcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
        shotcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        context.sendBroadcast(shotcutIntent);
    }

    /**
     * 按Application类名检测某个应用是否已安装
     */
    public static boolean isApplicationClassInstalled(Context context, String appClassName) {
        // Matches the Application class name each package declares rather than its package name.
        // Null or empty input, a null PackageManager, or a null or empty package list all return
        // false.
        if (context == null || TextUtils.isEmpty(appClassName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }
        List<PackageInfo> pkgs = pm.getInstalledPackages(0);
        if (pkgs == null || pkgs.isEmpty()) {
            return false;
        }
        for (PackageInfo pkg : pkgs) {
            if (pkg != null && pkg.applicationInfo != null && !TextUtils.isEmpty(pkg.applicationInfo.className)) {
                if (appClassName.equals(pkg.applicationInfo.className)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes the flag under add_shortcut plus the app version, the same key isShortcutAdded
     * builds, in the preferences from PreferenceUtils for the application. commit() writes
     * synchronously and returns whether the write succeeded.
     */
    public static boolean saveShortcutAddedFlag(Context context, boolean status) {
        SharedPreferences sharedPref = PreferenceUtils.getPreferences(CompatBrowser.getApplication());
        String key = ADD_SHORTCUT_PREF_KEY + AppInfoUtil.getAppVersion(CompatBrowser.getApplication());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, status);
        return editor.commit();
    }

    /**
     * 去掉搜索快捷方式
     */
    public static void removeSearchShortcut(Context context) {
        if (context == null) {
            context = CompatBrowser.getApplication();
        }
        // This URL becomes the data of the launch Intent that the uninstall request describes.
        String homeUrl = "http://m.baidu.com/?from=1009928c";
        // 关闭快捷方式
        Intent shotcutIntent = new Intent(ACTION_UNINSTALL_SHORTCUT);
        Intent intent = new Intent(Intent.ACTION_MAIN, Uri.parse(homeUrl));
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        intent.setClassName(context, "com.syrilin.browser.BrowserActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("searchShorcut", true);
        // The request carries the daohang_shortcut_name label and the ic_baidu_shortcut icon, with
        // a MAIN/LAUNCHER Intent to BrowserActivity in this context's package.
        shotcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.daohang_shortcut_name));
        shotcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_baidu_shortcut));
        shotcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        context.sendBroadcast(shotcutIntent);
    }

    /**
     * 是否安装过快捷方式
     *
     * @param context
     * @return
     */
    public static boolean isShortcutAdded(Context context, SharedPreferences pref) {
        // Reads the per-version add_shortcut flag from the given preferences, or from the default
        // shared preferences when pref is null. The result is false when the flag is unset or no
        // preferences are available.
        boolean hasAddedShortcut = false;
        if (pref == null) {
            pref = PreferenceManager.getDefaultSharedPreferences(context);
        }
        if (pref != null) {
            String key = ADD_SHORTCUT_PREF_KEY + AppInfoUtil.getAppVersion(CompatBrowser.getApplication());
            hasAddedShortcut = pref.getBoolean(key, false);
        }
        return hasAddedShortcut;
    }

    /**
     * By ComponentName
     *
     * @param context
     * @param className
     */
    public static void removeShortcutForComponentName(Context context, String className) {
        // Builds a VIEW Intent for className inside this app's package (from AppInfoUtil),
        // labelled daohang_shortcut_name with the ic_baidu_shortcut icon, and asks the launcher to
        // remove it. Both initializers call this with the BaiduActivity class name.
        if (context == null) {
            context = CompatBrowser.getApplication();
        }

        // 关闭快捷方式
        Intent shotcutIntent = new Intent(ACTION_UNINSTALL_SHORTCUT);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName(AppInfoUtil.getPackageName(context), className);
        intent.putExtra("searchShorcut", true);
        shotcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.daohang_shortcut_name));
        shotcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_baidu_shortcut));
        shotcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        context.sendBroadcast(shotcutIntent);
    }

    /**
     * 防止重复安装桌面快捷方式
     *
     * @param context
     * @param title   快捷方式的名字
     * @return
     */
    public static boolean hasFavoriteTitle(Context context, String title) {
        // Looks up the title through a fixed launcher2 authority rather than the discovered one. A
        // missing provider, denied access or any other exception gives false, which lets
        // installAppShortcut go on to install.
        boolean hasInstalled = false;
        Cursor cur = null;
        try {
            Uri CONTENT_URI = Uri.parse("content://com.android.launcher2.settings/favorites?notify=true");
            cur = context.getContentResolver().query(CONTENT_URI, null,
                    "title=?", new String[]{title}, null);
            if (cur != null && cur.getCount() > 0) {
                hasInstalled = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return hasInstalled;
    }

    /**
     * 安装桌面快捷方式
     *
     * @param context
     */
    public static void installAppShortcut(Context context) {
        // Stops early when the channel is blocked or a favorite titled app_name already exists.
        // Otherwise it broadcasts an install request whose Intent opens StartBrowserActivity as a
        // launcher entry.
        if (isShortcutBlocked(context)) {
            return;
        }
        String shortcutName = context.getString(R.string.app_name);
        if (hasFavoriteTitle(context, shortcutName)) {
            LogUtil.log("shortcut", "桌面快捷方式已经存在");
            return;
        } else {
            LogUtil.log("shortcut", "桌面快捷方式不存在");
        }
        /* 这个是增加快捷方式  */
        Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);

        /* 快捷方式启动的Intent  */
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.setComponent(new ComponentName(context, StartBrowserActivity.class));
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
        // A false "duplicate" asks launchers that honour it not to add a second copy of the same
        // shortcut.
        shortcut.putExtra("duplicate", false);
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
                context, R.drawable.ic_launcher);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        context.sendBroadcast(shortcut);
    }

    // 防止多次添加快捷方式
    public static void addShortcutForClass(Context context, int icon, String shortcutName, Class<?> clazz) {
        // A null context, an empty name or a null class ends the call without any query or
        // broadcast.
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(shortcutName) || clazz == null) {
            return;
        }
        ContentResolver cr = context.getContentResolver();
        Uri CONTENT_URI = Uri.parse("content://com.android.launcher2.settings/favorites?notify=true");
        try {
            boolean hasShortcut = false;
            // Any favorite with this title whose iconPackage contains the literal text in the LIKE
            // pattern stops the install. If the query throws, this check is skipped and the
            // install still goes ahead.
            Cursor c = cr.query(CONTENT_URI, null,
                    "title=? and iconPackage like '%2345%'", new String[]{shortcutName}, null);
            if (c != null) {
                try {
                    if (c.getCount() > 0) {
                        hasShortcut = true;
                    }
                } finally {
                    c.close();
                }
            }
            if (hasShortcut) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
        shortcut.putExtra("duplicate", false);
        // 指定当前的Activity为快捷方式启动的对象
        ComponentName comp = new ComponentName(context, clazz);

        // The launch Intent carries only ACTION_MAIN and the component, with no category or flags,
        // unlike installAppShortcut.
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(comp));
        // 设置快捷方式的图标
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(context, icon);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        context.sendBroadcast(shortcut);
    }

    /**
     * Uninstall request with only a name and a MAIN Intent for clazz, and no icon extra; context
     * and clazz must be non-null.
     */
    public static void removeShortcutForClass(Context context, Class<?> clazz, String shortcutName) {
        // 关闭快捷方式
        Intent shotcutIntent = new Intent(ACTION_UNINSTALL_SHORTCUT);

        shotcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);

        ComponentName comp = new ComponentName(context, clazz);

        shotcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(comp));
        context.sendBroadcast(shotcutIntent);
    }

    /**
     * 安装桌面快捷方式（记录网址的
     *
     * @param url       网址
     * @param webName   网站名字
     * @param iconResID 网站的icon ID
     */
    public static void addWebShortcut(Context context, String url, String webName, int iconResID) {
        // Installs a shortcut that opens BrowserActivity with url as the Intent data, labelled
        // webName with the given icon resource.
        Intent shortcutintent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        // 不允许重复创建
        shortcutintent.putExtra("duplicate", false);
        // 需要现实的名称
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, webName);
        // 快捷图片
        Parcelable icon = Intent.ShortcutIconResource.fromContext(
                context, iconResID);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        // 点击快捷图片，运行的程序主入口
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // setFlags replaces any earlier flags and the following addFlags calls OR more in. The
        // final set is RESET_TASK_IF_NEEDED, LAUNCHED_FROM_HISTORY and CLEAR_TOP.
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(context, BrowserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Uri.parse does not validate its input, so the url string becomes the Intent data as
        // given.
        intent.setData(Uri.parse(url));
        // 点击快捷图片，运行的程序主入口
        shortcutintent
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        // 发送广播
        context.sendBroadcast(shortcutintent);
    }
}
