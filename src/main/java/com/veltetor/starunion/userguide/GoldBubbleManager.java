/*
 * Shows a popup bubble above an anchor view that advertises the user's remaining gold, limited to
 * a configured number of shows per day. onTargetAttached and onGoldUpdated check the switches and
 * arm a delayed MSG_SHOW_BUBBLE on the handler. When it fires, postShowEvent sets popPending and
 * posts a BottomPopWindowEvent on the bus. A later onTargetAttached call while popPending is set
 * runs showBubble, which builds the popup, bumps the stored daily count and arms
 * MSG_DISMISS_BUBBLE. dismissBubble then calls onGoldUpdated, which re-arms the cycle. All of this
 * runs on the singleton's shared popupWindow, popPending and handler, and on the switch bean's
 * remainGold, which is changed in place.
 */
package com.veltetor.starunion.userguide;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.account.AccountCenter;
import com.veltetor.base.bus.BusProvider;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.HandlerUtils;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.starunion.adswitch.StarSwitchBean;
import com.veltetor.starunion.adswitch.StarSwitchManager;
import com.veltetor.starunion.adswitch.StarSwitches;
import com.veltetor.starunion.taskcenter.TaskCenterManager2;
import com.veltetor.starunion.userguide.model.BottomPopWindowEvent;
import com.veltetor.utils.eventmodel.DateUtils;
import com.veltetor.widget.BubblePopupWindow;
import com.cunoraz.gifview.library.GifView;

import java.util.Date;

public class GoldBubbleManager implements HandlerUtils.OnReceiveMessageListener {

    private static final int MSG_SHOW_BUBBLE = 0;
    private static final int MSG_DISMISS_BUBBLE = 1;

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile GoldBubbleManager instance;
    private static String separator = "-";
    private BubblePopupWindow popupWindow;
    private HandlerUtils.DelayedMessageHandler handler;
    /**
     * True from the moment the delayed show event fires until onGoldUpdated or clearPopup resets
     * it. While it is true, onTargetAttached shows the bubble at once instead of scheduling
     * another delay.
     */
    private boolean popPending;

    private GoldBubbleManager() {
        handler = new HandlerUtils.DelayedMessageHandler(this);
    }

    public static GoldBubbleManager getInstance() {
        if (instance == null) {
            synchronized (GoldBubbleManager.class) {
                if (null == instance) {
                    instance = new GoldBubbleManager();
                }
            }
        }

        return instance;
    }

    /**
     * All of these must hold: the phone is bound, both switches have status 1, isGoldEnough
     * passes, and today's count is below num. For example, with num 3 and three shows already
     * stored, this returns false.
     */
    private boolean canShowBubble() {
        if (!AccountCenter.AccountPrefs.getInstance().isPhoneBound()) {
            return false;
        }
        StarSwitchBean.DataBean.MenuSwitchBean bubbleSwitch = StarSwitches.getMenuSwitch();
        if (bubbleSwitch != null && bubbleSwitch.status == 1) {
            StarSwitchBean.DataBean.MenuBubbleSwitch buttonSwitch = StarSwitches.getMenuBubbleSwitch();
            if (buttonSwitch != null && buttonSwitch.status == 1 && isGoldEnough()) {
                return getShownCountToday() < buttonSwitch.num;
            }
        }
        return false;
    }

    private boolean isGoldEnough() {
        StarSwitchBean.DataBean.MenuBubbleSwitch buttonSwitch = StarSwitches.getMenuBubbleSwitch();
        // For example, minGold 100 with remainGold 150 passes, and remainGold 99 fails. A minGold
        // of 0 or less always fails, whatever the balance.
        return buttonSwitch != null && buttonSwitch.remainGold >= buttonSwitch.minGold && buttonSwitch.minGold > 0;
    }

    // The count is stored as "<timestamp><separator><count>" and restarts on a new day.
    private int getShownCountToday() {
        String countInfo = PreferenceUtils.getString(CompatBrowser.getApplication(), "key_show_star_pop_window_count", "");
        int currTimes = 0;
        // A missing value, or one without the separator, counts as zero shows.
        if (TextUtils.isEmpty(countInfo) || !countInfo.contains(separator)) return currTimes;
        try {
            long lastTime = Long.parseLong(countInfo.split(separator)[0]);
            String times = countInfo.split(separator)[1];
            Date lastTimeDate = new Date(lastTime);
            // On a different day the stored value is rewritten to "now-0" and 0 is returned. If
            // either part fails to parse, the exception is logged and 0 is returned.
            if (!DateUtils.isSameDay(new Date(System.currentTimeMillis()), lastTimeDate)) {
                PreferenceUtils.putString(CompatBrowser.getApplication(), "key_show_star_pop_window_count",
                        System.currentTimeMillis() + separator + 0);
            } else {
                currTimes = Integer.parseInt(times);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return currTimes;
    }

    private void postShowEvent() {
        // The flag is set before posting, so a receiver that calls onTargetAttached in response
        // finds the show pending.
        this.popPending = true;
        BusProvider.getInstance().post(new BottomPopWindowEvent(1));
    }

    private boolean isPopPending() {
        return popPending;
    }

    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_BUBBLE:
                postShowEvent();
                break;
            case MSG_DISMISS_BUBBLE:
                dismissBubble();
                break;
        }
    }

    private void scheduleShow() {
        StarSwitchBean.DataBean.MenuBubbleSwitch buttonSwitch = StarSwitches.getMenuBubbleSwitch();
        if (buttonSwitch == null) return;
        int targetTime = buttonSwitch.time;
        if (handler == null) {
            handler = new HandlerUtils.DelayedMessageHandler(this);
        }
        // time is in seconds: a time of 30 posts the message after 30000 ms.
        handler.sendEmptyMessageDelayed(MSG_SHOW_BUBBLE, targetTime * 1000);
    }

    private void ensureScheduled() {
        if (handler == null) {
            handler = new HandlerUtils.DelayedMessageHandler(this);
        }
        // Repeated attaches do not stack several show messages, and they do not restart a delay
        // that is already running.
        if (handler.hasMessages(MSG_SHOW_BUBBLE)) {
            return;
        }
        scheduleShow();
    }

    private void showBubble(final View view, final int gravity) {
        if (view == null) return;
        // Deferred to the view's message queue, so every condition is checked again when the
        // runnable actually runs: the activity is alive, the view is attached to a window, no
        // bubble is showing, the limits still pass, and no task-center dialog is open.
        view.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = (Activity) view.getContext();
                if (activity == null || activity.isFinishing()) return;
                if (view.getWindowToken() == null) return;
                if (popupWindow != null && popupWindow.isShowing())
                    return;

                if (!canShowBubble()) return;

                if (TaskCenterManager2.getInstance().isDialogShowing()) return;

                StarSwitchBean.DataBean.MenuBubbleSwitch buttonSwitch = StarSwitches.getMenuBubbleSwitch();
                final View contentView = LayoutInflater.from(CompatBrowser.getApplication()).inflate(R.layout.home_bubble_popup, null);
                TextView coinTv = contentView.findViewById(R.id.home_bubble_coin_tv);
                String tvPrefix = ResourceUtils.getString(CompatBrowser.getApplication(),
                        R.string.star_reward_gold_coin);
                coinTv.setText(String.format(tvPrefix, buttonSwitch.remainGold));
                GifView coinImg = contentView.findViewById(R.id.home_bubble_coin_img);
                coinImg.setGifResource(R.drawable.home_bubble_coin);
                popupWindow =
                        new BubblePopupWindow.Builder().setContentView(contentView).setContext(CompatBrowser.getApplication())
                                .setBubbleSize(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.B080),
                                        ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.B080))
                                .setGravity(Gravity.TOP).setOutsideTouchable(true)
                                .setPopupSize(ResourceUtils.getDimension(CompatBrowser.getApplication(), R.dimen.star_home_bubble_width),
                                        ResourceUtils.getDimension(CompatBrowser.getApplication(),
                                                R.dimen.star_home_bubble_height)).build();
                // Horizontal offset is three quarters of the bubble width plus 40dp. For example,
                // a width of 200px with 40dp equal to 120px gives 150 + 120 = 270px.
                float offsetX = (ResourceUtils.getDimension(CompatBrowser.getApplication(), R.dimen.star_home_bubble_width)) * 0.75f +
                        ResourceUtils.getDimension(CompatBrowser.getApplication(), R.dimen.dimen_40dp);
                popupWindow.showAtAnchor(offsetX, view, gravity);
                TJUtils.trackEvent(new String[]{});
                // The count is read after the show. If the stored day is stale it is first reset
                // to 0, so this show is written as 1.
                int currTimes = getShownCountToday();
                currTimes++;
                PreferenceUtils.putString(CompatBrowser.getApplication(), "key_show_star_pop_window_count",
                        System.currentTimeMillis() + separator + currTimes);
                if (handler != null) {
                    // The bubble closes itself after 5 seconds, and that close re-arms the next
                    // show through dismissBubble.
                    handler.sendEmptyMessageDelayed(MSG_DISMISS_BUBBLE, 5000L);
                }
            }
        });
    }


    /**
     * After closing, passing the current gold back into onGoldUpdated restarts the delay. Bubbles
     * therefore keep recurring every time seconds until canShowBubble stops passing.
     */
    private void dismissBubble() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        StarSwitchBean.DataBean.MenuBubbleSwitch buttonSwitch = StarSwitches.getMenuBubbleSwitch();
        if (buttonSwitch != null && buttonSwitch.status == 1) {
            onGoldUpdated(buttonSwitch.remainGold);
        }
    }

    public void onTargetAttached(View view, int gravity) {
        if (!canShowBubble()) return;

        if (isPopPending()) {
            showIfEnoughGold(view, gravity);
        } else {
            ensureScheduled();
        }
    }

    /**
     * The gold is written into the shared bean first, so that canShowBubble and isGoldEnough see
     * the new value. When showing is allowed, any pending show is cancelled and a fresh full delay
     * starts. When it is not allowed, popPending and any queued message stay as they were.
     */
    public void onGoldUpdated(final int remainGold) {
        setRemainGold(remainGold);
        if (!canShowBubble()) {
            return;
        }

        this.popPending = false;

        if (handler != null) {
            handler.removeMessages(MSG_SHOW_BUBBLE);
        }
        scheduleShow();
    }

    /**
     * Posts the hide event, code 2, half a second later on the same handler that carries the show
     * messages.
     */
    public void postHideEvent() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BusProvider.getInstance().post(new BottomPopWindowEvent(2));
                }
            }, 500);
        }
    }

    /**
     * Changes only the in-memory switch bean. Unlike reset, this does not persist it.
     */
    private void setRemainGold(int remainGold) {
        StarSwitchBean.DataBean.MenuBubbleSwitch buttonSwitch = StarSwitches.getMenuBubbleSwitch();
        if (buttonSwitch != null) {
            buttonSwitch.remainGold = remainGold;
        }
    }

    /**
     * Clears the daily count and zeroes the gold, saving the switch bean so the zero persists,
     * then drops the popup state.
     */
    public void reset() {
        PreferenceUtils.remove(CompatBrowser.getApplication(), "key_show_star_pop_window_count");
        StarSwitchBean.DataBean.MenuBubbleSwitch buttonSwitch = StarSwitches.getMenuBubbleSwitch();
        if (buttonSwitch != null) {
            buttonSwitch.remainGold = 0;
            StarSwitchManager.getInstance().saveSwitchBean(StarSwitchManager.getInstance().getSwitchBean());
        }
        clearPopup();
    }

    /**
     * Clears the reference and the pending flag without calling dismiss on the window.
     */
    public void clearPopup() {
        this.popupWindow = null;
        this.popPending = false;
    }

    /**
     * Checks only the gold here. showBubble re-checks every other condition when it runs.
     */
    public void showIfEnoughGold(View view, int gravity) {
        if (isGoldEnough()) {
            showBubble(view, gravity);
        }
    }
}
