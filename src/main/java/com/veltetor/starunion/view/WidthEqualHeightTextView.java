/*
 * Shows a square white-text cell whose font shrinks so the text fits one of seven columns across
 * the screen. onFinishInflate loads the base size, padding and column width, and setFittedText
 * relies on those values. The static defaultTextSize collects the smallest size any cell has
 * needed, so restoreDefaultTextSize can bring every cell down to it.
 */
package com.veltetor.starunion.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.base.util.ScreenUtil;
import com.veltetor.compats.CompatBrowser;

public class WidthEqualHeightTextView extends TextView {

    /***
     * 初始文字大小
     */
    private float initialTextSize;

    /***
     * 文字左右内边距
     */
    private int horizontalPadding;

    /***
     * 最小像素
     */
    private float minTextSize = 1;

    /**
     * Shared by all instances: setFittedText only ever lowers it, and resetDefaultTextSize puts it
     * back to dimen_15.
     */
    private static float defaultTextSize = ResourceUtils.getDimension(CompatBrowser.getApplication(), R.dimen.dimen_15);

    private int viewWidth;

    public WidthEqualHeightTextView(Context context) {
        super(context);
    }

    public static void resetDefaultTextSize() {
        defaultTextSize = ResourceUtils.getDimension(CompatBrowser.getApplication(), R.dimen.dimen_15);
    }

    private void getViewWidth() {
        // Splits the screen into 7 columns separated by 6 gaps of dimen_1, then removes dimen_6 on
        // both sides; with a 1080px screen, a 3px gap and 18px margins this gives (1080-18)/7 =
        // 151, minus 36 = 115.
        viewWidth = (ScreenUtil.getScreenWidth(CompatBrowser.getApplication()) - ResourceUtils.getDimensionPixelSize(CompatBrowser.getApplication(), R.dimen.dimen_1) * 6) / 7 - ResourceUtils.getDimensionPixelSize(CompatBrowser.getApplication(), R.dimen.dimen_6) * 2;

    }

    /**
     * 根据宽度调整字体大小
     */
    public void setFittedText(String text) {
        if (TextUtils.isEmpty(text)) {
            setText("");
            return;
        }
        if (text.equals(getText())) {
            return;
        }
        // Width stays 0 until onFinishInflate has run, in which case the result is not positive
        // and the text is left unchanged.
        int availableWidthPixels = viewWidth - horizontalPadding * 2;
        if (availableWidthPixels <= 0) {
            return;
        }
        TextPaint textPaintClone = new TextPaint(getPaint());
        float trySize = initialTextSize;
        textPaintClone.setTextSize(trySize);
        // Lowers the size one pixel at a time on a copy of the paint, so the live paint is
        // untouched until the final size is known; the loop also stops at minTextSize.
        while (textPaintClone.measureText(text) > availableWidthPixels) {
            trySize -= 1;
            textPaintClone.setTextSize(trySize);
            if (trySize == minTextSize) {
                break;
            }
        }
        defaultTextSize = Math.min(defaultTextSize, trySize);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
        setText(text);
    }

    public void applyUnsignBackground() {
        if (TextUtils.isEmpty(getText())) {
            setBackgroundResource(R.drawable.star_mission_sign_2);
        } else {
            setBackgroundResource(R.drawable.star_task_center_sign_more_times_icon_bg_unsign);
        }
    }

    public void applySignBackground() {
        if (TextUtils.isEmpty(getText())) {
            setBackgroundResource(R.drawable.star_mission_sign_1);
        } else {
            setBackgroundResource(R.drawable.star_task_center_sign_more_times_icon_bg_sign);
        }
    }

    public void restoreDefaultTextSize() {
        // Skips the change when no smaller size was recorded, since defaultTextSize then still
        // matches initialTextSize.
        if (defaultTextSize > 0 && defaultTextSize != initialTextSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        applyUnsignBackground();
        setTextColor(0xffffffff);
        initialTextSize = ResourceUtils.getDimension(CompatBrowser.getApplication(), R.dimen.dimen_15);
        horizontalPadding = ResourceUtils.getDimensionPixelSize(CompatBrowser.getApplication(), R.dimen.dimen_3);
        getViewWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int viewMeasuredWidth = getMeasuredWidth();
        // Uses the measured width for both sides, so the cell is always square whatever height the
        // text wants.
        setMeasuredDimension(viewMeasuredWidth, viewMeasuredWidth);
    }

    public WidthEqualHeightTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WidthEqualHeightTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
