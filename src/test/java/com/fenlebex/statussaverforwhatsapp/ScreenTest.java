/*
 * Gives the screen tests a common harness. Helpers write files where the app looks for them. start
 * grants storage access and brings MainActivity through its setup. tab and row reach into the
 * pager's fragments and list rows. Tests write their files before calling start, so the first
 * onResume sees them.
 */
package com.fenlebex.statussaverforwhatsapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.fenlebex.statussaverforwhatsapp.activities.MainActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import statussaverit.whatsappstatussaver.whatsappsaver.R;

/**
 * Starts MainActivity as the app starts it, over statuses and saved files made in the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class ScreenTest {
    MainActivity activity;

    @After
    public void tearDown() {
        // Resets Glide's shared instance so no state carries into the next test.
        Glide.tearDown();
        // FileProvider keeps the roots it read for as long as its class lives, while each test has
        // its own external storage folder.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    static File file(String folder, String name) throws IOException {
        // The content is the name itself, so the length in bytes equals the name's length, for
        // example 8 for clip.mp4.
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        return file;
    }

    static File status(String name) throws IOException {
        return file("WhatsApp/Media/.Statuses", name);
    }

    static File saved(String name) throws IOException {
        // The saved-tab tests find these files only while the folder that getSaveFolderPath builds
        // from the app name has this name.
        return file("Status Saver", name);
    }

    void start() {
        Application application = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so MainActivity skips its permission request.
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main-thread work queued during setup, such as fragment transactions and layout.
        shadowOf(Looper.getMainLooper()).idle();
    }

    RecyclerView tab(int position) {
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags each page fragment with the pager id and the position.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        // The saved page's root view holds its list inside it, while each status page's root view
        // is the grid itself.
        return position == 2 ? fragment.getView().findViewById(R.id.list) : (RecyclerView) fragment.getView();
    }

    static View row(RecyclerView list, int position) {
        // Only a row that has been laid out has a holder; otherwise this throws on null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
