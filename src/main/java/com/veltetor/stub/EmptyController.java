/*
 * A do-nothing ActivityController singleton: lifecycle, intent, state and menu callbacks are
 * ignored, getActivity returns null, and every boolean method answers false, meaning not handled
 * or not intercepted. Callers holding it need no null check on the controller, but must still cope
 * with a null activity.
 */
package com.veltetor.stub;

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

import com.veltetor.webframe.contract.ActivityController;

/**
 * The controller handed out when there is no browser activity to build one for
 * (Controller.getOrCreate with a null activity): it has no tabs and no screen, so it handles no
 * event and lets every key, touch and menu through to the default handling.
 */
public final class EmptyController implements ActivityController {

    /**
     * The only instance, since the constructor is private; comparing a controller with INSTANCE
     * tells whether it is this empty one.
     */
    public static final EmptyController INSTANCE = new EmptyController();

    private EmptyController() {
    }

    @Override
    public Activity getActivity() {
        // Callers that take the activity from a controller get null here and must check for it.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onSaveState(Bundle outState) {
    }

    @Override
    public void handleNewIntent(Intent intent) {
    }

    @Override
    public void onNewIntentReceived(Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // False on every key method leaves the key to the activity's own handling.
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // False means back is not consumed, so the caller's usual back behavior applies.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // On Android, returning false from onCreateOptionsMenu means no options menu is shown.
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return false;
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }

    @Override
    public boolean shouldInterceptKey(KeyEvent event) {
        // No key, touch, down or up event is ever intercepted, so all of them reach the normal
        // dispatch.
        return false;
    }

    @Override
    public boolean shouldInterceptKeyUp(KeyEvent event) {
        return false;
    }

    @Override
    public boolean shouldInterceptTouch(MotionEvent event) {
        return false;
    }

    @Override
    public boolean shouldInterceptTouchDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean shouldInterceptTouchUp(MotionEvent event) {
        return false;
    }
}
