/*
 * A header view for the URL entry page, with up to three parts: a row offering the clipboard URL,
 * an optional hot-search board entry, and a list of up to six recommended hot words shown through
 * SearchHotWordAdapter. The main constructor calls initViews to inflate, bind and wire the views,
 * then updateClipboardView, which also refreshes the hot words, and then setNightMode. Hot words
 * come from HotWordsRepository: a pinned entry looked up by hotWordId followed by up to five more,
 * or up to six when no pinned entry exists. Each displayed word is written back to the repository,
 * and exposure events are sent depending on its display and statistics flags. Tapping the
 * clipboard row saves the clipboard text to preferences and opens the URL through services from
 * ServiceRegistry; a long press offers a delete popup.
 */
package com.veltetor.search.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltetor.IHomeControlService;
import com.veltetor.R;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.ActivityUtil;
import com.veltetor.base.util.ActivityUtil2;
import com.veltetor.base.util.CollectionUtils;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.homepages.hotwordnotify.HotWordNotifier;
import com.veltetor.homepages.hotwordnotify.HotWordsRepository;
import com.veltetor.homepages.hotwords.db.HotWordsEntity;
import com.veltetor.search.BrowserUrlEnterFragment;
import com.veltetor.services.ServiceRegistry;
import com.veltetor.services.search.ISearchPageService;
import com.veltetor.utils.ClipboardUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:输入框下的搜索建议
 */
public class UrlEnterListHeadView extends RelativeLayout implements View.OnClickListener, DeletePopupWindow.IDeleteAction {

    /**
     * These views are filled by ButterKnife.bind in initViews and stay null until then.
     */
    @BindView(R.id.rv_search_hot_word_list)
    RecyclerView mRvSearchHotWordList;
    @BindView(R.id.title)
    TextView mTitleView;
    @BindView(R.id.desc)
    TextView mDescView;
    @BindView(R.id.head_url_clipboard_container)
    RelativeLayout mClipUrlContainer;
    @BindView(R.id.icon1)
    ImageView mLeftIcon;
    @BindView(R.id.icon2)
    ImageView mRightIcon;
    @BindView(R.id.applabel)
    TextView mTvAppLabel;
    @BindView(R.id.urlenter_list_divider)
    View divider;
    @BindView(R.id.tv_hot_search)
    TextView mHotSearch;
    @BindView(R.id.head_url_hot_search_container)
    RelativeLayout mHotSearchContaioner;
    @BindView(R.id.tv_hot_search_open)
    TextView mHotSearchOpen;
    @BindView(R.id.tv_hot_search_update)
    TextView mHotSearchUpdate;
    @BindView(R.id.recommend_search_container)
    LinearLayout mRecommendContainer;
    @BindView(R.id.view_hot_word_list_divider)
    View mViewHotWordListDivider;

    private Activity activity;
    private View rootView;//根视图
    private DeletePopupWindow deletePopupWindow;

    /**
     * hotWordId is the id of the word shown first. The attribute-set constructor never sets it, so
     * it keeps the long default of 0.
     */
    private long hotWordId;
    /**
     * With a pinned word the list is 1 + hotWordSubLimit = 6 entries, which matches hotWordLimit,
     * the cap used without a pinned word and when trimming.
     */
    private final int hotWordSubLimit = 5;
    private final int hotWordLimit = 6;

    private boolean nightMode;

    private SearchHotWordAdapter hotWordAdapter;

    private WeakReference<BrowserUrlEnterFragment> fragmentRef;

    /**
     * nightMode is assigned before initViews because the adapter built there reads it. initViews
     * must run before updateClipboardView because that method uses the bound views.
     */
    public UrlEnterListHeadView(WeakReference<BrowserUrlEnterFragment> fragmentRef,Context context, long hotWordId,boolean nightMode) {
        super(context);
        this.hotWordId = hotWordId;
        this.nightMode = nightMode;
        this.fragmentRef = fragmentRef;

        initViews(context);
        updateClipboardView();
        setNightMode(nightMode);
    }

    //更新搜索下拉框推荐引导词
    private void refreshHotWords() {
        if (mRecommendContainer == null) {
            return;
        }
        // getHotWordsFromDB can return null when there is no pinned word, so it is checked here.
        // For example, 8 entries are cut to the first 6 with subList, which gives a view of the
        // list rather than a copy.
        List<HotWordsEntity> hotWords = getHotWordsFromDB();
        if (hotWords == null || hotWords.isEmpty()) {
            mRecommendContainer.setVisibility(View.GONE);
        }else {
            mRecommendContainer.setVisibility(View.VISIBLE);
            if (hotWords.size() > hotWordLimit) {
                hotWords = hotWords.subList(0,hotWordLimit);
            }
            if (hotWordAdapter != null) {
                hotWordAdapter.setHotWords(hotWords);
            }
            // Exposure is recorded every time the list is refreshed, not just the first time it is
            // shown.
            recordHotWordExposure(hotWords);
        }
    }

    private void updateClipboardView() {
        //获取剪切板地址
        String clipboardText=ClipboardUtil.getNewClipboardUrlForQuickBar(CompatBrowser.getApplication(),"clipboard_url_in_url_input");
        if(!TextUtils.isEmpty(clipboardText)){
            mClipUrlContainer.setVisibility(VISIBLE);
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(clipboardText);
            mTitleView.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.A01));
            mDescView.setVisibility(View.VISIBLE);
            mDescView.setText(ResourceUtils.getString(CompatBrowser.getApplication(),R.string.clipboard_hint));
            mDescView.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.C030));
            mLeftIcon.setImageResource(R.drawable.list_copy);
            mRightIcon.setImageResource(R.drawable.list_leave_blue);
            mTvAppLabel.setVisibility(View.GONE);
        }else{//没有剪切板数据
            mClipUrlContainer.setVisibility(GONE);
        }
        // Hot words are reloaded on every clipboard refresh, including the one done at
        // construction.
        refreshHotWords();
    }

    /**
     * The pinned word, when found, always comes first. The repository's result is then appended if
     * it is non-empty. Without a pinned word the repository's result is returned as is, and it may
     * be null.
     */
    private List<HotWordsEntity> getHotWordsFromDB() {
        List<HotWordsEntity> hotWords = new ArrayList<>();
        HotWordsEntity hotWordTop = HotWordsRepository.getHotWordById(hotWordId);
        if (hotWordTop != null) {
            hotWords.add(hotWordTop);
            List<HotWordsEntity> tempHotWords = HotWordsRepository.queryHotWords(0,hotWordSubLimit);
            if (tempHotWords != null && !tempHotWords.isEmpty()) {
                hotWords.addAll(tempHotWords);
            }
        }else {
            hotWords = HotWordsRepository.queryHotWords(0,hotWordLimit);
        }
        return hotWords;
    }

    /**
     * Only the night branch exists, so day mode relies on the colours in the layout and those set
     * by updateClipboardView. Because this runs after updateClipboardView, its title and
     * description colours replace the ones set there.
     */
    private void setNightMode(boolean nightMode) {
        if (nightMode) {
            if(mClipUrlContainer!=null) {
                mClipUrlContainer.setBackgroundResource(R.drawable.urlenter_listitem_night_color);
            }
            if (mHotSearchContaioner != null) {
                mHotSearchContaioner.setBackgroundColor(ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.color_2b2640));
            }
            mRecommendContainer.setBackgroundColor(ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.color_2b2640));
            mTitleView.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.C011));
            mDescView.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.C031));
            mRightIcon.setImageDrawable(ResourceUtils.getDrawable(CompatBrowser.getApplication(),R.drawable.list_leave_night));
            divider.setBackgroundColor(ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.B041));
            mHotSearchOpen.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.C011));
            mHotSearchUpdate.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.C021));
            mHotSearch.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.C011));
            mRvSearchHotWordList.setBackgroundColor(ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.color_2b2640));
            mViewHotWordListDivider.setBackgroundColor(ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.color_322d47));
        }
    }

    /**
     * The inflation constructor skips setNightMode. It leaves nightMode false and hotWordId 0, so
     * the adapter always uses day colours.
     */
    public UrlEnterListHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        updateClipboardView();
    }

    @Override
    public void doDeleteRecord(String url) {
        saveClipboardUrl();
        mClipUrlContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The clipboard URL is read again when tapped rather than taken from the shown text. The
        // text is saved before opening, and openUrl does nothing when the URL is empty.
        if(view.getId()==R.id.head_url_clipboard_container){
            String url=ClipboardUtil.getNewClipboardUrlForQuickBar(CompatBrowser.getApplication(),"clipboard_url_in_url_input");
            saveClipboardUrl();
            openUrl(url);
        }
    }

    /**
     * Events are sent only for words whose getDisplay() is 0, and the prop event only when
     * isStatistics is also 1. insertHotWord runs for every non-null word, whatever its flags.
     */
    private void recordHotWordExposure(List<HotWordsEntity> hotWords) {
        if (CollectionUtils.isEmpty(hotWords)) {
            return;
        }
        for (HotWordsEntity hotWord :hotWords) {
            if (hotWord == null) {
                continue;
            }
            if (hotWord.getDisplay() == 0) {
                TJUtils.trackEvent();
                if (hotWord.isStatistics == 1) {
                    TJUtils.trackEvent();
                    TJUtils.trackEvent();
                    CommonTJUtils.sendPropEvent(PropEvent.ofEventId("show").type("search").pageName("hotword").position("box").picId(hotWord.title));
                }
            }
            HotWordsRepository.insertHotWord(hotWord);

        }
    }

    private void initViews(Context context) {
        // The cast requires an Activity context; any other context makes it throw
        // ClassCastException.
        activity = (Activity) context;

        // Inflating with this as root attaches the layout to this view, and the call returns this,
        // so rootView is the header itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.head_url_list_layout, this);
        ButterKnife.bind(this, rootView);

        deletePopupWindow=new DeletePopupWindow(activity,this);
        mClipUrlContainer.setOnTouchListener(deletePopupWindow.touchListener);
        mClipUrlContainer.setOnClickListener(this);
        mClipUrlContainer.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showDeleteMenu();
                // Returning false leaves the long-press unconsumed.
                return false;
            }
        });
        // The entry's visibility and its show events are decided once, here in initViews.
        if (com.veltetor.search.HotSearchHelper.isShowHotSearch()) {
            mHotSearchContaioner.setVisibility(View.VISIBLE);
            mHotSearchContaioner.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation sits in a try block so that a failure there, such as the
                    // FragmentActivity cast, still lets the version sync and click logging below
                    // run.
                    try {
                        if (ActivityUtil.isActivityAlive(activity)) {
                            IHomeControlService hcs = ServiceRegistry.getInstance()
                                    .getService("BrowserActivity_Homepage", IHomeControlService.class);
                            if (hcs != null)
                                hcs.showWeb(com.veltetor.search.HotSearchHelper.getHotSearchUrl(), 0);
                            ISearchPageService ss = ServiceRegistry.getInstance()
                                    .getService("BrowserActivity_Search", ISearchPageService.class);
                            if (ss != null)
                                ss.hideBrowserUrlPage(((FragmentActivity)activity));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    com.veltetor.search.HotSearchHelper.syncHotSearchVersion();
                    TJUtils.logEvent("hotboard_click_searchpage");
                    CommonTJUtils.sendPropEvent(PropEvent.ofEventId("click").type("search").pageName("hotboard").position("entry"));
                }
            });
            TJUtils.logEvent("hotboard_show_searchpage");
            CommonTJUtils.sendPropEvent(PropEvent.ofEventId("show").type("search").pageName("hotboard").position("entry"));
        }else{
            mHotSearchContaioner.setVisibility(View.GONE);
        }

        // getContext() is the same context initViews received. The listener updates the stored
        // word before passing it on to HotWordNotifier.
        hotWordAdapter = new SearchHotWordAdapter(getContext(), nightMode, new SearchHotWordAdapter.OnHotWordClickListener() {
            @Override
            public void onClickHotWord(HotWordsEntity hotWord, int position) {
                if (hotWord == null) {
                    return;
                }
                HotWordsRepository.updateHotWord(hotWord);
                HotWordNotifier.handleHotWordAction(activity, hotWord, 3);
            }
        });
        mRvSearchHotWordList.setAdapter(hotWordAdapter);
    }

    private void showDeleteMenu() {
        // The popup is recreated only if it is missing; normally it already exists from initViews.
        if (deletePopupWindow == null) {
            deletePopupWindow = new DeletePopupWindow(activity, this);
        }
        deletePopupWindow.setRecordUrl("-1");
        deletePopupWindow.showAt(mClipUrlContainer);
    }

    private void openUrl(String url) {
        // Nothing happens without an activity or a non-empty URL. Each service may be missing from
        // the registry, in which case its step is skipped on its own.
        if(activity!=null && !TextUtils.isEmpty(url)){
            ActivityUtil2.prepareForUrlOpen(activity);
            IHomeControlService hcs = ServiceRegistry.getInstance()
                    .getService("BrowserActivity_Homepage", IHomeControlService.class);
            if (hcs != null)
                hcs.showWeb(url, 3);
            ISearchPageService ss = ServiceRegistry.getInstance()
                    .getService("BrowserActivity_Search", ISearchPageService.class);
            if (ss != null)
                ss.hideBrowserUrlPage(((FragmentActivity)activity));
        }
    }

    /**
     * 保存查询的文字至sharepreference
     */
    public void saveClipboardUrl(){
        // Only non-empty text is stored, so an empty or null clipboard keeps the earlier saved
        // value.
        CharSequence clipboardText= ClipboardUtil.readClipboardText((Context) CompatBrowser.getApplication(),(CharSequence) null);
        if(clipboardText!=null && clipboardText.length()>0){
            PreferenceUtils.putString(CompatBrowser.getApplication(), "clipboard_url_in_url_input", clipboardText.toString());
        }
    }

}
