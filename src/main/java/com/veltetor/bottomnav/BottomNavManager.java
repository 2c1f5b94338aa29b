/*
 * Keeps the bottom navigation bar model in a volatile in-memory cache backed by a JSON string in
 * preferences, falling back to bundled default tab JSON when nothing usable is saved. getModel
 * lazily fills the cache through loadModel, and the public lookups read through it. applyModel
 * takes incoming data and either replaces the whole model or only copies changed superscripts into
 * the cached one. Full replacement posts a BottomBarEvent on the bus, and each superscript change
 * posts a BottomBarScriptEvent. Every change path writes the model back to preferences.
 */
package com.veltetor.bottomnav;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.veltetor.BrowserDefaultData;
import com.veltetor.base.bus.BusProvider;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.CollectionUtils;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.bottomnav.model.BottomBarEvent;
import com.veltetor.bottomnav.model.BottomBarModel;
import com.veltetor.compats.CompatBrowser;

import java.util.List;

public class BottomNavManager {

    /**
     * Preference key holding the fastjson serialization of the current model.
     */
    private static final String NAV_TAB_MODEL_KEY = "sp_nav_tab_model";

    /**
     * Null means nothing is loaded yet. loadModel fills it and updateModel replaces it; volatile
     * lets a worker-thread write be seen by readers on other threads.
     */
    private static volatile BottomBarModel cachedModel;

    /**
     * Pairs items by index. For each pair whose superscript changed, it posts an event and copies
     * the new superscript into the old item. It saves once at the end only if something changed.
     * Because applyModel passes the cached model as oldModel, those copies land in cachedModel,
     * which is why cachedModel is what gets saved.
     */
    public static void syncSuperScripts(BottomBarModel oldModel, BottomBarModel newModel) {
        boolean isDataUpdated = false;
        for(int i = 0; i<newModel.data.size(); i++){
            BottomBarModel.BottomItemData newItem = newModel.data.get(i);
            BottomBarModel.BottomItemData oldItem = oldModel.data.get(i);
            if(oldItem != null && newItem != null && newItem.isScriptChange(oldItem.superScript)){
                postScriptEvent(newItem);
                oldItem.superScript = newItem.superScript;
                isDataUpdated = true;
            }
        }

        if (isDataUpdated) {
            saveModelToPrefs(cachedModel);
        }
    }

    /**
     * Order of checks: reject empty or invalid data, adopt the new model outright when nothing
     * exists locally, sync only superscripts when isBottomBarModeChange reports no change,
     * otherwise replace everything. getModel may read preferences and parse JSON on a cache miss.
     */
    @WorkerThread
    public static void applyModel(BottomBarModel model) {
        if (model == null || model.data == null || model.data.isEmpty()) return;

        if (!BottomBarModel.checkValid(model.data)) {
            //异常数据上报
            TJUtils.trackEvent(new String[]{});
            return;
        }

        // May load from preferences or the bundled defaults and cache the result as a side effect.
        BottomBarModel oldModel = getModel();
        if (oldModel == null) {
            updateModel(model);
            return;
        }

        if (!BottomBarModel.isBottomBarModeChange(model, oldModel)) {

            // local data already update,just update superscripts
            syncSuperScripts(oldModel, model);
            return;
        }

        updateModel(model);
    }

    /**
     * Returns the cached model's own list, so edits by the caller change the cache directly; null
     * when neither saved nor default data could be loaded.
     */
    public static List<BottomBarModel.BottomItemData> getBottomItems() {
        BottomBarModel bottomModel = getModel();
        if (bottomModel != null) {
            return bottomModel.data;
        }
        return null;
    }

    /**
     * The cache is set before the event is posted, so subscribers that call getBottomItems in
     * response already see the new model.
     */
    public static void updateModel(BottomBarModel bottomBarModel) {
        cachedModel = bottomBarModel;
        saveModelToPrefs(bottomBarModel);
        BusProvider.getInstance().post(new BottomBarEvent());
    }

    public static String getVersion() {
        BottomBarModel model = getModel();
        if (model != null) {
            return model.version;
        }
        return null;
    }

    /**
     * Any parse exception, a null result, or a model with no items all yield null.
     */
    private static BottomBarModel loadDefaultModel() {
        BottomBarModel bottomBarModel = null;
        try {
            bottomBarModel = JSON.parseObject(BrowserDefaultData.getChannelTabsJson(), BottomBarModel.class);
            if (bottomBarModel == null || bottomBarModel.data == null || bottomBarModel.data.isEmpty()) {
                bottomBarModel = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bottomBarModel;
    }

    /**
     * Saved data wins; the defaults are used only when the saved model is missing or has no items.
     * A null result is cached too, so the next getModel tries loading again.
     */
    private static BottomBarModel loadModel() {
        BottomBarModel bottomBarModel = readSavedModel();
        if (bottomBarModel == null || bottomBarModel.data == null || bottomBarModel.data.isEmpty()) {
            bottomBarModel = loadDefaultModel();
        }
        cachedModel = bottomBarModel;
        return bottomBarModel;
    }

    /**
     * Returns the first non-null item whose jumpType matches, or null.
     */
    public static BottomBarModel.BottomItemData findItemByJumpType(int jumpType) {
        List<BottomBarModel.BottomItemData> bottomItems = getBottomItems();
        if (bottomItems != null) {
            for (BottomBarModel.BottomItemData it : bottomItems) {
                if (it != null && it.jumpType == jumpType) {
                    return it;
                }
            }
        }
        return null;
    }

    private static void postScriptEvent(BottomBarModel.BottomItemData data) {
        BusProvider.getInstance().post(new BottomBarScriptEvent(1, data));
    }

    /**
     * Lazy accessor that every read goes through; only a null cache triggers a load.
     */
    private static BottomBarModel getModel() {
        if (cachedModel != null) {
            return cachedModel;
        }
        return loadModel();
    }

    /**
     * Works only on an already-loaded cache and never triggers a load. It swaps in the first item
     * with the same jumpType and persists, but posts no event, so the views are not told. When no
     * item matches, nothing is saved.
     */
    public static void updateItem(BottomBarModel.BottomItemData newItemData) {
        if (cachedModel == null || cachedModel.data.isEmpty()) {
            return;
        }

        int indexToReplace = -1;
        for (BottomBarModel.BottomItemData it : cachedModel.data) {
            if (it != null && it.jumpType == newItemData.jumpType) {
                indexToReplace = cachedModel.data.indexOf(it);
                break;
            }
        }

        if (indexToReplace >= 0) {
            cachedModel.data.set(indexToReplace, newItemData);
            saveModelToPrefs(cachedModel);
        }
    }

    public static boolean hasJumpType(int jumpType) {
        List<BottomBarModel.BottomItemData> bottomItems = getBottomItems();
        if (CollectionUtils.isEmpty(bottomItems)) return false;
        for (BottomBarModel.BottomItemData it : bottomItems) {
            if (it != null && it.jumpType == jumpType) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null model is ignored, and serialization or write failures are only printed.
     */
    private static void saveModelToPrefs(BottomBarModel bottomBarModel) {
        if (bottomBarModel == null) {
            return;
        }
        try {
            String bottomBarJson = JSON.toJSONString(bottomBarModel);
            if (!TextUtils.isEmpty(bottomBarJson)) {
                PreferenceUtils.putString(CompatBrowser.getApplication(), NAV_TAB_MODEL_KEY, bottomBarJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing key reads as "", and any parse failure leaves the result null.
     */
    private static BottomBarModel readSavedModel() {
        BottomBarModel bottomBarModel = null;
        try {
            String bottomBarJson = PreferenceUtils.getString(CompatBrowser.getApplication(), NAV_TAB_MODEL_KEY, "");
            bottomBarModel = JSON.parseObject(bottomBarJson, BottomBarModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bottomBarModel;
    }
}
