/*
 * Reads the shared scan window from CameraManager on every draw. It fills the four bands around
 * the window with a translucent mask and draws two short bars at each corner. drawViewfinder only
 * invalidates, so the window is read again on the next draw.
 */
package com.google.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.google.zxing.camera.CameraManager;

/**
 * Drawn over the camera preview: darkens everything outside the scan window and marks the
 * window's corners.
 */
public final class ViewfinderView extends View {

    /**
     * The mask is partly transparent, so the preview shows through it.
     */
    private static final int MASK_COLOR = 0x60000000;
    private static final int CORNER_COLOR = 0xFF2F9BFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public ViewfinderView(Context context) {
        super(context);
        density = Utils.getScreenDensity(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The window is in screen pixels and is used as view coordinates unchanged.
        Rect frame = CameraManager.getInstance(getContext()).getFramingRect();
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setColor(MASK_COLOR);
        // The top and bottom bands span the full width, while the side bands cover only the
        // window's height, so no area is darkened twice.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        // Corner marks: 16 dp long, 3 dp thick.
        int len = (int) (16 * density);
        int thick = (int) (3 * density);
        paint.setColor(CORNER_COLOR);
        // Each corner gets one horizontal and one vertical bar, drawn inward from the window's
        // outer edge. At density 2 the bars are 32 px long and 6 px thick.
        canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + len, paint);
        canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + len, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + len, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - len, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - len, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - len, frame.right, frame.bottom, paint);
    }

    /** Redraws the window, e.g. when scanning restarts. */
    public void drawViewfinder() {
        invalidate();
    }
}
