/*
 * Caches the flower's circle geometry and lays it out again only when width, height or density
 * differ from the last draw. draw fills every circle at one shared lightness and alpha.
 * findNearest searches the same list, so it sees the most recent layout.
 */
package com.color.picker.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.b.a.dialog.PaintFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the flower wheel: density rings of circles around the centre, hue by angle and saturation
 * by distance, the circles growing towards the rim.
 */
public class FlowerRenderer {
    // each circle is {x, y, radius, hue, saturation}
    private final List<float[]> circles = new ArrayList<>();
    private final Paint fillPaint = PaintFactory.newPaint().build();
    private final Paint markPaint = PaintFactory.newPaint().build();
    private final float[] hsv = new float[3];
    private int width, height, density;

    public FlowerRenderer() {
        markPaint.setStyle(Paint.Style.STROKE);
    }

    private void layout(int width, int height, int density) {
        this.width = width;
        this.height = height;
        this.density = density;
        circles.clear();
        // A 600 by 400 canvas at density 10 gives step 20, so the rings sit 0, 20 and so on up to
        // 180 from the centre.
        float step = Math.min(width, height) / 2f / density;
        for (int i = 0; i < density; i++) {
            float distance = i * step;
            // Saturation is 0 on the centre ring and 1 on the outermost; the max keeps density 1
            // from dividing by zero.
            float saturation = i / (float) Math.max(1, density - 1);
            // Radius runs from a quarter step at the centre to half a step at the rim: 5 to 10 for
            // step 20.
            float radius = step / 2f * (0.5f + 0.5f * saturation);
            // as many circles as fit round the ring, with a small gap between them
            int count = Math.max(1, (int) (Math.PI * distance / (radius * 1.2f)));
            // For ring 9 of 10 at step 20: distance 180, radius 10, and count (int)(π × 180 / 12)
            // = 47. The centre ring has distance 0 and one circle.
            for (int j = 0; j < count; j++) {
                // Odd rings turn by half a slot, so their circles fall between those of the
                // neighbouring ring.
                double angle = 2 * Math.PI * j / count + (i % 2) * Math.PI / count;
                // y is subtracted because screen y grows downward, so hue increases
                // counter-clockwise on screen.
                circles.add(new float[]{
                        (float) (width / 2f + distance * Math.cos(angle)),
                        (float) (height / 2f - distance * Math.sin(angle)),
                        radius, (float) Math.toDegrees(angle) % 360f, saturation});
            }
        }
    }

    /** Draws the circles at the given lightness and alpha, marking the selected one. */
    public void draw(Canvas canvas, int width, int height, int density, float lightness, float alpha, float[] selected) {
        if (width != this.width || height != this.height || density != this.density) {
            layout(width, height, density);
        }
        hsv[2] = lightness;
        for (float[] circle : circles) {
            hsv[0] = circle[3];
            hsv[1] = circle[4];
            fillPaint.setColor(Color.HSVToColor(Math.round(alpha * 255f), hsv));
            canvas.drawCircle(circle[0], circle[1], circle[2], fillPaint);
        }
        if (selected != null && circles.contains(selected)) {
            markPaint.setColor(lightness > 0.5f ? Color.BLACK : Color.WHITE);
            markPaint.setStrokeWidth(selected[2] * 0.2f);
            canvas.drawCircle(selected[0], selected[1], selected[2] * 0.6f, markPaint);
        }
    }

    /** The circle nearest to (x, y), or null before the first draw. */
    public float[] findNearest(float x, float y) {
        float[] nearest = null;
        float best = Float.MAX_VALUE;
        for (float[] circle : circles) {
            float dx = circle[0] - x, dy = circle[1] - y;
            // Comparing squared distances avoids a square root; strict less-than keeps the first
            // of equally near circles.
            if (dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                nearest = circle;
            }
        }
        return nearest;
    }
}
