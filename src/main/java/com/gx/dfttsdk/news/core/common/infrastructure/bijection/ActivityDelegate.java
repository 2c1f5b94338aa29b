/*
 * Base lifecycle delegate: BeamAppCompatActivity calls each hook just after its matching super
 * call, and subclasses override only the hooks they need. The activity stays fixed for the
 * delegate's life.
 */
package com.gx.dfttsdk.news.core.common.infrastructure.bijection;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hook object every BeamAppCompatActivity forwards its lifecycle to.
 */
public class ActivityDelegate {
    protected final Activity activity;

    public ActivityDelegate(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    protected void onCreate(Bundle savedInstanceState) {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onDestroy() {
    }
}
