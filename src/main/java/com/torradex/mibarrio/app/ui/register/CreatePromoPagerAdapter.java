package com.torradex.mibarrio.app.ui.register;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.torradex.android.adapter.SmartFragmentStatePagerAdapter;
import com.torradex.mibarrio.app.ui.business.CreatePromoDateAndLocationFragment;
import com.torradex.mibarrio.app.ui.business.CreatePromoDescriptionFragment;
import com.torradex.mibarrio.app.ui.business.CreatePromoNameFragment;
import com.torradex.mibarrio.app.ui.business.CreatePromoPhotoBannerFragment;
import com.torradex.mibarrio.app.ui.business.CreatePromoPhotoFullscreenFragment;

/**
 * The steps of a new promotion, in order: the business banner photo (only while the business has
 * none), the name, the fullscreen photo, the description (then the products screen) and the
 * dates and location.
 */
public class CreatePromoPagerAdapter extends SmartFragmentStatePagerAdapter {

    private static final int PAGE_COUNT = 5;

    private final boolean showBannerPage;

    public CreatePromoPagerAdapter(FragmentManager fm, boolean showBannerPage) {
        super(fm);
        this.showBannerPage = showBannerPage;
    }

    @Override
    public int getCount() {
        return showBannerPage ? PAGE_COUNT : PAGE_COUNT - 1;
    }

    @Override
    public Fragment getItem(int position) {
        // Without the banner page every step moves one position up.
        switch (showBannerPage ? position : position + 1) {
            case 0:
                return CreatePromoPhotoBannerFragment.newInstance();
            case 1:
                return CreatePromoNameFragment.newInstance();
            case 2:
                return CreatePromoPhotoFullscreenFragment.newInstance();
            case 3:
                return CreatePromoDescriptionFragment.newInstance();
            default:
                return CreatePromoDateAndLocationFragment.newInstance();
        }
    }
}
