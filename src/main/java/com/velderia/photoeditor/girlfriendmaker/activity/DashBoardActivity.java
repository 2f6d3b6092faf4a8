/*
 * Lets the user compose a picture from one photo, opened from the "path" intent extra, which can
 * be dragged, pinch-zoomed and rotated by touch and then overlaid with frames, backgrounds, light
 * overlays, colour filters and image or text stickers. onCreate runs setupViews, which finds the
 * views, loads the photo, sizes the canvas once it is measured and wires every button through
 * setupListeners, then setupStickerTabs builds the sticker pager. Some buttons show an inline
 * picker in the bottom list, where the mode field decides which drawable array a tap reads. Others
 * start another screen, whose result arrives in onActivityResult under request codes 55, 56, 7 and
 * 57. Saving clears sticker edit state, captures photoLayout's drawing cache, writes it as a PNG
 * in SaveImageTask and opens the share screen; an OK result from the share screen finishes this
 * activity with RESULT_OK.
 */
package com.velderia.photoeditor.girlfriendmaker.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.b.a.dialog.ColorChangeCallback;
import com.b.a.dialog.ColorPickerDialogBuilder;
import com.color.picker.ColorPicker;
import com.color.picker.ColorSelectedListener;
import com.velderia.photoeditor.girlfriendmaker.R;
import com.velderia.photoeditor.girlfriendmaker.adapter.FramePreviewAdapter;
import com.velderia.photoeditor.girlfriendmaker.adapter.ThemeAdapter;
import com.velderia.photoeditor.girlfriendmaker.fragment.StickerFragment;
import com.velderia.photoeditor.girlfriendmaker.model.BuiltInDrawables;
import com.velderia.photoeditor.girlfriendmaker.model.CropView;
import com.velderia.photoeditor.girlfriendmaker.model.FilterEffects;
import com.velderia.photoeditor.girlfriendmaker.model.NetworkChecker;
import com.velderia.photoeditor.girlfriendmaker.model.RecyclerItemTouchListener;
import com.velderia.photoeditor.girlfriendmaker.widget.sticker.ImageStickerView;
import com.velderia.photoeditor.girlfriendmaker.widget.sticker.TextStickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Registered as the touch listener of photoImage only; onTouch turns finger gestures into the
 * image matrix of that view.
 */
public class DashBoardActivity extends AppCompatActivity implements View.OnTouchListener {
    /**
     * Every sticker added to photoLayout, image and text alike, in the order they were added.
     * onBringToFront moves an entry to the end, and onDelete removes it again.
     */
    private ArrayList<View> stickerViews;
    /**
     * The image sticker most recently put in edit. Selecting a text sticker clears this one's edit
     * flag but leaves the field pointing at it.
     */
    private ImageStickerView selectedImageSticker;
    private TextStickerView selectedTextSticker;
    /**
     * Measured size of backgroundImage, copied in the pre-draw callback set up in setupViews. It
     * stays 0 until that callback runs, and every new sticker takes these values as its layout
     * size.
     */
    int canvasWidth;
    int canvasHeight;
    NetworkChecker networkChecker;
    String[] stickerFiles;
    Toolbar toolbar;
    RelativeLayout photoLayout, fullFrameLayout;
    ImageView  frameImage;
    ImageView photoImage, lightImage;
    /**
     * photoBitmap and originalBitmap both receive the bitmap Glide loads. Only originalBitmap is
     * replaced after a crop, and it is what the flip button mirrors.
     */
    public static Bitmap photoBitmap,originalBitmap;
    LinearLayout optionLayout;
    LinearLayout framesButton, stickersButton, textButton, effectsButton, backgroundButton,lightLayout;
    LinearLayout transparentLayout,backgroundColorLayout,flipLayout,frameLayout,echoCropLayout;
    LinearLayout stickerKeyboardLayout, mainLayout;
    SeekBar lightSeekBar;
    RecyclerView recyclerView,effectRecyclerView;
    ImageView backgroundImage;
    StickerPagerAdapter stickerPagerAdapter;
    String imagePath, savedImagePath;
    Bitmap canvasBitmap;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Chooses what a tap in recyclerView does: 0 adds a sticker from
     * BuiltInDrawables.frameStickers, and any other value shows an overlay from
     * BuiltInDrawables.lights. The frames button sets it to 0 and the light button sets it to 1.
     */
    int mode=0;
    /**
     * Set by setupViews and refreshed on each tap of the background button, which picks the online
     * or the offline background list from it.
     */
    Boolean isOnline = false;
    ProgressDialog progressDialog;
    /**
     * Sticker tab captions. Their count fixes the number of pager pages, and position i is paired
     * with stickerFiles[i].
     */
    private final String[] tabTitles = {"Carnival", "Flower", "Hat", "Love", "Smile", "Tattoo", "Woman"};
    /*FOR POINT TOUCH*/
    Matrix imageMatrix = new Matrix();
    /**
     * The photo matrix as it was when the current gesture began. Each move rebuilds imageMatrix
     * from it, so a drag or zoom applies its total change since the gesture started and does not
     * add up per event.
     */
    Matrix savedMatrix = new Matrix();
    /**
     * Finger coordinates saved on the second pointer down. The move handler only checks whether
     * the array is non-null before it rotates.
     */
    private float[] lastPoints = null;
    /**
     * Gesture state for onTouch: 0 means idle, 1 means a one-finger drag and 2 means a two-finger
     * zoom and rotate.
     */
    int touchMode = 0;
    private float currentRotation = 0;
    /**
     * Finger angle in degrees when the second finger went down; a rotation uses the current angle
     * minus this value.
     */
    private float startRotation = 0;
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * Finger distance when the zoom began, used as the denominator of the zoom scale. A zoom only
     * starts when this exceeds 10 pixels, so it cannot be tiny when dividing.
     */
    float oldDist = 1f;
    /**
     * Straight-line distance between pointers 0 and 1. For example, fingers at (0, 0) and (30, 40)
     * give sqrt(900 + 1600) = 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
    /**
     * Tracks whether photoImage is showing the mirrored copy; the flip button toggles it.
     */
    boolean isFlipped=false;
    /**
     * preScale(-1, 1) mirrors x only, so the returned bitmap is a new copy of the same size
     * flipped left to right, drawn with filtering. The source bitmap is not changed.
     */
    public static Bitmap flipBitmap(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Stores the point halfway between pointers 0 and 1. For fingers at (100, 200) and (300, 400)
     * that is (200, 300), the point the zoom scales around.
     */
    private void setMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Clears the edit flag on both current selections before marking the given text sticker. This
     * is how the screen keeps a single sticker in edit when selection goes through here.
     */
    private void selectText(TextStickerView textSticker) {
        if (selectedImageSticker != null) {
            selectedImageSticker.setInEdit(false);
        }
        if (selectedTextSticker != null) {
            selectedTextSticker.setInEdit(false);
        }

        this.selectedTextSticker = textSticker;
        selectedTextSticker.setInEdit(true);
    }

    /**
     * Does the same for an image sticker: it clears both selections, stores this one and puts it
     * in edit.
     */
    private void selectImage(ImageStickerView imageSticker) {
        if (selectedImageSticker != null) {
            selectedImageSticker.setInEdit(false);
        }
        if (selectedTextSticker != null) {
            selectedTextSticker.setInEdit(false);
        }

        this.selectedImageSticker = imageSticker;
        selectedImageSticker.setInEdit(true);
    }

    /**
     * Builds a text sticker from the values returned by the text screen and sizes it to the whole
     * canvas, so the sticker view covers photoLayout and draws its text inside. It then adds the
     * sticker to both photoLayout and stickerViews and selects it, which takes edit away from the
     * sticker that had it before.
     */
    private void addTextSticker(String text, final int color, String fontFile, int fontSize, int style, final int texture) {
        final TextStickerView textSticker = new TextStickerView(DashBoardActivity.this, -1, 0L);
        textSticker.setImageResource(R.drawable.iv_text_bg);
        Log.e("ytext", "" + text);
        textSticker.setText(text);
        textSticker.setFontColor(color);
        textSticker.setFontSize(fontSize);
        textSticker.setFont(getApplicationContext(), fontFile, style);
        // The listener is bound to this sticker instance. Delete removes it from the list and the
        // layout together so the two stay in step.
        textSticker.setOperationListener(new TextStickerView.OperationListener() {
            @Override
            public void onDelete() {
                stickerViews.remove(textSticker);
                photoLayout.removeView(textSticker);
            }

            @Override
            public void onSelected(TextStickerView textSticker) {
                if (selectedImageSticker != null) {
                    selectedImageSticker.setInEdit(false);
                }
                if (selectedTextSticker != null) {
                    selectedTextSticker.setInEdit(false);
                }

                selectedTextSticker.setInEdit(false);
                selectedTextSticker = textSticker;
                selectedTextSticker.setInEdit(true);

            }

            @Override
            public void onEdit(TextStickerView textSticker) {

            }

            @Override
            public void onBringToFront(TextStickerView textSticker) {
                // Moves the sticker to the end of stickerViews unless it is already last. For
                // example, [A, B, C] with B brought forward becomes [A, C, B].
                final int currentIndex = stickerViews.indexOf(textSticker);
                if (currentIndex == stickerViews.size() - 1) {
                    return;
                }
                TextStickerView itemAtMax = (TextStickerView) stickerViews.remove(currentIndex);

                stickerViews.add(stickerViews.size(), itemAtMax);
            }
        });
        // The full canvas size is used so the sticker's own touch and drawing area span the photo.
        // Before the canvas is measured this gives a 0 by 0 view.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);

        photoLayout.addView(textSticker, layoutParams);
        stickerViews.add(textSticker);
        selectText(textSticker);
    }

    /**
     * Angle of the line from pointer 1 to pointer 0, in degrees from -180 to 180. With pointer 0
     * at (10, 0) and pointer 1 at (0, 10), atan2(-10, 10) gives -45.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Adds an image sticker decoded from a drawable resource id, using the same list, layout and
     * selection steps as the other sticker builders. Frame-sticker taps in recyclerView reach this
     * method.
     */
    private void addImageSticker(int resource) {
        final ImageStickerView imageSticker = new ImageStickerView(this);
        imageSticker.setBitmap(BitmapFactory.decodeResource(this.getResources(), resource));
        imageSticker.setOperationListener(new ImageStickerView.OperationListener() {
            @Override
            public void onDelete() {
                stickerViews.remove(imageSticker);
                photoLayout.removeView(imageSticker);
            }

            @Override
            public void onSelected(ImageStickerView imageSticker) {
                if (selectedImageSticker != null) {
                    selectedImageSticker.setInEdit(false);
                }
                if (selectedTextSticker != null) {
                    selectedTextSticker.setInEdit(false);
                }

                selectedImageSticker.setInEdit(false);
                selectedImageSticker = imageSticker;
                selectedImageSticker.setInEdit(true);
            }

            @Override
            public void onBringToFront(ImageStickerView imageSticker) {
                final int currentIndex = stickerViews.indexOf(imageSticker);
                if (currentIndex == stickerViews.size() - 1) {
                    return;
                }
                ImageStickerView itemAtMax = (ImageStickerView) stickerViews.remove(currentIndex);

                stickerViews.add(stickerViews.size(), itemAtMax);
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
        photoLayout.addView(imageSticker, layoutParams);
        stickerViews.add(imageSticker);
        selectImage(imageSticker);
    }

    /**
     * Clears the edit flag on the current image and text selections without clearing the fields.
     * Called just before a save so that edit controls do not appear in the captured picture.
     */
    private void deselectAll(TextStickerView textSticker) {
        if (selectedImageSticker != null) {
            selectedImageSticker.setInEdit(false);
        }
        if (selectedTextSticker != null) {
            selectedTextSticker.setInEdit(false);
        }

    }

    /**
     * Adds an image sticker whose bitmap is read from an asset path, such as a name passed in by
     * onStickerSelected. If the asset cannot be opened, the exception is printed and istr stays
     * null.
     */
    private void addImageStickerFromAsset(String name) {
        final ImageStickerView imageSticker = new ImageStickerView(this);
        AssetManager assetManager = this.getAssets();
        InputStream istr = null;
        try {
            istr = assetManager.open(name);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Decoding happens before the stream is closed, because BitmapFactory reads the whole
        // stream here.
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        try {
            // Closes the stream only when it was opened, and any close error is printed.
            if (istr != null)
                istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        imageSticker.setBitmap(bitmap);
        imageSticker.setOperationListener(new ImageStickerView.OperationListener() {
            @Override
            public void onDelete() {
                stickerViews.remove(imageSticker);
                photoLayout.removeView(imageSticker);
            }

            @Override
            public void onSelected(ImageStickerView imageSticker) {
                if (selectedImageSticker != null) {
                    selectedImageSticker.setInEdit(false);
                }
                if (selectedTextSticker != null) {
                    selectedTextSticker.setInEdit(false);
                }

                selectedImageSticker.setInEdit(false);
                selectedImageSticker = imageSticker;
                selectedImageSticker.setInEdit(true);
            }

            @Override
            public void onBringToFront(ImageStickerView imageSticker) {
                final int currentIndex = stickerViews.indexOf(imageSticker);
                if (currentIndex == stickerViews.size() - 1) {
                    return;
                }
                ImageStickerView itemAtMax = (ImageStickerView) stickerViews.remove(currentIndex);

                stickerViews.add(stickerViews.size(), itemAtMax);
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
        photoLayout.addView(imageSticker, layoutParams);
        stickerViews.add(imageSticker);
        selectImage(imageSticker);
    }

    /**
     * Supplies one StickerFragment per tab. Page i is built from stickerFiles[i], the i-th entry
     * listed in the sticker asset folder.
     */
    private class StickerPagerAdapter extends FragmentPagerAdapter {

        public StickerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Passes the folder name for this page to newInstance. stickerFiles must therefore
            // hold at least as many entries as tabTitles, or a page index goes past its end.
            StickerFragment stickerFragment = new StickerFragment();
            return stickerFragment.newInstance(stickerFiles[position]);
        }

        @Override
        public int getCount() {
            // The page count comes from tabTitles and not from stickerFiles, so it is seven here.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        /**
         * Inflates the custom tab layout and puts the caption for this position in its title view.
         * setupStickerTabs attaches the result to each tab.
         */
        public View createTabView(final int position) {
            View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.lout_sticker_tab, null);
            TextView tv = (TextView) v.findViewById(R.id.title);
            tv.setText(tabTitles[position]);
            return v;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature and fullscreen flags are set before setContentView, since Android
        // rejects requestWindowFeature once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_dashboard);
        // setupViews runs first because it creates stickerViews and the canvas views that stickers
        // added later depend on. setupStickerTabs then builds the pager inside
        // stickerKeyboardLayout.
        setupViews();
        setupStickerTabs();
    }

    /**
     * Builds a new horizontal adapter over the effect thumbnails each time the effects button is
     * pressed. The effect click handler maps the positions in this list to filters.
     */
    private void setupEffects() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        effectRecyclerView.setLayoutManager(mLayoutManager);
        effectRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ThemeAdapter mAdapter = new ThemeAdapter(this, new BuiltInDrawables().getEffectList());
        effectRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the save item does anything. True is returned for every item, so each menu
        // selection counts as handled.
        if (id == R.id.saveImage) {
            saveImage();

        }

        return true;
    }

    /**
     * Edit state is cleared before the capture so sticker edit controls are not part of the saved
     * picture. The capture runs here, on the UI thread; the file work runs inside SaveImageTask.
     */
    private void saveImage() {
        deselectAll(selectedTextSticker);
        photoLayout.setDrawingCacheEnabled(true);
        canvasBitmap = photoLayout.getDrawingCache();
        // Passing a String[] to execute makes that array the varargs array itself, so the cast to
        // String[] in doInBackground holds.
        new SaveImageTask().execute(new String[0]);
    }

    /**
     * Writes photoLayout's drawing cache, captured by saveImage. onSaveComplete turns the cache off
     * again, so the next save draws fresh content even if writing failed.
     */
    public void saveCanvasToFile() {

        // Set before writing so onSaveComplete can hand this path to the share screen; null when
        // the file could not be written.
        savedImagePath = createOutputPath();
        // Any failure while opening or writing the file is caught here. savedImagePath is then set
        // to null, which onSaveComplete reports to the user as a failed save.
        try {
            FileOutputStream out = new FileOutputStream(savedImagePath);
            // PNG is lossless, so the quality value of 100 has no effect on the output. The whole
            // drawing cache, including the background, frame and stickers, is written.
            canvasBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            savedImagePath = null;
        }


    }

    /**
     * Builds the folder DCIM/Camera/<app name> on public external storage, creating any missing
     * folders with mkdirs. It returns a file path in that folder named after the current time in
     * milliseconds with a .png suffix.
     */
    private String createOutputPath() {
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).toString() + "/Camera" + "/" + (getResources().getString(R.string.app_name)));
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".png";
    }

    /**
     * Hides the sticker keyboard first, then adds the chosen sticker, read by asset path, on top
     * of the photo.
     */
    public void onStickerSelected(String stickerName) {

        stickerKeyboardLayout.setVisibility(View.GONE);
        addImageStickerFromAsset(stickerName);
    }




    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored. Each request code matches one launch in this
        // class: 12 is share, 55 is crop, 56 is frame, 7 is text and 57 is background.
        if (resultCode == RESULT_OK) {
            // Returning OK from the share screen closes the editor as well, and passes RESULT_OK
            // back to whoever opened it.
            if (requestCode == 12) {
                setResult(RESULT_OK);
                finish();
            } else if (requestCode == 55) {
                // After a freehand crop, the cropped bitmap is fetched from CropView's memory
                // cache and becomes the new originalBitmap. Later flips therefore mirror the
                // cropped image.
                originalBitmap= CropView.getBitmapFromMemCache();
                photoImage.setImageBitmap(originalBitmap);
            } else if (requestCode == 56) {
                // The frame screen reports either an online URL or a built-in position. Both
                // branches first clear the frame's image and background so the old frame does not
                // remain under the new one.
                if (data.getBooleanExtra("online", false)) {
                    frameImage.setImageBitmap(null);
                    frameImage.setBackgroundResource(0);
                    String url = data.getStringExtra("url");
                    Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(frameImage);

                } else {
                    frameImage.setImageBitmap(null);
                    frameImage.setBackgroundResource(0);
                    int frameIndex = data.getIntExtra("position", 0);
                    // Position 0, which is also the default when the extra is missing, means no
                    // frame and clears to transparent. Any other value indexes
                    // BuiltInDrawables.frames.
                    if (frameIndex == 0) {
                        frameImage.setImageBitmap(null);
                        frameImage.setBackgroundResource(android.R.color.transparent);
                    } else {
                        frameImage.setBackgroundResource(BuiltInDrawables.frames[frameIndex]);
                    }
                }
            } else if (requestCode == 7) {
                // Unpacks the text screen's choices with defaults for any missing extra: colour 0,
                // size 24, style 0 and texture 0. These values are then passed to addTextSticker.
                String textValue = data.getStringExtra("text");
                int color = data.getIntExtra("color", 0);
                String fontFile = data.getStringExtra("fontfile");
                int size = data.getIntExtra("size", 24);
                int fontStyle = data.getIntExtra("fontstyle", 0);
                int texture = data.getIntExtra("texture", 0);
                addTextSticker(textValue, color, fontFile, size, fontStyle, texture);

            } else if (requestCode == 57) {
                // Background results use the same online or position scheme as frames, but they
                // target backgroundImage and BuiltInDrawables.backgrounds.
                if (data.getBooleanExtra("online", false)) {
                    backgroundImage.setImageBitmap(null);
                    backgroundImage.setBackgroundResource(0);
                    String url = data.getStringExtra("url");
                    Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(backgroundImage);

                } else {
                    backgroundImage.setImageBitmap(null);
                    backgroundImage.setBackgroundResource(0);
                    int backgroundIndex = data.getIntExtra("position", 0);
                    // Position 0 means a transparent background. Any other value indexes
                    // BuiltInDrawables.backgrounds.
                    if (backgroundIndex == 0) {
                        backgroundImage.setImageBitmap(null);
                        backgroundImage.setBackgroundResource(android.R.color.transparent);
                    } else {
                        backgroundImage.setBackgroundResource(BuiltInDrawables.backgrounds[backgroundIndex]);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the sticker keyboard or either picker list is showing, back hides all of them along
        // with the light seek bar. Otherwise it finishes with RESULT_OK.
        if (stickerKeyboardLayout.getVisibility() == View.VISIBLE || (recyclerView.getVisibility() == View.VISIBLE)||(effectRecyclerView.getVisibility() == View.VISIBLE)) {
            recyclerView.setVisibility(View.GONE);
            effectRecyclerView.setVisibility(View.GONE);
            lightSeekBar.setVisibility(View.GONE);
            stickerKeyboardLayout.setVisibility(View.GONE);
        } else {
            setResult(RESULT_OK);
            finish();
        }

    }

    /**
     * Lists the sticker asset folder into stickerFiles, then builds the pager and tabs. If listing
     * fails, the error is printed and stickerFiles stays null.
     */
    public void setupStickerTabs() {
        AssetManager assetManager = getResources().getAssets();
        try {
            stickerFiles = assetManager.list(getResources().getString(R.string.sticker_folder));
        } catch (IOException e) {
            e.printStackTrace();
        }
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The off-screen limit equals the tab count, so all sticker pages are kept alive once
        // created instead of being rebuilt when the user swipes.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        stickerPagerAdapter = new StickerPagerAdapter(getSupportFragmentManager());
        if (viewPager != null) {
            viewPager.setAdapter(stickerPagerAdapter);
        }
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        if (tabLayout != null) {
            tabLayout.setupWithViewPager(viewPager);
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(stickerPagerAdapter.createTabView(i));
                }
            }
            // Marks the first tab's custom view as selected so it is highlighted before the user
            // taps any tab.
            tabLayout.getTabAt(0).getCustomView().setSelected(true);
        }
    }

    public void setupViews() {
        // The photo to edit is the "path" extra; Glide loads it further down.
        imagePath = getIntent().getStringExtra("path");
        networkChecker=new NetworkChecker(getApplicationContext());
        // The connection state is read once here, and the background button reads it again on each
        // tap.
        isOnline = networkChecker.isConnected();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        fullFrameLayout = (RelativeLayout) findViewById(R.id.lout_full_frame);
        photoLayout = (RelativeLayout) findViewById(R.id.lout_photo);
         frameImage = (ImageView) findViewById(R.id.iv_frame);
        photoImage = (ImageView) findViewById(R.id.ivPhoto);
        lightImage = (ImageView) findViewById(R.id.ivlight);
        framesButton = (LinearLayout) findViewById(R.id.lout_frame);
        stickersButton = (LinearLayout) findViewById(R.id.lout_stickers);
        textButton = (LinearLayout) findViewById(R.id.lout_text);
        effectsButton = (LinearLayout) findViewById(R.id.lout_effects);

        optionLayout = (LinearLayout) findViewById(R.id.lout_option);
        backgroundButton = (LinearLayout) findViewById(R.id.lout_background);
        lightLayout = (LinearLayout) findViewById(R.id.lout_light);
        transparentLayout = (LinearLayout) findViewById(R.id.seeck_transparent);
        backgroundColorLayout = (LinearLayout) findViewById(R.id.lout_background_color);
        flipLayout = (LinearLayout) findViewById(R.id.lout_Flip);
        frameLayout = (LinearLayout) findViewById(R.id.lout_Frame);
        echoCropLayout = (LinearLayout) findViewById(R.id.lout_echo_crop);
        stickerKeyboardLayout = (LinearLayout) findViewById(R.id.lout_sticker_keyboard);
        mainLayout = (LinearLayout) findViewById(R.id.lout_main);
        effectRecyclerView= (RecyclerView) findViewById(R.id.hvEffect);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        lightSeekBar = (SeekBar) findViewById(R.id.light_SeekBar);
        backgroundImage = (ImageView) findViewById(R.id.ivBg);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The picker starts with frame stickers, which matches the initial mode of 0.
        FramePreviewAdapter mAdapter = new FramePreviewAdapter(this, BuiltInDrawables.frameStickers);
        recyclerView.setAdapter(mAdapter);
        // Only the photo view reacts to pan, zoom and rotate. Stickers are separate views in
        // photoLayout.
        photoImage.setOnTouchListener(this);
        // Starts with the background at index 1; index 0 is kept as the "transparent" choice in
        // onActivityResult.
        backgroundImage.setBackgroundResource(BuiltInDrawables.backgrounds[1]);
        // Loads the photo asynchronously as a bitmap with no disk cache. Both static bitmaps and
        // the view are set only when onResourceReady fires, so they are null until then.
        Glide.with(this).load(imagePath).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                photoBitmap=bitmap;
                originalBitmap = bitmap;
                photoImage.setImageBitmap(bitmap);
            }
        });
        // Waits until the background is measured, then copies its size into canvasWidth and
        // canvasHeight. It gives photoLayout and frameImage that same size, so the saved capture
        // and the frame line up with the background.
        backgroundImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                photoImage.getViewTreeObserver().removeOnPreDrawListener(this);
                canvasHeight = backgroundImage.getMeasuredHeight();
                canvasWidth = backgroundImage.getMeasuredWidth();
                photoLayout.getLayoutParams().height = canvasHeight;
                photoLayout.getLayoutParams().width = canvasWidth;
                frameImage.getLayoutParams().width = canvasWidth;
                frameImage.getLayoutParams().height = canvasHeight;
                // Returning true lets this draw pass go ahead.
                return true;
            }
        });
        setupListeners();
        // The list is created only after the listeners are registered, but no listener can run
        // before onCreate returns.
        stickerViews = new ArrayList<View>();
    }
    public void setupListeners() {
        // Request code 55 brings the cropped bitmap back through onActivityResult.
        echoCropLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DashBoardActivity.this, FreehandCropActivity.class);
                startActivityForResult(intent, 55);
            }
        });
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DashBoardActivity.this, FrameListActivity.class);
                startActivityForResult(intent, 56);
            }
        });
        // Each tap either restores originalBitmap or shows a new mirrored copy of it, so flipping
        // twice gives the unflipped image back.
        flipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFlipped) {
                    photoImage.setImageBitmap(originalBitmap);
                    isFlipped = false;
                } else {
                    Bitmap flippedBitmap = flipBitmap(originalBitmap);
                    photoImage.setImageBitmap(flippedBitmap);
                    isFlipped = true;
                }
            }
        });
        backgroundColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a colour picker that starts at the app's primary colour. Only the OK
                // callback changes the background; the live selection and cancel callbacks do
                // nothing.
                ColorPickerDialogBuilder.createBuilder(DashBoardActivity.this)
                        .setTitle("Choose Color")
                        .setInitialColor(getResources().getColor(R.color.colorPrimary))
                        .setRenderer(ColorPicker.RendererType.FLOWER)
                        .setDensity(12)
                        .setOnColorSelectedListener(new ColorSelectedListener() {


                            @Override
                            public void onColorSelected(int selectedColor) {

                            }
                        })
                        .setPositiveButtonWithCallback("ok", new ColorChangeCallback() {
                            @Override
                            public void onColorChosen(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                // The drawable background is removed first so the plain colour
                                // replaces any built-in or earlier background.
                                backgroundImage.setBackgroundResource(0);
                                backgroundImage.setBackgroundColor(selectedColor);
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create()
                        .show();
            }
        });
        framesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Switches the picker back to frame stickers. Mode is set to 0 before the adapter
                // is rebuilt, so taps read from frameStickers.
                mode=0;
                lightSeekBar.setVisibility(View.GONE);
                transparentLayout.setVisibility(View.GONE);
                effectRecyclerView.setVisibility(View.GONE);
                stickerKeyboardLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                FramePreviewAdapter ad = new FramePreviewAdapter(DashBoardActivity.this, BuiltInDrawables.frameStickers);
                recyclerView.setAdapter(ad);
            }
        });
        stickersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lightSeekBar.setVisibility(View.GONE);
                transparentLayout.setVisibility(View.GONE);
                effectRecyclerView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                // Toggles the sticker keyboard and hides the other panels whichever way it goes.
                stickerKeyboardLayout.setVisibility(stickerKeyboardLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lightSeekBar.setVisibility(View.GONE);
                // Request code 7 returns the text, colour, font, size, style and texture used to
                // build a text sticker.
                Intent intent = new Intent(DashBoardActivity.this, TextActivity.class);
                startActivityForResult(intent, 7);
            }
        });
        effectsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lightSeekBar.setVisibility(View.GONE);
                effectRecyclerView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                transparentLayout.setVisibility(View.GONE);
                stickerKeyboardLayout.setVisibility(View.GONE);
                // The effect adapter is rebuilt on every press.
                setupEffects();
            }
        });

        lightLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Light mode reuses recyclerView. Setting mode to 1 together with showLightEffects
                // makes taps read from BuiltInDrawables.lights.
                mode=1;
                lightSeekBar.setVisibility(View.VISIBLE);
                transparentLayout.setVisibility(View.GONE);
                effectRecyclerView.setVisibility(View.GONE);
                stickerKeyboardLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                showLightEffects();
            }
        });

        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked again at tap time. Online, it opens the category list;
                // offline, it opens the built-in list. Both use code 57, and the "online" extra
                // tells onActivityResult which kind of result it received.
                isOnline = networkChecker.isConnected();
                if (isOnline) {
                    Intent intent = new Intent(DashBoardActivity.this, BgCategoryListActivity.class);
                    startActivityForResult(intent, 57);
                } else {
                    Intent intent = new Intent(DashBoardActivity.this, BackgroundListActivity.class);
                    startActivityForResult(intent, 57);
                }
            }
        });

        // position indexes BuiltInDrawables.frameStickers when mode is 0, and
        // BuiltInDrawables.lights otherwise. It must fall within whichever array the current
        // adapter was built from.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), recyclerView, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In mode 0 the tap adds a sticker. In any other mode the light overlay is
                // replaced and its alpha is reset to 100 out of 255.
                if(mode==0){
                    addImageSticker(BuiltInDrawables.frameStickers[position]);
                }else {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),BuiltInDrawables.lights[position]);
                    lightImage.setImageBitmap(bitmap);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // setImageAlpha exists from API 16 (Jelly Bean); older versions fall back
                        // to the view's setAlpha(int).
                        lightImage.setImageAlpha(100);
                    } else {
                        lightImage.setAlpha(100);
                    }
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        effectRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), recyclerView, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Positions 0 to 18 each apply one filter to photoImage, and 0 restores the
                // original. Any other position does nothing.
                switch (position) {
                    case 0:
                        FilterEffects.applyOriginal(photoImage);
                        break;
                    case 1:
                        FilterEffects.applyGreyscale(photoImage);
                        break;
                    case 2:
                        FilterEffects.applySepia(photoImage);
                        break;
                    case 3:
                        FilterEffects.applyBloom(photoImage);
                        break;
                    case 4:
                        FilterEffects.applyKakao(photoImage);
                        break;
                    case 5:
                        FilterEffects.applyOld(photoImage);
                        break;
                    case 6:
                        FilterEffects.applyMoon(photoImage);
                        break;
                    case 7:
                        FilterEffects.applyNight(photoImage);
                        break;
                    case 8:
                        FilterEffects.applyGold(photoImage);
                        break;
                    case 9:
                        FilterEffects.applyBlue(photoImage);
                        break;
                    case 10:
                        FilterEffects.applyCharm(photoImage);
                        break;
                    case 11:
                        FilterEffects.applyHappy(photoImage);
                        break;
                    case 12:
                        FilterEffects.applyCandy(photoImage);
                        break;
                    case 13:
                        FilterEffects.applySmoky(photoImage);
                        break;
                    case 14:
                        FilterEffects.applyGreen(photoImage);
                        break;
                    case 15:
                        FilterEffects.applyToon(photoImage);
                        break;
                    case 16:
                        FilterEffects.applyMoonrise(photoImage);
                        break;
                    case 17:
                        FilterEffects.applyMidnight(photoImage);
                        break;
                    case 18:
                        FilterEffects.applyPunch(photoImage);
                        break;
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The seek bar progress is used directly as the overlay's image alpha, where 0 is
                // invisible and 255 is opaque.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    lightImage.setImageAlpha(progress);
                } else {
                    lightImage.setAlpha(progress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent rawEvent) {

        // Masking removes the pointer index from the action, so second-finger down and up events
        // match ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        switch (rawEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Starts a drag by saving the current matrix and the touch point. Later moves
                // measure from this point.
                savedMatrix.set(imageMatrix);
                startPoint.set(rawEvent.getX(), rawEvent.getY());
                touchMode = 1;
                lastPoints = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A zoom starts only when the two fingers are more than 10 pixels apart. The start
                // angle is recorded either way.
                oldDist = spacing(rawEvent);

                if (oldDist > 10f) {
                    savedMatrix.set(imageMatrix);
                    setMidPoint(midPoint, rawEvent);
                    touchMode = 2;
                }
                // The coordinates are stored, but the move handler only uses the array as a sign
                // that two fingers went down.
                lastPoints = new float[4];
                lastPoints[0] = rawEvent.getX(0);
                lastPoints[1] = rawEvent.getX(1);
                lastPoints[2] = rawEvent.getY(0);
                lastPoints[3] = rawEvent.getY(1);
                startRotation = rotation(rawEvent);
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    // The drag offset is the total distance from the down point applied to the
                    // saved matrix. For example, a move from (50, 50) to (80, 20) translates by
                    // (30, -30).
                    imageMatrix.set(savedMatrix);
                    // translate the matrix by the distance moved
                    float dx = rawEvent.getX() - startPoint.x;
                    float dy = rawEvent.getY() - startPoint.y;
                    imageMatrix.postTranslate(dx, dy);
                } else if (touchMode == 2) {
                    // distance between the two fingers, to tell whether they
                    // are moving closer to/apart from each other
                    float newDist = spacing(rawEvent);
                    // Scales the saved matrix by newDist / oldDist around the finger midpoint. For
                    // example, fingers that go from 100 to 150 pixels apart give a scale of 1.5,
                    // and 150 to 75 gives 0.5.
                    if (newDist > 10f) {
                        imageMatrix.set(savedMatrix);
                        // getting the scale to apply to the matrix
                        float scale = (newDist / oldDist);
                        // scaling from the midpoint between the two fingers
                        imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                    // Because && binds tighter than ||, rotation runs when lastPoints is set and
                    // exactly two pointers are down, or whenever three pointers are down.
                    if (lastPoints != null && rawEvent.getPointerCount() == 2 || rawEvent.getPointerCount() == 3) {
                        currentRotation = rotation(rawEvent);
                        float r = currentRotation - startRotation;
                        float[] values = new float[9];
                        imageMatrix.getValues(values);
                        float tx = values[Matrix.MTRANS_X];
                        float ty = values[Matrix.MTRANS_Y];
                        float sx = values[Matrix.MSCALE_X];
                        // Maps half the view size through the matrix's scale and skew to find
                        // where the image centre lands. For a 200 by 100 view at scale 2 with no
                        // skew, that gives (200, 100), which is added to the translation. Integer
                        // division drops the half pixel from odd sizes.
                        float pivotX = photoImage.getWidth() / 2 * sx + photoImage.getHeight() / 2 * values[Matrix.MSKEW_X];
                        float pivotY = photoImage.getWidth() / 2 * values[Matrix.MSKEW_Y] + photoImage.getHeight() / 2 * values[Matrix.MSCALE_Y];
                        // rotate around the center of the image as the matrix places it
                        imageMatrix.postRotate(r, tx + pivotX, ty + pivotY);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Ends any gesture. The next drag starts from the matrix as it is now.
                touchMode = 0;
                lastPoints = null;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger sets the mode to idle, so the remaining finger does not
                // drag until a fresh down event.
                touchMode = 0;
                lastPoints = null;
                break;
        }
        // The matrix is applied after every event. It only moves the drawn image when photoImage
        // uses the MATRIX scale type.
        photoImage.setImageMatrix(imageMatrix);
        // Returning true consumes the down event, so this view keeps receiving the move and up
        // events of the gesture.
        return true;
    }

    /**
     * Points recyclerView at the light overlays. This must pair with mode = 1 so item clicks read
     * from BuiltInDrawables.lights.
     */
    void showLightEffects(){
        // Rebuilds the layout manager and adapter on each call, replacing whatever list was shown
        // before.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        FramePreviewAdapter mAdapter = new FramePreviewAdapter(DashBoardActivity.this,BuiltInDrawables.lights);
        recyclerView.setAdapter(mAdapter);
    }
    /**
     * Raw AsyncTask that shows a progress dialog, writes the captured canvas on a worker thread,
     * then handles cleanup and the share screen on the UI thread. The typed helpers receive the
     * raw calls through casts.
     */
    private class SaveImageTask extends AsyncTask {

        /**
         * The file work runs here, off the UI thread. The returned string is not used; success or
         * failure is read from savedImagePath.
         */
        protected String saveInBackground(String... params) {
            saveCanvasToFile();
            return "";
        }

        /**
         * Runs on the UI thread after the write. It always dismisses the dialog and turns the
         * drawing cache off, then stops with a toast if no file was written.
         */
        protected void onSaveComplete(String publicImageURL) {
            progressDialog.dismiss();
            photoLayout.invalidate();
            photoLayout.setDrawingCacheEnabled(false); // clear drawing cache
            if (savedImagePath == null) {
                Toast.makeText(getApplicationContext(), "Image not saved!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Asks the system to rescan external storage: before KitKat with a media-mounted
            // broadcast, and from KitKat on with a scan of the storage root.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            } else {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File f = Environment.getExternalStorageDirectory();
                Uri contentUri = Uri.fromFile(f);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
            }
            // Also asks for a scan of the saved file itself, so the new PNG can appear in gallery
            // apps.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(savedImagePath))));
            Intent sharingActivityIntent = new Intent(DashBoardActivity.this, ShareImageActivity.class);
            sharingActivityIntent.putExtra("url", savedImagePath);
            // The share screen gets the file path. Its OK result, request code 12, finishes this
            // editor.
            startActivityForResult(sharingActivityIntent, 12);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Casts the raw parameters to String[], which holds because saveImage passes a String
            // array to execute.
            return saveInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onSaveComplete((String) result);
        }

        @Override
        protected void onPreExecute() {
            // The dialog is shown before the background work starts, and onSaveComplete dismisses
            // it.
            progressDialog = ProgressDialog.show(DashBoardActivity.this, "", "Save Image...");
        }
    }
}
