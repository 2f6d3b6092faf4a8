/*
 * Makes anti-aliased Paints through a fluent builder, and a tiling checkerboard shader painted
 * with them. Each builder owns one Paint that its setters change in place.
 */
package com.b.a.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

public class PaintFactory {

    public static PaintBuilder newPaint() {
        return new PaintBuilder();
    }

    /** A repeating grey and white checker with squares of the given size. */
    public static BitmapShader createCheckerShader(int size) {
        // Zero or negative sizes become 1, so the tile is at least 2 by 2.
        size = Math.max(1, size);
        Bitmap bitmap = Bitmap.createBitmap(size * 2, size * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint grey = newPaint().color(Color.LTGRAY).build();
        // Grey fills the top-left and bottom-right squares over white: size 4 gives an 8 by 8
        // tile, grey from 0 to 4 and from 4 to 8 on both axes.
        canvas.drawRect(0, 0, size, size, grey);
        canvas.drawRect(size, size, size * 2, size * 2, grey);
        return new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }

    public static class PaintBuilder {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public PaintBuilder color(int color) {
            paint.setColor(color);
            return this;
        }

        public PaintBuilder xferMode(PorterDuff.Mode mode) {
            paint.setXfermode(new PorterDuffXfermode(mode));
            return this;
        }

        /**
         * Returns the builder's own Paint, so later setter calls on this builder still change it.
         */
        public Paint build() {
            return paint;
        }
    }
}
