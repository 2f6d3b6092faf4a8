/*
 * Lists frames stored on a server by file name and uses a null list entry as a loading-spinner
 * row. getItemViewType maps null to type 1 and any name to type 0, and onCreateViewHolder inflates
 * the matching layout. onBindViewHolder loads a frame by putting a fixed base address before its
 * name. A tap returns that full address with an "online" flag as RESULT_OK and then finishes the
 * activity. The list is read live by size and index, so the adapter does not copy it.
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

public class RemoteFrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Server file names; a null entry marks a loading row.
     */
    ArrayList<String> urls;
    Activity activity;

    public RemoteFrameAdapter(Activity activity, ArrayList<String> urls){
        this.activity = activity;
        this.urls = urls;
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    /**
     * For example, ["a.png", null] gives types 0 and 1, so the last row becomes the spinner.
     */
    @Override
    public int getItemViewType(int position) {
        if (urls.get(position) == null) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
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
                // getItemViewType only returns 0 or 1, so this branch runs only if the two
                // switches stop matching.
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            // The type is worked out again from the position, and the holder casts below depend on
            // the same list having chosen the layout in onCreateViewHolder.
            switch (getItemViewType(position)) {
                case 0:
                    try {
                        final FrameViewHolder viewHolder = (FrameViewHolder) holder;
                        //Getting image from server

                        Glide.with(activity)
                                .load("http://frames.example/" + urls.get(position))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(viewHolder.frameImage);

                        viewHolder.frameLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                 // The address is rebuilt from urls.get(position) when the tap
                                 // happens, using the position captured at bind time.
                                 Intent intent = new Intent();
                                 intent.putExtra("url", "http://frames.example/" + urls.get(position));
                                 intent.putExtra("online", true);
                                 // The result is set before finish so the calling activity
                                 // receives both extras.
                                 activity.setResult(Activity.RESULT_OK,intent);
                                 activity.finish();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 1:
                    // A loading row has no data to bind, and its spinner shows as the layout
                    // defines it.
                    LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.pd);
        }
    }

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
