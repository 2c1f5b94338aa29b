/*
 * Base for insert-screen controllers: show stores the activity and container in protected fields
 * and then calls displayAd. Subclasses call notifyDismissed to report dismissal code 2 to the
 * listener set through setPopListener.
 */
package com.veltetor.homepages.insertscreen;

import android.app.Activity;
import android.view.ViewGroup;

import com.veltetor.starunion.userguide.PopListener;

public abstract class BaseInsertScreenController implements IInsertScreenController {
    protected Activity activity;
    protected ViewGroup container;
    private PopListener popListener;

    protected void notifyDismissed() {
        PopListener listener = popListener;
        if (listener != null) {
            listener.onDismiss(2);
        }
    }

    @Override
    public void setPopListener(PopListener listener) {
        popListener = listener;
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;

        // The fields are assigned first so that displayAd implementations can use them.
        displayAd();
    }

    protected abstract void displayAd();
}
