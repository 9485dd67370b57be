/*
 * Looks up the register screen's views by id in the given source and stores them in the target
 * activity's fields. It also wires the back and next buttons to the activity's onClick. unbind
 * clears the same eight fields, so the activity stops holding the views. bind must run after the
 * layout is in place, because every lookup searches the source's view tree.
 */
package com.torradex.mibarrio.app.ui.register;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torradex.mibarrio.app.R;

public class RegisterFragmentActivity$$ViewBinder<T extends com.torradex.mibarrio.app.ui.register.RegisterFragmentActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Optional lookups leave the field null when the id is absent instead of failing. The activity
    // still uses the pager without a null check, so its layout must contain this id.
    view = finder.findOptionalView(source, R.id.view_pager_register, null);
    target.mViewPagerRegister = finder.castView(view, R.id.view_pager_register, "field 'mViewPagerRegister'");
    // The two buttons are required: findRequiredView fails when the id is missing, and the "method
    // 'onClick'" text names what needed the view in that failure message.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    target.mBtnBack = finder.castView(view, R.id.btn_back, "field 'mBtnBack'");
    // The debouncing wrapper filters rapid repeat clicks before passing the view on. The
    // activity's single onClick tells back and next apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_next, "method 'onClick'");
    target.mBtnNext = finder.castView(view, R.id.btn_next, "field 'mBtnNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findOptionalView(source, R.id.conteiner_btns_cancel_and_next, null);
    target.mConteinerBtnsCancelAndNext = finder.castView(view, R.id.conteiner_btns_cancel_and_next, "field 'mConteinerBtnsCancelAndNext'");
    view = finder.findOptionalView(source, R.id.image_sos_full, null);
    target.mImageSosFull = finder.castView(view, R.id.image_sos_full, "field 'mImageSosFull'");
    view = finder.findOptionalView(source, R.id.text_title_sos_app, null);
    target.mTextTitleSosApp = finder.castView(view, R.id.text_title_sos_app, "field 'mTextTitleSosApp'");
    view = finder.findOptionalView(source, R.id.text_sub_title_sos_app, null);
    target.mTextSubTitleSosApp = finder.castView(view, R.id.text_sub_title_sos_app, "field 'mTextSubTitleSosApp'");
    view = finder.findOptionalView(source, R.id.icon_sos_and_text_conteiner_title_app, null);
    target.mIconSosAndTextConteinerTitleApp = finder.castView(view, R.id.icon_sos_and_text_conteiner_title_app, "field 'mIconSosAndTextConteinerTitleApp'");
  }

  @Override
  public void unbind(T target) {
    target.mViewPagerRegister = null;
    target.mBtnBack = null;
    target.mBtnNext = null;
    target.mConteinerBtnsCancelAndNext = null;
    target.mImageSosFull = null;
    target.mTextTitleSosApp = null;
    target.mTextSubTitleSosApp = null;
    target.mIconSosAndTextConteinerTitleApp = null;
  }
}
