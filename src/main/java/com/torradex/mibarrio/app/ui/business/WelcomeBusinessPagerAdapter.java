package com.torradex.mibarrio.app.ui.business;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torradex.mibarrio.app.R;

/**
 * The four business welcome pages. Each page is one text of R.array.items_welcome_business; the
 * dialog around the pager shows the matching icon and the button.
 */
public class WelcomeBusinessPagerAdapter extends FragmentStatePagerAdapter {

    private static final int PAGE_COUNT = 4;

    public WelcomeBusinessPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        return WelcomePageFragment.newInstance(position);
    }

    /**
     * Shows the text of one page, in white over the dialog's transparent background.
     */
    public static class WelcomePageFragment extends Fragment {
        private static final String ARG_POSITION = "position";

        public static WelcomePageFragment newInstance(int position) {
            WelcomePageFragment fragment = new WelcomePageFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_POSITION, position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(getActivity());
            text.setGravity(Gravity.CENTER);
            text.setTextColor(Color.WHITE);
            text.setText(getResources().getStringArray(R.array.items_welcome_business)[getArguments().getInt(ARG_POSITION)]);
            return text;
        }
    }
}
