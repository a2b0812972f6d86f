/*
 * Lists saved media as rows with a thumbnail, title, size, duration and play, share and delete
 * actions. The adapter keeps its own copy of the VideoItem list, which replaceItems swaps out. A
 * play or video-thumbnail tap reports the path to OnItemClickListener, marks that item as the only
 * selected one and redraws every row, and onBindViewHolder then shows the selection overlay for
 * it. A delete tap removes the file from disk and, only if that works, removes the row. A
 * thumbnail tap on anything other than a video opens FullImageActivity.
 */
package com.fenlebex.statussaverforwhatsapp.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlebex.statussaverforwhatsapp.activities.FullImageActivity;
import com.fenlebex.statussaverforwhatsapp.fragments.SavedVideosFragment;

import utils.FileUtils;
import utils.RegexUtils;
import utils.ShareHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import statussaverit.whatsappstatussaver.whatsappsaver.R;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {
    /**
     * The adapter's own list; the constructor and replaceItems copy elements into it, so the
     * caller's list can change without affecting rows here.
     */
    private ArrayList<VideoItem> items = new ArrayList<>();
    private Activity activity;
    private OnItemClickListener listener;

    /**
     * listener is called without a null check in dispatchItemClick, so it must not be null once
     * items can be tapped.
     */
    public VideoListAdapter(Activity activity, ArrayList<VideoItem> items, SavedVideosFragment fragment, OnItemClickListener listener) {
        this.items.addAll(items);
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Looks up the item at position, swallows an out-of-range lookup, and calls the listener with
     * the item's path only when an item was found.
     */
    private void dispatchItemClick(int position) {
        VideoItem clickItem = null;
        try {
            clickItem = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (clickItem != null)
            listener.onItemClick(clickItem.getPath(), position);
    }

    /**
     * Tells the host which path was chosen to play, together with its row position.
     */
    public interface OnItemClickListener {
        void onItemClick(String path, int position);
    }

    /**
     * A non-static inner class, so its click handlers read and change the adapter's items
     * directly.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        private TextView titleText;
        private LinearLayout progressLayout;
        private ImageView playButton;
        private View selectedOverlay;
        private LinearLayout sharePlayLayout;
        private TextView typeText;
        private TextView playingText;
        private TextView sizeText;
        private TextView durationText;
        ImageView menuPlayView;

        VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imageView);
            titleText = itemView.findViewById(R.id.title);
            progressLayout = itemView.findViewById(R.id.layoutProgress);
            playButton = itemView.findViewById(R.id.img_play);
            selectedOverlay = itemView.findViewById(R.id.selectedView);
            sharePlayLayout = itemView.findViewById(R.id.layoutSharePlay);
            typeText = itemView.findViewById(R.id.txtType);
            playingText = itemView.findViewById(R.id.txtPlaying);
            sizeText = itemView.findViewById(R.id.txtSize);
            durationText = itemView.findViewById(R.id.txtVideoTime);
            menuPlayView = itemView.findViewById(R.id.menu_play);
            ImageView menuShareView = itemView.findViewById(R.id.menu_share);
            ImageView menuDeleteView = itemView.findViewById(R.id.menu_delete);


            // getAdapterPosition is -1 when the row has no position, so the check skips taps on
            // rows being removed or rebound.
            menuShareView.setOnClickListener(v -> {
                if (getAdapterPosition() >= 0) {
                    VideoItem clickItem = null;
                    try {
                        clickItem = items.get(getAdapterPosition());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (clickItem != null) {
                        ShareHelper.share(clickItem.getPath(), activity);
                    }
                }
            });


            // The listener is told first, then this item becomes the only selected one, and
            // redrawing every row clears the overlay from the row selected before.
            menuPlayView.setOnClickListener(v -> {
                if (getAdapterPosition() >= 0) {
                    if (items.get(getAdapterPosition()) != null) {
                        dispatchItemClick(getAdapterPosition());
                        selectItem(getAdapterPosition());
                        VideoListAdapter.this.notifyDataSetChanged();
                    }
                }
            });


            // The row is removed only when the file exists and delete returns true; otherwise the
            // list stays the same and nothing is shown to the user.
            menuDeleteView.setOnClickListener(v -> {
                if (getAdapterPosition() >= 0) {
                    if (items.get(getAdapterPosition()) != null) {
                        VideoItem videoItem = items.get(getAdapterPosition());
                        File deletedFile = new File(videoItem.getPath());
                        if (deletedFile.exists()) {
                            if (deletedFile.delete()) {
                                // Because notifyDataSetChanged redraws everything, positions of
                                // later rows shift down by one without separate remove notices.
                                items.remove(getAdapterPosition());
                                VideoListAdapter.this.notifyDataSetChanged();
                            }
                        }
                    }
                }
            });

            // Unlike the other handlers, this one also checks the position against items.size
            // before indexing.
            thumbnail.setOnClickListener(v -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    if (getAdapterPosition() < items.size()) {
                        VideoItem videoItem = items.get(getAdapterPosition());
                        if (FileUtils.isVideo(videoItem.getPath())) {
                            dispatchItemClick(getAdapterPosition());
                            selectItem(getAdapterPosition());
                            VideoListAdapter.this.notifyDataSetChanged();
                        } else {
                            // The full-screen screen receives url for an image path,
                            // alreadyDownloaded as true and the item's title.
                            Intent i = new Intent(activity, FullImageActivity.class);
                            if (FileUtils.isVideo(videoItem.getPath())) {
                                i.putExtra("video", videoItem.getPath());
                            } else if (FileUtils.isImage(videoItem.getPath())) {
                                i.putExtra("url", videoItem.getPath());
                            }
                            i.putExtra("alreadyDownloaded", true);
                            i.putExtra("title", videoItem.getTitle());
                            activity.startActivity(i);
                        }
                    }
                }
            });
        }
    }

    /**
     * Keeps at most one item selected: all flags are cleared, then the one at selectedPosition is
     * set, which throws if that position is out of range.
     */
    private void selectItem(int selectedPosition) {
        for (VideoItem item : items) {
            if (item != null) {
                item.setSelected(false);
            }
        }
        items.get(selectedPosition).setSelected(true);
    }

    // Shows the name up to the first dot, cut to 25 characters when longer than 24
    private void setFileName(TextView txt, String title) {
        // The second pattern is anchored at the start and takes exactly 25 characters of any kind,
        // so a 30-character base name is cut to its first 25.
        String baseName = RegexUtils.match(title, "(((?!\\.).)*)");
        if (baseName.length() > 24) {
            txt.setText(RegexUtils.match(baseName, "(^([\\w\\W]{25}))"));
        } else {
            txt.setText(baseName);
        }
    }

    /**
     * A selected row shows the overlay and the playing label and hides the share and play bar; an
     * unselected row shows the reverse.
     */
    private void updateSelectionState(VideoItem videoItem, VideoViewHolder holder) {
        if (videoItem.selected) {
            holder.selectedOverlay.setVisibility(View.VISIBLE);
            holder.playingText.setVisibility(View.VISIBLE);
            holder.sharePlayLayout.setVisibility(View.GONE);
        } else {
            holder.sharePlayLayout.setVisibility(View.VISIBLE);
            holder.selectedOverlay.setVisibility(View.INVISIBLE);
            holder.playingText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(VideoViewHolder viewHolder, int i) {

        // Both conditions must hold, so this returns only when the list is empty.
        if (items.size() < 1 && i >= items.size())
            return;

        // Resets the selection views, because a recycled holder may have shown another row's
        // selection; updateSelectionState then sets them from this item.
        viewHolder.selectedOverlay.setVisibility(View.INVISIBLE);
        viewHolder.playingText.setVisibility(View.GONE);
        if (items.get(i) != null) {
            try {
                viewHolder.progressLayout.setVisibility(View.GONE);
                viewHolder.sharePlayLayout.setVisibility(View.VISIBLE);
                viewHolder.durationText.setVisibility(View.VISIBLE);

            VideoItem rowItem = items.get(i);
            File file = new File(rowItem.getPath());
            // Every row is labeled as downloaded, in green.
            viewHolder.typeText.setText(R.string.downloaded);
            viewHolder.typeText.setTextColor(ContextCompat.getColor(activity, R.color.green));

            if (FileUtils.isVideo(rowItem.getPath())) {
                viewHolder.durationText.setText(rowItem.getDuration());
                viewHolder.durationText.setVisibility(View.VISIBLE);
                viewHolder.menuPlayView.setVisibility(View.VISIBLE);

                // Activity.getDrawable(int) exists only from API 21, so older devices go through
                // ContextCompat.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    viewHolder.playButton.setImageDrawable(activity.getDrawable(R.drawable.ic_play));
                } else {
                    viewHolder.playButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_play));
                }
            } else if (FileUtils.isImage(rowItem.getPath())) {
                viewHolder.durationText.setVisibility(View.GONE);
                viewHolder.menuPlayView.setVisibility(View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    viewHolder.playButton.setImageDrawable(activity.getDrawable(R.drawable.ic_action_view));
                } else {
                    viewHolder.playButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_action_view));
                }
            }

            // Runs after the type-specific setup, so the selection state decides last whether the
            // share and play bar shows.
            updateSelectionState(rowItem, viewHolder);
            setFileName(viewHolder.titleText, rowItem.getTitle());

            // This replaces the text setFileName just set. A title over 16 characters keeps its
            // first 15, and the dot_mp4 string is appended in both branches; for example, a
            // 20-character title shows 15 characters plus that suffix.
            if (rowItem.getTitle().length() > 16) {
                viewHolder.titleText.setText(rowItem.getTitle().substring(0, 15) + activity.getString(R.string.dot_mp4));
            } else {
                viewHolder.titleText.setText(rowItem.getTitle() + activity.getString(R.string.dot_mp4));
            }

            // A directory gets no thumbnail and no size, so a recycled holder keeps its old values
            // for them.
            if (!file.isDirectory()) {
                try {

                    Glide.with(activity).load(file)
                            .placeholder(R.drawable.whatsapp_saver_main_logo)
                            .centerCrop()
                            .into(viewHolder.thumbnail);

                }catch (Exception e){
                    // A Glide failure is reported to Crashlytics, and the size text is still set
                    // below.
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                viewHolder.sizeText.setText(formatFileSize(file.length()));
            }
            // Logs every bound file at error level under the LoadedFiles tag.
            Log.e("LoadedFiles", "" + file);

            } catch (Exception e) {
                // Any other failure while binding is reported to Crashlytics, and the row keeps
                // whatever it had set so far.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.my_videos_view, viewGroup, false);
        return new VideoViewHolder(itemView);
    }

    public void clearSelection(int selectedItemPosition) {

        // Clears every selection flag and redraws all rows, so no overlay or playing label
        // remains.
        for (VideoItem item : items) {
            if (item != null) {
                item.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    public void replaceItems(ArrayList<VideoItem> items) {
        // Clears the list and copies the new elements in; the list passed in is not kept.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The exponent is the base-1024 log of the size, rounded down. For example, 1536 gives
     * log10(1536)/log10(1024) ≈ 1.06, so 1, and 1536/1024 = 1.5 gives "1.5KB". 500 gives 0, which
     * yields "500B". Zero or negative sizes return "0" with no unit.
     */
    private static String formatFileSize(long size) {
        if (size <= 0)
            return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        // The pattern allows at most one decimal and groups thousands, so 1023 bytes prints as
        // "1,023B".
        return new DecimalFormat("#,##0.#")
                .format(size / Math.pow(1024, digitGroups)) + units[digitGroups];
    }
}
