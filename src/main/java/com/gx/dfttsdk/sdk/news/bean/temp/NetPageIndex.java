/*
 * Keeps the paging state of a news feed that grows upward on pull-down (negative pages, indexes
 * and positions) and downward on load-more, and merges each fetched batch into a shared
 * CopyOnWriteArrayList of News. applyRefreshState picks the direction and steps the page counters;
 * sortAndTrimNews merges ads into the batch by their positions and hands it to addNewsList.
 * addNewsList moves the index counters, stamps StatisticsLog positions and keeps top news pinned
 * at the head through newsMap. addedCount, written by sortAndTrimNews, is added to the insert
 * points of insertRefreshMarker and insertTagNews, so those calls read the offset left by the
 * latest merge. Only the page and index fields and the two flags travel through the Parcel.
 */
package com.gx.dfttsdk.sdk.news.bean.temp;

import android.os.Parcel;
import android.os.Parcelable;

import com.gx.dfttsdk.news.core_framework.utils.DateUtils;
import com.gx.dfttsdk.news.core_framework.utils.EmptyUtils;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.StatisticsLog;
import com.gx.dfttsdk.sdk.news.bean.enumparams.NewsLinkUIEnum;
import com.gx.dfttsdk.sdk.news.common.base.SuperType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络请求页数辅助类
 */

public class NetPageIndex implements Parcelable {


    /**
     * 当前请求页数
     */
    private int page = 1;
    /**
     * 当前请求到第几条数据
     */
    private int index = 0;
    /**
     * 刷新自动保存，正在刷新索引
     */
    private int indexRefresh = 0;
    /**
     * 更多自动保存,正在刷新索引
     */
    private int indexLoadmore = 0;
    /**
     * 刷新自动保存，正在刷新页数
     */
    private int pageRefresh = 0;
    /**
     * 更多自动保存,正在刷新页数
     */
    private int pageLoadmore = 1;
    /*
    * 首次加载的标记
     */
    private boolean firstRefresh = true;
    /*
    * 1是刷新　0是加载更多
     */
    private boolean refresh = true;
    /**
     * 是否有更多
     */
    private boolean hasMore = false;

    /**
     * 优化头条逻辑,头条插入总数
     */
    private int addedCount = 0;

    /**
     * Set by forceInsertTagNews and cleared whenever insertTagNews places a tag row; while set,
     * insertTagNews uses the fixed slot 3 even on a negative page.
     */
    private boolean hasInserted = false;
    /**
     * Upper bound applied by limitTags: with 14 recommended tags, only the first 10 reach a tag
     * row.
     */
    private int maxTagCount = 10;

    /**
     * Top news keyed by getKey, in the order first seen. restoreCachedNews rebuilds the head of
     * the list from these values, and no method here removes entries, reset included.
     */
    private LinkedHashMap<String, News> newsMap = new LinkedHashMap<>();
    /**
     * Pre-incremented before each use, so the first top news gets position 0, the next 1, and so
     * on across both directions.
     */
    private int positionCounter = -1;

    /**
     * 刷新数据的位置统计
     */
    private int refreshPositionCounter = 0;

    /**
     * loadMore数据位置统计
     */
    private int loadMorePositionCounter = 0;

    public NetPageIndex() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a change on one side
     * must be mirrored on the other. Fields outside these eight, such as newsMap, the position
     * counters and hasMore, start at their initial values in the recreated object.
     */
    public NetPageIndex(Parcel in) {
        page = in.readInt();
        index = in.readInt();
        indexRefresh = in.readInt();
        indexLoadmore = in.readInt();
        pageRefresh = in.readInt();
        pageLoadmore = in.readInt();
        // The flags were written with writeValue, so they come back boxed and are unboxed by the
        // cast.
        firstRefresh = (boolean) in.readValue(ClassLoader.getSystemClassLoader());
        refresh = (boolean) in.readValue(ClassLoader.getSystemClassLoader());
    }

    /**
     * 获取网络请求页数
     */
    public int getPage() {
        return page;
    }

    /**
     * 设置网络请求页数
     */
    public void setPage(int page) {
        this.page = page;
    }


    /**
     * 获取网络请求到第几条数据
     */
    public int getIndex() {
        return index;
    }

    /**
     * 获取网络请求刷新开始点数据
     */
    public int getIndexRefresh() {
        return indexRefresh;
    }

    /**
     * 设置网络请求刷新开始点数据
     */
    public void setIndexRefresh(int indexRefresh) {
        this.indexRefresh = indexRefresh;
    }

    /**
     * 获取网络请求更多开始点数据
     */
    public int getIndexLoadmore() {
        return indexLoadmore;
    }

    /**
     * 设置网络请求更多开始点数据
     */
    public void setIndexLoadmore(int indexLoadmore) {
        this.indexLoadmore = indexLoadmore;
    }

    /**
     * 设置网络请求请求到第几条数据
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 获取网络请求刷新请求页数
     */
    public int getPageRefresh() {
        return pageRefresh;
    }

    /**
     * 设置网络请求刷新请求页数
     */
    public void setPageRefresh(int pageRefresh) {
        this.pageRefresh = pageRefresh;
    }

    /**
     * 获取网络请求更多请求页数
     */
    public int getPageLoadmore() {
        return pageLoadmore;
    }

    /**
     * 设置网络请求更多请求页数
     */
    public void setPageLoadmore(int pageLoadmore) {
        this.pageLoadmore = pageLoadmore;
    }


    /**
     * 获取首次加载标记
     */
    public boolean getFirstRefresh() {
        return firstRefresh;
    }

    /**
     * 设置首次加载标记
     */
    public void setFirstRefresh(boolean firstRefresh) {
        this.firstRefresh = firstRefresh;
    }

    /**
     * 获取刷新标记
     */
    public boolean getRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    /**
     * 刷新位置统计，从上到下【...,3,2,1,0】
     */
    public int getRefreshPositionCounter() {
        return refreshPositionCounter;
    }

    /**
     * 刷新位置统计，从上到下【...,3,2,1,0】
     */
    public void setRefreshPositionCounter(int refreshPositionCounter) {
        this.refreshPositionCounter = refreshPositionCounter;
    }

    /**
     * 获取更多数据点击统计，从0开始递增
     */
    public int getLoadMorePositionCounter() {
        return loadMorePositionCounter;
    }

    /**
     * 获取更多数据点击统计，从0开始递增
     */
    public void setLoadMorePositionCounter(int loadMorePositionCounter) {
        this.loadMorePositionCounter = loadMorePositionCounter;
    }

    /**
     * 根据刷新状态应用参数值【下拉刷新】
     */
    public void applyRefreshState(boolean isRefresh) {
        this.refresh = isRefresh;
        // On the first load the flag is only recorded; the counters move once firstRefresh is
        // false. A pull-down steps pageRefresh down, so pages above the start run -1, -2, ...; a
        // load-more steps pageLoadmore up. Example: pageRefresh 0 with isRefresh true gives page
        // -1 and index equal to indexRefresh.
        if (!firstRefresh) {
            if (this.refresh) {
                pageRefresh--;
                page = pageRefresh;
                index = indexRefresh;
            } else {
                pageLoadmore++;
                index = indexLoadmore;
                page = pageLoadmore;
            }
        }
    }

    /**
     * 根据刷新状态应用参数值【上拉加载】
     */
    public void applyLoadMoreState(boolean isRefresh) {
        this.refresh = isRefresh;
        // Moves each counter the opposite way to applyRefreshState, so a call with the same flag
        // right after it returns pageRefresh or pageLoadmore to where it was, and page follows.
        // Example: pageLoadmore 3 with isRefresh false becomes 2, and page becomes 2.
        if (!firstRefresh) {
            if (this.refresh) {
                pageRefresh++;
                page = pageRefresh;
                index = indexRefresh;
            } else {
                pageLoadmore--;
                index = indexLoadmore;
                page = pageLoadmore;
            }
        }
    }

    /**
     * 设置是否超出最大数据上限
     */
    public void setHasMore(boolean flag) {
        this.hasMore = flag;
    }

    /**
     * 获取是否超出最大数据上限
     */
    public boolean getHasMore() {
        return hasMore;
    }

    /**
     * 添加列表数据
     *
     * @param o            数据源
     * @param appendNewsList 添加的数据列表
     */
    public void appendNewsList(CopyOnWriteArrayList<News> o, LinkedList appendNewsList) {
        // A list EmptyUtils treats as empty counts as 0, so addNewsList leaves the index fields
        // where they are and only adjusts the page.
        int count = EmptyUtils.isEmpty(appendNewsList) ? 0 : appendNewsList.size();
        addNewsList(o, appendNewsList, count);
    }


    /**
     * <p>用于添加网络请求到的数据.</p>
     * <p>适用于RecyclerView构建的新闻信息流,添加数据，同时记录索引和页数</p>
     *
     * @param o          原先数据源
     * @param addNewsList 需要添加的数据
     * @param count      需要添加的数据长度
     */
    @SuppressWarnings("unchecked")
    public void addNewsList(CopyOnWriteArrayList<News> o, LinkedList addNewsList, int count) {

        // First load: the batch is appended downward using the load-more counters, even though the
        // request counts as a refresh.
        if (firstRefresh) {
            indexLoadmore = indexLoadmore + count;
            index = indexLoadmore;
            // An empty batch lowers pageLoadmore by one instead of keeping it; from 1 that gives
            // 0.
            pageLoadmore = EmptyUtils.isEmpty(addNewsList) ? (pageLoadmore - 1) : (pageLoadmore);
            if (!EmptyUtils.isEmpty(addNewsList)) {
                for (Object item : addNewsList) {
                    if(item instanceof News){
                        News news=(News) item;
                        if (EmptyUtils.isEmpty(news.getAdInfo())) {
                            StatisticsLog sl = news.getStatisticsLog();
                            if (!EmptyUtils.isEmpty(sl)) {
                                // Non-ad items with a StatisticsLog get 1-based downward
                                // positions: from a counter of 0, three such items get 1, 2, 3,
                                // all stamped with pageLoadmore.
                                int seq = ++this.loadMorePositionCounter;
                                int pageNo = this.pageLoadmore;
                                sl.setIndex(seq);
                                sl.setPage(pageNo);
                                news.setStatisticsLog(sl);
                            }
                        }
                        //给头条添加位置信息
                        if (!EmptyUtils.isEmpty(news) && !news.isHidden() && news.isTop() &&!newsMap.containsKey(news.getKey())) {
                            StatisticsLog sl = news.getStatisticsLog();
                            if (!EmptyUtils.isEmpty(sl)) {
                                int pageNo = this.pageLoadmore;
                                int seq = ++this.positionCounter;
                                sl.setIndex(seq);
                                sl.setPage(pageNo);
                                news.setStatisticsLog(sl);
                                newsMap.put(news.getKey(), news);
                            }
                        }
                    }
                }
                // The raw list is appended as is, so non-News elements go in too;
                // restoreCachedNews then moves the top news to the head.
                o.addAll(addNewsList);
                restoreCachedNews(o);
            }
        } else {
            if (refresh) {
                // Pull-down: indexRefresh moves down by the batch size, so 0 with 5 items becomes
                // -5 and refresh indexes run negative above the starting point.
                indexRefresh = indexRefresh - count;
                index = indexRefresh;
                // An empty batch raises pageRefresh by one, which cancels the step a prior
                // applyRefreshState(true) made, so the same page is asked for again next time.
                pageRefresh = EmptyUtils.isEmpty(addNewsList) ? (pageRefresh + 1) : (pageRefresh);

                if (!EmptyUtils.isEmpty(addNewsList)) {
                    for (int i = 0; i < addNewsList.size(); i++) {
                        Object item = addNewsList.get(i);

                        if(item instanceof News){

                            News news=(News) item;
                            if (EmptyUtils.isEmpty(news.getAdInfo())) {

                                StatisticsLog sl = news.getStatisticsLog();
                                if (!EmptyUtils.isEmpty(sl)) {
                                    // Refresh positions are pre-decremented: from 0, items A, B, C
                                    // get -1, -2, -3, stamped with pageRefresh.
                                    int seq = --this.refreshPositionCounter;
                                    int pageNo = this.pageRefresh;
                                    sl.setIndex(seq);
                                    sl.setPage(pageNo);
                                    news.setStatisticsLog(sl);
                                }
                            }
                            //给头条添加位置信息
                            if (!EmptyUtils.isEmpty(news) && !news.isHidden() && news.isTop() && !newsMap.containsKey(news.getKey())) {
                                StatisticsLog sl = news.getStatisticsLog();
                                if (!EmptyUtils.isEmpty(sl)) {
                                    // Top news found during a pull-down are still stamped with
                                    // pageLoadmore, not pageRefresh.
                                    int pageNo = this.pageLoadmore;
                                    int seq = ++this.positionCounter;
                                    sl.setIndex(seq);
                                    sl.setPage(pageNo);
                                    news.setStatisticsLog(sl);
                                    newsMap.put(news.getKey(), news);

                                }
                            }
                            // Each item goes to index 0, so the batch lands reversed at the head:
                            // A, B, C become C, B, A ahead of the old items, giving -3, -2, -1
                            // from the top. Only News elements are inserted on this path, unlike
                            // the two appending branches.
                            o.add(0, news);//把最新的放上
                        }

                    }
                    restoreCachedNews(o);
                }
            } else {
                // Load-more: the same steps as the first-load branch, advancing indexLoadmore by
                // count and numbering items downward.
                indexLoadmore = indexLoadmore + count;
                index = indexLoadmore;
                // An empty batch lowers pageLoadmore by one, cancelling the increment a prior
                // applyRefreshState(false) made.
                pageLoadmore = EmptyUtils.isEmpty(addNewsList) ? (pageLoadmore - 1) : (pageLoadmore);
                if (!EmptyUtils.isEmpty(addNewsList)) {
                    for (Object item : addNewsList) {
                        if(item instanceof News){
                            News news=(News) item;
                            if (EmptyUtils.isEmpty(news.getAdInfo())) {
                                StatisticsLog sl = news.getStatisticsLog();
                                if (!EmptyUtils.isEmpty(sl)) {
                                    int seq = ++this.loadMorePositionCounter;
                                    int pageNo = this.pageLoadmore;
                                    sl.setIndex(seq);
                                    sl.setPage(pageNo);
                                    news.setStatisticsLog(sl);
                                }
                            }

                            //给头条添加位置信息
                            if (!EmptyUtils.isEmpty(news) && !news.isHidden() && news.isTop() && !newsMap.containsKey(news.getKey())) {
                                StatisticsLog sl = news.getStatisticsLog();
                                if (!EmptyUtils.isEmpty(sl)) {
                                    int pageNo = this.pageLoadmore;
                                    int seq = ++this.positionCounter;
                                    sl.setIndex(seq);
                                    sl.setPage(pageNo);
                                    news.setStatisticsLog(sl);
                                    newsMap.put(news.getKey(), news);
                                }
                            }
                        }
                    }
                    o.addAll(addNewsList);

                    restoreCachedNews(o);
                }
            }
        }
    }

    private void restoreCachedNews(CopyOnWriteArrayList<News> o) {
        // CopyOnWriteArrayList iterators walk a snapshot, so removing during the loop cannot throw
        // ConcurrentModificationException. remove drops the first element equal to the top news.
        if (!EmptyUtils.isEmpty(o)) {
            for (News news : o) {
                if (!EmptyUtils.isEmpty(news) && news.isTop() ) {
                    if (!EmptyUtils.isEmpty(o)) {
                        o.remove(news);
                    }
                }
            }
        }
        // Rebuilds the head from newsMap in first-seen order. A top news that never entered
        // newsMap, because it was hidden or had no StatisticsLog, is removed above and not put
        // back. A later copy of a stored key is dropped in favour of the stored object, so each
        // stored top news appears once, at the top.
        LinkedList<News> list = new LinkedList<>();
        if (!EmptyUtils.isEmpty(newsMap)) {
            for (Map.Entry<String, News> entry : newsMap.entrySet()) {
                News value = entry.getValue();
                if (!EmptyUtils.isEmpty(value)) {
                    list.add(value);
                }
            }
        }
        if (!EmptyUtils.isEmpty(list)) {
            o.addAll(0, list);
        }
    }

    /**
     * 按广告位置将广告与新闻合并后添加到数据源
     */
    public void sortAndTrimNews(CopyOnWriteArrayList<News> o, LinkedList linkedList, LinkedList<News> adsDatas) {
        LinkedList<News> originalNewsList = new LinkedList<>();

        // Reset for each batch; it ends as the number of ads merged, which insertRefreshMarker and
        // insertTagNews add to their insert points.
        addedCount = 0;
        CopyOnWriteArrayList<News> ads = new CopyOnWriteArrayList<>();
        int count = 0;
        if (!EmptyUtils.isEmpty(linkedList)) {
            count = linkedList.size();
        }
        if (!EmptyUtils.isEmpty(adsDatas) && !EmptyUtils.isEmpty(linkedList)) {
            originalNewsList.addAll(linkedList);
            int listSize = linkedList.size();
            int adsSize = adsDatas.size();
            int totalSize = adsSize + listSize;
            LinkedList<News> finalNeighborNewsList = new LinkedList<>();
            // Ads are sorted by their adInfo position, ascending, before the slots are filled.
            Collections.sort(adsDatas, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    int result = compareNews((News) lhs, (News) rhs);
                    return result;
                }

                public int compareNews(News lhs, News rhs) {
                    return lhs.getAdInfo().getPosition() - rhs.getAdInfo().getPosition();
                }
            });

            ads.addAll(adsDatas);
            // Slot i of the merged list takes the ad whose position equals i, otherwise the next
            // news item. Example: news N1, N2, N3 with ads at 1 and 3 give N1, A1, N2, A3, N3. An
            // ad whose position is at or beyond the total size, or a second ad at a shared
            // position, is not placed.
            for (int i = 0; i < totalSize; i++) {
                News news = removeNewsAt(i, ads);
                if (EmptyUtils.isEmpty(news) && !EmptyUtils.isEmpty(originalNewsList)) {
                    news = originalNewsList.removeFirst();
                    if (!EmptyUtils.isEmpty(news)) {
                        finalNeighborNewsList.add(news);
                    }

                } else if (!EmptyUtils.isEmpty(news)) {
                    addedCount = addedCount + 1;
                    finalNeighborNewsList.add(news);
                }
            }
            // The caller's list is emptied and refilled with the merged order.
            linkedList.clear();

            // The pull-down branch of addNewsList inserts items one at a time at index 0. When
            // both apply, N1, A1, N2 is reversed here to N2, A1, N1 and lands as N1, A1, N2 at the
            // head, keeping the merged order.
            if (page < 0 && !EmptyUtils.isEmpty(finalNeighborNewsList)) {
                Collections.reverse(finalNeighborNewsList);//纯被动下拉加载向上逻辑倒置
            }

            linkedList.addAll(finalNeighborNewsList);
            count = linkedList.size();
        }
        // Ads are subtracted so the index fields advance by news items only: 3 news and 2 ads give
        // 5 - 2 = 3. Without ads, or with an empty list, this is the plain list size.
        addNewsList(o, linkedList, count - addedCount);
    }

    private News removeNewsAt(int index, CopyOnWriteArrayList<News> ads) {
        // Linear search; returns and removes the first ad whose position equals index, or null
        // when none matches or the removal throws.
        for (int i = 0; i < ads.size(); i++) {
            News news = ads.get(i);
            if (index == news.getAdInfo().getPosition()) {
                News removed = null;
                try {
                    removed = ads.remove(i);
                } catch (Exception e) {
                }
                return removed;
            }
        }
        return null;
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Six ints then two boxed booleans; the Parcel constructor reads them back in this same
        // order.
        dest.writeInt(page);
        dest.writeInt(index);
        dest.writeInt(indexRefresh);
        dest.writeInt(indexLoadmore);
        dest.writeInt(pageRefresh);
        dest.writeInt(pageLoadmore);
        dest.writeValue(firstRefresh);
        dest.writeValue(refresh);
    }

    public static final Creator<NetPageIndex> CREATOR = new Creator<NetPageIndex>() {
        @Override
        public NetPageIndex createFromParcel(Parcel in) {
            return new NetPageIndex(in);
        }

        @Override
        public NetPageIndex[] newArray(int size) {
            return new NetPageIndex[size];
        }
    };

    public void reset() {
        // Returns paging to its first-load state. pageRefresh becomes -1 rather than the initial
        // 0, so the first pull-down after a reset requests page -2 where a new instance would
        // request -1. newsMap, positionCounter, hasMore, hasInserted and the cache and
        // request-index fields keep their values.
        page = 1;
        index = 0;
        indexRefresh = 0;
        indexLoadmore = 0;
        pageRefresh = -1;
        pageLoadmore = 1;
        firstRefresh = true;
        refresh = true;
        this.refreshPositionCounter = 0;
        this.loadMorePositionCounter = 0;
        addedCount = 0;
    }

    @Override
    public String toString() {
        return "NetPageIndex{\n" +
                "page=" + page +
                ", \nindex=" + index +
                ", \nindexRefresh=" + indexRefresh +
                ",\nindexLoadmore=" + indexLoadmore +
                ", \npageRefresh=" + pageRefresh +
                ", \npageLoadmore=" + pageLoadmore +
                ", \nisFirstRefresh=" + firstRefresh +
                ", \nisRefresh=" + refresh +
                ", \nisRefresh=" + addedCount +
                '}';
    }

    /**
     * 提交插入或删除点
     *
     * @param news list
     * @param insertPoint 插入位置
     * @param isPulldownOrPushBack 是否是下拉，true：下拉 false：上拉
     * @param whenToServerTimeStamp 更新时间
     */
    public void insertRefreshMarker(CopyOnWriteArrayList<News> news, int insertPoint, boolean isPulldownOrPushBack, long whenToServerTimeStamp) {

        if (EmptyUtils.isEmpty(news)) {
            // With no list to mark, the pending ad offset is dropped so it does not shift a later
            // insert.
            addedCount = 0;
            return;
        }

        // 获取当前下拉刷新的更新时间
        String updateTime = DateUtils.format(whenToServerTimeStamp + "", "yyyy-MM-dd HH:mm:ss");

        //插入点在删除点此时导致列表中的promotedIndex位置发生变化
        int finalInsertPoint = insertPoint + addedCount;

        //下拉：移除已有的刷新提示；上拉：更新时间
        for (int i = 0; i < news.size(); i++) {
            News news1 = news.get(i);
            // A marker is recognised by linkUI REFRESH_LIST together with type 7, the same pair
            // used to build one below.
            if (!EmptyUtils.isEmpty(news1) && NewsLinkUIEnum.REFRESH_LIST == news1.getLinkUI() && 7 == news1.getType()) {
                if (isPulldownOrPushBack) {
                    if (!EmptyUtils.isEmpty(news)) {
                        news.remove(news1);
                    }
                } else {
                    news1.setUpdateTime(updateTime);
                }
            }
        }

        //下拉时在插入点加入带更新时间的刷新提示
        if (isPulldownOrPushBack && finalInsertPoint > 0 && !getFirstRefresh()) {
            News first_top_news = new News();
            first_top_news.setLinkUI(NewsLinkUIEnum.REFRESH_LIST);
            first_top_news.setType(7);
            first_top_news.setUpdateTime(updateTime);
            // finalInsertPoint includes the ads merged by the last sortAndTrimNews: insertPoint 3
            // with 2 ads gives slot 5. At or past the end, the marker is appended.
            if (finalInsertPoint < news.size()) {
                news.add(finalInsertPoint, first_top_news);
            } else {
                news.add(first_top_news);
            }
            // The offset is used up here; when no marker is inserted, addedCount stays set for
            // insertTagNews.
            addedCount = 0;
        }

    }


    /**
     * 插入标签栏
     *
     * @param items9           数据源
     * @param columnTag_tags9 需要插入的列表
     * @param promotedIndex   插入指针
     */
    public boolean insertTagNews(CopyOnWriteArrayList<News> items9, List<ColumnTag> columnTag_tags9, int promotedIndex) {

        //无数据或不满足插入条件时不插入
        if (EmptyUtils.isEmpty(items9) || page > 1 || page == 0 || promotedIndex == 0) {
            // Reached when page is above 1 or equal to 0, or promotedIndex is 0, so tag rows are
            // placed only on page 1 or on negative pages.
            return false;
        }

        //通过频道索引显示悦头位置
        int promotedIndex1 = promotedIndex + addedCount;

        // 拉取数据时，判断若已经存在悦头逐一去除。
        for (int i = 0; i < items9.size(); i++) {
            News news = items9.get(i);
            if (!EmptyUtils.isEmpty(news) && 9 == news.getType()) {
                items9.remove(news);
            }
        }

        // Old tag rows are gone by now even when tagNews turns out null, in which case the method
        // returns false and the list has no tag row left.
        boolean tagAdded = false;
        News tagNews = buildTagNews(columnTag_tags9);
        if (!EmptyUtils.isEmpty(tagNews)) {
            // Page 1, or a pending forced insert, uses the fixed slot 3, appending when the list
            // has 3 or fewer items.
            if (page == 1 || hasInserted) {
                if (items9.size() > 3) {
                    items9.add(3, tagNews);
                    tagAdded = true;
                } else {
                    tagAdded = items9.add(tagNews);
                }
                hasInserted = false;//悦读位置已插入并重置为false
            } else {
                // Any other page reaching here is negative; the row goes at promotedIndex plus
                // addedCount, for example 4 + 2 = 6, or is appended when that slot is out of
                // range.
                if (this.page < 0) {
                    if (promotedIndex1 < items9.size() && promotedIndex1 >= 0) {
                        items9.add(promotedIndex1, tagNews);
                        tagAdded = true;
                    } else {
                        tagAdded = items9.add(tagNews);
                    }
                    hasInserted = false;//悦读位置已插入并重置为false
                }
            }
        }

        return tagAdded;
    }

    /**
     * 直接插入标签新闻，并标记已插入
     *
     * @param recommend
     * @param columnTag_tags9
     */
    public boolean forceInsertTagNews(List<News> recommend, List<ColumnTag> columnTag_tags9) {
        boolean tagAdded = false;
        // Unlike insertTagNews this neither checks the page nor removes an existing type-9 row; it
        // sets hasInserted so that a later insertTagNews passing its checks uses slot 3.
        if (!EmptyUtils.isEmpty(recommend) && !EmptyUtils.isEmpty(columnTag_tags9)) {
            News tagNews = buildTagNews(columnTag_tags9);
            if (!EmptyUtils.isEmpty(tagNews)) {
                if (recommend.size() > 3) {
                    recommend.add(3, tagNews);
                    tagAdded = true;
                } else {
                    tagAdded = recommend.add(tagNews);
                }
                hasInserted = true;
            }
        }
        return tagAdded;
    }


    /**
     * 更新标签新闻
     *
     * @param items9             数据源
     * @param columnTag_tags9 新增的标签
     */
    public void updateTagNews(CopyOnWriteArrayList<News> items9, LinkedList<ColumnTag> columnTag_tags9) {
        if (!EmptyUtils.isEmpty(items9) && !EmptyUtils.isEmpty(columnTag_tags9)) {
            // Each type-9 item has its tag list cleared and refilled in place with at most
            // maxTagCount of the new tags.
            List<? extends SuperType> tags = limitTags(columnTag_tags9);
            if (!EmptyUtils.isEmpty(tags)) {
                for (int i = 0; i < items9.size(); i++) {
                    News news = items9.get(i);
                    if (9 == news.getType()) {
                        ArrayList<SuperType> tags1 = news.getTags();
                        tags1.clear();
                        tags1.addAll(tags);
                    }
                }
            }
        }
    }

    private News buildTagNews(List<? extends SuperType> recommendTags) {
        List<? extends SuperType> tags = limitTags(recommendTags);//限制长度。
        // Stays null when limitTags yields nothing, which both insert methods treat as nothing to
        // insert.
        News tagNews = null;
        if (!EmptyUtils.isEmpty(tags)) {
            tagNews = new News();
            tagNews.setType(9);//悦头展现样式。
            tagNews.getTags().addAll(tags);
        }
        return tagNews;
    }

    private List<? extends SuperType> limitTags(List<? extends SuperType> recommendTags) {
        List<SuperType> tags = null;
        // Copies the first min(maxTagCount, size) entries into a new list; input EmptyUtils treats
        // as empty gives null, not an empty list.
        if (!EmptyUtils.isEmpty(recommendTags)) {
            int count = Math.min(maxTagCount, recommendTags.size());
            tags = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                tags.add(recommendTags.get(i));
            }
        }
        return tags;
    }

    /**
     * Whether the list already had news to show when its column opened.
     */
    private boolean hasCacheData = false;
    private int currentRequestRefreshIndex = 0;
    private int currentRequestLoadmoreIndex = 0;

    public void setHasCacheData(boolean hasCacheData) {
        this.hasCacheData = hasCacheData;
    }

    public boolean hasCacheData() {
        return hasCacheData;
    }

    public int getCurrentRequestRefreshIndex() {
        return currentRequestRefreshIndex;
    }

    public void setCurrentRequestRefreshIndex(int currentRequestRefreshIndex) {
        this.currentRequestRefreshIndex = currentRequestRefreshIndex;
    }

    public int getCurrentRequestLoadmoreIndex() {
        return currentRequestLoadmoreIndex;
    }

    public void setCurrentRequestLoadmoreIndex(int currentRequestLoadmoreIndex) {
        this.currentRequestLoadmoreIndex = currentRequestLoadmoreIndex;
    }
}
