package com.torradex.mibarrio.app.ui.about;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torradex.android.utils.device.UtilsVersion;
import com.torradex.mibarrio.app.R;

/**
 * Help and information sections as rows with an icon: tutorial, terms, share, rate the app and
 * contact us. A tap goes to the host's onSectionClick with the row's view; the app version is
 * shown below.
 */
public class HelpAndInformationFragmentWithIcon extends Fragment implements View.OnClickListener {

    private static final int[] OPTIONS = {R.id.containerOptionTutorial, R.id.containerOptionTerms,
            R.id.containerOptionShare, R.id.containerOptionRateApp, R.id.containerOptionContactUs};

    private ChangeWorkflowView changeWorkflow;

    public static HelpAndInformationFragmentWithIcon newInstance() {
        return new HelpAndInformationFragmentWithIcon();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            changeWorkflow = ((ChangeWorkflowView) activity);
        } catch (ClassCastException cce) {
            throw new ClassCastException(activity.toString() + " must implement ChangeWorkflowView");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_help_and_information_icons, container, false);
        for (int option : OPTIONS) {
            view.findViewById(option).setOnClickListener(this);
        }
        ((TextView) view.findViewById(R.id.text_help_version)).setText(getString(R.string.text_version)
                + ": " + UtilsVersion.getVersion(getActivity()));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back from the tutorial list shows this page again under its own title.
        changeWorkflow.setToolbarTitle(getString(R.string.text_help_and_info));
    }

    @Override
    public void onClick(View v) {
        changeWorkflow.onSectionClick(v);
    }
}
