/*
 * Shows a mask-style guide over a view after a short delay, and sends key-up and pause events to
 * the guide most recently put on screen. showGuide posts a ShowGuideTask on the view. When the
 * task runs it stops if the activity is gone, a guide page or interstitial ad is showing, or an
 * input is missing. Otherwise it builds the guide, pushes a key listener onto the shared static
 * list and removes that listener again when the guide is dismissed. dispatchKeyUp and
 * pauseCurrentGuide reach only the last listener in that list, so the newest guide handles events.
 */
package com.veltetor.starunion.userguide;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.blog.www.guideview.Component;
import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;
import com.veltetor.BrowserActivity;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.util.ActivityUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 红包引导图管理
 */
public class StarGuideManager {

    /**
     * Shared by every guide and used as a stack: the last element receives events, and each
     * listener is added when its guide is built and removed on dismiss.
     */
    private static List<OnGuildeKeyUpListener> listeners = new ArrayList<>(1);

    public static void pauseGuide(){
        pauseCurrentGuide();
    }

    public static void removeListener(OnGuildeKeyUpListener listener) {
        // Removes only the first matching entry, so a listener added twice leaves one copy behind.
        if(listeners.contains(listener)){
            listeners.remove(listener);
        }
    }

    public static void addListener(OnGuildeKeyUpListener listener) {
        listeners.add(listener);
    }

    /**
     * 进行事件分发
     */
    public static boolean dispatchKeyUp(int keyCode, KeyEvent event) {
        // Only the newest listener sees the key and its answer is returned. The guide listener
        // always returns true, so it consumes every key-up while registered. An empty list returns
        // false, which leaves the key to the caller.
        if(!listeners.isEmpty()){
            OnGuildeKeyUpListener l = listeners.get(listeners.size() -1);
            if(l!=null){
                return l.onKeyUpByStarGuilde(keyCode, event);
            }
        }
        return false;
    }

    public static void pauseCurrentGuide() {
        if(!listeners.isEmpty()){
            OnGuildeKeyUpListener l = listeners.get(listeners.size() -1);
            if(l!=null){
                l.onPause();
            }
        }
    }

    /**
     * 延迟300毫秒展示蒙层引导
     */
    public static void showGuide(View view, Activity activity, Guide guide , Component component) {
        if (view != null) {
            // The task holds the activity weakly, so an activity closed during the 300 ms wait
            // stops the guide. A null view means nothing is posted.
            view.postDelayed(new ShowGuideTask(activity, guide, view, component), 300);
        }
    }

    private static class ShowGuideTask implements Runnable {
        private WeakReference<Activity> activityRef;
        private Guide guide;
        private View view;
        private Component component;

        public ShowGuideTask(Activity activity, Guide guide, View view, Component component) {
            this.activityRef = new WeakReference<>(activity);
            this.guide = guide;
            this.view = view;
            this.component = component;
        }

        @Override
        public void run() {
            try {
                Activity activity = activityRef != null ? activityRef.get() : null;
                if (!ActivityUtil.isActivityAlive(activity)) {
                    return ;
                }

                if (activity instanceof BrowserActivity) {
                    //引导页已展示
                    if (((BrowserActivity) activity).isShowedGuidePag()) {
                        return;
                    }
                    //插屏广告正在展示，不再展示蒙层引导
                    if (((BrowserActivity) activity).isShowedInsertScreenAd()) {
                        return;
                    }
                }
                if (view == null) {
                    return;
                }

                // Continues only when no guide was passed in. The guide field is then filled with
                // the one built below, and the key listener reads that field.
                if (guide != null) return;

                if (component == null) return;

                GuideBuilder builder = new GuideBuilder();
                builder.O000000o(view).O000000o(150).O00000Oo(true)
                        .O00000o0(true);
                builder.O000000o(component);
                guide = builder.O000000o();
                guide.O00000Oo(false);

                // Key-up and pause both call the same method on the guide built just above. The
                // field is read at call time, not captured when the listener is created.
                final OnGuildeKeyUpListener keyUpListener = new OnGuildeKeyUpListener() {
                    @Override
                    public boolean onKeyUpByStarGuilde(int keyCode, KeyEvent event) {
                        if (guide != null) {
                            guide.O000000o();
                        }
                        return true;
                    }

                    @Override
                    public void onPause() {
                        if (guide != null) {
                            guide.O000000o();
                        }
                    }
                };

                // Registered before the guide is shown, so the newest guide takes key-ups from the
                // moment it appears; onDismiss below undoes this.
                StarGuideManager.addListener(keyUpListener);

                //引导消失时移除按键监听
                GuideBuilder.OnVisibilityChangedListener changedListener = new GuideBuilder.OnVisibilityChangedListener() {

                    @Override
                    public void onShown() {

                    }

                    @Override
                    public void onDismiss() {
                        StarGuideManager.removeListener(keyUpListener);
                    }
                };

                guide.O000000o(new Guide.OnMaskClickCallback() {
                    @Override
                    public void onMaskClick() {
                        CommonTJUtils.sendPropEvent(
                            PropEvent.ofEventId("show").type("shade")
                                    .pageName("search"));
                    }
                });

                guide.O000000o(changedListener);
                guide.O000000o(true);
                guide.O000000o(activity);

                // Sent only after the guide has been given the activity. If any earlier step
                // throws, the catch prints the error and no event is sent.
                CommonTJUtils.sendPropEvent(
                        PropEvent.ofEventId("show").type("shade")
                                .pageName("search"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnGuildeKeyUpListener{

        boolean onKeyUpByStarGuilde(int keyCode, KeyEvent event);

        void onPause();
    }
}
