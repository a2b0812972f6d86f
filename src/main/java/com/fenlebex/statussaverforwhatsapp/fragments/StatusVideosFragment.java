package com.fenlebex.statussaverforwhatsapp.fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlebex.statussaverforwhatsapp.adapters.StatusMediaAdapter;

import utils.FileUtils;

/**
 * Grid of the videos in the status folder, listed as StatusImagesFragment lists its images.
 */
public class StatusVideosFragment extends StatusImagesFragment {

    @Override
    RecyclerView.Adapter<?> createAdapter() {
        return new StatusMediaAdapter(getActivity(), files);
    }

    @Override
    boolean shows(String path) {
        return FileUtils.isVideo(path);
    }
}
