/*
 * The controller as the hosting activity reaches it. The activity lifecycle from onCreate to
 * onDestroy, plus onSaveState, passes through these methods. So do new intents, activity results,
 * configuration changes, hardware keys, options and context menus, and touch events.
 */
package com.veltetor.webframe.contract;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

/**
 * The controller as seen by the hosting activity, which forwards its lifecycle, keys and menus.
 */
public interface ActivityController {

    Activity getActivity();

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    /**
     * Receives the bundle the activity is saving, the counterpart of savedInstanceState in
     * onCreate.
     */
    void onSaveState(Bundle outState);

    void handleNewIntent(Intent intent);

    void onNewIntentReceived(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult2(int requestCode, int resultCode, Intent intent);

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyLongPress(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean onBackPressed();

    boolean onCreateOptionsMenu(Menu menu);

    boolean onPrepareOptionsMenu(Menu menu);

    boolean onOptionsItemSelected(MenuItem item);

    boolean onMenuOpened(int featureId, Menu menu);

    void onOptionsMenuClosed(Menu menu);

    boolean onContextItemSelected(MenuItem item);

    void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);

    boolean shouldInterceptKey(KeyEvent event);

    boolean shouldInterceptKeyUp(KeyEvent event);

    boolean shouldInterceptTouch(MotionEvent event);

    boolean shouldInterceptTouchDown(MotionEvent event);

    boolean shouldInterceptTouchUp(MotionEvent event);
}
