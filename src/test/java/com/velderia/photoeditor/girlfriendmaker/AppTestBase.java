/*
 * Shared base for the Robolectric tests. It draws with native graphics so that tests can read back
 * real pixels. Before each test it pauses frames, clears FileProvider's cache and installs a
 * server that is started once per JVM. The helpers advance the main looper and wait on conditions,
 * follow activities started for a result, and build the editor on a generated photo. Others switch
 * connectivity and dispatch synthetic one- and two-finger gestures. Because the base class's
 * @Before runs before a subclass's, every test starts from this state.
 */
package com.velderia.photoeditor.girlfriendmaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.velderia.photoeditor.girlfriendmaker.activity.DashBoardActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.StubServer;

/**
 * Shared set-up of the tests: the stand-in server behind the app's host names, frames that run
 * only as the clock moves (the home screen animates without end), and the steps the system takes
 * between activities.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    /**
     * The field is static, so one server serves every test class in the run: start happens once,
     * and install runs before each test.
     */
    private static StubServer server;

    @Before
    public void setUpApp() throws Exception {
        // Because this runs before any activity is built, no frame callback runs until a helper
        // advances the clock.
        ShadowChoreographer.setPaused(true);
        // FileProvider keeps the storage root of the first test that used it; each test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        if (server == null)
            server = StubServer.start();
        server.install();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper 50 ms at a time until done holds, for at most 15 s. */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        // 300 rounds of 50 ms give 15 s of looper time. The real 20 ms sleep gives background
        // threads about 6 s of wall time to finish work the condition waits on.
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // done is called once more after the loop, so it must be safe to call repeatedly. A
        // timeout shows up as this message.
        assertEquals("condition not met in time", true, done.call());
    }

    /** Lets posted work and a few frames run. */
    protected static void idle() {
        // The clock is paused, so frames and delayed posts run only as these 100 ms pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Takes the next activity that from started for a result, checking its class and request code. */
    protected static IntentForResult startedForResult(Activity from, Class<?> type, int requestCode) {
        // The entry is consumed, so each start can be taken only once. If nothing was started,
        // next is null and the next line throws.
        IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return next;
    }

    /** Opens the activity that from started for requestCode, as the system would. */
    protected static <T extends Activity> T openStarted(Activity from, Class<T> type, int requestCode) {
        // setup takes the activity through create, start and resume and makes it visible, using
        // the intent the first activity sent.
        return Robolectric.buildActivity(type, startedForResult(from, type, requestCode).intent).setup().get();
    }

    /** The editor on a red photo of that size (its left half black), once the photo shows. */
    protected static DashBoardActivity editor(int width, int height) throws Exception {
        Intent start = new Intent(context(), DashBoardActivity.class)
                .putExtra("path", writePhoto(width, height, Color.RED).getPath());
        final DashBoardActivity editor = Robolectric.buildActivity(DashBoardActivity.class, start).setup().get();
        // The photo is set after setup returns, so this waits until ivPhoto has a drawable.
        waitFor(() -> ((ImageView) editor.findViewById(R.id.ivPhoto)).getDrawable() != null);
        return editor;
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline; online is a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Writes a PNG of one colour with a black left half, so mirroring shows. */
    protected static File writePhoto(int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        Paint black = new Paint();
        black.setColor(Color.BLACK);
        // For a width of 100, columns 0 to 49 are black and columns 50 to 99 keep the colour.
        new Canvas(bitmap).drawRect(0, 0, width / 2f, height, black);
        File file = File.createTempFile("photo", ".png", context().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A touch gesture: down at the first point, moves through the others, up at the last (one point: a tap). */
    protected static void drag(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        // All events share the down time t, and each move is stamped 10 ms per coordinate index.
        // For (x0, y0, x1, y1), the move is at t+20 and the up is at t+40. A single point sends no
        // move, and up follows at t+20 in the same place. xy needs an even length of at least 2.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length * 10, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    /** Two fingers: down at (x0,y0) and (x1,y1), one move to the next four values, then up. */
    protected static void pinch(View view, float... p) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        // The action carries pointer index 1 in its index bits, which marks the second finger
        // going down.
        view.dispatchTouchEvent(two(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), p, 0));
        // The move takes both fingers to p[4..7]. For example, (100,100,140,100 → 100,100,100,180)
        // turns a span of (40,0) into (0,80): twice as long and a quarter turn, since y points
        // down.
        view.dispatchTouchEvent(two(t, MotionEvent.ACTION_MOVE, p, 4));
        // The second finger lifts at its moved position before the first finger's final up.
        view.dispatchTouchEvent(two(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), p, 4));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, p[4], p[5], 0));
    }

    private static MotionEvent two(long t, int action, float[] p, int at) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = p[at + 2 * i];
            coords[i].y = p[at + 2 * i + 1];
        }
        // The event has two pointers, with zero meta, button, device, edge, source and flag values
        // and a precision of 1. It is stamped at t+10 for the pointer down and at t+14 for the
        // move and the pointer up.
        return MotionEvent.obtain(t, t + 10 + at, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
