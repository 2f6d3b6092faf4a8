/*
 * Wraps a single drawable resource id for one effect thumbnail; the id is set once in the
 * constructor and only read afterwards.
 */
package com.velderia.photoeditor.girlfriendmaker.model;

/**
 * One filter effect in the effects strip: the drawable its thumbnail is decoded from.
 */
public class ThemeItem {
    private int imageResId;

    public ThemeItem(int imageResId) {
        this.imageResId = imageResId;
    }

    public int getImageResId() {
        return imageResId;
    }
}
