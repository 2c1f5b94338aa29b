/*
 * Shows a confirm-only dialog, inflated from a caller-supplied layout, whose colors follow a
 * night-mode flag stored in the default SharedPreferences. onCreate inflates the layout, then
 * initView looks up the message, confirm and mask views, then registerNightModeListener applies
 * the stored flag and re-applies it whenever that preference changes. The setters only reach views
 * that initView has already found, so they work as intended only after the dialog has been
 * created.
 */
package com.google.zxing.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxinglib.R;

public class CameraPermissionDialog extends Dialog {

    protected boolean mIsNight;

    protected View mMarskView;

    protected View mView;

    private TextView mMessageView;

    private TextView mPositiveButton;

    private int layoutId = 0;

    public Context mContext;

    String SP_READER_MODE_NIGHT = "reader_mode_night_53";

    private SharedPreferences mSharedPref;

    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly, so a
     * listener referenced nowhere else could be collected and stop firing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mSpListener;

    /**
     * The layout given as res must contain views with ids msg_tv, confirm and masking_view,
     * because initView looks them up and uses them without null checks. Touching outside the
     * window does not cancel the dialog.
     */
    public CameraPermissionDialog(Context context, int res) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.layoutId = res;
        setCanceledOnTouchOutside(false);
    }

    protected void initView() {
        mMessageView = (TextView) findViewById(R.id.msg_tv);
        mPositiveButton = (TextView) findViewById(R.id.confirm);
        // The default confirm action only dismisses; setPositiveButtonListener replaces it.
        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mMarskView = findViewById(R.id.masking_view);
        // The mask starts hidden; nightMode makes it visible in night mode.
        mMarskView.setVisibility(View.GONE);
    }

    protected void nightMode(boolean isNight) {
        mIsNight = isNight;
        if (mMarskView != null) {
            if (isNight) {
                mMarskView.setVisibility(View.VISIBLE);
                // An alpha of 170 out of 255 leaves the mask about two thirds opaque.
                mMarskView.getBackground().setAlpha(170);
            }
        }

        Resources resources = mContext.getResources();
        // At night the root's first child is marked selected, so selected-state resources on it
        // apply.
        if (mView != null && ((ViewGroup) mView).getChildAt(0) != null) {
            ((ViewGroup) mView).getChildAt(0).setSelected(isNight);
        }
        if (mMessageView != null) {
            if (isNight) {
                mMessageView.setTextColor(resources.getColor(R.color.dialog_text_n_color));
            } else {
                mMessageView.setTextColor(resources.getColor(R.color.dialog_text_color));
            }
        }

        if (mPositiveButton != null) {
            String text = mPositiveButton.getText().toString();
            // Only the night color depends on whether the text contains 删除 (dialog_text3_n_color
            // instead of dialog_text2_n_color); the day color and the selected state are set the
            // same way in both branches.
            if (text != null && text.contains("删除")) {
                if (isNight) {
                    mPositiveButton
                            .setTextColor(resources.getColor(R.color.dialog_text3_n_color));
                } else {
                    mPositiveButton.setTextColor(
                            resources.getColor(R.color.dialog_setting_text_yes));
                }
                mPositiveButton.setSelected(isNight);
            } else {
                if (isNight) {
                    mPositiveButton
                            .setTextColor(resources.getColor(R.color.dialog_text2_n_color));
                } else {
                    mPositiveButton
                            .setTextColor(resources.getColor(R.color.dialog_setting_text_yes));
                }
                mPositiveButton.setSelected(isNight);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A view already assigned to mView is reused instead of inflating layoutId.
        if (mView == null) {
            mView = getLayoutInflater().inflate(layoutId, null);
        }
        setContentView(mView);
        // initView must run before registerNightModeListener, because nightMode colors the views
        // found there and skips any that are still null.
        initView();
        registerNightModeListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            if (mContext instanceof android.app.Activity) {
                ((Activity) mContext).finish();
            }
            // Back dismisses the dialog and also finishes the hosting Activity when the context is
            // one.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void registerNightModeListener() {
        mSpListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
                // Changes to every other preference key are ignored.
                if (key.equals(SP_READER_MODE_NIGHT)) {
                    nightMode(mSharedPref.getBoolean(key, false));
                }
            }
        };
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        mSharedPref.registerOnSharedPreferenceChangeListener(mSpListener);
        // Applies the stored value at once, defaulting to day mode (false) when the key is absent.
        nightMode(PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(SP_READER_MODE_NIGHT, false));
    }

    public void setMessage(String message) {
        // A null or empty message is ignored, and the layout's text stays. Before onCreate,
        // mMessageView is null and the call is dropped.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (mMessageView != null) {
            mMessageView.setText(message);
        }
    }

    public void setPositiveButtonListener(View.OnClickListener onClickListener) {
        // Ignored before onCreate, because the button has not been looked up yet.
        if (mPositiveButton != null) {
            mPositiveButton.setOnClickListener(onClickListener);
        }
    }

    public void setPositiveButtonText(String message) {
        // Has no null check, so it must be called only after the dialog has been created.
        mPositiveButton.setText(message);
    }

    public void setMessage(int stringId) {
        mMessageView.setText(stringId);
    }
}
