/*
 * Draws a brush cursor over its image on every draw, from four public fields that other code sets
 * before invalidating: the finger point, how far above it the stroke circle sits, and the circle's
 * radius. Each draw runs the cursor twice, first dark and wide, then white and thin.
 */
package com.velderia.photoeditor.girlfriendmaker.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Transparent view over the image that draws the brush cursor: a circle of radius where the
 * stroke goes, offset above the finger, a marker at the finger and a line between.
 */
public class BrushImageView extends ImageView {
    /**
     * All values are in view pixels: centerX and centerY give the finger position, and offset
     * moves the circle up by that many pixels.
     */
    public float offset, centerX, centerY, radius;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public BrushImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A dark outline under a white line shows on light and dark photos alike.
        drawCursor(canvas, 0x99000000, 3f);
        drawCursor(canvas, Color.WHITE, 1.5f);
    }

    private void drawCursor(Canvas canvas, int color, float width) {
        float strokeY = centerY - offset;
        paint.setColor(color);
        paint.setStrokeWidth(width * density);
        canvas.drawCircle(centerX, strokeY, radius, paint);
        canvas.drawCircle(centerX, centerY, 4 * density, paint);
        // The line runs from the finger to the circle's bottom edge, so it appears only when the
        // circle sits fully above the finger; with offset 40 and radius 25, it spans 15 pixels.
        if (offset > radius) {
            canvas.drawLine(centerX, centerY, centerX, strokeY + radius, paint);
        }
    }
}
