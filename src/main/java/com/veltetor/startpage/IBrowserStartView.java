package com.veltetor.startpage;

import android.support.v4.app.FragmentActivity;

/**
 * The start screen as {@link BrowserStartPresenter} sees it.
 */
public interface IBrowserStartView {

    /**
     * @return the activity that hosts the privacy, permission and traffic dialogs
     */
    FragmentActivity getFragmentActivity();

    /**
     * Every start-up step is done: the browser may open.
     */
    void onAgreed();

    /**
     * The person declined the privacy policy (or the dialog could not be shown): the browser must
     * not open.
     */
    void onCancel();
}
