package com.veltetor.minepage;

import com.veltetor.minepage.bean.JsToolClickParamModel;

/**
 * The host of the mine page web view, which carries out what the page asks for.
 */
public interface MinePagePresenter {

    /** The page is still usable (its fragment and web view are alive). */
    boolean isWebviewValid();

    /** Runs the tool the page's button stands for. */
    void clickTool(JsToolClickParamModel paramModel);

    /** Pushes the current tool states to the page. */
    void onGetMenuToolsStatus();
}
