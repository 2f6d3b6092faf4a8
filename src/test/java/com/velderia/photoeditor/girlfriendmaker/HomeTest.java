/*
 * Exercises the start screen under Robolectric: the gallery and camera paths through uCrop into
 * the eraser, the promoted-app grid online and offline, and the gift, feedback and Back controls.
 * Every test builds the screen through home(), which grants storage and camera permissions first.
 * Started activities are not actually launched. Each test reads the started intent from the
 * shadow, plays the child's part by writing files where uCrop or the camera would, and delivers
 * the result back with receiveResult. Promoted-app checks read the saved list straight from
 * PrefsStore and parse it with Gson.
 */
package com.velderia.photoeditor.girlfriendmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velderia.photoeditor.girlfriendmaker.activity.CropActivity;
import com.velderia.photoeditor.girlfriendmaker.activity.StartActivity;
import com.velderia.photoeditor.girlfriendmaker.data.AdItem;
import com.velderia.photoeditor.girlfriendmaker.model.PrefsStore;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class HomeTest extends AppTestBase {
    /**
     * Prefix of the store's app-details page; a package name is appended to it to form the
     * expected data string.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    private static StartActivity home() throws Exception {
        // Granted up front, so the screen starts no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // setup drives the activity through create, start and resume, so the screen is showing
        // when it is returned.
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    private static IntentForResult started(Activity from) {
        // getNext removes the intent it returns, so each call sees the following start. It returns
        // null when nothing was started, which resultsThatStartNothing relies on.
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** Checks uCrop was asked to crop source, writes a crop of that colour where it was told to and finishes as uCrop would; returns the eraser's intent. */
    private static Intent crop(StartActivity home, Uri source, int colour) throws Exception {
        // The crop must be started with uCrop's own request code and with the picked or captured
        // Uri as its input.
        IntentForResult ucrop = startedForResult(home, UCropActivity.class, UCrop.REQUEST_CROP);
        assertEquals(source, ucrop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri out = ucrop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Plays uCrop's part: writes a 40x40 photo of colour over the file the output Uri names,
        // replacing any earlier crop there.
        Files.copy(writePhoto(40, 40, colour).toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The result carries the output Uri as uCrop's would. The home screen then has to start
        // the eraser with request code 3, putting that Uri, as a string, in path.
        shadowOf(home).receiveResult(ucrop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        IntentForResult eraser = startedForResult(home, CropActivity.class, 3);
        assertEquals(out.toString(), eraser.intent.getStringExtra("path"));
        return eraser.intent;
    }

    /** The grid's laid-out rows, once its adapter holds count items. */
    private static RecyclerView grid(StartActivity home, final int count) throws Exception {
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.listApps);
        // Waits until the adapter holds exactly count items, then idles so that rows are laid out
        // for getChildAt and the span check.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        idle();
        return list;
    }

    private static List<String> savedPackages() {
        List<String> packages = new ArrayList<>();
        // Keeps the order of the stored JSON array; promotedAppsMerge relies on this to check that
        // the saved entry stays first.
        for (AdItem item : new Gson().fromJson(PrefsStore.getAdsJson(context()), AdItem[].class))
            packages.add(item.getPackageName());
        return packages;
    }

    /** Job 2: the gallery pick goes through uCrop, and the finished crop opens the eraser with its "path"; a second photo, cropped to the same file, shows in the next eraser. */
    @Test
    public void galleryToCropToEraser() throws Exception {
        StartActivity home = home();
        ActivityController<CropActivity> eraser = null;
        // Runs twice, with green and then blue. If both crops write to the same output file, the
        // second eraser must show blue rather than a kept green.
        for (int colour : new int[]{0xFF00FF00, 0xFF0000FF}) {
            if (eraser != null)
                eraser.pause().stop().destroy();
            home.findViewById(R.id.gallary).performClick();
            IntentForResult pick = started(home);
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            Uri photo = Uri.fromFile(writePhoto(40, 40, colour));
            shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
            eraser = Robolectric.buildActivity(CropActivity.class, crop(home, photo, colour)).setup();
            ImageView image = (ImageView) eraser.get().findViewById(R.id.drawingImageView);
            waitFor(() -> image.getDrawable() != null);
            Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
            // Samples a point three quarters across and halfway down, away from any edge.
            assertEquals(colour, shown.getPixel(shown.getWidth() * 3 / 4, shown.getHeight() / 2));
        }
    }

    /** Job 3: the camera writes tempsuit.png in external storage through the FileProvider; it goes through uCrop to the eraser. */
    @Test
    public void cameraToCropToEraser() throws Exception {
        StartActivity home = home();
        home.findViewById(R.id.camera).performClick();
        IntentForResult camera = started(home);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri target = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera target must be a content Uri of the app's own FileProvider, whose authority
        // is the package name plus .fileprovider.
        assertEquals(context().getPackageName() + ".fileprovider", target.getAuthority());
        byte[] png = Files.readAllBytes(writePhoto(40, 40, 0xFF0000FF).toPath());
        // Writes through the content resolver as a camera app would. The length check after it
        // then shows that the Uri maps to tempsuit.png in external storage.
        try (OutputStream out = context().getContentResolver().openOutputStream(target)) {
            out.write(png);
        }
        File file = new File(Environment.getExternalStorageDirectory(), "tempsuit.png");
        assertEquals(png.length, file.length());
        // The camera result carries no data, so the screen must crop from the file it chose
        // itself. The red colour only sets what the mocked crop writes.
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop(home, Uri.fromFile(file), 0xFFFF0000);
    }

    /** Job 4: online the promoted apps are downloaded (a title with no package left out), saved and shown in 3 columns; offline the saved list shows; a tap opens the store page. */
    @Test
    public void promotedApps() throws Exception {
        setOnline(true);
        // Online, three items are downloaded, the grid uses three columns, and all three are
        // saved.
        RecyclerView list = grid(home(), 3);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(3, savedPackages().size());

        setOnline(false);
        // Offline, a new screen must show the saved list: the same count, with Sample Collage as
        // the first title.
        StartActivity home = home();
        list = grid(home, 3);
        assertEquals("Sample Collage", ((TextView) list.getChildAt(0).findViewById(R.id.tvappname)).getText().toString());
        // Tapping the second row's ad view opens that app's store page with ACTION_VIEW.
        list.getChildAt(1).findViewById(R.id.lout_Ads).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE + "com.example.samplestickers", store.getDataString());
    }

    /** Job 5: gift searches the store for the publisher, feedback mails the email string, Back asks for a rating. */
    @Test
    public void otherControls() throws Exception {
        StartActivity home = home();
        home.findViewById(R.id.iv_gift).performClick();
        // The publisher name comes from the more_Apps string resource.
        assertEquals("market://search?q=pub:" + context().getString(R.string.more_Apps),
                shadowOf(home).getNextStartedActivity().getDataString());

        home.findViewById(R.id.feedback).performClick();
        // Feedback goes through a chooser that wraps a SENDTO mailto intent whose address is the
        // email string.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(context().getString(R.string.email), mail.getData().getSchemeSpecificPart());

        // The positive button opens this app's store page and leaves the screen open. The negative
        // button, on a fresh dialog, finishes the screen with RESULT_OK.
        rateDialog(home).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(STORE + context().getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        assertFalse(home.isFinishing());
        rateDialog(home).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
    }

    private static AlertDialog rateDialog(StartActivity home) {
        // Every call presses Back again, so each call gets a newly shown dialog.
        home.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The merge keeps saved items, leaves the app's own package out and adds nothing twice on a second download. */
    @Test
    public void promotedAppsMerge() throws Exception {
        AdItem old = new AdItem(), served = new AdItem();
        old.setAppName("Old");
        old.setPackageName("com.example.old");
        old.setImageUrl("http://images.example/icons/old.png");
        served.setAppName("Sample Filters");
        served.setPackageName("com.example.samplefilters");
        served.setImageUrl("http://images.example/icons/sample_filters.png");
        // Seeds the saved list with two entries before any download.
        PrefsStore.saveAdsJson(context(), new Gson().toJson(new AdItem[]{old, served}));
        setOnline(true);
        // Two screens each download once. The count must be 4 after the first and still 4 after
        // the second, so nothing is added twice.
        grid(home(), 4);
        grid(home(), 4);
        List<String> packages = savedPackages();
        // The old entry must stay first, and the app's own package must not be among the saved
        // ones.
        assertEquals(4, packages.size());
        assertEquals("com.example.old", packages.get(0));
        assertFalse(packages.contains(context().getPackageName()));
    }

    /** A cancelled camera result and a crop error start nothing. */
    @Test
    public void resultsThatStartNothing() throws Exception {
        StartActivity home = home();
        home.findViewById(R.id.camera).performClick();
        IntentForResult camera = started(home);
        // A cancelled camera result must start nothing, not even uCrop.
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertNull(started(home));

        // startCrop is called directly on a missing file. uCrop's error result, with a throwable
        // in EXTRA_ERROR, must not lead to the eraser.
        home.startCrop(Uri.fromFile(new File(context().getCacheDir(), "missing.png")));
        IntentForResult ucrop = started(home);
        shadowOf(home).receiveResult(ucrop.intent, UCrop.RESULT_ERROR,
                new Intent().putExtra(UCrop.EXTRA_ERROR, new RuntimeException("crop failed")));
        assertNull(started(home));
    }
}
