/*
 * Checks the screen's behaviour end to end on top of ScreenTest. It covers the three tabs and what
 * each lists, the permission request, playing and deleting saved files, the preview activity for
 * images and videos, and VideoItem's parcel round trip.
 */
package com.fenlebex.statussaverforwhatsapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenlebex.statussaverforwhatsapp.activities.FullImageActivity;
import com.fenlebex.statussaverforwhatsapp.activities.MainActivity;
import com.fenlebex.statussaverforwhatsapp.adapters.VideoItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import statussaverit.whatsappstatussaver.whatsappsaver.R;

public class StatusSaverTest extends ScreenTest {
    @Test
    public void startsWithThreeTabsAndListsStatusImages() throws IOException {
        // One image and one video go in the status folder, so each status tab should keep exactly
        // one.
        status("a.jpg");
        status("b.mp4");
        start();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(activity.getString(R.string.images), pager.getAdapter().getPageTitle(0));
        assertEquals(activity.getString(R.string.videos), pager.getAdapter().getPageTitle(1));
        assertEquals(activity.getString(R.string.saved), pager.getAdapter().getPageTitle(2));
        RecyclerView grid = tab(0);
        // Only a.jpg passes the images tab's filter.
        assertEquals(1, grid.getAdapter().getItemCount());
        // Image rows hide the play badge and the view button.
        assertEquals(View.GONE, row(grid, 0).findViewById(R.id.iconplayer).getVisibility());
        assertEquals(View.GONE, row(grid, 0).findViewById(R.id.view).getVisibility());
    }

    @Test
    public void asksForStoragePermissionsWhenNotGranted() {
        // Built without start, so no permission is granted and onCreate must ask for it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void videosTabListsVideosWithPlayBadge() throws IOException {
        status("a.jpg");
        status("b.mp4");
        start();
        RecyclerView grid = tab(1);
        assertEquals(1, grid.getAdapter().getItemCount());
        // Video rows show the play badge.
        assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.iconplayer).getVisibility());
    }

    @Test
    public void savedTabListsSavedFiles() throws IOException {
        File video = saved("clip.mp4");
        // The shadow returns 65000 ms for this path. duration divides that into 65 seconds, that
        // is 1 minute and 5 seconds.
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        start();
        View row = row(tab(2), 0);
        // An 8-character name is shown whole, unlike the longer name in FileActionsTest.
        assertEquals("clip.mp4" + activity.getString(R.string.dot_mp4), text(row, R.id.title));
        // The file holds the 8 bytes of the name clip.mp4 as its content.
        assertEquals("8B", text(row, R.id.txtSize));
        assertEquals("1:05", text(row, R.id.txtVideoTime));
        assertEquals(activity.getString(R.string.downloaded), text(row, R.id.txtType));
    }

    @Test
    public void playMarksTheRowAndCompletionClearsIt() throws IOException {
        File video = saved("clip.mp4");
        start();
        RecyclerView list = tab(2);
        row(list, 0).findViewById(R.id.menu_play).performClick();
        // Lets the adapter's rebinding run before the row is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.txtPlaying).getVisibility());
        ShadowVideoView player = shadowOf((VideoView) activity.findViewById(R.id.player));
        assertEquals(video.getAbsolutePath(), player.getVideoPath());
        // The test ends playback by calling, with no MediaPlayer, the completion listener that
        // onItemClick set.
        player.getOnCompletionListener().onCompletion(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.txtPlaying).getVisibility());
    }

    @Test
    public void deleteRemovesTheFileAndItsRow() throws IOException {
        File video = saved("clip.mp4");
        start();
        RecyclerView list = tab(2);
        row(list, 0).findViewById(R.id.menu_delete).performClick();
        assertFalse(video.exists());
        // Besides deleting the file, the adapter drops its row.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void savedImageThumbnailOpensFullImageActivity() throws IOException {
        File image = saved("photo.jpg");
        start();
        row(tab(2), 0).findViewById(R.id.imageView).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(image.getAbsolutePath(), intent.getStringExtra("url"));
        // The preview is also flagged as an already saved file.
        assertTrue(intent.getBooleanExtra("alreadyDownloaded", false));
    }

    @Test
    public void fullImageActivityShowsAnImageOrPlaysAVideo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullImageActivity.class)
                .putExtra("url", "/a.jpg").putExtra("title", "a.jpg");
        // setup runs onCreate, which takes the image branch because url is set.
        FullImageActivity images = Robolectric.buildActivity(FullImageActivity.class, intent).setup().get();
        assertEquals("a.jpg", images.getTitle());
        assertEquals(View.VISIBLE, images.findViewById(R.id.image).getVisibility());
        // No title extra here; only the video branch matters.
        intent = new Intent(RuntimeEnvironment.getApplication(), FullImageActivity.class).putExtra("video", "/b.mp4");
        FullImageActivity videos = Robolectric.buildActivity(FullImageActivity.class, intent).setup().get();
        ShadowVideoView player = shadowOf((VideoView) videos.findViewById(R.id.video));
        assertEquals("/b.mp4", player.getVideoPath());
        // onCreate started playback right after setting the path.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
    }

    @Test
    public void videoItemKeepsItsFieldsThroughAParcel() {
        VideoItem item = new VideoItem("/a.mp4", "a.mp4", 42, "0:42");
        item.setSelected(true);
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Rewinds so that reading starts at the first written byte.
        parcel.setDataPosition(0);
        VideoItem copy = VideoItem.CREATOR.createFromParcel(parcel);
        assertEquals(42, copy.getSize());
        assertEquals("0:42", copy.getDuration());
        Parcel again = Parcel.obtain();
        copy.writeToParcel(again, 0);
        // Writing the copy gives the same bytes as writing the original. That checks every written
        // field at once, not just the two asserted above.
        assertArrayEquals(parcel.marshall(), again.marshall());
    }
}
