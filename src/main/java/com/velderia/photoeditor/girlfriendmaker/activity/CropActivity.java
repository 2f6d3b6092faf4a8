/*
 * Erases parts of a photo with a finger and saves the result. The screen loads the image named by
 * the "path" intent extra and fits it to the screen. One finger clears pixels to transparent with
 * a round brush placed a set distance above the touch point, and gestures with more than one
 * finger go to the image view instead. Data flows from sourceBitmap through createScaledBitmap
 * into a mutable baseBitmap, which is copied into the displayed drawBitmap; strokes are kept as
 * paths with parallel widths and replayed over baseBitmap for undo and redo. Saving captures the
 * container's drawing cache, writes it as a PNG on a background thread and opens
 * DashBoardActivity. initState must run before any touch or save, and loadBitmap runs only after
 * Glide delivers the image.
 */
package com.velderia.photoeditor.girlfriendmaker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velderia.photoeditor.girlfriendmaker.R;
import com.velderia.photoeditor.girlfriendmaker.model.BrushImageView;
import com.velderia.photoeditor.girlfriendmaker.model.NetworkChecker;
import com.velderia.photoeditor.girlfriendmaker.model.TouchImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Vector;

public class CropActivity extends AppCompatActivity {



    /**
     * Bitmap shown in the image view and the canvas that paints it; it holds baseBitmap plus every
     * stored stroke, and the stroke in progress is drawn onto it directly.
     */
    private Bitmap drawBitmap;
    private Canvas drawCanvas;

    /**
     * Widths that match paths and redoPaths index by index, so each list must change in step with
     * its path list; values are in image pixels, as computed by startStroke.
     */
    private Vector<Integer> strokeWidths, redoStrokeWidths;


    /**
     * Move events counted in the current stroke, capped at maxPoints (20); at the cap limitReached
     * is set, after which a second finger no longer cancels the stroke.
     */
    private int pointCount;
    private int screenWidth, containerHeight;

    /**
     * Width of the current stroke in image pixels, fixed when the stroke starts.
     */
    private int strokeWidth;
    /**
     * Brush diameter in screen pixels; the width seek bar keeps it between 20 and 170.
     */
    private float brushSize = 70.0f;
    /**
     * Screen pixels above the finger where erasing happens; the offset seek bar keeps it between 0
     * and 350.
     */
    private int brushOffset = 250;


    private boolean limitReached;
    Uri imageUri ;

    /**
     * Mutable copy of the fitted image holding the strokes baked in by applyStrokes; redrawStrokes
     * always starts from it.
     */
    private Bitmap baseBitmap;
    private Bitmap sourceBitmap;
    private int maxPoints = 20;
    /**
     * 0 when idle, 1 while a single finger erases, 2 after a multi-finger gesture; only mode 1
     * lets move events draw.
     */
    private int touchMode;
    private float touchX, touchY;
    private Point screenSize;
    /**
     * Most strokes kept for undo; older ones are baked into baseBitmap and can no longer be
     * undone.
     */
    private int maxHistory = 10;
    private Bitmap cacheBitmap;
    NetworkChecker networkChecker ;
    Boolean isConnected = false ;


    private SeekBar widthSeekBar;
    private SeekBar offsetSeekBar;
    Toolbar toolbar ;
    File savedFile;
    private TouchImageView imageView;
    /**
     * insideImage turns true once any point of the current stroke lands inside the bitmap, and
     * only such strokes are stored by finishStroke.
     */
    private boolean isScaled, insideImage;
    private MediaScannerConnection mediaScanner;
    private RelativeLayout imageContainer;
    private BrushImageView brushView;
    private Path currentPath;




    /**
     * The capture runs on the main thread before the task starts, because the background task only
     * writes the already copied cacheBitmap.
     */
    private void saveImage () {
        prepareDrawingCache();

        // The empty String[] becomes the varargs array itself, so the String[] cast in
        // doInBackground holds.
        new SaveImageTask().execute(new String[0]);
    }

    Bitmap emptyBitmap=null ;

    private void prepareDrawingCache () {
        // The brush cursor is hidden before capture; openDashboard makes it visible again.
        brushView.setVisibility(View.GONE);
        imageContainer.setDrawingCacheEnabled(true);
        // A copy, as the drawing cache stays the view's and the written bitmap is recycled.
        cacheBitmap = imageContainer.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
    }

    private ArrayList<Path> paths, redoPaths;


    /**
     * Maps a touch to image pixels and extends the current path. Example: touch (500, 900), offset
     * 250, translation (100, 50), zoom 2 gives ((500 − 100) / 2, (650 − 50) / 2) = (200, 300).
     */
    private void extendStroke (Bitmap backing, float x, float y) {
        if (pointCount < maxPoints) {
            pointCount++;
            if (pointCount == maxPoints) {
                limitReached = true;
            }
        }

        float zoomLevel = getZoomLevel();
        // the brush is drawn above the finger, so the stroke follows the offset point
        float offsetY = y - brushOffset;

        PointF translation = getImageTransform();
        float strokeX = (x - translation.x) / zoomLevel;
        float strokeY  = (offsetY - translation.y) / zoomLevel;
        int snappedX = (int) strokeX;
        int snappedY  = (int) strokeY;

        // Strict bounds, so column 0 and row 0 do not count as inside; the point is still added to
        // the path when it falls outside.
        if (!insideImage) {
            if (snappedX > 0 && snappedX < backing.getWidth()) {
                if (snappedY > 0 && snappedY < backing.getHeight()) {
                    insideImage = true;
                }
            }
        }

        currentPath.lineTo(snappedX, snappedY);
    }

    /**
     * Begins a path at the touch point, using the same offset and zoom mapping as extendStroke.
     */
    private void startStroke (float x, float y) {
        float zoomLevel = getZoomLevel();
        float offsetY = y - brushOffset;

        // A new stroke drops anything that could be redone, so redo never replays over a changed
        // history.
        if (redoPaths.size() > 0) {
            clearRedoHistory();
        }

        PointF translation = getImageTransform();
        float strokeX = (x - translation.x) / zoomLevel;
        float strokeY  = (offsetY - translation.y) / zoomLevel;
        int snappedX = (int) strokeX;
        int snappedY  = (int) strokeY;

        currentPath.moveTo(snappedX, snappedY);

        // Width is divided by zoom so the brush keeps its size on screen; brushSize 70 at zoom 3
        // gives (int) 23.33 = 23 image pixels.
        strokeWidth = (int)(brushSize / zoomLevel);
    }

    /**
     * Stores the finished stroke. With 10 paths kept, the 11th first bakes paths[0] into
     * baseBitmap and then drops it, so the list never grows past maxHistory.
     */
    private void finishStroke () {
        if (paths.size() >= maxHistory) {
            applyStrokes();
            paths.remove(0); strokeWidths.remove(0);

        }

        strokeWidths.add(strokeWidth);
        paths.add(currentPath);
        // A fresh path is needed because the old object now belongs to the history.
        currentPath = new Path();
    }

    /**
     * SRC mode with a transparent colour replaces pixels with transparency instead of blending.
     * The whole current path is drawn again on every move, which only clears pixels that are
     * already clear.
     */
    private void drawStrokeSegment () {
        Paint drawPaint = new Paint();
        drawPaint.setStrokeWidth(strokeWidth);
        drawPaint.setColor(Color.TRANSPARENT);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        drawCanvas.drawPath(currentPath, drawPaint);
        imageView.invalidate();
    }



    /**
     * Moves the cursor to the finger and keeps its radius and offset in line with the current
     * brush settings.
     */
    public void updateBrushCursor (float x, float y) {
        brushView.offset = brushOffset;
        brushView.centerX = x;
        brushView.centerY  = y;
        brushView.radius = brushSize / 2;
        brushView.invalidate();
    }



    /**
     * Runs on the task's background thread. The bitmap passed in is recycled after writing, so
     * callers must not use it again.
     */
    public void saveBitmapToFile (Bitmap bitmap) {
        File directory = new File(Environment.getExternalStorageDirectory(),
                "ImageEraser");

        // The result is not checked; mkdir returns false for an existing folder, which is then
        // reused.
        directory.mkdir();

        Calendar c = Calendar.getInstance();

        // Zero-padded fields down to the millisecond, so no two saves share a name.
        String timestamp = new SimpleDateFormat("MMddyyyyHHmmssSSS", Locale.US).format(c.getTime());

        savedFile = new File(directory, timestamp +".png" );
        // A failed write is thrown on, so SaveImageTask reports false and opens no editor.
        try (FileOutputStream fos = new FileOutputStream(savedFile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }



        // The scan runs asynchronously through MediaScanClient after the file is written.
        scanMediaFile(savedFile.toString());
    }

    /**
     * The connection is kept in mediaScanner so the client callbacks can scan and then disconnect
     * through it.
     */
    public void scanMediaFile (String path) {
        mediaScanner = new MediaScannerConnection(this, new MediaScanClient(path));
        mediaScanner.connect();
    }

     /**
      * Scans a single file once the connection is up, then disconnects when that scan reports
      * completion.
      */
     class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        final String path;

          MediaScanClient (String path) {
            this.path = path;
        }

        public void onMediaScannerConnected () {
            mediaScanner.scanFile(path, null);
        }

        public void onScanCompleted (String path, Uri uri) {
            mediaScanner.disconnect();
        }
    }

    /**
     * Sets up empty history and reads the screen size; initViews needs screenSize, so the display
     * is read first.
     */
    public void initState () {

        paths = new ArrayList<Path>();
        redoPaths = new ArrayList<Path>();


        strokeWidths = new Vector<Integer>();
        redoStrokeWidths = new Vector<Integer>();

        touchMode = 0;
        currentPath = new Path();

        Display display = getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);

        initViews();

        Glide.with(this).load(imageUri).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .into(
                        new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                // Runs once the image has loaded; loadBitmap needs sourceBitmap,
                                // so it cannot be called earlier. A copy, as Glide takes its
                                // own bitmap back into its pool when the eraser closes.
                                sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                                loadBitmap();

                                updateBrushCursor(screenSize.x / 2, screenSize.y / 2);

                            }
                        }
                );
    }

    public void initViews () {
        imageUri = Uri.parse(getIntent().getStringExtra("path"));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Erase Photo");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        imageView = (TouchImageView)findViewById(R.id.drawingImageView);
        brushView = (BrushImageView)findViewById(R.id.brushContainingView);

        imageContainer = (RelativeLayout)findViewById(R.id.rl_image_view_container);

        offsetSeekBar = (SeekBar)findViewById(R.id.sb_offset);
        widthSeekBar = (SeekBar)findViewById(R.id.sb_width);

        // The container takes the screen height minus the toolbar's layout height, and
        // createScaledBitmap fits portrait images to that height.
        int viewHeight = screenSize.y - toolbar.getLayoutParams().height;
        imageContainer.getLayoutParams().height = viewHeight;
        screenWidth = screenSize.x;
        containerHeight = imageContainer.getLayoutParams().height;


        imageView.setOnTouchListener(new BrushTouchListener());

        // Progress plus 20 is the brush size, so progress 0 to 150 maps to sizes 20 to 170; the
        // initial size 70 sets progress 50.
        widthSeekBar.setMax(150);
        widthSeekBar.setProgress((int)(brushSize - 20.0f));
        widthSeekBar.setOnSeekBarChangeListener( new WidthSeekListener());


        // Progress is used directly as the offset; the initial 250 puts erasing 250 screen pixels
        // above the finger.
        offsetSeekBar.setMax(350);
        offsetSeekBar.setProgress(brushOffset);
        offsetSeekBar.setOnSeekBarChangeListener( new OffsetSeekListener());
    }

    private class WidthSeekListener implements SeekBar.OnSeekBarChangeListener {

        WidthSeekListener () { }

        public void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser) {
            brushSize = progress + 20.0f;
            updateBrushSize();
        }

        public void onStartTrackingTouch (SeekBar seekBar) { }
        public void onStopTrackingTouch (SeekBar seekBar) { }
    }

    private class OffsetSeekListener implements SeekBar.OnSeekBarChangeListener {

        OffsetSeekListener () { }

        public void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser) {
            brushOffset = progress;
            updateBrushOffset();
        }

        public void onStartTrackingTouch (SeekBar seekBar) { }
        public void onStopTrackingTouch (SeekBar seekBar) { }
    }

    private class BrushTouchListener implements View.OnTouchListener {

        BrushTouchListener () { }

        /**
         * Splits touches between erasing and the image view's own handling, and always consumes
         * the event.
         */
        public boolean onTouch (View v, MotionEvent event) {
            int action = event.getAction();
            // Before the point cap is reached, a second finger turns the gesture into a view
            // gesture, and any partial stroke is discarded.
            if (event.getPointerCount() != 1 && !limitReached) {
                if (pointCount > 0) {
                    // Repainting from history wipes what the partial stroke already erased on
                    // drawBitmap.
                    redrawStrokes();
                    currentPath.reset();
                    pointCount = 0;
                }
                imageView.onTouchEvent(event);
                touchMode = 2;
            } else {
                // The down event also reaches the image view; the stroke state is reset here so
                // every touch starts a new stroke.
                if (action == MotionEvent.ACTION_DOWN) {
                    insideImage = false;
                    imageView.onTouchEvent(event);
                    touchMode = 1;
                    pointCount = 0;
                    limitReached = false;
                    startStroke(event.getX(), event.getY());
                    updateBrushCursor(event.getX(), event.getY());
                } else if (action == MotionEvent.ACTION_MOVE) {

                    if (touchMode == 1) {
                        touchX = event.getX();
                        touchY= event.getY();
                        updateBrushCursor(touchX, touchY);
                        extendStroke(drawBitmap, touchX, touchY);
                        drawStrokeSegment();
                    }
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                    // A stroke that never entered the image is not stored.
                    if (touchMode == 1 && insideImage) {
                        finishStroke();
                    }
                    limitReached = false;
                    pointCount = 0;
                    touchMode = 0;
                }
            }

            // Also ends mode 2, which the multi-touch branch above leaves set.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                touchMode = 0;
            }

            return true;
        }
    }



    /**
     * Empties both histories and their widths together so the parallel lists stay the same length.
     */
    public void clearHistory () {
        paths.clear();
        strokeWidths.clear();

        redoPaths.clear();
        redoStrokeWidths.clear();


    }

    public void clearRedoHistory () {
        redoPaths.clear();
        redoStrokeWidths.clear();

    }

    /**
     * Moves the newest stroke and its width to the redo lists, then repaints from baseBitmap.
     * Strokes already baked by applyStrokes cannot be undone.
     */
    public void undo () {
        int position = paths.size();

        if (position != 0) {
            Path drawingPath = paths.remove(position - 1);
            int undoStrokeWidth = strokeWidths.remove(position - 1);

            redoPaths.add(drawingPath);

            redoStrokeWidths.add(undoStrokeWidth);

            redrawStrokes();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 12 is the one openDashboard uses, so an OK from the dashboard closes this
        // screen with OK as well.
        if (resultCode == RESULT_OK && requestCode == 12) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_crop);

        networkChecker = new NetworkChecker(getApplicationContext());
        isConnected = networkChecker.isConnected();
        initState();
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        getMenuInflater().inflate(R.menu.menu_erase, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nothing to redraw before the photo has loaded.
        if (drawCanvas != null)
            redrawStrokes();
        // Each bitmap is released only if it exists, since the photo may not have loaded yet.
        if (baseBitmap != null) {
            baseBitmap.recycle();
            baseBitmap = null;
        }
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
        if (drawBitmap != null) {
            drawBitmap.recycle();
            drawBitmap = null;
        }
        if (cacheBitmap != null) {
            cacheBitmap.recycle();
            cacheBitmap = null;
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than undo and redo starts a save.
        if (item.getItemId() == R.id.menu_undo) {
            undo();
        } else if (item.getItemId() == R.id.menu_redo) {
            redo();
        } else {
            saveImage();
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Mirror of undo: moves the newest redo stroke and width back onto the history and repaints.
     */
    public void redo () {
        int position = redoPaths.size();

        if (position != 0) {
            Path drawingPath = redoPaths.remove(position - 1);
            int undoStrokeWidth = redoStrokeWidths.remove(position - 1);

            paths.add(drawingPath);

            strokeWidths.add(undoStrokeWidth);

            redrawStrokes();
        }
    }
    private Bitmap scaledBitmap;
    /**
     * Rebuilds every bitmap from sourceBitmap and starts with an empty history, because old paths
     * refer to the previous bitmap's coordinates.
     */
    public void loadBitmap () {
        isScaled = false;

        if (scaledBitmap != null) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }

        if (drawBitmap != null) {
            drawBitmap.recycle();
            drawBitmap = null;
        }

        drawCanvas = null;

        scaledBitmap = createScaledBitmap();
        // A mutable copy, so applyStrokes can draw on it while scaledBitmap stays unchanged.
        baseBitmap = scaledBitmap.copy(Bitmap.Config.ARGB_8888, true);

        // drawBitmap starts blank at the same size and gets baseBitmap painted onto it, so erasing
        // never touches baseBitmap.
        drawBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        drawCanvas = new Canvas(drawBitmap);

        drawCanvas.drawBitmap(baseBitmap, 0, 0, null);
        imageView.setImageBitmap(drawBitmap);
        clearHistory();
        imageView.setPan(false);
        brushView.invalidate();
    }

    /**
     * Fits the image to the screen width when it is landscape and to the container height
     * otherwise. Example: 2000×1000 with width 1080 gives 1080×540 at scale 0.54; 1000×2000 with
     * height 1600 gives 800×1600 at scale 0.8.
     */
    public Bitmap createScaledBitmap () {
        float originalWidth = sourceBitmap.getWidth();
        float originalHeight = sourceBitmap.getHeight();
        float newWidth, newHeight;

        if (originalWidth > originalHeight) {
            newWidth = screenWidth;
            newHeight = screenWidth * originalHeight / originalWidth;
        } else {
            newHeight = containerHeight;
            newWidth = containerHeight * originalWidth / originalHeight;
        }

        // The image is never enlarged; a 500×300 image on a 1080-wide screen is returned as the
        // same sourceBitmap object and isScaled stays false.
        if ((newWidth > originalWidth) || (newHeight > originalHeight)) {
            return sourceBitmap;
        } else {
            Bitmap newBitmap = Bitmap.createBitmap((int)newWidth, (int)newHeight, Bitmap.Config.ARGB_8888);
            Canvas scaledCanvas = new Canvas(newBitmap);

            float widthScale = newWidth / originalWidth;
            float finalScale = widthScale;

            Matrix scaleMatrix = new Matrix();
            float offsetX = 0.0f;
            // Centres the image vertically; it is 0 for landscape, where newHeight already equals
            // the height times the scale.
            float offsetY = (newHeight - (originalHeight * widthScale)) / 2;
            // postTranslate followed by preScale yields translate × scale, so points are scaled
            // first and then shifted.
            scaleMatrix.postTranslate(offsetX, offsetY);
            scaleMatrix.preScale(finalScale, finalScale);

            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            scaledCanvas.drawBitmap(sourceBitmap, scaleMatrix, paint);
            isScaled = true;
            return newBitmap;
        }
    }

    // bakes the oldest stroke into the base bitmap before it leaves the history
    public void applyStrokes () {
        // Called by finishStroke before it removes index 0, so the baked stroke lives on in
        // baseBitmap.
        Canvas baseCanvas = new Canvas(baseBitmap);

        for (int i = 0; i < 1; i++) {
            int currentStrokeWidth = strokeWidths.get(i);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

            paint.setStrokeWidth(currentStrokeWidth);
            baseCanvas.drawPath(paths.get(i), paint);
        }

    }

    /**
     * Clears drawBitmap, draws baseBitmap, then replays every stored stroke with its own width in
     * order.
     */
    public void redrawStrokes () {
        drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        drawCanvas.drawBitmap(baseBitmap, 0, 0, null);


        for (int i = 0; i < paths.size(); i++) {
            int currentStrokeWidth = strokeWidths.get(i);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

            paint.setStrokeWidth(currentStrokeWidth);
            drawCanvas.drawPath(paths.get(i), paint);
        }

        imageView.invalidate();
    }

    public void updateBrushSize () {
        brushView.radius = brushSize / 2;

        brushView.invalidate();
    }

    /**
     * Shifts centerY by the change in offset so that centerY minus offset stays fixed. Example:
     * 900 − 250 = 650; with a new offset of 300, centerY becomes 950, and 950 − 300 is still 650.
     */
    public void updateBrushOffset () {
        float translation = brushOffset - brushView.offset;
        brushView.centerY += translation;
        brushView.offset = brushOffset;
        brushView.invalidate();
    }

    /**
     * Zoom factor reported by the image view; extendStroke and startStroke divide by it to map
     * screen pixels to image pixels.
     */
    public float getZoomLevel () {
        return imageView.getCurrentZoom();
    }


    /**
     * Image offset reported by the image view, subtracted from touch positions before dividing by
     * zoom.
     */
    public PointF getImageTransform () {
        return imageView.getImageTranslation();
    }

    /**
     * Writes cacheBitmap off the main thread and then, back on the main thread, restores touch
     * input and opens the dashboard.
     */
    private class SaveImageTask extends AsyncTask {

        /**
         * Any exception during the write, including the RuntimeExceptions thrown by
         * saveBitmapToFile, becomes false.
         */
        protected Boolean saveImage (String...args) {
            try {

                saveBitmapToFile(cacheBitmap);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Restores the cursor and touch input before checking the result, so a failed save leaves
         * the screen usable.
         */
        protected void openDashboard (Boolean result) {
            brushView.setVisibility(View.VISIBLE);
            CropActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (!result) {
                Toast.makeText(getApplicationContext(), "Image not saved!", Toast.LENGTH_SHORT).show();
                return;
            }


            Intent i = new Intent(CropActivity.this, DashBoardActivity.class);
            i.putExtra("path", savedFile.getAbsolutePath());

            // Opened with request code 12, which onActivityResult checks.
            startActivityForResult(i, 12);
        }

        @Override
        protected Object doInBackground (Object[] objects) {
            return saveImage((String[])objects);
        }

        @Override
        protected void onPostExecute (Object param) {
            openDashboard((Boolean)param);
        }

        @Override
        protected void onPreExecute () {
            // Touches are blocked while the image is written so strokes cannot change mid-save;
            // openDashboard lets them through again.
            CropActivity.this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }
}
