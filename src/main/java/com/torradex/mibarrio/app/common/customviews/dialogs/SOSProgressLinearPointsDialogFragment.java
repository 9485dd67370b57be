/*
 * Wraps the dot loading view in an untitled dialog. A caller may set text with setText before the
 * view is created. onCreateView inflates the layout, finds the loading view, passes the text on
 * and starts the animation right away. Both dismiss and onDestroyView stop the animation, so its
 * repeating callback does not keep running after the dialog view is gone.
 */
package com.torradex.mibarrio.app.common.customviews.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.customviews.progress.SOSViewProgressLoading;

public class SOSProgressLinearPointsDialogFragment extends DialogFragment {
    private static final String TAG = SOSProgressLinearPointsDialogFragment.class.getSimpleName();
    /**
     * Null until onCreateView runs, which is why dismiss and onDestroyView check it before
     * stopping the loader.
     */
    SOSViewProgressLoading conteiner;

    private String message = null;

    public static SOSProgressLinearPointsDialogFragment newInstance() {
        return new SOSProgressLinearPointsDialogFragment();
    }

    public void setText(String message) {
        this.message = message;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MiBarrioProgressDialogTheme);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.progress_dialog, viewGroup, false);
        conteiner = (SOSViewProgressLoading) view.findViewById(R.id.sos_progress_view_conteiner);



        if (message != null) {
            conteiner.setText(message);
        }

        conteiner.showLoading();

        return view;
    }

    @Override
    public void dismiss() {
        if (conteiner != null) {
            // Stopping here as well as in onDestroyView does no harm, since dismissLoading only
            // hides the view, clears the run flag and removes pending callbacks.
            conteiner.dismissLoading();
        }
        super.dismiss();
    }

    @Override
    public void onDestroyView() {
        // Runs however the dialog is closed, so the loader's pending tick is always removed.
        if (conteiner != null) {
            conteiner.dismissLoading();
        }
        super.onDestroyView();
    }




}
