/*
 * Shows an image saved at the file path passed in the "url" extra and offers to send it to another
 * app. Glide loads the path for display, while the share actions turn the same path into a content
 * URI through FileProvider and grant the receiver read access. Three buttons target fixed packages
 * through shareToApp, and the fourth opens the system chooser. On about one creation in three, a
 * rating dialog points to the app's store page, and a home menu item closes the screen with
 * RESULT_OK.
 */
package com.velderia.photoeditor.girlfriendmaker.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velderia.photoeditor.girlfriendmaker.R;
import com.velderia.photoeditor.girlfriendmaker.model.NetworkChecker;

import java.io.File;
import java.util.Random;

public class ShareImageActivity extends AppCompatActivity {
    ImageView whatsappButton;
    ImageView instagramButton;
    ImageView facebookButton;
    ImageView moreButton;
    NetworkChecker networkChecker;
    Boolean isConnected = false;
    ImageView imageView;
    String imageUrl;
    CardView cardView;

    Toolbar toolbar;


    /**
     * Sends the image to one app by package name. If that app is missing, startActivity throws
     * ActivityNotFoundException and a toast names the app instead.
     */
    public void shareToApp(String packageName, String name) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setPackage(packageName);
        share.putExtra(Intent.EXTRA_TITLE, "");
        File file = new File(imageUrl);
        // The authority is the package name plus ".fileprovider" and must match the provider
        // declared for the app; getUriForFile throws IllegalArgumentException for a file outside
        // that provider's configured paths.
        Uri imageUri = FileProvider.getUriForFile(this,
                getApplicationContext().getPackageName() + ".fileprovider", file);
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        share.setType("image/*");
        // Without this flag the receiving app could not open the content URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(share);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Install " + name + " Application!", Toast.LENGTH_SHORT).show();
        }
    }

    public void setupViews() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imageView = (ImageView) findViewById(R.id.iv_Show_Image);
        whatsappButton = (ImageView) findViewById(R.id.iv_whatsapp);
        instagramButton = (ImageView) findViewById(R.id.iv_instagram);
        facebookButton = (ImageView) findViewById(R.id.iv_facebook);
        moreButton = (ImageView) findViewById(R.id.iv_Share_More);
        cardView = (CardView) findViewById(R.id.card_view);

        imageUrl = getIntent().getStringExtra("url");
        // Both the disk and memory caches are skipped, so the file is decoded afresh each time
        // instead of served from an earlier load of the same path.
        Glide.with(ShareImageActivity.this)
                .load(imageUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageView.setImageBitmap(bitmap);
                    }
                });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp("com.whatsapp", "Whatsapp");
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp("com.instagram.android", "Instagram");
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp("com.facebook.katana", "Facebook");
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");

                Uri photoURI = FileProvider.getUriForFile(ShareImageActivity.this,
                        getApplicationContext().getPackageName() + ".fileprovider", new File(imageUrl));
                intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Unlike shareToApp, no package is set, and the chooser lists the apps that accept
                // an image share.
                startActivity(Intent.createChooser(intent, "Share Photo"));

            }
        });
        // nextInt(3)+1 gives 1, 2 or 3 evenly, so the dialog shows on roughly one creation in
        // three.
        int i = new Random().nextInt(3) + 1;
        if (i == 2)
            showRatingDialog();
    }

    public void showRatingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.lout_rating_dialogue, null);
        builder.setView(v);
        final TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        final TextView tvDesc = (TextView) v.findViewById(R.id.tvDesc);
        TextView tvNo = (TextView) v.findViewById(R.id.tvNo);
        TextView tvRateus = (TextView) v.findViewById(R.id.tvRateus);
        final ImageView ivRate = (ImageView) v.findViewById(R.id.ivRate);
        String appName = getResources().getString(R.string.app_name);
        tvTitle.setText("Like using " + appName + " ?");
        tvDesc.setText("If you enjoy this app, would you mind taking a moment to rate it? It wont take more than a minute. Thanks for your support!");

        final AlertDialog dialog = builder.create();
        dialog.show();
        // Alpha runs from 1 to 0 over 1000 ms and reverses without end, so the rate icon fades out
        // and back every two seconds.
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(1000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        ivRate.startAnimation(anim);

        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvRateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String packageName = getPackageName();
                // The store page is keyed by this app's own package name, and ACTION_VIEW lets
                // whichever app handles the link open it.
                String link = "https://play.google.com/store/apps/details?id=" + packageName;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_shareimage);
        networkChecker = new NetworkChecker(getApplicationContext());
        isConnected = networkChecker.isConnected();
        setupViews();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        // R.id.home here is the app's own id from menu_share, not android.R.id.home; the toolbar's
        // navigation listener handles the up arrow separately.
        MenuItem home = menu.findItem(R.id.home);
        home.setIcon(R.drawable.iv_home);
        return true;
    }

   @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every item is reported as handled, but only home sets RESULT_OK before closing, while
        // back and the up arrow leave the default result.
        if(id == R.id.home) {
            setResult(RESULT_OK);
            finish();
        } return true; }
}
