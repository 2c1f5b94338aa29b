/*
 * Builds and drives the browser's quick menu popup: it inflates a hidden layout, binds its
 * controls, restyles them for day or night, and shows a banner that a remote switch turns on or
 * off. The constructor calls initViews first, so every view field is bound before it registers
 * with the update-hint manager, the feedback-hint manager and the event bus. initViews also
 * registers with the switch manager. Every click goes through onClick, which hands the action to
 * MenuPopupControl and then closes or dismisses the menu. Hint notifications refresh the settings
 * red dot, switch notifications re-run updateBanner, and release() undoes the bus and hint
 * registrations.
 */
package com.veltetor.menu;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.veltetor.R;
import com.veltetor.account.view.CircleImageView;
import com.veltetor.base.bus.BusProvider;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.ImageLoadUtil;
import com.veltetor.base.util.TouchDelegateHelper;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.base.util.ScreenUtil;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.base.widget.CheckableImageView;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.starunion.adswitch.StarSwitchBean;
import com.veltetor.starunion.adswitch.StarSwitchManager;
import com.veltetor.starunion.adswitch.StarSwitchObserver;
import com.veltetor.starunion.adswitch.StarSwitches;
import com.veltetor.update.FeedBackHintManager;
import com.veltetor.update.UpdateHintManager;
import com.veltetor.webframe.BrowserSettings;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.cunoraz.gifview.library.GifView;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

public class OftenMenuView implements View.OnClickListener, Observer, StarSwitchObserver {
    /**
     * Banner height is the banner width times this ratio. For example, a banner 1000 px wide gets
     * (int)(1000 × 0.12941177) = 129 px, because the cast truncates 129.41.
     */
    public static final float BANNER_RATIO = 0.12941177F;
    public static final String MULTI_WINDOW_CLICK_ACTION = "multi_window_button_click";
    /**
     * initViews passes this value as all four extension arguments to
     * TouchDelegateHelper.expandTouchArea for each of the four mode buttons, so they respond to
     * taps outside their drawn bounds.
     */
    public static final int TOUCH_EXTEND_PX = 50;

    /**
     * menuView is the root of the inflated layout and is what callers add to the popup. A click on
     * shadowView falls to the default branch of onClick and only dismisses the menu.
     */
    private View menuView, shadowView;

    private View contentLayout;
    private View content;
    private TextView loginText;
    private TextView loginNetworkText, loginUsernameText;
    private CircleImageView portraitImage;
    private View menuTopBlank;
    private GifView adGif;
    private ImageView bannerImage;
    /**
     * One target is created per initViews and reused for every banner load, so a new load into it
     * replaces the one it was running before.
     */
    private Target<Bitmap> bannerTarget;

    //四图床部分
    private View fourTableLayout;
    private Button collectionHistoryButton;
    private ToggleButton addCollectionToggle;
    private Button refreshButton;
    private ImageView closeImage;
    private Button shareButton;
    private Button cleanTraceButton;
    private Button exitButton;                 //退出浏览器

    //下载管理
    private View downloadManageLayout;
    private ImageView downloadIndicator;

    //夜间模式，无图模式，全屏模式,无痕模式
    private CheckableImageView nightModeButton, noImageModeButton, fullScreenModeButton, noTraceModeButton;
    private TextView nightModeText;
    private TextView noImageModeText;
    private TextView fullScreenModeText;
    private TextView noTraceModeText;
    private TextView downloadManageText;

    private RelativeLayout settingLayout;          //设置布局
    private View settingIndicator;                    //设置按钮红点
    private ImageView settingIcon;
    private TextView windowSettingText;

    /**
     * Used to inflate the layout and to resolve the login and portrait colors. Most other lookups
     * go through CompatBrowser.getApplication() instead.
     */
    private final Context appContext;
    /**
     * Receives every user action from onClick. It is also told to close or dismiss the menu after
     * each click.
     */
    private final MenuPopupControl popupControl;


    // 静态内部类不会持有外部类的引用，静态内部类可以防止内存泄漏
    private static class BannerTarget extends ImageViewTarget<Bitmap> {
        private WeakReference<OftenMenuView> menuRef; // 弱引用防止内存泄漏

        /**
         * The super constructor binds this target to bannerImage as it is at this moment.
         * initViews therefore assigns bannerImage before creating the target, and a rebuilt view
         * tree needs a new target.
         */
        BannerTarget(OftenMenuView menuView) {
            super(menuView.bannerImage);
            menuRef = new WeakReference<>(menuView); // 使用弱引用来持有外部类的引用
        }

        /**
         * super is not called, so Glide's error drawable is never shown. The bundled menu_banner
         * image is sized and shown instead, which keeps the banner slot filled when the download
         * fails.
         */
        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            if (menuRef == null) return; // 弱引用为空时直接返回
            final OftenMenuView menuView = menuRef.get(); // 获取外部类的引用
            if (menuView != null) {
                menuView.updateBannerHeight();
            }
        }

        /**
         * After super shows the placeholder, updateBannerHeight sets the final banner height and
         * swaps in menu_banner. The slot therefore does not change size when the real bitmap
         * arrives.
         */
        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            super.onLoadStarted(placeholder);
            if (menuRef == null) return; // 弱引用为空时直接返回
            final OftenMenuView menuView = menuRef.get(); // 获取外部类的引用
            if (menuView != null) {
                menuView.updateBannerHeight();
            }
        }

        /**
         * A null resource, which Glide passes when a request is cleared, returns early and leaves
         * the current image in place. A recycled bitmap is also skipped, because drawing it would
         * throw.
         */
        @Override
        protected void setResource(@Nullable Bitmap resource) {
            if (menuRef == null || resource == null) return; // 弱引用或资源为空时直接返回
            final OftenMenuView menuView = menuRef.get(); // 获取外部类的引用
            if (menuView != null && menuView.bannerImage != null) {
                if (resource.isRecycled()) return; // 如果Bitmap已被回收，直接返回
                // The width is the screen width minus the menu margin on both sides. It matches
                // the width used in updateBannerHeight, so the placeholder and the loaded bitmap
                // get the same height.
                int imageWidth = ScreenUtil.getScreenWidth(CompatBrowser.getApplication()) - 2 * ResourceUtils.getDimensionPixelSize(CompatBrowser.getApplication(), R.dimen.menu_margin);
                ViewGroup.LayoutParams params = menuView.bannerImage.getLayoutParams();
                params.height = (int) (imageWidth * BANNER_RATIO);
                menuView.bannerImage.setLayoutParams(params);
                menuView.bannerImage.setImageBitmap(resource);
            }
        }
    }

    /**
     * initViews must run before the observer registrations below, because any notification
     * immediately touches view fields such as settingIndicator.
     */
    OftenMenuView(Context appContext, MenuPopupControl popupControl) {
        this.appContext = appContext;
        this.popupControl = popupControl;
        initViews();
        UpdateHintManager.getInstance().addObserver(this);
        FeedBackHintManager.getInstance().addObserver(this);
        BusProvider.getInstance().register(this);
    }

    /**
     * In night mode the label offers the day option, and otherwise the night option, so the label
     * always names the mode a tap would switch to.
     */
    private void updateNightModeLabel(boolean selected) {
        if (selected) {
            nightModeText.setText(ResourceUtils.getString(CompatBrowser.getApplication(), R.string.menu_day_image));
        } else {
            nightModeText.setText(ResourceUtils.getString(CompatBrowser.getApplication(), R.string.menu_night_image));
        }
    }

    /**
     * A checked button always uses the A01 accent color. Only the unchecked color depends on the
     * theme: the night tab text color when selected is true, and the normal tab text color when it
     * is false.
     */
    private void updateNoImageModeTextColor(boolean selected) {
        if (selected) {
            if (noImageModeButton.isChecked()) {
                noImageModeText.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.A01));
            } else {
                noImageModeText.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.bottom_bar_tab_text_night));
            }
        } else {
            if (noImageModeButton.isChecked()) {
                noImageModeText.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.A01));
            } else {
                noImageModeText.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.bottom_bar_tab_text));
            }
        }
    }

    /**
     * Same rule as the no-image label: A01 when checked, otherwise the night or day tab text color
     * depending on selected.
     */
    private void updateNoTraceModeTextColor(boolean selected) {
        if (selected) {
            if (noTraceModeButton.isChecked()) {
                noTraceModeText.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.A01));
            } else {
                noTraceModeText.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.bottom_bar_tab_text_night));
            }
        } else {
            if (noTraceModeButton.isChecked()) {
                noTraceModeText.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.A01));
            } else {
                noTraceModeText.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.bottom_bar_tab_text));
            }
        }
    }

    /**
     * The layout is inflated with no parent, so the root's XML layout params are not applied until
     * the popup adds it. The menu starts GONE, so nothing appears until the controller shows it.
     */
    private void initViews() {
        menuView = LayoutInflater.from(appContext).inflate(R.layout.menu_often_layout, null);
        menuView.setVisibility(View.GONE);

        nightModeButton = menuView.findViewById(R.id.menu_night_mode);
        noImageModeButton = menuView.findViewById(R.id.menu_no_image_mode);
        fullScreenModeButton = menuView.findViewById(R.id.menu_full_screen_mode);
        noTraceModeButton = menuView.findViewById(R.id.menu_no_trace_mode);
        // The four mode icons are small, so each gets an enlarged hit area of TOUCH_EXTEND_PX on
        // every side.
        TouchDelegateHelper.expandTouchArea(nightModeButton, TOUCH_EXTEND_PX, TOUCH_EXTEND_PX,
                TOUCH_EXTEND_PX, TOUCH_EXTEND_PX);
        TouchDelegateHelper.expandTouchArea(noImageModeButton, TOUCH_EXTEND_PX, TOUCH_EXTEND_PX,
                TOUCH_EXTEND_PX, TOUCH_EXTEND_PX);
        TouchDelegateHelper.expandTouchArea(fullScreenModeButton, TOUCH_EXTEND_PX, TOUCH_EXTEND_PX,
                TOUCH_EXTEND_PX, TOUCH_EXTEND_PX);
        TouchDelegateHelper.expandTouchArea(noTraceModeButton, TOUCH_EXTEND_PX, TOUCH_EXTEND_PX,
                TOUCH_EXTEND_PX, TOUCH_EXTEND_PX);

        nightModeText = menuView.findViewById(R.id.tv_menu_night_mode);
        noImageModeText = menuView.findViewById(R.id.tv_menu_no_image_mode);
        fullScreenModeText = menuView.findViewById(R.id.tv_menu_full_screen_mode);
        noTraceModeText = menuView.findViewById(R.id.tv_menu_no_trace_mode);


        //收藏历史
        collectionHistoryButton = menuView.findViewById(R.id.menu_collection_history);
        //收藏添加
        addCollectionToggle = menuView.findViewById(R.id.menu_add_collection);
        //刷新
        refreshButton = menuView.findViewById(R.id.menu_refresh);
        //分享
        shareButton = menuView.findViewById(R.id.menu_share);

        downloadManageText = menuView.findViewById(R.id.menu_download_manage);
        //清除痕迹
        cleanTraceButton = menuView.findViewById(R.id.menu_clean_trace);
        //退出应用
        exitButton = menuView.findViewById(R.id.menu_exit);


        shadowView = menuView.findViewById(R.id.shadow_view);
        content = menuView.findViewById(R.id.content);
        contentLayout = menuView.findViewById(R.id.content_layout);
        loginText = menuView.findViewById(R.id.menu_login);
        loginNetworkText = menuView.findViewById(R.id.menu_login_network);
        loginUsernameText = menuView.findViewById(R.id.menu_login_username);
        portraitImage = menuView.findViewById(R.id.portrait_img);
        adGif = menuView.findViewById(R.id.menu_ad);
        fourTableLayout = menuView.findViewById(R.id.menu_four_table_layout);
        menuTopBlank = menuView.findViewById(R.id.menu_top_blank);
        downloadManageLayout = menuView.findViewById(R.id.menu_download_manage_layout);
        downloadIndicator = menuView.findViewById(R.id.download_indicator);

        settingLayout = menuView.findViewById(R.id.menu_setting_layout);
        settingIcon = menuView.findViewById(R.id.iv_setting_icon);
        settingIndicator = menuView.findViewById(R.id.setting_indicator);
        windowSettingText = menuView.findViewById(R.id.tv_window_setting);


        closeImage = menuView.findViewById(R.id.menu_close);

        bannerImage = menuView.findViewById(R.id.iv_menu_banner);
        // The target has to be created after bannerImage is found, because its constructor
        // captures that view. updateBanner may start a load through the target right away.
        bannerTarget = new BannerTarget(this);
        updateBanner();

        //同步状态
        noTraceModeButton.setChecked(BrowserSettings.getInstance().isNoTraceMode());

        collectionHistoryButton.setOnClickListener(this);
        addCollectionToggle.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        cleanTraceButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        loginText.setOnClickListener(this);
        loginUsernameText.setOnClickListener(this);
        portraitImage.setOnClickListener(this);
        nightModeButton.setOnClickListener(this);
        noImageModeButton.setOnClickListener(this);
        fullScreenModeButton.setOnClickListener(this);
        noTraceModeButton.setOnClickListener(this);

        shadowView.setOnClickListener(this);
        downloadManageLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        bannerImage.setOnClickListener(this);

        // Check listeners are attached only after the no-trace state above has been set.
        setCheckListeners();

        // The stored preference only sets the night-mode button's selected background. Label texts
        // and colors change only through applyTheme.
        setNightModeSelected(PreferenceUtils.getBoolean(CompatBrowser.getApplication(), "reader_mode_night_53", false));
        updateSettingIndicator();

        // Registering with the switch manager makes update() re-run updateBanner when the menu
        // switch data changes.
        StarSwitchManager.getInstance().addObserver(this);
    }

    /**
     * Fallback display. It applies the same width-times-BANNER_RATIO height as setResource and
     * shows the bundled menu_banner drawable. BannerTarget calls it when a load starts and when a
     * load fails.
     */
    private void updateBannerHeight() {
        if (bannerImage != null) {
            int imageWidth = ScreenUtil.getScreenWidth(CompatBrowser.getApplication()) - 2 * ResourceUtils.getDimensionPixelSize(CompatBrowser.getApplication(), R.dimen.menu_margin);
            ViewGroup.LayoutParams params = bannerImage.getLayoutParams();
            params.height = (int) (imageWidth * BANNER_RATIO);
            bannerImage.setLayoutParams(params);
            bannerImage.setImageResource(R.drawable.menu_banner);
        }
    }

    /**
     * Each listener recolors its own label from the new checked value and the current
     * BrowserSettings night mode. It follows the same A01, night or day color rule as the
     * update*TextColor helpers, which take the theme as a parameter instead.
     */
    private void setCheckListeners() {
        noImageModeButton.setOnCheckListener(new CheckableImageView.OnCheckLister() {
            @Override
            public void onCheck(boolean isChecked) {
                if (BrowserSettings.getInstance().isNightMode()) {
                    if (isChecked) {
                        noImageModeText.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.A01));
                    } else {
                        noImageModeText.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.bottom_bar_tab_text_night));
                    }
                } else {
                    if (isChecked) {
                        noImageModeText.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.A01));
                    } else {
                        noImageModeText.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.bottom_bar_tab_text));
                    }
                }
            }
        });

        noTraceModeButton.setOnCheckListener(new CheckableImageView.OnCheckLister() {
            @Override
            public void onCheck(boolean isChecked) {
                if (BrowserSettings.getInstance().isNightMode()) {
                    if (isChecked) {
                        noTraceModeText.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.A01));
                    } else {
                        noTraceModeText.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.bottom_bar_tab_text_night));
                    }
                } else {
                    if (isChecked) {
                        noTraceModeText.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.A01));
                    } else {
                        noTraceModeText.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.bottom_bar_tab_text));
                    }
                }
            }
        });

        fullScreenModeButton.setOnCheckListener(new CheckableImageView.OnCheckLister() {
            @Override
            public void onCheck(boolean isChecked) {
                if (BrowserSettings.getInstance().isNightMode()) {
                    if (isChecked) {
                        fullScreenModeText.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.A01));
                    } else {
                        fullScreenModeText.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.bottom_bar_tab_text_night));
                    }
                } else {
                    if (isChecked) {
                        fullScreenModeText.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.A01));
                    } else {
                        fullScreenModeText.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.bottom_bar_tab_text));
                    }
                }
            }
        });
    }

    /**
     * The banner is shown only when the remote menu switch exists with status 1 and the device is
     * in portrait. A null switch, any other status, or landscape hides it. The visibility checks
     * avoid setting a state the view already has.
     */
    private void updateBanner() {
        if (bannerImage == null) {
            return;
        }

        StarSwitchBean.DataBean.MenuSwitchBean menuSwitch = StarSwitches.getMenuSwitch();
        boolean switchOn = menuSwitch != null && menuSwitch.status == 1;

        Configuration configuration = ResourceUtils.getConfiguration(CompatBrowser.getApplication());
        boolean configOn = configuration.orientation == Configuration.ORIENTATION_PORTRAIT;

        if (switchOn && configOn) {
            if (bannerImage.getVisibility() != View.VISIBLE) {
                bannerImage.setVisibility(View.VISIBLE);
            }

            // The switch's imgClickUrl is used as the image address. When it is empty, the banner
            // that was just made visible is hidden again, so an enabled switch without a URL shows
            // nothing.
            String bannerUrl = menuSwitch.imgClickUrl;
            if (TextUtils.isEmpty(bannerUrl)) {
                if (bannerImage.getVisibility() != View.GONE) {
                    bannerImage.setVisibility(View.GONE);
                }
            } else {
                // menu_banner is passed as the placeholder. The load result arrives in
                // BannerTarget, which sizes the view before setting the bitmap.
                ImageLoadUtil.getInstance(CompatBrowser.getApplication())
                        .loadBitmapIntoTarget(bannerUrl, bannerTarget, R.drawable.menu_banner);
            }
        } else {
            if (bannerImage.getVisibility() != View.GONE) {
                bannerImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reports only the switch status. It ignores orientation and the URL, so it can return true
     * while updateBanner keeps the banner hidden.
     */
    public boolean isBannerEnabled() {
        StarSwitchBean.DataBean.MenuSwitchBean menuSwitch = StarSwitches.getMenuSwitch();
        return menuSwitch != null && menuSwitch.status == 1;
    }

    // 隐藏广告动画
    void hideAdGif() {
        // The click listener is dropped as well, so the hidden GIF cannot be tapped. INVISIBLE
        // keeps the GIF's space in the layout, unlike GONE.
        if (adGif != null) {
            adGif.setOnClickListener(null);
            adGif.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Re-inflates the whole layout and rebinds every view field. Views fetched earlier through the
     * getters belong to the old tree, and the new tree is not themed until applyTheme runs again.
     */
    public void rebuildViews() {
        initViews();
    }

    /**
     * Undoes the bus registration and the two hint-manager observers added in the constructor.
     */
    public void release() {
        BusProvider.getInstance().unregister(this);
        unregisterObservers();
    }

    // 显示广告动画
    void showAdGif() {
        // Only makes the GIF visible. Taps are enabled separately through setAdGifClickable.
        if (adGif != null) {
            adGif.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 同步各模式按钮的选中状态和红点.
     */
    void syncCheckStates() {
        // The no-image state comes from a static BrowserSettings call, while the no-trace and
        // full-screen states come from the singleton instance.
        if (BrowserSettings.isNoImageMode()) {
            noImageModeButton.setChecked(true);
        } else {
            noImageModeButton.setChecked(false);
        }
        noTraceModeButton.setChecked(BrowserSettings.getInstance().isNoTraceMode());
        fullScreenModeButton.setChecked(BrowserSettings.getInstance().isFullScreen());
        updateSettingIndicator();
        updateDownloadIndicator();
    }

    void updateDownloadIndicator() {
        if (settingIndicator != null) {
            // The download red dot is shown only while BrowserSettings asks for it. GONE removes
            // it from the layout entirely.
            boolean b = BrowserSettings.getInstance().shouldShowDownloadRedDot();
            downloadIndicator.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }

    void updateSettingIndicator() {
        // Does nothing if the views are not bound. Otherwise the settings red dot follows
        // BrowserSettings.shouldShowSettingRedDot.
        if (settingIndicator != null) {
            boolean b = BrowserSettings.getInstance().shouldShowSettingRedDot();
            settingIndicator.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs the action for the tapped control first, then always ends the menu. The close icon
     * calls closeMenu, and every other id, including the shadow and ids with no case, calls
     * dismissMenu.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.veltetor.R.id.menu_login_username:
            case com.veltetor.R.id.portrait_img:
            case com.veltetor.R.id.menu_login://点击登录按钮
                popupControl.openLogin();
                break;

            case R.id.iv_menu_banner:
                TJUtils.trackEvent(new String[]{});
                popupControl.openMenuBanner();
                break;

            case R.id.menu_full_screen_mode:
                popupControl.toggleFullScreen();
                break;
            case R.id.menu_collection_history://收藏历史
                popupControl.openCollectionHistory();
                break;
            case R.id.menu_ad:
                popupControl.openMenuAd();
                break;
            case R.id.menu_add_collection://添加收藏
                popupControl.addCollection();
                break;
            case R.id.menu_refresh://刷新页面
                popupControl.refreshPage();
                break;
            case R.id.menu_share://分享页面
                popupControl.sharePage();
                break;

            case R.id.menu_download_manage_layout://下载管理
                popupControl.openDownloadManager();
                break;

            case R.id.menu_night_mode:
                popupControl.toggleNightMode(v);
                break;
            case R.id.menu_no_trace_mode:
                popupControl.toggleNoTraceMode(v);
                break;
            case R.id.menu_clean_trace:
                popupControl.cleanTrace();
                break;
            case R.id.menu_no_image_mode:
                popupControl.toggleNoImageMode();
                break;

            // The red-dot flag is cleared in BrowserSettings, but the dot view is not hidden here.
            // It disappears on the next updateSettingIndicator, from syncCheckStates or a hint
            // notification.
            case R.id.menu_setting_layout://设置

                popupControl.openSettings();
                BrowserSettings.getInstance().clearSettingRedDot();//消除红点
                break;

            case R.id.menu_exit://退出浏览器
                popupControl.exitBrowser();
                break;


            default:
                break;
        }

        if (popupControl != null) {
            if (v.getId() == R.id.menu_close) {
                popupControl.closeMenu();
            } else {
                popupControl.dismissMenu();
            }
        }
    }

    /**
     * Notifications from either hint manager refresh only the settings red dot. The Observable and
     * the argument are ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        updateSettingIndicator();
    }

    /**
     * Same rule as the other mode labels: A01 when the full-screen button is checked, otherwise
     * the night or day tab text color chosen by nightMode.
     */
    private void updateFullScreenTextColor(boolean nightMode) {
        if (nightMode) {
            if (fullScreenModeButton.isChecked()) {
                fullScreenModeText.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.A01));
            } else {
                fullScreenModeText.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.bottom_bar_tab_text_night));
            }
        } else {
            if (fullScreenModeButton.isChecked()) {
                fullScreenModeText.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.A01));
            } else {
                fullScreenModeText.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.bottom_bar_tab_text));
            }
        }
    }

    /**
     * 修改控件的选中状态和字体颜色
     */
    private void setNightStyle(boolean selected) {
        //收藏历史
        collectionHistoryButton.setSelected(selected);
        //收藏添加
        addCollectionToggle.setSelected(selected);
        //刷新
        refreshButton.setSelected(selected);
        //分享
        shareButton.setSelected(selected);
        //下载管理
        downloadManageText.setSelected(selected);
        //清除痕迹
        cleanTraceButton.setSelected(selected);
        //窗口设置
        windowSettingText.setSelected(selected);
        //退出
        exitButton.setSelected(selected);
        settingIcon.setSelected(selected);


        // Every plain action label takes the night tab text color when selected is true and the
        // normal tab text color otherwise. The mode labels are handled by the helpers below,
        // because their color also depends on the checked state.
        collectionHistoryButton.setTextColor(selected ? ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.bottom_bar_tab_text_night) : ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.bottom_bar_tab_text));
        addCollectionToggle.setTextColor(selected ? ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.bottom_bar_tab_text_night) : ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.bottom_bar_tab_text));
        refreshButton.setTextColor(selected ? ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.bottom_bar_tab_text_night) : ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.bottom_bar_tab_text));
        shareButton.setTextColor(selected ? ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.bottom_bar_tab_text_night) : ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.bottom_bar_tab_text));
        downloadManageText.setTextColor(selected ? ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.bottom_bar_tab_text_night) : ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.bottom_bar_tab_text));
        cleanTraceButton.setTextColor(selected ? ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.bottom_bar_tab_text_night) : ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.bottom_bar_tab_text));
        windowSettingText.setTextColor(selected ? ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.bottom_bar_tab_text_night) : ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.bottom_bar_tab_text));
        exitButton.setTextColor(selected ? ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.bottom_bar_tab_text_night) : ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.bottom_bar_tab_text));
        nightModeText.setTextColor(selected ? ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.bottom_bar_tab_text_night) : ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.bottom_bar_tab_text));

        // These helpers read the buttons' current checked states. Calling applyTheme after
        // syncCheckStates therefore gives label colors that match the synced modes.
        updateNightModeLabel(selected);
        updateNoImageModeTextColor(selected);
        updateFullScreenTextColor(selected);
        updateNoTraceModeTextColor(selected);

    }

    /**
     * 解除更新提示和反馈提示的观察者
     */
    void unregisterObservers() {
        // Removes only the two hint-manager observers. The bus is unregistered separately in
        // release().
        UpdateHintManager.getInstance().deleteObserver(this);
        FeedBackHintManager.getInstance().deleteObserver(this);
    }

    /**
     * 设置广告动画的点击事件
     *
     * @param clickable 是否可点击
     */
    void setAdGifClickable(boolean clickable) {
        // Passing this as the listener sends GIF taps to onClick's menu_ad case, which opens the
        // ad and then dismisses the menu.
        if (adGif != null) {
            adGif.setOnClickListener(clickable ? this : null);
        }
    }

    /**
     * 设置夜间模式按钮的背景效果
     *
     * @param selected 是否被选择
     */
    public void setNightModeSelected(boolean selected) {
        // Returns quietly if initViews has not bound the buttons yet. Only the night-mode button's
        // selected state changes, not its label.
        if (nightModeButton == null || noImageModeButton == null) {
            return;
        }
        nightModeButton.setSelected(selected);
    }

    /**
     * StarSwitchObserver callback. It re-evaluates banner visibility and reloads the image with
     * the latest switch data.
     */
    @Override
    public void update() {
        // 更新Banner
        updateBanner();
    }

    /**
     * Applies the day or night look to the whole menu: the background, the login text colors,
     * every label via setNightStyle, and the selected state of each mode button. Selected true
     * stands for night throughout this class.
     */
    void applyTheme(boolean nightMode) {
        // 菜单背景
        contentLayout.setBackgroundResource(nightMode ? R.drawable.menu_bg_night : R.drawable.menu_bg);

        // 登录相关文案颜色
        loginUsernameText.setTextColor(appContext.getResources()
                .getColor(nightMode ? R.color.C011 : R.color.B010));
        loginNetworkText.setTextColor(appContext.getResources()
                .getColor(nightMode ? R.color.C031 : R.color.C030));
        loginText.setTextColor(appContext.getResources()
                .getColor(nightMode ? R.color.B010_99 : R.color.B010));

        loginText.setSelected(nightMode);
        setNightStyle(nightMode);

        //更改四个模式按钮的背景
        nightModeButton.setSelected(nightMode);
        noImageModeButton.setSelected(nightMode);
        fullScreenModeButton.setSelected(nightMode);
        noTraceModeButton.setSelected(nightMode);
        // The shadow and the close icon also switch their drawables through their selected state.
        shadowView.setSelected(nightMode);
        closeImage.setSelected(nightMode);
    }

    ToggleButton getAddCollectionToggle() {
        return addCollectionToggle;
    }

    GifView getAdGif() {
        return adGif;
    }

    /**
     * rebuildViews replaces this root, so callers must fetch it again after a rebuild.
     */
    View getMenuView() {
        return menuView;
    }

    View getShadowView() {
        return shadowView;
    }

    Button getShareButton() {
        return shareButton;
    }

    View getContentView() {
        return content;
    }

    /**
     * There are three cases. Logged in with a URL loads the portrait with the signed-in image as
     * placeholder. Logged in without a URL shows the signed-in image. Logged out always shows the
     * not-signed-in image and ignores the URL. The border color follows the theme in every case.
     */
    void updatePortrait(boolean isNight, boolean isLogin, String portraitUrl) {
        int defaultResId;
        if (isLogin) {
            if (isNight) {
                defaultResId = R.drawable.menu_personal_signin_night;
            } else {
                defaultResId = R.drawable.menu_personal_signin;
            }
            if (!TextUtils.isEmpty(portraitUrl)) {
                ImageLoadUtil.getInstance(appContext).displayWithPlaceholder(portraitUrl,
                        portraitImage, defaultResId);
            } else {
                portraitImage.setImageResource(defaultResId);
            }
        } else {
            defaultResId = isNight ? R.drawable.menu_personal_notsignin_night : R.drawable.menu_personal_notsignin;
            portraitImage.setImageResource(defaultResId);
        }
        portraitImage.setBorderColor(appContext.getResources()
                .getColor(isNight ? R.color.B011 : R.color.B010));
    }

    /**
     * When logged in, only the username line is shown, holding username. When logged out, the
     * login prompt and network line are shown, and the same username argument becomes the network
     * line's text, while the username line is emptied and hidden.
     */
    public void updateLoginState(boolean login, String username) {
        if (login) {
            loginText.setVisibility(View.GONE);
            loginNetworkText.setVisibility(View.GONE);
            loginUsernameText.setVisibility(View.VISIBLE);
            loginUsernameText.setText(username);

        } else {
            loginText.setVisibility(View.VISIBLE);
            loginNetworkText.setVisibility(View.VISIBLE);
            loginNetworkText.setText(username);
            loginUsernameText.setVisibility(View.GONE);
            loginUsernameText.setText("");
        }
    }

    Button getRefreshButton() {
        return refreshButton;
    }

}
