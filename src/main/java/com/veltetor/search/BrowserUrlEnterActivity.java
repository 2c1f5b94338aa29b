/*
 * Screen hosting BrowserUrlEnterFragment. start packs the URL, title, page-loading flag and
 * hot-word id into intent extras, and onCreate reads them back and puts the fragment into
 * urlenter_container. Entering through onBackPressed, or leaving through
 * SearchPageServiceImpl.hideBrowserUrlPage, turns off the window transition animation.
 */
package com.veltetor.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.veltetor.R;
import com.veltetor.base.BaseActivity;
import com.veltetor.base.util.ActivityUtil;

public class BrowserUrlEnterActivity extends BaseActivity {

    private static final String ARG_URL_KEY = "arg_url";
    private static final String ARG_TITLE_KEY = "arg_title";
    private static final String ARG_IS_PAGE_LOADING_KEY = "arg_is_page_loading";
    private static final String ARG_HOT_WORD_ID_KEY = "arg_hot_word_id";
    private String url;
    private String title;
    private boolean isPageLoading;
    private long hotWordId;

    public static void start(Activity activity, boolean isPageLoading, String url, String title,
                             long hotWordId){
        // A dead or finishing caller gets no new screen and no error.
        if(!ActivityUtil.isAlive(activity)){
            return;
        }
        Intent intent = new Intent(activity, BrowserUrlEnterActivity.class);
        intent.putExtra(ARG_URL_KEY, url);
        intent.putExtra(ARG_TITLE_KEY, title);
        intent.putExtra(ARG_IS_PAGE_LOADING_KEY, isPageLoading);
        intent.putExtra(ARG_HOT_WORD_ID_KEY, hotWordId);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Called after super so the finish started by the back press runs with no exit animation.
        overridePendingTransition(0, 0);
    }

    BrowserUrlEnterFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_container);
        setkeyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        updateImmersionBar();
        Intent intent = getIntent();
        if(intent != null){
            url = intent.getStringExtra(ARG_URL_KEY);
            title = intent.getStringExtra(ARG_TITLE_KEY);
            isPageLoading = intent.getBooleanExtra(ARG_IS_PAGE_LOADING_KEY, false);
            // Missing extras fall back to false and 0; if the intent itself is null, url and title
            // stay null.
            hotWordId = intent.getLongExtra(ARG_HOT_WORD_ID_KEY,0);
        }
        if(fragment == null)
            fragment = BrowserUrlEnterFragment.newInstance(url, title, isPageLoading, hotWordId);
        if (fragment != null){
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.urlenter_container, fragment);
            // commitAllowingStateLoss does not throw when the activity state has already been
            // saved.
            transaction.commitAllowingStateLoss();//替换fragment
            try {
                // Runs the replace right away instead of on a later pass of the main loop; any
                // exception is only printed.
                getSupportFragmentManager().executePendingTransactions();
            } catch (Exception e ){
                e.printStackTrace();
            }
        }
        createMask();
    }

    /**
     * This two-argument overload is emptied without calling super, so nothing is saved through it;
     * the one-argument onSaveInstanceState is left as inherited.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    public void setAndChangeModeNight(boolean isNightMode) {
        super.setAndChangeModeNight(isNightMode);
    }
}
