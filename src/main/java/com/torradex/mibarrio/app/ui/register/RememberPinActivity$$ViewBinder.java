/*
 * Connects RememberPinActivity to its layout: bind fills the two PIN-related TextView fields and
 * wires four buttons to the activity's click handlers, and unbind clears the fields afterwards.
 * Each handler is attached through a DebouncingOnClickListener, which drops clicks that arrive
 * while a previous click is still being dispatched, so a fast double tap runs a handler once. The
 * target must already have inflated its layout before bind is called, because every view is looked
 * up from source.
 */
package com.torradex.mibarrio.app.ui.register;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torradex.mibarrio.app.R;

public class RememberPinActivity$$ViewBinder<T extends RememberPinActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Both text views are optional lookups, so a layout without them does not stop the button
        // wiring below; the fields may then end up null.
        view = (View) finder.findOptionalView(source, R.id.text_not_receiver_pin_phone, null);
        target.mTextNotReceiverPinPhone = (TextView) finder.castView(view, R.id.text_not_receiver_pin_phone, "field 'mTextNotReceiverPinPhone'");
        view = (View) finder.findOptionalView(source, R.id.text_remember_pin_title, null);
        target.mTextRememberPinTitle = (TextView) finder.castView(view, R.id.text_remember_pin_title, "field 'mTextRememberPinTitle'");
        // The four buttons are required lookups: if any id is missing from the layout, ButterKnife
        // throws and the description string names the handler that could not be bound.
        view = (View) finder.findRequiredView(source, R.id.btn_resend, "method 'onClickResend'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickResend();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_change_number, "method 'onClickChangePhone'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickChangePhone();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_send_by_email, "method 'onClickSendByEmail'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickSendByEmail();
            }
        });
        // The login button runs onClickCancel, which leaves this screen for the login screen.
        view = (View) finder.findRequiredView(source, R.id.btn_login, "method 'onClickCancel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickCancel();
            }
        });
    }

    /**
     * Only the two fields are cleared; the click listeners stay attached to their views.
     */
    @Override public void unbind(T target) {
        target.mTextNotReceiverPinPhone = null;
        target.mTextRememberPinTitle = null;
    }
}
