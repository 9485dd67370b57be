package com.torradex.mibarrio.app.ui.business;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torradex.android.data.model.parse.BusinessPromo;
import com.torradex.mibarrio.app.BaseFragment;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.data.managers.PromotionsManager;

/**
 * Name step of promotion creation. CreatePromotionActivity calls setNameData on "next", which
 * copies the text into PromotionsManager's new promo before the step is checked.
 */
public class CreatePromoNameFragment extends BaseFragment {

    private EditText mEditTextName;

    public static CreatePromoNameFragment newInstance() {
        return new CreatePromoNameFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_create_promo_text, container, false);
        mEditTextName = (EditText) view.findViewById(R.id.edittext_promo);
        mEditTextName.setHint(R.string.text_hint_promo_name);
        mEditTextName.setSingleLine(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the name already in the draft when the step is built again.
        if (PromotionsManager.getInstance().getNewPromo() != null && PromotionsManager.getInstance().getNewPromo().getName() != null) {
            mEditTextName.setText(PromotionsManager.getInstance().getNewPromo().getName());
        }
        // This may be the first page, which no page change titles.
        if (getActivity() instanceof CreatePromotionActivity) {
            ((CreatePromotionActivity) getActivity()).updateTitles();
        }
    }

    /**
     * A blank text clears the name, so isNameLoaded() fails the step.
     */
    public void setNameData() {
        if (mEditTextName != null && PromotionsManager.getInstance().getNewPromo() != null) {
            String name = mEditTextName.getText().toString().trim();
            if (!name.equals("")) {
                PromotionsManager.getInstance().getNewPromo().setName(name);
            } else {
                PromotionsManager.getInstance().getNewPromo().remove(BusinessPromo.NAME);
            }
        }
    }
}
