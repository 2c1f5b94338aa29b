/*
 * Stand-in for the permission SDK class com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog
 * (not on Maven Central): the base of the SDK's permission dialogs, a support DialogFragment whose
 * subclasses supply the layout, set up their views and expose their two buttons. Only the members
 * the browser's dialogs use.
 */
package com.galdetix.permissionsdk.ui.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractPmsDialog extends DialogFragment {

    /**
     * @return the layout resource of the dialog, or 0 when the subclass inflates it itself
     */
    public abstract int onCreateView();

    /**
     * Called once the dialog's view exists.
     */
    public abstract void onViewInitialized(@NonNull View view, @Nullable Bundle savedInstanceState);

    public abstract View getPositiveBtn();

    public abstract View getNegativeBtn();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int layout = onCreateView();
        return layout != 0 ? inflater.inflate(layout, container, false) : null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewInitialized(view, savedInstanceState);
    }
}
