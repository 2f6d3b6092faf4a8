/*
 * Lets the user type a caption and style it, with each change shown live in the EditText: a font
 * file from the assets' font folder, normal, bold or italic, a color from a picker dialog and a
 * size from a seek bar. initViews binds the views, takes the starting size from the seek bar,
 * lists the fonts, applies the first one and attaches the listeners. The menu item with id
 * R.id.home sends the text and its style settings back as extras and finishes. The toolbar's
 * navigation arrow finishes without setting a result.
 */
package com.velderia.photoeditor.girlfriendmaker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.b.a.dialog.ColorChangeCallback;
import com.b.a.dialog.ColorPickerDialogBuilder;
import com.color.picker.ColorPicker;
import com.color.picker.ColorSelectedListener;
import com.velderia.photoeditor.girlfriendmaker.R;
import com.velderia.photoeditor.girlfriendmaker.adapter.FontStyleAdapter;

import java.io.IOException;

public class TextActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener{


    /**
     * File names under assets/font, listed once in initViews. fontIndex points into this array,
     * and every font path is built as "font/" plus the name.
     */
    String[] fontFiles;
    RecyclerView fontList;
    FontStyleAdapter fontAdapter;
    AlertDialog fontDialog = null;
    String fontFile = "";
    /**
     * fontStyle is 0 for normal, 1 for bold, and anything else gives italic, matching the order of
     * the choices in the style dialog.
     */
    int fontIndex = 0,fontStyle = 0;
    Toolbar toolbar;
    EditText textInput;
    SeekBar sizeSeekBar;
    /**
     * textSize is taken straight from the seek bar's progress and used in setTextSize's default
     * unit, scaled pixels. textColor starts white.
     */
    int textColor,textSize;

    LinearLayout textStyleLayout,colorLayout,sizeLayout,seekBarLayout,fontStyleLayout;

    /**
     * Closes the font-list dialog if one was opened, records the chosen font, and re-applies the
     * current style so bold or italic survives a font change. initViews calls it with index 0, so
     * assets/font must hold at least one file.
     */
    public void onFontSelected(int index) {
        if (fontDialog != null)
            fontDialog.dismiss();

        fontIndex = index;
        fontFile = fontFiles[fontIndex];
        applyFontStyle(fontStyle);
    }

    /**
     * Loads the typeface from assets again on each call and applies it with the style flag. For
     * example, choosing index 1 in the style dialog gives Typeface.BOLD, and any value other than
     * 0 or 1 falls through to italic.
     */
    public void applyFontStyle(int style)
    {
        fontStyle = style;
        Typeface font;
        if (style == 0) {
            font = Typeface.createFromAsset(getAssets(), "font/" + fontFiles[fontIndex]);
            textInput.setTypeface(font, Typeface.NORMAL);

        } else if (style == 1) {
            font = Typeface.createFromAsset(getAssets(), "font/" + fontFiles[fontIndex]);
            textInput.setTypeface(font,Typeface.BOLD);

        } else {
            font = Typeface.createFromAsset(getAssets(), "font/" + fontFiles[fontIndex]);
            textInput.setTypeface(font, Typeface.ITALIC);
        }
    }

    public void initViews()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Add Text");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        sizeSeekBar = (SeekBar)findViewById(R.id.ivSeekbar);
        sizeSeekBar.setOnSeekBarChangeListener(this);
        textInput = (EditText)findViewById(R.id.etText);

        textStyleLayout = (LinearLayout)findViewById(R.id.lout_textstyle);
        colorLayout = (LinearLayout)findViewById(R.id.lout_color);
        sizeLayout = (LinearLayout)findViewById(R.id.lout_textsize);
        seekBarLayout = (LinearLayout)findViewById(R.id.lout_seekbar);
        fontStyleLayout = (LinearLayout)findViewById(R.id.lout_Fontstyle);
        // The size starts at the seek bar's initial progress, so the preview and the bar agree
        // before the first drag.
        textSize = sizeSeekBar.getProgress();
        textInput.setTextSize(textSize);
        textColor = getResources().getColor(R.color.white);
        AssetManager assetManager = getResources().getAssets();
        // If listing assets/font throws an IOException, fontFiles stays null.
        try {
            fontFiles = assetManager.list("font");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Applies the first font in the default normal style before any listener is attached.
        onFontSelected(0);
        setListeners();
    }

    public void setListeners()
    {
        // The live selection callback does nothing, so the color changes only when "ok" is
        // pressed, and cancel keeps the old color. The picker always opens on colorPrimary, not on
        // the current text color.
        colorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialogBuilder
                        .createBuilder(TextActivity.this)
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
                            public void onColorChosen(DialogInterface dialog, int color, Integer[] allColors) {
                                textColor = color;
                                textInput.setTextColor(textColor);
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create()
                        .show();
                // Opening the color picker or the font list hides the size slider.
                seekBarLayout.setVisibility(View.GONE);
            }
        });

        textStyleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                seekBarLayout.setVisibility(View.GONE);
                showFontDialog();
            }
        });

        // The size tile toggles the slider between shown and gone.
        sizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seekBarLayout.getVisibility() == View.VISIBLE)
                {
                    seekBarLayout.setVisibility(View.GONE);
                }else{
                    seekBarLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        fontStyleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TextActivity.this);
                builder.setTitle("Choose Font Style");
                // The current fontStyle is preselected. The 0–2 index "which" maps to normal, bold
                // or italic in applyFontStyle.
                builder.setSingleChoiceItems(new String[]{"Normal", "Bold", "Italic"},fontStyle, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        applyFontStyle(which);
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

    }

    /**
     * Inflates a fresh list on each call and keeps the dialog in fontDialog, so onFontSelected can
     * dismiss it after a pick. The dialog is sized to 90% of the screen after show(); for example,
     * a 1080×1920 screen gives a 972×1728 dialog.
     */
    public void showFontDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View inflate = getLayoutInflater().inflate(R.layout.lout_textstyle_alert, null);
        builder.setView(inflate);
        builder.setCancelable(true);
        fontList = (RecyclerView) inflate.findViewById(R.id.listtextstyle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        fontList.setLayoutManager(layoutManager);
        fontAdapter = new FontStyleAdapter(TextActivity.this, fontFiles);
        fontList.setAdapter(fontAdapter);
        fontDialog = builder.create();
        fontDialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(fontDialog.getWindow().getAttributes());
        layoutParams.width = (int) (width * 0.9f);
        layoutParams.height = (int) (height * 0.9f);
        fontDialog.getWindow().setAttributes(layoutParams);
    }


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.text_layout);


        initViews();

	}

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_share, menu);
		return true;
	}
	
	/**
	 * Only R.id.home returns a result, and only when the text is not empty. The extras are the
	 * text, the font's asset path, the style (0–2), and the size and color as ints. Every item
	 * reports itself handled by returning true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
        if (id == R.id.home)
        {
            if (textInput.getText().length()>0)
            {
                Intent i = new Intent();
                i.putExtra("text", textInput.getText().toString());
                i.putExtra("fontfile", "font/"+fontFiles[fontIndex]);
                i.putExtra("fontstyle",fontStyle);
                // "size" and "color" are both sent as ints.
                i.putExtra("size", textSize);
                i.putExtra("color", textColor);
                setResult(RESULT_OK, i);
                finish();
            }
            else
                {
                    Toast.makeText(getApplicationContext(), "Please enter text!", Toast.LENGTH_SHORT).show();
                }

        }
		return true;
	}

    /**
     * Called for both user drags and programmatic changes, so textSize and the preview stay in
     * step; a progress of 0 gives a text size of 0.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        textSize = progress;
        textInput.setTextSize(textSize);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
