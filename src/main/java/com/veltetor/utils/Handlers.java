/*
 * Names two HandlerUtils types for page code. ResultCallback adds nothing to
 * OnReceiveMessageListener, and FeedbackHandler only passes its callback to DelayedMessageHandler,
 * so message delivery and the weak hold both come from the base class.
 */
package com.veltetor.utils;

import com.veltetor.base.util.HandlerUtils;

/**
 * 页面用的 Handler。They are the same thing as {@link HandlerUtils.DelayedMessageHandler} /
 * {@link HandlerUtils.OnReceiveMessageListener}: the handler holds its callback weakly, so a
 * pending message does not keep a finished page alive.
 */
public class Handlers {

    private Handlers() {
    }

    /**
     * 接收 Handler 消息的回调（handlerMessage(Message)）
     */
    public interface ResultCallback extends HandlerUtils.OnReceiveMessageListener {
    }

    /**
     * 意见反馈页的消息 Handler
     */
    public static class FeedbackHandler extends HandlerUtils.DelayedMessageHandler {
        public FeedbackHandler(ResultCallback callback) {
            super(callback);
        }
    }
}
