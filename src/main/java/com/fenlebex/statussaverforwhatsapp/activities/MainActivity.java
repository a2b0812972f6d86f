/*
 * Sets up the main screen: a three-page ViewPager whose titles come from string resources. It also
 * asks for storage permissions when writing is not yet granted.
 */
package com.fenlebex.statussaverforwhatsapp.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenlebex.statussaverforwhatsapp.adapters.StatusTabsAdapter;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;

import statussaverit.whatsappstatussaver.whatsappsaver.R;

/**
 * Launcher: three tabs (status images, status videos, saved files) in a ViewPager.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Static, so it holds the ad object of the most recently created MainActivity.
     */
    public static InterstitialAd pasteInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pasteInterstitialAd = new InterstitialAd(this);

        // The order of the titles is the order of the tab positions 0, 1 and 2.
        ArrayList<String> titles = new ArrayList<>(Arrays.asList(
                getString(R.string.images), getString(R.string.videos), getString(R.string.saved)));
        ViewPager pager = findViewById(R.id.pager);
        // With this behaviour only the page on screen is resumed. Each tab's onResume, which
        // reloads its list, therefore runs when that tab is shown.
        pager.setAdapter(new StatusTabsAdapter(getSupportFragmentManager(), titles,
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT));

        // Only write access is checked, but read and write are requested together, under request
        // code 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }
}
