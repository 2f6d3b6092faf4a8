/*
 * Holds static arrays of drawable resource ids that the pickers index by position, plus a factory
 * that builds the items for the effect strip. The arrays are shared by every screen that reads
 * them.
 */
package com.velderia.photoeditor.girlfriendmaker.model;

import com.velderia.photoeditor.girlfriendmaker.R;

import java.util.ArrayList;

/**
 * Drawables bundled with the app for offline use: backgrounds, frames, frame stickers, lights and
 * the effect thumbnails.
 */
public class BuiltInDrawables {
    /**
     * Entry 0 is the "none" choice, entry 1 the editor's starting background.
     */
    public static int[] backgrounds = {R.drawable.bg_0, R.drawable.bg_1, R.drawable.bg_2,
            R.drawable.bg_3, R.drawable.bg_4, R.drawable.bg_5};
    /**
     * Entry 0 means no frame.
     */
    public static int[] frames = {R.drawable.frame_0, R.drawable.frame_1, R.drawable.frame_2,
            R.drawable.frame_3, R.drawable.frame_4};
    /**
     * Unlike frames, this array has no empty first entry, so index 0 is already a real sticker.
     */
    public static int[] frameStickers = {R.drawable.frame_sticker_1, R.drawable.frame_sticker_2,
            R.drawable.frame_sticker_3, R.drawable.frame_sticker_4, R.drawable.frame_sticker_5};
    public static int[] lights = {R.drawable.light_1, R.drawable.light_2, R.drawable.light_3,
            R.drawable.light_4};

    /**
     * One item per ThemeAdapter.themeNames entry (19), in that order; each shows the same
     * thumbnail with its own effect applied.
     */
    public ArrayList<ThemeItem> getEffectList() {
        ArrayList<ThemeItem> effects = new ArrayList<>();
        // Each call returns a new list, so a caller can change its copy without affecting the
        // others.
        for (int i = 0; i < 19; i++)
            effects.add(new ThemeItem(R.drawable.effect_thumb));
        return effects;
    }
}
