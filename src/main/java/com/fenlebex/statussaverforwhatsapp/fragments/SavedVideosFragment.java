/*
 * Lists the save folder's files under a video player. onResume rebuilds the rows from the folder
 * each time and reads each video's length with MediaMetadataRetriever. A play press in a row comes
 * back through onItemClick, which plays that file. When playback ends, it asks the adapter to
 * clear that row's selection.
 */
package com.fenlebex.statussaverforwhatsapp.fragments;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlebex.statussaverforwhatsapp.adapters.VideoItem;
import com.fenlebex.statussaverforwhatsapp.adapters.VideoListAdapter;

import utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import statussaverit.whatsappstatussaver.whatsappsaver.R;

/**
 * The saved files, listed under a player that plays the row whose play button is pressed.
 */
public class SavedVideosFragment extends Fragment implements VideoListAdapter.OnItemClickListener {
    private VideoListAdapter adapter;
    private VideoView player;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved, container, false);
        player = view.findViewById(R.id.player);
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts empty; onResume fills it.
        adapter = new VideoListAdapter(getActivity(), new ArrayList<>(), this, this);
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ArrayList<VideoItem> items = new ArrayList<>();
        // listFiles returns null when the folder can't be listed, which gives an empty list.
        // Otherwise the rows keep the order listFiles returns, which is not sorted.
        File[] files = new File(FileUtils.getSaveFolderPath(getActivity())).listFiles();
        if (files != null) {
            for (File file : files) {
                items.add(new VideoItem(file.getAbsolutePath(), file.getName(), file.length(), duration(file)));
            }
        }
        adapter.replaceItems(items);
    }

    /**
     * A video's length as m:ss, or "" for other files and for videos whose length can't be read.
     */
    private static String duration(File file) {
        if (!FileUtils.isVideo(file.getAbsolutePath())) {
            return "";
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            // The metadata is in milliseconds: 65000 gives 65 seconds, shown as 1:05. A missing
            // value makes parseLong throw, and the method then returns "".
            long seconds = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            retriever.release();
            // Locale.US keeps the digits ASCII whatever the device language is.
            return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onItemClick(String path, int position) {
        player.setVideoPath(path);
        // Each play replaces the listener, so only the row played last is cleared when playback
        // ends.
        player.setOnCompletionListener(mp -> adapter.clearSelection(position));
        player.start();
    }
}
