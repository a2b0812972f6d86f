/*
 * Drives the save, share, preview and open actions through the rows of the running screen. The
 * results are read from Robolectric shadows: toasts, started intents and the media scanner's
 * paths. filesAreToldApartByExtension calls FileUtils directly, without a screen.
 */
package com.fenlebex.statussaverforwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlebex.statussaverforwhatsapp.activities.FullImageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import utils.FileUtils;

import java.io.File;
import java.io.IOException;

import statussaverit.whatsappstatussaver.whatsappsaver.R;

public class FileActionsTest extends ScreenTest {
    @Test
    public void savingAStatusCopiesItIntoTheSaveFolder() throws IOException {
        File status = status("a.jpg");
        start();
        // Where the copy should appear, under the same name as the status.
        File copy = new File(FileUtils.getSaveFolderPath(activity), "a.jpg");
        row(tab(0), 0).findViewById(R.id.save).performClick();
        assertEquals("Saved Successful.", ShadowToast.getTextOfLatestToast());
        assertEquals(status.length(), copy.length());
        // Saving copies the status; the status itself stays in place.
        assertTrue(status.exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copy.getAbsolutePath()));

        // With the status gone the copy fails, so the same button now shows the failure toast.
        status.delete();
        row(tab(0), 0).findViewById(R.id.save).performClick();
        assertEquals("Sorry we can't save file. try again!", ShadowToast.getTextOfLatestToast());

        RecyclerView grid = tab(0);
        View save = row(grid, 0).findViewById(R.id.save);
        // The button is taken before the rebind and clicked after it. The toast count staying at
        // two shows that this click produced no toast.
        grid.getAdapter().notifyDataSetChanged();
        save.performClick();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void sharingASavedFileStartsAChooser() throws IOException {
        saved("photo.jpg");
        start();
        row(tab(2), 0).findViewById(R.id.menu_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the package name plus .provider, as uriFor builds it.
        assertEquals(activity.getPackageName() + ".provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/photo.jpg"));
    }

    @Test
    public void cardTapOpensThePreview() throws IOException {
        File status = status("a.jpg");
        start();
        row(tab(0), 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), intent.getComponent().getClassName());
        // FullImageActivity reads an image path from the url extra.
        assertEquals(status.getAbsolutePath(), intent.getStringExtra("url"));
        assertEquals("a.jpg", intent.getStringExtra("title"));
    }

    @Test
    public void viewButtonOpensTheVideoInAnotherApp() throws IOException {
        status("b.mp4");
        start();
        row(tab(1), 0).findViewById(R.id.view).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The type comes from the .mp4 extension through MimeTypeMap.
        assertEquals("video/mp4", intent.getType());
        assertTrue(intent.getData().getPath().endsWith("/b.mp4"));
    }

    @Test
    public void longSavedNameIsCut() throws IOException {
        saved("a_very_long_status_name.jpg");
        start();
        // The 27-character name comes back as its first 15 characters, followed by the dot_mp4
        // string.
        assertEquals("a_very_long_sta" + activity.getString(R.string.dot_mp4), text(row(tab(2), 0), R.id.title));
    }

    @Test
    public void filesAreToldApartByExtension() {
        assertTrue(FileUtils.isVideo("/a/b.MP4"));
        assertTrue(FileUtils.isVideo("b.3gp"));
        assertTrue(FileUtils.isImage("b.JPeg"));
        assertTrue(FileUtils.isImage("b.webp"));
        assertFalse(FileUtils.isImage("b.mp4"));
        assertFalse(FileUtils.isVideo("b.txt"));
        // No dot means an empty extension, so a bare mp4 is not a video.
        assertFalse(FileUtils.isVideo("mp4"));
        // Only the text after the last dot counts. Here that is jpg/b, which is not an image
        // extension.
        assertFalse(FileUtils.isImage("/a.jpg/b"));
    }
}
