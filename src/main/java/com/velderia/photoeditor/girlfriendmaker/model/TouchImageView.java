/*
 * Keeps one matrix that maps the drawable into the view and updates it from touch events. fitImage
 * resets the matrix to a centred fit whenever the view size or the bitmap size changes.
 * onTouchEvent scales and translates it using the fingers' midpoint and spacing, and setPan
 * decides whether one finger pans. Callers read the zoom and translation back to convert view
 * points into bitmap pixels.
 */
package com.velderia.photoeditor.girlfriendmaker.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView whose image is fitted and centred, then zoomed and panned with two fingers (one finger
 * pans too while pan is on). A view x maps to bitmap pixel
 * (x - getImageTranslation().x) / getCurrentZoom().
 */
public class TouchImageView extends ImageView {
    private static final float MAX_ZOOM = 5f;

    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    /**
     * The scale of the fitted image; zoom is kept between this value and five times it, so the
     * user can never zoom out past the fit.
     */
    private float fitScale = 1f;
    private boolean pan = true;
    private int bitmapWidth, bitmapHeight;
    // midpoint, finger spacing and pointer count of the previous event
    private float lastX, lastY, lastDistance;
    private int lastCount;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A bitmap of the same size (e.g. redrawn into) keeps the current zoom and pan.
        boolean sameSize = bm != null && bm.getWidth() == bitmapWidth && bm.getHeight() == bitmapHeight;
        super.setImageBitmap(bm);
        bitmapWidth = bm == null ? 0 : bm.getWidth();
        bitmapHeight = bm == null ? 0 : bm.getHeight();
        if (!sameSize) fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void fitImage() {
        Drawable d = getDrawable();
        // Before layout or without a drawable there is nothing to fit; onSizeChanged calls this
        // again once the view has a size.
        if (d == null || getWidth() == 0 || getHeight() == 0) return;
        float w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
        fitScale = Math.min(getWidth() / w, getHeight() / h);
        matrix.setScale(fitScale, fitScale);
        matrix.postTranslate((getWidth() - w * fitScale) / 2, (getHeight() - h * fitScale) / 2);
        setImageMatrix(matrix);
    }

    public void setPan(boolean pan) {
        this.pan = pan;
    }

    public float getCurrentZoom() {
        // Only the x scale is read; in this class the matrix is only ever scaled evenly and never
        // rotated, so this value is the zoom.
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public PointF getImageTranslation() {
        matrix.getValues(values);
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = event.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // The spacing uses only the first two pointers, so a third finger moves the midpoint but
        // does not change the zoom.
        float distance = count > 1 ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
        int action = event.getActionMasked();

        // A move with the same fingers as before zooms by the change in spacing around the midpoint
        // (kept within 1x..5x of the fitted scale) and pans by the midpoint's movement.
        if (action == MotionEvent.ACTION_MOVE && count == lastCount && (count > 1 || pan)) {
            if (count > 1 && lastDistance > 0) {
                float zoom = getCurrentZoom();
                // For example, with fit 0.5, zoom 1.0 and spacing going from 200 to 300, the
                // target is 1.5; the cap is 2.5, so the matrix is scaled by 1.5 about the
                // midpoint.
                float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, zoom * distance / lastDistance));
                matrix.postScale(target / zoom, target / zoom, x, y);
            }
            matrix.postTranslate(x - lastX, y - lastY);
            setImageMatrix(matrix);
        }

        lastX = x;
        lastY = y;
        lastDistance = distance;
        // After a finger lifts the next move has another count and only restarts the gesture.
        lastCount = (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) ? 0 : count;
        return true;
    }
}
