/*
 * Bottom-anchored dialog that offers two no-image choices: "only on mobile data" and "never load".
 * The constructor sets bottom gravity. onCreate inflates the layout, wires both options to
 * onClick, and marks their selection from BrowserSettings. show() then stretches the window to
 * full width and refreshes the marks again. Choosing an option applies the setting, dismisses the
 * dialog and shows a toast; it logs a news-detail event only when the flag is set and the home
 * control service is found.
 */
package com.veltetor.menu;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.veltetor.IHomeControlService;
import com.veltetor.R;
import com.veltetor.base.statistics.StatisticsUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.services.ServiceRegistry;
import com.veltetor.webframe.BrowserSettings;
import com.veltetor.widget.CustomToast;

/**
 * 无图模式选择菜单
 */
public class NoImageDialog extends Dialog implements View.OnClickListener {

    private SharedPreferences prefs;
    /**
     * This flag only decides whether the news-detail statistics event is sent; it does not change
     * which setting is applied.
     */
    private boolean isNewsDetailPage ;// 是否是在新闻详情页

    public NoImageDialog(@NonNull Context context,boolean isNewsDetailPage) {
        super(context, R.style.share_dialog);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Window window = getWindow();
        this.isNewsDetailPage = isNewsDetailPage;
        if (null != window) {
            // Gravity is set on the window at construction, before the first show.
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * 根据当前无图设置刷新选项状态
     */
    private void refreshOptionStates() {
        // One boolean drives both options and the divider colour, so the two options are always
        // marked selected or unselected together.
        boolean noImageState = BrowserSettings.getInstance().getNoImageState();
        findViewById(R.id.only_data).setSelected(noImageState);
        findViewById(R.id.never).setSelected(noImageState);
        findViewById(R.id.diliver).setBackgroundResource(noImageState ? R.color.B051 : R.color.B050);
    }

    @Override
    public void onClick(View v) {
        // The service is looked up on every click but used only as a condition for the statistics
        // event.
        IHomeControlService mMineControlService = ServiceRegistry.getInstance().getService("BrowserActivity_Homepage", IHomeControlService.class);
        switch (v.getId()) {

            case R.id.only_data:
                BrowserSettings.setOnlyDataNoPic();
                dismiss();
                CustomToast.showMessage(CompatBrowser.getApplication(), CompatBrowser.getApplication().getString(R.string.only_data_image_text_toast));
                if (mMineControlService != null && isNewsDetailPage){
                    StatisticsUtils.onEvent("news_detailpage_nopic" ,"true");
                }
                break;

            case R.id.never:
                BrowserSettings.setNeverLoadPic();
                dismiss();
                CustomToast.showMessage(CompatBrowser.getApplication(), CompatBrowser.getApplication().getString(R.string.never_image_text_toast));
                if (mMineControlService != null && isNewsDetailPage){
                    StatisticsUtils.onEvent("news_detailpage_nopic" ,"true");
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_image_popup_layout);
        findViewById(R.id.only_data).setOnClickListener(this);
        findViewById(R.id.never).setOnClickListener(this);
        refreshOptionStates();
    }

    @Override
    public void show() {
        // Dialog.show creates the dialog on first use, which runs onCreate, so the views exist
        // before the layout params and refresh below are applied.
        super.show();
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, giving a full-width sheet whose height
            // fits its content.
            lp.width=-1;
            lp.height = -2;
            window.setAttributes(lp);
            // Refreshing on every show lets a reused dialog reflect settings changed since it was
            // created.
            refreshOptionStates();
        }
    }


}
