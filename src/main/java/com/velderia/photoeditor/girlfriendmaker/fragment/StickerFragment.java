/*
 * Builds one page of a sticker picker. newInstance stores the folder name in the arguments bundle,
 * and onCreateView reads it back, lists the asset files in that folder and hands the names,
 * together with the folder, to a StickerAdapter shown in a four-column grid.
 */
package com.velderia.photoeditor.girlfriendmaker.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velderia.photoeditor.girlfriendmaker.R;
import com.velderia.photoeditor.girlfriendmaker.adapter.StickerAdapter;

import java.io.IOException;

/**
 * One page of the sticker keyboard: a grid of the stickers in one asset folder.
 */
public class StickerFragment extends Fragment {

    /**
     * Returns a new page for folder, a subfolder under the sticker_folder string resource.
     */
    public StickerFragment newInstance(String folder) {
        StickerFragment fragment = new StickerFragment();
        Bundle args = new Bundle();
        args.putString("folder", folder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker, container, false);
        String folder = getArguments().getString("folder");
        // Starts empty, so that when the asset listing throws, the grid is still built and simply
        // shows no stickers.
        String[] files = new String[0];
        try {
            // AssetManager.list returns bare file names without the folder prefix, which is why
            // the folder is passed to the adapter alongside them.
            files = getActivity().getAssets().list(getString(R.string.sticker_folder) + "/" + folder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        RecyclerView stickerGrid = (RecyclerView) view.findViewById(R.id.sticker_grid);
        stickerGrid.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        stickerGrid.setAdapter(new StickerAdapter(getActivity(), files, folder));
        return view;
    }
}
