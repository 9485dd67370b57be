/*
 * Gives photo-taking registration fragments the same validation contract as the other register
 * steps. When the host activity is a ValidatorView, it receives pass or fail results through
 * setResultValidate, with a shake animation on failure.
 */
package com.torradex.mibarrio.app.ui.register;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.torradex.android.views.ValidatorView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.photo.PhotoFragment;

public abstract class BaseValidatePhotoFragment extends PhotoFragment {

    public ValidatorView validator;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The type is checked before casting, so a host that is not a ValidatorView leaves
            // validator null rather than throwing here.
            if (activity instanceof ValidatorView) {
                validator = (ValidatorView) activity;
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    public void shakeView(View view) {
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        view.startAnimation(shake);
    }

    /**
     * Returns the given result unchanged after notifying the host. For example, result false with
     * a non-null view shakes that view and reports onValidateFields(false).
     */
    public boolean setResultValidate(int viewId, boolean result, View viewForAnimation) {
        boolean result_val = false;
        if (result) {
            validator.onValidateFields(true);
            validator.validatedView(viewId);
            result_val = true;
        } else {
            if (viewForAnimation != null) {
                shakeView(viewForAnimation);
            }
            validator.onValidateFields(false);
        }
        return result_val;
    }


    public abstract boolean validateFields();

    public abstract boolean setResult(boolean result, View viewForAnimation);
}
