/*
 * Runs the screen where the user types a URL or search term, and switches between a suggestion
 * list and a three-page tab pager of input records, bookmarks and history. Text changes reach
 * afterTextChanged, which picks the go button's label and whether the suggestion list or the pager
 * is visible. A global layout listener on the root layout is added in initView, removed on
 * back-key down and in closeInputBar, and re-added on back-key up. The pager adapter stores the
 * fragments it creates in listFragment and bookmarkFragment, which insertSearchInputHistory and
 * exitFolder then use. enterFolder and exitFolder are a pair that swap the tab strip for a folder
 * header bar.
 */
package com.syrilin.browser.urlenter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilin.R;
import com.syrilin.browser.urlenter.fragment.UrlEnterBookmarkFragment;
import com.syrilin.browser.urlenter.fragment.UrlEnterHistoryFragment;
import com.syrilin.browser.urlenter.fragment.UrlEnterListFragment;
import com.syrilin.browser.urlenter.util.UrlEnterCleaner;
import com.syrilin.browser.urlenter.widget.ControlScrollSlidingTabStrip;
import com.syrilin.browser.urlenter.widget.ControlScrollViewPager;
import com.syrilin.browser.urlenter.widget.FolderDisplayRelativeLayout;
import com.syrilin.browser.urlenter.widget.InputHelperListener;
import com.syrilin.browser.urlenter.widget.UrlEnterRelativeLayout;
import com.syrilin.browser.urlenter.widget.UrlInputView;
import com.syrilin.common.util.ScreenUtils;
import com.syrilin.common.util.UrlHelper;

import java.net.URLDecoder;

public class BrowserUrlEnterActivity extends AbsBrowserSearchActivity implements ViewPager.OnPageChangeListener, InputHelperListener {

    private View overlayView;
    UrlEnterRelativeLayout wholeLayout;
    private RelativeLayout searchLayout;
    private FolderDisplayRelativeLayout folderLayout;

    private ControlScrollSlidingTabStrip tabStrip;
    private UrlPagerAdapter pagerAdapter;
    private ControlScrollViewPager urlPager;

    UrlEnterListFragment listFragment;
    UrlEnterBookmarkFragment bookmarkFragment;
    String currentUrl;
    private LinearLayout toolLayout;
    private LinearLayout prefixBar;
    /**
     * Set false only by setCurrentUrlToAddressBar and reset to true by every afterTextChanged, so
     * it affects just the first text change after a URL is put into the address bar.
     */
    private boolean keepTabsVisible = true;
    /**
     * Applied as the bottom margin of the quick-input bar each time showFastInputView makes that
     * bar visible.
     */
    int bottomMargin = 0;
    boolean inputEmptyFlag = true;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_browser_enter_url);
        wholeLayout = (UrlEnterRelativeLayout)findViewById(R.id.brosersearch_wholelayout);
        searchLayout = (RelativeLayout) findViewById(R.id.brosersearch_relativelayout);
        folderLayout = (FolderDisplayRelativeLayout)findViewById(R.id.url_folder_back);
        urlPager = (ControlScrollViewPager)findViewById(R.id.url_enter_pager);
        // With three pages, a limit of 3 keeps every page's fragment alive, so the instances held
        // in listFragment and bookmarkFragment stay attached while tabs are switched.
        urlPager.setOffscreenPageLimit(3);
        tabStrip = (ControlScrollSlidingTabStrip) findViewById(R.id.url_pager_sliding_tab);
        // The adapter gets this activity so that getItem can store the fragments it creates on the
        // activity's fields.
        pagerAdapter = new UrlPagerAdapter(BrowserUrlEnterActivity.this, this.getSupportFragmentManager(), this);
        urlPager.setAdapter(pagerAdapter);
        tabStrip.setShouldExpand(true); //使标签均匀平分宽度
        tabStrip.setViewPager(urlPager);
        tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.urlenter_tab_text_size));
        // Colours tab 0 as selected. onPageSelected recolours the tabs on later page changes, and
        // setNightMode does so in night mode.
        tabStrip.setTabTextColors(0, R.color.urlenter_tab_select_bg, R.color.history_tab_text);
        tabStrip.setOnPageChangeListener(this);

        url_enter_ll = findViewById(R.id.url_enter_ll);
        search_engine_icon = (ImageView) findViewById(R.id.search_engine_icon);
        enter_icon_ll = findViewById(R.id.enter_icon_ll);
        enter_icon_ll.setOnClickListener(clickListener);
        search_icon_change = (ImageView) findViewById(R.id.search_icon_change);
        enter_url_bottom = (RelativeLayout) findViewById(R.id.enter_url_bottom);
        toolLayout = (LinearLayout)findViewById(R.id.url_tool_layout);

        initSearch();
        browser_go_btn = (Button) findViewById(R.id.browser_go_btn);
        browser_go_btn.setOnClickListener(clickListener);

        browser_clear = (FrameLayout) findViewById(R.id.browser_clear);
        browser_clear.setOnClickListener(clickListener);

        urlInputView = (UrlInputView) findViewById(R.id.url);
        // Registering as text watcher makes afterTextChanged run on every edit. All visibility
        // switching between suggestions and pager starts there.
        urlInputView.addTextChangedListener(this);
        urlInputView.setUrlInputListener(this);
        urlInputView.setPreImeKeyeventListener(this);
        suggestionList = (ListView) findViewById(R.id.url_tip_listview);
        enter_url_bottom.setVisibility(View.VISIBLE);
        urlInputView.setHint(R.string.wbs_search_hint);
        urlInputView.setListView(suggestionList);
        // Input starts empty, so the pager is shown and the suggestion list stays hidden until the
        // first character is typed.
        suggestionList.setVisibility(View.GONE);

        TextView txtCopyUrl = (TextView) findViewById(R.id.urlenter_copyurl);
        txtCopyUrl.setOnClickListener(new CopyUrlClickListener(this));
        prefixBar = (LinearLayout) findViewById(R.id.url_prefix_bar);
        // Only Button children get the click listener. Any other child view of the prefix bar is
        // left without one.
        for (int i = 0; i < prefixBar.getChildCount(); i++) {
            if (prefixBar.getChildAt(i) instanceof Button) {
                prefixBar.getChildAt(i).setOnClickListener(bottomBtnClickListener);
            }
        }
        // Called after every view lookup because it restyles the go button, input, list and tab
        // strip.
        setNightMode(isNight);
        // Paired with the removals in onPreImeKeyEvent and closeInputBar. The same layoutListener
        // instance must be used so that removal works.
        wholeLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        suggestionList.setOnScrollListener(new ListScrollListener(this));
    }

    @Override
    @TargetApi(16)
    public void onPreImeKeyEvent(KeyEvent event) {
        // On back-key down the layout listener is detached and the bottom bar hidden, so layout
        // passes during the back press do not reach the listener. On key up it is attached again.
        // Below API 16 the older remove method name is used, and @TargetApi(16) lets the newer
        // call compile.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                //移除监听
                if (ScreenUtils.getSdkVersion() < 16) {
                    wholeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
                } else {
                    wholeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                }
                enter_url_bottom.setVisibility(View.GONE);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                //添加布局监听
                wholeLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
        }
    }

    @Override
    public void onCloseInputHelper() {
        // Acts only when the last typed text is non-empty. It then hides the tab strip and pager,
        // and shows suggestions unless the tool layout is visible. With empty text nothing
        // changes.
        if (!TextUtils.isEmpty(mLastInputString)) {
            if (suggestionList != null && toolLayout != null && toolLayout.getVisibility() != View.VISIBLE) {
                suggestionList.setVisibility(View.VISIBLE);
            }
            if (tabStrip != null) {
                tabStrip.setVisibility(View.GONE);
            }
            if (urlPager != null) {
                urlPager.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        // mFlag is set whenever the text becomes empty. For example, clearing to "" sets it;
        // typing "a" then deactivates the input and clears it; typing "ab" skips this block.
        if (s.length() > 0 && mFlag) {
            urlInputView.setInputActive(false);
            if (!keepTabsVisible) {
                tabStrip.setVisibility(View.GONE);
                urlPager.setVisibility(View.GONE);
            }
            mFlag = false;
        }
        // Reset on every call, so the false value set by setCurrentUrlToAddressBar hides the tabs
        // only for that one programmatic text change.
        keepTabsVisible = true;
        // 文字长度为0， 进行记录
        if (s.length() == 0){
            mFlag = true;
        }
        if (toolLayout != null) {
            toolLayout.setVisibility(View.GONE);
        }
        //更新
        if (urlInputView != null) {
            urlInputView.onTextUpdated(s);
        }
        // The label uses trimmed text while the block below uses untrimmed text. For "  " the
        // button shows the cancel label, yet the clear button appears and the pager is hidden.
        if (!TextUtils.isEmpty(s.toString().trim())) {
            browser_go_btn.setText(R.string.url_enter_to_page);
            // A search keyword gets the search label and the engine icon. Anything else is treated
            // as an address and the icon is hidden.
            if (UrlHelper.isSearchKeyword(s.toString())) {//搜索词
                browser_go_btn.setText(R.string.url_enter_search);
                search_icon_change.setVisibility(View.VISIBLE);
                // If no engine has been loaded yet, initSearch is called instead of setting the
                // icon.
                if (searchEngine != null) {
                    search_engine_icon.setImageResource(searchEngine.small_icon);//设置搜索图片
                } else {
                    initSearch();
                }
            } else {//普通词
                browser_go_btn.setText(R.string.url_enter_to_page);
                search_icon_change.setVisibility(View.GONE);
            }
        } else {
            // Empty or blank text resets the go button's text colour and turns it into a cancel
            // button.
            browser_go_btn.setTextColor(getResources().getColorStateList(
                    R.color.urlbar_search_btn_text_color));
            browser_go_btn.setText(R.string.url_enter_cancle);
            search_icon_change.setVisibility(View.VISIBLE);
            if (searchEngine != null) {
                search_engine_icon.setImageResource(searchEngine.small_icon);//设置搜索图片
            } else {
                initSearch();
            }
        }
        if (!TextUtils.isEmpty(s.toString())) {//有值
            browser_clear.setVisibility(View.VISIBLE);
            // Shows suggestions only when the previous text was empty, that is on the first
            // character. Going from "abc" to "ab" leaves the list's visibility as it was.
            if (TextUtils.isEmpty(mLastInputString)) {//删除的情况下不显示
                suggestionList.setVisibility(View.VISIBLE);
            }
            tabStrip.setVisibility(View.GONE);
            urlPager.setVisibility(View.GONE);
        } else {//显示推荐布局
            browser_clear.setVisibility(View.GONE);
            suggestionList.setVisibility(View.GONE);
            tabStrip.setVisibility(View.VISIBLE);
            urlPager.setVisibility(View.VISIBLE);
        }
        // Kept for the next call's first-character check and for onCloseInputHelper.
        mLastInputString = s.toString();
    }

    int pageIndex = 0;
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Colours the selected tab with the select colour. Unselected tabs use the night font
        // colour in night mode and the normal tab colour otherwise.
        if(isNight){
            tabStrip.setTabTextColors(position, R.color.history_tab_text_select, R.color.urlenter_tab_font_night);
        }else{
            tabStrip.setTabTextColors(position, R.color.history_tab_text_select, R.color.history_tab_text);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        handlePageScrollState(arg0);
    }

    /**
     * 滑动停止后,关闭软键盘
     */
    private void handlePageScrollState(int state) {
        // closeInputBar also hides the bottom bar and detaches the layout listener.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            closeInputBar();
            hideIme();
        }
    }

    @Override
    protected void setInputType() {
        // An inputType of 0 gives plain text with capital characters. Any other value gives the
        // URI text variation.
        if (inputType == 0) {
            urlInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        } else {
            urlInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        }
    }

    @Override
    protected void insertSearchInputHistory(String url) {
        // Creates the list fragment early if the adapter has not yet done so. getItem at position
        // 0 then reuses this same instance.
        if (listFragment == null) {
            listFragment = new UrlEnterListFragment(isNight);
            listFragment.setHost(this);
        }
        if (listFragment != null) {
            listFragment.insertHistory(url, getCurrentSearchUrl());
        }
    }

    /**
     * 设置 ListView 绑定
     * @param listView  listview
     */
    public void setListViewForUrl(ListView listView) {
        // Points the input view's suggestions at another list. A null list, or a call before
        // initView, is ignored.
        if (listView != null && urlInputView != null) {
            urlInputView.setListView(listView);
        }
    }

    @SuppressLint("NewApi")
    public void showFastInputView(boolean isShow) {
        // isShown also checks ancestors' visibility. The margin is set before the bar is made
        // visible, and nothing changes if the bar is already in the requested state.
        if (isShow) {
            if (!enter_url_bottom.isShown()) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) enter_url_bottom.getLayoutParams();
                params.setMargins(0, 0, 0, bottomMargin);
                enter_url_bottom.setLayoutParams(params);
                enter_url_bottom.setVisibility(View.VISIBLE);
            }
        } else {
            if (enter_url_bottom.isShown()) {
                enter_url_bottom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Created when the activity is constructed, before initView runs, so one instance can be added
     * and removed repeatedly.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new KeyboardLayoutListener(this);

    @SuppressLint("NewApi")
    public void closeInputBar() {
        if (ScreenUtils.getSdkVersion() < 16) {
            wholeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        } else {
            wholeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        enter_url_bottom.setVisibility(View.GONE);
        // The new Handler binds to the calling thread's looper, so HideInputRunnable runs there
        // about 200 ms later.
        new Handler().postDelayed(new HideInputRunnable(BrowserUrlEnterActivity.this), 200);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void setNightMode(Boolean isNight) {
        // The overlay view is kept in a field so onDestroy can remove it from the window manager.
        // The day branch sets only the list selector, tab background, folder name colour and
        // search bar background.
        if (isNight) {
            overlayView = new View(BrowserUrlEnterActivity.this);
            ScreenUtils.applyNightOverlay(BrowserUrlEnterActivity.this, true, overlayView);
            browser_go_btn.setTextColor(getResources().getColorStateList(R.color.btn_browser_go_color_night));
            url_enter_ll.setBackgroundResource(R.drawable.urlbar_edittext_night);
            suggestionList.setBackgroundResource(R.drawable.night_urlenter_list_bg);
            suggestionList.setSelector(R.drawable.dra_bookmark_item_bg);
            suggestionList.setDivider(this.getResources().getDrawable(R.color.urlenter_list_divider_color_n));
            suggestionList.setDividerHeight(1);
            urlInputView.setHintTextColor(getResources().getColor(R.color.toptitlebar_hinttextcolor_selector_night));
            urlInputView.setTextColor(getResources().getColor(R.color.search_text_color_night));
            tabStrip.setBackgroundResource(R.drawable.night_urlenter_tab_bg);
            tabStrip.setUnderlineColor(getResources().getColor(R.color.urlenter_title_line_night)); //底部指示器分割线
            tabStrip.setTabTextColors(0, R.color.urlenter_tab_text_select, R.color.urlenter_tab_font_night);

            if (folderLayout != null) {
                folderLayout.setBackgroundResource(R.color.urlenter_list_night_bg);
            }
            // These views are looked up by id on each call and null-checked before styling.
            TextView folderName = (TextView) findViewById(R.id.urlenter_foldername);
            if (folderName != null) {
                folderName.setTextColor(getResources().getColorStateList(R.color.urlenter_item_text_normal_n));
            }
            TextView txtCopyUrl = (TextView) findViewById(R.id.urlenter_copyurl); // 复制网址
            if (txtCopyUrl != null) {
                txtCopyUrl.setTextColor(getResources().getColorStateList(R.color.urlenter_tool_text_color_n));
                txtCopyUrl.setBackgroundResource(R.drawable.urlenter_tool_back_color_n);
            }
            View interval = (View) findViewById(R.id.interval_urlenter);
            if (interval != null) {
                int color = Color.parseColor("#333b53");
                interval.setBackgroundColor(color); //分割线颜色
            }
            // This local variable looks up the same id as the toolLayout field and shadows it
            // inside this block.
            View toolLayout = (View) findViewById(R.id.url_tool_layout);
            if (toolLayout != null) {
                int color = Color.parseColor("#202236");
                toolLayout.setBackgroundColor(color);
            }
            if (searchLayout != null) {
                searchLayout.setBackgroundColor(getResources().getColor(R.color.search_bg_night));
            }

        } else {
            suggestionList.setSelector(R.drawable.website_item_bg);
            tabStrip.setBackgroundResource(R.color.urlenter_tab_bg);

            TextView folderName = (TextView) findViewById(R.id.urlenter_foldername);
            if (folderName != null) {
                folderName.setTextColor(getResources().getColorStateList(R.color.preference_font_color));
            }
            if (searchLayout != null) {
                searchLayout.setBackgroundColor(getResources().getColor(R.color.wbs_base_title_color));
            }
        }
    }

    @Override
    protected Activity getSearchActivity() {
        return this;
    }

    public void onCleanHistory() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Hides the tab strip and stops pager swiping through setScanScroll(false). exitFolder does
     * not turn swiping back on, so setScanScroll(true) has to be called separately.
     */
    public void enterFolder(String folderName) {
        if (tabStrip != null) {
            tabStrip.setVisibility(View.GONE);
        }
        urlPager.setScanScroll(false);
        folderLayout = (FolderDisplayRelativeLayout)findViewById(R.id.url_folder_back);

        if (folderLayout != null && urlPager != null) {
            folderLayout.setVisibility(View.VISIBLE);
            // Passing null still marks the bar clickable, as setOnClickListener does in Android.
            // Touches on the header are consumed, and only the inner click area reacts.
            folderLayout.setOnClickListener(null);

            TextView folderNameView = (TextView) findViewById(R.id.urlenter_foldername);
            if (folderNameView != null) {
                // A null folder name is shown as an empty string.
                folderNameView.setText((folderName==null ? "" : folderName));
            }
            RelativeLayout subLayout = (RelativeLayout) findViewById(R.id.urlenter_folder_click);
            if (subLayout != null) {
                subLayout.setOnClickListener(new FolderClickListener(this));
            }
        }
    }

    public void setScanScroll(boolean flag) {
        urlPager.setScanScroll(flag);
    }

    public void exitFolder() {
        // Shows the tab strip again and moves the bookmark fragment up one level through goUp, but
        // only once both the folder bar and the pager exist.
        if (folderLayout != null && urlPager != null) {
            folderLayout.setVisibility(View.GONE);
            if (tabStrip != null) {
                tabStrip.setVisibility(View.VISIBLE);
            }
            if (bookmarkFragment != null) {
                bookmarkFragment.goUp();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the static state held by UrlEnterCleaner. The night overlay is removed only if
        // it was attached to a parent.
        UrlEnterCleaner.release();
        if (overlayView != null && overlayView.getParent() != null) {
            this.getWindowManager().removeView(overlayView);
        }
    }

    @Override
    protected void setCurrentUrlToAddressBar(String url) {
        // A null url is ignored. Clearing keepTabsVisible lets the afterTextChanged caused by
        // setText below hide the tabs, provided mFlag is set.
        if (url != null) {
            currentUrl = url;
            keepTabsVisible = false;
            String displayUrl = UrlHelper.toDisplayUrl(url);
            try {
                if (UrlHelper.isSearchKeyword(displayUrl)) {
                    // Search text is URL-decoded for display, for example "a%20b" becomes "a b".
                    // If decoding fails, for instance on a malformed percent escape, the stack
                    // trace is printed and the undecoded text is kept.
                    displayUrl = URLDecoder.decode(displayUrl, "UTF-8");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // An empty display string leaves the input, tool layout and suggestion list unchanged.
            if (!TextUtils.isEmpty(displayUrl)) {
                urlInputView.setText(displayUrl);
                // Moves the cursor to the end so the user can keep typing after the inserted
                // address.
                urlInputView.setSelection(urlInputView.length());
                toolLayout.setVisibility(View.GONE);
                suggestionList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Has three fixed pages. FragmentPagerAdapter calls getItem only when the fragment manager
     * holds no fragment for a position. Page 0 reuses listFragment if it already exists, page 1 is
     * recorded for exitFolder's goUp, and page 2 is not kept.
     */
    public static final class UrlPagerAdapter extends FragmentPagerAdapter {

        private final String[] titles = {"输入记录", "收藏", "历史"};

        final BrowserUrlEnterActivity activity;

        public UrlPagerAdapter(BrowserUrlEnterActivity activity, FragmentManager fm, AbsBrowserSearchActivity searchActivity) {
            super(fm);
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment frag = null;
            switch (position) {
                case 0:
                    if (activity.listFragment != null) {
                        frag = activity.listFragment;
                    } else {
                        activity.listFragment = new UrlEnterListFragment(activity.isNight);
                        frag = activity.listFragment;
                    }
                    break;
                case 1:
                    activity.bookmarkFragment = new UrlEnterBookmarkFragment(activity.isNight);
                    frag = activity.bookmarkFragment;
                    break;
                case 2:
                    frag = new UrlEnterHistoryFragment(activity.isNight);
                    break;
                // getCount is 3, so positions outside 0 to 2 are not requested and this branch
                // would return null.
                default:
                    break;
            }
            return frag;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes titles directly, so a position outside 0 to 2 throws
            // ArrayIndexOutOfBoundsException.
            return titles[position];
        }
    }
}
