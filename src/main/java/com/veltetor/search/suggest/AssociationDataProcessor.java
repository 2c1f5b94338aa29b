package com.veltetor.search.suggest;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.veltetor.base.util.LogUtil;
import com.veltetor.search.suggest.model.AssociationNewsItemModel;
import com.veltetor.search.suggest.model.SuggestionItem;

import org.json.JSONArray;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Gathers the suggestions for what is typed in the address bar: input history and bookmarks from
 * the local stores, and suggested search words from the suggestion server
 * ({@link SuggestConfig#getSourceKey()} followed by the encoded keyword; the answer is the
 * OpenSearch form ["keyword", ["word1", "word2", ...]]). Server answers arrive asynchronously; the
 * listener is told when one for the current keyword is in, so the list can be rebuilt.
 */
public class AssociationDataProcessor {

    private static final String TAG = "AssociationDataProcessor";

    public interface DataProcessListener {
        void onCompleted();
    }

    /**
     * Rows that belong to one keyword.
     */
    public static class ProcessResult<T> {
        public final String keyword;
        public final List<T> items;

        public ProcessResult(String keyword, List<T> items) {
            this.keyword = keyword;
            this.items = items;
        }
    }

    private volatile String currentKeyword = "";
    private volatile ProcessResult<AssociationNewsItemModel> suggestResult;
    private volatile ProcessResult<AssociationNewsItemModel> newsResult;
    private volatile DataProcessListener listener;
    private volatile Call pendingCall;
    private int suggestScene;

    public void setSuggestScene(int scene) {
        this.suggestScene = scene;
    }

    public int getSuggestScene() {
        return suggestScene;
    }

    public void setDataProcessListener(DataProcessListener listener) {
        this.listener = listener;
    }

    public void updateKeyword(String keyword) {
        currentKeyword = keyword == null ? "" : keyword;
    }

    public String getCurrentKeyword() {
        return currentKeyword;
    }

    /**
     * The keyword the server suggestions now held belong to ("" before any).
     */
    public String getSearchKeyword() {
        ProcessResult<AssociationNewsItemModel> r = suggestResult;
        return r != null ? r.keyword : "";
    }

    public ProcessResult<AssociationNewsItemModel> getSuggestResult() {
        return suggestResult;
    }

    public ProcessResult<AssociationNewsItemModel> getNewsResult() {
        return newsResult;
    }

    /**
     * Asks the suggestion server for words starting like keyword; an older request still running
     * is cancelled.
     */
    public void loadSuggestions(final String keyword) {
        cancelPending();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        String url;
        try {
            url = SuggestConfig.getSourceKey() + URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return;
        }
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "bad suggestion url " + url);
            return;
        }
        Call call = OkGo.getInstance().getOkHttpClient().newCall(request);
        pendingCall = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d(TAG, "suggestions failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        return;
                    }
                    List<AssociationNewsItemModel> words = parseSuggestions(response.body().string());
                    if (!TextUtils.equals(keyword, currentKeyword)) {
                        return;
                    }
                    suggestResult = new ProcessResult<>(keyword, words);
                    DataProcessListener l = listener;
                    if (l != null) {
                        l.onCompleted();
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Reads ["keyword", ["word1", ...]] into suggestion rows of type 0; anything else gives none.
     */
    static List<AssociationNewsItemModel> parseSuggestions(String body) {
        List<AssociationNewsItemModel> words = new ArrayList<>();
        if (TextUtils.isEmpty(body)) {
            return words;
        }
        try {
            JSONArray root = new JSONArray(body.trim());
            JSONArray list = root.optJSONArray(1);
            for (int i = 0; list != null && i < list.length(); i++) {
                String word = list.optString(i, null);
                if (!TextUtils.isEmpty(word)) {
                    words.add(new AssociationNewsItemModel(word, null, 0));
                }
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "unreadable suggestions: " + e);
        }
        return words;
    }

    /**
     * News related to the keyword come from the news module; until it delivers some, none are
     * shown, and a new keyword drops those of the old one.
     */
    public void loadNews(String keyword) {
        ProcessResult<AssociationNewsItemModel> r = newsResult;
        if (r != null && !TextUtils.equals(r.keyword, keyword)) {
            newsResult = null;
        }
    }

    /**
     * The rows to show for query: input history, then bookmarks, then the server's words for this
     * query, then related news; SuggestionList applies the per-type caps and drops duplicates.
     */
    public SuggestionsHelper.SuggestionList buildItemList(String query) {
        SuggestionsHelper.SuggestionList list = new SuggestionsHelper.SuggestionList();
        if (TextUtils.isEmpty(query)) {
            return list;
        }
        List<SuggestionItem> histories = new ArrayList<>();
        List<SuggestionItem> bookmarks = new ArrayList<>();
        try {
            SuggestionLoader.query(query, SuggestConfig.MAX_ITEMS, histories, bookmarks);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (SuggestionItem item : histories) {
            list.add(item);
        }
        for (SuggestionItem item : bookmarks) {
            list.add(item);
        }
        ProcessResult<AssociationNewsItemModel> words = suggestResult;
        if (words != null && TextUtils.equals(words.keyword, query) && words.items != null) {
            for (AssociationNewsItemModel item : words.items) {
                list.add(item);
            }
        }
        ProcessResult<AssociationNewsItemModel> news = newsResult;
        if (news != null && TextUtils.equals(news.keyword, query) && news.items != null) {
            for (AssociationNewsItemModel item : news.items) {
                list.add(item);
            }
        }
        return list;
    }

    public void cancelPending() {
        Call call = pendingCall;
        pendingCall = null;
        if (call != null) {
            call.cancel();
        }
    }

    public void release() {
        cancelPending();
        listener = null;
    }

    /**
     * A bare suggested search word from the server (no address of its own).
     */
    public static boolean isKeywordItem(SuggestionItem item) {
        return item != null && item.getType() == 0 && TextUtils.isEmpty(item.getUrl());
    }
}
