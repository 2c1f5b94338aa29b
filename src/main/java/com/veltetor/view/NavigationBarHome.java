/*
 * A home-page search bar view that binds its search text, left icon, QR-scan icon and speech icon
 * in onFinishInflate and routes their clicks, and clicks on the bar itself, through onClick. Taps
 * on the text or the bar open the URL input page through the search service, the left icon opens
 * the hot word shown as hint or falls back to that page, and the scan and speech icons first ask
 * for camera or speech permission. After a click passes the 200 ms guard and, for the two icons,
 * the background check, the registered listener is told and a ModeEvent(1) is posted on the bus.
 * updateTextHint stores the hot word id that these paths read, and setLocation picks which
 * statistics and night-mode look apply.
 */
package com.veltetor.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltetor.INightInterface;
import com.veltetor.R;
import com.veltetor.base.bus.BusProvider;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.ActivityUtil;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.compats.epermission.CommonPermissionSdkHelper;
import com.veltetor.homepages.IHomePageManagerServcie;
import com.veltetor.homepages.hotwordnotify.HotWordNotifier;
import com.veltetor.homepages.hotwordnotify.HotWordsRepository;
import com.veltetor.homepages.hotwords.db.HotWordsEntity;
import com.veltetor.qrcodemodel.QRActivity;
import com.veltetor.services.ServiceRegistry;
import com.veltetor.services.search.ISearchPageService;
import com.veltetor.switchlist.SwitchConfig;
import com.veltetor.utils.eventmodel.ModeEvent;

public class NavigationBarHome extends RelativeLayout implements View.OnClickListener,
        INightInterface {

    public final static String TAG = "NavigationBarHome";
    /**
     * Values for setLocation: goEnterUrlPage compares against LOCATION_VIDEO and setNightMode
     * against LOCATION_HOME, so any other value, including LOCATION_NEWS or null, takes the other
     * branch in each.
     */
    public final static String LOCATION_VIDEO = "video";
    public final static String LOCATION_NEWS = "news";
    public final static String LOCATION_HOME = "home";
    protected ImageView mRightIcon;
    protected ImageView mHomeSpeechIcon;
    protected ImageView mLeftIcon;
    protected TextView mUrlInput;
    /**
     * Starts true and is set to false on every goEnterUrlPage call, including calls dropped as a
     * double click.
     */
    public boolean canEnterUrlPage = true;
    /**
     * Id of the hot word shown as hint, set by updateTextHint; -1 after the default hint is set
     * and 0 before updateTextHint is first called. It is used for the lookup in
     * goRecommedSearchResultPage and passed to the URL input page.
     */
    private long mHotWordId;
    private String mLocation;
    private OnHomeTitleBarListener mOnHomeTitleBarListener;
    /**
     * Time of the last goEnterUrlPage call that isFastDoubleClickSpecial accepted.
     */
    private long mLastClickTime;

    /**
     * The two shorter constructors delegate here with null attrs or a zero style.
     */
    public NavigationBarHome(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NavigationBarHome(Context context) {
        this(context,null);
    }

    public NavigationBarHome(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 进入二维码界面
     */
    private void enterQRPage() {
        // The view's context must be an Activity here, and the QR page opens only while
        // ActivityUtil reports it available.
        if (!ActivityUtil.isActivityAvailable((Activity) getContext())) {
            return;
        }
        // With no home UI service registered under this key nothing opens; otherwise the
        // statistics event depends on whether the home page is expanded.
        IHomePageManagerServcie homService = ServiceRegistry.getInstance().getService("BrowserActivity_HomeUiManager", IHomePageManagerServcie.class);
        if (homService == null) {
            return;
        }
        if (homService.isHomepageExpanded()) {
            TJUtils.logEvent("news_toptitlebar_qrcode");
        } else {
            TJUtils.logEvent("toptitlebar_qrcode");
        }
        getContext().startActivity(new Intent(getContext(), QRActivity.class));
    }

    /**
     * 进入热词页面
     */
    private void goRecommedSearchResultPage() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;

        if (ActivityUtil.isActivityAvailable(activity)) {
            if (mUrlInput == null) {
                return;
            }
            // Looks up the hint's hot word by the stored id; when nothing is found the tap behaves
            // like a tap on the text and opens the URL input page.
            HotWordsEntity entity = HotWordsRepository.getHotWordById(mHotWordId);
            if (entity != null) {
                // The entry is updated first, then handed to HotWordNotifier with the action code
                // 2.
                HotWordsRepository.updateHotWord(entity);
                HotWordNotifier.handleHotWordAction(activity, entity, 2);
            } else {
                goEnterUrlPage();
            }
        }

    }

    /**
     * 语音识别
     */
    private void goSpeech(){
        TJUtils.trackEvent(new String[]{});
        IHomePageManagerServcie homePageManagerServcie = ServiceRegistry.getInstance().getService("BrowserActivity_HomeUiManager", IHomePageManagerServcie.class);
        if (homePageManagerServcie != null) {
            // Speech input is started through the home UI service with the "hostpage" source;
            // without that service the tap does nothing.
            homePageManagerServcie.loadSpeechModule("hostpage");
        }
    }

    /**
     * Opens the URL input page with the current hot word id, then logs by location: the video
     * event when the location is LOCATION_VIDEO, else the news event when the home page is
     * expanded, else the home event. A call within 1000 ms of the last accepted one returns before
     * any of this.
     */
    public void goEnterUrlPage() {
        canEnterUrlPage = false;
        boolean isNewsPage = false;
        canEnterUrlPage = false;
        if (isFastDoubleClickSpecial()) {
            return;
        }
        IHomePageManagerServcie homePageManagerServcie = ServiceRegistry.getInstance().getService("BrowserActivity_HomeUiManager", IHomePageManagerServcie.class);
        ISearchPageService googleservice = ServiceRegistry.getInstance().getService("BrowserActivity_Search", ISearchPageService.class);
        if (homePageManagerServcie != null && googleservice != null) {
            // The context must be a FragmentActivity. When either service is missing no page
            // opens, isNewsPage stays false, and the home statistics below are still sent.
            googleservice.showBrowserUrlPage(
                    (FragmentActivity) getContext(), false, "", "", mHotWordId);
            isNewsPage = homePageManagerServcie.isHomepageExpanded();

        }
        if (TextUtils.equals(LOCATION_VIDEO, mLocation)) {
            TJUtils.logEvent("briefvideo_inputurlTtB");
            CommonTJUtils.sendPropEvent(PropEvent.ofEventId("click").type("search").pageName("box").position("shortvideopage"));
        } else {
            if (isNewsPage) {
                TJUtils.logEvent("news_inputurlTtB");
                CommonTJUtils.sendPropEvent(PropEvent.ofEventId("click").type("search").pageName("box").position("newsup"));
            } else {
                TJUtils.logEvent("inputurlTtB", "home_page");
                CommonTJUtils.sendPropEvent(PropEvent.ofEventId("click").type("search").pageName("box").position("homepage"));
            }
        }

        // Sent on every accepted call, in addition to the location-specific event above.
        TJUtils.logEvent("inputurlTtB");
    }

    /**
     * Returns true, without moving the stamp, when under 1000 ms passed since the last accepted
     * call, so taps stay refused until 1000 ms after that one. Example: accepted at 5000, then
     * 5400 and 5900 return true and 6000 returns false and stores 6000. A zero or negative gap
     * counts as accepted.
     */
    public boolean isFastDoubleClickSpecial() {
        long time = System.currentTimeMillis();
        long timeD = time - mLastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        mLastClickTime = time;
        return false;
    }

    @Override
    public void onClick(View v) {
        // When ActivityUtil.isFastClick(200) reports a fast click, the method returns before any
        // action, listener call or bus event.
        if (ActivityUtil.isFastClick(200)) {
            return;
        }
        switch (v.getId()) {
            case R.id.home_speech_icon:
                TJUtils.trackEvent(new String[]{});
                if (getContext() != null) {
                    // In the background the method returns here, so no permission request,
                    // listener call or bus event happens.
                    if (ActivityUtil.isAppInBackground()) {
                        return;
                    }
                    if (getContext() instanceof FragmentActivity) {
                        // goSpeech runs only from the grant callback; a refusal does nothing.
                        CommonPermissionSdkHelper.requestSpeechPermission((FragmentActivity) getContext(), new CommonPermissionSdkHelper.PermissionCallback() {
                            @Override
                            public void onPermissionSuccess() {
                                goSpeech();
                            }

                            @Override
                            public void onPermissionFail() {
                            }
                        });
                    }
                }
                break;
            case R.id.qr_scan_img:
                if (getContext() != null) {
                    if (ActivityUtil.isAppInBackground()) {
                        return;
                    }
                    if (getContext() instanceof FragmentActivity) {
                        // enterQRPage runs only once camera permission is granted; a refusal does
                        // nothing.
                        CommonPermissionSdkHelper.requestCameraPermission((FragmentActivity) getContext(), new CommonPermissionSdkHelper.PermissionCallback() {
                            @Override
                            public void onPermissionSuccess() {
                                enterQRPage();
                            }

                            @Override
                            public void onPermissionFail() {
                            }
                        });
                    }
                }
                break;
            case R.id.urlbar_left:
                goRecommedSearchResultPage();
                break;
            case R.id.urlbar_urltext:
                goEnterUrlPage();
                break;
            // Any other id, such as the bar itself registered in onFinishInflate, opens the URL
            // input page.
            default:
                goEnterUrlPage();
                break;
        }
        // Reached after every branch, even when the branch opened nothing or a permission prompt
        // is still pending.
        if (mOnHomeTitleBarListener != null) {
            mOnHomeTitleBarListener.onHomeTitleBarClick();
        }
        BusProvider.getInstance().post(new ModeEvent(1));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain all four ids, since each found view gets this class as click
        // listener right away; the bar itself is registered last.
        mRightIcon = (ImageView) findViewById(R.id.qr_scan_img);
        mRightIcon.setOnClickListener(this);
        mHomeSpeechIcon = (ImageView) findViewById(R.id.home_speech_icon);
        // Visibility follows SwitchConfig; onMeasure then gives the icon's label, if any, the same
        // visibility.
        if(SwitchConfig.isCanUseSpeechSearch()){
            mHomeSpeechIcon.setVisibility(VISIBLE);
        }else{
            mHomeSpeechIcon.setVisibility(View.GONE);
        }
        mHomeSpeechIcon.setOnClickListener(this);
        mLeftIcon = (ImageView) findViewById(R.id.urlbar_left);
        mLeftIcon.setOnClickListener(this);
        mUrlInput = (TextView) findViewById(R.id.urlbar_urltext);
        mUrlInput.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An icon's word (a child with android:labelFor) shows only while the icon does.
        for (int i = 0; i < getChildCount(); i++) {
            View word = getChildAt(i);
            if (word.getLabelFor() != NO_ID) {
                // The labelled view must exist in this layout. This runs before super.onMeasure,
                // so labels already have their final visibility when children are measured.
                word.setVisibility(findViewById(word.getLabelFor()).getVisibility());
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void onSearchAddressMoveDy(int offsetDy) {
        // Moves the bar vertically by offsetDy pixels without a new layout pass; offsets add up
        // across calls.
        offsetTopAndBottom(offsetDy);
        invalidate();
    }

    public void setLocation(String location) {
        mLocation = location;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void setNightMode(Boolean isNightMode) {

        // Night mode is also carried by the selected state of this view and, below, of its three
        // icons, for drawables that react to it.
        setSelected(isNightMode);

        // Only LOCATION_HOME gets the home background and hint colours; any other location, or
        // null, gets the news-list ones.
        if(TextUtils.equals(mLocation, LOCATION_HOME)){
            setBackgroundResource(R.drawable.home_topbar_home);
            mUrlInput.setHintTextColor(isNightMode ? ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.search_input_text_color_night) : ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.search_input_text_color_day));
        }else{
            setBackgroundResource(R.drawable.home_topbar_news_list);
            mUrlInput.setHintTextColor(isNightMode ? ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.search_news_input_text_color_night) : ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.search_news_input_text_color_day));
        }

        // The input text colour depends only on night mode, not on location.
        mUrlInput.setTextColor(isNightMode ? ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.C031) : ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.C030));
        mLeftIcon.setSelected(isNightMode);
        mRightIcon.setSelected(isNightMode);
        mHomeSpeechIcon.setSelected(isNightMode);
    }

    public void setOnHomeTitleBarListener(OnHomeTitleBarListener onHomeTitleBarListener) {
        mOnHomeTitleBarListener = onHomeTitleBarListener;
    }

    public void updateTextHint(HotWordsEntity entity) {
        // Does nothing before onFinishInflate has set mUrlInput.
        if (mUrlInput == null) {
            return;
        }

        // A null entity or an empty title restores the default hint and sets the id to -1.
        if (entity != null && !TextUtils.isEmpty(entity.title)) {
            mUrlInput.setHint(entity.title);
            mHotWordId = entity._id;
        } else {
            mUrlInput.setHint(R.string.default_web_title);
            mHotWordId = -1L;
        }
    }

    /**
     * Called by onClick after each click that reaches the end of its handling.
     */
    public interface OnHomeTitleBarListener {
        void onHomeTitleBarClick();
    }

}
