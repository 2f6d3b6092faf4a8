/*
 * Lets the user cut a free-hand shape out of a bitmap. onSizeChanged computes a fit matrix, onDraw
 * paints the bitmap and the traced outline, and onTouchEvent builds the outline from one finger.
 * When a traced gesture ends, crop maps the outline back to bitmap pixels, masks a full-size copy
 * with it, stores the result in a static cache and then calls the listener, which can read the
 * result through getBitmapFromMemCache.
 */
package com.velderia.photoeditor.girlfriendmaker.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted in the view; a finger traces an outline and, when it lifts, the part of
 * the bitmap inside it is cut out at full size (transparent outside) into the memory cache.
 */
public class CropView extends View {

    public interface CropListener {
        void onCrop();
    }

    // The last cut-out of the current view; a new view starts with none.
    private static Bitmap memCache;

    private final Bitmap bitmap;
    private final CropListener listener;
    private final Matrix fitMatrix = new Matrix();
    private final Path path = new Path();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * True only after at least one move since the last touch down, which means the path has at
     * least one segment.
     */
    private boolean traced;

    public CropView(Context context, Bitmap bitmap, CropListener listener) {
        super(context);
        // Clearing the shared cache here means a reader never gets a cut-out made by an earlier
        // view.
        memCache = null;
        this.bitmap = bitmap;
        this.listener = listener;
        density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public static Bitmap getBitmapFromMemCache() {
        return memCache;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The smaller ratio fits the whole bitmap: a 2000x1000 bitmap in a 1000x1000 view gets
        // scale 0.5 and is moved down 250 pixels to centre it.
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        fitMatrix.setScale(scale, scale);
        fitMatrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, fitMatrix, bitmapPaint);
        // dark under white, so the outline shows on any photo
        linePaint.setColor(0x99000000);
        linePaint.setStrokeWidth(4 * density);
        canvas.drawPath(path, linePaint);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2 * density);
        canvas.drawPath(path, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first pointer is followed; other pointer actions fall into the default branch
        // and change nothing.
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                traced = false;
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                traced = true;
                break;
            case MotionEvent.ACTION_UP:
                // Closing the path joins the last point to the first, so an open stroke is cut as
                // if its two ends were linked.
                path.close();
                // a tap traces no line and cuts nothing
                if (traced)
                    crop();
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }

    private void crop() {
        // The outline is in view coordinates; the inverse fit matrix takes it to bitmap pixels.
        Matrix inverse = new Matrix();
        fitMatrix.invert(inverse);
        Path bitmapPath = new Path();
        // After this mapping the cut is made at the bitmap's full resolution, not at its size on
        // screen.
        path.transform(inverse, bitmapPath);

        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The default paint fills, so the outline is drawn as an opaque solid area, and
        // anti-aliasing softens the cut edge.
        canvas.drawPath(bitmapPath, paint);
        // SRC_IN keeps the bitmap only where the filled outline was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        // Replaces any earlier cut from this view, and the store happens before the callback so
        // the listener can read the new bitmap.
        memCache = result;
        listener.onCrop();
    }
}
