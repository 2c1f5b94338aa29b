/*
 * Builds the novel home page as a RecyclerView list of fixed blocks, such as banner, notice bar,
 * bookshelf, categories and several book lists. The first non-null home payload given to
 * setHomeData loads the block list; each block's itemType becomes the view type, and
 * onCreateViewHolder inflates one layout per type. onBindViewHolder fills each holder from the
 * single shared dataModel and hides a block whose data is missing. Holders for the gender, banner,
 * account, bookshelf and free-for-limited-time blocks are kept in fields, so that public methods
 * can reach them directly. Preference changes, night mode and notice toggles all trigger a full
 * rebind.
 */
package com.veltetor.module.novel.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltetor.R;
import com.veltetor.base.util.LogUtil;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.database.NovelsDataManager;
import com.veltetor.module.novel.NovelAccountEvent;
import com.veltetor.module.novel.NovelsHelper;
import com.veltetor.module.novel.adapter.NovelHomeRecyclerViewHolder.AccountAndSearchHolder;
import com.veltetor.module.novel.adapter.NovelHomeRecyclerViewHolder.BannerHolder;
import com.veltetor.module.novel.adapter.NovelHomeRecyclerViewHolder.BookshelvesHolder;
import com.veltetor.module.novel.adapter.NovelHomeRecyclerViewHolder.CategoryHolder;
import com.veltetor.module.novel.adapter.NovelHomeRecyclerViewHolder.EveryoneReadingHolder;
import com.veltetor.module.novel.adapter.NovelHomeRecyclerViewHolder.FreeForLimitedTimeHolder;
import com.veltetor.module.novel.adapter.NovelHomeRecyclerViewHolder.GenderSelectionHolder;
import com.veltetor.module.novel.adapter.NovelHomeRecyclerViewHolder.HighQualityPublicationHolder;
import com.veltetor.module.novel.adapter.NovelHomeRecyclerViewHolder.HorizontalListHolder;
import com.veltetor.module.novel.adapter.NovelHomeRecyclerViewHolder.NoticeHolder;
import com.veltetor.module.novel.adapter.NovelHomeRecyclerViewHolder.NovelHomeListItemClickListener;
import com.veltetor.module.novel.adapter.NovelHomeRecyclerViewHolder.RecommendationHolder;
import com.veltetor.module.novel.adapter.NovelHomeRecyclerViewHolder.SmoothReadingHolder;
import com.veltetor.module.novel.adapter.NovelHomeRecyclerViewHolder.VerticalListHolder;
import com.veltetor.module.novel.model.NovelHomeBean;
import com.veltetor.module.novel.model.NovelHomeBlockModel;
import com.veltetor.module.novel.model.NovelHomeCategoryModel;
import com.veltetor.module.novel.model.NovelHomeDataModel;
import com.veltetor.module.novel.model.NovelHomeEveryoneReadingModel;
import com.veltetor.module.novel.model.NovelHomeNodesBookModel;
import com.veltetor.module.novel.model.NovelHomeNodesModel;
import com.veltetor.module.novel.model.db.NovelsBookshelfEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the raw RecyclerView.Adapter, so onBindViewHolder receives the base ViewHolder type and
 * must pick the block by instanceof checks and casts.
 */
public class NovelHomeRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * Data from the most recent non-null setHomeData call. It is null before that, which is why
     * every bind branch checks it for null before reading its sections.
     */
    private NovelHomeDataModel dataModel;
    /**
     * Null until the first setHomeData. Its size is the item count and each entry's itemType is
     * the view type at that position.
     */
    private List<NovelHomeBlockModel> blockModels;
    private NovelHomeListItemClickListener itemClickListener;
    /**
     * This field and the four holder fields below each keep the most recently created holder of
     * their type. Each is reassigned whenever onCreateViewHolder makes a new one and stays null
     * until then.
     */
    private BannerHolder bannerHolder;
    private AccountAndSearchHolder accountAndSearchHolder;
    private BookshelvesHolder bookshelvesHolder;
    private FreeForLimitedTimeHolder freeForLimitedTimeHolder;
    private GenderSelectionHolder genderSelectionHolder;
    /**
     * Passed to every holder on each bind. It is changed only through the constructor and
     * setNightMode.
     */
    private boolean nightMode = false;
    /**
     * Works together with hasNotice: the notice bar shows only when both allow it.
     */
    private boolean noticeEnabled = true;
    /**
     * Held in a field because SharedPreferences keeps registered listeners only through weak
     * references, so an unreferenced listener could be collected and stop firing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    private SharedPreferences preferences;


    /**
     * Fallback holder for view types that onCreateViewHolder does not recognise. It carries only
     * the divider layout, and no branch of onBindViewHolder binds it.
     */
    public class DefaultViewHolder extends RecyclerView.ViewHolder {
        public DefaultViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Registers the preference listener straight away, so setting changes cause rebinds even
     * before any data arrives.
     */
    public NovelHomeRecyclerViewAdapter(Context context, NovelHomeListItemClickListener listener, boolean nightMode) {
        itemClickListener = listener;
        this.nightMode = nightMode;
        initPreferences(context);
    }

    /**
     * Each call builds a new listener and registers it. The field holds only the newest one, and
     * any earlier listener stays registered.
     */
    public void initPreferences(Context context) {
        preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Either of these two preference keys causes a rebind of every block.
                // TextUtils.equals tolerates a null key and simply returns false.
                if (TextUtils.equals(key, "NoChartPatterns") || TextUtils.equals(key, "NoImageMode")) {
                    notifyDataSetChanged();
                }
            }
        };
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    /**
     * True only when the notice exists and both its content and its url are non-empty. For
     * example, a notice with text but an empty url counts as absent.
     */
    private boolean hasNotice() {
        if (dataModel != null && dataModel.notice != null
                && !TextUtils.isEmpty(dataModel.notice.content)
                && !TextUtils.isEmpty(dataModel.notice.url)) {
            //data请求成功有notice字段并且content，url不为空。
            return true;
        }
        return false;
    }

    /**
     * Notice visibility is decided only at bind time, so the flag alone changes nothing on screen
     * until the list is rebound here.
     */
    public void setNoticeEnabled(boolean enable) {
        noticeEnabled = enable;
        notifyDataSetChanged();
    }

    /**
     * Does nothing until the gender holder has been created, because the list must first show that
     * block.
     */
    public void refreshGenderSelection() {
        if (genderSelectionHolder == null) return;
        genderSelectionHolder.refreshGenderStyle();
    }

    @Override
    public int getItemCount() {
        // Stays zero until home data arrives, so RecyclerView creates and binds nothing before
        // setHomeData.
        return blockModels == null ? 0 : blockModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Guards against a position past the list end and against null entries. The -1 returned
        // here falls into the default case of onCreateViewHolder and becomes a divider row.
        if (blockModels != null && position < blockModels.size()
                && blockModels.get(position) != null) {
            return blockModels.get(position).itemType;
        }
        LogUtil.e("novel", "getItemViewType(), TYPE_ERROR******************************");
        return -1;
    }

    /**
     * Picks the block by holder class, not by position, so position is never read. Each branch
     * first attaches the click listener and, in most cases, night mode, then either binds data or
     * hides the item.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof GenderSelectionHolder) {///性别偏好
            GenderSelectionHolder genderSelectionHolder = (GenderSelectionHolder) viewHolder;
            genderSelectionHolder.setClickListener(itemClickListener);
            genderSelectionHolder.applyNightMode(nightMode);
        } else if (viewHolder instanceof BannerHolder) {///banner
            BannerHolder bannerHolder = (BannerHolder) viewHolder;
            bannerHolder.setClickListener(itemClickListener);
            bannerHolder.applyNightMode(nightMode);
            if (dataModel != null && dataModel.spread != null) {
                bannerHolder.setItemVisible(true);
                bannerHolder.bindData(dataModel.spread);
            } else {
                bannerHolder.setItemVisible(false);
                LogUtil.e("novel", "banner添加数据失败！");
            }
        } else if (viewHolder instanceof NoticeHolder) {///公告条
            NoticeHolder noticeHolder = (NoticeHolder) viewHolder;
            noticeHolder.setClickListener(itemClickListener);
            // Hidden when the caller disabled notices or the data lacks content or url. Otherwise
            // the text is set directly on the content view and then handed to bindData.
            if (!noticeEnabled || !hasNotice()) {
                noticeHolder.setItemVisible(false);
            } else {
                noticeHolder.setItemVisible(true);
                noticeHolder.mNoticeContent.setText(dataModel.notice.content);
                noticeHolder.bindData(dataModel.notice);
            }
        } else if (viewHolder instanceof AccountAndSearchHolder) {///账号头像 + 搜索框
            AccountAndSearchHolder accountAndSearchHolder = (AccountAndSearchHolder) viewHolder;
            accountAndSearchHolder.applyNightMode(nightMode);
            accountAndSearchHolder.setClickListener(itemClickListener);
        } else if (viewHolder instanceof BookshelvesHolder) {///书架
            BookshelvesHolder holder = (BookshelvesHolder) viewHolder;
            holder.setClickListener(itemClickListener);
            holder.applyNightMode(nightMode);
            holder.applyAdapterNightMode(nightMode);
            // In novel mode the shelf comes from the local database through updateBookshelf. That
            // method binds the stored bookshelvesHolder field rather than this local holder, and
            // it does nothing if dataModel is still null.
            if (NovelsHelper.isNovelMode()) {
                List<NovelsBookshelfEntity> entityList = NovelsDataManager.getInstance().getBookshelfEntities();
                updateBookshelf(nightMode, entityList);
                return;
            } else if (dataModel != null && dataModel.bookshelf != null) {
                holder.bindData(nightMode, dataModel.bookshelf, findStoreUrl(dataModel.block));
                return;
            }
            // Reached only when neither source could bind. Unlike the other blocks, this holder is
            // not hidden here.
            LogUtil.e("novel", "书架添加书籍失败！");
        } else if (viewHolder instanceof CategoryHolder) {///分类
            CategoryHolder categoryHolder = (CategoryHolder) viewHolder;
            categoryHolder.setClickListener(itemClickListener);
            categoryHolder.applyNightMode(nightMode);
            // Reads dataModel.block, the same category list that findStoreUrl searches for the
            // bookshelf's store link.
            if (dataModel != null && dataModel.block != null) {
                categoryHolder.setItemVisible(true);
                categoryHolder.bindData(dataModel.block);
            } else {
                categoryHolder.setItemVisible(false);
                LogUtil.e("novel", "block添加书籍失败！");
            }
        } else if (viewHolder instanceof RecommendationHolder) {///热门推荐
            // Declared as VerticalListHolder, the type RecommendationHolder extends, so the shared
            // list calls apply to it.
            VerticalListHolder recommendationHolder = (RecommendationHolder) viewHolder;
            recommendationHolder.setClickListener(itemClickListener);
            recommendationHolder.applyNightMode(nightMode);
            recommendationHolder.applyAdapterNightMode(nightMode);
            NovelHomeNodesModel bookModelList = null;
            boolean hasBooks = false;
            if (dataModel != null && dataModel.nodes != null) {
                // Takes the first node whose itemType is 7, the same number that creates this
                // holder. Only that node is checked: if its books have no titled entry, the block
                // is hidden even when a later type-7 node has books.
                for (NovelHomeNodesModel SectionModel : dataModel.nodes) {
                    if (SectionModel != null && 7 == SectionModel.itemType) {
                        hasBooks = hasBookTitles(SectionModel.books);
                        bookModelList = SectionModel;
                        break;
                    }
                }
            }
            if (hasBooks) {
                recommendationHolder.setItemVisible(true);
                recommendationHolder.bindData(nightMode, bookModelList);
            } else {
                recommendationHolder.setItemVisible(false);
                LogUtil.e("novel", "热门推荐添加书籍失败！");
            }
        } else if (viewHolder instanceof FreeForLimitedTimeHolder) {///限时免费
            FreeForLimitedTimeHolder freeForLimitedTimeHolder = (FreeForLimitedTimeHolder) viewHolder;
            freeForLimitedTimeHolder.setClickListener(itemClickListener);
            freeForLimitedTimeHolder.applyNightMode(nightMode);
            freeForLimitedTimeHolder.applyAdapterNightMode(nightMode);
            NovelHomeNodesModel bookModelList = null;
            boolean hasBooks = false;
            if (dataModel != null && dataModel.nodes != null) {
                for (NovelHomeNodesModel SectionModel : dataModel.nodes) {
                    // Same lookup as the recommendation block, keyed on node type 8.
                    if (SectionModel != null && 8 == SectionModel.itemType) {
                        hasBooks = hasBookTitles(SectionModel.books);
                        bookModelList = SectionModel;
                        break;
                    }
                }
            }
            if (hasBooks) {
                freeForLimitedTimeHolder.setItemVisible(true);
                freeForLimitedTimeHolder.bindData(nightMode, bookModelList);
            } else {
                freeForLimitedTimeHolder.setItemVisible(false);
                LogUtil.e("novel", "限时免费添加书籍失败！");
            }
        } else if (viewHolder instanceof SmoothReadingHolder) {///完结畅读
            VerticalListHolder smoothReadingHolder = (SmoothReadingHolder) viewHolder;
            smoothReadingHolder.setClickListener(itemClickListener);
            smoothReadingHolder.applyNightMode(nightMode);
            smoothReadingHolder.applyAdapterNightMode(nightMode);
            NovelHomeNodesModel bookModelList = null;
            boolean hasBooks = false;
            if (dataModel != null && dataModel.nodes != null) {
                for (NovelHomeNodesModel SectionModel : dataModel.nodes) {
                    // Same first-match lookup, keyed on node type 9.
                    if (SectionModel != null && 9 == SectionModel.itemType) {
                        hasBooks = hasBookTitles(SectionModel.books);
                        bookModelList = SectionModel;
                        break;
                    }
                }
            }
            if (hasBooks) {
                smoothReadingHolder.setItemVisible(true);
                smoothReadingHolder.bindData(nightMode, bookModelList);
            } else {
                smoothReadingHolder.setItemVisible(false);
                LogUtil.e("novel", "完结畅读添加书籍失败！");
            }
        } else if (viewHolder instanceof HighQualityPublicationHolder) {///出版精品
            // Declared as HorizontalListHolder, the type HighQualityPublicationHolder extends.
            HorizontalListHolder highQualityPublicationHolder = (HighQualityPublicationHolder) viewHolder;
            highQualityPublicationHolder.setClickListener(itemClickListener);
            highQualityPublicationHolder.applyNightMode(nightMode);
            highQualityPublicationHolder.applyAdapterNightMode(nightMode);
            NovelHomeNodesModel bookModelList = null;
            boolean hasBooks = false;
            if (dataModel != null && dataModel.nodes != null) {
                for (NovelHomeNodesModel SectionModel : dataModel.nodes) {
                    // Same first-match lookup, keyed on node type 10.
                    if (SectionModel != null && 10 == SectionModel.itemType) {
                        hasBooks = hasBookTitles(SectionModel.books);
                        bookModelList = SectionModel;
                        break;
                    }
                }
            }
            if (hasBooks) {
                highQualityPublicationHolder.setItemVisible(true);
                highQualityPublicationHolder.bindData(nightMode, bookModelList);
            } else {
                highQualityPublicationHolder.setItemVisible(false);
                LogUtil.e("novel", "出版精品添加书籍失败！");
            }
        } else if (viewHolder instanceof EveryoneReadingHolder) {///大家都在读
            EveryoneReadingHolder everyoneReadingHolder = (EveryoneReadingHolder) viewHolder;
            everyoneReadingHolder.setClickListener(itemClickListener);
            everyoneReadingHolder.applyNightMode(nightMode);
            everyoneReadingHolder.applyAdapterNightMode(nightMode);
            // Shown when the ranking list has at least one non-null entry with a non-empty title.
            if (dataModel != null && dataModel.ranking != null && hasRankingData(dataModel.ranking)) {
                everyoneReadingHolder.setItemVisible(true);
                everyoneReadingHolder.bindData(nightMode, dataModel.ranking);
            } else {
                everyoneReadingHolder.setItemVisible(false);
                LogUtil.e("novel", "大家都在读添加书籍失败！");
            }
        } else {
            // Reached by DefaultViewHolder rows, which come from unknown view types.
            LogUtil.e("novel", "onBindViewHolder(), 小说首页未知板块！");
        }
    }

    /**
     * View types 1 to 11 match the itemType values of the block models. Types 7 to 10 also match
     * the node itemType values that onBindViewHolder searches for.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 1: {///性别偏好
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.novel_item_gender_selection, parent, false);
                // Saved so refreshGenderSelection can reach the block without a position lookup.
                genderSelectionHolder = new GenderSelectionHolder(itemView);
                holder = genderSelectionHolder;
                break;
            }
            case 2: {///banner
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.novel_item_banner, parent, false);
                // Saved for stopBanner and setBannerPage.
                bannerHolder = new BannerHolder(itemView);
                holder = bannerHolder;
                break;
            }
            case 3: {///公告条
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.novel_item_notice, parent, false);
                holder = new NoticeHolder(itemView);
                break;
            }
            case 4: {///搜索栏
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.novel_item_account_and_search, parent, false);
                // Saved for onAccountEvent.
                accountAndSearchHolder = new AccountAndSearchHolder(itemView);
                holder = accountAndSearchHolder;
                break;
            }
            case 5: {///书架
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.novel_item_bookshelves, parent, false);
                // Saved because updateBookshelf binds through this field.
                bookshelvesHolder = new BookshelvesHolder(itemView);
                holder = bookshelvesHolder;
                break;
            }
            case 6: {///分类
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.novel_item_category, parent, false);
                holder = new CategoryHolder(itemView);
                break;
            }
            case 7: {///热门推荐
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.novel_item_recommendation, parent, false);
                holder = new RecommendationHolder(itemView);
                break;
            }
            case 8: {///限时免费
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.novel_item_free_for_limited_time, parent, false);
                // Saved for refreshFreeForLimitedTime.
                freeForLimitedTimeHolder = new FreeForLimitedTimeHolder(itemView);
                holder = freeForLimitedTimeHolder;
                break;
            }
            case 9: {///完结畅读
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.novel_item_smooth_reading, parent, false);
                holder = new SmoothReadingHolder(itemView);
                break;
            }
            case 10: {///出版精品
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.novel_item_high_quality_publication, parent, false);
                holder = new HighQualityPublicationHolder(itemView);
                break;
            }
            case 11: {///大家都在读
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.novel_item_everyone_reading, parent, false);
                holder = new EveryoneReadingHolder(itemView);
                break;
            }
            // Any other type, including the -1 from getItemViewType, becomes a plain divider row
            // instead of failing.
            default: {
                LogUtil.e("novel", "onCreateViewHolder(), TYPE_ERROR******************************");
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.novel_item_divider, parent, false);
                holder = new DefaultViewHolder(itemView);
                break;
            }
        }
        return holder;
    }

    /**
     * Returns the url of the first category whose title equals the localised novel_store string.
     * It returns null for a null list or when no title matches.
     */
    private String findStoreUrl(List<NovelHomeCategoryModel> list) {
        // 查找标题为书城的分类链接
        if (list == null) return null;
        for (NovelHomeCategoryModel model : list) {
            if (TextUtils.equals(CompatBrowser.getApplication().getString(R.string.novel_store), model.title)) {
                return model.url;
            }
        }
        return null;
    }

    /**
     * Fills the list only once. Later setHomeData calls reuse it, so the block order stays fixed
     * for the adapter's lifetime.
     */
    private void loadBlockModels() {
        if (blockModels == null) {
            blockModels = new ArrayList<>();
            blockModels.addAll(NovelHomeBlockModel.getNovelHomeBlockModelList());
        }
    }

    /**
     * Stops banner auto-play only if a banner holder has been created.
     */
    public void stopBanner() {
        if (bannerHolder == null) return;
        bannerHolder.stopAutoPlay();
    }

    /**
     * Stores the flag and rebinds everything, since night mode is applied only at bind time.
     */
    public void setNightMode(boolean isNight) {
        nightMode = isNight;
        notifyDataSetChanged();
    }

    /**
     * Returns true at the first non-null entry with a non-empty title. For example, [null, entry
     * with empty title, entry titled "x"] gives true, and a list of only the first two gives
     * false.
     */
    private boolean hasRankingData(List<NovelHomeEveryoneReadingModel> list) {
        if (list == null || list.isEmpty()) return false;
        for (NovelHomeEveryoneReadingModel model : list) {
            if (model == null) continue;
            if (TextUtils.isEmpty(model.title)) continue;
            return true;
        }
        return false;
    }

    /**
     * Same scan as hasRankingData, but it checks child_title on each book.
     */
    private boolean hasBookTitles(List<NovelHomeNodesBookModel> list) {
        if (list == null || list.isEmpty()) return false;
        for (NovelHomeNodesBookModel model : list) {
            if (model == null) continue;
            if (TextUtils.isEmpty(model.child_title)) continue;
            return true;
        }
        return false;
    }

    /**
     * A null bean or null data is ignored and the previous data is kept. The block list is loaded
     * before the notify, so the item count is already non-zero when RecyclerView re-queries it.
     */
    public void setHomeData(NovelHomeBean homeBean) {
        if (homeBean != null && homeBean.data != null) {
            loadBlockModels();
            dataModel = homeBean.data;
            notifyDataSetChanged();
        }
    }

    /**
     * Binds local shelf entries into the stored holder. It silently does nothing if that holder
     * has not been created, the list is null, or no home data has arrived, since the store link is
     * read from dataModel.
     */
    public void updateBookshelf(boolean isNight, List<NovelsBookshelfEntity> bookshelfEntityList) {
        if (bookshelvesHolder == null || bookshelfEntityList == null || dataModel == null) return;
        bookshelvesHolder.bindData(
                isNight,
                bookshelfEntityList,
                findStoreUrl(dataModel.block));
    }

    /**
     * Only cancels the countdown on the stored holder; nothing is rebound here.
     */
    public void refreshFreeForLimitedTime() {
        if (freeForLimitedTimeHolder == null) return;
        freeForLimitedTimeHolder.cancelCountDown();
    }

    /**
     * Both checks are needed: the holder may not exist yet, and its banner layout field may be
     * unset.
     */
    public void setBannerPage(int position) {
        if (bannerHolder == null) return;
        if (bannerHolder.mBannerLayout == null) return;
        bannerHolder.mBannerLayout.setCurrentPage(position);
    }

    /**
     * Account events are dropped if the account block has not been created yet.
     */
    public void onAccountEvent(NovelAccountEvent event) {
        if (accountAndSearchHolder == null) return;
        accountAndSearchHolder.onAccountEvent(event);
    }
}
