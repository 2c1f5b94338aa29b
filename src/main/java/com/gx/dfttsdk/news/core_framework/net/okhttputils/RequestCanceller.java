/*
 * Process-wide registry that maps a tag to the OkHttp calls started under it: add when a call
 * starts, remove when it ends, and cancelTag to stop a whole group. All map access is synchronized
 * on the single instance.
 */
package com.gx.dfttsdk.news.core_framework.net.okhttputils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Remembers running calls by tag so all calls of one tag can be cancelled together.
 */
public class RequestCanceller {
    /**
     * volatile makes the double-checked creation below publish a fully built instance to other
     * threads.
     */
    private static volatile RequestCanceller instance;
    private final Map<Object, List<Call>> calls = new HashMap<>();

    private RequestCanceller() {
    }

    public static RequestCanceller getInstance() {
        if (instance == null) {
            synchronized (RequestCanceller.class) {
                if (instance == null) {
                    instance = new RequestCanceller();
                }
            }
        }
        return instance;
    }

    public synchronized void add(Object tag, Call call) {
        // A call without a tag is not tracked, so it can't be cancelled by tag.
        if (tag == null || call == null) {
            return;
        }
        List<Call> list = calls.get(tag);
        if (list == null) {
            list = new ArrayList<>();
            calls.put(tag, list);
        }
        list.add(call);
    }

    public synchronized void remove(Object tag, Call call) {
        List<Call> list = calls.get(tag);
        if (list != null) {
            // List.remove drops only the first matching entry. An emptied list is removed so
            // finished tags don't stay in the map.
            list.remove(call);
            if (list.isEmpty()) {
                calls.remove(tag);
            }
        }
    }

    /**
     * Cancels every call still running under the tag.
     */
    public void cancelTag(Object tag) {
        List<Call> list;
        synchronized (this) {
            // The list leaves the map under the lock, but cancel runs outside it. The lock is
            // therefore not held during cancellation, and a later remove for these calls finds
            // nothing.
            list = calls.remove(tag);
        }
        if (list != null) {
            for (Call call : list) {
                call.cancel();
            }
        }
    }
}
