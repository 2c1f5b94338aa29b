/*
 * Lets a main-thread Handler pass messages to a listener it holds only weakly, so a pending
 * delayed message does not keep the listener alive.
 */
package com.veltetor.base.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 不持有强引用的主线程 Handler：消息转交给 {@link OnReceiveMessageListener}，listener 被回收后消息直接丢弃，
 * 延时消息不会让页面、控制器等对象无法释放。
 */
public class HandlerUtils {

    public interface OnReceiveMessageListener {
        void handlerMessage(Message msg);
    }

    /**
     * 运行在主线程的 Handler，只弱引用 listener
     */
    public static class DelayedMessageHandler extends Handler {

        /**
         * Something else must hold the listener strongly; otherwise it can be collected and later
         * messages are silently dropped.
         */
        private final WeakReference<OnReceiveMessageListener> listenerRef;

        public DelayedMessageHandler(OnReceiveMessageListener listener) {
            // The handler is bound to the main looper, so listeners always run on the UI thread,
            // whichever thread constructs it.
            super(Looper.getMainLooper());
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            OnReceiveMessageListener listener = listenerRef.get();
            if (listener != null) {
                listener.handlerMessage(msg);
            }
        }
    }
}
