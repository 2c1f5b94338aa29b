/*
 * Shows a dialog for choosing the browser text size, checks the row for the stored size, and on a
 * choice saves it through BrowserSettings, closes the dialog and notifies the listener. The same
 * object handles clicks on the four size rows and on the title. Taps on the title feed a timed
 * counter that can open BuildConfigActivity. The dialog is kept in mDialog between calls and
 * dropped after each choice.
 */
package com.veltetor.setting

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.preference.PreferenceManager
import android.view.View
import android.widget.CheckedTextView
import com.veltetor.R
import com.veltetor.base.statistics.TJUtils
import com.veltetor.base.util.ActivityUtil
import com.veltetor.base.util.ResourceUtils
import com.veltetor.compats.CompatBrowser
import com.veltetor.setting.config.BuildConfigActivity
import com.veltetor.webframe.BrowserSettings

class WebTextSize(private var textChange: TextChangeListener?) : View.OnClickListener {

    private var mDialog: Dialog? = null
    /**
     * Time of the previous title tap. It starts at 0, so the first tap is always a slow one and
     * resets the counter.
     */
    private var mLastClickTime: Long = 0
    // 计算区间内点击次数
    private var mSecretNumber = 0

    companion object {
        const val FONT_SIZE_DEFAULT = 0
        const val FONT_SIZE_SMALL = 1
        const val FONT_SIZE_NORMAL = 2
        const val FONT_SIZE_BIG = 3
        const val FONT_SIZE_EXTRA = 4
        // 点击时间间隔 1000毫秒
        const val CLICK_INTERVAL_MS = 1000L
    }

    /**
     * A tap less than CLICK_INTERVAL_MS after the previous one adds one to the count, and a slower
     * tap resets it to 0. From rest, the first tap resets and taps two to eleven each add one, so
     * the eleventh quick tap reaches 10 and starts BuildConfigActivity from the application
     * context. Starting from that context needs FLAG_ACTIVITY_NEW_TASK. More quick taps push the
     * count past 10 and open nothing until a slow tap resets it.
     */
    private fun showBuildConfig() {
        // 如果超过1000毫秒的延迟，让它重新计数
        val currentClickTime = System.currentTimeMillis()
        val intervalTime = currentClickTime - mLastClickTime
        mLastClickTime = currentClickTime
        if (intervalTime < CLICK_INTERVAL_MS) {
            mSecretNumber++
            if (10 == mSecretNumber) {
                try {
                    val intent = Intent(CompatBrowser.getApplication(), BuildConfigActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    CompatBrowser.getApplication().startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            mSecretNumber = 0
        }
    }

    /**
     * Returns null when activity is null or not alive. A kept dialog that is already showing is
     * returned as it is, without binding it again.
     */
    fun showFontSizeDialog(activity: Activity?): Dialog? {
        if (activity == null || !ActivityUtil.isActivityAlive(activity)) {
            return null
        }
        mDialog = mDialog ?: Dialog(activity, R.style.dialog)
        mDialog?.setCanceledOnTouchOutside(true)
        if (mDialog!!.isShowing) {
            return mDialog
        }
        mDialog!!.show()
        mDialog!!.setContentView(R.layout.dialog_setting_fontsize)
        // Stored sizes 0 and 2 both check the normal row. Any value outside 0 to 4 leaves every
        // row unchecked.
        val size = BrowserSettings.getTextSize()
        val isChecked = when (size) {
            FONT_SIZE_SMALL -> {
                R.id.text_small
            }
            FONT_SIZE_DEFAULT,
            FONT_SIZE_NORMAL -> {
                R.id.text_normal
            }
            FONT_SIZE_BIG -> {
                R.id.text_big
            }
            FONT_SIZE_EXTRA -> {
                R.id.text_extra
            }
            else -> {
                null
            }
        }
        isChecked?.let {
            mDialog!!.findViewById<CheckedTextView>(it)!!.isChecked = true
        }
        mDialog!!.findViewById<View>(R.id.fontsize_small)!!.setOnClickListener(this)
        mDialog!!.findViewById<View>(R.id.fontsize_normal)!!.setOnClickListener(this)
        mDialog!!.findViewById<View>(R.id.fontsize_big)!!.setOnClickListener(this)
        mDialog!!.findViewById<View>(R.id.fontsize_extra)!!.setOnClickListener(this)
        mDialog!!.findViewById<View>(R.id.dialog_font_title)!!.setOnClickListener(this)
        initNight()
        return mDialog
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.fontsize_small -> setFontSize(FONT_SIZE_SMALL)
            R.id.fontsize_normal -> setFontSize(FONT_SIZE_NORMAL)
            R.id.fontsize_big -> setFontSize(FONT_SIZE_BIG)
            R.id.fontsize_extra -> setFontSize(FONT_SIZE_EXTRA)
            R.id.dialog_font_title -> showBuildConfig()
            else -> {
            }
        }
    }

    /**
     * Night styling is applied only when the preference is true. The views are found with safe
     * calls, so a missing view is skipped.
     */
    private fun initNight() {
        val isNightMode = PreferenceManager.getDefaultSharedPreferences(CompatBrowser.getApplication()).getBoolean(
                "reader_mode_night_53", false)
        if (isNightMode) {
            mDialog?.run {
                findViewById<View>(R.id.root_view)?.isSelected = true
                findViewById<View>(R.id.dialog_title_divider)?.setBackgroundColor(
                        ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.B051))
                findViewById<View>(R.id.masking_view)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The size is saved before the listener is told. mDialog is cleared so the next
     * showFontSizeDialog builds a new Dialog instead of reusing the dismissed one.
     */
    private fun setFontSize(size: Int) {
        TJUtils.logEvent("setting_fontsize")
        BrowserSettings.setTextSize(size)
        mDialog?.dismiss()
        mDialog = null
        textChange?.onTextSizeChange(size)
    }

    interface TextChangeListener {
        fun onTextSizeChange(size: Int)
    }
}
