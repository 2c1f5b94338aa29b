/*
 * Runs the browser's main page around the web frame's controller, forwarding each lifecycle, key,
 * result and intent call to it when the controller is a real Controller. On creation it applies
 * settings, builds the layout, registers its services and builds the controller, then schedules
 * delayed work and shows the splash and insert-screen ads in turn. It also keeps page-level state
 * the rest of the browser asks about: whether the page is resumed, which ads or guide pictures
 * were shown, the news article tab and the red packet float. onDestroy undoes the registrations,
 * observers and the float.
 */
package com.veltetor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.veltetor.base.BaseActivity;
import com.veltetor.base.bus.BusProvider;
import com.veltetor.homepages.insertscreen.IInsertScreenController;
import com.veltetor.homepages.insertscreen.InsertScreenManager;
import com.veltetor.homepages.openscreen.BaseOpenScreen;
import com.veltetor.homepages.openscreen.IOpenScreenController;
import com.veltetor.homepages.openscreen.OpenScreenManager;
import com.veltetor.homepages.openscreenhot.HotOpenScreenStarter;
import com.veltetor.module.news.customvideo.VideoController;
import com.veltetor.search.SearchPageServiceImpl;
import com.veltetor.services.IServices;
import com.veltetor.services.ServiceRegistry;
import com.veltetor.starunion.adswitch.StarSwitchManager;
import com.veltetor.starunion.adswitch.StarSwitchObserver;
import com.veltetor.starunion.userguide.RedPacketFloatView;
import com.veltetor.starunion.userguide.StarRedPackageDataManager;
import com.veltetor.utils.eventmodel.OpenScreenEvent;
import com.veltetor.webframe.Controller;
import com.veltetor.webframe.Tab;
import com.veltetor.webframe.contract.ActivityController;
import com.veltetor.webframe.contract.UI;
import com.squareup.otto.Subscribe;

/**
 * The browser page. It hosts the web frame: {@link Controller#getOrCreate} builds the controller
 * and its UI inside {@link #getHomeContentLayout()}, and every lifecycle, key and intent event is
 * handed to it. It also registers, in {@link ServiceRegistry}, the services the rest of the
 * browser looks up under the {@code BrowserActivity_*} names, and drives
 * {@link BrowserActivityHelper} (settings first, the delayed init two seconds later, queued new
 * intents, the release on destroy).
 */
public class BrowserActivity extends BaseActivity {

    /**
     * The page as a service: the tab switcher and the open screen use it.
     */
    public interface IBrowserActivityService extends IServices {
        Activity getActivity();

        boolean getNightMode();

        void showStarTaskBubble();
    }

    /**
     * What the star-union red packet and guide downloads call back on the page.
     */
    public interface BrowserStarCallback {
        /** @return whether the page is alive and in front */
        boolean isActive();

        boolean canShowRedPackage();

        void refreshRedPackage();

        void showRedPackageFloat();

        void onRedPackageFloatFailed();

        void showGuidePic(String filePath, int picType);
    }

    /** The web frame's controller (an empty one when it could not be built). */
    public ActivityController mController;

    /** The intent the page was last started or re-delivered with. */
    public Intent intentData;

    private BrowserActivityHelper mHelper;
    private FrameLayout mHomeContent;
    private UI mUi;
    private VideoController mVideoController;
    /**
     * Set in onResume and cleared at the start of onPause; isActive reads it.
     */
    private boolean mResumed;
    /**
     * Set by showGuidePic and never cleared, so once set, the red packet float stays away for this
     * page.
     */
    private boolean mShowedGuidePage;
    /**
     * Set only when an insert-screen controller was actually picked, so at most one insert ad
     * shows per page.
     */
    private boolean mShowedInsertScreenAd;
    private RedPacketFloatView mRedPacketFloat;
    /**
     * The tab opened for news articles; kept only while showNewsDetailPage may reuse it.
     */
    private Tab mNewsDetailTab;
    /**
     * Null when this start had no splash ad to show.
     */
    private IOpenScreenController mOpenScreen;
    private IInsertScreenController mInsertScreen;

    /**
     * This exact instance is what unregisterServices compares against to tell whether the registry
     * still holds this page's entries.
     */
    private final IBrowserActivityService mActivityService = new IBrowserActivityService() {
        @Override
        public Activity getActivity() {
            return BrowserActivity.this;
        }

        @Override
        public boolean getNightMode() {
            // Reads the base class's current night-mode flag at the time of the call.
            return mIsModeNight;
        }

        @Override
        public void showStarTaskBubble() {
            // Looked up on each call; with no home page service registered, the bubble is skipped.
            IHomeControlService home = ServiceRegistry.getInstance().getService(
                    ServiceRegistry.TAG_HOMEPAGE, IHomeControlService.class);
            if (home != null) {
                home.showHomePageStarTaskBubble();
            }
        }
    };

    /** The page as the star-union float and guide downloads see it. */
    private final BrowserStarCallback mStarCallback = new BrowserStarCallback() {
        @Override
        public boolean isActive() {
            return BrowserActivity.this.isActive();
        }

        @Override
        public boolean canShowRedPackage() {
            return BrowserActivity.this.canShowRedPackage();
        }

        @Override
        public void refreshRedPackage() {
            BrowserActivity.this.refreshRedPackage();
        }

        @Override
        public void showRedPackageFloat() {
            BrowserActivity.this.showRedPackageFloat();
        }

        @Override
        public void onRedPackageFloatFailed() {
            BrowserActivity.this.onRedPackageFloatFailed();
        }

        @Override
        public void showGuidePic(String filePath, int picType) {
            BrowserActivity.this.showGuidePic(filePath, picType);
        }
    };

    /** New star switches: the red packet float's picture is fetched when the float is offered. */
    private final StarSwitchObserver mStarSwitchObserver = new StarSwitchObserver() {
        @Override
        public void update() {
            // Runs on every switch change: the float switch is synced first, then the picture
            // download starts with mStarCallback wrapped as its callback.
            StarRedPackageDataManager.getInstance().syncFloatWindowSwitch();
            StarRedPackageDataManager.getInstance().loadFloatWindowImage(
                    new StarRedPackageDataManager.WeakDownloadCallback(mStarCallback));
        }
    };

    /**
     * Handed to the star-union code so it can reach the page only through BrowserStarCallback.
     */
    public BrowserStarCallback getStarCallback() {
        return mStarCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept before the helper is built; onNewIntent replaces it later.
        intentData = getIntent();
        mHelper = new BrowserActivityHelper(this);
        // Settings are applied before the layout is inflated.
        mHelper.initSettings();
        AppInitializer.initialize();

        setContentView(R.layout.browser_activity);
        // The container the controller builds its UI in; it must exist before getOrCreate below.
        mHomeContent = (FrameLayout) findViewById(R.id.browser_home_content);

        // The page and search services are in the registry before the controller is built.
        ServiceRegistry.getInstance().register(ServiceRegistry.TAG_ACTIVITY_SERVICE, mActivityService);
        ServiceRegistry.getInstance().register(ServiceRegistry.TAG_SEARCH, new SearchPageServiceImpl());

        // May give an empty controller; controller() then returns null and every forwarding below
        // is skipped.
        mController = Controller.getOrCreate(this, mHomeContent);
        Controller controller = controller();
        if (controller != null) {
            // The controller may already have called setPhoneUI while building its UI; only if it
            // has not is its UI taken here.
            if (mUi == null) {
                setPhoneUI(controller.getUi());
            }
            // Both the controller and its UI are offered, since each may implement some of the
            // registry's service interfaces.
            registerServices(controller);
            registerServices(controller.getUi());
            controller.onCreate(savedInstanceState);
            // The start intent is passed only after the controller's own onCreate has run with the
            // saved state.
            controller.handleNewIntent(getIntent());
        }
        createMask();
        setSystemBarTint(this);
        // Removed again in onDestroy.
        StarSwitchManager.getInstance().addObserver(mStarSwitchObserver);
        mHelper.scheduleDelayedInit();
        HotOpenScreenStarter.register();
        // Last, so the ad overlays are added to android.R.id.content after the page is fully
        // built.
        showOpenScreen();
    }

    // ── splash and insert-screen ads ─────────────────────────────────────────

    /**
     * The start's splash ad over the page; when there is none, the insert-screen ad at once,
     * otherwise once the splash is gone (see {@link #onOpenScreenEvent}).
     */
    private void showOpenScreen() {
        // The page joins the event bus here even when no splash is shown; onDestroy leaves it.
        BusProvider.getInstance().register(this);
        // Null means there is no splash for this start, so the insert ad may come at once.
        mOpenScreen = OpenScreenManager.getInstance().createController();
        if (mOpenScreen != null) {
            mOpenScreen.show(this, (ViewGroup) findViewById(android.R.id.content));
        } else {
            showInsertScreenAd();
        }
    }

    @Subscribe
    public void onOpenScreenEvent(OpenScreenEvent event) {
        // Every bus event is passed on to the splash, but only a splash derived from
        // BaseOpenScreen receives them.
        if (mOpenScreen instanceof BaseOpenScreen) {
            ((BaseOpenScreen) mOpenScreen).handleEvent(event);
        }
        // A HIDE event can arrive more than once; showInsertScreenAd's flag keeps it to one ad.
        if (event.event == OpenScreenEvent.HIDE) {
            showInsertScreenAd();
        }
    }

    private void showInsertScreenAd() {
        if (mShowedInsertScreenAd) {
            return;
        }
        // When no controller is picked the flag stays false, so a later HIDE event tries again.
        mInsertScreen = InsertScreenManager.getInstance().pickController();
        if (mInsertScreen != null) {
            mShowedInsertScreenAd = true;
            mInsertScreen.show(this, (ViewGroup) findViewById(android.R.id.content));
        }
    }

    public boolean isOpenScreenShowing() {
        // False when there was no splash at all.
        return mOpenScreen != null && mOpenScreen.isShowing();
    }

    /**
     * The intent is applied 300 ms later through the helper (see {@link #doOnNewIntent}), once the
     * page is in front again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent is ignored after the base call, and the stored intent is kept.
        if (intent == null) {
            return;
        }
        // setIntent makes getIntent return the new intent from now on.
        setIntent(intent);
        intentData = intent;
        if (mHelper != null) {
            // Before onCreate has built the helper, the intent is only stored.
            mHelper.postNewIntent(intent);
        }
    }

    @Override
    public void doOnNewIntent(Intent intent) {
        // Runs the base class's handling first, then the controller's.
        super.doOnNewIntent(intent);
        Controller controller = controller();
        if (controller != null && intent != null) {
            controller.onNewIntentReceived(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Controller controller = controller();
        if (controller != null) {
            controller.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marked resumed before the controller resumes, so callbacks it triggers already see the
        // page as active.
        mResumed = true;
        Controller controller = controller();
        if (controller != null) {
            controller.onResume();
        }
        if (mRedPacketFloat != null) {
            mRedPacketFloat.postActivityCallback();
        }
    }

    @Override
    protected void onPause() {
        // Cleared first, so nothing the pause triggers sees the page as active; the base call
        // comes last.
        mResumed = false;
        Controller controller = controller();
        if (controller != null) {
            controller.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        Controller controller = controller();
        if (controller != null) {
            // The controller stops before the base class, the reverse of onStart.
            controller.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Controller controller = controller();
        if (controller != null) {
            // The controller adds its own state after the base class has saved the views.
            controller.onSaveState(outState);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Controller controller = controller();
        if (controller != null) {
            controller.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Controller controller = controller();
        if (controller != null) {
            // Results go to the controller's onActivityResult2, after the base class has seen
            // them.
            controller.onActivityResult2(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A full-screen news video takes the keys first (back leaves full screen).
        if (mVideoController != null && mVideoController.isFullScreen()
                && mVideoController.onKeyEvent(keyCode, event)) {
            return true;
        }
        // Otherwise the controller gets the key, and only keys it does not take reach the base
        // class.
        Controller controller = controller();
        if (controller != null && controller.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Controller controller = controller();
        if (controller != null && controller.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Controller controller = controller();
        // The activity handles back only when the controller returns false.
        if (controller != null && controller.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The controller is torn down before the services that point at it leave the registry.
        Controller controller = controller();
        if (controller != null) {
            controller.onDestroy();
        }
        unregisterServices();
        BusProvider.getInstance().unregister(this);
        if (mInsertScreen != null) {
            // Detaches the insert ad's listener so it no longer reaches this page.
            mInsertScreen.unRegisterListener();
        }
        StarSwitchManager.getInstance().removeObserver(mStarSwitchObserver);
        if (mHelper != null) {
            mHelper.release();
        }
        // Reused as the teardown of the red packet float.
        onRedPackageFloatFailed();
        // Dropped so that late callbacks find no video list or news tab.
        mVideoController = null;
        mNewsDetailTab = null;
        super.onDestroy();
    }

    // ── the web frame ─────────────────────────────────────────────────────────

    private Controller controller() {
        // Null when mController is not a real Controller, such as the empty one; every caller
        // checks for this.
        return mController instanceof Controller ? (Controller) mController : null;
    }

    /**
     * @return the container the web frame's UI is built in
     */
    public FrameLayout getHomeContentLayout() {
        return mHomeContent;
    }

    /**
     * Called by the controller when it (re)builds its UI.
     */
    public void setPhoneUI(UI ui) {
        mUi = ui;
        // A finishing page does not put its UI into the registry.
        if (ui != null && !isActivityFinished()) {
            registerServices(ui);
        }
    }

    public WebView getCurrentWebView() {
        Controller controller = controller();
        return controller != null ? controller.getCurrentWebView() : null;
    }

    /**
     * Loads the address in the current tab.
     */
    public void loadUrl(String url) {
        Controller controller = controller();
        if (controller != null) {
            controller.loadUrlInCurrentTab(url);
        }
    }

    public void loadUrlInNewTab(String url, boolean setCurrent, boolean forceReplace) {
        Controller controller = controller();
        if (controller != null) {
            controller.openTabWithUrl(url, false, setCurrent, forceReplace);
        }
    }

    /**
     * Opens a news article (from a push or a partner link) in a tab of its own, which
     * {@link #hideNewsDetailPage} closes again. A second article replaces the first one's tab.
     *
     * @param type where the article came from, e.g. "news_push"
     */
    public void showNewsDetailPage(String url, String type) {
        Controller controller = controller();
        if (controller == null) {
            return;
        }
        // Reused only while the controller still lists the tab; once it has been closed elsewhere,
        // a new tab opens.
        if (mNewsDetailTab != null && controller.getTabs().contains(mNewsDetailTab)) {
            controller.switchToTab(mNewsDetailTab);
            controller.loadUrlInTab(mNewsDetailTab, url);
        } else {
            // Opens the article in a new tab that becomes current, without forcing a replace.
            mNewsDetailTab = controller.openTabWithUrl(url, false, true, false);
        }
    }

    /**
     * Closes the tab opened by {@link #showNewsDetailPage}, if it is still open.
     *
     * @param closeTab whether the article's tab is closed (otherwise it stays as a normal tab)
     */
    public void hideNewsDetailPage(boolean closeTab) {
        Controller controller = controller();
        Tab tab = mNewsDetailTab;
        // The reference is dropped even when closeTab is false, so the tab becomes an ordinary one
        // and the next article opens a fresh tab.
        mNewsDetailTab = null;
        if (controller == null || tab == null || !closeTab) {
            return;
        }
        if (controller.getTabs().contains(tab)) {
            // The current tab closes through closeTab(); any other tab closes through
            // closeTabRequest.
            if (controller.getCurrentTab() == tab) {
                controller.closeTab();
            } else {
                controller.closeTabRequest(tab);
            }
        }
    }

    /**
     * The news video list that is playing in this page, or null when it goes away.
     */
    public void setVideoController(VideoController videoController) {
        // Checked first in onKeyDown while it reports full screen.
        mVideoController = videoController;
    }

    public VideoController getVideoController() {
        return mVideoController;
    }

    /**
     * A video of the page went to the full-screen player.
     */
    public void setVideoPlay(boolean playing) {
        Controller controller = controller();
        if (controller != null) {
            // Passed straight to the controller; the page keeps no copy.
            controller.setVideoPlaying(playing);
        }
    }

    public boolean isShowedGuidePag() {
        return mShowedGuidePage;
    }

    public boolean isShowedInsertScreenAd() {
        return mShowedInsertScreenAd;
    }

    @Override
    public void setIsModeNight(boolean isModeNight) {
        super.setIsModeNight(isModeNight);
        // The mask is refreshed after the base class has stored the new mode.
        updateMask();
    }

    // ── services ─────────────────────────────────────────────────────────────

    /**
     * Registers the object under each service name whose interface it implements, so that the
     * parts of the web frame that carry a service become reachable by its name.
     */
    private void registerServices(Object owner) {
        // The checks are independent, so one object can fill several names.
        ServiceRegistry registry = ServiceRegistry.getInstance();
        if (owner instanceof IHomeControlService) {
            registry.register(ServiceRegistry.TAG_HOMEPAGE, (IServices) owner);
        }
        if (owner instanceof com.veltetor.homepages.IHomePageManagerServcie) {
            registry.register(ServiceRegistry.TAG_HOME_UI_MANAGER, (IServices) owner);
        }
        if (owner instanceof com.veltetor.webframe.IWebService) {
            registry.register(ServiceRegistry.TAG_WEB_CONTROLLER, (IServices) owner);
        }
        if (owner instanceof com.veltetor.webframe.base.IWebViewController) {
            registry.register(ServiceRegistry.TAG_WEBVIEW_CONTROLLER, (IServices) owner);
        }
        if (owner instanceof com.veltetor.webframe.AddressController.IAddressBarService) {
            registry.register(ServiceRegistry.TAG_ADDRESS_BAR_SERVICE, (IServices) owner);
        }
    }

    private void unregisterServices() {
        ServiceRegistry registry = ServiceRegistry.getInstance();
        // Only this page's entries go; a newer page may already have registered its own.
        if (registry.getService(ServiceRegistry.TAG_ACTIVITY_SERVICE, IBrowserActivityService.class) == mActivityService) {
            registry.unregister(ServiceRegistry.TAG_ACTIVITY_SERVICE);
            registry.unregister(ServiceRegistry.TAG_SEARCH);
            registry.unregister(ServiceRegistry.TAG_HOMEPAGE);
            registry.unregister(ServiceRegistry.TAG_HOME_UI_MANAGER);
            registry.unregister(ServiceRegistry.TAG_WEB_CONTROLLER);
            registry.unregister(ServiceRegistry.TAG_WEBVIEW_CONTROLLER);
            registry.unregister(ServiceRegistry.TAG_ADDRESS_BAR_SERVICE);
        }
    }

    // ── star union ───────────────────────────────────────────────────────────

    public boolean isActive() {
        // Resumed and not finishing; a paused page is not active even while it is visible.
        return mResumed && !isActivityFinished();
    }

    /**
     * The red packet float is only offered on the home page, and not while a guide picture or an
     * insert-screen ad has been shown in this page.
     */
    public boolean canShowRedPackage() {
        // The home page manager is looked up on each call; with none registered, the float is
        // refused.
        com.veltetor.homepages.IHomePageManagerServcie home = ServiceRegistry.getInstance().getService(
                ServiceRegistry.TAG_HOME_UI_MANAGER, com.veltetor.homepages.IHomePageManagerServcie.class);
        return isActive() && !mShowedGuidePage && !mShowedInsertScreenAd
                && home != null && home.isHomePageShowing();
    }

    /**
     * Binds and shows the red packet float once its delay is over (the float decides whether its
     * picture and switches allow it).
     */
    public void refreshRedPackage() {
        // Does nothing until showRedPackageFloat has created the float, or while the page is not
        // active; the float is attached to the window's decor view.
        if (mRedPacketFloat != null && isActive()) {
            mRedPacketFloat.loadAndShow((ViewGroup) getWindow().getDecorView());
        }
    }

    /**
     * The float's picture is ready: the float appears after its configured delay.
     */
    public void showRedPackageFloat() {
        if (mRedPacketFloat == null) {
            // Created once and reused until onRedPackageFloatFailed destroys it.
            mRedPacketFloat = new RedPacketFloatView(mStarCallback);
        }
        mRedPacketFloat.scheduleTimeout();
    }

    public void onRedPackageFloatFailed() {
        if (mRedPacketFloat != null) {
            // Destroyed and dropped, so the next showRedPackageFloat starts a new float.
            mRedPacketFloat.destroy();
            mRedPacketFloat = null;
        }
    }

    public void showGuidePic(String filePath, int picType) {
        // Only records that a guide picture was offered, which keeps the red packet float away for
        // the rest of this page's life.
        mShowedGuidePage = true;
    }
}
