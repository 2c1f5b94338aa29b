/*
 * Decides whether a reward-task hint bubble may appear, and shows it above or below an anchor view
 * at most once per calendar day for each bubble kind. Task IDs are mapped to bubble types 1–3,
 * gated by RewardTaskChecker and by a per-type timestamp kept in preferences. A static pending
 * type and a static bubbleShown flag are shared by all instances. Each instance owns its popup and
 * a main-looper handler that closes the bubble five seconds after it appears. Showing a bubble
 * records the timestamp, clears the pending type and schedules that dismissal; dismissing cancels
 * the timer and notifies the listener.
 */
package com.veltetor.starunion.userguide;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltetor.IHomeControlService;
import com.veltetor.R;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.ActivityUtil;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.services.ServiceRegistry;
import com.veltetor.starunion.reward.RewardTaskChecker;
import com.veltetor.utils.eventmodel.DateUtils;
import com.veltetor.widget.BubblePopupWindow;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * 星赚气泡
 * <p>
 * 按气泡类型展示提示文案，每种类型每天最多展示一次，展示5s后自动消失
 */

public class DeeplinkBubble {
    /**
     * Static, so it reflects the last show or dismiss by any instance; every dismissBubble call
     * clears it, even when nothing was showing.
     */
    public static boolean bubbleShown; // 气泡在显示态
    /**
     * Sentinel meaning the type was enabled but already shown today; distinct from 0, the value
     * after a reset.
     */
    private static final int BUBBLE_NONE = -999; // 不展示气泡
    public static final int TYPE_SEARCH = 1; // 搜索结果页
    public static final int TYPE_READ = 2; // 阅读
    public static final int TYPE_GO_READ = 3; // 搜索结果页跳转阅读
    private BubblePopupWindow popupWindow;
    private PopListener dismissListener;

    private static final int MSG_DISMISS = 1; // 消失消息
    private static final int BUBBLE_DISMISS_DELAY_MS = 5000; // 5s延迟消失气泡
    /**
     * Bound to the main looper so the delayed dismissal always runs on the UI thread.
     */
    private Handler handler = new BubbleHandler(Looper.getMainLooper());

    /**
     * Holds the raw task ID given to setCurrentBubbleType (for example 27), not the mapped bubble
     * type; otherwise it holds BUBBLE_NONE, or 0 after a reset.
     */
    private static int currentBubbleType; // 当前待展示或展示气泡类型

    /**
     * 判断今天是否已展示过某种类型气泡
     *
     * @param type 气泡类型
     * @return true：已经展示；false：未展示过
     */
    private static boolean isShownToday(int type) {
        // Any type other than 1 or 2 reads the go-read key, including the -1 that mapBubbleType
        // returns for unknown IDs. A missing key gives 0, the epoch, which is never today, so the
        // type counts as not yet shown.
        long bubbleMills;
        if (type == TYPE_SEARCH) {
            bubbleMills = PreferenceUtils.getLong(CompatBrowser.getApplication(), "deeplink_bubble_search", 0L);
        } else if (type == TYPE_READ) {
            bubbleMills = PreferenceUtils.getLong(CompatBrowser.getApplication(), "deeplink_bubble_read", 0L);
        } else {
            bubbleMills = PreferenceUtils.getLong(CompatBrowser.getApplication(), "deeplink_bubble_go_read", 0L);
        }

        Date bubbleDate = new Date(bubbleMills);
        // Compares calendar days, not a 24-hour window: a bubble stored at 23:50 allows another at
        // 00:10 the next day.
        return DateUtils.isSameDay(new Date(System.currentTimeMillis()), bubbleDate);
    }

    /**
     * 当前是否可展示区气泡
     *
     * @return true：可展示；false：不可展示
     */
    public static boolean canShowBubble() {
        // True whenever the pending type is BUBBLE_NONE, whatever the switch says for that value.
        return isTypeEnabled(currentBubbleType) || currentBubbleType == BUBBLE_NONE;
    }

    /**
     * 当前待展示或展示气泡类型
     *
     * @return 气泡类型
     */
    public static int getCurrentBubbleType() {
        return currentBubbleType;
    }

    /**
     * 通知气泡消失
     */
    private void notifyDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss(3);
        }
    }

    /**
     * 设置当前待展示气泡类型
     *
     * @param type 气泡类型
     */
    public static void setCurrentBubbleType(int type) {
        // The enabled check uses the task ID itself, while the shown-today check uses its mapped
        // type; for 11 it reads the search key.
        if (!isTypeEnabled(type)) {
            DeeplinkBubble.resetBubbleType();
        } else {
            int askType = mapBubbleType(type);
            if (isShownToday(askType)) {
                currentBubbleType = BUBBLE_NONE;
            } else {
                currentBubbleType = type;
            }
        }
    }

    /**
     * 气泡是否展示中
     *
     * @return true 气泡展示中；false 气泡未展示
     */
    public boolean isBubbleShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * 展示气泡
     *
     * @param anchor      依赖View
     * @param type        气泡类型 1：搜索结果页 2 阅读 3 搜索结果页跳转阅读
     * @param isLongPress 传给气泡展示的参数
     */
    private void showBubble(final View anchor, final int type, final int isLongPress) {
        if (anchor == null) {
            return;
        }

        // Runs later on the UI thread through the anchor's queue, so the activity and window token
        // are checked again inside.
        anchor.post(new Runnable() {
            @Override
            public void run() {
                Context context = anchor.getContext();
                if (context == null || !(context instanceof Activity)) {
                    return;
                }

                Activity activity = (Activity) context;
                // A popup cannot attach without the anchor's window token, so in that case the run
                // does nothing.
                if (ActivityUtil.isActivityAlive(activity) && anchor.getWindowToken() != null) {
                    // Closes any earlier bubble first, which cancels its pending auto-dismiss and
                    // fires the listener with code 3.
                    dismissBubble();

                    String bubleText;
                    // The default offset is half the bubble width; the search case subtracts 30dp
                    // from it and shows the bubble below the anchor.
                    float offsethor = ResourceUtils.getDimension(CompatBrowser.getApplication(), R.dimen.bubble_width) * 0.5f;
                    int bubbleDirection = Gravity.TOP;

                    if (type == TYPE_SEARCH) {
                        bubbleDirection = Gravity.BOTTOM;
                        bubleText = ResourceUtils.getString(CompatBrowser.getApplication(), R.string.bubble_search);
                        offsethor = ResourceUtils.getDimension(CompatBrowser.getApplication(), R.dimen.bubble_width) * 0.5f - ResourceUtils.getDimension(CompatBrowser.getApplication(), R.dimen.dimen_30dp);
                        TJUtils.trackEvent(new String[]{});
                    } else if (type == TYPE_READ || type == TYPE_GO_READ) {
                        bubleText = ResourceUtils.getString(CompatBrowser.getApplication(), R.string.bubble_read);
                        offsethor = ResourceUtils.getDimension(CompatBrowser.getApplication(), R.dimen.bubble_width) * 0.5f;
                        TJUtils.trackEvent(new String[]{});
                    } else {
                        // Unknown types still get a popup with empty text and top gravity, but no
                        // timestamp is stored below.
                        bubleText = "";
                    }

                    View contentView = LayoutInflater.from(CompatBrowser.getApplication()).inflate(R.layout.home_bubble_deeplink, null);
                    TextView starTV = (TextView) contentView.findViewById(R.id.tv_bubble);
                    starTV.setText(bubleText);
                    popupWindow = new BubblePopupWindow.Builder()
                            .setContext(activity)
                            .setContentView(contentView)
                            .setGravity(bubbleDirection)
                            .setBubbleSize(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.bubble_background), ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.bubble_background))
                            .setPopupSize(ResourceUtils.getDimension(CompatBrowser.getApplication(), R.dimen.bubble_width), ResourceUtils.getDimension(CompatBrowser.getApplication(), R.dimen.bubble_height))
                            .setOutsideTouchable(true)
                            .build();

                    popupWindow.showAtAnchor(offsethor, anchor, isLongPress);
                    bubbleShown = true;

                    if (type == TYPE_SEARCH) {
                        PreferenceUtils.putLong(CompatBrowser.getApplication(), "deeplink_bubble_search", System.currentTimeMillis());
                    } else if (type == TYPE_READ) {
                        PreferenceUtils.putLong(CompatBrowser.getApplication(), "deeplink_bubble_read", System.currentTimeMillis());
                    } else if (type == TYPE_GO_READ) {
                        PreferenceUtils.putLong(CompatBrowser.getApplication(), "deeplink_bubble_go_read", System.currentTimeMillis());
                    }

                    resetBubbleType();

                    if (DeeplinkBubble.this.handler != null) {
                        // Starts the 5s timer; the handler dismisses only if the popup is still
                        // showing when it fires.
                        DeeplinkBubble.this.handler.sendEmptyMessageDelayed(MSG_DISMISS, BUBBLE_DISMISS_DELAY_MS);
                    }
                }
            }
        });
    }

    /**
     * Takes a bubble type (1–3), not a task ID, and passes showType on as the isLongPress value;
     * the daily check happens here, before posting.
     */
    public void showBubbleIfNeeded(View anchor, int bubbleAskType, int showType) {
        if (!isShownToday(bubbleAskType)) {
            showBubble(anchor, bubbleAskType, showType);
        }
    }

    public static boolean isTypeEnabled(int type) {
        return RewardTaskChecker.isTaskEnabled(type);
    }

    /**
     * 关闭气泡
     */
    public void dismissBubble() {
        // The popup reference is dropped only when it was still showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        if (handler != null) {
            handler.removeMessages(MSG_DISMISS);
        }

        bubbleShown = false;
        notifyDismiss();
    }

    /**
     * 重置当前要显示气泡类型
     */
    public static void resetBubbleType() {
        currentBubbleType = 0;
    }


    public void setDismissListener(PopListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    //================  气泡消失监听器  ================

    public static class BubbleDismissListener implements PopListener {
        /**
         * Weak so a pending dismissal does not keep a finished activity in memory.
         */
        private WeakReference<Activity> activityRef;

        public BubbleDismissListener(Activity context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        public void onDismiss(int type) {
            if (activityRef == null) {
                return;
            }
            Activity activity = activityRef.get();

            if (activity == null) {
                return;
            }

            // Only code 2 opens the home page star-task bubble; any other code, including the 3
            // sent by notifyDismiss, is ignored.
            if (type == 2) {
                IHomeControlService homeControlService = ServiceRegistry.getInstance().getService("BrowserActivity_Homepage", IHomeControlService.class);
                if (homeControlService != null) {
                    homeControlService.showHomePageStarTaskBubble();
                }
            }
        }
    }

    /**
     * 判断任务对应的气泡是否可展示：开关打开且今天未展示过
     *
     * @param type 任务ID
     * @return true:可展示相应气泡
     */
    public static boolean shouldShowBubble(int type) {
        // Example: 25 passes if its task switch is on and the go-read timestamp is not from today.
        return isTypeEnabled(type) && !isShownToday(mapBubbleType(type));
    }

    /**
     * 气泡任务ID适配
     *
     * @param type 任务ID
     * @return 气泡统一id，无对应类型时为-1
     */
    public static int mapBubbleType(int type) {
        // Task 11 maps to search, 27 to read and 25 to go-read; any other ID gives -1.
        switch (type) {
            case 11:
                return TYPE_SEARCH;
            case 27:
                return TYPE_READ;
            case 25:
                return TYPE_GO_READ;
        }

        return -1;
    }

    /**
     * Inner rather than static, so it can call the owning instance's isBubbleShowing and
     * dismissBubble.
     */
    class BubbleHandler extends Handler {

        public BubbleHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            if (msg.what == MSG_DISMISS) {
                if (isBubbleShowing()) {
                    dismissBubble();
                }
            }

            super.handleMessage(msg);
        }
    }
}
