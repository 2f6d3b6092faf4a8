/*
 * Tests the background and frame choosers reached from the editor, online and offline, and the
 * paged loading of their lists. Each chooser is a child activity that finishes with an OK result.
 * giveBack hands that result to the parent by hand, so the background path runs from editor to
 * categories to backgrounds. All list screens keep their RecyclerView under listFrame, which list,
 * row and pageThrough rely on. Images load in the background, so the checks wait with waitShown
 * instead of reading a drawable at once.
 */
package com.velderia.photoeditor.girlfriendmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velderia.photoeditor.girlfriendmaker.activity.BackgroundListActivity;
import com.velderia.photoeditor.girlfriendmaker.activity.BgCategoryListActivity;
import com.velderia.photoeditor.girlfriendmaker.activity.DashBoardActivity;
import com.velderia.photoeditor.girlfriendmaker.activity.FrameListActivity;
import com.velderia.photoeditor.girlfriendmaker.model.BuiltInDrawables;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.ServerSocket;

public class OnlineListsTest extends AppTestBase {

    /** Job 15: online, a category's background chosen in the two lists is loaded into ivBg. */
    @Test
    public void backgroundImage() throws Exception {
        setOnline(true);
        DashBoardActivity editor = editor(40, 40);
        editor.findViewById(R.id.lout_background).performClick();
        // Both the category and the background screens use request code 57; frames use 56.
        BgCategoryListActivity categories = openStarted(editor, BgCategoryListActivity.class, 57);
        RecyclerView list = list(categories);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // The thumbnail in row 1 must load before the row's name is checked, so the row is fully
        // bound.
        waitShown(row(list, 1).findViewById(R.id.ivFrame));
        assertEquals("City", ((TextView) row(list, 1).findViewById(R.id.tvName)).getText().toString());

        row(list, 1).performClick();
        BackgroundListActivity backgrounds = openStarted(categories, BackgroundListActivity.class, 57);
        // Tapping the row at position 1 must pass cat_id "2" to the background list.
        assertEquals("2", backgrounds.getIntent().getStringExtra("cat_id"));
        waitFor(() -> list(backgrounds).getAdapter() != null && list(backgrounds).getAdapter().getItemCount() == 6);
        row(list(backgrounds), 0).performClick();
        // The background list returns its URL to the categories screen, which then gives its own
        // OK result, flagged online, to the editor.
        assertEquals("http://frames.example/backgrounds/city_1.png", giveBack(categories, backgrounds).getStringExtra("url"));
        Intent chosen = giveBack(editor, categories);
        assertTrue(chosen.getBooleanExtra("online", false));

        ImageView bg = editor.findViewById(R.id.ivBg);
        // An online choice is loaded as the image, so the background stays null while the drawable
        // arrives.
        assertNull(bg.getBackground());
        waitShown(bg);
    }

    /** Job 16: online, a frame from the paged list is laid over the photo in iv_frame. */
    @Test
    public void frame() throws Exception {
        setOnline(true);
        DashBoardActivity editor = editor(40, 40);
        editor.findViewById(R.id.lout_Frame).performClick();
        FrameListActivity frames = openStarted(editor, FrameListActivity.class, 56);
        waitFor(() -> list(frames).getAdapter() != null && list(frames).getAdapter().getItemCount() == 6);
        row(list(frames), 1).performClick();
        // Row 1 of the frame list must give the second frame's URL.
        assertEquals("http://frames.example/frames/frame_02.png", giveBack(editor, frames).getStringExtra("url"));
        waitShown(editor.findViewById(R.id.iv_frame));
    }

    /** Offline both lists are the built-in ones: entry 0 clears, another entry shows that drawable. */
    @Test
    public void offlineEntries() throws Exception {
        setOnline(false);
        DashBoardActivity editor = editor(40, 40);
        ImageView bg = editor.findViewById(R.id.ivBg), frame = editor.findViewById(R.id.iv_frame);
        pick(editor, R.id.lout_background, BackgroundListActivity.class, 57, 2, 6);
        // Each getDrawable call returns a separate object, so the check compares their shared
        // constant state: entry 2 of 6 must show backgrounds[2].
        assertSame(editor.getDrawable(BuiltInDrawables.backgrounds[2]).getConstantState(), bg.getBackground().getConstantState());
        pick(editor, R.id.lout_background, BackgroundListActivity.class, 57, 0, 6);
        // Entry 0 clears the background to a transparent ColorDrawable instead of showing a
        // built-in drawable.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) bg.getBackground()).getColor());

        // Offline, the frame list has 5 entries, one fewer than the background list.
        pick(editor, R.id.lout_Frame, FrameListActivity.class, 56, 3, 5);
        assertSame(editor.getDrawable(BuiltInDrawables.frames[3]).getConstantState(), frame.getBackground().getConstantState());
        pick(editor, R.id.lout_Frame, FrameListActivity.class, 56, 0, 5);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) frame.getBackground()).getColor());
    }

    /** Scrolling to the end adds a loading row, the next page replaces it, and an empty page ends the paging; offline or with the connection dropped, the row goes and the next scroll loads. */
    @Test
    public void paging() throws Exception {
        setOnline(true);
        Intent nature = new Intent(context(), BackgroundListActivity.class).putExtra("cat_id", "1").putExtra("name", "Nature");
        // Nature comes in pages of 6, then 2, then an empty page, 8 in all; frames come in pages
        // of 6 and then 4, 10 in all.
        pageThrough(Robolectric.buildActivity(BackgroundListActivity.class, nature).setup().get(), 8);
        pageThrough(Robolectric.buildActivity(FrameListActivity.class).setup().get(), 10);
    }

    private void pageThrough(Activity activity, int all) throws Exception {
        RecyclerView list = list(activity);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        // The first fault is being offline. A scroll to the end must add a loading row, taking 6
        // to 7, and the failed load must remove it again.
        setOnline(false);
        for (int fault = 0; fault < 2; fault++) {
            idle();
            list.scrollBy(0, 2000);
            assertEquals(7, list.getAdapter().getItemCount());
            waitFor(() -> list.getAdapter().getItemCount() == 6);
            // Scrolling back up lets the next scroll to the end start a fresh load.
            list.scrollBy(0, -200);
            setOnline(true);
            // the next request goes to a port that takes no connection
            try (ServerSocket closed = new ServerSocket(0)) {
                System.setProperty("http.proxyPort", "" + closed.getLocalPort());
                System.setProperty("https.proxyPort", "" + closed.getLocalPort());
            }
        }
        // setUpApp runs again before the real pages are fetched; the loop below needs its requests
        // to succeed.
        setUpApp();
        for (int page = 2; page <= 3; page++) { // page 3 is empty
            idle();
            RecyclerView.Adapter<?> adapter = list.getAdapter();
            int before = adapter.getItemCount();
            list.scrollBy(0, 2000);
            // A scroll to the end adds one row, of view type 1 (the loading row), at the old end.
            assertEquals(before + 1, adapter.getItemCount());
            assertEquals(1, adapter.getItemViewType(before));
            // Page 2 must bring the count to all, with a normal row of type 0 last. Page 3 is
            // empty, so its loading row goes and the count stays at all. For Nature the count runs
            // 6, 7, 8, then 9 and back to 8.
            waitFor(() -> adapter.getItemCount() == all && adapter.getItemViewType(all - 1) == 0);
        }
        // after the empty page a scroll down adds no loading row and asks for nothing more
        idle();
        // Scrolling up and then down reaches the end again; with paging finished, no loading row
        // may be added.
        list.scrollBy(0, -200);
        list.scrollBy(0, 200);
        assertEquals(all, list.getAdapter().getItemCount());
    }

    /** Opens a built-in list of count entries from the editor, taps entry and hands the result back. */
    private void pick(DashBoardActivity editor, int button, Class<? extends Activity> type, int code, int entry, int count) throws Exception {
        editor.findViewById(button).performClick();
        Activity chooser = openStarted(editor, type, code);
        // Built-in lists are filled at once, so the count is checked without waiting.
        assertEquals(count, list(chooser).getAdapter().getItemCount());
        row(list(chooser), entry).performClick();
        giveBack(editor, chooser);
    }

    /** Hands the finished child's OK result back to parent, as the system would; returns it. */
    private static Intent giveBack(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
        Intent data = shadowOf(child).getResultIntent();
        // child.getIntent() is used as the request intent, and the child's result data is passed
        // on unchanged.
        shadowOf(parent).receiveResult(child.getIntent(), Activity.RESULT_OK, data);
        return data;
    }

    /** Waits until Glide has put an image into view (an emptied ImageView holds a bitmap-less drawable). */
    private static void waitShown(ImageView view) throws Exception {
        // A non-zero intrinsic width means a real image rather than an empty drawable.
        waitFor(() -> view.getDrawable() != null && view.getDrawable().getIntrinsicWidth() > 0);
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.listFrame);
    }

    /** The laid-out row at position (its root is the tapped view). */
    private static View row(RecyclerView list, int position) throws Exception {
        // Rows exist only once they are laid out, so this waits for the holder at position before
        // returning its root view.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
