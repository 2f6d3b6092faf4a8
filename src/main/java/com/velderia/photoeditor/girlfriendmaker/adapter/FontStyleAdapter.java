/*
 * Shows one row per font file, drawing each row's sample text in the typeface loaded from the
 * app's assets under the "font/" folder. onCreateViewHolder inflates a row and keeps its text view
 * and container in a holder. onBindViewHolder applies that position's typeface and adds a click
 * listener that sends the row index back to the host activity. The host must be a TextActivity, or
 * the cast in the listener fails on the first tap.
 */
package com.velderia.photoeditor.girlfriendmaker.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velderia.photoeditor.girlfriendmaker.R;
import com.velderia.photoeditor.girlfriendmaker.activity.TextActivity;

public class FontStyleAdapter extends RecyclerView.Adapter {

    /**
     * Asset file names relative to the font folder; the array length is the row count.
     */
    String[] fonts;
    Activity activity;

    public FontStyleAdapter(Activity activity, String[] fonts){
        this.activity = activity;
        this.fonts = fonts;
    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFontViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFont((FontViewHolder)holder, position);
    }

    /**
     * The listener captures the position at bind time, so the activity gets an index into fonts
     * rather than a file name.
     */
    public void bindFont(FontViewHolder holder, final int position){
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(),"font/"+fonts[position]);
        holder.fontText.setTypeface(typeface);

        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TextActivity)activity).onFontSelected(position);
            }
        });
    }

    /**
     * viewType is ignored because every row uses the same layout.
     */
    public FontViewHolder createFontViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_fontstyle, parent, false);
        return new FontViewHolder(view);
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {

        TextView fontText;
        RelativeLayout mainLayout;

        /**
         * Views are looked up once here, so later binds only reuse the stored references.
         */
        public FontViewHolder(View itemView) {
            super(itemView);
            fontText = (TextView) itemView.findViewById(R.id.tvFont);
            mainLayout = (RelativeLayout) itemView.findViewById(R.id.lout_main);
        }
    }
}
