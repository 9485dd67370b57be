/*
 * Shows a full-screen, transparent welcome dialog whose pages sit in a ViewPager with an ink page
 * indicator and a next button. onCreateView binds the views and builds the pager, and each page
 * selection updates the button label and the title icon through checkButtons. The next button
 * advances one page with a smooth scroll, and on the last page it dismisses the dialog.
 */
package com.torradex.mibarrio.app.ui.business;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torradex.android.utils.tranformers.FadePageTransformer;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.customviews.SOSNoSwipeViewPager;
import com.davidpacioianu.inkpageindicator.InkPageIndicator;

public class DialogWelcomeBusinessFragment extends DialogFragment {

    @Nullable
    @Bind(R.id.view_pager_dialog)
    SOSNoSwipeViewPager mViewPagerRegister;

    @Nullable
    @Bind(R.id.indicator_dialog)
    InkPageIndicator indicatorRegister;

    @Nullable
    @Bind(R.id.btn_next_dialog)
    Button mBtnNext;

    @Bind(R.id.icon_welcome_business_dialog)
    ImageView mImgTitle;

    private WelcomeBusinessPagerAdapter adapterViewPager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogWelcomeAnimation;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Removing the title has to be requested before the content view is set, and
        // DialogFragment sets the content only after this method returns.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The window background is made transparent so only the layout's own drawing shows, and
        // the full-screen flag lets the dialog cover the status bar area.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_welcome_business, container);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        // Everything runs inside one try, so a missing optional view such as the pager or the
        // indicator is printed instead of crashing. Any steps after the failing one are then
        // skipped.
        try {
            // Uses the child fragment manager because the pages live inside this dialog fragment.
            adapterViewPager = new WelcomeBusinessPagerAdapter(getChildFragmentManager());
            // The first argument reverses the drawing order, so later pages draw beneath earlier
            // ones during the fade.
            mViewPagerRegister.setPageTransformer(true, new FadePageTransformer());
            mViewPagerRegister.setPagingEnabled(true);
            mViewPagerRegister.setAdapter(adapterViewPager);
            mViewPagerRegister.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    checkButtons(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            indicatorRegister.setViewPager(mViewPagerRegister);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages 0 to 3 each set their own icon. Pages 1 and 2 show the next label on the button.
     * The default branch only applies to positions 4 and above.
     */
    private void checkButtons(int posicion) {
        switch (posicion) {
            case 0:
                mBtnNext.setText(R.string.start);
                mImgTitle.setImageResource(R.drawable.ic_business_welcomo_01);
                break;
            case 1:
                mBtnNext.setText(R.string.action_next);
                mImgTitle.setImageResource(R.drawable.ic_business_welcomo_02);
                break;

            case 2:
                mBtnNext.setText(R.string.action_next);
                mImgTitle.setImageResource(R.drawable.ic_business_welcomo_03);
                break;

            case 3:
                mBtnNext.setText(R.string.end);
                mImgTitle.setImageResource(R.drawable.ic_business_welcomo_04);
                break;
            default:
                mBtnNext.setText(R.string.action_next);
                break;
        }
    }

    @OnClick(R.id.btn_next_dialog)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next_dialog:
                changeNextFragment();
                break;
            default:
                break;
        }
    }

    /**
     * With an adapter count of 4, a tap on item 3, the last page, dismisses the dialog, but only
     * while it is still added to its activity. A tap on item 1 scrolls smoothly to item 2.
     */
    private void changeNextFragment() {
        if (mViewPagerRegister.getCurrentItem() == adapterViewPager.getCount() - 1) {
            if (isAdded()) {
                dismiss();
            }
        } else {
            if (mViewPagerRegister != null && mViewPagerRegister.getCurrentItem() < adapterViewPager.getCount()) {
                mViewPagerRegister.setCurrentItem(mViewPagerRegister.getCurrentItem() + 1, true);
            }
        }
    }
}
