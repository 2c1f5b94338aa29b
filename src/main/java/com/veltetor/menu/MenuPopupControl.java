package com.veltetor.menu;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import com.veltetor.IHomeControlService;
import com.veltetor.account.AccountCenter;
import com.veltetor.account.ui.UserCenterActivity;
import com.veltetor.base.BaseActivity;
import com.veltetor.base.util.ActivityUtils;
import com.veltetor.base.widget.CheckableImageView;
import com.veltetor.services.ServiceRegistry;
import com.veltetor.starunion.adswitch.StarSwitchBean;
import com.veltetor.starunion.adswitch.StarSwitches;
import com.veltetor.usercenter.UserCenterLoginCallBack;
import com.veltetor.usercenter.UserCenterManager;
import com.veltetor.utils.AppHelper;
import com.veltetor.webframe.BrowserSettings;
import com.veltetor.webframe.IWebService;
import com.veltetor.webframe.base.ITab;
import com.veltetor.webframe.base.IWebViewController;
import com.zendevan.library1.model.User;

import android.content.Intent;

/**
 * The browser's main menu. It lays the {@link OftenMenuView} over the activity content, above the
 * bottom bar, and carries out what the menu items ask for.
 */
public class MenuPopupControl {

    private static final String LOGIN_SOURCE = "ld_login_fromMenu";
    private static final long ANIM_DURATION = 200L;

    /**
     * Told whenever the menu opens or closes.
     */
    public interface MenuPopupListener {
        void onMenuPopupOpenOrClose(boolean open);
    }

    private final BaseActivity activity;
    private final View barView;
    private final OftenMenuView menuView;
    private MenuPopupListener listener;
    private boolean showing;
    private boolean menuEnabled = true;

    public MenuPopupControl(BaseActivity activity, View barView) {
        this.activity = activity;
        this.barView = barView;
        this.menuView = new OftenMenuView(activity, this);
        applyNightMode(BrowserSettings.getInstance().isNightMode());
    }

    public void setMenuPopupListener(MenuPopupListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Opens the menu with its slide-in animation, after bringing the mode buttons, red dots and the
     * login line up to date.
     */
    public void show() {
        if (showing || !ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        attachMenuView();
        View root = menuView.getMenuView();
        menuView.syncCheckStates();
        updateAccountState();
        applyNightMode(BrowserSettings.getInstance().isNightMode());
        root.setVisibility(View.VISIBLE);
        View content = menuView.getContentView();
        if (content != null) {
            TranslateAnimation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f);
            in.setDuration(ANIM_DURATION);
            content.startAnimation(in);
        }
        showing = true;
        if (listener != null) {
            listener.onMenuPopupOpenOrClose(true);
        }
    }

    /**
     * Closes the menu with its slide-out animation.
     */
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        final View root = menuView.getMenuView();
        View content = menuView.getContentView();
        if (content != null && root.getParent() != null) {
            TranslateAnimation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f);
            out.setDuration(ANIM_DURATION);
            out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!showing) {
                        root.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            content.startAnimation(out);
        } else {
            root.setVisibility(View.GONE);
        }
        if (listener != null) {
            listener.onMenuPopupOpenOrClose(false);
        }
    }

    /**
     * Closes the menu at once, without animation.
     */
    public void hide() {
        View root = menuView.getMenuView();
        View content = menuView.getContentView();
        if (content != null) {
            content.clearAnimation();
        }
        root.setVisibility(View.GONE);
        if (showing) {
            showing = false;
            if (listener != null) {
                listener.onMenuPopupOpenOrClose(false);
            }
        }
    }

    /**
     * Closes the menu, takes its view out of the activity and drops its observers.
     */
    public void release() {
        hide();
        View root = menuView.getMenuView();
        ViewParent parent = root.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(root);
        }
        menuView.release();
        listener = null;
    }

    public void setNightMode(boolean nightMode) {
        applyNightMode(nightMode);
    }

    /**
     * Enables or disables the items that act on the current web page (refresh, share, add to
     * favourites); they are off while no page is shown.
     */
    public void setMenuEnabled(boolean enabled) {
        menuEnabled = enabled;
        Button refresh = menuView.getRefreshButton();
        if (refresh != null) {
            refresh.setEnabled(enabled);
        }
        Button share = menuView.getShareButton();
        if (share != null) {
            share.setEnabled(enabled);
        }
        ToggleButton addCollection = menuView.getAddCollectionToggle();
        if (addCollection != null) {
            addCollection.setEnabled(enabled);
        }
    }

    public boolean isMenuEnabled() {
        return menuEnabled;
    }

    // ------------------------------------------------------------------ menu items

    void openLogin() {
        if (AccountCenter.getInstance().isSessionValid()) {
            activity.startActivity(new Intent(activity, UserCenterActivity.class));
            return;
        }
        UserCenterManager.getInstance().login(true, new UserCenterLoginCallBack(LOGIN_SOURCE) {
            @Override
            protected void onLoginComplete(String cookie, User user, int loginModel) {
                updateAccountState();
            }
        });
    }

    /**
     * Opens the page the menu banner advertises. The view loads {@code imgClickUrl} as the banner
     * picture, so the page to open is the switch's other address, {@code imgUrl}.
     */
    void openMenuBanner() {
        StarSwitchBean.DataBean.MenuSwitchBean menuSwitch = StarSwitches.getMenuSwitch();
        if (menuSwitch == null || menuSwitch.status != 1 || TextUtils.isEmpty(menuSwitch.imgUrl)) {
            return;
        }
        openUrl(menuSwitch.imgUrl);
    }

    /**
     * The animated corner ad leads to the same menu campaign as the banner; once used it is hidden.
     */
    void openMenuAd() {
        menuView.hideAdGif();
        openMenuBanner();
    }

    /**
     * Flips the full-screen setting, applies it to the browser UI and reflects it on the button.
     */
    void toggleFullScreen() {
        BrowserSettings settings = BrowserSettings.getInstance();
        boolean fullScreen = !settings.isFullScreen();
        settings.setFullScreen(fullScreen);
        IWebService webService = getWebService();
        if (webService != null) {
            webService.setFullscreen(fullScreen);
        }
        menuView.syncCheckStates();
    }

    void openCollectionHistory() {
        MenuActionHelper.openFavorites(activity);
    }

    void addCollection() {
        IWebService webService = getWebService();
        if (webService != null) {
            webService.showAddSelect();
        }
    }

    void refreshPage() {
        ITab tab = getCurrentTab();
        if (tab != null) {
            tab.reload();
        }
    }

    void sharePage() {
        IWebService webService = getWebService();
        if (webService == null) {
            return;
        }
        ITab tab = getCurrentTab();
        webService.showSharePop(tab != null ? tab.getTitle() : null);
    }

    void openDownloadManager() {
        MenuActionHelper.openDownloads(activity);
    }

    /**
     * Asks for the opposite of the current night mode.
     */
    void toggleNightMode(View v) {
        MenuActionHelper.switchNightMode(!BrowserSettings.getInstance().isNightMode());
    }

    void toggleNoTraceMode(View v) {
        MenuActionHelper.toggleNoTraceBrowse();
        if (v instanceof CheckableImageView) {
            ((CheckableImageView) v).setChecked(BrowserSettings.getInstance().isNoTraceMode());
        }
    }

    void cleanTrace() {
        MenuActionHelper.showClearRecordDialog(activity);
    }

    void toggleNoImageMode() {
        MenuActionHelper.toggleNoImageMode();
        menuView.syncCheckStates();
    }

    void openSettings() {
        MenuActionHelper.openSettings(activity);
    }

    void exitBrowser() {
        AppHelper.exitBrowser(activity);
    }

    /**
     * The menu's close button.
     */
    void closeMenu() {
        dismiss();
    }

    /**
     * Called after any other item was used.
     */
    void dismissMenu() {
        dismiss();
    }

    // ------------------------------------------------------------------ helpers

    private void attachMenuView() {
        View root = menuView.getMenuView();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // The bottom bar stays visible below the menu.
        int bottomMargin = barView != null ? barView.getHeight() : 0;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.bottomMargin = bottomMargin;
        if (root.getParent() == null) {
            content.addView(root, params);
        } else {
            root.setLayoutParams(params);
        }
    }

    private void applyNightMode(boolean nightMode) {
        menuView.applyTheme(nightMode);
        menuView.setNightModeSelected(nightMode);
        menuView.updatePortrait(nightMode, AccountCenter.getInstance().isSessionValid(),
                AccountCenter.AccountPrefs.getInstance().getNovelsUserAvatar());
    }

    private void updateAccountState() {
        AccountCenter account = AccountCenter.getInstance();
        boolean login = account.isSessionValid();
        AccountCenter.AccountPrefs prefs = AccountCenter.AccountPrefs.getInstance();
        menuView.updateLoginState(login, login ? prefs.getNickname() : "");
        menuView.updatePortrait(BrowserSettings.getInstance().isNightMode(), login,
                prefs.getNovelsUserAvatar());
    }

    private void openUrl(String url) {
        IHomeControlService homeControl = ServiceRegistry.getInstance()
                .getService(ServiceRegistry.TAG_HOMEPAGE, IHomeControlService.class);
        if (homeControl != null) {
            homeControl.showWeb(url, 0);
        }
    }

    private IWebService getWebService() {
        return ServiceRegistry.getInstance()
                .getService(ServiceRegistry.TAG_WEB_CONTROLLER, IWebService.class);
    }

    private ITab getCurrentTab() {
        IWebViewController controller = ServiceRegistry.getInstance()
                .getService(ServiceRegistry.TAG_WEBVIEW_CONTROLLER, IWebViewController.class);
        return controller != null ? controller.getCurrentTab() : null;
    }
}
