/*
 * Connects the suggestion adapter to an AssociationDataProcessor that loads suggestions and news
 * for a keyword. updateQuery starts the loads. When the processor reports completion,
 * refreshFilter re-runs the adapter's filter on the UI thread with the current keyword and posts a
 * TextEvent, so buildItemList rebuilds the list from the new data. SuggestionList collects items
 * under per-type caps with de-duplication, and showNewsDetails opens a news item through
 * SdkNewsHelper. After release the processor is null, and each delegating method returns an empty
 * string, null or nothing.
 */
package com.veltetor.search.suggest;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.veltetor.R;
import com.veltetor.base.bus.BusProvider;
import com.veltetor.base.util.ActivityUtil;
import com.veltetor.base.util.CollectionUtils;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.module.sdknews.SdkNewsHelper;
import com.veltetor.search.suggest.model.AssociationNewsItemModel;
import com.veltetor.search.suggest.model.SuggestionItem;
import com.veltetor.utils.eventmodel.TextEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SuggestionsHelper {

    private static final String TAG = "SearchSuggestionsHelper";
    public Context context;

    private SuggestionsAdapter adapter;

    private AssociationDataProcessor processor;

    /**
     * The context and the suggest scene come from the adapter; with a null adapter the processor
     * is still created, but refreshFilter never does anything.
     */
    SuggestionsHelper(SuggestionsAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            this.context = adapter.getContext();
        }

        processor = new AssociationDataProcessor();
        if (this.adapter != null) {
            processor.setSuggestScene(this.adapter.getSuggestScene());
        }
        processor.setDataProcessListener(new AssociationDataProcessor.DataProcessListener() {
            @Override
            public void onCompleted() {
                refreshFilter();
            }
        });
    }


    private void refreshFilter() {
        // Does nothing unless the context is a live Activity, so completion callbacks that arrive
        // after the screen has closed are ignored.
        if (adapter == null || context == null || !(context instanceof Activity)) {
            return;
        }
        if (!ActivityUtil.isAlive((Activity)context)) {
            return;
        }
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter == null) {
                    return;
                }
                if (adapter.getFilter() != null) {
                    // Filtering again with the unchanged current keyword takes the same-query path
                    // in SuggestionsFilter, so the list is rebuilt without new loads.
                    adapter.getFilter().filter(getCurrentKeyword());
                    BusProvider.getInstance().post(new TextEvent(getCurrentKeyword()));
                }
            }

        });
    }

    public String getSearchKeyword() {
        if (processor == null) {
            return "";
        }
        return processor.getSearchKeyword();
    }

    public AssociationDataProcessor.ProcessResult<AssociationNewsItemModel> getNewsResult() {
        if (processor == null) {
            return null;
        }

        return processor.getNewsResult();
    }

    public String getCurrentKeyword() {
        if (processor == null) {
            return "";
        }
        return processor.getCurrentKeyword();
    }

    public void release() {
        if (processor != null) {
            processor.release();
        }
        // Once the processor is cleared, updateQuery and cancelPending do nothing and the getters
        // return their empty values.
        processor = null;
    }

    public void updateQuery(CharSequence query) {
        if (query == null || TextUtils.isEmpty(query.toString().trim())) {
            return;
        }
        if (processor == null) {
            return;
        }
        // The keyword update, the suggestion load and the news load all use the same trimmed text.
        String key = query.toString().trim();
        processor.updateKeyword(key);
        processor.loadSuggestions(key);
        processor.loadNews(key);
    }

    public AssociationDataProcessor.ProcessResult<AssociationNewsItemModel> getSuggestResult() {
        if (processor == null) {
            return null;
        }
        return processor.getSuggestResult();
    }

    public SuggestionList buildItemList(String query) {
        if (processor == null) {
            return null;
        }
        return processor.buildItemList(query);
    }

    public void cancelPending() {
        if (processor != null) {
            processor.cancelPending();
        }
    }

    /**
     * 跳转信息流详情页，url 或 sdkData 为空时中止跳转
     */
    public static void showNewsDetails(String newsId, String url, String title, String dataBox, String sdkDataBox, String sdkData, int posn) {
        // Both a url and usable sdkData are needed; if either is missing, an error is logged and
        // nothing opens.
        if (TextUtils.isEmpty(url)) {
            LogUtil.e(TAG, "showNewsDetailsPage failed, url is empty. newsId = " + newsId);
            return;
        }

        String jsonSdkData = "";
        if (!TextUtils.isEmpty(sdkData)) {
            try {
                // Adds the news id, title, url, media id and both data boxes to the given sdkData
                // object, replacing keys of the same name. If parsing fails, jsonSdkData stays
                // empty and the check below stops the jump.
                JSONObject sdkDataObj = new JSONObject(sdkData);
                sdkDataObj.put(KEY_NEWS_ID, newsId);
                sdkDataObj.put(KEY_TITLE, title);
                sdkDataObj.put(KEY_URL, url);
                sdkDataObj.put(KEY_MEDIA_ID, ResourceUtils.getString(CompatBrowser.getApplication(), R.string.news2345_media_id));
                sdkDataObj.put(KEY_DATA_BOX, dataBox);
                sdkDataObj.put(KEY_SDK_DATA_BOX, sdkDataBox);
                jsonSdkData = sdkDataObj.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(jsonSdkData)) {
            LogUtil.e(TAG, "showNewsDetailsPage failed, sdkData is empty. newsId = " + newsId);
            return;
        }

        SdkNewsHelper.openNewsDetail(ResourceUtils.getString(CompatBrowser.getApplication(), R.string.news2345_media_id), jsonSdkData, 2, posn);
    }

    private static final String KEY_NEWS_ID = "newsId";
    private static final String KEY_TITLE = "title";
    private static final String KEY_URL = "url";
    private static final String KEY_MEDIA_ID = "mediaId";
    private static final String KEY_DATA_BOX = "dataBox";
    private static final String KEY_SDK_DATA_BOX = "sdkDataBox";

    public static class SuggestionList {
        public ArrayList<SuggestionItem> items = new ArrayList<>();
        /**
         * 每一类建议的总数
         */
        private SparseIntArray countsByType = new SparseIntArray();

        /**
         * 各类别建议项是否可以加入列表
         */
        private boolean canAdd(SuggestionItem item) {
            // Types 3 and 1 are capped at two items each and type 0 at LIMIT_WEB; other types have
            // no cap. For example, a third type-1 item is refused.
            if (item == null || countsByType == null){
                return false;
            }
            if (3 == item.type && countsByType.get(item.type) >= 2) {
                return false;
            }
            if (item.type == 0 && countsByType.get(item.type) >= SuggestConfig.LIMIT_WEB) {
                return false;
            }
            if (1 == item.type && countsByType.get(item.type) >= 2) {
                return false;
            }
            return true;
        }

        public void add(SuggestionItem item) {
            if (!canAdd(item)) {
                return;
            }
            // Earlier items win: a new item is dropped when an earlier one has the same non-null
            // url, or when it is a keyword item whose title equals an earlier type-3 item's title.
            for (SuggestionItem leading : items) {
                if (leading != null && leading.url != null && TextUtils.equals(leading.url, item.url)) {
                    return;
                }
                if (leading != null && leading.getType() == 3 && AssociationDataProcessor.isKeywordItem(item)  && TextUtils.equals(item.getTitle(), leading.getTitle())) {
                    LogUtil.d(TAG, "remove third word [" + item.getTitle() + "] from list because of duplicate");
                    return;
                }
            }
            items.add(item);
            // The count grows only after an item is really added, so refused duplicates do not use
            // up a type's quota.
            countsByType.put(item.type, countsByType.get(item.type) + 1);
        }
    }

    public static  <T> ArrayList<T> truncateList(List<T> list) {
        ArrayList<T> newList = new ArrayList<>();
        if (CollectionUtils.isEmpty(list)) {
            return newList;
        }
        // Copies at most MAX_ITEMS leading entries into a new list, e.g. 70 items become the first
        // 50; null or empty input gives an empty list.
        if (list.size() > SuggestConfig.MAX_ITEMS) {
            newList.addAll(list.subList(0, SuggestConfig.MAX_ITEMS));
        } else {
            newList.addAll(list);
        }
        return newList;
    }
}
