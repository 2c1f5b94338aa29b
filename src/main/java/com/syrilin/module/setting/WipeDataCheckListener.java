/*
 * Derives each preference key from the box's resource entry name, so no table of ids is kept. A
 * box whose name lacks the prefix is ignored. Each change is committed synchronously to the
 * preferences the view owns.
 */
package com.syrilin.module.setting;

import android.widget.CompoundButton;

/**
 * Stores each box of {@link DialogWipeDataView} under its own preference key as soon as it is
 * ticked. The boxes are named after their keys ("checkBox_WIPECookies" stores "WIPECookies"), so
 * the key is the box id's name without the "checkBox_" prefix.
 */
class WipeDataCheckListener implements CompoundButton.OnCheckedChangeListener {

    private static final String ID_PREFIX = "checkBox_";

    private final DialogWipeDataView view;

    WipeDataCheckListener(DialogWipeDataView view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String name = buttonView.getResources().getResourceEntryName(buttonView.getId());
        if (name.startsWith(ID_PREFIX)) {
            // ID_PREFIX is 9 characters long, so substring(9) drops exactly the prefix and keeps
            // the rest as the key.
            view.preferences.edit().putBoolean(name.substring(ID_PREFIX.length()), isChecked).commit();
        }
    }
}
