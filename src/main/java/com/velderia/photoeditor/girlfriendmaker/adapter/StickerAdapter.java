/*
 * Lists sticker images kept in the app's assets, under a base folder from a string resource
 * followed by a subfolder given at construction. Each bind opens the asset, decodes it into a
 * Bitmap on the calling thread and shows it. A tap passes the asset path to the host activity. The
 * host must be a DashBoardActivity for that cast to succeed.
 */
package com.velderia.photoeditor.girlfriendmaker.adapter;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velderia.photoeditor.girlfriendmaker.R;
import com.velderia.photoeditor.girlfriendmaker.activity.DashBoardActivity;

import java.io.IOException;
import java.io.InputStream;

public class StickerAdapter extends RecyclerView.Adapter {

    /**
     * File names inside the folder; the array length is the row count.
     */
    String[] stickers;
    Activity activity;
    /**
     * Subfolder name placed between the base folder and the file name.
     */
    String folder;

    public StickerAdapter(Activity activity, String[] stickers, String folder){
        this.activity = activity;
        this.stickers = stickers;
        this.folder = folder;
    }

    @Override
    public int getItemCount() {
        return stickers.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStickerViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSticker((StickerViewHolder)holder,position);
    }

    /**
     * The path is base + "/" + folder + "/" + name; for example folder "love" and name "1.png"
     * give "<base>/love/1.png".
     */
    public void bindSticker(StickerViewHolder holder, final int position){
        AssetManager assetManager = activity.getAssets();

        InputStream istr = null;
        try {
            // If open throws, istr stays null, decodeStream returns null, and the row's image is
            // cleared rather than left showing an old sticker.
            istr = assetManager.open(activity.getResources().getString(R.string.sticker_folder) + "/" + folder + "/" + stickers[position]);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        // The stream is closed only after decoding, and the null check covers the case where open
        // failed.
        try {
            if (istr != null)
                istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        holder.stickerImage.setImageBitmap(bitmap);

        // The click rebuilds the same asset path, so the activity receives a path it can open from
        // assets, not an index.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DashBoardActivity)activity).onStickerSelected(activity.getResources().getString(R.string.sticker_folder) + "/" + folder + "/" + stickers[position]);
            }
        });
    }

    public StickerViewHolder createStickerViewHolder(ViewGroup parent, int viewType){
        // viewType is ignored because every sticker row uses one layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_sticker, parent, false);
        return new StickerViewHolder(view);

    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {

        ImageView stickerImage;
        RelativeLayout mainLayout;

        public StickerViewHolder(View itemView) {
            super(itemView);
            stickerImage = (ImageView) itemView.findViewById(R.id.imageSticker);
            mainLayout = (RelativeLayout) itemView.findViewById(R.id.lout_main);
        }
    }
}
