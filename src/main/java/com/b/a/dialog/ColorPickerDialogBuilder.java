/*
 * Builds an AlertDialog around a ColorPicker. The constructor puts the picker into a vertical
 * LinearLayout that becomes the dialog's view, and the fluent setters configure the picker and the
 * dialog's title and buttons. create() then appends the optional lightness slider, alpha slider,
 * hex edit field and preview rows below the picker, in that order, before building the dialog. The
 * initial colors are read only inside create(), so setInitialColor must be called before it. The
 * positive button reads the picker's colors at the moment it is clicked.
 */
package com.b.a.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.color.picker.ColorPicker;
import com.color.picker.ColorPickerResources;
import com.color.picker.ColorSelectedListener;
import com.color.picker.ColorUtils;
import com.color.picker.renderer.FlowerRenderer;
import com.b.a.view.AlphaSlider;
import com.b.a.view.LightnessSlider;

public class ColorPickerDialogBuilder {
    private AlertDialog.Builder alertBuilder;
    private ColorPicker colorPicker;
    private AlphaSlider alphaSlider;
    private LightnessSlider lightnessSlider;
    private EditText colorEdit;
    private LinearLayout container;
    private LinearLayout colorPreview;

    /**
     * Lightness and alpha sliders are added by default; the hex edit field and the preview rows
     * are added only when these flags are true.
     */
    private boolean showLightness = true;
    private boolean showAlpha = true;
    private boolean showEdit = false;
    private boolean showPreview = false;

    //the numbers of selector colors
    private int previewLimit = 1;

    /**
     * Pixel size of default_slider_margin, used as the left, right and bottom padding of the
     * container.
     */
    private int margin = 0;

    /**
     * Five slots filled from index 0; setInitialColor writes only slot 0, and the first null slot
     * ends the list for findLastColorIndex and for the preview loop.
     */
    private Integer[] initialColors = new Integer[5];

    private ColorPickerDialogBuilder(final Context context) {
        this(context, 0);
    }

    /**
     * A themeId of 0, as passed by the one-argument constructor, lets AlertDialog.Builder use the
     * context's default dialog theme.
     */
    private ColorPickerDialogBuilder(final Context context, final int themeId) {
        margin = ColorPickerDialogBuilder.getDimenPixels(context, ColorPickerResources.DimenResources.default_slider_margin);
        int marginTop = ColorPickerDialogBuilder.getDimenPixels(context, ColorPickerResources.DimenResources.default_slider_margin_btw_title);
        alertBuilder = new AlertDialog.Builder(context, themeId);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);

        // The top padding uses the separate title margin so the picker sits apart from the dialog
        // title.
        container.setPadding(margin, marginTop, margin, margin);

        // add a picker view below
        LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
        // With a height of 0 and weight 1, the picker takes the vertical space left after the
        // sliders and other rows that create() adds below it.
        pickerParams.weight = 1;

        colorPicker = new ColorPicker(context);
        container.addView(colorPicker, pickerParams);
        alertBuilder.setView(container);
    }

    /**
     * Converts a dimension resource to whole pixels, rounding to nearest by adding 0.5 before the
     * int cast truncates; for example, 12.6 becomes 13 and 12.4 stays 12.
     */
    private static int getDimenPixels(final Context context, final int id) {
        return (int) (context.getResources().getDimension(id) + 0.5f);
    }

    public static ColorPickerDialogBuilder createBuilder(final Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    /**
     * Walks the array until the first null and returns (i + 1) / 2 for the last non-null index i,
     * or 0 when slot 0 is null. For example, only slot 0 set gives 1 / 2 = 0, and slots 0 to 2 set
     * give 3 / 2 = 1.
     */
    private Integer findLastColorIndex(final Integer[] colors) {
        Integer lastIndex = 0;
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == null) {
                return lastIndex;
            } else {
                lastIndex = (i + 1) / 2;
            }
        }
        return lastIndex;
    }

    /**
     * Reads the selected color and all colors from the picker when it runs, so the callback sees
     * the picker's state at the moment the button was pressed.
     */
    private void notifyColorCallback(final DialogInterface dialog, final ColorChangeCallback callback){
        callback.onColorChosen(dialog, this.colorPicker.getSelectedColor(), this.colorPicker.getAllColors());
    }

    /**
     * The color at findLastColorIndex, or white when that slot is unset, as it is when no initial
     * color was given.
     */
    private int getLatestColor(final Integer[] colors) {
        Integer lastIndex = findLastColorIndex(colors);
        return colors[lastIndex] == null ? Color.WHITE : colors[lastIndex];
    }

    public AlertDialog create() {
        Context context = this.alertBuilder.getContext();
        // The picker gets the initial colors first, and the sliders and edit field below are
        // seeded from the same latest color.
        this.colorPicker.setInitialColors(this.initialColors, this.findLastColorIndex(this.initialColors));
        if (this.showLightness) {
            LinearLayout.LayoutParams sliderParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ColorPickerDialogBuilder.getDimenPixels(context, ColorPickerResources.DimenResources.default_slider_height));
            // Each slider is sized to full width and default_slider_height, added below the
            // picker, linked to the picker and then set to the latest initial color, which is
            // white when none was given.
            this.lightnessSlider = new LightnessSlider(context);
            this.lightnessSlider.setLayoutParams(sliderParams);
            this.container.addView(this.lightnessSlider);
            this.colorPicker.setLightnessSlider(this.lightnessSlider);
            this.lightnessSlider.setColor(getLatestColor(this.initialColors));
        }
        if (this.showAlpha) {
            LinearLayout.LayoutParams sliderParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ColorPickerDialogBuilder.getDimenPixels(context, ColorPickerResources.DimenResources.default_slider_height));
            this.alphaSlider = new AlphaSlider(context);
            this.alphaSlider.setLayoutParams(sliderParams);
            this.container.addView(this.alphaSlider);
            this.colorPicker.setAlphaSlider(this.alphaSlider);
            this.alphaSlider.setColor(getLatestColor(this.initialColors));
        }
        if (this.showEdit) {
            LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The edit field is inflated from picker_edit with no parent, so its layout comes from
            // editParams when it is added.
            this.colorEdit = (EditText) View.inflate(context, ColorPickerResources.LayoutResources.picker_edit, null);

            this.colorEdit.setFilters(new InputFilter[]{
                    new InputFilter.AllCaps(),
            });


            this.colorEdit.setSingleLine();
            this.colorEdit.setVisibility(View.GONE);

            // 7 includes the # hex symbol
            int maxChars = this.showAlpha ? 9 : 7;

            // This filter array replaces the one set above. The length limit allows 9 characters
            // when the alpha slider is shown, which is room for two more hex digits than the 7 of
            // a plain color.
            colorEdit.setFilters(new InputFilter[] {new InputFilter.AllCaps(), new InputFilter.LengthFilter(maxChars)});

            this.container.addView(this.colorEdit, editParams);
            // The starting text is the hex form of the latest initial color, with alpha included
            // only when the alpha slider is shown, so it fits the length limit.
            this.colorEdit.setText(ColorUtils.getHexString(getLatestColor(this.initialColors), this.showAlpha));
            this.colorPicker.setColorEdit(this.colorEdit);
        }

        if(this.showPreview) {
            // The preview container stays hidden while rows are added and is made visible once
            // they are all in place.
            colorPreview = (LinearLayout) View.inflate(context, ColorPickerResources.LayoutResources.color_preview, null);
            colorPreview.setVisibility(View.GONE);
            this.container.addView(colorPreview);
            if(this.initialColors.length != 0){
                for(int i = 0; i < this.initialColors.length; i++){
                    // stop at the preview limit or at the first unset color
                    if(i >= previewLimit || this.initialColors[i] == null) {
                        // With previewLimit at 1, at most one row is added, for slot 0, and none
                        // when slot 0 is null.
                        break;
                    }
                    //inflate color picker view
                    LinearLayout colorRow = (LinearLayout) View.inflate(context, ColorPickerResources.LayoutResources.color_selector, null);
                    // Each row is inflated from color_selector, and its image_preview view is
                    // filled with a solid ColorDrawable of that color.
                    ImageView imageView = (ImageView) colorRow.findViewById(ColorPickerResources.IdResources.image_preview);
                    imageView.setImageDrawable(new ColorDrawable(this.initialColors[i]));

                    colorPreview.addView(colorRow);
                }
            }else{
                ImageView imageView = (ImageView) View.inflate(context, ColorPickerResources.LayoutResources.color_selector, null);
                imageView.setImageDrawable(new ColorDrawable(Color.WHITE));
            }
            colorPreview.setVisibility(View.VISIBLE);

            // The picker receives the preview container and the same index that was passed to
            // setInitialColors.
            colorPicker.setColorPreview(colorPreview, findLastColorIndex(this.initialColors));
        }

        // The dialog is built from the container view, title and buttons as configured before this
        // call.
        return this.alertBuilder.create();
    }

    /**
     * Set the initial selected color
     *
     * @param color         the color to set
     * @return this builder
     */
    public ColorPickerDialogBuilder setInitialColor(final int color) {
        // Writes only the first slot; create() reads it, so this has to be called before create().
        this.initialColors[0] = color;
        return this;
    }
    /**
     * Set the renderer used by the color picker
     *
     * @param rendererType  the kind of renderer to use
     * @return this builder
     */
    public ColorPickerDialogBuilder setRenderer(final ColorPicker.RendererType rendererType) {
        // The renderer goes into the picker right away, so it applies to the dialog this builder
        // later creates.
        FlowerRenderer renderer = RendererBuilder.getRenderer(rendererType);
        this.colorPicker.setRenderer(renderer);
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(final ColorSelectedListener listener) {
        this.colorPicker.addOnColorSelectedListener(listener);
        return this;
    }

    /**
     * Set the negative button of the dialog
     *
     * @param buttonText        the text of the button
     * @param onClickListener   the on click listener for the button
     * @return the ColorPickerDialogBuilder for this dialog
     */
    public ColorPickerDialogBuilder setNegativeButton(final CharSequence buttonText, final DialogInterface.OnClickListener onClickListener)
    {
        this.alertBuilder.setNegativeButton(buttonText, onClickListener);
        return this;
    }

    /**
     * Set the positive button of the dialog
     * where it passes the selected color and all colors of the picker to the callback
     *
     * @param buttonText    the text of the button
     * @param callback      the callback that receives the colors
     * @return the ColorPickerDialogBuilder for this dialog
     */
    public ColorPickerDialogBuilder setPositiveButtonWithCallback(final CharSequence buttonText, final ColorChangeCallback callback)
    {
        // A click runs notifyColorCallback, which passes the dialog and the picker's colors to the
        // callback.
        this.alertBuilder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                notifyColorCallback(dialog, callback);
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setTitle(final String title) {
        this.alertBuilder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder setDensity(final int density) {
        // Passed straight to the picker, which applies the density itself.
        this.colorPicker.setDensity(density);
        return this;
    }
}
