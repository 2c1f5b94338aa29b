/*
 * The launcher activity that runs the start-up flow and then hands off to the browser activity.
 * onCreate creates the presenter and starts with the privacy check. The presenter reports back
 * through IBrowserStartView, calling onAgreed or onCancel, and uses getFragmentActivity as its
 * host.
 */
package com.veltetor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.veltetor.startpage.BrowserStartPresenter;
import com.veltetor.startpage.IBrowserStartView;

/**
 * The launcher entry. It shows no page of its own: {@link BrowserStartPresenter} asks for the
 * privacy consent, starts the common init, requests the start-up permissions and shows the
 * traffic hint; once all of that is through, the browser opens and this activity goes away. A
 * declined consent closes it without opening the browser.
 */
public class StartBrowserActivity extends FragmentActivity implements IBrowserStartView {

    /**
     * The browser page, named rather than referenced so that the start screen stays light.
     */
    static final String BROWSER_ACTIVITY = "com.veltetor.BrowserActivity";

    private BrowserStartPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new BrowserStartPresenter(this);
        mPresenter.checkPrivacy();
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return this;
    }

    /**
     * Opens the browser with what this activity was started with (data and extras of a shortcut
     * or a view intent) and closes the start screen.
     */
    @Override
    public void onAgreed() {
        // Ignores an onAgreed that arrives after finishing has begun, which would start the
        // browser a second time.
        if (isFinishing()) {
            return;
        }
        Intent source = getIntent();
        Intent intent = new Intent();
        intent.setClassName(this, BROWSER_ACTIVITY);
        if (source != null) {
            // A launcher MAIN action is not copied, so the browser intent has no action. Other
            // actions, such as VIEW, pass through together with the data and extras.
            if (!Intent.ACTION_MAIN.equals(source.getAction())) {
                intent.setAction(source.getAction());
            }
            intent.setData(source.getData());
            if (source.getExtras() != null) {
                intent.putExtras(source.getExtras());
            }
        }
        startActivity(intent);
        finish();
        // Zero animations on both sides make the handover look like a single screen.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCancel() {
        // Closes the start screen without starting the browser.
        finish();
    }
}
