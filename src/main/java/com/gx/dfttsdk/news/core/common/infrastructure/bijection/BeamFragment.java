/*
 * Gives each fragment a presenter built from its concrete class's RequiresPresenter annotation (a
 * plain Presenter without one), right after the platform onCreate. The presenter is destroyed
 * after the platform onDestroy. getPresenter is null before onCreate, so earlier callbacks such as
 * onAttach can't use it.
 */
package com.gx.dfttsdk.news.core.common.infrastructure.bijection;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment that owns the presenter named by its RequiresPresenter annotation.
 */
public class BeamFragment<T extends Presenter> extends Fragment {
    private T presenter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = PresenterFactory.create(getClass());
        presenter.create(this, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    public T getPresenter() {
        return presenter;
    }
}
