/*
 * Hosts one of three filter screens in content_frame. It picks the first from an integer intent
 * extra (default 0) and later ones from changeSection calls made by its fragments. Section 0 shows
 * the filter types, 1 the postal code and 2 the location filters, and each choice also sets the
 * toolbar title.
 */
package com.torradex.mibarrio.app.ui.zipcodes;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.settings.BasePreferenceActivity;

public class FiltersFragmentActivity extends BasePreferenceActivity {

    public static final String EXTRA_SECTION_FILTER = "extra_open_section_filter";

    private Fragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_filters);

        // The first section is not added to the back stack, so pressing back from it leaves the
        // activity.
        int sectionToOpen = getIntent().getIntExtra(EXTRA_SECTION_FILTER, 0);
        changeSection(sectionToOpen, false);
    }

    /**
     * An unknown section leaves the fragment field unchanged. On the first call it is still null,
     * so section 5 at startup throws; on later calls the previously shown fragment is used again.
     */
    public void changeSection(int section, boolean addbackstack) {

        switch (section) {
            case 0:
                fragment = FiltersTypeFragment.newInstance();
                setToolbarTitle(getString(R.string.text_my_filters));
                break;
            case 1:
                fragment = PostalCodeFragment.newInstance();
                setToolbarTitle(getString(R.string.text_my_zipcode));
                break;
            case 2:
                fragment = MiLocationFiltersFragment.newInstance();
                setToolbarTitle(getString(R.string.text_by_location));
                break;
            default:
                break;
        }

        if (fragment == null) {
            throw new NullPointerException("Fragment null");
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
        transaction.replace(R.id.content_frame, fragment);
        // Sections opened from inside the activity are pushed onto the back stack, so back returns
        // to the previous section.
        if (addbackstack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }


}
