/*
 * Turns each named look into a colour matrix that is set as a filter on an ImageView, so the
 * displayed pixels change while the bitmap itself stays untouched. Every effect goes through apply
 * with five numbers, except applyOriginal, which clears the filter instead.
 */
package com.velderia.photoeditor.girlfriendmaker.model;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The photo effects, each a colour filter on an ImageView. Original clears the filter.
 */
public class FilterEffects {

    /**
     * Sets the saturation (0 is grey, 1 unchanged), then the contrast around mid-grey and a gain
     * per channel (1 leaves a channel as it is).
     */
    private static void apply(ImageView view, float saturation, float contrast, float red, float green, float blue) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        // With all gains at 1, scaling by contrast c and adding 128*(1-c) leaves mid-grey fixed:
        // with c 1.5, 128 stays 128, 200 becomes 236 and 50 becomes 11.
        float offset = 128 * (1 - contrast);
        // postConcat makes this step run after the saturation step, so the gains act on the
        // already desaturated colour; results outside 0..255 are clamped by the filter.
        matrix.postConcat(new ColorMatrix(new float[]{
                contrast * red, 0, 0, 0, offset,
                0, contrast * green, 0, 0, offset,
                0, 0, contrast * blue, 0, offset,
                0, 0, 0, 1, 0}));
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    public static void applyOriginal(ImageView view) {
        view.clearColorFilter();
    }

    public static void applyGreyscale(ImageView view) {
        apply(view, 0f, 1f, 1f, 1f, 1f);
    }

    public static void applySepia(ImageView view) {
        // Saturation 0 first makes the three channels equal, and the unequal gains then tint that
        // grey warm: a grey of 100 becomes 107, 88 and 66.
        apply(view, 0f, 1f, 1.07f, 0.88f, 0.66f);
    }

    public static void applyBloom(ImageView view) {
        apply(view, 1.1f, 0.8f, 1.25f, 1.25f, 1.25f);
    }

    public static void applyKakao(ImageView view) {
        apply(view, 0.9f, 1.05f, 1.1f, 1.05f, 0.8f);
    }

    public static void applyOld(ImageView view) {
        apply(view, 0.4f, 0.8f, 1.05f, 0.95f, 0.75f);
    }

    public static void applyMoon(ImageView view) {
        apply(view, 0f, 1.1f, 0.9f, 0.95f, 1.1f);
    }

    public static void applyNight(ImageView view) {
        apply(view, 0.6f, 1f, 0.55f, 0.65f, 0.95f);
    }

    public static void applyGold(ImageView view) {
        apply(view, 1.1f, 1f, 1.2f, 1f, 0.6f);
    }

    public static void applyBlue(ImageView view) {
        apply(view, 1f, 1f, 0.75f, 0.9f, 1.25f);
    }

    public static void applyCharm(ImageView view) {
        apply(view, 1.1f, 1f, 1.15f, 0.9f, 1.05f);
    }

    public static void applyHappy(ImageView view) {
        apply(view, 1.4f, 1.05f, 1.1f, 1.1f, 1f);
    }

    public static void applyCandy(ImageView view) {
        apply(view, 1.6f, 0.9f, 1.15f, 0.95f, 1.15f);
    }

    public static void applySmoky(ImageView view) {
        apply(view, 0.3f, 0.7f, 0.9f, 0.9f, 0.9f);
    }

    public static void applyGreen(ImageView view) {
        apply(view, 1f, 1f, 0.8f, 1.2f, 0.8f);
    }

    public static void applyToon(ImageView view) {
        // This is the strongest setting here: double saturation and contrast 1.5 give an offset of
        // -64, which pushes most channel values toward 0 or 255.
        apply(view, 2f, 1.5f, 1f, 1f, 1f);
    }

    public static void applyMoonrise(ImageView view) {
        apply(view, 0.6f, 1.1f, 1f, 0.85f, 1.15f);
    }

    public static void applyMidnight(ImageView view) {
        apply(view, 0.3f, 1.2f, 0.35f, 0.4f, 0.8f);
    }

    public static void applyPunch(ImageView view) {
        apply(view, 1.5f, 1.3f, 1.1f, 1f, 0.95f);
    }
}
