/*
 * Drives a two-page registration wizard held in a pager whose swiping is switched off, so only
 * code changes pages. The page fragments report validation through validatedView: page 0 moves the
 * pager to page 1, and page 1 hands the form data kept by RegisterManager to the presenter for
 * sign-up. The presenter answers through the RegisterView callbacks. These show progress and the
 * closing animation on the second page's fragment and show errors. On success they log a
 * completion event and close with RESULT_OK. Each page selection recolours the two step buttons.
 */
package com.torradex.mibarrio.app.ui.register;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.appsflyer.AppsFlyerLib;
import com.torradex.android.managers.RegisterManager;
import com.torradex.android.presenters.RegisterPresenter;
import com.torradex.android.utils.tranformers.ZoomOutPageTransformer;
import com.torradex.android.views.RegisterView;
import com.torradex.android.views.ValidatorView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.customviews.SOSNoSwipeViewPager;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.ui.BaseActivity;
import com.parse.ParseException;

public class RegisterSimplePagerFragmentActivity extends BaseActivity implements RegisterView, ValidatorView {

    /**
     * Pager indexes of the two pages; they also serve as the ids that validatedView receives and
     * as the cases in changeIconsPager.
     */
    public static final int FIRST_FRAGMENT = 0;
    public static final int SECOND_FRAGMENT = 1;
    private static final String TAG = RegisterSimplePagerFragmentActivity.class.getSimpleName();
    /**
     * Bound optionally, so this is null if the layout lacks the id; the methods below assume the
     * layout provides it.
     */
    @Nullable
    @Bind(R.id.view_pager_register)
    SOSNoSwipeViewPager mViewPagerRegister;
    @Nullable
    @Bind(R.id.btn_first_step)
    Button mBtnFirstStep;
    @Nullable
    @Bind(R.id.btn_second_step)
    Button mBtnSecondStep;
    @Nullable
    @Bind(R.id.container)
    LinearLayout mContainer;
    /**
     * Created in onCreate with this activity as its view, so results come back through
     * onUserRegister, onException and onLoading; onResume and onPause forward to it.
     */
    private RegisterPresenter presenter;
    /**
     * Kept so the callbacks can fetch the second page's fragment through getRegisteredFragment.
     */
    private RegisterSimplePagerAdapter adapterViewPager;

    //---------------------------------------------------------------------------//
    //-******************************** LIFECYCLE *******************************-//
    //---------------------------------------------------------------------------//

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_full_2);
        // Binding must follow setContentView and come before initViewPager, which dereferences the
        // bound pager.
        ButterKnife.bind(this);
        presenter = new RegisterPresenter(this);
        initViewPager();
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    //---------------------------------------------------------------------------//
    //-******************************** PRIVATE METHODS *******************************-//
    //---------------------------------------------------------------------------//

    private void initViewPager() {
        adapterViewPager = new RegisterSimplePagerAdapter(getSupportFragmentManager());
        // With paging disabled the user cannot swipe, so pages change only through the
        // setCurrentItem calls in this class.
        mViewPagerRegister.setPagingEnabled(false);
        mViewPagerRegister.setPageTransformer(true, new ZoomOutPageTransformer());
        mViewPagerRegister.setPagingEnabled(false);
        mViewPagerRegister.setAdapter(adapterViewPager);

        // Only selection matters here: each newly selected page restyles the step buttons, and the
        // scroll callbacks are left empty.
        mViewPagerRegister.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                changeIconsPager(position);
            }


            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * The current step's button gets the light-and-primary selector and the other button gets the
     * primary-and-light one; for example, position 1 swaps the page-0 styling. Any other position
     * leaves both backgrounds as they were.
     */
    private void changeIconsPager(int position) {
        switch (position) {
            case FIRST_FRAGMENT:
                mBtnFirstStep.setBackgroundResource(R.drawable.selector_oval_light_and_primary);
                mBtnSecondStep.setBackgroundResource(R.drawable.selector_oval_primary_and_light);
                break;
            case SECOND_FRAGMENT:
                mBtnFirstStep.setBackgroundResource(R.drawable.selector_oval_primary_and_light);
                mBtnSecondStep.setBackgroundResource(R.drawable.selector_oval_light_and_primary);
                break;
        }
    }

    private void nextStep() {
        // Advances one page with animation; ViewPager clamps the index to its last page, so
        // calling this on page 1 keeps page 1.
        mViewPagerRegister.setCurrentItem(mViewPagerRegister.getCurrentItem() + 1, true);
    }

    @Override
    public void onUserRegister(boolean result) {
        // The lookup fails if the second page's fragment is not registered or has another type;
        // the exception is printed and the method carries on. The final animation starts whether
        // or not registration succeeded.
        try {
            final RegisterSimpleSecondStepPhotoFragment fragment = ((RegisterSimpleSecondStepPhotoFragment) adapterViewPager.getRegisteredFragment(SECOND_FRAGMENT));
            fragment.beginFinalAnimation(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On success the tracking event is posted at once, and closing is posted 600 ms later,
        // after the final animation has started.
        if (result) {

            ThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    AppsFlyerLib.getInstance().trackEvent(RegisterSimplePagerFragmentActivity.this, "af_complete_registration", null);
                }
            });

            ThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // RESULT_OK tells the launching activity that registration completed.
                    setResult(RESULT_OK);
                    finish();
                }
            }, 600L);
        }
    }

    @Override
    public void onException(ParseException parseException) {
        // A null exception is ignored; otherwise the dialog inherited from BaseActivity shows it.
        if (parseException != null) {
            showDialogError(parseException, null);
        }
    }

    @Override
    public void onHideLoading() {
    }

    @Override
    public void onLoading() {
        // Shows the progress indicator on the second page, where sign-up is started; lookup or
        // cast failures are printed and otherwise ignored.
        try {
            final RegisterSimpleSecondStepPhotoFragment fragment = ((RegisterSimpleSecondStepPhotoFragment) adapterViewPager.getRegisteredFragment(SECOND_FRAGMENT));
            fragment.showFabProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //---------------------------------------------------------------------------//
    //-******************************** CALLBACKS *******************************-//
    //---------------------------------------------------------------------------//

    @Override
    public void onValidateFields(boolean isValidationComplete) {

    }

    @Override
    public void validatedView(int idView) {
        // idView is the index of the page whose fields passed validation: 0 moves to page 1, 1
        // submits the stored form data, and any other value does nothing.
        switch (idView) {
            case FIRST_FRAGMENT:
                changeSecondFragment();
                break;
            case SECOND_FRAGMENT:
                presenter.signUpUser(RegisterManager.getInstance().getFormData());
                break;
        }
    }

    private void changeSecondFragment() {
        mViewPagerRegister.setCurrentItem(SECOND_FRAGMENT, true);
    }

    @Override
    public void onBackPressed() {
        // Compares the current item with the number of page views the pager holds, minus one. For
        // example, with two pages attached and page 1 shown, back slides to page 0; on page 0 the
        // default handling closes the activity.
        if (mViewPagerRegister.getCurrentItem() == (mViewPagerRegister.getChildCount() - 1)) {
            mViewPagerRegister.setCurrentItem(mViewPagerRegister.getCurrentItem() - 1, true);
        } else {
            super.onBackPressed();
        }
    }

    public void showSnackMessage(String err){

        // The Snackbar finds its parent by walking up from mContainer, so the bound container must
        // be present.
        Snackbar mSnack =  Snackbar.make(mContainer, err, Snackbar.LENGTH_LONG);
        View view = mSnack.getView();
        view.setBackgroundColor(getResources().getColor(R.color.secondary_accent_default));

        // The text view is found by the design library's snackbar_text id; if it is not found, the
        // default text colour stays.
        TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
        if(tv != null) {
            tv.setTextColor(getResources().getColor(R.color.white));
        }
        mSnack.show();
    }

}
