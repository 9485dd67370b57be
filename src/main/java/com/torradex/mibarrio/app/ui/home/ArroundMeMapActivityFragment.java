package com.torradex.mibarrio.app.ui.home;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torradex.mibarrio.app.R;

/**
 * A placeholder fragment containing a simple view.
 */
public class ArroundMeMapActivityFragment extends Fragment {

    /**
     * Empty public constructor lets the framework recreate this fragment after a configuration
     * change or process death.
     */
    public ArroundMeMapActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_arround_me_map, container, false);
    }
}
