package com.torradex.mibarrio.app.ui.gallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * One full-screen page per photo URL. A null list gives no pages.
 */
public class FullScreenPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<String> photos;

    public FullScreenPagerAdapter(FragmentManager fm, ArrayList<String> photos) {
        super(fm);
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Fragment getItem(int position) {
        return FullScreenImageFragment.newInstance(photos.get(position));
    }
}
