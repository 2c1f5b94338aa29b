/*
 * Wires each activity to its helpers in a fixed order. onCreate asks BeamConfig's providers for an
 * activity delegate and an expansion delegate, runs the platform onCreate, lets both delegates run
 * their onCreate, then builds the presenter from the class's RequiresPresenter annotation and
 * binds it to this activity. Only the activity delegate also hears onResume and onPause. onDestroy
 * tears things down in reverse.
 */
package com.gx.dfttsdk.news.core.common.infrastructure.bijection;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.gx.dfttsdk.news.core.common.infrastructure.BeamConfig;
import com.gx.dfttsdk.news.core.common.infrastructure.expansion.delegate.ExpansionDelegate;
import com.gx.dfttsdk.news.core.common.infrastructure.expansion.delegate.ExpansionDelegateProvider;

/**
 * Activity that owns its presenter and the delegates the BeamConfig providers give it.
 */
public class BeamAppCompatActivity<T extends Presenter> extends AppCompatActivity {
    private T presenter;
    private ExpansionDelegate expansionDelegate;
    private ActivityDelegate activityDelegate;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Delegates are created before super.onCreate, so code running inside it can already reach
        // getExpansion. A null provider leaves the delegate null, and every later call on it is
        // skipped.
        ActivityDelegateProvider adp = BeamConfig.getActivityDelegateProvider();
        if (adp != null) {
            activityDelegate = adp.createActivityDelegate(this);
        }
        ExpansionDelegateProvider edp = BeamConfig.getExpansionDelegateProvider();
        if (edp != null) {
            expansionDelegate = edp.createExpansionDelegate(this);
        }
        super.onCreate(savedInstanceState);
        if (activityDelegate != null) {
            activityDelegate.onCreate(savedInstanceState);
        }
        if (expansionDelegate != null) {
            expansionDelegate.onCreate(savedInstanceState);
        }
        // The presenter comes last so its onCreate finds both delegates ready. getClass picks up
        // the concrete subclass's annotation, or a plain Presenter when there is none;
        // getPresenter returns null until this line runs.
        presenter = PresenterFactory.create(getClass());
        presenter.create(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (activityDelegate != null) {
            activityDelegate.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (activityDelegate != null) {
            activityDelegate.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter goes first so its onDestroy can still use both delegates; the delegates
        // then follow in reverse creation order.
        if (presenter != null) {
            presenter.destroy();
        }
        if (expansionDelegate != null) {
            expansionDelegate.onDestroy();
        }
        if (activityDelegate != null) {
            activityDelegate.onDestroy();
        }
    }

    public T getPresenter() {
        return presenter;
    }

    public ExpansionDelegate getExpansion() {
        return expansionDelegate;
    }
}
