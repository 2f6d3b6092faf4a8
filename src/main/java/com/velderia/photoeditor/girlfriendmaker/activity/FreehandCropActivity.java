/*
 * Lets the user mark a freehand crop on DashBoardActivity.originalBitmap through a CropView placed
 * in the container layout. Rotate and reset swap in a new CropView over a rotated copy or the
 * original bitmap, so each one starts with a fresh crop state. Done sets RESULT_OK only when
 * CropView's static cache holds a bitmap; otherwise the activity closes with the default result.
 */
package com.velderia.photoeditor.girlfriendmaker.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velderia.photoeditor.girlfriendmaker.R;
import com.velderia.photoeditor.girlfriendmaker.model.CropView;

/**
 * Hosts one CropView over DashBoardActivity.originalBitmap, with rotate, reset and done actions.
 * No data Intent is returned; only the result code is set.
 */
public class FreehandCropActivity extends AppCompatActivity {
    Toolbar toolbar;
    LinearLayout resetLayout;
    LinearLayout rotateLayout, doneLayout;
    ImageView guideImage;
    /**
     * Total clockwise angle applied to the original bitmap, always one of 0, 90, 180 or 270.
     */
    int rotation = 0;

    public Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The filter flag smooths the resampling. With a 90 or 270 degree matrix, width and height
        // swap, so 800x600 becomes 600x800.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public void setupViews() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Crop Photo");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        resetLayout = (LinearLayout) findViewById(R.id.lout_reset);
        rotateLayout = (LinearLayout) findViewById(R.id.lout_rotate);
        doneLayout = (LinearLayout) findViewById(R.id.lout_done);
        guideImage = (ImageView) findViewById(R.id.ivGuide);

        // Tapping the guide overlay hides it for the rest of this activity.
        guideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guideImage.setVisibility(View.GONE);
            }
        });

        final LinearLayout container = (LinearLayout) findViewById(R.id.container);

        final CropView.CropListener listener = new CropView.CropListener() {
            @Override
            public void onCrop() {
                CropView.getBitmapFromMemCache();
            }

        };

        container.addView(new CropView(FreehandCropActivity.this, DashBoardActivity.originalBitmap, listener), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish runs either way, so when the cache is empty the result stays
                // RESULT_CANCELED.
                if (CropView.getBitmapFromMemCache() != null)
                    setResult(Activity.RESULT_OK);
                finish();
            }
        });
        rotateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The angle steps through 90, 180, 270 and then back to 0. Each step rotates the
                // original bitmap, not the last rotated one, so resampling does not compound.
                rotation = (rotation == 270) ? 0 : (rotation + 90);
                Bitmap rotatedImage = rotateBitmap(DashBoardActivity.originalBitmap, rotation);
                // The old CropView is removed so only one sits in the container; any crop drawn on
                // it is discarded.
                container.removeAllViews();
                container.addView(new CropView(FreehandCropActivity.this, rotatedImage, listener), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
        });

        resetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset restores the unrotated bitmap and the angle with it, so the next rotate
                // gives 90 again.
                rotation = 0;
                container.removeAllViews();
                container.addView(new CropView(FreehandCropActivity.this, DashBoardActivity.originalBitmap, listener), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_freehandcrop);
        setupViews();
    }


}
