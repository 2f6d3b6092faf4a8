/*
 * Lists AdItem entries in a RecyclerView as rows with a name and an icon, and opens each entry's
 * store page when its row is tapped. Every position reports view type 0, so onCreateViewHolder
 * inflates list_item_ads into an AppViewHolder and onBindViewHolder fills it. FallbackViewHolder
 * is created only for type 1. Binding errors are printed and swallowed, so one bad entry does not
 * stop the rest of the list from binding.
 */
package com.velderia.photoeditor.girlfriendmaker.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velderia.photoeditor.girlfriendmaker.R;
import com.velderia.photoeditor.girlfriendmaker.data.AdItem;

import java.util.List;

public class AdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is kept by reference, so rows show whatever the caller's list holds at the time
     * they are bound.
     */
    List<AdItem> items;
    Activity activity;

    public AdsAdapter(Activity activity, List<AdItem> items) {
        this.activity=activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A fixed 0 sends every row down the AppViewHolder branch in onCreateViewHolder and
        // onBindViewHolder.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_ads, parent, false);
            return new AppViewHolder(v);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_ads, parent, false);
            return new FallbackViewHolder(v);
        } else {
            // Any type other than 0 or 1 is refused with an exception.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            switch (getItemViewType(position)) {
                case 0:
                    try {
                        AppViewHolder genericViewHolder = (AppViewHolder) holder;
                        genericViewHolder.nameText.setText(items.get(position).getName());
                        // A TextView's marquee scrolling runs only while the view is selected, so
                        // this lets a long name scroll when the layout uses marquee.
                        genericViewHolder.nameText.setSelected(true);
                        // Glide loads the icon at 200 by 200 pixels and keeps both the source and
                        // the resized image in its disk cache.
                        Glide.with(activity).load(items.get(position).getIcon())
                                .override(200, 200)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(genericViewHolder.thumbnail);

                        // open the advertised app in the Play Store
                        genericViewHolder.container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The store page is built from the package name of the entry at
                                // the position captured when the row was bound, and it is looked
                                // up only when the row is tapped.
                                String url = "https://play.google.com/store/apps/details?id=" + items.get(position).getPackageName();
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                // An ACTION_VIEW intent lets the system choose an app that can
                                // open the link.
                                activity.startActivity(i);
                            }
                        });
                    }catch (Exception e){
                        // A failure here is only printed, which leaves the row bound as far as it
                        // got.
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    break;

            }
        }catch (Exception e){e.printStackTrace();}
    }

    public class FallbackViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds only the inflated view; no child views are looked up for it.
         */
        public FallbackViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView nameText;
        RelativeLayout container;

        /**
         * Looks up the icon, name and clickable container views once per holder, so binding does
         * not repeat findViewById.
         */
        public AppViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.ivAppicon);
            nameText = (TextView) view.findViewById(R.id.tvappname);
            container = (RelativeLayout) view.findViewById(R.id.lout_Ads);
        }
    }
}
