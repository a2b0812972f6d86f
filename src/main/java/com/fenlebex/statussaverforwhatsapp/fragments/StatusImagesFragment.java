/*
 * Fills a two-column grid from the status folder. createAdapter and shows are hooks that
 * StatusVideosFragment overrides to choose the adapter and the file filter. onResume refills the
 * shared files list in place and then tells the adapter.
 */
package com.fenlebex.statussaverforwhatsapp.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlebex.statussaverforwhatsapp.adapters.StatusImagesAdapter;

import utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

import statussaverit.whatsappstatussaver.whatsappsaver.R;

/**
 * Grid of the images in the messenger's status folder. StatusVideosFragment lists the same folder
 * for its videos. The adapter holds this fragment's list, which onResume reloads.
 */
public class StatusImagesFragment extends Fragment {
    /**
     * Shared with the adapter, so it is cleared and refilled but never replaced.
     */
    final ArrayList<File> files = new ArrayList<>();
    private RecyclerView.Adapter<?> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView grid = (RecyclerView) inflater.inflate(R.layout.fragment_statuses, container, false);
        grid.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = createAdapter();
        grid.setAdapter(adapter);
        return grid;
    }

    RecyclerView.Adapter<?> createAdapter() {
        return new StatusImagesAdapter(getActivity(), files);
    }

    boolean shows(String path) {
        return FileUtils.isImage(path);
    }

    @Override
    public void onResume() {
        super.onResume();
        files.clear();
        // The path is relative to the external storage root. A missing or unreadable folder makes
        // listFiles return null and leaves the grid empty.
        File[] statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses").listFiles();
        if (statuses != null) {
            for (File status : statuses) {
                if (shows(status.getAbsolutePath())) {
                    files.add(status);
                }
            }
        }
        // The whole list is redrawn, because rows may have been added or removed anywhere.
        adapter.notifyDataSetChanged();
    }
}
