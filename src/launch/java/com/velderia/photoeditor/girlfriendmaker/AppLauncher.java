/*
 * Drives the app from launcher intent to a saved home-screen image in one Robolectric test, with
 * the main looper's clock moving only when idleFor is called. The StubServer is installed before
 * any activity exists. The splash's delayed work is then run and the requested activity is built
 * from the recorded intent. Loading gets time to finish, and the decor view is drawn into a PNG.
 */
package com.velderia.photoeditor.girlfriendmaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.velderia.photoeditor.girlfriendmaker.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubs.StubServer;

/**
 * The start command (see README): hands SplashActivity to Robolectric as a phone's launcher would,
 * with the stand-in content server behind the app's host names, runs the splash delay, opens the
 * activity the splash starts, and writes the home screen as a PNG whose path it prints.
 * Robolectric records a started activity and opens none: opening it here is the host's part.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Frames run only as the clock moves, so the home screen's endless animations end no idle.
        ShadowChoreographer.setPaused(true);
        StubServer server = StubServer.start();
        server.install();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start and resume and makes it visible.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // This is null if the splash started nothing within the two seconds, and the next line
        // then throws NullPointerException.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(screen, next).setup().get();
        // The promoted apps and their icons arrive on background threads through the main looper.
        for (int i = 0; i < 60; i++) {
            // Each pass advances the looper 50 ms and sleeps 50 ms of real time, so 60 passes give
            // about 3 s of each.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        View decor = home.getWindow().getDecorView();
        // The decor size comes from the layout done by setup; a zero width or height makes
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        // The path is resolved against the working directory; if the target directory does not
        // exist, FileOutputStream throws FileNotFoundException.
        File file = new File("target/home-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
        System.out.println("Home screen written to " + file);
    }
}
