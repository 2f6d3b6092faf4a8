/*
 * Drives the eraser screen under Robolectric on a written 200x100 red photo, touching it with
 * helper gestures and reading pixel alpha from the bitmap the view shows. open must run first in
 * every test, since it sets the eraser and image fields that erase, alpha and menu read. erase
 * turns a bitmap pixel into a view point using the view's current zoom and translation plus the
 * finger offset, so each check reads the pixel the stroke aimed at. The save path is followed
 * through a stub media provider, and the path it records is compared with the file handed to the
 * editor.
 */
package com.velderia.photoeditor.girlfriendmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.velderia.photoeditor.girlfriendmaker.activity.CropActivity;
import com.velderia.photoeditor.girlfriendmaker.activity.DashBoardActivity;
import com.velderia.photoeditor.girlfriendmaker.model.TouchImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

public class EraserTest extends AppTestBase {
    /**
     * Written by Media.call when the save asks for a scan, and read by a waitFor condition that
     * may run on another thread; volatile makes the write visible there. It is static because
     * Robolectric, not this test, builds the provider instance.
     */
    private static volatile String scanned;
    private CropActivity eraser;
    private TouchImageView image;
    /**
     * Vertical distance in view pixels that erase puts the finger below its target. It has to
     * match the sb_offset slider, which is why eraser() sets the field and the slider in one
     * expression; strokeHistory keeps the starting 250 and never moves the slider.
     */
    private int offset = 250;

    /** Stands in for the media store: records the file the scanner is asked to scan. */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Keeps arg, the path the save passes in its call, and returns an empty Bundle; every
         * other operation does nothing.
         */
        public Bundle call(String method, String arg, Bundle extras) { scanned = arg; return new Bundle(); }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Opens the eraser on a 200x100 photo (fitted at 1.6x) and sets the brush width to its least. */
    private void open() throws Exception {
        // The eraser reads the photo location from a string extra named path, so the file Uri is
        // passed through toString.
        Intent intent = new Intent(context(), CropActivity.class)
                .putExtra("path", Uri.fromFile(writePhoto(200, 100, Color.RED)).toString());
        eraser = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        image = (TouchImageView) eraser.findViewById(R.id.drawingImageView);
        // The bitmap reaches the view some time after setup returns, so the test waits for a
        // drawable and then idles before checking zoom and pixels.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return image.getDrawable() != null;
            }
        });
        idle();
        // The photo must open at 1.6x with pixel (100, 50) opaque, so any zero alpha seen later
        // comes from a stroke.
        assertEquals(1.6f, image.getCurrentZoom(), 0.01f);
        assertEquals(255, alpha(100, 50));
        ((SeekBar) eraser.findViewById(R.id.sb_width)).setProgress(0);
    }

    /** A short one-finger stroke through bitmap pixel (bx, by), the finger held offset below it. */
    private void erase(float bx, float by) {
        PointF t = image.getImageTranslation();
        // Maps bitmap to view as view = bitmap * zoom + translation, then adds offset to y because
        // the eraser acts above the finger. Example: zoom 1.6, translation (0, 0), offset 50 and
        // pixel (100, 50) give a touch at (160, 130).
        float z = image.getCurrentZoom(), x = bx * z + t.x, y = by * z + t.y + offset;
        // Three points 2 view pixels apart in x make a 4-pixel horizontal stroke centred on the
        // target.
        drag(image, x - 2, y, x, y, x + 2, y);
    }

    private int alpha(int bx, int by) {
        // Reads from the bitmap of whatever drawable is set at the moment, so after undo or redo
        // it sees the bitmap the view holds then.
        return Color.alpha(((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(bx, by));
    }

    private void menu(int id) {
        shadowOf(eraser).clickMenuItem(id);
    }

    /** Job 6: the eraser zooms, pans, erases above the finger at the chosen width, undoes, redoes and saves. */
    @Test
    public void eraser() throws Exception {
        open();
        // The fingers start 50 apart (100 and 150) and end 90 apart (80 and 170), so the spread
        // grows and the zoom must rise above the fitted 1.6.
        pinch(image, 100, 200, 150, 200, 80, 200, 170, 200);
        assertTrue(image.getCurrentZoom() > 1.6f);
        float x = image.getImageTranslation().x;
        // Both fingers move right by 30 with the spread kept at 50, making a pure pan: translation
        // x must grow by 30, within half a pixel.
        pinch(image, 100, 200, 150, 200, 130, 200, 180, 200);
        assertEquals(x + 30, image.getImageTranslation().x, 0.5f);

        ((SeekBar) eraser.findViewById(R.id.sb_offset)).setProgress(offset = 50);
        // With offset 50 the touch sits 50 view pixels below the target. Pixel (100, 58), 8 bitmap
        // pixels lower, must stay opaque, which bounds how far the smallest brush reaches.
        erase(100, 50);
        assertEquals(0, alpha(100, 50));
        assertEquals(255, alpha(100, 58));
        menu(R.id.menu_undo);
        assertEquals(255, alpha(100, 50));
        menu(R.id.menu_redo);
        assertEquals(0, alpha(100, 50));

        // Zoom and translation are captured before saving because the checks below find the erased
        // pixel in the written PNG at its view position (t.x + 100 * z, t.y + 50 * z), not at
        // (100, 50).
        PointF t = image.getImageTranslation();
        float z = image.getCurrentZoom();
        // Registers Media under the media authority before saving, so the scan request the save
        // makes lands in Media.call and sets scanned.
        Robolectric.setupContentProvider(Media.class, "media");
        menu(R.id.menu_save);
        final ShadowActivity shadow = shadowOf(eraser);
        // The save completes later. The test waits until the editor has been started and a scan
        // has been requested, since the checks below need both.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadow.peekNextStartedActivityForResult() != null && scanned != null;
            }
        });
        // The editor must be started for result with request code 12, carrying the written file's
        // path as its path extra.
        ShadowActivity.IntentForResult started = startedForResult(eraser, DashBoardActivity.class, 12);
        File saved = new File(started.intent.getStringExtra("path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "ImageEraser"), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".png"));
        assertEquals(saved.getCanonicalFile(), new File(scanned).getCanonicalFile());
        // the erased pixel is clear in the written image too
        assertEquals(0, Color.alpha(BitmapFactory.decodeFile(saved.getPath()).getPixel((int) (t.x + 100 * z), (int) (t.y + 50 * z))));

        // back from the editor without OK: touches reach the eraser again, and a second save writes its own file
        shadow.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        // After a cancelled editor result the window must not keep FLAG_NOT_TOUCHABLE, so touches
        // reach the eraser again.
        assertEquals(0, eraser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        menu(R.id.menu_save);
        // Only the start is awaited this time, because scanned still holds the first save's path.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        started = startedForResult(eraser, DashBoardActivity.class, 12);
        File second = new File(started.intent.getStringExtra("path"));
        // Each save must write its own file rather than overwrite the first.
        assertNotEquals(saved, second);
        assertEquals(0, Color.alpha(BitmapFactory.decodeFile(second.getPath()).getPixel((int) (t.x + 100 * z), (int) (t.y + 50 * z))));

        shadow.receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(eraser.isFinishing());
    }

    /** A save that cannot write its file says so and opens no editor; leaving before the photo has loaded closes cleanly. */
    @Test
    public void unsavedAndUnloaded() throws Exception {
        open();
        File dir = new File(Environment.getExternalStorageDirectory(), "ImageEraser");
        dir.getParentFile().mkdirs();
        // A plain file at the ImageEraser path leaves no room for the folder, so the PNG cannot be
        // written. The parent is created first so that createNewFile itself succeeds.
        assertTrue(dir.createNewFile()); // a file where the folder goes
        menu(R.id.menu_save);
        // The failure shows only as the toast text. A null getNextStartedActivity shows that no
        // editor was opened.
        waitFor(() -> "Image not saved!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(eraser).getNextStartedActivity());

        // Points at a file that does not exist, then sets the screen up and destroys it at once;
        // the test passes as long as neither step throws before the photo loads.
        Intent missing = new Intent(context(), CropActivity.class).putExtra("path", Uri.fromFile(new File(context().getCacheDir(), "none.png")).toString());
        Robolectric.buildActivity(CropActivity.class, missing).setup().destroy();
    }

    /** Past 10 strokes the oldest is baked in; a new stroke clears redo; a stroke wholly outside the image is not kept. */
    @Test
    public void strokeHistory() throws Exception {
        open();
        // Eleven strokes at x = 10, 28, ..., 190 along y = 50, 18 pixels apart so that no two
        // touch the same pixel.
        for (int i = 0; i < 11; i++)
            erase(10 + 18 * i, 50);
        // Eleven undos against a history of ten: the stroke at x = 10 was baked in and stays
        // clear, while the one at x = 28, the oldest still kept, is restored.
        for (int i = 0; i < 11; i++)
            menu(R.id.menu_undo);
        assertEquals(0, alpha(10, 50));
        assertEquals(255, alpha(28, 50));

        // The stroke at 100 is undone, then a new stroke at 150 must drop it from redo. The redo
        // that follows does nothing, so 100 stays opaque and 150 stays clear.
        erase(100, 50);
        menu(R.id.menu_undo);
        erase(150, 50);
        menu(R.id.menu_redo);
        assertEquals(255, alpha(100, 50));
        assertEquals(0, alpha(150, 50));

        // Target y = -30 lies above the 100-pixel-tall image, so this stroke is not kept, and the
        // undo after it removes the stroke at 150 instead.
        erase(100, -30);
        menu(R.id.menu_undo);
        assertEquals(255, alpha(150, 50));
    }
}
