/*
 * Shows one RecyclerView row per ThemeItem, with a preview image and a filter name. Each bind
 * decodes the item's image resource into the thumbnail. It then calls, by position, the matching
 * FilterEffects method on that view and sets the matching entry of themeNames, so the list order
 * must follow the order of the names and the filter calls. onCreateViewHolder and onBindViewHolder
 * only delegate to createThemeViewHolder and bindThemeViewHolder.
 */
package com.velderia.photoeditor.girlfriendmaker.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velderia.photoeditor.girlfriendmaker.R;
import com.velderia.photoeditor.girlfriendmaker.model.FilterEffects;
import com.velderia.photoeditor.girlfriendmaker.model.ThemeItem;

import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<ThemeItem> themes;
    /**
     * Nineteen names, indexed 0 to 18 by list position; the name at each index must describe the
     * filter applied at that same position in bindThemeViewHolder.
     */
    public String[] themeNames = {"Original","Greyscale", "Sepia", "Bloom", "Kakao", "Old", "Moon","Night", "Gold", "Blue",
            "Charm", "Happy", "Candy", "Smoky", "Green","Toon", "Moonrise","Midnight", "Punch"};

    public ThemeAdapter(Context context, ArrayList<ThemeItem> themes) {
        this.context = context;
        this.themes = themes;
    }

    @Override
    public int getItemCount() {
        // The row count comes from the themes list, not from themeNames, so the two lengths are
        // not tied together by this code.
        return themes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses list_item_theme.
        return createThemeViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createThemeViewHolder is where this adapter makes all of its
        // holders.
        bindThemeViewHolder((ThemeViewHolder)holder,position);
    }

    public void bindThemeViewHolder(ThemeViewHolder viewHolder, final int position) {

            // The bitmap is decoded from the item's resource id on every bind, on the calling
            // thread, and set before the filter call, so that call acts on a view already showing
            // the new image.
            viewHolder.thumbnail.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                    themes.get(position).getImageResId()));

        // Position 0 gets applyOriginal and the name "Original"; each later block follows the same
        // pattern, with position n pairing the nth filter call with themeNames[n].
        if(position==0){
            FilterEffects.applyOriginal(viewHolder.thumbnail);
            viewHolder.nameText.setText(themeNames[0]);
        }
        if(position==1){

            FilterEffects.applyGreyscale(viewHolder.thumbnail);
            viewHolder.nameText.setText(themeNames[1]);
        }
        if(position==2){

            FilterEffects.applySepia(viewHolder.thumbnail);
            viewHolder.nameText.setText(themeNames[2]);
        }
        if(position==3){

            FilterEffects.applyBloom(viewHolder.thumbnail);
            viewHolder.nameText.setText(themeNames[3]);
        }
        if(position==4){

            FilterEffects.applyKakao(viewHolder.thumbnail);
            viewHolder.nameText.setText(themeNames[4]);
        }
        if(position==5){

            FilterEffects.applyOld(viewHolder.thumbnail);
            viewHolder.nameText.setText(themeNames[5]);
        }
        if(position==6){

            FilterEffects.applyMoon(viewHolder.thumbnail);
            viewHolder.nameText.setText(themeNames[6]);
        }
        if(position==7){

            FilterEffects.applyNight(viewHolder.thumbnail);
            viewHolder.nameText.setText(themeNames[7]);
        }
        if(position==8){

            FilterEffects.applyGold(viewHolder.thumbnail);
            viewHolder.nameText.setText(themeNames[8]);
        }
        if(position==9){

            FilterEffects.applyBlue(viewHolder.thumbnail);
            viewHolder.nameText.setText(themeNames[9]);
        }
        if(position==10){

            FilterEffects.applyCharm(viewHolder.thumbnail);
            viewHolder.nameText.setText(themeNames[10]);
        }
        if(position==11){

            FilterEffects.applyHappy(viewHolder.thumbnail);
            viewHolder.nameText.setText(themeNames[11]);
        }
        if(position==12){

            FilterEffects.applyCandy(viewHolder.thumbnail);
            viewHolder.nameText.setText(themeNames[12]);
        }
        if(position==13){

            FilterEffects.applySmoky(viewHolder.thumbnail);
            viewHolder.nameText.setText(themeNames[13]);
        }
        if(position==14){

            FilterEffects.applyGreen(viewHolder.thumbnail);
            viewHolder.nameText.setText(themeNames[14]);
        }
        if(position==15){

            FilterEffects.applyToon(viewHolder.thumbnail);
            viewHolder.nameText.setText(themeNames[15]);
        }
        if(position==16){

            FilterEffects.applyMoonrise(viewHolder.thumbnail);
            viewHolder.nameText.setText(themeNames[16]);
        }
        if(position==17){

            FilterEffects.applyMidnight(viewHolder.thumbnail);
            viewHolder.nameText.setText(themeNames[17]);
        }
        // Position 18 is the last one handled; a row at 19 or beyond gets only the decoded image,
        // with no filter call and no name set here.
        if(position==18){

            FilterEffects.applyPunch(viewHolder.thumbnail);
            viewHolder.nameText.setText(themeNames[18]);
        }
    }

    /**
     * Inflates list_item_theme without attaching it to the parent, because RecyclerView adds the
     * view itself.
     */
    public ThemeViewHolder createThemeViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_theme, parent, false);

        return new ThemeViewHolder(v);
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView nameText;
        LinearLayout container;

        /**
         * Looks up the image, name and layout views once per holder, so binding can reach them
         * without searching again.
         */
        public ThemeViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.img_theme);
            nameText = (TextView) view.findViewById(R.id.txt_name);
            container = (LinearLayout) view.findViewById(R.id.layLinear);
        }
    }
}
