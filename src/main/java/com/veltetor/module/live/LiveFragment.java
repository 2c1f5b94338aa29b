package com.veltetor.module.live;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * The live-content page shown inside the browser; the controller keeps it (see
 * {@code Controller#setLiveFragment}) to pass night-mode changes on.
 */
public class LiveFragment extends Fragment implements NightModeAware {

    private static final int DAY_BACKGROUND = Color.WHITE;
    private static final int NIGHT_BACKGROUND = 0xFF1B2027;

    private boolean nightMode;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyNightMode(view);
    }

    @Override
    public void setNightMode(Boolean nightMode) {
        this.nightMode = nightMode != null && nightMode;
        applyNightMode(getView());
    }

    private void applyNightMode(View view) {
        if (view != null) {
            view.setBackgroundColor(nightMode ? NIGHT_BACKGROUND : DAY_BACKGROUND);
        }
    }
}
