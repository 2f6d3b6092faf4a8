/*
 * Colour picker view that keeps the selection as HSV plus alpha and rebuilds one ARGB int after
 * every change. The FlowerRenderer draws the circles and finds the one nearest a touch, which sets
 * hue and saturation. The sliders send value and alpha back through setLightness and
 * setAlphaValue. Each rebuild updates the colour array, the hex field and the preview row, while
 * listeners hear the colour only when a finger lifts.
 */
package com.color.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.b.a.view.AlphaSlider;
import com.b.a.view.LightnessSlider;
import com.color.picker.renderer.FlowerRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * The colour wheel. A touch picks the hue and saturation of the nearest circle; the lightness
 * (HSV value) and alpha come from the sliders.
 */
public class ColorPicker extends View {

    public enum RendererType {
        FLOWER
    }

    private FlowerRenderer renderer = new FlowerRenderer();
    /**
     * Ring count passed to the renderer, which lays out again whenever it changes.
     */
    private int density = 10;
    private final List<ColorSelectedListener> listeners = new ArrayList<>();
    private LightnessSlider lightnessSlider;
    private AlphaSlider alphaSlider;
    private EditText colorEdit;
    private LinearLayout colorPreview;

    /**
     * The slot at colorSelection is overwritten on each change, and getAllColors returns this same
     * array.
     */
    private Integer[] initialColors = new Integer[]{Color.WHITE};
    private int colorSelection;
    // hue, saturation and lightness of the selected colour
    private final float[] hsv = {0f, 0f, 1f};
    private float alpha = 1f;
    private int selectedColor = Color.WHITE;
    /**
     * One of the renderer's own circle arrays, matched by reference, so a relayout that makes new
     * arrays drops its mark.
     */
    private float[] selectedCircle;

    public ColorPicker(final Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height defaults to the width: with height UNSPECIFIED, a width of 600 gives a 600 by 600
        // view.
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        renderer.draw(canvas, getWidth(), getHeight(), density, hsv[2], alpha, selectedCircle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // This is null before the first draw has laid out circles; the touch is still
                // consumed.
                float[] circle = renderer.findNearest(event.getX(), event.getY());
                // Moves within the same circle are skipped, so repeated moves over one circle
                // neither rebuild the colour nor recolour the sliders.
                if (circle != null && circle != selectedCircle) {
                    selectedCircle = circle;
                    hsv[0] = circle[3];
                    hsv[1] = circle[4];
                    updateColor();
                    if (lightnessSlider != null) {
                        lightnessSlider.setColor(selectedColor);
                    }
                    if (alphaSlider != null) {
                        alphaSlider.setColor(selectedColor);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                for (ColorSelectedListener listener : listeners) {
                    listener.onColorSelected(selectedColor);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Rebuilds the selected colour from hue, saturation, lightness and alpha and shows it. */
    private void updateColor() {
        // Alpha 0.5 gives 128, since 127.5 rounds up.
        selectedColor = Color.HSVToColor(Math.round(alpha * 255f), hsv);
        // colorSelection must be a valid index here, or this throws
        // ArrayIndexOutOfBoundsException.
        initialColors[colorSelection] = selectedColor;
        if (colorEdit != null) {
            // Alpha digits appear only while an alpha slider is attached: opaque red shows
            // #FFFF0000 with one and #FF0000 without.
            colorEdit.setText(ColorUtils.getHexString(selectedColor, alphaSlider != null));
        }
        if (colorPreview != null) {
            View row = colorPreview.getChildAt(colorSelection);
            if (row != null) {
                ImageView image = (ImageView) row.findViewById(ColorPickerResources.IdResources.image_preview);
                image.setImageDrawable(new ColorDrawable(selectedColor));
            }
        }
        invalidate();
    }

    public void setInitialColors(Integer[] colors, int selectedIndex) {
        initialColors = colors;
        colorSelection = selectedIndex;
        // A null slot counts as white; the sliders keep their old colour until the next pick.
        selectedColor = colors[selectedIndex] == null ? Color.WHITE : colors[selectedIndex];
        Color.colorToHSV(selectedColor, hsv);
        alpha = ColorUtils.getAlphaPercent(selectedColor);
        invalidate();
    }

    public void setLightnessSlider(LightnessSlider lightnessSlider) {
        this.lightnessSlider = lightnessSlider;
        lightnessSlider.setColorPicker(this);
    }

    public void setAlphaSlider(AlphaSlider alphaSlider) {
        this.alphaSlider = alphaSlider;
        alphaSlider.setColorPicker(this);
    }

    public void setColorEdit(EditText colorEdit) {
        this.colorEdit = colorEdit;
    }

    public void setColorPreview(LinearLayout colorPreview, Integer selectedIndex) {
        this.colorPreview = colorPreview;
        // This also sets colorSelection, so the index should match the one given to
        // setInitialColors, or edits land in another slot.
        this.colorSelection = selectedIndex;
    }

    public void setRenderer(FlowerRenderer renderer) {
        this.renderer = renderer;
        invalidate();
    }

    public void setDensity(int density) {
        this.density = density;
        invalidate();
    }

    public void addOnColorSelectedListener(ColorSelectedListener listener) {
        listeners.add(listener);
    }

    public void setLightness(float lightness) {
        // Only the value changes; hue and saturation stay from the last picked circle.
        hsv[2] = lightness;
        updateColor();
        if (alphaSlider != null) {
            // The lightness slider is left alone, since it is the one reporting this value.
            alphaSlider.setColor(selectedColor);
        }
    }

    public void setAlphaValue(float alpha) {
        this.alpha = alpha;
        updateColor();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public Integer[] getAllColors() {
        return initialColors;
    }
}
