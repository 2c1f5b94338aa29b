/*
 * Shows a share sheet for a ShareBean. OEM builds hand it to the system chooser, and other builds
 * fill one kept ShareDialog with a WebSharePage and show it. Dead activities and beans with an
 * empty title are ignored.
 */
package com.veltetor.share

import android.app.Activity
import android.text.TextUtils
import com.veltetor.base.util.ActivityUtil
import com.veltetor.share.WebSharePage.WebSharePageBuilder
import com.veltetor.utils.BuildFlavor

class ShareDialogManager {

    private var dialog: ShareDialog? = null

    fun showShareDialog(activity: Activity, shareBean: ShareBean) {
        if(!ActivityUtil.isActivityAlive(activity)){
            return
        }
        if (TextUtils.isEmpty(shareBean.title)) {
            return
        }
        if (BuildFlavor.isOemFlavor() || BuildFlavor.isXxOemFlavor()) {
            ShareUtils.shareBySystem(activity, shareBean)
        } else {
            // A dialog that is not showing is replaced with one bound to this activity. A showing
            // dialog is kept, and the next check returns so it is not filled again.
            if (null == dialog || !dialog!!.isShowing) {
                dialog = ShareDialog(activity)
            }
            if (dialog!!.isShowing) {
                return
            }
            val builder = WebSharePageBuilder()
                    .setActivity(activity)
                    .setDialog(dialog)
                    .setTitle(shareBean.title)
                    .setSource(shareBean.content)
                    .setShareUrl(shareBean.linkUrl)
                    .setIconUrl(shareBean.iconUrl)

            val page = builder.build()
            dialog?.setPage(page)
            dialog?.show()
        }
    }

    val isDialogShowing: Boolean
        get() = dialog?.isShowing?:false

    /**
     * Returns true only when a showing dialog was dismissed.
     */
    fun dismissDialog(): Boolean {
        if (isDialogShowing) {
            dialog?.dismiss()
            return true
        }
        return false
    }

}
