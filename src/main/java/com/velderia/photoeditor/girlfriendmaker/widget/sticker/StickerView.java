/*
 * Implements the behaviour shared by all stickers: the placement matrix, the edit frame and the
 * touch gestures, leaving subclasses to supply the bitmap and to react to delete and select. The
 * first draw centres and sizes the bitmap, and later draws reuse the same matrix. A touch down
 * picks a mode (delete, scale-rotate or drag) that the following moves apply. Hit tests use the
 * current corner points and the inverse matrix, so they stay correct after any rotation.
 */
package com.velderia.photoeditor.girlfriendmaker.widget.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.velderia.photoeditor.girlfriendmaker.R;

/**
 * A view the size of the canvas that draws one bitmap under its own matrix. One finger on the
 * bitmap moves it; in edit state a frame is drawn with a delete handle at the top-left corner and
 * a handle at the bottom-right corner that scales and rotates about the centre. A touch that
 * misses the bitmap and the handles returns false, so the views below get it.
 */
abstract class StickerView extends View {
    private static final int NONE = 0, DRAG = 1, SCALE_ROTATE = 2;
    /**
     * A subclass must set this before the first draw or touch, because drawing and every hit test
     * read its size.
     */
    Bitmap bitmap;
    boolean inEdit;
    private final Matrix matrix = new Matrix();
    /**
     * A snapshot taken when a scale-rotate gesture starts; each move rebuilds the matrix from it,
     * so scale and angle never drift through many small steps.
     */
    private final Matrix savedMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap deleteIcon, rotateIcon;
    private final float handleRadius;
    private final PointF centre = new PointF();
    private boolean placed;
    private int mode = NONE;
    /**
     * lastX and lastY drive dragging; startDistance and startAngle hold the handle's distance and
     * direction from the centre at touch down.
     */
    private float lastX, lastY, startDistance, startAngle;

    StickerView(Context context) {
        super(context);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        rotateIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_rotate);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
    }

    /** The delete handle was touched. */
    abstract void notifyDelete();

    /** A finger went down on the bitmap. */
    abstract void notifySelected();

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /** The bitmap's corners in the view: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    private boolean near(float px, float py, float x, float y) {
        // A handle accepts touches within twice its drawn radius: at density 2 the icon is 48
        // pixels across, yet any touch up to 48 pixels from its centre counts.
        return Math.hypot(x - px, y - py) <= 2 * handleRadius;
    }

    private boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // Mapping the touch back into bitmap space makes the test follow the rotated shape rather
        // than its bounding box.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    private float angle(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - centre.y, x - centre.x));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!placed) {
            // Starts centred, no larger than half the view so that its handles are on the canvas.
            float scale = Math.min(1f, Math.min(getWidth(), getHeight()) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
            placed = true;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (inEdit) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                // Each corner is joined to the next one, and the modulo links the last corner back
                // to the first.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
            }
            canvas.drawBitmap(deleteIcon, null, new RectF(c[0] - handleRadius, c[1] - handleRadius, c[0] + handleRadius, c[1] + handleRadius), bitmapPaint);
            canvas.drawBitmap(rotateIcon, null, new RectF(c[4] - handleRadius, c[5] - handleRadius, c[4] + handleRadius, c[5] + handleRadius), bitmapPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The handles are tested before the body, so a handle lying over the bitmap wins,
                // and delete acts at once on touch down.
                if (inEdit && near(c[0], c[1], x, y)) {
                    notifyDelete();
                    return true;
                }
                if (inEdit && near(c[4], c[5], x, y)) {
                    mode = SCALE_ROTATE;
                    savedMatrix.set(matrix);
                    // The midpoint of two opposite corners is the bitmap's centre, whatever the
                    // rotation.
                    centre.set((c[0] + c[4]) / 2, (c[1] + c[5]) / 2);
                    startDistance = (float) Math.hypot(x - centre.x, y - centre.y);
                    startAngle = angle(x, y);
                } else if (contains(x, y)) {
                    mode = DRAG;
                    notifySelected();
                } else {
                    // Returning false on the down event means this view gets no further events
                    // from the gesture.
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (mode == SCALE_ROTATE) {
                    float distance = (float) Math.hypot(x - centre.x, y - centre.y);
                    // Stops shrinking before the two handles overlap.
                    if (distance > 2 * handleRadius) {
                        matrix.set(savedMatrix);
                        // The factor is relative to the start: if the handle began 100 pixels from
                        // the centre and is now 150 pixels away, the sticker is 1.5 times its size
                        // at touch down.
                        matrix.postScale(distance / startDistance, distance / startDistance, centre.x, centre.y);
                        // Rotates by the angle swept since touch down; both steps pivot on the
                        // centre, so the centre stays where it was.
                        matrix.postRotate(angle(x, y) - startAngle, centre.x, centre.y);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the mode means that stray moves do nothing until the next touch down
                // picks a new mode.
                mode = NONE;
                return true;
        }
        return true;
    }
}
