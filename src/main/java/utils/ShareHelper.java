package utils;

import android.app.Activity;
import android.content.Intent;

public class ShareHelper {
    /**
     * Offers the file to other apps through a chooser, readable through the app's FileProvider.
     */
    public static void share(String path, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(FileUtils.isVideo(path) ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, FileUtils.uriFor(path, activity));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
