package com.veltetor.module.news;

import android.view.View;

/**
 * Handles a click on an ad view; the clicked view's tag holds the ad it shows.
 */
public interface AdClickListener extends View.OnClickListener {
}
