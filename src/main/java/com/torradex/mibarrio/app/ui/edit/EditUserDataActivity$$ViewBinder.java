/*
 * Connects the edit-user-data screen's views to its activity. bind looks up each id in the given
 * source through the finder, casts it into the matching activity field, and routes clicks on the
 * date field and the two action-bar buttons to onClickDate, onClickCancel and onClickDone. unbind
 * clears the fields that bind set, so the two are called in that order on the same target.
 */
package com.torradex.mibarrio.app.ui.edit;

import android.view.View;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.andreabaccega.widget.FormEditText;
import com.torradex.mibarrio.app.R;

/**
 * Clase con View ViewBinder
 * <p/>
 */
public class EditUserDataActivity$$ViewBinder<T extends EditUserDataActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One view variable is reused for every lookup, so each cast must come right after its own
        // lookup, before the next lookup overwrites it.
        View view;
        // Optional lookups pass a null description, so a missing id leaves the field null instead
        // of failing, which is why the activity marks these fields nullable.
        view = (View) finder.findOptionalView(source, R.id.editext_name, null);
        target.mEditextName = finder.castView(view, R.id.editext_name, "field 'mEditextName'");
        view = (View) finder.findOptionalView(source, R.id.editext_surname, null);
        target.mEditextSurname = finder.castView(view, R.id.editext_surname, "field 'mEditextSurname'");
        view = (View) finder.findOptionalView(source, R.id.editext_email, null);
        target.mEditextEmail = finder.castView(view, R.id.editext_email, "field 'mEditextEmail'");
        view = (View) finder.findOptionalView(source, R.id.editext_country, null);
        target.mEditextCountry = finder.castView(view, R.id.editext_country, "field 'mEditextCountry'");
        view = (View) finder.findOptionalView(source, R.id.editext_phone, null);
        target.mEditextPhone = finder.castView(view, R.id.editext_phone, "field 'mEditextPhone'");
        // This lookup is required because a click method is attached to it. If the layout lacks
        // the id, ButterKnife throws an error that names 'onClickDate', which ends bind early and
        // leaves the later fields unset.
        view = (View) finder.findRequiredView(source, R.id.editext_date_edit, "method 'onClickDate'");
        target.mEditextDate = finder.castView(view, R.id.editext_date_edit, "field 'mEditextDate'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() { // Nueva ClickListener de butterknife
            @Override
            public void doClick(View view) {

                // Accionar eventos en el target
                target.onClickDate();
            }
        });
        view = (View) finder.findOptionalView(source, R.id.radio_gender_male, null);
        target.mRadioGenderMale = finder.castView(view, R.id.radio_gender_male, "field 'mRadioGenderMale'");
        view = (View) finder.findOptionalView(source, R.id.radio_gender_female, null);
        target.mRadioGenderFemale = finder.castView(view, R.id.radio_gender_female, "field 'mRadioGenderFemale'");
        view = (View) finder.findOptionalView(source, R.id.editext_username, null);
        target.mEditextUsername = finder.castView(view, R.id.editext_username, "field 'mEditextUsername'");
        // Cancel and done are looked up only to attach their click handlers and are not stored in
        // any field.
        view = (View) finder.findRequiredView(source, R.id.actionbar_cancel, "method 'onClickCancel'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {

                // Accionar eventos en el target
                target.onClickCancel();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.actionbar_done, "method 'onClickDone'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {

                // Accionar eventos en el target
                target.onClickDone();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only fields are cleared here; the three click listeners stay on their views and still
        // reference the target.
        target.mEditextName = null;
        target.mEditextSurname = null;
        target.mEditextEmail = null;
        target.mEditextCountry = null;
        target.mEditextPhone = null;
        target.mEditextDate = null;
        target.mRadioGenderMale = null;
        target.mRadioGenderFemale = null;
        target.mEditextUsername = null;
    }
}
