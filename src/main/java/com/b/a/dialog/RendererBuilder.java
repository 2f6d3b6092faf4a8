/*
 * Returns a new FlowerRenderer on each call; the argument is not read.
 */
package com.b.a.dialog;

import com.color.picker.ColorPicker;
import com.color.picker.renderer.FlowerRenderer;

public class RendererBuilder {

    /** FLOWER is the only renderer type, drawn by FlowerRenderer. */
    public static FlowerRenderer getRenderer(ColorPicker.RendererType rendererType) {
        return new FlowerRenderer();
    }
}
