/*
 * Tests ShareImageActivity under Robolectric, starting it on a picture placed in external storage
 * and reading back what each share action sends. Each button click is checked through the intent
 * the activity shadow recorded, and the shared content Uri is opened through the content resolver
 * to prove it is readable. The More button must wrap the send in a chooser, and the home item must
 * finish with RESULT_OK. With activity checking on, apps without a matching activity yield an
 * install toast instead of a started intent, until a WhatsApp share activity is registered.
 */
package com.velderia.photoeditor.girlfriendmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.velderia.photoeditor.girlfriendmaker.activity.ShareImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

public class ShareTest extends AppTestBase {
    /**
     * The order must match the packages and names arrays in both tests, which are read by the same
     * index: WhatsApp, Instagram, Facebook.
     */
    private static final int[] BUTTONS = {R.id.iv_whatsapp, R.id.iv_instagram, R.id.iv_facebook};

    private static ShareImageActivity open() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        // The result is ignored because mkdirs returns false when the folder already exists.
        dir.mkdirs();
        File photo = new File(dir, "shared.png");
        // renameTo returns false rather than throwing, so the assert stops the test here instead
        // of starting the activity on a missing file.
        assertTrue(writePhoto(30, 20, Color.BLUE).renameTo(photo));
        Intent start = new Intent(context(), ShareImageActivity.class).putExtra("url", photo.getPath());
        // setup() drives the activity through create, start and resume before the test clicks its
        // views.
        return Robolectric.buildActivity(ShareImageActivity.class, start).setup().get();
    }

    /** Job 19: the saved image shows; WhatsApp gets it as a content Uri; More opens a chooser; home returns OK. */
    @Test
    public void share() throws Exception {
        ShareImageActivity share = open();
        final ImageView shown = share.findViewById(R.id.iv_Show_Image);
        // The cast on the next line needs the drawable to be a BitmapDrawable, so the test first
        // waits until the view holds one.
        waitFor(() -> shown.getDrawable() instanceof BitmapDrawable);
        // A width of 30 matches the 30 passed to writePhoto, so the view shows the saved file.
        assertEquals(30, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        String[] packages = {"com.whatsapp", "com.instagram.android", "com.facebook.katana"};
        for (int i = 0; i < 3; i++) {
            share.findViewById(BUTTONS[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // click; with nothing started it returns null.
            Intent sent = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(packages[i], sent.getPackage());
            assertEquals("image/*", sent.getType());
            // The flag is tested by mask because other flags may be set too.
            assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", uri.getScheme());
            try (InputStream in = context().getContentResolver().openInputStream(uri)) {
                // read() gives -1 on an empty stream, so a value of 0 or more proves the Uri
                // yields at least one byte.
                assertTrue(in.read() >= 0);
            }
        }

        share.findViewById(R.id.iv_Share_More).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT, and the permission flag and
        // Uri are checked on that inner intent.
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, target.getAction());
        assertTrue((target.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("content", target.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getScheme());

        shadowOf(share).clickMenuItem(R.id.home);
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
    }

    /** An app that is not installed gives its install toast; one that is gets the share. */
    @Test
    public void notInstalled() throws Exception {
        // checkActivities(true) makes Robolectric refuse intents that no registered activity
        // resolves, so nothing is recorded for the three clicks below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShareImageActivity share = open();
        String[] names = {"Whatsapp", "Instagram", "Facebook"};
        for (int i = 0; i < 3; i++) {
            share.findViewById(BUTTONS[i]).performClick();
            assertEquals("Install " + names[i] + " Application!", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(share).getNextStartedActivity());

        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Share");
        ShadowPackageManager pm = shadowOf(context().getPackageManager());
        pm.addActivityIfNotPresent(whatsapp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(whatsapp, filter);
        // Facebook is still unregistered, so its click must start nothing even after WhatsApp was
        // added.
        share.findViewById(R.id.iv_facebook).performClick();
        assertNull(shadowOf(share).getNextStartedActivity());
        share.findViewById(R.id.iv_whatsapp).performClick();
        assertEquals("com.whatsapp", shadowOf(share).getNextStartedActivity().getPackage());
    }
}
