/*
 * Callback handed the dialog, the chosen colour and the whole colour array.
 */
package com.b.a.dialog;

import android.content.DialogInterface;

public interface ColorChangeCallback {
    void onColorChosen(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
