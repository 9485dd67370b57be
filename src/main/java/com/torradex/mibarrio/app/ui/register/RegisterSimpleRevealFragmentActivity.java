/*
 * Shows the registration pages in a swipeable pager and collects one completion flag per form
 * section through OnRegisterNextListener callbacks. Each callback overwrites its own flag, and
 * validateAllFieldsRegister ANDs six of them, leaving out gender. Page selection stores the index
 * in sectionSelected and logs the pager's child count and current item. The ZoomOutPageTransformer
 * that initViewPager installs is the inner class declared at the end, which shrinks and fades
 * pages as they slide.
 */
package com.torradex.mibarrio.app.ui.register;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.customviews.SOSNoSwipeViewPager;
import com.torradex.mibarrio.app.listeners.OnRegisterNextListener;
import com.torradex.mibarrio.app.ui.BaseActivity;

public class RegisterSimpleRevealFragmentActivity extends BaseActivity implements OnRegisterNextListener {

    private static final int SECTIONS_ICONS_NORMAL = 2;
    private static final String TAG = RegisterSimpleRevealFragmentActivity.class.getSimpleName();
    @Nullable
    @Bind(R.id.view_pager_register)
    SOSNoSwipeViewPager mViewPagerRegister;
    @Nullable
    @Bind(R.id.container)
    LinearLayout mContainer;
    private Fragment fragmentCurrentSelected;
    private boolean viewIconsAppReduced = false;
    /**
     * Index last reported by onPageSelected; it stays 0 until a page is selected.
     */
    private int sectionSelected = 0;
    /**
     * Section flags are false until their matching callback writes them.
     */
    private boolean namesFields = false;
    private boolean dateFields = false;
    private boolean emailFields = false;
    private boolean postalcodesFields = false;
    private boolean photoFields = false;
    private boolean termsFields = false;
    private boolean genderFields = false;
    private RegisterSimplePagerAdapter adapterViewPager;

    //---------------------------------------------------------------------------//
    //-******************************** LIFECYCLE *******************************-//
    //---------------------------------------------------------------------------//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as the pager activity; binding must follow setContentView and come
        // before initViewPager, which uses the bound pager.
        setContentView(R.layout.activity_register_full_2);
        ButterKnife.bind(this);
        initViewPager();
    }

    //---------------------------------------------------------------------------//
    //-******************************** PRIVATE METHODS *******************************-//
    //---------------------------------------------------------------------------//

    private void initViewPager() {
        adapterViewPager = new RegisterSimplePagerAdapter(getSupportFragmentManager());
        mViewPagerRegister.setPagingEnabled(false);
        // This resolves to the inner ZoomOutPageTransformer below, because no other class of that
        // name is imported here.
        mViewPagerRegister.setPageTransformer(true, new ZoomOutPageTransformer());
        // The later call wins, so swiping ends up enabled.
        mViewPagerRegister.setPagingEnabled(true);
        mViewPagerRegister.setAdapter(adapterViewPager);

        mViewPagerRegister.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                RegisterSimpleRevealFragmentActivity.this.sectionSelected = position;
                logPOsition();
            }


            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void nextStep() {
        mViewPagerRegister.setCurrentItem(mViewPagerRegister.getCurrentItem() + 1, true);
    }

    private boolean validateAllFieldsRegister() {
        // genderFields is not part of the check; for example, all six flags true with genderFields
        // false still returns true.
        return (namesFields && dateFields && emailFields && postalcodesFields && photoFields && termsFields);
    }

    private void logPOsition() {
        // getChildCount counts the page views currently attached, which can differ from the
        // adapter's page count.
        LogD.d(TAG, "Size:" + mViewPagerRegister.getChildCount() + " CUrrent:: " + mViewPagerRegister.getCurrentItem());
    }

    @Override
    public void onNameFinish(boolean onNameFinish) {
        // A later false from the same callback clears an earlier true.
        this.namesFields = onNameFinish;
    }

    @Override
    public void onDateFinish(boolean onDateFinish) {
        this.dateFields = onDateFinish;
    }

    @Override
    public void onGenderFinish(boolean onGenderFinish) {
        this.genderFields = onGenderFinish;
    }

    @Override
    public void onEmailAndPhoneFinish(boolean onEmailFinish) {
        this.emailFields = onEmailFinish;
    }

    @Override
    public void onPostalCodeFinish(boolean onPostalFinish) {
        this.postalcodesFields = onPostalFinish;
    }

    @Override
    public void onPhotoFinish(boolean onPhotoFinish) {
        this.photoFields = onPhotoFinish;
    }

    @Override
    public void onAceptTermsAndConditions(boolean onTermsFinish) {
        this.termsFields = onTermsFinish;
    }

    public void showSnackMessage(String err){

        // The Snackbar finds its parent by walking up from mContainer and keeps its default
        // colours.
        Snackbar.make(mContainer, err, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Logs every position it receives. Pages wholly off-screen get alpha 1, and pages within
     * [-1,1] are left unchanged.
     */
    public class ParallaxPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {

            LogD.e(TAG, "POSITION: " + position);
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)

                view.setAlpha(1);

            } else if (position <= 1) { // [-1,1]

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(1);
            }
        }

    }

    /**
     * Shrinks pages down to MIN_SCALE and fades them down to MIN_ALPHA as they move from the
     * centre; pages more than one width away get alpha 0.
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        /**
         * Smallest scale; it is reached at an absolute position of 0.15 and kept out to 1.
         */
        private float MIN_SCALE = 0.85f;
        /**
         * Alpha applied when the scale has dropped to MIN_SCALE.
         */
        private float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // Example: position 0.1 on a 1000x2000 page gives scale 0.9, vertMargin 100 and
                // horzMargin 50, so translationX is -50+50 = 0 and alpha is 0.5 + 0.05/0.15*0.5,
                // about 0.67.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                // Pages left of centre shift right and pages right of centre shift left by
                // horzMargin minus half of vertMargin, pulling the scaled page toward the centre.
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

}
