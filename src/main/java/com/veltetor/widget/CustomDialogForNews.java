/*
 * A message dialog with confirm and cancel text buttons and an optional delete checkbox, built
 * from a default layout or from one passed to the constructor. When the dialog is created,
 * onCreate sets the content view, bindViews looks up the child views, and listenPreferences
 * registers a night-mode listener on the default shared preferences and styles the views at once.
 * Every setter checks for a null view, so a setter called before onCreate has run (before show or
 * create) does nothing. Both buttons dismiss by default, and dismiss reports to ActivityUtil2 when
 * the context is an Activity.
 */
package com.veltetor.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.base.util.ActivityUtil2;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;

public class CustomDialogForNews extends Dialog {



    private TextView messageView;
    private TextView confirmButton;
    private TextView cancelButton;
    public Context context;
    private View bottomDivider;
    private View bottomBtnDivider;
    private CheckBox deleteCheckBox;

    /**
     * 是否跟随日夜间模式
     */
    protected boolean nightEnabled = true;

    private SharedPreferences preferences;

    /**
     * The default preferences hold registered listeners only weakly, so this field keeps the
     * listener alive for as long as the dialog exists.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    /**
     * The last value passed to applyNightMode.
     */
    protected boolean nightMode;
    /**
     * 夜间模式遮罩
     */
    protected View maskingView;

    /**
     * Either inflated early by the two-argument constructor or inflated in onCreate from the
     * default layout. applyNightMode casts it to ViewGroup, so the layout root must be a
     * ViewGroup.
     */
    protected View rootView;

    public CustomDialogForNews(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        // Touches outside the dialog do not cancel it. Cancelability by the back key is left
        // unchanged.
        setCanceledOnTouchOutside(false);
    }

    public void setNightEnabled(boolean nightEnabled) {
        this.nightEnabled = nightEnabled;
    }

    /**
     * The argument is a colour resource id, resolved against the application rather than the
     * dialog's context.
     */
    public void setCancelTextColor(int color) {
        if (cancelButton != null) {
            cancelButton.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(),color));
        }
    }

    public void setConfirmText(String text) {
        if (confirmButton != null) {
            confirmButton.setText(text);
        }
    }

    public void setCancelText(int resId) {
        if (cancelButton != null) {
            cancelButton.setText(resId);
        }
    }

    public void setConfirmBackground(int resId) {
        if (confirmButton != null) {
            confirmButton.setBackgroundResource(resId);
        }
    }

    public void setConfirmTextColor(int colorId) {
        if (confirmButton != null) {
            confirmButton.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(),colorId));
        }
    }

    public void setConfirmText(int resId) {
        if (confirmButton != null) {
            confirmButton.setText(resId);
        }
    }

    @Override
    public void dismiss() {
        // An IllegalArgumentException from the framework dismiss is swallowed so that the Activity
        // notification below still runs.
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {

        }

        // Only an Activity context is reported. With an application context, for example, the
        // notification is skipped.
        if (context != null && context instanceof Activity) {
            ActivityUtil2.onDialogDismissed((Activity) context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout supplied through the two-argument constructor is kept rather than replaced by
        // the default one.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.dialog_custom_normal_for_news, null);
        }
        setContentView(rootView);
        // bindViews must follow setContentView because it uses findViewById. listenPreferences
        // must follow bindViews so that applyNightMode finds the bound views.
        bindViews();

        listenPreferences();
    }

    /**
     * 应用夜间模式主题
     *
     * @param night 是否夜间模式
     */
    protected void applyNightMode(boolean night) {
        nightMode = night;

        // The mask is made visible only when night mode is passed in.
        if (maskingView != null && nightMode) {
            maskingView.setVisibility(View.VISIBLE);
        }

        context.getResources();
        // The selected state on the root's first child lets any state-list drawable on that child
        // switch with the mode.
        if (rootView != null && ((ViewGroup) rootView).getChildAt(0)!=null) {
            ((ViewGroup) rootView).getChildAt(0).setSelected(nightMode);
        }
        if (messageView != null) {
            // Each view picks a night/day resource pair: C011/C010 for the message, C021/C020 for
            // the cancel text and the checkbox, and B051/B050 for both dividers.
            messageView.setTextColor(nightMode ? ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.C011) : ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.C010));
        }
        if (cancelButton != null) {
            cancelButton.setTextColor(nightMode ? ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.C021) : ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.C020));
            cancelButton.setSelected(nightMode);
        }

        if (bottomBtnDivider != null) {
            bottomBtnDivider.setBackgroundColor(nightMode ? ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.B051) : ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.B050));
        }
        if (bottomDivider != null) {
            bottomDivider.setBackgroundColor(nightMode ? ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.B051) : ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.B050));
        }
        if (deleteCheckBox != null) {
            deleteCheckBox.setTextColor(nightMode ? ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.C021) : ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.C020));
        }
    }

    /**
     * 监听夜间模式设置并应用主题
     */
    protected void listenPreferences() {
        preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Only the night-mode key triggers restyling. The new value is reread from the
                // stored preferences field, which is the same default instance that reported the
                // change.
                if (TextUtils.equals(key, "reader_mode_night_53")) {
                    if (nightEnabled) {
                        applyNightMode(preferences.getBoolean(key, false));
                    }
                }
            }
        };
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
        // Initial styling: if the stored value is true and nightEnabled is true, night colours
        // apply. If nightEnabled is false, day colours apply whatever is stored.
        applyNightMode(nightEnabled ? PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                "reader_mode_night_53", false) : false);
    }

    /**
     * Also hides the divider between the buttons, leaving confirm alone in the bottom row.
     */
    public void hideCancelButton() {
        if (bottomBtnDivider != null) {
            bottomBtnDivider.setVisibility(View.GONE);
        }
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }
    }

    public void setCancelBackground(int resId) {
        if (cancelButton != null) {
            cancelButton.setBackgroundResource(resId);
        }
    }

    /**
     * Mirrors hideCancelButton: the shared button divider goes too, leaving only cancel.
     */
    public void hideConfirmButton() {
        if (bottomBtnDivider != null) {
            bottomBtnDivider.setVisibility(View.GONE);
        }
        if (confirmButton != null) {
            confirmButton.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the given layout now so that onCreate uses it instead of the default. bindViews
     * sets listeners on the confirm and btn_cancel views without a null check, so this layout must
     * contain both ids.
     */
    public CustomDialogForNews(Context context, int layoutResId) {
        this(context);
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(layoutResId, null);
        setCanceledOnTouchOutside(false);
    }

    public void alignMessageLeft() {
        if (messageView != null) {
            messageView.setGravity(Gravity.START);
        }
    }

    public void setCancelText(String text) {
        if (cancelButton != null) {
            cancelButton.setText(text);
        }
    }

    public void setMessageColor(int colorId) {
        if (messageView != null) {
            messageView.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(),colorId));
        }
    }

    /**
     * Replaces the default dismissing listener, so the new listener must call dismiss itself if
     * the dialog should close. It only takes effect once onCreate has bound the button.
     */
    public void setConfirmClickListener(View.OnClickListener listener) {
        if (confirmButton != null) {
            confirmButton.setOnClickListener(listener);
        }
    }

    /**
     * Views are found through the dialog's window. The dividers are found through rootView, which
     * is the same hierarchy after setContentView. The mask and dividers may be absent, and later
     * code null-checks them.
     */
    protected void bindViews() {
        messageView = (TextView) findViewById(R.id.msg_tv);
        confirmButton = (TextView) findViewById(R.id.confirm);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        deleteCheckBox = (CheckBox) findViewById(R.id.deleteFileCheckBox);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        maskingView = findViewById(R.id.masking_view);
        bottomDivider = rootView.findViewById(R.id.dialog_bottom_divider);
        bottomBtnDivider = rootView.findViewById(R.id.dialog_bottom_btn_divider);
    }

    public void setMessageText(String text) {
        // Null or empty text is ignored and the previous message stays. The resource-id overload
        // has no such check.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (messageView != null) {
            messageView.setText(text);
        }
    }

    public void setMessageText(int resId) {
        if (messageView != null) {
            messageView.setText(resId);
        }
    }

    /**
     * Unlike the int overload, the list is applied as given, with no resource lookup.
     */
    public void setConfirmTextColor(ColorStateList colors) {
        if (confirmButton != null) {
            confirmButton.setTextColor(colors);
        }
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        if (cancelButton != null) {
            cancelButton.setOnClickListener(listener);
        }
    }
}
