/*
 * Single shared entry point that turns parameter objects into SDK widgets, with one method per
 * widget kind. It keeps no state of its own, and each call goes to DPSdk.factory() at call time.
 */
package com.veltetor.module.sdknews;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPWidget;

/**
 * Creates the content SDK's widgets (news tabs, video grid, full-screen video) through the SDK's
 * widget factory.
 */
public final class DpWidgetHelper {

    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    private static final DpWidgetHelper INSTANCE = new DpWidgetHelper();

    private DpWidgetHelper() {
    }

    public static DpWidgetHelper getInstance() {
        return INSTANCE;
    }

    public IDPWidget createNewsWidget(DPWidgetNewsParams params) {
        return DPSdk.factory().createNewsTabs(params);
    }

    public IDPWidget createGridWidget(DPWidgetGridParams params) {
        return DPSdk.factory().createGrid(params);
    }

    public IDPWidget createDrawWidget(DPWidgetDrawParams params) {
        return DPSdk.factory().createDraw(params);
    }
}
