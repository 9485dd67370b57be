/*
 * Callbacks for each registration step, each reporting whether that step's input was valid.
 */
package com.torradex.mibarrio.app.listeners;

public interface OnRegisterNextListener {
    public void onEmailAndPhoneFinish(boolean valid);
    public void onNameFinish(boolean valid);
    public void onGenderFinish(boolean valid);
    public void onDateFinish(boolean valid);
    public void onAceptTermsAndConditions(boolean valid);
    public void onPostalCodeFinish(boolean valid);
    public void onPhotoFinish(boolean valid);
}
