/*
 * Robolectric tests of DashBoardActivity, the editor. Each test opens it on a 100×80 photo and
 * drives it with clicks, taps and gestures from AppTestBase. Results are judged by pixels of views
 * drawn into bitmaps, by image matrices and colour filters, and by the activities the editor
 * starts for a result. Things are identified by colour: colour and corner read one pixel of a
 * drawable resource, and box finds where that exact colour lands in a rendered view. So the
 * resources involved must each be a distinct solid colour. The editor field holds the activity
 * that open built, and every view lookup goes through it.
 */
package com.velderia.photoeditor.girlfriendmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.b.a.dialog.ColorPickerDialogBuilder;
import com.b.a.view.AlphaSlider;
import com.b.a.view.LightnessSlider;
import com.color.picker.ColorPicker;
import com.velderia.photoeditor.girlfriendmaker.activity.DashBoardActivity;
import com.velderia.photoeditor.girlfriendmaker.activity.ShareImageActivity;
import com.velderia.photoeditor.girlfriendmaker.model.BuiltInDrawables;
import com.velderia.photoeditor.girlfriendmaker.widget.sticker.ImageStickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class EditorTest extends AppTestBase {
    private DashBoardActivity editor;

    /** Job 7: the photo from "path" shows; one finger moves it, two fingers scale and rotate it; Flip mirrors it and flips back. */
    @Test
    public void photo() throws Exception {
        open();
        ImageView photo = view(R.id.ivPhoto);
        // The left half of the photo is black, so pixel (0,0) is black before any flip.
        assertEquals(Color.BLACK, shown(photo).getPixel(0, 0));
        // A drag of (+30, +20) should carry the image point (0,0) to (30,20). p maps two points,
        // but only the first is checked.
        drag(photo, 50, 50, 80, 70);
        float[] p = {0, 0, 1, 0};
        photo.getImageMatrix().mapPoints(p);
        assertEquals(30, p[0], 0.01);
        assertEquals(20, p[1], 0.01);
        // The span (40,0) becomes (0,80): doubled and turned a quarter. So the unit vector (1,0)
        // must map to (0,2).
        pinch(photo, 100, 100, 140, 100, 100, 100, 100, 180);
        p = new float[]{1, 0};
        photo.getImageMatrix().mapVectors(p);
        assertEquals(0, p[0], 0.01);
        assertEquals(2, p[1], 0.01);
        // a second turn, already rotated, keeps the image's centre where it is
        float[] centre = {photo.getWidth() / 2, photo.getHeight() / 2}, moved = centre.clone();
        photo.getImageMatrix().mapPoints(centre);
        pinch(photo, 100, 100, 140, 100, 100, 100, 100, 140);
        photo.getImageMatrix().mapPoints(moved);
        assertArrayEquals(centre, moved, 0.01f);

        view(R.id.lout_Flip).performClick();
        // The pixels are read from the shown bitmap, not through the matrix, so Flip must mirror
        // the bitmap itself. In the 100-wide photo, the black half then sits at the right.
        assertEquals(Color.RED, shown(photo).getPixel(0, 0));
        assertEquals(Color.BLACK, shown(photo).getPixel(99, 0));
        view(R.id.lout_Flip).performClick();
        assertEquals(Color.BLACK, shown(photo).getPixel(0, 0));
    }

    /** Job 8: lout_frame shows the strip of frame stickers; a tap adds that one as an image sticker. */
    @Test
    public void frameStickers() throws Exception {
        open();
        ViewGroup canvas = view(R.id.lout_photo);
        // The new sticker is appended, so it is the child at index before.
        int before = canvas.getChildCount();
        RecyclerView strip = addFrameSticker(1);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(BuiltInDrawables.frameStickers.length, strip.getAdapter().getItemCount());
        assertEquals(before + 1, canvas.getChildCount());
        View sticker = canvas.getChildAt(before);
        assertTrue(sticker instanceof ImageStickerView);
        // The box is non-empty only if the exact centre colour of frame sticker 1 is drawn
        // somewhere in the new view.
        assertFalse(box(sticker, colour(BuiltInDrawables.frameStickers[1])).isEmpty());
    }

    /** Background (57) and frame (56) results: an online URL is loaded by Glide, a built-in index shows that drawable, entry 0 clears it, a cancel changes nothing. */
    @Test
    public void listResults() throws Exception {
        open();
        ImageView bg = view(R.id.ivBg), frame = view(R.id.iv_frame);
        // result presses the button, checks the request code and returns RESULT_OK with these
        // extras.
        result(R.id.lout_background, 57, new Intent().putExtra("online", true).putExtra("url", "http://frames.example/backgrounds/city_2.png"));
        result(R.id.lout_Frame, 56, new Intent().putExtra("online", true).putExtra("url", "http://frames.example/frames/frame_02.png"));
        // Glide loads asynchronously, so both image views are polled.
        waitFor(() -> bg.getDrawable() != null && frame.getDrawable() != null);
        // An online image goes into the drawable, and the background is left null.
        assertNull(bg.getBackground());

        setOnline(false);
        result(R.id.lout_background, 57, new Intent().putExtra("position", 3));
        result(R.id.lout_Frame, 56, new Intent().putExtra("position", 2));
        // assertNull(shown(...)) passes only when the view holds a BitmapDrawable whose bitmap is
        // null; a view with no drawable at all would make shown throw.
        assertNull(shown(bg));
        assertNull(shown(frame));
        // Backgrounds are compared by their resource's centre colour, frames by its pixel (0,0).
        assertEquals(colour(BuiltInDrawables.backgrounds[3]), pixel(bg.getBackground()));
        assertEquals(corner(BuiltInDrawables.frames[2]), pixel(frame.getBackground()));
        view(R.id.lout_background).performClick();
        // Clicking starts the list again, and a cancel with null data must leave the earlier
        // background drawn.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(colour(BuiltInDrawables.backgrounds[3]), pixel(bg.getBackground()));

        result(R.id.lout_background, 57, new Intent().putExtra("position", 0));
        result(R.id.lout_Frame, 56, new Intent().putExtra("position", 0));
        // Entry 0 leaves a background that draws fully transparent.
        assertEquals(Color.TRANSPARENT, pixel(bg.getBackground()));
        assertEquals(Color.TRANSPARENT, pixel(frame.getBackground()));
    }

    /** The shared strip indexes the list of its last button: frame stickers after lights add a sticker. */
    @Test
    public void stripFollowsItsButton() throws Exception {
        open();
        // Lights are opened first so that the shared strip holds the light list before the frame
        // button takes it over.
        view(R.id.lout_light).performClick();
        ViewGroup canvas = view(R.id.lout_photo);
        int before = canvas.getChildCount();
        addFrameSticker(3);
        // An empty ivlight shows that the tap on item 3 was not handled as a light.
        assertNull(((ImageView) view(R.id.ivlight)).getDrawable());
        assertEquals(before + 1, canvas.getChildCount());
        assertFalse(box(canvas.getChildAt(before), colour(BuiltInDrawables.frameStickers[3])).isEmpty());
    }

    /** Robolectric lists a folder's nested files ("Carnival/carnival_1.png"); Android lists its own entries ("Carnival"). */
    @Implements(value = AssetManager.class, isInAndroidSdk = false)
    public static class AssetList extends ShadowArscAssetManager14 {
        @Implementation
        protected static String[] nativeList(long ptr, String path) throws IOException {
            // The TreeSet removes duplicates and sorts. "Carnival/carnival_1.png" and
            // "Carnival/carnival_2.png" both give "Carnival", and a name without a slash stays as
            // it is. This only applies where @Config names this shadow.
            Set<String> names = new TreeSet<>();
            for (String name : ShadowArscAssetManager10.nativeList(ptr, path))
                names.add(name.split("/")[0]);
            return names.toArray(new String[0]);
        }
    }

    /** Job 9: lout_stickers toggles the keyboard; its seven tabs each show their asset folder's stickers; a tap adds one and hides it. */
    @Test
    @Config(shadows = AssetList.class)
    public void stickerKeyboard() throws Exception {
        open();
        View keyboard = view(R.id.lout_sticker_keyboard);
        view(R.id.lout_stickers).performClick();
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        String[] titles = {"Carnival", "Flower", "Hat", "Love", "Smile", "Tattoo", "Woman"};
        TabLayout tabs = view(R.id.tabs);
        assertEquals(titles.length, tabs.getTabCount());
        RecyclerView grid = null;
        for (int i = 0; i < titles.length; i++) {
            tabs.getTabAt(i).select();
            // The idle lets the pager change page and create that page's fragment.
            idle();
            assertEquals(titles[i], ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.title)).getText());
            String folder = "stickers/" + titles[i];
            String[] files = context().getAssets().list(folder);
            // This is the tag FragmentPagerAdapter gives its fragments: "android:switcher:" plus
            // the pager id and the position.
            grid = editor.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i)
                    .getView().findViewById(R.id.sticker_grid);
            assertEquals(files.length, grid.getAdapter().getItemCount());
            Bitmap first = BitmapFactory.decodeStream(context().getAssets().open(folder + "/" + files[0]));
            // The first thumbnail must match the first listed file at (64,64), which ties item
            // order to the asset listing.
            assertEquals(first.getPixel(64, 64), shown((ImageView) grid.getChildAt(0).findViewById(R.id.imageSticker)).getPixel(64, 64));
        }
        ViewGroup canvas = view(R.id.lout_photo);
        int before = canvas.getChildCount();
        // After the loop, grid is the last tab's grid ("Woman"), so child 2 is its third file,
        // woman_3.png in sorted order.
        grid.getChildAt(2).findViewById(R.id.lout_main).performClick();
        idle();
        assertEquals(View.GONE, keyboard.getVisibility());
        assertEquals(before + 1, canvas.getChildCount());
        Bitmap third = BitmapFactory.decodeStream(context().getAssets().open("stickers/Woman/woman_3.png"));
        assertFalse(box(canvas.getChildAt(before), third.getPixel(64, 64)).isEmpty());
        view(R.id.lout_stickers).performClick();
        // The first click opens the keyboard and the second closes it.
        view(R.id.lout_stickers).performClick();
        assertEquals(View.GONE, keyboard.getVisibility());
    }

    /** Job 10: a touch selects one sticker (only it shows its edit frame); drag moves it, the corner handle scales and rotates it, the delete handle removes it. */
    @Test
    public void stickers() throws Exception {
        open();
        ViewGroup canvas = view(R.id.lout_photo);
        addFrameSticker(0);
        addFrameSticker(1);
        View a = canvas.getChildAt(canvas.getChildCount() - 2), b = canvas.getChildAt(canvas.getChildCount() - 1);
        // The handle colours appear only while a sticker is selected, so finding them tells which
        // sticker is selected.
        int blue = colour(BuiltInDrawables.frameStickers[1]), del = colour(R.drawable.sticker_delete), rot = colour(R.drawable.sticker_rotate);
        // Adding b left a unselected.
        assertTrue(box(a, del).isEmpty());
        Rect start = box(b, blue);
        // The drag starts at b's centre and moves it by (60,40).
        drag(canvas, start.centerX(), start.centerY(), start.centerX() + 60, start.centerY() + 40);
        Rect moved = box(b, blue);
        assertEquals(start.left + 60, moved.left);
        assertEquals(start.top + 40, moved.top);
        // b has left its starting place, so a tap there reaches a, which takes the selection.
        drag(canvas, start.left + 10, start.top + 10);
        assertFalse(box(a, del).isEmpty());
        assertTrue(box(b, del).isEmpty());

        // Tapping b's new centre selects b again.
        drag(canvas, moved.centerX(), moved.centerY());
        assertTrue(box(a, del).isEmpty());
        // the corner handle turned a quarter and pulled out by a tenth: the corners follow
        Rect handle = box(b, rot);
        float cx = moved.exactCenterX(), cy = moved.exactCenterY();
        // P = C + 1.1 × R(H − C), where R turns (dx,dy) into (−dy,dx). For example, with C =
        // (100,100) and H = (130,120), P = (78,133).
        float px = cx - 1.1f * (handle.exactCenterY() - cy), py = cy + 1.1f * (handle.exactCenterX() - cx);
        drag(canvas, handle.exactCenterX(), handle.exactCenterY(), px, py);
        Rect turned = box(b, rot), x = box(b, del);
        assertEquals(px, turned.exactCenterX(), 1.5);
        assertEquals(py, turned.exactCenterY(), 1.5);
        // The delete handle sits on the opposite corner, so it must be at the reflection of P
        // through the centre, 2C − P. The 1.5 px tolerance absorbs rounding.
        assertEquals(2 * cx - px, x.exactCenterX(), 1.5);
        assertEquals(2 * cy - py, x.exactCenterY(), 1.5);

        int count = canvas.getChildCount();
        // A tap on the delete handle must remove b from the canvas.
        drag(canvas, x.exactCenterX(), x.exactCenterY());
        assertEquals(count - 1, canvas.getChildCount());
        assertEquals(-1, canvas.indexOfChild(b));
    }

    /** Job 12: lout_effects shows 19 named effect thumbnails; a tap on one gives the photo that effect, Original clears it. */
    @Test
    public void effects() throws Exception {
        open();
        view(R.id.lout_effects).performClick();
        idle();
        RecyclerView strip = view(R.id.hvEffect);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(19, strip.getAdapter().getItemCount());
        assertEquals("Original", ((TextView) strip.getChildAt(0).findViewById(R.id.txt_name)).getText());
        assertEquals("Sepia", ((TextView) strip.getChildAt(2).findViewById(R.id.txt_name)).getText());
        ImageView photo = view(R.id.ivPhoto);
        tap(strip, 2);
        // A delta of 0 means the photo carries exactly the thumbnail's colour matrix.
        assertArrayEquals(matrix((ImageView) strip.getChildAt(2).findViewById(R.id.img_theme)), matrix(photo), 0);
        assertFalse(Arrays.equals(new ColorMatrix().getArray(), matrix(photo)));
        tap(strip, 0);
        // Original removes the filter instead of setting an identity matrix.
        assertNull(photo.getColorFilter());
    }

    /** Job 13: lout_light shows the lights; a tap lays one over the photo at alpha 100 and the seek bar sets its alpha. */
    @Test
    public void lights() throws Exception {
        open();
        view(R.id.lout_light).performClick();
        idle();
        RecyclerView strip = view(R.id.recycler_view);
        SeekBar alpha = view(R.id.light_SeekBar);
        assertEquals(View.VISIBLE, alpha.getVisibility());
        assertEquals(BuiltInDrawables.lights.length, strip.getAdapter().getItemCount());
        tap(strip, 2);
        ImageView light = view(R.id.ivlight);
        // The light resources are solid, so any pixel of the shown bitmap equals the resource's
        // centre colour.
        assertEquals(colour(BuiltInDrawables.lights[2]), shown(light).getPixel(1, 1));
        assertEquals(100, light.getImageAlpha());
        // Seek bar progress goes straight to image alpha: 200 gives 200.
        alpha.setProgress(200);
        assertEquals(200, light.getImageAlpha());
    }

    /** Job 14: the background colour dialog sets the colour touched on the wheel and both sliders on ivBg with ok; cancel keeps it. */
    @Test
    public void backgroundColour() throws Exception {
        open();
        ImageView bg = view(R.id.ivBg);
        int picked = pickColour(0.8f, DialogInterface.BUTTON_POSITIVE);
        float[] hsv = new float[3];
        Color.colorToHSV(picked, hsv);
        // Touching the middle of the lightness slider gives a value of 0.5, and touching the
        // middle of the alpha slider gives 128.
        assertEquals(0, hsv[0], 10); // right of the centre is red
        assertEquals(0.5, hsv[2], 0.01);
        assertEquals(128, Color.alpha(picked));
        assertEquals(picked, ((ColorDrawable) bg.getBackground()).getColor());
        // The touch at 0.2 picks a different colour, and cancelling must discard it.
        pickColour(0.2f, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(picked, ((ColorDrawable) bg.getBackground()).getColor());
        // with no initial colour the dialog still builds
        assertNotNull(ColorPickerDialogBuilder.createBuilder(editor).create());
    }

    /** Job 18: save writes the whole canvas, a panel open, without sticker handles under DCIM/Camera/<app name>/, has it scanned, opens the share screen; its OK closes the editor. */
    @Test
    public void save() throws Exception {
        open();
        ViewGroup canvas = view(R.id.lout_photo);
        // The size is read before anything is added, and the saved image must have exactly this
        // size.
        int width = canvas.getWidth(), height = canvas.getHeight();
        addFrameSticker(1);
        // The strip stays open during the save.
        assertEquals(View.VISIBLE, view(R.id.recycler_view).getVisibility());
        // The positions are found on screen and then probed at the same coordinates in the file,
        // which works because the sizes match.
        Rect sticker = box(canvas, colour(BuiltInDrawables.frameStickers[1]));
        Rect handle = box(canvas, colour(R.drawable.sticker_delete));
        final boolean[] drawnOffMain = {false};
        // This 1×1 probe records whether any drawing during the save runs off the main looper.
        canvas.addView(new View(editor) {
            @Override
            protected void onDraw(Canvas c) {
                drawnOffMain[0] |= Looper.myLooper() != Looper.getMainLooper();
            }
        }, 1, 1);
        idle();
        shadowOf(editor).clickMenuItem(R.id.saveImage);
        ShadowActivity shadow = shadowOf(editor);
        // Saving is asynchronous, so this waits until the share screen is started.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult share = startedForResult(editor, ShareImageActivity.class, 12);
        File saved = new File(share.intent.getStringExtra("url"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + editor.getString(R.string.app_name)), saved.getParentFile());
        boolean scanned = false;
        for (Intent i : shadowOf(editor.getApplication()).getBroadcastIntents())
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(saved).equals(i.getData());
        assertTrue(scanned);
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(width, picture.getWidth());
        assertEquals(height, picture.getHeight());
        // near allows a summed RGB difference below 30.
        assertTrue(near(colour(BuiltInDrawables.frameStickers[1]), picture.getPixel(sticker.centerX(), sticker.centerY())));
        // The delete handle's colour must not appear where it was on screen.
        assertFalse(near(colour(R.drawable.sticker_delete), picture.getPixel(handle.centerX(), handle.centerY())));
        assertFalse(drawnOffMain[0]);

        shadow.receiveResult(share.intent, Activity.RESULT_OK, null);
        // RESULT_OK from the share screen finishes the editor.
        assertTrue(editor.isFinishing());
    }

    /** A save that cannot write its file says so and opens no share screen. */
    @Test
    public void unsaved() throws Exception {
        open();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + editor.getString(R.string.app_name));
        dir.getParentFile().mkdirs();
        // A plain file takes the folder's path, so the folder cannot be created and writing fails.
        assertTrue(dir.createNewFile()); // a file where the folder goes
        shadowOf(editor).clickMenuItem(R.id.saveImage);
        waitFor(() -> "Image not saved!".equals(ShadowToast.getTextOfLatestToast()));
        // No activity may start after a failed save.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    /** Job 20: Back closes an open panel first; with none open it finishes with OK. */
    @Test
    public void back() throws Exception {
        open();
        for (int button : new int[]{R.id.lout_light, R.id.lout_effects, R.id.lout_stickers}) {
            view(button).performClick();
            editor.onBackPressed();
            // Each single back press must leave every panel hidden, whichever one was open.
            for (int panel : new int[]{R.id.recycler_view, R.id.light_SeekBar, R.id.hvEffect, R.id.lout_sticker_keyboard})
                assertEquals(View.GONE, view(panel).getVisibility());
        }
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        // With nothing open, back finishes the editor with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    /** Opens the colour dialog, touches the wheel at x (a fraction of its width) and both sliders in the middle, presses button; returns the colour picked. */
    private int pickColour(float x, int button) {
        view(R.id.lout_background_color).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        // The picker and the sliders are nested inside the dialog, so the whole tree is collected.
        all(dialog.getWindow().getDecorView(), views);
        ColorPicker picker = null;
        View lightness = null, alpha = null;
        for (View v : views) {
            if (v instanceof ColorPicker) picker = (ColorPicker) v;
            if (v instanceof LightnessSlider) lightness = v;
            if (v instanceof AlphaSlider) alpha = v;
        }
        // The returned bitmap is discarded; only the draw matters.
        render(picker);
        int before = picker.getSelectedColor();
        drag(picker, picker.getWidth() * x, picker.getHeight() / 2f);
        drag(lightness, lightness.getWidth() / 2f, lightness.getHeight() / 2f);
        drag(alpha, alpha.getWidth() / 2f, alpha.getHeight() / 2f);
        int picked = picker.getSelectedColor();
        // Had the touch not changed the colour, the later checks could pass on the initial colour.
        assertNotEquals(before, picked);
        dialog.getButton(button).performClick();
        idle();
        return picked;
    }

    private static void all(View v, List<View> out) {
        // Parents come before their children (depth-first, pre-order).
        out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                all(((ViewGroup) v).getChildAt(i), out);
    }

    private static boolean near(int a, int b) {
        // Alpha is ignored. For example, (255,0,0) and (240,10,0) differ by 25, which counts as
        // near.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 30;
    }

    private static float[] matrix(ImageView view) {
        ColorMatrix m = new ColorMatrix();
        ((ColorMatrixColorFilter) view.getColorFilter()).getColorMatrix(m);
        return m.getArray();
    }

    /** Presses button, checks it asked for request and hands back OK with data. */
    private void result(int button, int request, Intent data) {
        view(button).performClick();
        // The entry is consumed, so the click must have started exactly the activity being
        // answered.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(request, started.requestCode);
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    private static int pixel(Drawable d) {
        // d must not be null. For a ColorDrawable, pixel (0,0) is its colour.
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 64, 64);
        d.draw(new Canvas(b));
        return b.getPixel(0, 0);
    }

    private static int corner(int drawable) {
        return BitmapFactory.decodeResource(context().getResources(), drawable).getPixel(0, 0);
    }

    private void open() throws Exception {
        // The photo is 100 wide and 80 high, which matches the x of 99 used by the flip checks.
        editor = editor(100, 80);
        // The idle lets the first layout and frames run before the test touches views.
        idle();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // The cast is unchecked: the type comes from the assignment, and a wrong one fails only
        // where the value is used.
        return (T) editor.findViewById(id);
    }

    private static Bitmap shown(ImageView view) {
        // The drawable must be a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** The centre colour of a drawable resource (the placeholders are one solid shape). */
    private static int colour(int drawable) {
        Bitmap b = BitmapFactory.decodeResource(context().getResources(), drawable);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** The bounds of the pixels of one colour in the view as drawn. */
    private static Rect box(View view, int color) {
        Bitmap b = render(view);
        // The rect starts inverted, which isEmpty treats as empty. Rect.union replaces an empty
        // rect with the first pixel, so the result stays empty only if no pixel matches exactly.
        // Anti-aliased edges are left out.
        Rect r = new Rect(b.getWidth(), b.getHeight(), 0, 0);
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (b.getPixel(x, y) == color)
                    r.union(x, y, x + 1, y + 1);
        return r;
    }

    /** Draws the view as the screen would (Robolectric draws no window). */
    private static Bitmap render(View view) {
        // The view must have been laid out, or createBitmap throws on a zero size.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    private RecyclerView addFrameSticker(int index) {
        // Clicking the frame button switches the shared strip to frame stickers before the tap.
        view(R.id.lout_frame).performClick();
        idle();
        RecyclerView strip = view(R.id.recycler_view);
        // index counts laid-out children, so it must be an item currently on screen.
        tap(strip, index);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // past the double-tap time
        return strip;
    }

    private static void tap(RecyclerView strip, int child) {
        View c = strip.getChildAt(child);
        // A one-point drag is a tap at the child's centre in strip coordinates.
        drag(strip, (c.getLeft() + c.getRight()) / 2f, (c.getTop() + c.getBottom()) / 2f);
    }
}
