/*
 * Sends a ShareBean either to the Android share chooser or, for a named platform, through a
 * WebSharePage to the matching UMeng SHARE_MEDIA. The PLATFORM_ strings are the names callers pass
 * in. An empty name or PLATFORM_SYSTEM selects the chooser.
 */
package com.veltetor.share

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.veltetor.R
import com.veltetor.base.util.ActivityUtil
import com.veltetor.base.util.ResourceUtils
import com.veltetor.share.WebSharePage.WebSharePageBuilder
import com.umeng.socialize.bean.SHARE_MEDIA

object ShareUtils {

    const val PLATFORM_WECHAT = "WeChat"
    const val PLATFORM_WECHAT_CIRCLE = "WeChatCircle"
    const val PLATFORM_QZONE = "QZone"
    const val PLATFORM_QQ = "QQ"
    const val PLATFORM_SINA = "Sina"
    const val PLATFORM_SYSTEM = "System"


    /**
     * Returns false when the activity is dead, the title is empty or starting the chooser throws,
     * and true once the chooser has started. The text is content followed directly by linkUrl with
     * no separator, so content "Read: " and link "L" give "Read: L".
     */
    @JvmStatic
    fun shareBySystem(activity: Activity, shareBean: ShareBean): Boolean {
        if (!ActivityUtil.isActivityAlive(activity) || TextUtils.isEmpty(shareBean.title)) {
            return false
        }
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, ResourceUtils.getString(activity, R.string.share))
        intent.putExtra(Intent.EXTRA_TITLE, shareBean.title.toString())
        intent.putExtra(Intent.EXTRA_TEXT, "${shareBean.content}${shareBean.linkUrl}")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            activity.startActivity(Intent.createChooser(intent, ResourceUtils.getString(activity, R.string.share)))
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

    @JvmStatic
    fun isSystemPlatform(sharePlatform: String): Boolean {
        return PLATFORM_SYSTEM == sharePlatform
    }

    @JvmStatic
    fun share(activity: Activity, sharePlatform: String, shareBean: ShareBean, shareCallback: ShareCallback) {
        val builder = WebSharePageBuilder()
                .setActivity(activity)
                .setDialog(null)
                .setTitle(shareBean.title)
                .setSource(shareBean.content)
                .setShareUrl(shareBean.linkUrl)
                .setIconUrl(shareBean.iconUrl)

        val page = builder.build()

        // Empty or PLATFORM_SYSTEM names use the chooser, which never calls shareCallback. Any
        // other name goes to page.share.
        if (TextUtils.isEmpty(sharePlatform) || isSystemPlatform(sharePlatform)) {
            ShareUtils.shareBySystem(activity, shareBean)
        } else {
            page.share(toShareMedia(sharePlatform), shareCallback)
        }
    }

    @JvmStatic
    fun shareImage(activity: Activity, sharePlatform: String, imageUrl: String, shareCallback: ShareCallback) {
        ShareImageTask(activity, imageUrl, sharePlatform, shareCallback)
    }

    /**
     * Any name not listed here, PLATFORM_SYSTEM included, falls back to SHARE_MEDIA.WEIXIN.
     */
    @JvmStatic
    fun toShareMedia(sharePlatform: String): SHARE_MEDIA {
        when (sharePlatform) {
            ShareUtils.PLATFORM_WECHAT -> return SHARE_MEDIA.WEIXIN
            ShareUtils.PLATFORM_QQ -> return SHARE_MEDIA.QQ
            ShareUtils.PLATFORM_SINA -> return SHARE_MEDIA.SINA
            ShareUtils.PLATFORM_QZONE -> return SHARE_MEDIA.QZONE
            ShareUtils.PLATFORM_WECHAT_CIRCLE-> return SHARE_MEDIA.WEIXIN_CIRCLE
        }
        return SHARE_MEDIA.WEIXIN
    }

}
