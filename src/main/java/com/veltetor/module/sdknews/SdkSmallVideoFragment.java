/*
 * Chooses what fills the bottom-navigation entry with jump type 5. When that entry's sdkType is 2,
 * it builds an SDK widget, either a video page (draw) or a video grid. Otherwise it builds a
 * container fragment from SdkNewsHelper. getFragment makes the choice and creates the content, so
 * refresh does nothing until getFragment has run, and after that it targets whichever path was
 * taken. Both widget builders read ad slot IDs from string resources and attach listeners that
 * only log.
 */
package com.veltetor.module.sdknews;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.veltetor.R;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.bottomnav.BottomNavManager;
import com.veltetor.bottomnav.model.BottomBarModel;
import com.veltetor.compats.CompatBrowser;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPGridListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.teltetec.pluginsdk.plugin.delegate.ContainerFragment;

import java.util.Map;

public class SdkSmallVideoFragment {
    public static final String TAG = "SdkSmallVideoFragment";
    /**
     * Filled by getFragment on the SDK path. The container path does not clear it.
     */
    private IDPWidget widget;
    /**
     * Filled by getFragment on the container path. The SDK path does not clear it, so once set it
     * stays set.
     */
    private ContainerFragment containerFragment;

    static void log(String message) {
        logDebug(message);
    }

    private static void logDebug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    private void initGridWidget() {
        // Configures both the grid slot and the draw slot; the draw slot ID is the same resource
        // that initDrawWidget uses.
        DPWidgetGridParams gridParams = DPWidgetGridParams.obtain()
                .adGridCodeId(getString(R.string.byte_dance_ad_grid_code_id))
                .adDrawCodeId(getString(R.string.byte_dance_ad_draw_code_id))
                .listener(new IDPGridListener() {
                    @Override
                    public void onDPRefreshFinish() {
                        // 宫格页刷新结束
                        log("onDPRefreshFinish");
                    }

                    @Override
                    public void onDPGridItemClick(Map<String, Object> data) {
                        // 宫格页 item 被点击
                        log("onDPGridItemClick");
                    }
                });
        // Replaces any widget built by an earlier getFragment call.
        widget = DpWidgetHelper.getInstance().createGridWidget(gridParams); // 创建视频宫格页 widget
    }

    private void initDrawWidget() {
        // Unlike the grid params, the draw params also set an ad offset of 49 and hide the close
        // button, passing no close callback.
        DPWidgetDrawParams drawParams = DPWidgetDrawParams.obtain()
                .adCodeId(getString(R.string.byte_dance_ad_draw_code_id))
                .listener(new IDPDrawListener() {
                    @Override
                    public void onDPClose() {
                        // 视频页关闭时回调
                        log("onDPClose");
                    }

                    @Override
                    public void onDPVideoOver(Map<String, Object> data) {
                        log("onDPVideoOver");
                    }

                    @Override
                    public void onDPVideoPlay(Map<String, Object> data) {
                        // 视频页播放后回调
                        log("onDPVideoPlay");
                    }

                    @Override
                    public void onDPRefreshFinish() {
                        // 视频页刷新结束
                        log("onDPRefreshFinish");
                    }

                    @Override
                    public void onDPPageChange(int position) {
                        // 视频页切换至某个 item
                        // position：切换后的位置值
                        log("onDPPageChange: " + position);
                    }

                    @Override
                    public void onDPVideoCompletion(Map<String, Object> data) {
                        log("onDPVideoCompletion: ");
                    }
                })
                .adOffset(49) // 设置广告 item 偏移量
                .hideClose(true, null); // 隐藏关闭按钮
        widget = DpWidgetHelper.getInstance().createDrawWidget(drawParams); // 创建视频页 widget

    }

    private String getString(int id) {
        return ResourceUtils.getString(CompatBrowser.getApplication(), id);
    }

    public void refresh() {
        // The container takes precedence: once getFragment has returned a container, refresh goes
        // to its current news list even if a widget was also built.
        if (containerFragment != null) {
            containerFragment.refreshCurrentNewsList();
        } else if (widget != null) {
            widget.refresh();
        }
    }

    public Fragment getFragment() {
        // The nav item is looked up again on every call, and each call builds a new widget or
        // container.
        BottomBarModel.BottomItemData bottomItemData = BottomNavManager.findItemByJumpType(5);
        // Example: sdkType 2 with showType 2 builds a draw widget, and sdkType 2 with any other
        // showType builds a grid widget. A missing item or any other sdkType takes the container
        // path.
        if (bottomItemData != null && bottomItemData.sdkType == 2) {
            if (bottomItemData.showType == 2) {
                initDrawWidget();
            } else {
                initGridWidget();
            }
            // May return null if no widget was created or the widget has no fragment; the
            // container path always returns the container that SdkNewsHelper created.
            return widget != null ? widget.getFragment() : null;
        } else {
            containerFragment = SdkNewsHelper.createContainerFragment(true);
            return containerFragment;
        }
    }
}
