/*
 * Shows a star union web page inside a BrowserWebView and connects it to native code. newInstance
 * stores the URL, money, start type and page source as arguments. onCreate reads them and
 * registers a preference listener and a package-install receiver; onCreateView builds the web view
 * and StarDownloadView; onViewCreated loads the URL. startType picks the JavaScript bridge:
 * "h5_answer" exposes a quiz object that also takes back presses, and anything else exposes a
 * market object that learns of installed packages and refreshes on resume. Load failures swap the
 * web view for a reusable error page whose refresh reloads the URL.
 */
package com.veltetor.starunion.download.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.veltetor.R;
import com.veltetor.base.BaseFragment;
import com.veltetor.base.util.ActivityUtil;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.js.OperaStub;
import com.veltetor.starunion.download.IStarUnionView;
import com.veltetor.starunion.download.StarAnswerGoldImpl;
import com.veltetor.starunion.download.StarDownloadImpl;
import com.veltetor.starunion.download.StarDownloadPresenter;
import com.veltetor.starunion.download.widget.StarDownloadView;
import com.veltetor.starunion.download.widget.StarTitleBar;
import com.veltetor.view.ErrorPageView;
import com.veltetor.webview_checkmode.BrowserWebView;
import com.veltetor.webview_checkmode.WebViewSetup;
import com.veltetor.webview_checkmode.WebViewCompat;
import com.veltetor.widget.CustomToast;

import java.lang.ref.WeakReference;

public class StarUnionFragment extends BaseFragment implements IStarUnionView , SharedPreferences.OnSharedPreferenceChangeListener, StarDownloadPresenter.IStarDownloadView {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String KEY_URL = "key_url";
    private static final String KEY_START_TYPE = "start_type";
    private static final String KEY_RED_MONEY = "red_money";
    private static final String KEY_PAGE_FROM = "page_from";
    @BindView(R.id.live_error_page)
    FrameLayout mErrorPageContainer;
    Unbinder unbinder;
    @BindView(R.id.process_bar)
    StarTitleBar mStarTitleBar;
    @BindView(R.id.webview_container)
     FrameLayout mWebviedContainer;

    /**
     * Created with the application context in initView; downloadView is bound to it there.
     */
    BrowserWebView webView;
    private ErrorPageView errorPageView;
    StarDownloadView downloadView;
    private View rootView;

    private String pageFrom;
    private String redMoney;
    private String url;
    private String startType;
    /**
     * initWebSettings sets only one of downloadImpl and answerGoldImpl, chosen by startType. A
     * method guarded by a null check on one of them therefore acts only in that mode.
     */
    private StarDownloadImpl downloadImpl;
    private StarAnswerGoldImpl answerGoldImpl;

    /**
     * Set in onCreate and unregistered in onDestroy.
     */
    private InstallReceiver installReceiver;
    private SharedPreferences preferences;

    /**
     * Arguments survive fragment recreation, unlike constructor parameters, which is why all four
     * values travel through the Bundle.
     */
    public static StarUnionFragment newInstance(String url, String redMoney, String startType , String from){
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putString(KEY_RED_MONEY, redMoney);
        args.putString(KEY_START_TYPE, startType);
        args.putString(KEY_PAGE_FROM , from);
        StarUnionFragment fragment = new StarUnionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static and holding only a WeakReference, so its registration on the activity does not keep
     * the fragment object reachable.
     */
    public static class InstallReceiver extends BroadcastReceiver{

        private WeakReference<StarUnionFragment> fragmentRef;

        public InstallReceiver(StarUnionFragment fragment){
            fragmentRef = new WeakReference<StarUnionFragment>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null){
                return;
            }
            if(fragmentRef == null|| fragmentRef.get() == null){
                return;
            }

            StarUnionFragment fragment = fragmentRef.get();
            // Broadcasts that arrive while the fragment is detached are dropped.
            if(!fragment.isAdded()){
                return;
            }
            if(TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)){
                if(intent.getData() == null){
                    return;
                }
                // For a data URI such as package:com.example.app, the scheme-specific part is
                // com.example.app.
                String pkgName = intent.getData().getSchemeSpecificPart();
                fragment.reportInstalledPackage(pkgName);
            }
        }
    }

    /**
     * Has an effect only in download mode; in h5_answer mode downloadImpl is null and installs are
     * ignored.
     */
    private void reportInstalledPackage(String pkgName){
        if(downloadImpl != null){
            downloadImpl.reportPackageInstall(pkgName);
        }
    }

    /**
     * Used by the error page's refresh callback to retry the same URL.
     */
    private void loadUrl(){
        downloadView.loadUrl(url);
    }

    private void initView(){
        // The web view is built with the application context, not the activity.
        webView = new BrowserWebView(CompatBrowser.getApplication());
        downloadView = new StarDownloadView(getContext(),redMoney, startType, this);
        // Settings and JavaScript bridges are applied before the view is attached and bound.
        initWebSettings();
        mWebviedContainer.addView(webView);
        downloadView.bindWebView(webView);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface"})
    protected void initWebSettings() {
        WebViewSetup.configure(CompatBrowser.getApplication(), webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // Pages that do not declare a charset are decoded as GB2312.
        webView.getSettings().setDefaultTextEncodingName("gb2312");
        // Page scripts call these names: OperaCallback in every mode, then either quiz or market
        // depending on startType.
        webView.addJavascriptInterface(new OperaStub(webView), "OperaCallback");
        if(TextUtils.equals(startType,"h5_answer")) {
            answerGoldImpl = new StarAnswerGoldImpl(getActivity(), webView);
            webView.addJavascriptInterface(answerGoldImpl, "quiz");
        }else{
            downloadImpl = new StarDownloadImpl(startType, redMoney, pageFrom, this);
            webView.addJavascriptInterface(downloadImpl, "market");
        }
    }

    /**
     * Listens only for package-added broadcasts. The data scheme must be set, because a filter
     * without schemes would not match intents that carry package: URIs. Registration is skipped
     * when the fragment has no activity yet.
     */
    public void registerInstallReceiver(){
        installReceiver = new InstallReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        if(getActivity() != null) {
            getActivity().registerReceiver(installReceiver, filter);
        }
    }

    @Override
    public void hideErrorPage() {

        // Returns when ActivityUtil.isAlive reports the fragment as not alive.
        if(!ActivityUtil.isAlive(StarUnionFragment.this)){
            return;
        }
        // Acts only while the error page is attached, so a call when no error is shown does
        // nothing.
        if (mErrorPageContainer != null && errorPageView != null && errorPageView.getParent() != null) {
            errorPageView.showBlankView(false);
            errorPageView.setVisibility(View.GONE);
            mErrorPageContainer.removeView(errorPageView);
            if(downloadView != null) {
                downloadView.setWebViewVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * In h5_answer mode with a quiz bridge, back is handed to the page and the activity stays
     * open; every other case finishes the host activity.
     */
    public void onBackPressed(){
        if(getActivity() ==null || getActivity().isFinishing()){
            return;
        }
        if(TextUtils.equals(startType, "h5_answer")) {
            if(answerGoldImpl!=null){
                answerGoldImpl.notifyQuizBackPressed();
                return;
            }
        }
        getActivity().finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments set by newInstance. The defaults turn missing or null money, type and
        // page-from values into "", while url may stay null.
        Bundle arguments = getArguments();
        url = arguments.getString(KEY_URL);
        redMoney = arguments.getString(KEY_RED_MONEY,"");
        startType = arguments.getString(KEY_START_TYPE,"");
        pageFrom = arguments.getString(KEY_PAGE_FROM,"");
        preferences = PreferenceUtils.getPreferences(CompatBrowser.getApplication());
        if (preferences != null) {
            preferences.registerOnSharedPreferenceChangeListener(this);
        }
        // Registered here rather than in onCreateView, so it stays active across view recreation
        // until onDestroy.
        registerInstallReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_starunion, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws, and the catch keeps that from
        // crashing teardown.
        try{
            if (preferences != null) {
                preferences.unregisterOnSharedPreferenceChangeListener(this);
            }
            if(downloadView != null){
                downloadView.destroy();
            }
            if(installReceiver !=null && getActivity()!=null){
                getActivity().unregisterReceiver(installReceiver);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onProcessChange(int newProgress, int max) {
        // Forwards page-loading progress to the title bar; ignored before the view is bound.
        if(mStarTitleBar !=null){
            mStarTitleBar.updateProgress(newProgress, max);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Download mode only: asks downloadImpl to update its UI each time the fragment resumes.
        if(downloadImpl != null){
            downloadImpl.updateServerUI();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Ignored unless both the activity and the fragment pass their checks. Only the
        // "reader_mode_night_53" key is handled, and it reads as false when absent.
        if (ActivityUtil.isAlive(getActivity()) && isFragmentValid()) {
            if (TextUtils.equals(key,  "reader_mode_night_53")) {
                boolean nightMode = sharedPreferences.getBoolean(key, false);
                if(downloadView != null) {
                    downloadView.setNightMode(nightMode);
                }
                if (errorPageView != null) {
                    errorPageView.setNightMode(nightMode);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so downloadView already exists and is bound to the web view.
        downloadView.loadUrl(url);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This method may be called before the view exists, which the null check covers; the
        // refresh runs only when the fragment becomes visible.
        if(isVisibleToUser){
            if(downloadImpl != null){
                downloadImpl.updateServerUI();
            }
        }
    }

    @Override
    public void showErrorPage() {
        if (!ActivityUtil.isAlive(StarUnionFragment.this)) {
            return;
        }
        // If the error page is already attached, only its blank view is shown again. Otherwise it
        // is created once and reused later, attached, given a reload callback, and the web view is
        // hidden.
        if (errorPageView != null && errorPageView.getParent() != null) {
            errorPageView.showBlankView(true);
        } else {
            if (errorPageView == null) {
                errorPageView = new ErrorPageView(getContext());
            }
            mErrorPageContainer.addView(errorPageView);
            errorPageView.showBlankView(true);
            errorPageView.setCallback(new ErrorPageView.ErrorPageCallback() {
                @Override
                public void onRefresh() {
                    loadUrl();
                }
            });
            mErrorPageContainer.setVisibility(View.VISIBLE);
            if(downloadView != null) {
                downloadView.setWebViewVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showNetError(String text) {
        // Shows the text as a short toast, using the application context.
        CustomToast.showShort(CompatBrowser.getApplication() ,text);
    }

    @Override
    public void updateDownloadProgress(String json) {
        // Hands the JSON string to WebViewCompat.callJavascript for the page's web view; nothing
        // happens before initView has created it.
        if(webView != null){
            WebViewCompat.callJavascript(webView,json);
        }
    }
}
