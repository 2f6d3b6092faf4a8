/*
 * Stand-in for the Fabric SDK, which no registry here serves. It only lets SplashActivity's
 * start-up call run: nothing is recorded, reported or sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {
    private static Fabric instance;

    /** Keeps one instance, as the real SDK does; the kits are not used. */
    public static synchronized Fabric with(Context context, Crashlytics... kits) {
        // The context is ignored here, even when null, whereas the real SDK's builder throws
        // IllegalArgumentException for a null context.
        if (instance == null) {
            instance = new Fabric();
        }
        return instance;
    }
}
