package com.b.a.dialog;

import com.color.picker.ColorPicker;
import com.color.picker.renderer.RendererFactory;

public class RendererBuilder {

    /** FLOWER is the only renderer type, drawn by RendererFactory. */
    public static RendererFactory getRenderer(ColorPicker.RendererType rendererType) {
        return new RendererFactory();
    }
}
