/*
 * Gives the base sticker view its bitmap and forwards delete and selection events to one
 * OperationListener; a selection is reported first as selected and then as bring-to-front, in that
 * order.
 */
package com.velderia.photoeditor.girlfriendmaker.widget.sticker;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A picture sticker on the editor's canvas.
 */
public class ImageStickerView extends StickerView {
    private OperationListener operationListener;

    public ImageStickerView(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
        // Setting a new bitmap after the first draw keeps the current matrix instead of centring
        // it again.
        this.bitmap = bitmap;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    void notifyDelete() {
        operationListener.onDelete();
    }

    @Override
    void notifySelected() {
        operationListener.onSelected(this);
        operationListener.onBringToFront(this);
    }

    public interface OperationListener {
        void onDelete();

        void onSelected(ImageStickerView imageSticker);

        void onBringToFront(ImageStickerView imageSticker);
    }
}
