/*
 * Converts NovelsBookshelfEntity rows to and from the JSON shapes the novel site uses, through
 * fastjson. toBookshelfData and fromBookshelfData handle the localStorage array of book objects,
 * and toBooksJson and toRecordsJson build upload strings. Every conversion drops entries without
 * an id, and every outgoing one also drops books whose deleteFlag is 1. syncLocalStorage joins
 * these steps: the provider reads the site's value, fromBookshelfData parses it, and
 * NovelsDataManager merges it. A write-back and a WebView release can follow.
 */
package com.veltetor.module.novel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.veltetor.account.manager.AccountPrefs;
import com.veltetor.database.NovelsDataManager;
import com.veltetor.module.novel.model.db.NovelsBookshelfEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 小说书架的转换与同步：书架表与小说站点本地存储（localStorage "mybooks"）、服务端上传格式之间的转换。
 */
public class NovelsHelper {

    private NovelsHelper() {
    }

    /**
     * Novel mode: the user is signed in to the novel site, so the shelf kept in the local table is
     * the one shown.
     */
    public static boolean isNovelMode() {
        // Whether the user counts as signed in depends only on whether a novels token is stored.
        return AccountPrefs.getInstance().hasNovelsToken();
    }

    public static String toCoverUrl(String cover) {
        return NovelNumberFormatter.getCoverUrl(cover);
    }

    /**
     * Avatars follow the cover rule as well, so a relative avatar path gets the novel host in
     * front.
     */
    public static String toAvatarUrl(String avatar) {
        return NovelNumberFormatter.getCoverUrl(avatar);
    }

    /**
     * The shelf as the site keeps it in localStorage "mybooks": one object per book, deleted books
     * left out.
     */
    public static List<JSONObject> toBookshelfData(List<NovelsBookshelfEntity> entities) {
        List<JSONObject> result = new ArrayList<>();
        if (entities == null) {
            return result;
        }
        for (NovelsBookshelfEntity entity : entities) {
            // Null entries, entries without an id and entries marked deleted (deleteFlag 1) are
            // skipped. The remaining fields are copied as they are.
            if (entity == null || TextUtils.isEmpty(entity.id) || entity.deleteFlag == 1) {
                continue;
            }
            JSONObject book = new JSONObject();
            book.put("id", entity.id);
            book.put("title", entity.title);
            book.put("cover", entity.cover);
            book.put("order", entity.order);
            book.put("updated", entity.updated);
            book.put("user_updated", entity.user_updated);
            result.add(book);
        }
        return result;
    }

    /**
     * Reads the site's "mybooks" value back into entities; null or unreadable text gives an empty
     * list.
     */
    public static List<NovelsBookshelfEntity> fromBookshelfData(String json) {
        List<NovelsBookshelfEntity> result = new ArrayList<>();
        // Null or empty text returns an empty list without parsing.
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        try {
            // parseArray maps each array object onto an entity by field name, and objects without
            // an id are then dropped.
            List<NovelsBookshelfEntity> parsed = JSON.parseArray(json, NovelsBookshelfEntity.class);
            if (parsed != null) {
                for (NovelsBookshelfEntity entity : parsed) {
                    if (entity != null && !TextUtils.isEmpty(entity.id)) {
                        result.add(entity);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Upload form of the shelf: the ids of the books on it, as a JSON array.
     */
    public static String toBooksJson(List<NovelsBookshelfEntity> entities) {
        JSONArray books = new JSONArray();
        if (entities != null) {
            for (NovelsBookshelfEntity entity : entities) {
                // For ids "a" with flag 0, "b" with flag 1 and an empty id, the result is ["a"].
                if (entity != null && !TextUtils.isEmpty(entity.id) && entity.deleteFlag != 1) {
                    books.add(entity.id);
                }
            }
        }
        return books.toJSONString();
    }

    /**
     * Upload form of the reading records: book id, chapter read and the time it was read, for the
     * books that have been read.
     */
    public static String toRecordsJson(List<NovelsBookshelfEntity> entities) {
        JSONArray records = new JSONArray();
        if (entities != null) {
            for (NovelsBookshelfEntity entity : entities) {
                // Only books read at least once (order above 0) produce a record, and the record's
                // "updated" key carries user_updated. Order 5 yields
                // {"book":id,"order":5,"updated":user_updated}.
                if (entity == null || TextUtils.isEmpty(entity.id) || entity.deleteFlag == 1
                        || entity.order <= 0) {
                    continue;
                }
                JSONObject record = new JSONObject();
                record.put("book", entity.id);
                record.put("order", entity.order);
                record.put("updated", entity.user_updated);
                records.add(record);
            }
        }
        return records.toJSONString();
    }

    /**
     * Reads the site's shelf from its localStorage and merges it into the local table. With
     * writeBack the merged shelf is written to the localStorage again; with destroyAfter the
     * provider's WebView is released once done.
     */
    public static void syncLocalStorage(final LocalStorageProvider provider, final boolean writeBack,
                                        final boolean destroyAfter) {
        // A null provider does nothing.
        if (provider == null) {
            return;
        }
        provider.readLocalStorage(new NovelJsCallback.InfoListener() {
            // Set on each read result, cleared by resetReceivedLocalStorageInfo and reported by
            // receivedLocalStorageInfo.
            private boolean received;

            @Override
            public void onLocalStorageReceived(String info) {
                received = true;
                List<NovelsBookshelfEntity> books = fromBookshelfData(info);
                // An empty or unreadable value never reaches syncBookshelf, so the local table is
                // left as it is.
                if (!books.isEmpty()) {
                    NovelsDataManager.getInstance().syncBookshelf(books);
                }
                // With writeBack, this same listener is passed to the save, and the WebView
                // release waits for onSetLocalStorageSuccessed. Without writeBack the release
                // happens at once. If the save never reports success, the WebView is not released
                // here.
                if (writeBack) {
                    provider.saveBooksToLocalStorage(this);
                } else if (destroyAfter) {
                    provider.destroyWebView();
                }
            }

            @Override
            public void onSetLocalStorageSuccessed() {
                if (destroyAfter) {
                    provider.destroyWebView();
                }
            }

            @Override
            public boolean receivedLocalStorageInfo() {
                return received;
            }

            @Override
            public void resetReceivedLocalStorageInfo() {
                received = false;
            }
        });
    }
}
