/*
 * Tests TextActivity and how its result reaches the DashBoardActivity editor, under Robolectric.
 * The main test fills in the text, picks a font row and a style through helpers that click through
 * their dialogs, sets size and colour, and ends with the home item, which acts as done. It then
 * checks the result extras and hands them to the editor. Reflection reads the text sticker's
 * private bitmap to check its height and colour. Other tests check that the chosen style survives
 * a font change and that empty text blocks the result. find() searches a view tree depth-first for
 * the first view of a given class.
 */
package com.velderia.photoeditor.girlfriendmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.color.picker.ColorPicker;
import com.velderia.photoeditor.girlfriendmaker.activity.DashBoardActivity;
import com.velderia.photoeditor.girlfriendmaker.activity.TextActivity;
import com.velderia.photoeditor.girlfriendmaker.widget.sticker.TextStickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

public class TextTest extends AppTestBase {

    /** Job 11: the text screen returns text, font, style, size and colour; the editor adds a text sticker drawn that way. */
    @Test
    public void text() throws Exception {
        DashBoardActivity editor = editor(60, 60);
        idle();
        editor.findViewById(R.id.lout_text).performClick();
        TextActivity text = openStarted(editor, TextActivity.class, 7);
        EditText field = text.findViewById(R.id.etText);
        field.setText("Hi");
        // The asset list gives the expected fontfile: picking row 1 must report "font/" +
        // fonts[1], which assumes rows follow the asset list's order.
        String[] fonts = context().getAssets().list("font");
        pickFont(text, 1);
        pickStyle(text, 1);
        ((SeekBar) text.findViewById(R.id.ivSeekbar)).setProgress(60);
        // The seek bar progress maps one to one to the text size in pixels, so progress 60 gives
        // 60 px and a "size" extra of 60.
        assertEquals(60f, field.getTextSize(), 0.5f);

        text.findViewById(R.id.lout_color).performClick();
        AlertDialog colors = (AlertDialog) ShadowDialog.getLatestDialog();
        // A view reports width and height 0 until it is laid out, and the drag below is placed
        // from them, so the looper is idled first.
        idle();
        ColorPicker wheel = find(colors.getWindow().getDecorView(), ColorPicker.class);
        // The drag point is half the width across and a tenth of the height down, away from the
        // middle, and the picked colour must not be white and must be fully opaque.
        drag(wheel, wheel.getWidth() / 2f, wheel.getHeight() * 0.1f);
        int color = wheel.getSelectedColor();
        assertTrue(color != Color.WHITE && Color.alpha(color) == 255);
        // Only the positive button applies the colour, as the next assert on the field's text
        // colour shows.
        colors.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(color, field.getCurrentTextColor());

        shadowOf(text).clickMenuItem(R.id.home);
        assertTrue(text.isFinishing());
        Intent result = shadowOf(text).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        assertEquals("Hi", result.getStringExtra("text"));
        assertEquals("font/" + fonts[1], result.getStringExtra("fontfile"));
        // Style 1 is the list position chosen by pickStyle, reported unchanged.
        assertEquals(1, result.getIntExtra("fontstyle", -1));
        assertEquals(60, result.getIntExtra("size", -1));
        // The default of 0 is fully transparent, so it can never equal the opaque picked colour.
        assertEquals(color, result.getIntExtra("color", 0));

        // Robolectric looks up the request code from the intent given here, so passing the text
        // screen's own starting intent ties this result to the editor's request.
        shadowOf(editor).receiveResult(text.getIntent(), Activity.RESULT_OK, result);
        idle();
        TextStickerView sticker = find(editor.findViewById(R.id.lout_photo), TextStickerView.class);
        // The field is declared on TextStickerView's superclass, so the lookup goes through
        // getSuperclass(), and setAccessible lets a private field be read.
        Field field0 = sticker.getClass().getSuperclass().getDeclaredField("bitmap");
        field0.setAccessible(true);
        Bitmap drawn = (Bitmap) field0.get(sticker);
        // a line of 60 px text plus 60 px padding
        assertTrue(drawn.getHeight() > 120 && drawn.getHeight() < 180);
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        // A single pixel of exactly the picked colour is enough, since edge pixels may be blended.
        assertTrue(Arrays.stream(pixels).anyMatch(p -> p == color));
    }

    /** The style dialog sets the typeface style the result reports, checked when it reopens; a new font keeps it. */
    @Test
    public void styleKeptAcrossFonts() {
        TextActivity text = Robolectric.buildActivity(TextActivity.class).setup().get();
        EditText field = text.findViewById(R.id.etText);
        // Text is set because an empty field blocks the result, as emptyText shows.
        field.setText("x");
        pickStyle(text, 2);
        Typeface italic = field.getTypeface();
        assertTrue(italic.isItalic());
        pickFont(text, 1);
        // Picking a new font yields a new Typeface object, yet it must still be italic, so the
        // chosen style is reapplied.
        assertNotSame(italic, field.getTypeface());
        assertTrue(field.getTypeface().isItalic());
        text.findViewById(R.id.lout_Fontstyle).performClick();
        AlertDialog styles = (AlertDialog) ShadowDialog.getLatestDialog();
        // Reopening the dialog must show the chosen style checked at position 2; it is dismissed
        // so a later getLatestDialog does not find it.
        assertEquals(2, styles.getListView().getCheckedItemPosition());
        styles.dismiss();
        shadowOf(text).clickMenuItem(R.id.home);
        assertEquals(2, shadowOf(text).getResultIntent().getIntExtra("fontstyle", -1));
    }

    /** Empty text gives the toast "Please enter text!" and no result. */
    @Test
    public void emptyText() {
        TextActivity text = Robolectric.buildActivity(TextActivity.class).setup().get();
        shadowOf(text).clickMenuItem(R.id.home);
        assertEquals("Please enter text!", ShadowToast.getTextOfLatestToast());
        // With empty text the home item only toasts: the activity keeps running and sets no
        // result.
        assertFalse(text.isFinishing());
        assertNull(shadowOf(text).getResultIntent());
    }

    /**
     * Opens the font dialog and clicks the given row's lout_main view; the dialog must close on
     * the pick. getChildAt only returns rows the RecyclerView has laid out, so idle() runs first
     * and the row must be on screen, or the lookup gives null.
     */
    private static void pickFont(TextActivity text, int row) {
        text.findViewById(R.id.lout_textstyle).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle();
        RecyclerView list = dialog.findViewById(R.id.listtextstyle);
        list.getChildAt(row).findViewById(R.id.lout_main).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * The index serves as position and id alike; the list's children exist only after layout, so
     * the looper is idled before getChildAt. Unlike pickFont, this does not check that the dialog
     * closed.
     */
    private static void pickStyle(TextActivity text, int which) {
        text.findViewById(R.id.lout_Fontstyle).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        idle();
        list.performItemClick(list.getChildAt(which), which, which);
    }

    /**
     * Checks the view itself before its children, so a root of the wanted class is returned as is.
     * Non-groups end the loop at once, and when nothing matches null is returned, which callers
     * here would hit as a NullPointerException.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }
}
