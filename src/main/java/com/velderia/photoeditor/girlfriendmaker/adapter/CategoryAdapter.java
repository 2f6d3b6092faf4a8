/*
 * Backs a RecyclerView category list in which a null entry stands for a loading row.
 * getItemViewType maps null to type 1 and any category to type 0, and onCreateViewHolder inflates
 * item_loading or list_item_category to match. onBindViewHolder fills category rows with an image,
 * a name and a click handler. Tapping a category starts BackgroundListActivity for a result,
 * passing the category's id and name. Errors during binding are printed and swallowed.
 */
package com.velderia.photoeditor.girlfriendmaker.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velderia.photoeditor.girlfriendmaker.R;
import com.velderia.photoeditor.girlfriendmaker.activity.BackgroundListActivity;
import com.velderia.photoeditor.girlfriendmaker.data.CategoryItem;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Entries may be null; each null is shown as a loading row rather than as a category.
     */
    ArrayList<CategoryItem> categories;
    Activity activity;

    public CategoryAdapter(Activity activity,ArrayList<CategoryItem> categories) {
        this.activity=activity;
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a list holding two categories followed by null shows two category rows and
        // then a progress row.
        return categories.get(position) == null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_category, parent, false);
            return new CategoryViewHolder(v);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false);
            return new ProgressViewHolder(v);
        } else {
            // getItemViewType produces only types 0 and 1, and any other type is refused here.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            switch (getItemViewType(position)) {
                case 0:
                    try {
                        CategoryViewHolder genericViewHolder = (CategoryViewHolder) holder;
                        String url="http://images.example/";
                        // The item's image path is appended to a fixed base address, and Glide
                        // keeps the downloaded and resized images in its disk cache.
                        Glide.with(activity).load(url+categories.get(position).getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(genericViewHolder.thumbnail);
                        genericViewHolder.nameText.setText(categories.get(position).getName());

                        genericViewHolder.container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(activity, BackgroundListActivity.class);
                                // The extras are keyed "cat_id" and "name", and the started
                                // activity has to read them under the same keys.
                                i.putExtra("cat_id",categories.get(position).getId());
                                // Concatenating with an empty string turns the name into a String,
                                // so a null name is sent as the text "null".
                                i.putExtra("name",""+categories.get(position).getName());
                                // The result comes back to the hosting activity's onActivityResult
                                // under request code 57.
                                activity.startActivityForResult(i,57);
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    // A loading row needs no data, so nothing is bound beyond the cast.
                    ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
                    break;

            }
        }catch (Exception e){e.printStackTrace();}
    }

    class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public ProgressViewHolder(View v) {
            super(v);
            // Looks up the pd view from the item_loading layout.
            progressBar = (ProgressBar) v.findViewById(R.id.pd);
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView nameText;
        RelativeLayout container;

        public CategoryViewHolder(View view) {
            super(view);
            // Looks up the image, name and clickable container views once per holder, for reuse on
            // every bind.
            thumbnail = (ImageView) view.findViewById(R.id.ivFrame);
            nameText = (TextView) view.findViewById(R.id.tvName);
            container = (RelativeLayout) view.findViewById(R.id.lout_frame);
        }
    }
}
