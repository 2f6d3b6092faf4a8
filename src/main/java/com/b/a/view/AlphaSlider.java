/*
 * Provides a slider that sets a color's alpha. drawBar paints a checkerboard and lays the color
 * over it in strips whose alpha rises from left to right, and drawHandle shows the current alpha
 * over the same checkerboard. onValueChanged passes each new value to the linked ColorPicker.
 * setColor stores the color and takes its alpha as the slider value, and createBitmaps rebuilds
 * the checker shader whenever the base class recreates its bitmaps.
 */
package com.b.a.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.color.picker.ColorPicker;
import com.color.picker.ColorUtils;
import com.b.a.dialog.PaintFactory;

public class AlphaSlider extends SliderView {

    private Paint checkerPaint = PaintFactory.newPaint().build();
    private Paint gradientPaint = PaintFactory.newPaint().build();
    private Paint colorPaint = PaintFactory.newPaint().build();
    /**
     * The CLEAR transfer mode erases the pixels under the handle's outer circle instead of
     * painting white, which cuts a ring around the inner circle.
     */
    private Paint borderPaint = PaintFactory.newPaint().color(Color.WHITE).xferMode(PorterDuff.Mode.CLEAR).build();
    public int color;
    private ColorPicker colorPicker;

    public AlphaSlider(final Context context) {
        super(context);
    }

    @Override
    protected void onValueChanged(final float newValue) {
        // Nothing is forwarded until setColorPicker has been called.
        if (this.colorPicker != null) {
            this.colorPicker.setAlphaValue(newValue);
        }
    }

    @Override
    protected void drawBar(final Canvas canvas) {
        int width = canvas.getWidth();
        float height = canvas.getHeight();
        canvas.drawRect(0, 0, width, height, this.checkerPaint);
        // draw the color in small steps with rising alpha from left to right
        int step = Math.max(2, width / 256);
        // Strips are at least 2 pixels wide, or width / 256 on wider bars; for example, a
        // 1024-pixel bar gets strips of 4.
        int x = 0;
        while (x <= width) {
            float left = x;
            this.gradientPaint.setColor(this.color);
            // Alpha grows with the strip's left edge; for example, at x 256 on a 512-pixel bar,
            // 256 / 511 * 255 rounds to 128.
            this.gradientPaint.setAlpha(Math.round(left / (width - 1) * 255f));
            int right = x + step;
            canvas.drawRect(left, 0f, right, height, this.gradientPaint);
            x = right;
        }
    }

    @Override
    protected void drawHandle(final Canvas canvas, final float x, final float y) {
        this.colorPaint.setColor(this.color);
        // The value is scaled to the 0..255 alpha range; for example, 0.5 rounds to 128.
        this.colorPaint.setAlpha(Math.round(this.value * 255f));
        canvas.drawCircle(x, y, this.handleRadius, this.borderPaint);
        // The checkerboard is drawn only when the color is not fully opaque; at 1f the inner
        // circle is drawn solid.
        if (this.value < 1f) {
            canvas.drawCircle(x, y, this.handleRadius * 0.75f, this.checkerPaint);
        }
        canvas.drawCircle(x, y, this.handleRadius * 0.75f, this.colorPaint);
    }

    @Override
    protected void createBitmaps() {
        super.createBitmaps();
        this.checkerPaint.setShader(PaintFactory.createCheckerShader(this.barHeight / 2));
    }

    public void setColor(final int color) {
        this.color = color;
        // The slider value follows the color's own alpha, so setting a color also moves the
        // handle.
        this.value = ColorUtils.getAlphaPercent(color);
        // Before the base class has made its bitmap, only the fields are stored; after that, the
        // bar is redrawn with the new color.
        if(this.bitmap != null) {
            this.updateBar();
            this.invalidate();
        }
    }

    public void setColorPicker(final ColorPicker colorPicker) {
        this.colorPicker=colorPicker;
    }
}
