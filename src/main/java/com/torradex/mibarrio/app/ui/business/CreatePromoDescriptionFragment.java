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
 * Description step of promotion creation. CreatePromotionActivity calls setDescriptionData on
 * "next", which copies the text into PromotionsManager's new promo before the step is checked.
 */
public class CreatePromoDescriptionFragment extends BaseFragment {

    private EditText mEditTextDescription;

    public static CreatePromoDescriptionFragment newInstance() {
        return new CreatePromoDescriptionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_create_promo_text, container, false);
        mEditTextDescription = (EditText) view.findViewById(R.id.edittext_promo);
        mEditTextDescription.setHint(R.string.text_hint_promo_description);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the description already in the draft when the step is built again.
        if (PromotionsManager.getInstance().getNewPromo() != null && PromotionsManager.getInstance().getNewPromo().getDescription() != null) {
            mEditTextDescription.setText(PromotionsManager.getInstance().getNewPromo().getDescription());
        }
    }

    /**
     * A blank text clears the description, so isDescriptionLoaded() fails the step.
     */
    public void setDescriptionData() {
        if (mEditTextDescription != null && PromotionsManager.getInstance().getNewPromo() != null) {
            String description = mEditTextDescription.getText().toString().trim();
            if (!description.equals("")) {
                PromotionsManager.getInstance().getNewPromo().setDescription(description);
            } else {
                PromotionsManager.getInstance().getNewPromo().remove(BusinessPromo.DESCRIPION);
            }
        }
    }
}
