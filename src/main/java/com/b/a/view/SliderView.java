/*
 * Base view for the picker's horizontal sliders. A size change rebuilds the bar bitmap and has the
 * subclass paint it. onDraw copies the cached bar and places the handle from value. Touches turn x
 * into value and call onValueChanged. Subclasses change the bar through updateBar, which needs the
 * bitmap to exist.
 */
package com.b.a.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.b.a.dialog.PaintFactory;

/**
 * A horizontal bar with a round handle. The bar is drawn once into a bitmap by drawBar; dragging
 * the handle sets value, from 0 at the left end to 1 at the right, and reports it.
 */
public abstract class SliderView extends View {
    /**
     * Starts at the right end; touch handling keeps it between 0 and 1.
     */
    protected float value = 1f;
    protected float handleRadius;
    protected int barHeight;
    protected Bitmap bitmap;
    private Paint bitmapPaint = PaintFactory.newPaint().build();

    public SliderView(final Context context) {
        super(context);
        // The handles cut a ring with PorterDuff CLEAR, which shows as transparent only on a layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    protected abstract void drawBar(Canvas canvas);

    protected abstract void drawHandle(Canvas canvas, float x, float y);

    protected abstract void onValueChanged(float newValue);

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // createBitmap throws on a zero size, so the bar is built only once the view has area.
        if (w > 0 && h > 0) {
            createBitmaps();
            updateBar();
        }
    }

    /** The handle fills the view height; the bar is a third of it, between the handle's end points. */
    protected void createBitmaps() {
        // A 300 by 60 view gives radius 30 and a bar 20 high and 240 wide, so the handle centre
        // reaches both bar ends without leaving the view.
        handleRadius = getHeight() / 2f;
        barHeight = Math.max(1, getHeight() / 3);
        int barWidth = Math.max(1, Math.round(getWidth() - 2 * handleRadius));
        bitmap = Bitmap.createBitmap(barWidth, barHeight, Bitmap.Config.ARGB_8888);
    }

    protected void updateBar() {
        // Clearing first keeps transparent any pixels that drawBar leaves unpainted.
        bitmap.eraseColor(0);
        drawBar(new Canvas(bitmap));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, handleRadius, (getHeight() - barHeight) / 2f, bitmapPaint);
        drawHandle(canvas, handleRadius + value * bitmap.getWidth(), getHeight() / 2f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (bitmap == null) {
                    break;
                }
                // With radius 30 and a 240 px bar, x = 150 gives 0.5; touches past either end
                // clamp to 0 or 1.
                value = Math.max(0f, Math.min(1f, (event.getX() - handleRadius) / bitmap.getWidth()));
                invalidate();
                onValueChanged(value);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
