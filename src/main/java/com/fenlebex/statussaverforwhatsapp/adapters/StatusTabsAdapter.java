/*
 * Supplies the status tab pages: titles come from the list given by the caller, and fragments come
 * from a fixed switch by position. The page count follows the number of titles, while getItem
 * knows only positions 0 to 2 and gives the images fragment for any other position.
 */
package com.fenlebex.statussaverforwhatsapp.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fenlebex.statussaverforwhatsapp.fragments.SavedVideosFragment;
import com.fenlebex.statussaverforwhatsapp.fragments.StatusImagesFragment;
import com.fenlebex.statussaverforwhatsapp.fragments.StatusVideosFragment;

import java.util.ArrayList;

public class StatusTabsAdapter extends FragmentPagerAdapter {

    /**
     * Its size sets the page count, and each entry is the tab label at the same index.
     */
    private ArrayList<String> titles;

    public StatusTabsAdapter(FragmentManager fm, ArrayList<String> titles, int behavior) {
        // The behavior flag goes unchanged to FragmentPagerAdapter.
        super(fm, behavior);
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is created on each call; FragmentPagerAdapter decides when to call it.
        // For example, with four titles, page 3 falls to default and also shows
        // StatusImagesFragment.
        switch (position) {
            case 0:
                return new StatusImagesFragment();
            case 1:
                return new StatusVideosFragment();
            case 2:
                return new SavedVideosFragment();
            default:
                return new StatusImagesFragment();
        }
    }
}
