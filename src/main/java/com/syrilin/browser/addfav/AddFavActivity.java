/*
 * Lets the user add a site to the most-visited list, either by typing a title and URL or by
 * picking rows on two pager tabs. AddFavPagerAdapter supplies the fragments for those tabs.
 * onCreate wires the pager and tab strip, then initView binds the form buttons to onClick. onClick
 * validates the typed pair against BookmarkDao and stores it, reporting problems through one
 * reused toast. Leaving by the back key and leaving by the on-screen back view both set RESULT_OK
 * before finishing.
 */
package com.syrilin.browser.addfav;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syrilin.BaseFragmentActivity;
import com.syrilin.R;
import com.syrilin.syncbookmark.BookmarkDao;
import com.veltetor.webframe.UrlUtil;
import com.syrilin.utils.Utils;
import com.syrilin.widget.CustomViewPagerInternal;
import com.syrilin.widget.PagerSlidingTabStrip;
import com.pelvivia.log.Statistics;

public class AddFavActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private EditText fav_title, fav_url;

    private Button btn_addnetaddr;

    private String title;

    /**
     * Kept static, so the last entered URL stays readable from other classes after this activity
     * is gone. It is written before the double-click check, so even an ignored tap overwrites it.
     */
    public static String url;

    private View btn_back;

    private AddFavPagerAdapter adapter;

    private PagerSlidingTabStrip mTabStrip;

    private CustomViewPagerInternal mViewPager;

    /**
     * Assigned only through setOnShu.
     */
    Chuan chuan;

    /**
     * One toast reused by showToast, so quick successive errors replace the text instead of
     * stacking new toasts.
     */
    private Toast mToast;


    /**
     * 初始化视图
     */
    private void initView() {
        // Must run after setContentView in onCreate, otherwise these lookups find no views.
        fav_title = (EditText) findViewById(R.id.fav_title);
        fav_url = (EditText) findViewById(R.id.fav_url);
        btn_addnetaddr = (Button) findViewById(R.id.btn_addnetaddr);
        btn_back = findViewById(R.id.abs_back);
        btn_addnetaddr.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        ((TextView) findViewById(R.id.abs_title)).setText("添加常用网址");

    }
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; the framework throws if it is
        // called afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_fav_layout);

        mViewPager = (CustomViewPagerInternal) findViewById(R.id.pager);
        mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_sliding_tab);

        adapter = new AddFavPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mTabStrip.setShouldExpand(true);
        mTabStrip.setViewPager(mViewPager);
        // Highlights tab 0 at start, because onPageSelected only fires on later page changes.
        mTabStrip.changeTabTextColor(0, R.color.history_tab_text_select, R.color.history_tab_text);
        mTabStrip.setOnPageChangeListener(this);
        initView();

    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press finishes here. Auto-repeat events, whose repeat
		// count is above 0, fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    public void setCurrentTab(int index) {
        // Accepts only indices 1 through getCount()-1. With the two tabs, setCurrentTab(1)
        // switches to the second page, while 0 or 2 does nothing.
        if (index > 0 && index < adapter.getCount()) {
            mViewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_addnetaddr: // 添加网址
            	 title = fav_title.getText().toString().trim();
               url = fav_url.getText().toString().trim();
            	// A second tap within the Utils fast-click window only cancels any toast on screen
            	// and adds nothing.
            	if(Utils.isFastDoubleClick()){
        			this.cancelToast();
        			break;
        		}
           
                // The checks run in order and the first failure sets errMsg: empty title, empty
                // URL, a URL matching neither Patterns.WEB_URL nor UrlUtil.ACCEPTED_URI_SCHEMA, a
                // list already at 12 or more entries, then a URL already present. For example, an
                // empty title with an empty URL reports only the title message.
                String errMsg = null;
                if (TextUtils.isEmpty(title)) {
                    errMsg = "请输入网址标题";
                } else if (TextUtils.isEmpty(url)) {
                    errMsg = "请输入网址";
                } else if (!Patterns.WEB_URL.matcher(url).matches()
                        && !UrlUtil.ACCEPTED_URI_SCHEMA.matcher(url).matches()) {
                    errMsg = "请输入正确网址";
                } else if (BookmarkDao.getCurrentMostVisistCount(this) >= 12) {
                    errMsg = "添加网址已满";
                } else if (BookmarkDao.isInMostVisist(this, url)) {
                    errMsg = "网址已存在";
                }
                if(errMsg != null) {
                    this.showToast(errMsg);
                    break;
                }
                // Reached only when every check passed. The fields are cleared only on success, so
                // a failed insert keeps the user's input.
                boolean success = BookmarkDao.addToMostVisist(this, 3, title, url);
                if(success) {
                    // 0 equals Toast.LENGTH_SHORT. These toasts bypass mToast, so cancelToast
                    // cannot hide them.
                    Toast.makeText(this, "添加成功", 0).show();
                    fav_title.setText("");
                    fav_url.setText("");
                    
                    //统计点击
        			Statistics.onEvent(this, "addbyhand");
        			
                } else {
                    Toast.makeText(this, "添加失败", 0).show();
                }
                break;
            case R.id.abs_back:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Supplies a new fragment per page: position 0 gets the bookmarks list and every other
     * position gets the history list. The page count and the tab labels both come from TITLES.
     */
    public class AddFavPagerAdapter extends FragmentPagerAdapter {

        private final String[] TITLES = {"收藏", "历史"};

        public AddFavPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment frg;
            if (position == 0) {
                frg = new AddFavBookmarksFragment();
            } else {
                frg = new AddFavHistoryFragment();
            }
            return frg;
        }
    }

    
    @Override
    public void onPageSelected(int arg0) {
        // Recolours the tabs so the selected position uses the select colour and the rest use the
        // normal one.
        mTabStrip.changeTabTextColor(arg0, R.color.history_tab_text_select, R.color.history_tab_text);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
    
    public static interface Chuan {
        public void shu(Context context, String data);
    }

    public void setOnShu(Chuan onshu) {
        this.chuan = onshu;
    }
    
    /**
     * Creates the toast on first use. After that it only swaps the text and resets the short
     * duration before showing it again.
     */
    public void showToast(String text) {
    	if (mToast == null) {
    		mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }
    
    public void cancelToast() {
    	if(mToast != null) mToast.cancel();
    }
    
    @Override
    public void onBackPressed() {
    	// Hides any message from showToast before the default back handling runs.
    	cancelToast();
    	super.onBackPressed();
    }
}
