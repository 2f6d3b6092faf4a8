/*
 * RecyclerView adapter over a mutable list of remote file names, where null entries become loading
 * rows. Frame rows load their image with Glide from the base address plus the name. A tap returns
 * that full address as the activity result and finishes the activity. The list is held by
 * reference, so changes its owner makes show up in getItemCount and in later binds and taps.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velderia.photoeditor.girlfriendmaker.R;

import java.util.ArrayList;

/**
 * Lists remote background file names. A null entry is drawn as a loading row instead of a
 * background.
 */
public class RemoteBackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared with its owner; null slots are counted like names.
     */
    ArrayList<String> urls;
    /**
     * Scopes each Glide load to this activity's lifecycle, and receives the result of a tap.
     */
    Activity activity;

    public RemoteBackgroundAdapter(Activity activity, ArrayList<String> urls){
        this.activity = activity;
        this.urls = urls;
    }

    @Override
    public int getItemCount() {
        // Null entries count, so a loading row takes a position of its own.
        return urls.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry maps to 1 (loading) and anything else to 0 (frame). onCreateViewHolder
        // throws for any other type.
        if (urls.get(position) == null) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // This must stay in step with getItemViewType: 0 builds a frame row, 1 a loading row.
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
            switch (getItemViewType(position)) {
                case 0:
                    // Glide.with(activity) below ties the load to the activity's lifecycle.
                    // DiskCacheStrategy.ALL keeps both the downloaded data and the resized image
                    // on disk, so a later bind of the same name can skip the network.
                    try {
                        // Each entry is a file name appended to the fixed base address, so "x.png"
                        // becomes the base followed by "x.png".
                        final FrameViewHolder viewHolder = (FrameViewHolder) holder;
                        //Getting image from server

                        Glide.with(activity)
                                .load("http://frames.example/" + urls.get(position))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(viewHolder.frameImage);

                        // By this point into has replaced any load still pending on this ImageView
                        // from the holder's earlier position, so a fast scroll does not land a
                        // stale image here.
                        viewHolder.frameLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                 // The result carries the full address under "url" with
                                 // online=true. The built-in list sends "position" with
                                 // online=false instead.
                                 Intent intent = new Intent();
                                 // The list is read again at tap time. If it changed after
                                 // binding, the tap uses whatever is now at this index.
                                 intent.putExtra("url", "http://frames.example/" + urls.get(position));
                                 intent.putExtra("online", true);
                                 // RESULT_OK is set before finish, so the caller receives the
                                 // address when this activity closes.
                                 activity.setResult(Activity.RESULT_OK,intent);
                                 activity.finish();
                            }
                        });
                    } catch (Exception e) {
                        // A failed bind is printed, and the row keeps its previous image and click
                        // listener.
                        e.printStackTrace();
                    }
                    break;

                case 1:
                    // Loading rows need no binding; their progress bar is shown as inflated.
                    LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                    break;
            }
        } catch (Exception e) {
            // Catches failures from getItemViewType, such as a position past the end of the list
            // after it shrank.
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
     * Holder for list_item_frame: Glide fills ivFrame and lout_frame takes the click.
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
