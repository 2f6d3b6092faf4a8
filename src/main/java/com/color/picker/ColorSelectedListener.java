/*
 * Receives the ARGB colour each time a finger lifts from the picker.
 */
package com.color.picker;

public interface ColorSelectedListener {
    void onColorSelected(int selectedColor);
}
