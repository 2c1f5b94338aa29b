/*
 * Records the action mode a WebView starts and reports it to the browser controller found in the
 * service registry. The controller is looked up again on each start, so when no UiController is
 * registered under the web view controller tag the report is skipped, though the mode is still
 * recorded.
 */
package com.veltetor.webframe;

import android.view.ActionMode;
import android.webkit.WebView;

import com.veltetor.services.ServiceRegistry;
import com.veltetor.webframe.base.IWebViewController;
import com.veltetor.webframe.contract.UiController;

/**
 * Tells the browser controller about the text-selection action modes a WebView starts, so it can
 * finish them when the page or tab changes (see Controller.finishActionMode).
 */
public class ActionModeHelper {

    private final WebView webView;
    private ActionMode current;

    public ActionModeHelper(WebView webView) {
        this.webView = webView;
    }

    /**
     * @return the mode itself; null when the platform started none
     */
    public ActionMode wrapActionMode(ActionMode actionMode, ActionMode.Callback callback) {
        // A null mode leaves the last recorded one in place.
        if (actionMode == null) {
            return null;
        }
        // Stored before the report, so getCurrentActionMode returns it even with no controller.
        current = actionMode;
        UiController controller = findController();
        if (controller != null) {
            controller.onActionModeStarted(actionMode);
        }
        return actionMode;
    }

    /** The last mode started for this WebView, or null. */
    public ActionMode getCurrentActionMode() {
        return current;
    }

    private UiController findController() {
        IWebViewController c = ServiceRegistry.getInstance().getService(ServiceRegistry.TAG_WEBVIEW_CONTROLLER,
                IWebViewController.class);
        return c instanceof UiController ? (UiController) c : null;
    }
}
