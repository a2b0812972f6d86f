/*
 * Shows status files as thumbnails in a RecyclerView and lets the user save or preview each one.
 * onBindViewHolder picks the play and gif badges from the file kind and loads the thumbnail with
 * Glide. Each ImageViewHolder sends a card tap to FileUtils.openPreview and a save tap to a copy
 * into the save folder. The saved flag and progressDialog field belong to the adapter, so all
 * holders share them, and the interstitial ad is shown at most once per adapter.
 */
package com.fenlebex.statussaverforwhatsapp.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.fenlebex.statussaverforwhatsapp.activities.MainActivity;

import utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import statussaverit.whatsappstatussaver.whatsappsaver.R;

public class StatusImagesAdapter extends RecyclerView.Adapter<StatusImagesAdapter.ImageViewHolder> {

    /**
     * Only the reference is stored, so changes the caller makes to this list are seen here once
     * the adapter is notified.
     */
    private ArrayList<File> files;
    private Activity activity;
    /**
     * Becomes true once the interstitial has been shown after a save, and nothing here resets it.
     */
    boolean saved = false;
    /**
     * Shared by every holder; each save tap replaces it with a new dialog.
     */
    ProgressDialog progressDialog;

    public StatusImagesAdapter( Activity activity, ArrayList<File> files) {
        this.files = files;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }


    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        File file = files.get(position);

        // A directory binds nothing, so a recycled holder keeps whatever thumbnail and badges it
        // showed last.
        if (!file.isDirectory()) {
            // A video shows the play badge and hides the gif badge, and the placeholder stays
            // until Glide delivers a frame.
            if (FileUtils.isVideo(file.getAbsolutePath())) {

               holder.playIcon.setVisibility(View.VISIBLE);
               holder.gifIcon.setVisibility(View.GONE);
                try {
                    Glide.with(activity).load(file)
                            .placeholder(R.drawable.iconplayer)
                            .into(holder.thumbnail);
                } catch (Exception e) {
                    // Any exception from the Glide call is swallowed here, so binding goes on for
                    // the other rows.
                    e.getStackTrace();
                }

            }
            else if (FileUtils.isImage(file.getAbsolutePath())) {
               // A file that is neither video nor image falls through both branches and changes no
               // views.
               holder.playIcon.setVisibility(View.GONE);

                // Lower-casing the path lets ".GIF" match as well as ".gif".
                if (file.getAbsolutePath().toLowerCase().endsWith(".gif")) {
                   holder.gifIcon.setVisibility(View.VISIBLE);
                } else {
                   holder.gifIcon.setVisibility(View.GONE);
                }
                Glide.with(activity).load(file).placeholder(R.drawable.iconplayer).centerCrop().into(holder.thumbnail);
            }

            }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing false leaves attaching to RecyclerView, while the parent still supplies the
        // layout params.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.whatsapp_images_recylcer_item, viewGroup, false);
        return new ImageViewHolder(itemView);
    }

    /**
     * An inner, non-static class, so it reads the adapter's files, activity, saved and
     * progressDialog directly.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView thumbnail;
        private ImageView playIcon;
        private ImageView gifIcon;

        ImageViewHolder(View view) {
            super(view);
            thumbnail =  view.findViewById(R.id.thumbnail);
            playIcon =  view.findViewById(R.id.iconplayer);
            gifIcon =  view.findViewById(R.id.iconplayergif);
            CardView cv =  view.findViewById(R.id.card_view);
            // The card view and the save button are registered, and onClick checks the clicked
            // view's id.
            cv.setOnClickListener(this);
            view.findViewById(R.id.save).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A tap while the item is removed or the list rebinds has no position.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // The position is read only after the check above, so get receives a valid index.
            final File file = files.get(getAdapterPosition());

            if (R.id.save == view.getId()) {
                File destFile = new File(FileUtils.getSaveFolderPath(activity));
                // The dialog cannot be cancelled, and the copy runs on this thread inside the same
                // call, so it is dismissed below before onClick returns.
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(false);
                progressDialog.show();

                try {
                    FileUtils.copyFile(file, destFile, false);

                    Toast.makeText(activity, "Saved Successful.", Toast.LENGTH_SHORT).show();

                    // Runs only when copyFile threw no IOException, and it is passed the save
                    // folder rather than the copied file.
                    FileUtils.refreshGallery(destFile, activity);

                    // The ad needs three things: the static ad from MainActivity exists, it has
                    // loaded, and this adapter has not shown it yet.
                    if (MainActivity.pasteInterstitialAd != null) {
                        if (MainActivity.pasteInterstitialAd.isLoaded() && !saved) {
                            MainActivity.pasteInterstitialAd.show();
                            saved = true;
                        }
                    }
                } catch (IOException e) {
                    Toast.makeText(activity, "Sorry we can't save file. try again!", Toast.LENGTH_LONG).show();
                }
                // Reached on both the success path and the IOException path.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            } else if (R.id.card_view == view.getId()){
                // A tap on the card opens a preview, given the file's name and its absolute path.
                FileUtils.openPreview(file.getName(), file.getAbsolutePath(), activity);
            }
        }
    }

}
