/*
 * Gives a ViewPager three fragments and their titles by position: 0 images, 1 videos, anything
 * else the saved-files fragment. getItem builds a new fragment whenever it is called, and
 * FragmentPagerAdapter calls it only when it holds none for that page.
 */
package com.PelvaVex.forWhatsapp.utils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.downloads.DownloadedImagesFragment;
import app.status.fragment.ImagesFragment;
import app.status.fragment.VideosFragment;

/**
 * The main screen's three tabs: status images, status videos and saved files.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // default covers position 2, the last of the three pages getCount allows.
        switch (position) {
            case 0:
                return new ImagesFragment();
            case 1:
                return new VideosFragment();
            default:
                return new DownloadedImagesFragment();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Images";
            case 1:
                return "Videos";
            default:
                return "Saved";
        }
    }
}
