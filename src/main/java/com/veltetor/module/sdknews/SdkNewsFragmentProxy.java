/*
 * Mounts one of two news fragments into a host view and routes host events to whichever was
 * mounted. attachNewsFragment either builds a SdkNewsFragment controller or a ContainerFragment
 * from SdkNewsHelper, and each call sets only the field for its branch. Lifecycle, visibility and
 * hidden-state calls go to the controller. Scroll, refresh and key calls go to the container
 * fragment and first pass isFragmentAttached. The methods that need the sliding panel open read
 * and set its state through the listener, then delay their action so the panel has time to expand.
 */
package com.veltetor.module.sdknews;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.veltetor.base.util.ActivityUtil;
import com.veltetor.bottomnav.BottomNavManager;
import com.veltetor.bottomnav.model.BottomBarModel;
import com.veltetor.homepages.HomeTabChannelManager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.teltetec.pluginsdk.plugin.delegate.ContainerFragment;

public class SdkNewsFragmentProxy {

    /**
     * Set only by the container branch of attachNewsFragment; onDestroy nulls it, so later calls
     * depend on isFragmentAvailable for a null fragment.
     */
    private ContainerFragment fragment;
    private SdkNewsFragment controller;
    protected OnHomePageStateListener homePageListener;


    /**
     * If the panel is already expanded, scrolls now; otherwise expands it and scrolls 600 ms
     * later. If the fragment has no view, the scroll is dropped after expanding.
     */
    public void showChannelWhenExpanded(String channel){
        if (!isFragmentAttached())return;
        if (homePageListener == null) return;
        // Calling equals on the constant tolerates a null panel state, which counts as not
        // expanded.
        if (SlidingUpPanelLayout.PanelState.EXPANDED.equals(homePageListener.getPanelState())){
            scrollToChannel(channel);
        } else {
            homePageListener.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            if (fragment.getView() != null) {
                fragment.getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the fragment may detach during the 600 ms delay.
                        if (!isFragmentAttached())return;
                        scrollToChannel(channel);
                    }
                }, 600);
            }
        }
    }

    public void onPause() {
        if(controller != null) {
            controller.onPause();
        }
    }

    /**
     * Drops the fragment reference before forwarding the call to the controller.
     */
    public void onDestroy() {
        if(fragment != null) {
            fragment = null;
        }

        if(controller != null) {
            controller.onDestroy();
        }
    }

    public void onResume() {
        if(controller != null) {
            controller.onResume();
        }
    }

    public void refreshNewsList(){
        if (!isFragmentAttached())return;
        fragment.refreshCurrentNewsList();
    }

    public void scrollToTop(){
        if (!isFragmentAttached())return;
        fragment.scrollTop();
    }



    /**
     * Every method that calls into the container fragment checks this first and does nothing when
     * it is false.
     */
    public boolean isFragmentAttached(){
        return ActivityUtil.isFragmentAvailable(fragment);
    }


    public void scrollToFirstChannel() {
        if (!isFragmentAttached()) return;
        fragment.scrollToFirstChannelNoSmoothScroll();
    }

    public void setHomePageStateListener(OnHomePageStateListener listener){
        this.homePageListener = listener;
    }

    /**
     * This class calls only getPanelState and setPanelState on the listener.
     */
    public interface OnHomePageStateListener {

        void onFragmentInitFinish();
        void onPageScrollStateChanged(int state);
        SlidingUpPanelLayout.PanelState getPanelState();
        void setPanelState(SlidingUpPanelLayout.PanelState state);

    }

    /**
     * 优先加载sdk的新闻tab
     */
    public void attachNewsFragment(FragmentManager fragmentManager, int viewId, ViewGroup newsFragmentContainer) {
        if (fragmentManager == null){
            return;
        }
        // A bottom-nav item with jump type 2 and sdkType 2 selects the controller path and hides
        // the container; otherwise the container is shown and a ContainerFragment is built in it.
        // A null fragment in either branch returns before any transaction is started.
        BottomBarModel.BottomItemData snoopCenter = BottomNavManager.findItemByJumpType(2);
        Fragment newsFragDelegate;
        if (snoopCenter != null && snoopCenter.sdkType == 2){
            newsFragmentContainer.setVisibility(View.GONE);
            controller = new SdkNewsFragment();
            if (controller.getFragment() == null) return;
            newsFragDelegate = controller.getFragment();
        } else {
            newsFragmentContainer.setVisibility(View.VISIBLE);
            fragment = SdkNewsHelper.createContainerFragment(newsFragmentContainer);
            if ( fragment == null ) return;
            newsFragDelegate = fragment;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (fragmentTransaction == null)return;

        fragmentTransaction.replace(viewId, newsFragDelegate);
        // commitAllowingStateLoss does not throw if the host state was already saved, but the
        // replacement can be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Same expand-then-act pattern as showChannelWhenExpanded, with a 150 ms delay; does nothing
     * when no listener is set.
     */
    public void refreshNewsListWhenExpanded() {
        if (isFragmentAttached()){
            if (homePageListener != null){
                if (SlidingUpPanelLayout.PanelState.EXPANDED.equals(homePageListener.getPanelState())){
                    fragment.refreshCurrentNewsList();
                }else {
                    homePageListener.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    View view = fragment.getView();
                    if (view != null){
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isFragmentAttached()){
                                    fragment.refreshCurrentNewsList();
                                }
                            }
                        }, 150);
                    }

                }
            }

        }
    }

    public void onVisibilityChanged(boolean visible) {
        if (this.controller != null){
            this.controller.setUserVisibleHint(visible);
        }
    }

    public void scrollToFirstChannelAndTop() {
        if (!isFragmentAttached()) return;
        fragment.scrollToFirstChannelNoSmoothScroll();
        fragment.scrollTop();
    }

    /**
     * A pending channel from HomeTabChannelManager takes precedence over the argument and is
     * cleared after use, so it is applied once. With no pending channel and an empty or null
     * argument, nothing scrolls.
     */
    public void scrollToChannel(String channel){
        if (!isFragmentAttached()) return;
        if (HomeTabChannelManager.Companion.getInstance().hasPendingChannel()){
            String toChannel = HomeTabChannelManager.Companion.getInstance().getPendingChannel();
            fragment.scrollToChannel(toChannel);
            HomeTabChannelManager.Companion.getInstance().clearPendingChannel();
        }else if (!TextUtils.isEmpty(channel)){
            fragment.scrollToChannel(channel);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false when not attached, so the key is reported as unhandled.
        return isFragmentAttached() && fragment.onKeyDown(keyCode, event);
    }

    public void onHiddenChanged(boolean hidden) {
        if (this.controller != null){
            this.controller.onHiddenChanged(hidden);
        }
    }

}
