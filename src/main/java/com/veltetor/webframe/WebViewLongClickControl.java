/*
 * Builds and shows a popup menu at the long-press position. Before showMenu the caller sets the
 * click coordinates and an anchor (the parent view, else the WebView). showMenu builds a vertical
 * list of buttons for the target type, adds a divider and an ad-mark entry, and replaces any popup
 * still open. The new popup is shown only if the anchor is attached to a window. The returned view
 * lets the caller wire the buttons by resource id, and dismiss and isShowing act on the latest
 * popup.
 */
package com.veltetor.webframe;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.veltetor.R;

/**
 * The menu shown where a page was long pressed. {@link #showMenu} builds the entries for the kind of
 * target and returns the menu view, whose buttons the Controller wires up by id.
 */
public class WebViewLongClickControl {

    /** A link: open in a new window, open in the background, copy the link. */
    public static final int MENU_LINK = 0;
    /** An image: view, save, share. */
    public static final int MENU_IMAGE = 1;
    /** An image that is also a link: view, save, open in a new window, open in the background. */
    public static final int MENU_IMAGE_LINK = 3;

    private final Activity activity;
    /**
     * Only the latest popup is kept; showMenu closes the previous one before replacing it.
     */
    private PopupWindow popup;
    private View parentView;
    private WebView webView;
    /**
     * Offsets from the window's top-left, since showAtLocation runs with NO_GRAVITY.
     */
    private int clickX;
    private int clickY;

    public WebViewLongClickControl(Activity activity) {
        this.activity = activity;
    }

    public void setClickPosition(int x, int y) {
        clickX = x;
        clickY = y;
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * @return the menu view, or null for an unknown menu type
     */
    public View showMenu(int type) {
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        switch (type) {
            case MENU_LINK:
                addItem(menu, R.id.button_openwin, "新窗口打开");
                addItem(menu, R.id.button_openbackground, "后台打开");
                addItem(menu, R.id.button_copylink, "复制链接");
                break;
            case MENU_IMAGE:
                addItem(menu, R.id.button_viewimage, "查看图片");
                addItem(menu, R.id.button_saveimage, "保存图片");
                addItem(menu, R.id.button_shareimage, "分享图片");
                break;
            case MENU_IMAGE_LINK:
                addItem(menu, R.id.button_viewimage, "查看图片");
                addItem(menu, R.id.button_saveimage, "保存图片");
                addItem(menu, R.id.button_openwin, "新窗口打开");
                addItem(menu, R.id.button_openbackground, "后台打开");
                break;
            default:
                // Unknown types return before the old popup is dismissed, so one still open stays
                // open.
                return null;
        }
        // Every menu ends with a 1px divider and the ad-mark button below its type entries.
        View divider = new View(activity);
        divider.setId(R.id.divider_above_ad_mark);
        divider.setBackgroundColor(0xffe5e5e5);
        menu.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        addItem(menu, R.id.button_ad_mark, "标记广告");

        dismiss();
        // Focusable through the last argument, with a background drawable and outside touches
        // enabled, so a tap outside the menu closes it.
        popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        View anchor = parentView != null ? parentView : webView;
        // showAtLocation needs an attached window token and a live activity; otherwise the menu is
        // built but not shown, and its view is still returned.
        if (anchor != null && anchor.getWindowToken() != null && !activity.isFinishing()) {
            popup.showAtLocation(anchor, Gravity.NO_GRAVITY, clickX, clickY);
        }
        return menu;
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    private void addItem(LinearLayout menu, int id, String text) {
        Button item = new Button(activity);
        item.setId(id);
        item.setText(text);
        // Keeps the label text as given rather than the button's default capitalisation.
        item.setAllCaps(false);
        item.setBackgroundColor(Color.TRANSPARENT);
        item.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        menu.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
