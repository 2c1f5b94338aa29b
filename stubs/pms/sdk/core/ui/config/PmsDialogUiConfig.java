/*
 * Stand-in for the permission SDK class pms.sdk.core.ui.config.PmsDialogUiConfig (not on Maven
 * Central): the texts, colours and backgrounds a permission dialog is customised with. A zero
 * colour or resource and an empty text mean "keep the layout default". Only the fields the
 * browser's dialogs read.
 */
package pms.sdk.core.ui.config;

import android.graphics.drawable.Drawable;

public class PmsDialogUiConfig {
    public String title;
    public String settingTitle;
    public String content;
    public CharSequence extraContent;
    public Drawable backgroundDrawable;

    public String positiveText;
    public int positiveTextColor;
    public int positiveBgRes;
    public int positiveBgColor;
    /** corner radius in dp */
    public float positiveBgCorner;

    public String negativeText;
    public int negativeTextColor;
    public int negativeBgRes;
    public int negativeBgColor;
    /** corner radius in dp */
    public float negativeBgCorner;
}
