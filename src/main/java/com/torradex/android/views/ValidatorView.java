/*
 * Validation callbacks: one reports a view id, the other an overall boolean result.
 */
package com.torradex.android.views;

public interface ValidatorView extends AtomicView{

    void validatedView(int id);

    void onValidateFields(boolean b);
}
