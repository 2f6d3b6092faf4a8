/*
 * RecyclerView adapter over an array of built-in frame drawable ids, each shown as the background
 * of a list_item_frame row. A tap on a row's container sets RESULT_OK on the host activity with
 * the row's position and finishes it, so one choice closes the list. onCreateViewHolder and
 * onBindViewHolder switch on the same type values and cast to match, so they must stay in step.
 * Bind failures are caught and printed, leaving a recycled row with its previous background and
 * listener.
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
 * Lists built-in frames as drawable resource ids. A tap returns the chosen index as the activity
 * result and closes the activity.
 */
public class BuiltInFrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Frame drawable ids in display order; getItemCount returns their length.
     */
    int[] frames;
    /**
     * Host activity that receives the result and is finished after every tap.
     */
    Activity activity;

    public BuiltInFrameAdapter(Activity activity, int[] frames){
        this.activity = activity;
        this.frames = frames;
    }

    @Override
    public int getItemCount() {
        return frames.length;
    }

    /**
     * Always 0, so every row uses the frame layout and the loading branch is never taken.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Exactly one switch branch sets this; the default throws instead.
        RecyclerView.ViewHolder vh;

        // Type 0 is a frame row and type 1 a loading row. Any other value throws, so
        // getItemViewType must only return these two.
        switch (viewType) {
            case 0:
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_frame, parent, false);
                vh = new FrameViewHolder(v);
                break;
            case 1:
                View v2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_loading, parent, false);
                vh = new LoadingViewHolder(v2);
                break;
            default:
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            // The type is recomputed here; with the constant 0, every holder is cast to
            // FrameViewHolder.
            switch (getItemViewType(position)) {
                case 0:
                    try {
                        final FrameViewHolder viewHolder = (FrameViewHolder) holder;

                        // Entries must be drawable resource ids. Each one is set as the view
                        // background, not as its image source.
                        viewHolder.frameImage.setBackgroundResource(frames[position]);
                        // Each bind replaces the listener, so a recycled row reports the position
                        // it was last bound to.
                        viewHolder.frameLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The result carries the index under "position" with online=false.
                                // The remote adapters send "url" with online=true instead, so the
                                // receiver can tell the two apart.
                                Intent intent = new Intent();
                                intent.putExtra("position", position);
                                intent.putExtra("online", false);
                                activity.setResult(Activity.RESULT_OK,intent);
                                activity.finish();
                            }
                        });
                    } catch (Exception e) {
                        // Only this row is skipped; the outer catch covers errors from the type
                        // lookup itself.
                        e.printStackTrace();
                    }
                    break;

                case 1:
                    // Nothing is bound for loading rows.
                    LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder for item_loading; pd is its progress bar.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.pd);
        }
    }

    /**
     * Holder for list_item_frame: ivFrame is the image and lout_frame the clickable container.
     */
    public class FrameViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout frameLayout;
        ImageView frameImage;

        public FrameViewHolder(View itemView) {
            super(itemView);
            frameImage = (ImageView) itemView.findViewById(R.id.ivFrame);
            frameLayout = (RelativeLayout) itemView.findViewById(R.id.lout_frame);
        }
    }
}
