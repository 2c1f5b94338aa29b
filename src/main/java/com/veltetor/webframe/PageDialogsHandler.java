/*
 * Shows the HTTP authentication prompt for a tab. The request's tab, handler, host and realm are
 * kept in fields so onConfigurationChanged can dismiss the prompt and rebuild it with the typed
 * text. OK saves the credentials in the tab's WebView for that host and realm, then proceeds; the
 * Cancel button or a back-key cancel cancels the handler. Both outcomes call clear, so a later
 * configuration change finds no dialog to rebuild. Only one prompt is tracked at a time, and a new
 * call replaces the stored request.
 */
package com.veltetor.webframe;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.InputType;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The dialogs a page asks for. Today that is the HTTP authentication prompt: the user name and
 * password go to the handler and are stored in the WebView for the host and realm; cancelling
 * cancels the request.
 */
public class PageDialogsHandler {

    private final Context context;
    private final Controller controller;

    /**
     * Non-null from show until OK or cancel; onConfigurationChanged uses it to tell whether a
     * prompt is open.
     */
    private AlertDialog authDialog;
    private EditText userField;
    private EditText passwordField;
    private Tab authTab;
    private HttpAuthHandler authHandler;
    private String authHost;
    private String authRealm;

    public PageDialogsHandler(Context context, Controller controller) {
        this.context = context;
        this.controller = controller;
    }

    /**
     * A rotation rebuilds the open prompt, keeping what was typed.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (authDialog != null && authDialog.isShowing()) {
            String user = userField.getText().toString();
            String password = passwordField.getText().toString();
            // dismiss, unlike cancel, does not run the cancel listener, so the handler stays
            // pending and the rebuilt dialog answers it.
            authDialog.setOnDismissListener(null);
            authDialog.dismiss();
            // This call builds new fields, so the saved text is put back after it, not before.
            showHttpAuthentication(authTab, authHandler, authHost, authRealm);
            userField.setText(user);
            passwordField.setText(password);
        }
    }

    public void showHttpAuthentication(final Tab tab, final HttpAuthHandler handler, final String host,
                                       final String realm) {
        authTab = tab;
        authHandler = handler;
        authHost = host;
        authRealm = realm;

        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        userField = new EditText(context);
        userField.setHint("用户名");
        userField.setSingleLine(true);
        passwordField = new EditText(context);
        passwordField.setHint("密码");
        passwordField.setSingleLine(true);
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        form.addView(userField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        form.addView(passwordField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        authDialog = new AlertDialog.Builder(context)
                .setTitle(host + " : " + realm)
                .setView(form)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String user = userField.getText().toString();
                        String password = passwordField.getText().toString();
                        // The tab's WebView may be gone by the time OK is pressed; the credentials
                        // are then not stored, but the request still proceeds.
                        WebView view = tab != null ? tab.getWebView() : null;
                        if (view != null) {
                            view.setHttpAuthUsernamePassword(host, realm, user, password);
                        }
                        // Cleared before proceed, so the fields no longer point at a handler that
                        // has been answered.
                        clear();
                        handler.proceed(user, password);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancel(handler);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancel(handler);
                    }
                })
                .create();
        authDialog.show();
        userField.requestFocus();
    }

    private void cancel(HttpAuthHandler handler) {
        clear();
        handler.cancel();
    }

    /**
     * authHost, authRealm and the text fields are left as they are; only authDialog decides
     * whether a prompt counts as open.
     */
    private void clear() {
        authDialog = null;
        authTab = null;
        authHandler = null;
    }
}
