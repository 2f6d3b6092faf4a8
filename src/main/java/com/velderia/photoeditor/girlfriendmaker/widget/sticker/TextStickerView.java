/*
 * Renders editable text into the bitmap that the sticker draws. Each setter stores one property,
 * which is the bubble drawable, the text, or the paint's colour, size or typeface, and then calls
 * render. render rebuilds the whole bitmap at a size measured from the text and asks for a redraw.
 * Touches are handled by StickerView, which calls notifySelected and notifyDelete. These forward
 * to the OperationListener, so the listener must be set before the first touch reaches the
 * sticker.
 */
package com.velderia.photoeditor.girlfriendmaker.widget.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

/**
 * A text sticker: the text drawn over a background bubble, rendered into the sticker's bitmap.
 */
public class TextStickerView extends StickerView {
    /**
     * The alignment set in the constructor makes the x of drawText the centre of each line, which
     * is why render passes width / 2.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable bubble;
    /**
     * Starting empty lets render run before setText: "".split gives one empty line, so the bitmap
     * holds only the padding.
     */
    private String text = "";
    private OperationListener operationListener;

    /**
     * The editor passes -1 and 0L; neither number is read.
     */
    public TextStickerView(Context context, int arg1, long arg2) {
        super(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setImageResource(int resId) {
        bubble = ContextCompat.getDrawable(getContext(), resId);
        render();
    }

    public void setText(String text) {
        this.text = text;
        render();
    }

    public void setFontColor(int color) {
        textPaint.setColor(color);
        render();
    }

    /**
     * size is in sp, as TextActivity shows it.
     */
    public void setFontSize(int size) {
        // For example, 20 sp at a scaled density of 2 gives a 40 px text size.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        render();
    }

    /**
     * style is 0 for normal, 1 for bold, anything else for italic.
     */
    public void setFont(Context context, String assetPath, int style) {
        // For example, style 2 maps to ITALIC.
        int typefaceStyle = style == 0 ? Typeface.NORMAL : style == 1 ? Typeface.BOLD : Typeface.ITALIC;
        Typeface typeface = Typeface.create(Typeface.createFromAsset(context.getAssets(), assetPath), typefaceStyle);
        textPaint.setTypeface(typeface);
        // A font without that style gets it faked, as TextView.setTypeface(typeface, style) does.
        int missing = typefaceStyle & ~typeface.getStyle();
        textPaint.setFakeBoldText((missing & Typeface.BOLD) != 0);
        textPaint.setTextSkewX((missing & Typeface.ITALIC) != 0 ? -0.25f : 0);
        render();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Draws the bubble scaled to the text's lines plus a padding of half the text size, then the
     * lines centred on it.
     */
    private void render() {
        // String.split drops trailing empty strings, so a trailing newline adds no line.
        String[] lines = text.split("\n");
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative, so this difference is the full positive height of one line.
        float lineHeight = metrics.descent - metrics.ascent;
        float padding = textPaint.getTextSize() / 2;
        float textWidth = 0;
        for (String line : lines) {
            textWidth = Math.max(textWidth, textPaint.measureText(line));
        }
        // For example, with a widest line of 100 px and a text size of 40, the padding is 20 and
        // the width is 140. The floor of 1 keeps createBitmap from throwing on a zero size.
        int width = Math.max(1, (int) Math.ceil(textWidth + 2 * padding));
        int height = Math.max(1, (int) Math.ceil(lines.length * lineHeight + 2 * padding));
        // A new bitmap replaces the inherited one on every call, so each setter costs a full
        // redraw.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (bubble != null) {
            // The bubble is stretched to the whole bitmap, padding included.
            bubble.setBounds(0, 0, width, height);
            bubble.draw(canvas);
        }
        for (int i = 0; i < lines.length; i++) {
            // Subtracting the negative ascent puts the top of line i at padding + i * lineHeight.
            // For example, with a padding of 20, an ascent of -37 and a lineHeight of 47, the
            // baselines fall at 57 and 104.
            canvas.drawText(lines[i], width / 2f, padding + i * lineHeight - metrics.ascent, textPaint);
        }
        invalidate();
    }

    @Override
    void notifyDelete() {
        operationListener.onDelete();
    }

    @Override
    void notifySelected() {
        // A touch on the sticker already being edited also asks to edit it.
        if (inEdit) {
            // inEdit is read before any callback runs, and onEdit comes before onSelected and
            // onBringToFront.
            operationListener.onEdit(this);
        }
        operationListener.onSelected(this);
        operationListener.onBringToFront(this);
    }

    /**
     * onDelete carries no sticker, unlike the other callbacks, so a listener shared by several
     * stickers must tell them apart itself.
     */
    public interface OperationListener {
        void onDelete();

        void onSelected(TextStickerView textSticker);

        void onEdit(TextStickerView textSticker);

        void onBringToFront(TextStickerView textSticker);
    }
}
