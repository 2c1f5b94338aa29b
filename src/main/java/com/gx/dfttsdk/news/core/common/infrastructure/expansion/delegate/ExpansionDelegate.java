/*
 * Base for the expansion helper. The provider creates it before the activity's super.onCreate; it
 * gets onCreate after that call and onDestroy after the presenter is destroyed. Resume and pause
 * are not forwarded to it.
 */
package com.gx.dfttsdk.news.core.common.infrastructure.expansion.delegate;

import android.os.Bundle;

import com.gx.dfttsdk.news.core.common.infrastructure.bijection.BeamAppCompatActivity;

/**
 * Shared screen behaviour (toolbar, progress dialogs, ...) a BeamAppCompatActivity gets from the
 * configured provider.
 */
public class ExpansionDelegate {
    protected final BeamAppCompatActivity activity;

    public ExpansionDelegate(BeamAppCompatActivity activity) {
        this.activity = activity;
    }

    public BeamAppCompatActivity getActivity() {
        return activity;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }
}
