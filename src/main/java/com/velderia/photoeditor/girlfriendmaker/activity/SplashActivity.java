/*
 * Shows a splash layout for two seconds, then opens StartActivity and stays beneath it, closing
 * once that activity returns. It also starts Crashlytics crash reporting through Fabric on
 * creation.
 */
package com.velderia.photoeditor.girlfriendmaker.activity;

import io.fabric.sdk.android.Fabric;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.crashlytics.android.Crashlytics;
import com.velderia.photoeditor.girlfriendmaker.R;
import com.velderia.photoeditor.girlfriendmaker.model.NetworkChecker;

public class SplashActivity extends Activity {
    NetworkChecker networkChecker;
    Boolean isConnected = false;

    public void navigateToStart() {
        final Handler handler = new Handler();
        // The Handler is created on the main thread, so it is bound to the main looper and the
        // runnable runs there after 2000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, StartActivity.class);
                // Started for result with request code 22, so the splash stays underneath and
                // closes once StartActivity finishes; not once the user has left the splash.
                if (!isFinishing())
                    startActivityForResult(intent, 22);
            }
        }, 2000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code from StartActivity closes the splash and passes RESULT_OK on, so leaving
        // StartActivity does not return to the splash.
        if(requestCode == 22) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_slpash);
        // Portrait is locked only below Android 8.0; from 8.0 on, the orientation is left
        // unspecified.
        setRequestedOrientation(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        networkChecker = new NetworkChecker(getApplicationContext());
        isConnected = networkChecker.isConnected();
        if (isConnected) {
            navigateToStart();
        } else
            navigateToStart();
    }

}
