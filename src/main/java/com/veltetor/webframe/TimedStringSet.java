/*
 * Keeps a single process-wide set of non-empty strings that can be emptied one minute after
 * scheduleClear. Values are added with add and checked with containsValue or hasValues.
 * scheduleClear queues a delayed message on the DelayedMessageHandler, which calls back
 * handlerMessage on this instance, and cancelAndClear drops pending clears before emptying the set
 * at once.
 */
package com.veltetor.webframe;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.veltetor.base.util.HandlerUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 定时清空的字符串集合
 **/

public class TimedStringSet implements HandlerUtils.OnReceiveMessageListener {
    private static final int MSG_CLEAR = 1;
    private static final int CLEAR_DELAY_MS = 60000;

    private static volatile TimedStringSet instance;
    private Set<String> values;
    private HandlerUtils.DelayedMessageHandler handler = new HandlerUtils.DelayedMessageHandler(this);

    private TimedStringSet() {
        values = new HashSet<>();
    }

    /**
     * Double-checked locking on the volatile field creates the instance at most once across
     * threads.
     */
    public static TimedStringSet getInstance() {
        if (instance == null) {
            synchronized (TimedStringSet.class) {
                if (instance == null) {
                    instance = new TimedStringSet();
                }
            }
        }
        return instance;
    }

    /**
     * Null or empty strings are ignored, and repeated values have no effect because the values are
     * kept in a set.
     */
    public void add(String value) {
        if (!TextUtils.isEmpty(value)) {
            if (values == null) {
                values = new HashSet<>();
            }
            values.add(value);
        }
    }

    /**
     * 定时清空内容
     */
    void scheduleClear() {
        Handler handler = this.handler;
        if (handler != null) {
            // Each call queues another message without removing earlier ones, so the first one to
            // come due empties the set.
            handler.sendEmptyMessageDelayed(MSG_CLEAR, CLEAR_DELAY_MS);
        }
    }

    /**
     * 外部清空，需要取消已有的定时清空操作
     */
    public void cancelAndClear() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeMessages(MSG_CLEAR);
        }
        clearValues();
    }

    boolean hasValues() {
        if (values != null && values.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void handlerMessage(Message msg) {
        if (msg.what == MSG_CLEAR) {
            clearValues();
        }
    }

    /**
     * Returns false for null or empty input without touching the set.
     */
    boolean containsValue(String value) {
        if (values != null && !TextUtils.isEmpty(value)) {
            return values.contains(value);
        }
        return false;
    }

    public void clearValues() {
        if (values != null) {
            values.clear();
        }
    }
}
