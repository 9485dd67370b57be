/*
 * Lets a user who did not get their PIN by SMS resend it, send it by email, or correct the phone
 * number it goes to, and shows the current number while doing so. Phone data is read through
 * UserManager's user info and also through the userInfo field; the dialogs write to both and save
 * through UserManager. Two MaterialDialogs form a chain: when no country code is stored, the
 * country-code dialog comes first and its OK button opens the phone-number dialog. Both dialogs
 * reuse the single field mEdittextPhone, so it always refers to the input of the dialog built most
 * recently.
 */
package com.torradex.mibarrio.app.ui.register;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.andreabaccega.widget.FormEditText;
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.ui.BaseActivity;

public class RememberPinActivity extends BaseActivity {
    private static final String TAG = RememberPinActivity.class.getSimpleName();

    /**
     * Reassigned each time a dialog is built, right after build and before show. The OK callbacks
     * read it when they run, so opening the number dialog from inside the country-code callback
     * switches it to the new dialog's input.
     */
    private FormEditText mEdittextPhone;

    @Nullable
    @Bind(R.id.text_not_receiver_pin_phone)
    TextView mTextNotReceiverPinPhone;

    @Nullable
    @Bind(R.id.text_remember_pin_title)
    TextView mTextRememberPinTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remenber_pin_2);
        ButterKnife.bind(this);

        initUserData();

    }

    /**
     * With a stored phone, the label shows country code plus number, for example "+34" and
     * "5551234" give "+34 5551234" without the space. With a null or empty phone, it shows the
     * incorrect-phone text and the title switches to the email-only wording.
     */
    private void initUserData() {
        if(UserManager.getInstance().getUserInfo() != null) {

            if (UserManager.getInstance().getUserInfo().getPhone_() != null && !UserManager.getInstance().getUserInfo().getPhone_().equals("")) {
                mTextNotReceiverPinPhone.setText(UserManager.getInstance().getUserInfo().getCountryPhoneCode() + UserManager.getInstance().getUserInfo().getPhone_());
            } else { //Must ask for phonenumber to send sms
                mTextNotReceiverPinPhone.setText(getString(R.string.incorrect_phone));
                mTextRememberPinTitle.setText(getString(R.string.text_remember_pin_title_only_email));
            }
        }else{
            LogD.d(TAG, "Userinfo null");
            ToastD.showText("Userinfo null");
        }
    }

    /**
     * Sends the SMS only when a non-empty phone is stored. Otherwise it starts the dialog chain at
     * the country code, which leads on to the number dialog. With no user info at all, the screen
     * closes.
     */
    @OnClick(R.id.btn_resend)
    public void onClickResend(){
        if(UserManager.getInstance().getUserInfo() != null) {
            if (UserManager.getInstance().getUserInfo().getPhone_() != null && !UserManager.getInstance().getUserInfo().getPhone_().equals("")) {
                UserManager.getInstance().sendPinBySMS();
            } else { // No phone number yet: ask for the country code first
                showDialogEditCountryCode();
            }
        }else{
            LogD.d(TAG, "Userinfo null");
            finish();
        }
    }

    /**
     * Checks the userInfo field rather than UserManager. showDialogEditNumber itself falls back to
     * the country-code dialog when no code is set.
     */
    @OnClick(R.id.btn_change_number)
    public void onClickChangePhone(){
        if(userInfo != null) {
            showDialogEditNumber();
        }else{
            LogD.d(TAG, "Userinfo null");
            finish();
        }
    }

    /**
     * Needs both user info and a non-null email; if either is missing, the screen closes instead.
     */
    @OnClick(R.id.btn_send_by_email)
    public void onClickSendByEmail(){
        if(UserManager.getInstance().getUserInfo() != null && UserManager.getInstance().getUserInfo().getEmail() != null) {
            UserManager.getInstance().sendPinByEmail();
        }else{
            LogD.d(TAG, "User email null");
            finish();
        }
    }

    /**
     * The true flag is passed through unchanged to MiBarrioActivityManager.goToLoginNotBack.
     */
    @OnClick(R.id.btn_login)
    public void onClickCancel(){
        MiBarrioActivityManager.goToLoginNotBack(this, true);
    }

    /**
     * With no stored country code, this hands off to the country-code dialog and returns. That
     * dialog calls back here once a code is entered, so the number dialog is never built without a
     * code.
     */
    public void showDialogEditNumber() {
        if(userInfo.getCountryPhoneCode() == null){
            showDialogEditCountryCode();
            return;
        }
        String title = getString(R.string.incorrect_phone);
        // The title shows the full current number when one exists, otherwise the incorrect-phone
        // text.
        if(UserManager.getInstance().getUserInfo().getPhone_() != null && !UserManager.getInstance().getUserInfo().getPhone_().equals("")) {
            title = userInfo.getCountryPhoneCode()+UserManager.getInstance().getUserInfo().getPhone_();
        }
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(title)
                .titleColorRes(R.color.secondary_accent_default)
                .customView(R.layout.include_edit_phonenumber, true)
                .positiveColorRes(R.color.secondary_accent_default)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .negativeColorRes(R.color.primary)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The FormEditText validators run first. An invalid entry shows the inline
                        // error and returns before super.onPositive is called.
                        if(!mEdittextPhone.testValidity()){
                            LogD.d(TAG, "Phone not valid");
                            mEdittextPhone.getEditTextValidator().showUIError();
                            return;
                        }
                        if(UserManager.getInstance().getUserInfo() != null) {
                            String countryCOde = UserManager.getInstance().getUserInfo().getCountryPhoneCode();
                            if(countryCOde != null) {
                                String phone = mEdittextPhone.getText().toString().trim();
                                // A phone that is blank after trimming passes through silently:
                                // nothing is saved and super.onPositive is not called.
                                if(!phone.equals("")){
                                    mTextNotReceiverPinPhone.setText(countryCOde + phone);
                                    // The new phone goes into userInfo and is then persisted
                                    // through saveUser, and the label above already shows it with
                                    // the country code in front.
                                    userInfo.setPhone_(phone);
                                    UserManager.getInstance().saveUser(userInfo);
                                    super.onPositive(dialog);
                                }
                            } else{
                                // If the code has disappeared, the user is sent back to the
                                // country-code dialog, which reopens this dialog once a code is
                                // given.
                                Toast.makeText(RememberPinActivity.this, "Country code invalid", Toast.LENGTH_SHORT).show();
                                showDialogEditCountryCode();
                                super.onPositive(dialog);
                            }
                        }else{
                            LogD.d(TAG, "userinfo null");
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                        super.onNeutral(dialog);
                    }
                })
                .theme(Theme.LIGHT)
                .build();

        // Must run before show so that the OK callback reads this dialog's input, not one left
        // over from an earlier dialog.
        mEdittextPhone = (FormEditText) dialog.getCustomView().findViewById(R.id.edittext_phone);
        dialog.show();
    }

    /**
     * The entered text is stored with a leading "+", and on success it chains straight into the
     * phone-number dialog.
     */
    public void showDialogEditCountryCode(){
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(getString(R.string.text_country_code_phone))
                .titleColorRes(R.color.accent)
                .customView(R.layout.include_edit_country_code, true)
                .positiveColorRes(R.color.accent)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        if (!mEdittextPhone.getText().toString().trim().equals("")) {
                            // Entering "34" stores "+34". The code is written to both userInfo and
                            // UserManager's user info but is not saved here; it is persisted only
                            // when the number dialog later calls saveUser.
                            String countryCode = "+"+mEdittextPhone.getText().toString().trim();
                            userInfo.setCountryPhoneCode(countryCode);
                            UserManager.getInstance().getUserInfo().setCountryPhoneCode(countryCode);
                            // Because userInfo now holds a code, showDialogEditNumber goes past
                            // its null check and builds the number dialog, which takes over
                            // mEdittextPhone.
                            showDialogEditNumber();
                            super.onPositive(dialog);
                        }else{
                            // An empty entry shows the same dialog again together with the
                            // validator's error, so the user stays on this step.
                            dialog.show();
                            mEdittextPhone.getEditTextValidator().showUIError();
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                        super.onNeutral(dialog);
                    }
                })
                .theme(Theme.LIGHT)
                .build();

        // Uses the same view id as the phone dialog, so the shared field points at this dialog's
        // input until another dialog is built.
        mEdittextPhone = (FormEditText) dialog.getCustomView().findViewById(R.id.edittext_phone);
        dialog.show();
    }
}
