/*
 * Runs a PIN login screen: the user enters an email and a four-character PIN through on-screen
 * number keys or the keyboard, and once the PIN reaches four characters with an email present the
 * LoginPresenter is asked to log in. The presenter answers through the LoginView callbacks
 * onLoading, onHideLoading and onLogin; success opens home and subscribes to notifications,
 * failure shows an error whose buttons clear the PIN. onCreate reads intent extras for a prefilled
 * user, an autologin password and a from-register flag, and a reset flow checks the email with
 * Parse before asking UserManager to reset the PIN.
 */
package com.torradex.mibarrio.app.ui.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.andreabaccega.widget.FormEditText;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.managers.RegisterManager;
import com.torradex.android.managers.UserManager;
import com.torradex.android.presenters.LoginPresenter;
import com.torradex.android.utils.keyboard.UtilsKeyboard;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.password.PasswordUtils;
import com.torradex.android.utils.views.CircleImageView;
import com.torradex.android.views.LoginView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.data.managers.NotificationsManager;
import com.torradex.mibarrio.app.ui.BaseActivity;
import com.torradex.mibarrio.app.ui.dialog.DialogMessage;
import com.torradex.mibarrio.app.ui.dialog.SOSAlertDialogController;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

/**
 * Acts as its own LoginView for presenter callbacks, editor-action listener for the email and PIN
 * fields, click listener for the number and delete keys, and text watcher on the PIN field.
 */
public class LoginActivity extends BaseActivity
        implements LoginView, TextView.OnEditorActionListener, View.OnClickListener, TextWatcher {
    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Each view is bound optionally, so an id missing from fragment_login_green leaves its field
     * null; the init methods called from onCreate dereference the PIN field, email field and
     * keypad keys, so those must exist in that layout.
     */
    @Nullable
    @Bind(R.id.btn_cancel)
    Button mBtnCancel;

    @Nullable
    @Bind(R.id.btn_delete)
    TextView mBtnDelete;

    @Nullable
    @Bind(R.id.btn_help)
    TextView mBtnHelp;

    @Nullable
    @Bind(R.id.btn_number_0)
    TextView mBtnNumber0;

    @Nullable
    @Bind(R.id.btn_number_1)
    TextView mBtnNumber1;

    @Nullable
    @Bind(R.id.btn_number_2)
    TextView mBtnNumber2;

    @Nullable
    @Bind(R.id.btn_number_3)
    TextView mBtnNumber3;

    @Nullable
    @Bind(R.id.btn_number_4)
    TextView mBtnNumber4;

    @Nullable
    @Bind(R.id.btn_number_5)
    TextView mBtnNumber5;

    @Nullable
    @Bind(R.id.btn_number_6)
    TextView mBtnNumber6;

    @Nullable
    @Bind(R.id.btn_number_7)
    TextView mBtnNumber7;

    @Nullable
    @Bind(R.id.btn_number_8)
    TextView mBtnNumber8;

    @Nullable
    @Bind(R.id.btn_number_9)
    TextView mBtnNumber9;

    @Nullable
    @Bind(R.id.btn_reset)
    Button mBtnReset;

    @Nullable
    @Bind(R.id.conteiner_btns_cancel_and_reset)
    LinearLayout mConteinerBtnsCancelAndReset;

    @Nullable
    @Bind(R.id.conteinerKeyBoard)
    LinearLayout mConteinerKeyBoard;

    @Nullable
    @Bind(R.id.email_editext)
    FormEditText mEmailEditext;

    @Nullable
    @Bind(R.id.image_user)
    CircleImageView mImageUser;

    @Nullable
    @Bind(R.id.pin_edittext)
    EditText mPinEdittext;

    @Nullable
    @Bind(R.id.textview_login_pin)
    TextView mTextviewLoginPin;

    @Nullable
    @Bind(R.id.textview_reset_pass)
    TextView mTextviewResetPass;


    /**
     * Created on the first showDialogError and reused for later errors.
     */
    DialogMessage dialogMessage;

    private LoginPresenter presenter;

    /**
     * Set from the "autologin" extra; onLogin forwards it to home when true.
     */
    private boolean autologin = false;

    /**
     * Set from the "fromRegister" extra by isFromRegister.
     */
    private boolean fromRegister = false;


    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_login_green);

        // Binding has to follow setContentView so the views exist to be found.
        ButterKnife.bind(this);

        // The presenter must exist before isAutologin, which may call loginUser on it straight
        // away.
        presenter = new LoginPresenter(this);


        if (isFromRegister(getIntent())) {
            showPanelRegister();
        }

        // Only the side effects matter here: setting autologin and, with a password extra,
        // starting the login.
        isAutologin(getIntent());

        initPinEdittext();

        initEditEmail();

        setOnClickListenersNumbers();

        initUserData(getIntent());


    }

    private void showPanelRegister() {

        if (fromRegister) {
        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onResume() {
        super.onResume();
        // Lifecycle events are passed on to the presenter after the superclass call, both here and
        // in onPause.
        presenter.onResume();
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onPause() {
        super.onPause();
        presenter.onPause();


    }

    private void initUserData(Intent intent) {

        // The "userInfo" extra is only read when userInfo is still null, so an existing value is
        // kept; the extra must hold a Userinfo or the cast throws.
        if (userInfo == null && getIntent().getExtras() != null) {
            userInfo = (Userinfo) intent.getExtras().get("userInfo");
        }

        if (userInfo != null) {
            initDataUser(userInfo);

            LogD.d(TAG, "Exits parseUser for executeLogin: " + userInfo.getEmail());
        }
    }

    private boolean isAutologin(Intent intent) {
        if (intent.getExtras() != null) {

            // Autologin needs both a "pass" extra and "autologin" set to true; the email comes
            // from UserManager's current user info, not from the intent, so that info must already
            // be loaded.
            String pass = getIntent().getExtras().getString("pass", null);

            autologin = getIntent().getExtras().getBoolean("autologin", false);

            if (pass != null && autologin) {
                presenter.loginUser(UserManager.getInstance().getUserInfo().getEmail(), pass);
                return true;
            }

            return true;
        }
        return true;
    }

    private boolean isFromRegister(Intent intent) {
        if (intent.getExtras() != null) {
            fromRegister = getIntent().getExtras().getBoolean("fromRegister", false);
            return fromRegister;
        }

        return false;
    }


    private void initPinEdittext() {
        mPinEdittext.setOnEditorActionListener(this);
        mPinEdittext.addTextChangedListener(this);

        // Touching the PIN field clears it while keeping the soft keyboard away: the input type is
        // switched off only while the field handles the touch natively, then restored, and
        // returning true keeps the field's own touch handling from running again.
        mPinEdittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int inType = mPinEdittext.getInputType(); // backup the input type
                mPinEdittext.setInputType(InputType.TYPE_NULL); // disable soft input
                mPinEdittext.onTouchEvent(event); // call native handler
                mPinEdittext.setInputType(inType); // restore input type
                // Clearing fires afterTextChanged with an empty PIN, which starts no login.
                mPinEdittext.setText(""); // clear the pin
                UtilsKeyboard.hideKeyboard(mPinEdittext);
                return true;
            }
        });


    }


    private void initEditEmail() {
        mEmailEditext.setOnEditorActionListener(this);
    }


    private void initDataUser(Userinfo user) {

        // The email comes from the given user, but the photo comes from UserManager's current user
        // info, so the two can come from different objects.
        mEmailEditext.setText(user.getEmail());

        // With a profile photo, Picasso loads its URL and shows the default image until it
        // arrives; otherwise the default image is loaded directly.
        if (UserManager.getInstance().getUserInfo() != null
                && UserManager.getInstance().getUserInfo().getPhotoFileProfile() != null)
            Picasso.with(this)
                    .load(UserManager.getInstance().getUserInfo().getPhotoFileProfile().getUrl())
                    .placeholder(R.drawable.user_img_default)
                    .fit()
                    .centerInside()
                    .into(mImageUser);
        else
            Picasso.with(this)
                    .load(R.drawable.user_img_default)
                    .fit()
                    .centerInside()
                    .into(mImageUser);

        mImageUser.setBorderWidth(3);
        mImageUser.setBorderColor(getResources().getColor(R.color.secondary_accent_default));

    }


    private void setTestData() {
        mEmailEditext.setText("tester@mail.example");
    }

    /**
     * All ten digit keys and the delete key share onClick, which edits the PIN text by view id.
     */
    private void setOnClickListenersNumbers() {
        mBtnNumber0.setOnClickListener(this);
        mBtnNumber1.setOnClickListener(this);
        mBtnNumber2.setOnClickListener(this);
        mBtnNumber3.setOnClickListener(this);
        mBtnNumber4.setOnClickListener(this);
        mBtnNumber5.setOnClickListener(this);
        mBtnNumber6.setOnClickListener(this);
        mBtnNumber7.setOnClickListener(this);
        mBtnNumber8.setOnClickListener(this);
        mBtnNumber9.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
    }


    @OnClick(R.id.btn_help)
    public void onClickHelp() {
        MiBarrioActivityManager.startHelpSection(this);
    }

    /**
     * btn_cancel returns to the PIN views; textview_reset_pass starts a reset that asks for
     * confirmation, checks the email through checkEmail, and then resets the PIN or reports that
     * the email was not found.
     */
    @OnClick({R.id.btn_cancel, R.id.textview_reset_pass, R.id.btn_reset})
    public void onClickResetPassword(View view) {

        switch (view.getId()) {

            case R.id.btn_cancel:
                hideResetPasswordViews();

                break;


            case R.id.textview_reset_pass:
                // Trimmed first, so an email of only spaces counts as empty and shakes the field
                // instead of opening the dialog.
                final String email = mEmailEditext.getText().toString().trim();

                if (email.equals("")) {
                    shakeView(mEmailEditext);
                    break;
                }


                final DialogMessage dialog = new DialogMessage(LoginActivity.this);

                dialog.show(
                        getString(R.string.text_unforget_pass),
                        String.format(getString(R.string.text_unforget_pass_content), email), new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);

                                checkEmail(email, new GetCallback<ParseUser>() {
                                    @Override
                                    public void done(ParseUser parseUser, ParseException e) {

                                        // A null exception from the email check is taken as the
                                        // email being found.
                                        if (e == null) {
                                            resetPinByEmail(email);

                                        } else {
                                            LogD.e(TAG, e.getMessage());

                                            DialogMessage dialog = new DialogMessage(LoginActivity.this);

                                            dialog.show(
                                                    getString(R.string.text_email_not_found),
                                                    String.format(getString(R.string.text_user_not_register_content), email), new MaterialDialog.ButtonCallback() {
                                                        @Override
                                                        public void onPositive(MaterialDialog dialog) {
                                                            super.onPositive(dialog);
                                                        }
                                                    }
                                            );
                                        }
                                    }
                                });

                            }
                        });
                break;
        }


    }

    /**
     * The lookup is delegated to RegisterManager.isEmailUsed; the caller's callback decides what
     * its result means.
     */
    private void checkEmail(String email, GetCallback<ParseUser> getCallback) {

        RegisterManager.getInstance().isEmailUsed(email, getCallback);


    }


    private void shakeView(View view) {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        view.startAnimation(shake);
    }


    /**
     * The loading overlay is shown before the Parse query for the first user with this email and
     * hidden at the start of the callback, so it closes on success and on error alike.
     */
    private void resetPinByEmail(final String email) {

        showLoading();

        ParseQuery<ParseUser> query = ParseQuery.getQuery(ParseUser.class);
        query.whereEqualTo("email", email);

        query.getFirstInBackground(new GetCallback<ParseUser>() {

            public void done(ParseUser parseUser, ParseException e) {

                hideLoading();

                if (e == null) {

                    // The new PIN comes from PasswordUtils and is sent to UserManager as its
                    // decimal string.
                    int randomPass = PasswordUtils.getRandomPass(9000);

                    LogD.e(TAG, "RANDOM PASS generated");

                    UserManager.getInstance().resetPinByEmail(email, String.valueOf(randomPass));

                } else {
                    showDialogError(e);
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Picks the dialog text from the Parse error code: EMAIL_NOT_FOUND and INVALID_EMAIL_ADDRESS
     * get their own messages, and any other code keeps the generic one set first.
     */
    private void showDialogError(ParseException e) {

        if (dialogMessage == null)
            dialogMessage = new DialogMessage(this);

        String content = getString(R.string.error_to_check_this_email);

        switch (e.getCode()) {
            case ParseException.EMAIL_NOT_FOUND:

                content = getString(R.string.error_email_not_found);

                break;
            case ParseException.INVALID_EMAIL_ADDRESS:

                content = getString(R.string.error_invalid_email);
                break;

            default:


                break;

        }

        dialogMessage.show(getString(R.string.email), content, null);


    }


    /**
     * Swaps the PIN entry for the reset controls: the PIN field and reset link are hidden, the
     * label switches to the email prompt, and the cancel/reset container is shown;
     * hideResetPasswordViews does the reverse.
     */
    private void showResetPasswordViews() {
        hidePinViews();
        showResetPassViews();
    }

    private void hideResetPasswordViews() {

        showPinViews();
        hideResetPassViews();

    }

    private void hideResetPassViews() {
        mConteinerBtnsCancelAndReset.setVisibility(View.GONE);
    }

    private void showPinViews() {
        mPinEdittext.setVisibility(View.VISIBLE);
        mTextviewResetPass.setVisibility(View.VISIBLE);
        mTextviewLoginPin.setText(getString(R.string.text_login_pin));
    }

    private void showResetPassViews() {
        mConteinerBtnsCancelAndReset.setVisibility(View.VISIBLE);
    }

    private void hidePinViews() {
        mPinEdittext.setVisibility(View.GONE);
        mTextviewResetPass.setVisibility(View.GONE);
        mTextviewLoginPin.setText(getString(R.string.text_login_email));
    }


    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {


        LogD.d(TAG, "onEditorAction: " + actionId);

        // SEND logs in with whatever is typed; NEXT logs in only when the PIN already has four
        // characters, otherwise it closes the keyboard and moves focus from email to PIN. Example:
        // NEXT with PIN "12" moves focus, while NEXT with "1234" logs in.
        if (actionId == EditorInfo.IME_ACTION_SEND) {

            presenter.loginUser(mEmailEditext.getText().toString().trim(), mPinEdittext.getText().toString().trim());

        } else if (actionId == EditorInfo.IME_ACTION_NEXT && mPinEdittext.getText().length() == 4) {
            presenter.loginUser(mEmailEditext.getText().toString().trim(), mPinEdittext.getText().toString().trim());

        } else if (actionId == EditorInfo.IME_ACTION_NEXT) { // Next
            UtilsKeyboard.hideKeyboard(mEmailEditext);
            mEmailEditext.clearFocus();
            mPinEdittext.requestFocus();
        }
        // Returning true marks every action as handled, so the keyboard's default action does not
        // also run.
        return true;
    }

    @Override
    public void onClick(View view) {

        // The new PIN is the current trimmed text plus the pressed digit, or minus its last
        // character for delete. Example: "12" and key 3 give "123"; a fourth key makes four
        // characters and the watcher logs in, while a fifth gives "12345", which no longer
        // triggers login.
        String temp = mPinEdittext.getText().toString().trim();

        switch (view.getId()) {
            case R.id.btn_number_1:
                temp += "1";
                break;

            case R.id.btn_number_2:
                temp += "2";
                break;

            case R.id.btn_number_3:
                temp += "3";
                break;

            case R.id.btn_number_4:
                temp += "4";
                break;

            case R.id.btn_number_5:
                temp += "5";
                break;

            case R.id.btn_number_6:
                temp += "6";
                break;

            case R.id.btn_number_7:
                temp += "7";
                break;

            case R.id.btn_number_8:
                temp += "8";
                break;

            case R.id.btn_number_9:
                temp += "9";
                break;

            case R.id.btn_number_0:
                temp += "0";
                break;

            case R.id.btn_delete:
                // Delete on an empty PIN leaves it empty rather than calling substring with a
                // negative end.
                if (temp.length() > 0) {
                    temp = temp.substring(0, temp.length() - 1);
                } else {
                    temp = "";
                }
                break;

        }

        // setText fires afterTextChanged on every key, including delete, so the length check runs
        // after each press.
        mPinEdittext.setText(temp);

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        // Logs in once the PIN has exactly four characters and the email text is not empty; the
        // email is trimmed only when it is sent. With a four-character PIN and a blank email that
        // fails validation, the email field shakes instead.
        if (mPinEdittext.getText().length() == 4 && !mEmailEditext.getText().toString().equals("")) { //Done
            presenter.loginUser(mEmailEditext.getText().toString().trim(), mPinEdittext.getText().toString().trim());
        } else if (!mEmailEditext.testValidity() && mEmailEditext.getText().toString().trim().equals("") && mPinEdittext.getText().length() == 4) {
            shakeView(mEmailEditext);

        }

    }


    /**
     * On success, home opens with a bundle holding autologin only when it is true (otherwise null)
     * plus the current intent's action, and then notifications for all post types are subscribed.
     * On failure with an exception an error dialog opens and either button clears the PIN; failure
     * without an exception changes nothing.
     */
    @Override
    public void onLogin(boolean isUserValid, ParseException e) {


        if (isUserValid) {

            Bundle bundle = null;
            if (autologin) {
                bundle = new Bundle();
                bundle.putBoolean("autologin", autologin);
            }
            MiBarrioActivityManager.goToHome(this, bundle, getIntent().getAction());
            NotificationsManager.getInstance().subscribeNotificationsAllPostType();

        } else if (e != null) {

            SOSAlertDialogController.showError(this, e, new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);

                    mPinEdittext.setText("");
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    super.onNegative(dialog);

                    mPinEdittext.setText("");
                }
            });

        }

    }

    /**
     * The presenter's loading callbacks map onto the inherited showLoading and hideLoading.
     */
    @Override
    public void onHideLoading() {
        hideLoading();
    }

    @Override
    public void onLoading() {
        showLoading();
    }

}
