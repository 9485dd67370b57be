package com.torradex.mibarrio.app.ui.gallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torradex.android.data.model.entities.GalleryItemParcelable;

import java.util.ArrayList;

/**
 * One full-screen page per product, with its picture and texts. A null list gives no pages.
 */
public class FullScreenProductsPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<GalleryItemParcelable> products;

    public FullScreenProductsPagerAdapter(FragmentManager fm, ArrayList<GalleryItemParcelable> products) {
        super(fm);
        this.products = products;
    }

    @Override
    public int getCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public Fragment getItem(int position) {
        return FullScreenImageTextFragment.newInstance(products.get(position));
    }
}
