/*
 * EditText that takes the right compound drawable as a clear icon, hiding it while the field is
 * empty and clearing the text when a finger lifts over it. A TextWatcher keeps the icon in step
 * with the text, and the setCompoundDrawables override records any new right drawable as the icon.
 * The colours present at construction are kept as the day colours, which setNightMode restores
 * after switching to the night colours and the selected state.
 */
package com.veltetor.base.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText whose right-hand drawable (set in the layout) works as a clear icon: it shows only
 * while the field holds text, and lifting a finger on it empties the field. In night mode the
 * text takes a dim colour and the view is marked selected, so selector backgrounds follow.
 */
public class MyEditText extends EditText {

    private static final int NIGHT_TEXT_COLOR = 0xFF8F99BA;
    private static final int NIGHT_HINT_COLOR = 0xFF5F6580;

    /**
     * The drawable to show as the clear icon; it is kept even while it is not shown.
     */
    private Drawable clearDrawable;
    private ColorStateList dayTextColors;
    private ColorStateList dayHintColors;

    public MyEditText(Context context) {
        super(context);
        init();
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Drawable[] drawables = getCompoundDrawables();
        // Taken before refreshClearIcon removes it from an empty field; the array order is left,
        // top, right, bottom.
        clearDrawable = drawables[2];
        // The colours present now count as the day colours; later day colours set from outside are
        // not restored by setNightMode.
        dayTextColors = getTextColors();
        dayHintColors = getHintTextColors();
        refreshClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshClearIcon();
            }
        });
    }

    /**
     * Shows the clear icon when there is text and hides it otherwise; the other drawables stay.
     */
    private void refreshClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        // Compared by identity, so drawables are only set again when the visible icon really has
        // to change.
        Drawable right = getText() != null && getText().length() > 0 ? clearDrawable : null;
        if (drawables[2] != right) {
            // Calls the superclass directly, so hiding the icon is not seen as a new right
            // drawable.
            super.setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
        }
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // A new right drawable becomes the clear icon; it is shown only while there is text.
        if (right != null) {
            // Passing null for the right side keeps the old icon, so it comes back once there is
            // text.
            clearDrawable = right;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // A non-null right drawable means the icon is showing, which only happens while there is
        // text.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP) {
            // The icon is taken to end at the right padding, e.g. width 300, padding 10 and a 24px
            // icon give 266; any lift at x 266 or more clears, including inside the padding.
            int iconLeft = getWidth() - getPaddingRight() - right.getBounds().width();
            if (event.getX() >= iconLeft) {
                setText("");
            }
        }
        // The event always reaches EditText too, so focus and cursor handling still happen.
        return super.onTouchEvent(event);
    }

    /**
     * Switches the text and hint colours between the layout's (day) colours and the night ones.
     */
    public void setNightMode(boolean nightMode) {
        // The selected state is what lets selector backgrounds pick their night variant.
        setSelected(nightMode);
        if (nightMode) {
            setTextColor(NIGHT_TEXT_COLOR);
            setHintTextColor(NIGHT_HINT_COLOR);
        } else {
            if (dayTextColors != null) {
                setTextColor(dayTextColors);
            }
            if (dayHintColors != null) {
                setHintTextColor(dayHintColors);
            }
        }
    }

    /**
     * Same as {@link #setNightMode(boolean)}.
     */
    public void applyNightMode(boolean nightMode) {
        setNightMode(nightMode);
    }
}
