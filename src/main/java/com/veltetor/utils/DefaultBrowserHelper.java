/*
 * Decides whether this app is the device's preferred handler for http links, and drives a monthly
 * reminder to become it. queryBrowserActivities finds apps that hold a preferred http filter, and
 * getDefaultBrowserPackage, isDefaultBrowser and isNoBrowserInstalled build on its list.
 * showTooltipIfEligible hands a task to ThreadUtil.execute. That task first counts the launch with
 * updateLaunchCounter. It then reads the monthly counter, the shown flag and the last show date,
 * all kept in application preferences, and posts to the handler when a rule matches. The other
 * methods open the system app picker or an app's details screen so the user can change the choice.
 */
package com.veltetor.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.veltetor.base.thread.ThreadUtil;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.AppInfoUtil;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

//默认浏览器设置的判定
public class DefaultBrowserHelper {

    /**
     * Sample http address used as the data of every VIEW intent here, so the system answers as it
     * would for an ordinary web link.
     */
    public static final String DEFAULT_BROWSER_URL = "http://m.browser.example/?DEFAULT_BROWSER_URL";
    private static final String launchCounterPerMonth = "launch_counter_per_month";
    private static final String tooltipShownNotDismissed = "is_tooltip_shown_and_not_dismissed_by_user";
    /**
     * Milliseconds of the last counted launch, written by updateLaunchCounter.
     */
    private static final String previousLaunchDate = "previous_launch_date";
    /**
     * Milliseconds of the last tooltip show. A missing value reads as 0, which makes the cooldown
     * count as over.
     */
    private static final String tooltipLastShowDate = "tooltip_last_show_date";
    /**
     * Matched exactly, not as a minimum, so only the launch that brings the month's count to 3
     * qualifies.
     */
    private static final int monthlyLaunchThreshold = 3;//每月启动次数阈值

    /**
     * 获取系统默认浏览器的包名
     */
    public static String getDefaultBrowserPackage(Context context) {
        String packageName = "";
        List<ResolveInfo> resolveInfos = queryBrowserActivities(context);
        // Only the first entry is examined. Its package is returned, or an empty string when the
        // list is empty or that entry is null.
        for (ResolveInfo resolveInfo : resolveInfos) {
            if (resolveInfo != null) {
                packageName = resolveInfo.activityInfo.packageName;
            }
            break;
        }
        return packageName;
    }

    /**
     * 获取设置了http首选项的浏览器的ResolveInfo列表
     */
    public static ArrayList queryBrowserActivities(Context context) {
        // Raw list of ResolveInfo. It is returned empty when context is null, and returned as
        // filled so far when any call throws.
        ArrayList list = new ArrayList();
        if (context == null) {
            return list;
        }
        PackageManager pm = context.getPackageManager();
        //使用VIEW类型指定 Http scheme url 示例，作为查询条件
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        final Uri uri = Uri.parse(DEFAULT_BROWSER_URL);
        intent.setData(uri);
        try {
            // Every activity that can open the sample link as a browsable VIEW, whether or not the
            // user prefers it.
            List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
            if (resolveInfoList != null) {
                ArrayList<ComponentName> preferredActivities = new ArrayList<ComponentName>();
                ArrayList<IntentFilter> filters = new ArrayList<IntentFilter>();
                for (ResolveInfo resolveInfo : resolveInfoList) {
                    // Reads the preferred filters registered by this one package into the emptied
                    // filters list.
                    filters.clear();
                    preferredActivities.clear();
                    pm.getPreferredActivities(filters, preferredActivities, resolveInfo.activityInfo.packageName);
                    // A package is added once per matching filter, so the same ResolveInfo can
                    // appear more than once.
                    for (IntentFilter filter : filters) {
                        //该Activity的intent filter 包含category CATEGORY_BROWSABLE or CATEGORY_DEFAULT并且包含scheme http，即判定为浏览器进程
                        if ((filter.hasCategory(Intent.CATEGORY_BROWSABLE) || filter.hasCategory(Intent.CATEGORY_DEFAULT)) &&
                                filter.hasDataScheme("http")) {
                            list.add(resolveInfo);
                        }
                    }
                    //设备是Android 7.0及以上的小米设备或者华为、荣耀设备
                    if ((Build.BRAND.equalsIgnoreCase("xiaomi") && Build.VERSION.SDK_INT >= 24) || Build.BRAND.equalsIgnoreCase("huawei") || Build.BRAND.equalsIgnoreCase("honor")) {
                        // On the listed brands (one of them only from API 24) the system's
                        // resolution of the same intent is a fallback. It is added only when
                        // nothing has matched yet and exactly one activity handles the link.
                        ResolveInfo resolveInfo1 = pm.resolveActivity(intent, 0);
                        if (resolveInfo1 != null && resolveInfo1.activityInfo != null) {
                            if (list.isEmpty() && resolveInfoList.size() == 1) {
                                list.add(resolveInfo1);
                            }
                        } else {
                            // A null resolution, or one without activityInfo, stops the scan of
                            // the remaining packages. resolveActivity does not depend on the loop
                            // entry, so it gives the same answer on each pass.
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 系统未设置默认浏览器
     */
    public static boolean isNoBrowserInstalled(Context mCon) {
        List<ResolveInfo> browsers = queryBrowserActivities(mCon);
        // True when no package holds a preferred http filter and the brand fallback adds nothing.
        // It also holds when browsers are installed but none is set as preferred.
        return !browsers.iterator().hasNext();
    }

    /**
     * 当前应用是否被设置为系统默认浏览器
     */
    public static boolean isDefaultBrowser(Context mContext) {
        String defaultBrowser = AppInfoUtil.getPackageName(mContext);

        String selfDefaultBrowser = getDefaultBrowserPackage(mContext);

        // Compares the own package with the first preferred browser's. With none found that side
        // is an empty string, which matches no real package name.
        return TextUtils.equals(defaultBrowser, selfDefaultBrowser);
    }


    public static void openDefaultBrowserChooser(Context c) {
        if (c == null) {
            return;
        }
        // Logged before the launch, so attempts are counted even when startActivity fails.
        TJUtils.logEvent(new String[]{"popEventSetDefault"});
        try {
            Intent intent = new Intent();
            //使用VIEW类型指定 Http scheme url 示例
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("set_browser_congratulation", "set_browser_congratulation");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(DEFAULT_BROWSER_URL));
            if (!(Build.BRAND.equalsIgnoreCase("huawei") || Build.BRAND.equalsIgnoreCase("honor"))) {
                // Except on the two listed brands, the intent goes straight to the platform
                // resolver activity so the user gets the app picker. On those brands the system
                // resolves the intent itself.
                intent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));//直接指定系统默认应用弹窗
            }
            c.startActivity(intent);
        } catch (Exception e) {
            // Any failure, including an unresolvable component, ends in a short toast instead of a
            // crash.
            Toast.makeText(c, "你的手机无法设置", Toast.LENGTH_SHORT).show();
        }
    }

    public static void openAppSettingsForPackage(Activity mActivity, String name, int requestCode) {
        if (mActivity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", name, null);
        intent.setData(uri);
        try {
            // The outcome comes back to mActivity's onActivityResult under requestCode. Any
            // exception is caught and only printed.
            mActivity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openAppSettings(Activity mActivity, int requestCode) {
        if (mActivity == null) {
            return;
        }
        Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        localIntent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
        try {
            // Opens the same screen for this app's own package. Only ActivityNotFoundException is
            // caught here; other exceptions reach the caller.
            mActivity.startActivityForResult(localIntent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    public static void markTooltipShown() {
        // Set when the monthly threshold fires. While it stays set, showTooltipIfEligible can post
        // again on any launch after the 7-day cooldown, until clearTooltipShownFlag resets it.
        PreferenceUtils.putBoolean(CompatBrowser.getApplication(), tooltipShownNotDismissed, true);
    }

    public static boolean isTooltipShownNotDismissed() {
        return PreferenceUtils.getBoolean(CompatBrowser.getApplication(), tooltipShownNotDismissed, false);
    }

    public static void clearTooltipShownFlag() {
        PreferenceUtils.putBoolean(CompatBrowser.getApplication(), tooltipShownNotDismissed, false);
    }

    public static void recordTooltipShowDate() {
        // showTooltipIfEligible does not call this; isTooltipCooldownOver reads the stamp it
        // writes.
        PreferenceUtils.putLong(CompatBrowser.getApplication(), tooltipLastShowDate, new Date().getTime());
    }

    /**
     * tooltips弹出阈值，每自然月的第3次启动弹出，每自然月首次启动时重置启动计数
     */
    public static boolean isMonthlyLaunchThresholdReached() {
        // Reads the date stored by updateLaunchCounter. When that ran just before, as in
        // showTooltipIfEligible, the month check fails only if the month changed between the two
        // calls.
        Date previousDate = new Date(PreferenceUtils.getLong(CompatBrowser.getApplication(), previousLaunchDate, 0L));
        Date currentDate = new Date();
        Calendar pre = Calendar.getInstance();
        pre.setTime(previousDate);
        Calendar cur = Calendar.getInstance();
        cur.setTime(currentDate);

        boolean sameMonth = pre.get(Calendar.YEAR) == cur.get(Calendar.YEAR)
                && pre.get(Calendar.MONTH) == cur.get(Calendar.MONTH);
        int counterPerMonth = PreferenceUtils.getInt(CompatBrowser.getApplication(), launchCounterPerMonth, 0);
        // Launches on the 2nd, 9th and 20th of one month give counts 1, 2 and 3, so the third
        // returns true and a fourth (count 4) returns false.
        return sameMonth && (counterPerMonth == monthlyLaunchThreshold);
    }

    /**
     * tooltips弹出距离上次弹出的天数间隔
     */
    public static boolean isTooltipCooldownOver() {
        long previousDate = PreferenceUtils.getLong(CompatBrowser.getApplication(), tooltipLastShowDate, 0L);
        Date currentDate = new Date();
        // Whole days by integer division: 7 days 23 hours gives 7, which is not above 7, so 8 full
        // days are needed. A missing stamp of 0 gives a huge value and true.
        long diff = (currentDate.getTime() - previousDate) / 1000 / 60 / 60 / 24;//转为天
        return (diff > 7);//距上次弹出超过7天
    }

    /**
     * @param launcherIntent launcherActivity启动intent
     */
    public static void showTooltipIfEligible(Intent launcherIntent, Handler tooltipHandler) {
        if (null == tooltipHandler || null == launcherIntent) {
            return;
        }
        // Only launches whose source is 1 are counted or checked; any other source skips
        // everything, including the counter.
        if (LaunchIntentUtil.getLaunchSource(launcherIntent) == 1) {
            ThreadUtil.execute(new Runnable() {

                @Override
                public void run() {
                    // Counted first, so the launch is tallied even when a later check returns
                    // early.
                    updateLaunchCounter();
                    if (BuildFlavor.isJsBrowserFlavor() || BuildFlavor.isXxOemFlavor()) {
                        return;
                    }
                    if (isDefaultBrowser(CompatBrowser.getApplication().getApplicationContext())) {
                        return;
                    }
                    boolean tooltipShownNotDismiss = isTooltipShownNotDismissed();
                    //满足弹出条件
                    if (isMonthlyLaunchThresholdReached() || (tooltipShownNotDismiss && isTooltipCooldownOver())) {
                        // Re-evaluated from preferences rather than reused; only this path sets
                        // the shown flag.
                        if (isMonthlyLaunchThresholdReached()) {
                            markTooltipShown();
                        }
                        //进行弹出时机判定
                        if (!(BuildFlavor.isOemFlavor() || BuildFlavor.isXxOemFlavor())) {
                            if (tooltipHandler != null) {
                                // Message code 1 is posted; the handler's own thread decides how
                                // the tip appears.
                                tooltipHandler.sendEmptyMessage(0x1);//触发设置默认浏览器tips弹出逻辑
                            }
                        }
                    }

                }
            });
        }
    }

    /**
     * Reads the old date before overwriting it with now, then compares year and month in the
     * default time zone. The same month adds one; otherwise the count restarts at 1. With no
     * stored date the default 0 gives 1970, so the first launch ever starts at 1.
     */
    public static void updateLaunchCounter() {
        Date previousDate = new Date(PreferenceUtils.getLong(CompatBrowser.getApplication(), previousLaunchDate, 0L));
        Date currentDate = new Date();
        PreferenceUtils.putLong(CompatBrowser.getApplication(), previousLaunchDate, currentDate.getTime());

        Calendar pre = Calendar.getInstance();
        pre.setTime(previousDate);
        Calendar cur = Calendar.getInstance();
        cur.setTime(currentDate);

        boolean sameMonth = pre.get(Calendar.YEAR) == cur.get(Calendar.YEAR)
                && pre.get(Calendar.MONTH) == cur.get(Calendar.MONTH);

        if (sameMonth) {
            int counterPerMonth = PreferenceUtils.getInt(CompatBrowser.getApplication(), launchCounterPerMonth, 0);
            PreferenceUtils.putInt(CompatBrowser.getApplication(), launchCounterPerMonth, counterPerMonth + 1);
        } else {
            PreferenceUtils.putInt(CompatBrowser.getApplication(), launchCounterPerMonth, 1);
        }
    }
}
