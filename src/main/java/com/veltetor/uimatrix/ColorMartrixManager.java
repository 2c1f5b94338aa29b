/*
 * Applies one global color filter to every app window by giving each window's root view a hardware
 * layer drawn with a shared Paint. The Paint holds a ColorMatrix that is rebuilt from a
 * MatrixBean, which can be a server matrix saved in preferences, the local eye-safe matrix or the
 * neutral default. hookWindowViews swaps the framework's window view list for an MArrayList, so
 * windows added later get the same layer as they attach. setMatrix and setEyeSafe pick the active
 * bean, rebuild the matrix, then reapply layers to the tracked views. Intercept listeners can
 * exempt single views.
 */
package com.veltetor.uimatrix;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.veltetor.base.reflect.FieldUtil;
import com.veltetor.base.reflect.MethodUtil;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用UI 全局色彩矩阵.
 * 服务端矩阵：{@link #setMatrix(MatrixBean)}，按版本号更新并保存到本地。
 * <p>
 * 护眼模式：{@link #setEyeSafe(boolean)}.本地属性，使用本地的护眼jsonString {@link #EYE_SAFE_JSON}，
 * 仅在没有有效的服务端矩阵或服务端矩阵为默认值时生效。
 */
public class ColorMartrixManager {
    private volatile static ColorMartrixManager INSTANCE;
    /**
     * Neutral component value; dividing by it maps 128 to a factor of 1.0 and 255 to about 1.99.
     */
    private static final float DEFAULT_MATRIX_VALUE = 128;
    public static final String MATRIX_PREF_KEY = "ui_martrix";
    /**
     * Every component is neutral, so the built matrix leaves colors as they are.
     */
    public static final String DEFAULT_MATRIX_JSON = "{\n" +
            "  \"ailse\": {\n" +
            "    \"R\": 128,\n" +
            "    \"G\": 128,\n" +
            "    \"B\": 128,\n" +
            "    \"A\": 128\n" +
            "  },\n" +
            "  \"Hue\": 128,\n" +
            "  \"Sat\": 128,\n" +
            "  \"Ligt\": 128\n" +
            "}";
    public static final String EYE_SAFE_PREF_KEY = "ui_martrix_eye_safe";
    /**
     * Scales green by 120/128 = 0.9375 and blue by 110/128 = 0.859375 while leaving red and alpha
     * unchanged.
     */
    public static final String EYE_SAFE_JSON = "{\n" +
            "  \"ailse\": {\n" +
            "    \"R\": 128,\n" +
            "    \"G\": 120,\n" +
            "    \"B\": 110,\n" +
            "    \"A\": 128\n" +
            "  },\n" +
            "  \"Hue\": 128,\n" +
            "  \"Sat\": 128,\n" +
            "  \"Ligt\": 128\n" +
            "}";

    //UI Layer add create
    interface OnAddListener {
        void onAdd(View view);
    }

    /**
     * Only add(View) is overridden, so only views inserted through it notify the listener.
     */
    static class MArrayList extends ArrayList<View> {
        OnAddListener addListener;

        public void setAddListener(OnAddListener addListener) {
            this.addListener = addListener;
        }

        @Override
        public boolean add(View view) {
            boolean success = super.add(view);
            if (success && addListener != null) {
                addListener.onAdd(view);
            }
            return success;
        }
    }

    /**
     * Null until hookWindowViews succeeds, and updateViewLayers does nothing until then.
     */
    MArrayList attachedViews;
    MatrixBean savedBean;
    MatrixBean activeBean;
    MatrixBean eyeSafeBean;
    MatrixBean defaultBean;
    /**
     * Scratch matrices that applyMatrix resets and refills on each call; combinedMatrix is their
     * product.
     */
    ColorMatrix ailseMatrix = new ColorMatrix();
    ColorMatrix hueMatrix = new ColorMatrix();
    ColorMatrix saturationMatrix = new ColorMatrix();
    ColorMatrix lightnessMatrix = new ColorMatrix();
    ColorMatrix combinedMatrix = new ColorMatrix();
    /**
     * Shared by every layer set here, so replacing its color filter affects all of those views
     * once their layers are set again.
     */
    Paint layerPaint = new Paint();

    /**
     * Soft references let a listener be reclaimed without being removed; cleared entries stay in
     * the list and are skipped.
     */
    List<SoftReference<MartrialInterceptListener>> interceptListeners = new ArrayList<>(1);

    public static ColorMartrixManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ColorMartrixManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ColorMartrixManager();
                }
            }
        }
        return INSTANCE;
    }

    private ColorMartrixManager() {
        initMatrices();
    }

    public interface MartrialInterceptListener {
        boolean onMartrialIntercept(View view);
    }

    private void initMatrices() {
        savedBean = loadSavedMatrix();
        eyeSafeBean = parseEyeSafeMatrix();
        defaultBean = parseDefaultMatrix();
        // A valid saved server matrix takes priority over eye-safe mode; if neither applies,
        // activeBean stays null, so no filter is built and no view gets a layer.
        if (savedBean != null && savedBean.isValiable()) {
            activeBean = savedBean;
        } else if (isEyeSafeEnabled()) {
            activeBean = eyeSafeBean;
        }
        if (activeBean != null) {
            applyMatrix(activeBean);
        }
    }

    /**
     * Reapplies the layer to each tracked view so the rebuilt Paint takes effect; nothing happens
     * while activeBean is null.
     */
    private void updateViewLayers() {
        if (attachedViews == null || attachedViews.isEmpty()) {
            return;
        }
        for (View view : attachedViews) {
            if (view != null) {
                if (activeBean != null) {
                    if (!shouldIntercept(view)) {
                        view.setLayerType(View.LAYER_TYPE_HARDWARE, layerPaint);
                        // On API 19 and below this also requests a redraw of the view.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                            view.invalidate();
                        }
                    }
                }
            }
        }
    }

    private void saveMatrix(MatrixBean bean) {
        if (bean != null) {
            PreferenceUtils.putString(CompatBrowser.getApplication(), MATRIX_PREF_KEY, JSON.toJSONString(bean));
        }
    }

    /**
     * Returns null when nothing is stored or the stored JSON fails to parse.
     */
    private MatrixBean loadSavedMatrix() {
        String jsonString = PreferenceUtils.getString(CompatBrowser.getApplication(), MATRIX_PREF_KEY,"");
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                return JSON.parseObject(jsonString, MatrixBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private MatrixBean parseDefaultMatrix() {
        try {
            return JSON.parseObject(DEFAULT_MATRIX_JSON, MatrixBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private MatrixBean parseEyeSafeMatrix() {
        try {
            return JSON.parseObject(EYE_SAFE_JSON, MatrixBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The instance lock keeps concurrent calls from wrapping the list twice at once.
     */
    public void hookWindowViews() {
        synchronized (this) {
            try {
                Class<?> windowManagerGlobalCls = Class.forName("android.view.WindowManagerGlobal");
                Object windowGlobalInstance = MethodUtil.invokeStatic(windowManagerGlobalCls, "getInstance", new Object[0]);
                // WindowManagerGlobal keeps the root view of each window in mViews; the list is
                // read by reflection.
                ArrayList<View> windowViews = (ArrayList<View>) FieldUtil.getField(windowGlobalInstance, "mViews");
                if (windowViews != null) {
                    for (View view : windowViews) {
                        if (activeBean != null) {
                            if (!shouldIntercept(view)) {
                                view.setLayerType(View.LAYER_TYPE_HARDWARE, layerPaint);
                            }
                        }
                    }
                    // The copy is filled before the listener is set, so the views that were
                    // already attached are handled only by the loop above.
                    attachedViews = new MArrayList();
                    attachedViews.addAll(windowViews);
                    attachedViews.setAddListener(new OnAddListener() {
                        @Override
                        public void onAdd(View view) {
                            if (activeBean != null) {
                                if (!shouldIntercept(view)) {
                                    view.setLayerType(View.LAYER_TYPE_HARDWARE, layerPaint);
                                    LogUtil.d("UiMatrixHelper", "onAdd : *****");
                                }
                            }
                        }
                    });
                    // From here on, each new window root that is added through add(View) is
                    // layered by the listener as it is stored.
                    FieldUtil.setField(windowGlobalInstance, "mViews", attachedViews);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Fills in the fallback when the server matrix is missing, invalid or neutral: the eye-safe
     * bean if that preference is on, else the default bean. A valid non-neutral server matrix is
     * left untouched.
     */
    private void refreshMatrix() {
        final boolean eyeSafeEnabled = isEyeSafeEnabled();
        if (savedBean != null && savedBean.isValiable()) {
            if (savedBean.isMatrixClose()) {
                if (eyeSafeEnabled) {
                    activeBean = eyeSafeBean;
                } else {
                    activeBean = defaultBean;
                }
                applyMatrix(activeBean);
                updateViewLayers();
            }
        } else {
            if (eyeSafeEnabled) {
                activeBean = eyeSafeBean;
            } else {
                activeBean = defaultBean;
            }
            applyMatrix(activeBean);
            updateViewLayers();
        }
    }

    public void setMatrix(MatrixBean newBean) {
        if (newBean != null && !TextUtils.isEmpty(newBean.mVersion)) {
            // Only a new version string replaces the current matrix, so resending the same version
            // does nothing.
            if (savedBean == null || !TextUtils.equals(newBean.mVersion, savedBean.mVersion)) {
                TJUtils.trackEvent(new String[]{"uimatrix_filter_" + JSON.toJSONString(newBean)});
                savedBean = newBean;
                activeBean = savedBean;
                saveMatrix(activeBean);
                applyMatrix(activeBean);

                // An invalid or neutral server matrix gives way to the eye-safe or default
                // fallback; otherwise the new matrix is pushed to the views.
                if (savedBean == null || !savedBean.isValiable() || savedBean.isMatrixClose()) {
                    refreshMatrix();
                } else {
                    updateViewLayers();
                }
            }
        }
    }

    /**
     * Out-of-range parts are skipped, so their matrices stay as identity after reset.
     */
    private void applyMatrix(MatrixBean bean) {
        //R,G,B,A 0-255
        ailseMatrix.reset();
        if (bean.mAilse != null && bean.mAilse.isValiable()) {
            ailseMatrix.setScale(normalize(bean.mAilse.mR), normalize(bean.mAilse.mG), normalize(bean.mAilse.mB), normalize
                    (bean.mAilse.mA));
        }
        hueMatrix.reset();
        if (bean.mHue >= 0 && bean.mHue <= MatrixBean.MAX_MATRIX_VALUE) {
            // Maps 0..255 to about -180..178.6 degrees; 128 gives 0 and 0 gives -180. The same
            // angle is applied about all three color axes.
            float angle = (bean.mHue - 128) / 128f * 180;
            hueMatrix.setRotate(0, angle);
            ColorMatrix axisRotation = new ColorMatrix();
            axisRotation.setRotate(1, angle);
            hueMatrix.postConcat(axisRotation);
            axisRotation.setRotate(2, angle);
            hueMatrix.postConcat(axisRotation);
        }
        saturationMatrix.reset();
        if (bean.mSat >= 0 && bean.mSat <= MatrixBean.MAX_MATRIX_VALUE) {
            // 128 gives 1.0 (unchanged), 0 gives grayscale and 255 gives about 1.99.
            saturationMatrix.setSaturation(bean.mSat / 128f);
        }
        lightnessMatrix.reset();
        if (bean.mLigt >= 0 && bean.mLigt <= MatrixBean.MAX_MATRIX_VALUE) {
            // Scales R, G and B equally and keeps alpha at 1; 64 gives 0.5, which halves each
            // channel.
            float scale = bean.mLigt / 128f;
            lightnessMatrix.setScale(scale, scale, scale, 1);
        }
        // Each postConcat applies its matrix after the ones before it, so colors pass through the
        // channel scales, then hue, then saturation, then lightness.
        combinedMatrix.reset();
        //concat order
        combinedMatrix.postConcat(ailseMatrix);
        combinedMatrix.postConcat(hueMatrix);
        combinedMatrix.postConcat(saturationMatrix);
        combinedMatrix.postConcat(lightnessMatrix);
        layerPaint.setColorFilter(new ColorMatrixColorFilter(combinedMatrix));
    }

    private float normalize(float num) {
        return num / DEFAULT_MATRIX_VALUE;
    }

    /**
     * The flag is stored first because refreshMatrix reads it back from preferences.
     */
    public void setEyeSafe(boolean enable) {
        PreferenceUtils.putBoolean(CompatBrowser.getApplication(), EYE_SAFE_PREF_KEY, enable);
        refreshMatrix();
    }

    public boolean isEyeSafeEnabled() {
        return PreferenceUtils.getBoolean(CompatBrowser.getApplication(), EYE_SAFE_PREF_KEY, false);
    }

    /**
     * Duplicates are found by identity, so the same listener is added only once.
     */
    public void addInterceptListener(MartrialInterceptListener listener) {
        if (listener != null && !hasInterceptListener(listener)) {
            interceptListeners.add(new SoftReference<>(listener));
        }
    }

    public void removeInterceptListener(MartrialInterceptListener listener) {
        if (listener != null && !interceptListeners.isEmpty()) {
            for (SoftReference<MartrialInterceptListener> weak : interceptListeners) {
                if (weak != null) {
                    MartrialInterceptListener intercept = weak.get();
                    if (intercept != null) {
                        if (intercept == listener) {
                            // The loop stops right after the removal, so the iterator is not used
                            // again.
                            interceptListeners.remove(weak);
                            weak.clear();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * The first listener that returns true exempts the view from the color layer; with no
     * listeners, every view is layered.
     */
    private boolean shouldIntercept(View view) {
        if (!interceptListeners.isEmpty()) {
            if (view != null) {
                for (SoftReference<MartrialInterceptListener> weak : interceptListeners) {
                    if (weak != null) {
                        MartrialInterceptListener listener = weak.get();
                        if (listener != null) {
                            boolean result = listener.onMartrialIntercept(view);
                            if (result) return result;
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean hasInterceptListener(MartrialInterceptListener listener) {
        if (!interceptListeners.isEmpty()) {
            for (SoftReference<MartrialInterceptListener> weak : interceptListeners) {
                if (weak != null) {
                    MartrialInterceptListener intercept = weak.get();
                    if (intercept != null) {
                        if (intercept == listener) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
