/*
 * Tests the freehand crop screen opened from the editor. cut traces a rectangle in view
 * coordinates over the shown photo and reads the cut-out from CropView's static cache. done hands
 * the crop screen's result code back to the editor. The crop field holds whichever crop screen was
 * opened last, and both cut and done act on it.
 */
package com.velderia.photoeditor.girlfriendmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velderia.photoeditor.girlfriendmaker.activity.DashBoardActivity;
import com.velderia.photoeditor.girlfriendmaker.activity.FreehandCropActivity;
import com.velderia.photoeditor.girlfriendmaker.model.CropView;

import org.junit.Test;

public class FreehandCropTest extends AppTestBase {
    private FreehandCropActivity crop;

    /** Traces a rectangle around bitmap pixels (x0, y0)-(x1, y1) of the shown w x h photo; returns the cut-out. */
    private Bitmap cut(int w, int h, float x0, float y0, float x1, float y1) {
        idle();
        View view = ((ViewGroup) crop.findViewById(R.id.container)).getChildAt(0);
        // Maps bitmap coordinates to view coordinates on the basis that the photo is fitted whole
        // and centred: the scale is the smaller of the two ratios, and the spare space is split
        // evenly. Example: a 640x320 photo in a 320x480 view gives s = 0.5, dx = 0 and dy = 160,
        // so bitmap x 400 lands at view x 200.
        float s = Math.min((float) view.getWidth() / w, (float) view.getHeight() / h);
        float dx = (view.getWidth() - w * s) / 2, dy = (view.getHeight() - h * s) / 2;
        x0 = dx + x0 * s;
        x1 = dx + x1 * s;
        y0 = dy + y0 * s;
        y1 = dy + y1 * s;
        // Passes the rectangle's four corners in order, tracing its outline.
        drag(view, x0, y0, x1, y0, x1, y1, x0, y1);
        // The cut-out comes from a static cache and must be the photo's own size, not the view's.
        Bitmap out = CropView.getBitmapFromMemCache();
        assertEquals(w, out.getWidth());
        assertEquals(h, out.getHeight());
        return out;
    }

    /** Job 17: a traced outline cuts the photo out (also turned and reset); done hands it to the editor, which shows it; done with no outline traced on a new screen, or after a tap, gives CANCELED. */
    @Test
    public void freehandCrop() throws Exception {
        DashBoardActivity editor = editor(640, 320);
        editor.findViewById(R.id.lout_echo_crop).performClick();
        crop = openStarted(editor, FreehandCropActivity.class, 55);

        // the cut-out is at the photo's own size (larger than the view), kept inside, clear outside
        Bitmap out = cut(640, 320, 400, 80, 560, 240);
        // Pixel (480, 160) is inside the traced rectangle. Pixel (600, 160) lies to its right and
        // (480, 40) above it, so both must be fully transparent.
        assertEquals(Color.RED, out.getPixel(480, 160));
        assertEquals(0, Color.alpha(out.getPixel(600, 160)));
        assertEquals(0, Color.alpha(out.getPixel(480, 40)));

        // turned a quarter clockwise, the red right half is at the bottom
        crop.findViewById(R.id.lout_rotate).performClick();
        // After a quarter turn clockwise the 640x320 photo becomes 320x640, and the rectangle is
        // traced at its turned position. The earlier point (480, 160) moves to about (160, 480).
        out = cut(320, 640, 80, 400, 240, 560);
        assertEquals(Color.RED, out.getPixel(160, 480));
        crop.findViewById(R.id.lout_reset).performClick();
        out = cut(640, 320, 400, 80, 560, 240);
        assertEquals(Color.RED, out.getPixel(480, 160));

        assertEquals(Activity.RESULT_OK, done(editor));
        ImageView photo = (ImageView) editor.findViewById(R.id.ivPhoto);
        // assertSame requires the editor to show the very bitmap object that was cut out.
        assertSame(out, ((BitmapDrawable) photo.getDrawable()).getBitmap());

        // a new crop screen starts untraced, and a tap traces nothing: both give back CANCELED
        editor.findViewById(R.id.lout_echo_crop).performClick();
        crop = openStarted(editor, FreehandCropActivity.class, 55);
        // Pressing done on a fresh screen with nothing traced must cancel.
        assertEquals(Activity.RESULT_CANCELED, done(editor));
        editor.findViewById(R.id.lout_echo_crop).performClick();
        crop = openStarted(editor, FreehandCropActivity.class, 55);
        idle();
        // A one-point drag is a tap, which traces no outline and so also cancels. The photo keeps
        // the earlier cut-out.
        drag(((ViewGroup) crop.findViewById(R.id.container)).getChildAt(0), 100, 100);
        assertEquals(Activity.RESULT_CANCELED, done(editor));
        assertSame(out, ((BitmapDrawable) photo.getDrawable()).getBitmap());
    }

    /** Presses done and hands its result to the editor, as the system would; returns the result code. */
    private int done(DashBoardActivity editor) {
        crop.findViewById(R.id.lout_done).performClick();
        assertTrue(crop.isFinishing());
        int code = shadowOf(crop).getResultCode();
        // The result data is passed as null, so the editor has to get the cut-out without reading
        // the result intent. crop.getIntent() is given as the request intent.
        shadowOf(editor).receiveResult(crop.getIntent(), code, null);
        return code;
    }
}
