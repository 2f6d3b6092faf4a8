/*
 * RecyclerView adapter over a fixed array of background drawable ids. getItemViewType always
 * reports type 0, so every row inflates list_item_frame and its thumbnail gets the drawable as
 * background. A click listener made at bind time sets the host activity's result and finishes it.
 * The loading holder is built only for type 1. Binding errors are printed and swallowed, so a
 * failing row keeps whatever its recycled holder last showed.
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

import com.velderia.photoeditor.girlfriendmaker.R;

/**
 * Shows the bundled backgrounds from drawable ids. Tapping one returns its index to the caller and
 * closes the host activity.
 */
public class BuiltInBackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read by reference; getItemCount returns its length at each call.
     */
    int[] backgroundResIds;
    /**
     * Host activity that receives the result and is finished on a tap.
     */
    Activity activity;

    public BuiltInBackgroundAdapter(Activity activity, int[] backgroundResIds) {
        this.activity = activity;
        this.backgroundResIds = backgroundResIds;
    }

    @Override
    public int getItemCount() {
        return backgroundResIds.length;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 builds a frame row and type 1 a loading row with a progress bar; any other type
        // throws.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_frame, parent, false);
            return new FrameViewHolder(v);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false);
            return new ProgressViewHolder(v);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            // The type is recomputed from the position; it has to match the holder's type, or the
            // cast below throws into the catch.
            switch (getItemViewType(position)) {
                case 0:
                    try {
                        FrameViewHolder genericViewHolder = (FrameViewHolder) holder;

                        // The drawable is set as the view's background, not its image source, so it
                        // is stretched to the view's bounds.
                        genericViewHolder.thumbnail.setBackgroundResource(backgroundResIds[position]);

                        // return the chosen background position to the calling activity
                        genericViewHolder.container.setOnClickListener(new View.OnClickListener() {
                            // position is fixed when the row is bound; a new listener replaces
                            // this one on each rebind.
                            @Override
                            public void onClick(View v) {
                                // The caller receives the index into backgroundResIds, not the resource
                                // id, so it must hold the same array in the same order to resolve
                                // it.
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("position",position);
                                // Always false from this adapter. The caller can use this key to
                                // tell these results apart from others that set it true.
                                resultIntent.putExtra("online",false);
                                // setResult comes before finish so the result is delivered when
                                // the activity closes.
                                activity.setResult(Activity.RESULT_OK, resultIntent);
                                activity.finish();
                            }
                        });
                    }catch (Exception e){
                        // A bad resource id or a failed holder cast ends up here and is only
                        // printed.
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    // Loading rows need no binding.
                    ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
                    break;

            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Holder for item_loading; pd is its progress bar.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.pd);
        }
    }

    /**
     * Holder for list_item_frame: ivFrame shows the drawable and lout_frame takes the click.
     */
    public class FrameViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        RelativeLayout container;

        public FrameViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.ivFrame);
            container = (RelativeLayout) view.findViewById(R.id.lout_frame);
        }
    }
}
