/*
 * Runs SplashActivity's timer on Robolectric's paused main looper: after 1.9 s nothing may be
 * started, and another 0.2 s (2.1 s in all) must start StartActivity for request code 22. Sending
 * that request a cancelled result must still close the splash.
 */
package com.velderia.photoeditor.girlfriendmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.velderia.photoeditor.girlfriendmaker.activity.SplashActivity;
import com.velderia.photoeditor.girlfriendmaker.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

public class SplashTest extends AppTestBase {

    /** Job 1: the splash waits 2 s, opens the home screen for result 22, and closes with it. */
    @Test
    public void start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadow.peekNextStartedActivityForResult());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ShadowActivity.IntentForResult started = startedForResult(splash, StartActivity.class, 22);

        // RESULT_CANCELED goes in yet RESULT_OK is expected, so the splash reports OK whatever
        // code the home screen returns.
        shadow.receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent());
        assertTrue(splash.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    }
}
