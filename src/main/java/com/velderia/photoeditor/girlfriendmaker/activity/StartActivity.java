/*
 * Drives the home screen: it requests storage and camera permissions on Android M and above, lets
 * the user take a photo or pick one from the gallery, runs the image through a uCrop session into
 * a cache file, and then starts CropActivity with the cropped image's URI. onCreate sets up the
 * window and layout, then initViews either starts a background FetchPhotosTask when NetworkChecker
 * reports a connection, or fills the grid from JSON saved earlier in PrefsStore. The task
 * downloads a Flickr photoset response, turns each photo whose title holds an '@' into an AdItem,
 * merges these into the saved list, saves it back and shows it in a three-column grid.
 * onActivityResult routes the gallery, camera and crop results in turn.
 */
package com.velderia.photoeditor.girlfriendmaker.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velderia.photoeditor.girlfriendmaker.R;
import com.velderia.photoeditor.girlfriendmaker.adapter.AdsAdapter;
import com.velderia.photoeditor.girlfriendmaker.data.AdItem;
import com.velderia.photoeditor.girlfriendmaker.model.ApiClient;
import com.velderia.photoeditor.girlfriendmaker.model.NetworkChecker;
import com.velderia.photoeditor.girlfriendmaker.model.PrefsStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends AppCompatActivity {

    /**
     * Request codes that onActivityResult uses to tell a gallery pick (1) from a camera capture
     * (2). The cropped result comes back under UCrop.REQUEST_CROP instead, and CropActivity is
     * started with code 3.
     */
    private int galleryRequestCode = 1, cameraRequestCode = 2;
    /**
     * Tags the single permission request made by checkPermissions.
     */
    private final int permissionRequestCode = 124;

    /**
     * Both are loaded in initViews. Each one's end listener starts the other on both buttons, so
     * the pair alternates as a pulse.
     */
    Animation zoomInAnimation, zoomOutAnimation;

    RecyclerView appsList;
    AdsAdapter photoAdapter;
    NetworkChecker networkChecker;
    /**
     * Read once in initViews, where it picks between downloading the list and restoring it from
     * PrefsStore.
     */
    Boolean isConnected = false;
    FetchPhotosTask photoTask;
    /**
     * The promoted-app list shown in the grid. It is replaced as a whole by whichever path fills
     * it: the saved JSON or a finished download.
     */
    ArrayList<AdItem> photos = new ArrayList<>();
    ProgressBar progressBar;
    ImageView bannerView, cameraButton, galleryButton, feedbackButton, giftButton;
    LinearLayoutManager layoutManager;
    /**
     * The file in the external storage root that the camera writes to. launchCamera and the camera
     * branch of onActivityResult must both build the same path from this name.
     */
    public static String photoFileName="tempsuit.png";

    /**
     * A generic type token, so Gson can rebuild a List<AdItem> from the saved JSON. A raw
     * List.class would lose the element type.
     */
    Type listType = new TypeToken<List<AdItem>>() {
    }.getType();

    /**
     * Sets PNG output, a free-style crop box, the allowed gestures and the app's colors on a uCrop
     * builder. It returns the configured builder for startCrop to launch.
     */
    private UCrop configureCrop(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setFreeStyleCropEnabled(true);
        // uCrop takes one gesture set per tab: scale only on the scale tab, rotate only on the
        // rotate tab, and all gestures on the aspect-ratio tab.
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);

        options.setToolbarColor(ContextCompat.getColor(getApplicationContext(), R.color.gradiant3));
        options.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        options.setActiveWidgetColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        options.setToolbarWidgetColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
        options.setLogoColor(ContextCompat.getColor(getApplicationContext(), R.color.black));

        return uCrop.withOptions(options);
    }

    /**
     * Adds the permission to the list when it is not granted. It returns false only when the
     * permission is missing and shouldShowRequestPermissionRationale is false; granted
     * permissions, and missing ones that warrant a rationale, return true. It uses API 23 calls,
     * so callers must check the version first.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addIfPermissionMissing(List<String> permissions, String permission) {
        int result = checkSelfPermission(permission);
        if (result != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission);
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * Builds a content URI for the fixed capture file through the app's FileProvider, whose
     * authority is the package name plus '.fileprovider'. The camera app writes the photo to that
     * URI, so the result intent carries no image data.
     */
    private void launchCamera() {
        String provider = getPackageName()+".fileprovider";
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File f = new File(Environment.getExternalStorageDirectory(), photoFileName);
        Uri uri = FileProvider.getUriForFile(getApplicationContext(),provider, f);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
        startActivityForResult(takePictureIntent, cameraRequestCode);
    }

    /**
     * Collects each missing permission in requiredPermissions, and a readable label in
     * missingPermissions for those that need no rationale. Both branches below end in the same
     * single requestPermissions call for every missing permission.
     */
    private void checkPermissions() {
        List<String> requiredPermissions = new ArrayList<String>();
        List<String> missingPermissions = new ArrayList<String>();


        if (!addIfPermissionMissing(requiredPermissions, Manifest.permission.READ_EXTERNAL_STORAGE))
            missingPermissions.add("Read Storage");

        if (!addIfPermissionMissing(requiredPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            missingPermissions.add("Write Storage");

        if (!addIfPermissionMissing(requiredPermissions, Manifest.permission.CAMERA))
            missingPermissions.add("Camera");

        // Nothing is requested when all three permissions are already granted.
        if (requiredPermissions.size() > 0) {
            if (missingPermissions.size() > 0) {
                do {
                    // asks for the missing permissions on Android M and above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        requestPermissions(requiredPermissions.toArray(new String[requiredPermissions.size()]), permissionRequestCode);
                }
                while (false && missingPermissions.size() > 0);

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    requestPermissions(requiredPermissions.toArray(new String[requiredPermissions.size()]), permissionRequestCode); // puts up dialog if permission needed.
            }
        }
    }


    /**
     * Starts the background download of the photoset JSON. The query asks for url_o, which
     * parsePhotos reads as each item's image URL. It also asks for plain JSON with no callback
     * wrapper, so the body parses directly.
     */
    private void fetchPhotos() {

        photoTask = new FetchPhotosTask();
        photoTask.execute(new String[]{"https://api.flickr.com/services/rest/?method=flickr.photosets.getPhotos&api_key=YOUR_FLICKR_API_KEY&photoset_id=YOUR_PHOTOSET_ID&extras=url_o&per_page=&page=&privacy_filter=&media=&format=json&nojsoncallback=1"});
    }

    /**
     * Opens uCrop on the source URI with its output fixed to SampleCropImage.png in the cache dir,
     * so each crop overwrites the previous one. The result returns to onActivityResult under
     * UCrop.REQUEST_CROP.
     */
    public void startCrop(@NonNull Uri uri) {
        String destinationFileName = "SampleCropImage.png";
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getApplicationContext().getCacheDir(), destinationFileName)));
        uCrop = configureCrop(uCrop);
        uCrop.start(StartActivity.this);
    }

    public void initViews()
    {
        bannerView = (ImageView) findViewById(R.id.ivBanner);
        cameraButton = (ImageView) findViewById(R.id.camera);
        galleryButton = (ImageView) findViewById(R.id.gallary);
        feedbackButton = (ImageView) findViewById(R.id.feedback);
        giftButton = (ImageView) findViewById(R.id.iv_gift);
        // The gift icon fades from opaque to clear and back without end, because REVERSE repeat
        // plays each cycle backwards, making the icon blink.
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(1000); //You can manage the blinking time with this parameter
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        giftButton.startAnimation(anim);

        zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_zoomin);
        zoomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_zoomout);

        cameraButton.setAnimation(zoomInAnimation);
        cameraButton.setAnimation(zoomOutAnimation);

        galleryButton.setAnimation(zoomInAnimation);
        galleryButton.setAnimation(zoomOutAnimation);

        // When the zoom-in ends, both buttons switch to the zoom-out, and the next listener
        // switches them back. Both buttons share the same Animation objects, so they stay in step.
        zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cameraButton.startAnimation(zoomOutAnimation);
                galleryButton.startAnimation(zoomOutAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        zoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cameraButton.startAnimation(zoomInAnimation);
                galleryButton.startAnimation(zoomInAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // Connectivity is checked only here, so a connection that appears later does not start a
        // download.
        networkChecker = new NetworkChecker(getApplicationContext());
        isConnected = networkChecker.isConnected();
        appsList = (RecyclerView) findViewById(R.id.listApps);
        layoutManager = new GridLayoutManager(getApplicationContext(), 3);
        appsList.setLayoutManager(layoutManager);
        progressBar = (ProgressBar) findViewById(R.id.ivPb);
        // Online, the grid stays empty until parsePhotos fills it. Offline, the list saved by the
        // last successful parse is shown, if there is one.
        if (isConnected) {
            fetchPhotos();
            bannerView.setVisibility(View.VISIBLE);
        } else {
            bannerView.setVisibility(View.VISIBLE);
            if (!PrefsStore.getAdsJson(getApplicationContext()).equals("")) {

                photos = new Gson().fromJson(PrefsStore.getAdsJson(getApplicationContext()), listType);
                // An empty saved list leaves the grid with no adapter.
                if (photos.size() > 0) {
                    photoAdapter = new AdsAdapter(StartActivity.this, photos);
                    appsList.setAdapter(photoAdapter);
                }
            }
        }
    }

    public void setListeners()
    {
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCamera();
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });

        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the store app's search for every app of the publisher named in
                // R.string.more_Apps.
                String url = "market://search?q=pub:" + getResources().getString(R.string.more_Apps);
                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                rateIntent.setData(Uri.parse(url));
                startActivity(rateIntent);
            }
        });

        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto URI limits the chooser to email apps. The subject is
                // fixed, and the body is the app name.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", getResources().getString(R.string.email), null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "feedback");
                emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name));
                startActivity(Intent.createChooser(emailIntent, null));

            }
        });

    }
    /**
     * The chosen image's URI comes back in data.getData() under galleryRequestCode.
     */
    public void openGallery()
    {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, galleryRequestCode);
    }

    /**
     * Replaces the normal back action. RATE NOW opens this package's store page and keeps the
     * activity open, LATER sets RESULT_OK and finishes, and a cancel just dismisses the dialog.
     * The button colors are set after show(), because getButton returns null until the dialog has
     * been shown.
     */
    public void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setIcon(R.drawable.app_icon);
        builder.setMessage("Do you like our app? Would you take a moment to rate this app in play store?");
        builder.setCancelable(true);
        builder.setPositiveButton("RATE NOW", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                rateIntent.setData(Uri.parse(url));
                startActivity(rateIntent);
            }
        });
        builder.setNegativeButton("LATER", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                setResult(RESULT_OK);
                finish();

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        Button rateButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        rateButton.setTextColor(getResources().getColor(R.color.black));
        Button laterButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        laterButton.setTextColor(getResources().getColor(R.color.light_gray));
    }


    /**
     * Handles up to three rounds for one image: a gallery or camera result starts uCrop, and the
     * later uCrop result starts CropActivity with the cropped file's URI as the "path" extra. A
     * cancel at any stage returns early.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Intent cropIntent = new Intent(StartActivity.this,CropActivity.class);
        Uri selectedImageURI;
        if (resultCode == RESULT_CANCELED) {
            return;
        } else if (requestCode == galleryRequestCode) {
            if (data != null) {
                selectedImageURI = data.getData();
                startCrop(selectedImageURI);
            }

        } else if (requestCode == cameraRequestCode) {
            // The camera result has no data, so the path is rebuilt from photoFileName; it must
            // match the file launchCamera passed as EXTRA_OUTPUT.
            String path = Environment.getExternalStorageDirectory()+"/"+photoFileName;
            File file = new File(path);
            selectedImageURI = Uri.fromFile(file);
            startCrop(selectedImageURI);
        }
        // UCrop.REQUEST_CROP differs from the gallery and camera codes, so this only matches the
        // round in which uCrop returns.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            cropIntent.putExtra("path",resultUri.toString());
            startActivityForResult(cropIntent,3);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            Log.e("crop", "" + cropError);
            Toast.makeText(getApplicationContext(), "Could not crop the photo!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back does not call super. The screen closes only through the rate dialog's LATER button.
     */
    @Override
    public void onBackPressed() {
        showRateDialog();
    }


    /**
     * The no-title feature and the fullscreen flags are set before setContentView, because
     * requestWindowFeature throws once content has been added. The permission request is
     * asynchronous, so the views and listeners are set up without waiting for the user's answer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        }

        initViews();
        setListeners();

    }

    /**
     * A raw AsyncTask. doInBackground downloads the URL body as one string off the main thread,
     * and onPostExecute parses it on the main thread, where the grid and progress bar can be
     * touched. The progress bar shows from onPreExecute until parsing or cancellation hides it.
     */
    private class FetchPhotosTask extends AsyncTask {

        /**
         * Joins the lines returned by ApiClient with no separators, which JSON does not need. An
         * IOException while reading is printed, and whatever was gathered, possibly an empty
         * string, is returned after disconnect.
         */
        protected String downloadPhotoSet(String... urls) {

            StringBuilder result = new StringBuilder();
            try {
                String url = urls[0];

                try {
                    ApiClient.open(url);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String[] lines = ApiClient.readLines();
                for (String line : lines) {
                    result.append(line);

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            ApiClient.disconnect();
            return result.toString();
        }

        /**
         * Expects {"photoset":{"photo":[...]}}. A missing key or an unparsable body, including an
         * empty one, raises a JSONException and leaves the grid as it was. New items are appended
         * to the saved list, so entries from earlier runs are kept; duplicates are skipped through
         * AdItem's equality, and this app's own package is left out.
         */
        protected void parsePhotos(String result) {

            progressBar.setVisibility(View.GONE);
            try {
                JSONObject reader = new JSONObject(result);
                JSONObject photoset = reader.getJSONObject("photoset");
                JSONArray array = photoset.getJSONArray("photo");
                if (array.length() != 0) {
                    if (!(PrefsStore.getAdsJson(getApplicationContext()).equals(""))) {

                        photos = new Gson().fromJson(PrefsStore.getAdsJson(getApplicationContext()), listType);
                    } else {

                        photos = new ArrayList<>();

                    }
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject photo = array.getJSONObject(i);
                        AdItem adItem = new AdItem();
                        String title = photo.getString("title");
                        String[] parts = title.split("@");
                        // a title with no package names no app to promote
                        if (parts.length < 2)
                            continue;
                        Log.e("array",parts+ "");
                        adItem.setAppName(parts[0]);
                        adItem.setPackageName(parts[1]);
                        adItem.setImageUrl(photo.getString("url_o"));
                        if (!parts[1].equals(getPackageName())) {
                            if (!photos.contains(adItem)) {

                                photos.add(adItem);
                            }
                        }

                    }
                    // The merged list is saved before it is shown, so the offline path in
                    // initViews can restore it on a later launch.
                    PrefsStore.saveAdsJson(getApplicationContext(), new Gson().toJson(photos));
                    photoAdapter = new AdsAdapter(StartActivity.this, photos);
                    appsList.setAdapter(photoAdapter);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because fetchPhotos passes a String[] to execute.
            return downloadPhotoSet((String[]) params);
        }

        @Override
        protected void onCancelled() {

            // onPostExecute is not called after a cancel, so the spinner is hidden here instead.
            progressBar.setVisibility(View.GONE);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Object result) {
            parsePhotos((String) result);
        }

    }
}
