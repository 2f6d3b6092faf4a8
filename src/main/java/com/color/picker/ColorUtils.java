/*
 * Static helpers that format colours as hex and read or replace their alpha and HSV value.
 */
package com.color.picker;

import android.graphics.Color;

public class ColorUtils {

    public static String getHexString(int color, boolean showAlpha) {
        // Without alpha the top byte is masked off: 0x80FF0000 gives #FF0000, or #80FF0000 with
        // alpha.
        return showAlpha ? String.format("#%08X", color) : String.format("#%06X", color & 0xFFFFFF);
    }

    public static float getAlphaPercent(int color) {
        // Alpha 255 gives 1.0 and alpha 0 gives 0.
        return Color.alpha(color) / 255f;
    }

    /** The HSV value of the color, 0 to 1. */
    public static float getLightness(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv[2];
    }

    /** The same hue, saturation and alpha at the given HSV value. */
    public static int colorAtLightness(int color, float lightness) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = lightness;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
