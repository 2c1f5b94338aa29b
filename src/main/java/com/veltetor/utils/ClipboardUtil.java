/*
 * Reads and writes the system clipboard, decides when a copied URL is new enough to offer, and
 * opens chosen URLs in BrowserActivity. readClipboardText feeds both getNew methods, which filter
 * the clip against a last-shown value and a value stored under a caller-supplied key in the
 * default preferences. getNewClipboardUrl stores the URL it returns under that key, while the
 * quick-bar variant only reads, so it keeps returning the same URL. saveClipboardUrl writes the
 * CLIPBOARD_URL_INTERNAL value through PreferenceUtils.
 */
package com.veltetor.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.veltetor.BrowserActivity;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;

public class ClipboardUtil{
    private static final String TAG = "ClipboardUtil";

    //读取剪贴板串，并判断我们有没有展示过
    public static String getNewClipboardUrl(Context context, String key) {
        CharSequence s_url=readClipboardText(context,null);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String lastShownClipboard = pref.getString("CLIPBOARD_URL_INTERNAL", "");
        if (s_url != null && s_url.length() > 0 && !TextUtils.equals(s_url, lastShownClipboard)
                && URLUtil.isValidUrl(s_url.toString())) {
            String newClipboardValue = s_url.toString() ;
            String clipboardUrl = pref.getString(key,null);
            if (clipboardUrl==null || !TextUtils.equals(clipboardUrl, newClipboardValue)) {
                pref.edit().putString(key, newClipboardValue).commit();
                return s_url.toString();
            }
        }
        return "";
    }

    /**
     * Applies the same filters but compares against the quick-address-bar value and writes
     * nothing, so repeated calls return the same URL while the clip is unchanged.
     */
    public static String getNewClipboardUrlForQuickBar(Context context, String key) {
        CharSequence s_url=readClipboardText(context,null);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String lastShownClipboard = pref.getString("last_shown_url_in_quick_address_bar", "");
        if (s_url != null && s_url.length() > 0 && !TextUtils.equals(s_url, lastShownClipboard)
                && URLUtil.isValidUrl(s_url.toString())) {
            String newClipboardValue = s_url.toString() ;
            String clipboardUrl = pref.getString(key,null);
            if (clipboardUrl== null || !TextUtils.equals(clipboardUrl, newClipboardValue)) {
                return s_url.toString();
            }
        }
        return "";
    }

    /**
     * 打开复制出来的地址
     */
    public static void openCopiedUrl(Context context, String clipboardUrl) {
        if (null == context) {
            return;
        }
        Intent intent = new Intent(context, BrowserActivity.class);
        // CLEAR_TOP reuses an existing BrowserActivity in the task and finishes the activities
        // above it, instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(Uri.parse(clipboardUrl));
        intent.putExtra("copyOutUrl", true);
        context.startActivity(intent);
    }

    /**
     * 将内容复制到剪贴版
     *
     * @param context   上下文对象
     * @param text      要复制的内容
     */
    public static void copyToClipboard(Context context, CharSequence text) {
        // A null context or empty text does nothing; exceptions from the clipboard service are
        // caught and only printed.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (null != clipboard) {
                ClipData clip = ClipData.newPlainText(null, text);
                clipboard.setPrimaryClip(clip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //将剪贴板地址保存到偏好设置
    public static void saveClipboardUrl(String url) {
        // Empty or null URLs are ignored, so an earlier stored value is never cleared through this
        // method.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        PreferenceUtils.putString(CompatBrowser.getApplication(), "CLIPBOARD_URL_INTERNAL", url);
    }
    /**
     * 读取剪贴版内容
     */
    public static CharSequence readClipboardText(Context context, CharSequence defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        CharSequence url = defaultValue;

        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (null != clipboardManager) {
                ClipData clip = clipboardManager.getPrimaryClip();
                if (null != clip && clip.getItemCount() > 0) {
                    // The last item of the clip is read, not the first; getText() is null for an
                    // item without text, so the caller then gets null rather than defaultValue.
                    final ClipData.Item item = clip.getItemAt(clip.getItemCount() - 1);
                    url = item.getText();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }
    /**
     * Started from the application context, which requires FLAG_ACTIVITY_NEW_TASK; the action and
     * extras mark the intent as coming from the clipboard-on-top path.
     */
    public static void openUrlOnTop(String clipboardUrl) {
        Intent intent = new Intent(CompatBrowser.getApplication(), BrowserActivity.class);
        intent.setAction("action_clipboard_top");
        intent.putExtra("copyOutUrlTop", true);
        intent.putExtra("copyOutUrlSource", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(clipboardUrl));
        CompatBrowser.getApplication().startActivity(intent);
    }

}
