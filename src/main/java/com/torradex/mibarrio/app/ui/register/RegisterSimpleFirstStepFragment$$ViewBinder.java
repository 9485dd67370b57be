/*
 * Connects the fragment's layout views to its fields and click handlers. bind looks up each id in
 * the source, casts the view into the matching field and attaches debounced click listeners that
 * forward to the fragment. unbind clears the same fields so the fragment stops holding the views.
 */
package com.torradex.mibarrio.app.ui.register;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.andreabaccega.widget.FormEditText;
import com.torradex.android.utils.views.InstantAutocomplete;
import com.torradex.mibarrio.app.R;
import com.github.jorgecastilloprz.FABProgressCircle;

public class RegisterSimpleFirstStepFragment$$ViewBinder<T extends RegisterSimpleFirstStepFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Views with click handlers are looked up as required, so a missing id throws; the description
    // string names the handler that needed it.
    view = finder.findRequiredView(source, R.id.image_boy, "method 'onCheckGender'");
    target.mImageBoy = finder.castView(view, R.id.image_boy, "field 'mImageBoy'");
    // The debouncing listener suppresses rapid repeated clicks, so one tap reaches onCheckGender
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckGender(p0);
      }
    });
    // Optional lookups may return null and leave the field null, which is why the fragment marks
    // these fields @Nullable.
    view = finder.findOptionalView(source, R.id.conteinerGender, null);
    target.conteinerGender = view;
    view = finder.findRequiredView(source, R.id.image_girl, "method 'onCheckGender'");
    target.mImageGirl = finder.castView(view, R.id.image_girl, "field 'mImageGirl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckGender(p0);
      }
    });
    view = finder.findOptionalView(source, R.id.edittext_email, null);
    target.mEdittextEmail = finder.castView(view, R.id.edittext_email, "field 'mEdittextEmail'");
    view = finder.findOptionalView(source, R.id.edittext_phone, null);
    target.mEdittextPhone = finder.castView(view, R.id.edittext_phone, "field 'mEdittextPhone'");
    view = finder.findOptionalView(source, R.id.edittext_username, null);
    target.mEdittextUsername = finder.castView(view, R.id.edittext_username, "field 'mEdittextUsername'");
    view = finder.findOptionalView(source, R.id.edittext_country, null);
    target.mEdittextCountry = finder.castView(view, R.id.edittext_country, "field 'mEdittextCountry'");
    // The date field forwards its click to onClickDate without passing the view.
    view = finder.findRequiredView(source, R.id.edittext_date, "method 'onClickDate'");
    target.mEdittextDate = finder.castView(view, R.id.edittext_date, "field 'mEdittextDate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDate();
      }
    });
    view = finder.findOptionalView(source, R.id.check_terms_and_conditions, null);
    target.mCheckTermsAndConditions = finder.castView(view, R.id.check_terms_and_conditions, "field 'mCheckTermsAndConditions'");
    view = finder.findOptionalView(source, R.id.fabProgressCircle, null);
    target.mFabProgressCircle = finder.castView(view, R.id.fabProgressCircle, "field 'mFabProgressCircle'");
    // The next-step button gets no field; its click goes to onCheckGender, which branches on the
    // view id to start validation.
    view = finder.findRequiredView(source, R.id.fab_next_step, "method 'onCheckGender'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckGender(p0);
      }
    });
  }

  /**
   * Clears only the fields assigned in bind; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mImageBoy = null;
    target.conteinerGender = null;
    target.mImageGirl = null;
    target.mEdittextEmail = null;
    target.mEdittextPhone = null;
    target.mEdittextUsername = null;
    target.mEdittextCountry = null;
    target.mEdittextDate = null;
    target.mCheckTermsAndConditions = null;
    target.mFabProgressCircle = null;
  }
}
