/*
 * Slider whose bar shades the current colour from black on the left to full HSV value on the
 * right. SliderView calls drawBar when the bar bitmap is rebuilt and drawHandle on each draw.
 * setColor moves the handle to the colour's own value. Drags reach the picker through
 * onValueChanged only once setColorPicker has been called.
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

/**
 * The bar keeps hue and saturation fixed and varies only the HSV value. Changes are reported to
 * the picker through setLightness.
 */
public class LightnessSlider extends SliderView {
    private Paint fillPaint = PaintFactory.newPaint().build();
    private Paint circlePaint = PaintFactory.newPaint().build();
    private int color;
    private Paint borderPaint = PaintFactory.newPaint().color(Color.WHITE).xferMode(PorterDuff.Mode.CLEAR).build();
    private ColorPicker colorPicker;

    public LightnessSlider(final Context context) {
        super(context);
    }

    @Override
    protected void onValueChanged(final float newValue)
    {
        if (this.colorPicker != null) {
            this.colorPicker.setLightness(newValue);
        }
    }
    @Override
    protected void drawBar(final Canvas canvas)
    {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float[] hsv = new float[3];
        Color.colorToHSV(this.color, hsv);

        // draw the color in small steps with rising HSV value from left to right
        int step = Math.max(2, width / 256);
        int x = 0;
        // Bands are at least 2 px and about width / 256 wide; a 1024 px bar gives step 4, so about
        // 256 bands.
        while (x <= width)
        {
            float px = x;
            // The HSV value rises from 0 at the left edge. On a 257 px bar, x = 128 gives 0.5.
            hsv[2] = px / (width - 1);
            this.fillPaint.setColor(Color.HSVToColor(hsv));
            // x moves on before drawing, so each band spans from px to the next step and leaves no
            // gaps.
            x += step;
            canvas.drawRect(px, 0.0F, x, height, this.fillPaint);
        }
    }
    @Override
    protected void drawHandle(Canvas canvas, float x, float y)
    {
        // The handle shows the base color at the current slider value, not the raw base color.
        this.circlePaint.setColor(ColorUtils.colorAtLightness(this.color, this.value));

        // The full-radius clear circle is covered by one at 0.75 of the radius, leaving a clear
        // ring a quarter of the radius wide.
        canvas.drawCircle(x, y, this.handleRadius, this.borderPaint);
        canvas.drawCircle(x, y, this.handleRadius * 0.75F, this.circlePaint);
    }

    public void setColor(int color)
    {
        this.color = color;
        // For example, a colour with HSV value 0.5 puts the handle at the middle of the bar.
        this.value = ColorUtils.getLightness(color);

        // Before layout there is no bitmap, so only the color and value are kept until it is
        // drawn.
        if (this.bitmap != null)
        {
            updateBar();
            invalidate();
        }
    }

    public void setColorPicker(final ColorPicker colorPicker)
    {
        this.colorPicker = colorPicker;
    }
}
