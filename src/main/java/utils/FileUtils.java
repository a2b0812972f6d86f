package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.fenlebex.statussaverforwhatsapp.activities.FullImageActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import statussaverit.whatsappstatussaver.whatsappsaver.R;

/**
 * File rules and actions shared by the adapters: which files are videos or images, where saved
 * statuses go, copying, the gallery scan, and opening a file here or in another app.
 */
public class FileUtils {
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv");
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "webp");

    public static boolean isVideo(String path) {
        return VIDEOS.contains(extension(path));
    }

    public static boolean isImage(String path) {
        return IMAGES.contains(extension(path));
    }

    private static String extension(String path) {
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * The folder on external storage, named after the app, that saved statuses go to. It is made
     * when missing.
     */
    public static String getSaveFolderPath(Activity activity) {
        File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /**
     * Copies source into destFolder under its own name, and removes source afterwards when
     * deleteSource is set.
     */
    public static void copyFile(File source, File destFolder, boolean deleteSource) throws IOException {
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(new File(destFolder, source.getName()))) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
        }
        if (deleteSource && !source.delete()) {
            throw new IOException("Could not remove " + source);
        }
    }

    /**
     * Has the media scanner scan the file, or each file in it when it is a folder, so the gallery
     * shows them.
     */
    public static void refreshGallery(File file, Context context) {
        File[] files = file.isDirectory() ? file.listFiles() : new File[]{file};
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        MediaScannerConnection.scanFile(context, paths, null, null);
    }

    public static void openPreview(String name, String path, Activity activity) {
        Intent intent = new Intent(activity, FullImageActivity.class);
        intent.putExtra(isVideo(path) ? "video" : "url", path);
        intent.putExtra("title", name);
        activity.startActivity(intent);
    }

    /**
     * Lets another app open the file, through the app's FileProvider.
     */
    public static void openFile(String path, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriFor(path, activity), MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    static Uri uriFor(String path, Context context) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
    }
}
