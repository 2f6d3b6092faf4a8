/*
 * Shows a row of frame previews from drawable resource ids, loading each one into its row's image
 * view through Glide. There is one view type and no click handling, so the adapter only renders
 * thumbnails. The size of the id array is the row count.
 */
package com.velderia.photoeditor.girlfriendmaker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velderia.photoeditor.girlfriendmaker.R;

public class FramePreviewAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Drawable resource ids, one per row.
     */
    private int[] frames;

    public FramePreviewAdapter(Context context, int[] frames) {
        this.context = context;
        this.frames = frames;
    }

    @Override
    public int getItemCount() {
        return frames.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  createImageViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((ImageViewHolder)holder,position);
    }

    /*fun must be called on every element in dataset*/
    public void bindImage(ImageViewHolder holder, int position){
        // Boxing the id selects Glide's Integer overload, which reads the number as a resource id;
        // DiskCacheStrategy.ALL keeps both the source and the resized image in the disk cache.
        Glide.with(context)
                .load(Integer.valueOf(frames[position]))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.image);
    }

    /*fun must be called in onCreateViewHolder()*/
    public ImageViewHolder createImageViewHolder(ViewGroup parent, int viewType){
        // attachToRoot is false so the RecyclerView adds the row itself, while the parent still
        // provides layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lout_frame_row, parent, false);
        return new ImageViewHolder(view);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.images);
        }

    }
}
