/*
 * A Toast with a custom layout, given night colours when BrowserSettings reports night mode at
 * construction or in makeText. The static helpers all go through makeText, which builds the toast
 * with the application context. Their Context argument is only used to resolve string resources.
 * Before API 26, every show path first swaps the toast's internal handler for a SafeHandler
 * through the reflected fields found in the static block, so that exceptions raised while the
 * toast is dispatched are printed instead of propagating.
 */
package com.veltetor.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veltetor.R;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.webframe.BrowserSettings;

import java.lang.reflect.Field;

public class CustomToast extends Toast {

    private static final String TAG = "ToastCompat";
    private SharedPreferences preferences;
    private TextView messageView;
    private View layoutView;

    /**
     * Reflected private fields of Toast and of its inner TN type. They stay null if the lookup
     * fails, and hookHandler's catch then absorbs the resulting exception.
     */
    private static Field tnField;
    private static Field handlerField;

    public CustomToast(Context context) {
        super(context);
        layoutView = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
        messageView = (TextView) layoutView.findViewById(R.id.textView);
        setView(layoutView);
        applyStyle(context);
    }

    static {
        try {
            tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            handlerField = tnField.getType().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showLong(Context context, int resId) {
        // The context only resolves the string. The toast itself is built on the application
        // context.
        CustomToast.makeText((CharSequence) ResourceUtils.getString(context,resId),Toast.LENGTH_LONG).show();
    }

    public static void showShort(Context context, int resId) {
        CustomToast.makeText((CharSequence)ResourceUtils.getString(context, resId), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void show() {
        // The hook goes to this instance.
        if (shouldHookHandler()) {
            // The hook must be in place before super.show so that the framework's later messages
            // pass through the wrapper.
            hookHandler(this);
        }
        super.show();
    }

    public static void showLong(Context context, String text) {
        // The context argument is not used here.
        CustomToast.makeText((CharSequence) text, Toast.LENGTH_LONG).show();
    }

    public static void showShort(Context context, String text) {
        CustomToast.makeText(text, Toast.LENGTH_SHORT).show();
    }

    /** A short toast with the text. */
    public static void showToast(Context context, String text) {
        showShort(context, text);
    }

    /** A short toast with the string resource. */
    public static void showToast(Context context, int resId) {
        showShort(context, resId);
    }

    /** A short toast with the text (the name used for mode-change messages). */
    public static void showMessage(Context context, String text) {
        showShort(context, text);
    }

    /** A short toast with the string resource. */
    public static void show(Context context, int resId) {
        showShort(context, resId);
    }

    /** A short hint toast with the text. */
    public static void showTipToast(Context context, String text) {
        showShort(context, text);
    }

    public static CustomToast makeText(CharSequence s, int duration) {
        // The constructor already inflates and styles a view; it is replaced below by a fresh one
        // carrying the text. Without an inflater service the constructor's empty view is returned.
        CustomToast result = new CustomToast(CompatBrowser.getApplication());

        LayoutInflater inflater = (LayoutInflater) CompatBrowser.getApplication().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return result;
        }

        View v = inflater.inflate(R.layout.custom_toast, null);
        TextView tv = (TextView) v.findViewById(R.id.textView);
        tv.setText(s);

        // setView replaces the view created by the constructor with this freshly inflated one
        // carrying the text.
        result.setDuration(duration);
        result.setView(v);

        // Night colouring is applied to the new view. The background of custom_toast_layout must
        // be a GradientDrawable for the cast to succeed. mutate keeps the colour change from
        // affecting other views sharing that drawable resource.
        if(BrowserSettings.getInstance().isNightMode()){
            GradientDrawable drawable = (GradientDrawable) v.findViewById(R.id.custom_toast_layout).getBackground().mutate();
            drawable.setColor(ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.toast_n_color));
            tv.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.dialog_text_n_color));
        }

        return result;
    }

    public static CustomToast makeText(int resId, int duration) {
        CustomToast result = new CustomToast(CompatBrowser.getApplication());

        LayoutInflater inflater = (LayoutInflater) CompatBrowser.getApplication().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return result;
        }

        View v = inflater.inflate(R.layout.custom_toast, null);
        TextView tv = (TextView) v.findViewById(R.id.textView);
        // Same steps as the CharSequence overload, except that the TextView resolves the string
        // resource itself.
        tv.setText(resId);

        result.setDuration(duration);
        result.setView(v);

        if(BrowserSettings.getInstance().isNightMode()){
            GradientDrawable drawable = (GradientDrawable) v.findViewById(R.id.custom_toast_layout).getBackground().mutate();
            drawable.setColor(ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.toast_n_color));
            tv.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.dialog_text_n_color));
        }

        return result;
    }

    /**
     * 应用系统夜间模式主题
     * @param ctx
     */
    private void applyStyle(Context ctx) {
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);

        // Night mode is checked once, here. A mode change after construction does not restyle this
        // toast.
        if(BrowserSettings.getInstance().isNightMode()){
            GradientDrawable drawable = (GradientDrawable) layoutView.findViewById(R.id.custom_toast_layout).getBackground().mutate();
            drawable.setColor(ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.toast_n_color));
            messageView.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.dialog_text_n_color));
        }
    }

    /**
     * Hooks the handler and shows the toast, then sets the text on messageView and the duration.
     */
    public void showMessage(String message, int duration) {
        if(shouldHookHandler()){
            hookHandler(this);
        }
        super.show();
        messageView.setText(message);
        setDuration(duration);
    }

    private static void hookHandler(Toast toast) {
        if (null == toast) return;

        try {
            // Reads the toast's TN object, then wraps its current handler. A failure is only
            // printed, and the toast is shown unwrapped.
            Object tn = tnField.get(toast);
            Handler preHandler = (Handler) handlerField.get(tn);
            handlerField.set(tn, new SafeHandler(preHandler));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The default Handler constructor binds this wrapper to the calling thread's Looper.
     */
    private static class SafeHandler extends Handler {
        private Handler wrappedHandler;

        public SafeHandler(Handler handler) {
            wrappedHandler = handler;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // The framework dispatch ends in handleMessage below, which delegates to the
                // original handler. Any exception thrown there is caught and printed.
                super.dispatchMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            wrappedHandler.handleMessage(msg);
        }

    }

    public void showMessage(String message) {
        if(shouldHookHandler()){
            hookHandler(this);
        }
        super.show();
        messageView.setText(message);
    }

    public void showWithGravity(int gravity) {
        if(shouldHookHandler()){
            hookHandler(this);
        }
        super.show();
        // The gravity, with zero offsets, is set after show has been requested.
        setGravity(gravity, 0, 0);
    }

    protected boolean shouldHookHandler() {
        // Hooking applies only below Android O (API 26).
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

}
