/*
 * Runs a three-page wizard that builds a new business on the draft BusinessManager holds: a name
 * page, a photo page and a place page. Pages change only through the buttons and back: next()
 * checks the current page before moving on, and onBackPressed steps back one page. The photo
 * page's check answers through the ValidatorView callbacks, so the move past it happens in
 * validatedView rather than in next(). The place page saves the business and closes this screen
 * itself.
 */
package com.torradex.mibarrio.app.ui.business;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torradex.android.adapter.SmartFragmentStatePagerAdapter;
import com.torradex.android.managers.BusinessManager;
import com.torradex.android.views.ValidatorView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.customviews.SOSNoSwipeViewPager;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;

/**
 * Wizard that creates my business, on the draft BusinessManager holds: its name, its photo
 * (CreateBusinessPhotoFragment) and its place (CreateBusinessMapFinalFragment, which saves the
 * business and opens it).
 */
public class CreateBusinessActivity extends BaseAppCompatActivity implements ValidatorView {

    /**
     * Page indexes in the pager. The place page is index 2, reached as PAGE_PHOTO + 1 and built by
     * the default branch of Pages.getItem.
     */
    private static final int PAGE_NAME = 0;
    private static final int PAGE_PHOTO = 1;

    private SOSNoSwipeViewPager mViewPager;
    private View mBtnCancel;
    private View mBtnNext;
    private Pages adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_promo);
        initToolbar(R.string.action_my_business);
        // The layout is shared with promo creation, so its progress view is hidden below and the
        // title view is refilled on each page change.
        mViewPager = (SOSNoSwipeViewPager) findViewById(R.id.view_pager);
        mBtnCancel = findViewById(R.id.btn_cancel);
        mBtnNext = findViewById(R.id.btn_next);
        findViewById(R.id.progress).setVisibility(View.GONE);
        adapter = new Pages(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        // The first page is selected without a page change event, so it is drawn by hand here.
        showPage(PAGE_NAME);
    }

    /**
     * Cancel goes back from the second page on; the last page confirms with its own button.
     */
    private void showPage(int position) {
        // One title per page, so this array must stay as long as Pages.getCount() (3) or a page
        // index will overrun it.
        int[] titles = {R.string.title_create_name_business, R.string.title_create_photo_business, R.string.text_select_location};
        ((TextView) findViewById(R.id.title_create_business)).setText(titles[position]);
        mBtnCancel.setVisibility(position == PAGE_NAME ? View.GONE : View.VISIBLE);
        // Next is hidden on the last page (2 == 3 - 1), leaving only the place page's own confirm
        // button.
        mBtnNext.setVisibility(position == adapter.getCount() - 1 ? View.GONE : View.VISIBLE);
    }

    private void next() {
        // getRegisteredFragment can return null for a page that is not instantiated; null fails
        // both instanceof checks, so the tap does nothing.
        Fragment page = adapter.getRegisteredFragment(mViewPager.getCurrentItem());
        if (page instanceof NamePageFragment) {
            String name = ((NamePageFragment) page).getName();
            // The name is trimmed first, so "  Bar  " is stored as "Bar", while "   " becomes ""
            // and shows the error.
            if (name.length() > 0) {
                BusinessManager.getInstance().getNewBusinessData().setName(name);
                mViewPager.setCurrentItem(PAGE_PHOTO, true);
            } else {
                Snackbar.make(mViewPager, R.string.text_incorrect_name, Snackbar.LENGTH_LONG).show();
            }
        } else if (page instanceof CreateBusinessPhotoFragment) {
            ((CreateBusinessPhotoFragment) page).validateFields();
        }
    }

    @Override
    public void onBackPressed() {
        // Stepping back off the place page un-confirms its place, so its confirm button is enabled
        // again on return.
        if (mViewPager.getCurrentItem() > PAGE_NAME) {
            Fragment page = adapter.getRegisteredFragment(mViewPager.getCurrentItem());
            if (page instanceof CreateBusinessMapFinalFragment) {
                ((CreateBusinessMapFinalFragment) page).unConfirmedLocation();
            }
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
        } else {
            // On the name page, back leaves the screen; the draft in BusinessManager is not reset
            // here.
            super.onBackPressed();
        }
    }

    /**
     * The photo page refuses to go on without its photo.
     */
    @Override
    public void onValidateFields(boolean result) {
        if (!result) {
            Snackbar.make(mViewPager, R.string.text_incorrect_photo, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * The photo page reports itself validated under its index.
     */
    @Override
    public void validatedView(int idView) {
        // Only the photo page's index moves the wizard on; other ids are ignored.
        if (idView == PAGE_PHOTO) {
            mViewPager.setCurrentItem(PAGE_PHOTO + 1, true);
        }
    }

    @Override
    public void onHideLoading() {
        hideLoading();
    }

    @Override
    public void onLoading() {
        showLoading();
    }

    private static class Pages extends SmartFragmentStatePagerAdapter {

        /**
         * Keeps the created pages registered, so next() and onBackPressed can reach the fragment
         * on screen.
         */
        Pages(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case PAGE_NAME:
                    return new NamePageFragment();
                case PAGE_PHOTO:
                    return CreateBusinessPhotoFragment.newInstance();
                default:
                    return CreateBusinessMapFinalFragment.newInstance();
            }
        }
    }

    /**
     * The name of the business, shown again from the draft.
     */
    public static class NamePageFragment extends Fragment {
        private EditText mEditTextName;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_create_promo_text, container, false);
            mEditTextName = (EditText) view.findViewById(R.id.edittext_promo);
            mEditTextName.setSingleLine(true);
            // Refilled from the draft each time the view is made, so a name already accepted by
            // next() comes back when the page is rebuilt.
            mEditTextName.setText(BusinessManager.getInstance().getNewBusinessData().getName());
            return view;
        }

        String getName() {
            // Trimmed here so both the emptiness check and the stored name use the same text.
            return mEditTextName.getText().toString().trim();
        }
    }
}
