/*
 * Collects the app's generated resource ids that the colour picker uses, grouped as dimensions,
 * layouts and view ids, so picker code names these constants instead of the app's R class.
 */
package com.color.picker;

import com.velderia.photoeditor.girlfriendmaker.R;

/** The app resources the colour picker dialog uses. */
public class ColorPickerResources {

    public static class DimenResources {
        public static final int default_slider_margin = R.dimen.default_slider_margin;
        public static final int default_slider_margin_btw_title = R.dimen.default_slider_margin_btw_title;
        public static final int default_slider_height = R.dimen.default_slider_height;
    }

    public static class LayoutResources {
        public static final int picker_edit = R.layout.picker_edit;
        public static final int color_preview = R.layout.color_preview;
        public static final int color_selector = R.layout.color_selector;
    }

    public static class IdResources {
        /**
         * Looked up inside each preview row by ColorPicker when the colour changes.
         */
        public static final int image_preview = R.id.image_preview;
    }
}
