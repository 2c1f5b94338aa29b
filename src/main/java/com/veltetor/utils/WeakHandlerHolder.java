/*
 * Provides a main-thread Handler that forwards its messages to a HandlerCallback held only weakly.
 * The caller must keep its own strong reference to the callback, or messages stop being delivered.
 */
package com.veltetor.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler，弱引用持有消息回调，避免延时消息使页面无法回收。
 */
public class WeakHandlerHolder {

    private WeakHandlerHolder() {
    }

    public interface HandlerCallback {
        void handleMessage(Message msg);
    }

    /**
     * Messages that arrive after the callback was collected are dropped.
     */
    public static class MessageHandler extends Handler {
        private final WeakReference<HandlerCallback> callbackRef;

        public MessageHandler(HandlerCallback callback) {
            // Binding to the main looper makes handleMessage run on the main thread, whichever
            // thread built the handler.
            super(Looper.getMainLooper());
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            HandlerCallback callback = callbackRef.get();
            if (callback != null) {
                callback.handleMessage(msg);
            }
        }
    }
}
