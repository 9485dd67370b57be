package com.torradex.mibarrio.app.ui.business;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.data.managers.PromotionsManager;

/**
 * Shown once the new promotion is published. Its button drops the draft and closes the host with
 * RESULT_OK, which the promotion wizard passes on, so the whole wizard closes.
 */
public class DialogFinishCreatePromoFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_finish_create_promo, container, false);
        view.findViewById(R.id.btn_finish_promo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishCreatePromo();
            }
        });
        return view;
    }

    private void finishCreatePromo() {
        PromotionsManager.getInstance().resetPromo();
        PromotionsManager.getInstance().resetProducts();
        dismiss();
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
