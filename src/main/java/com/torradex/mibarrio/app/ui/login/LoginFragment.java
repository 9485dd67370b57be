/*
 * Runs a PIN login screen: a stored user's name, email and photo are shown, and digits from an
 * on-screen keypad build the PIN in the pin field. When that field reaches four characters, or the
 * keyboard's send action fires, the trimmed email and PIN go to LoginPresenter, which reports back
 * through onLogin, onLoading and onHideLoading. A reset mode swaps the PIN views for cancel and
 * reset buttons; reset looks up a Parse user by email and asks UserManager to reset the PIN.
 * Autologin arguments can start a login already in onCreate, and on success that flag is passed on
 * to the home screen.
 */
package com.torradex.mibarrio.app.ui.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.andreabaccega.widget.FormEditText;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.managers.UserManager;
import com.torradex.android.presenters.LoginPresenter;
import com.torradex.android.utils.ParseUtils;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.password.PasswordUtils;
import com.torradex.android.utils.user.UserInfoUtils;
import com.torradex.android.utils.views.CircleImageView;
import com.torradex.android.views.LoginView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.ui.dialog.DialogMessage;
import com.torradex.mibarrio.app.ui.dialog.SOSAlertDialogController;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

public class LoginFragment extends BaseLoginFragment implements LoginView,
        TextView.OnEditorActionListener, View.OnClickListener, TextWatcher {
    private static final String TAG = LoginFragment.class.getSimpleName();
    /**
     * Created lazily by showDialogError on the first error and reused for later ones.
     */
    DialogMessage dialogMessage;
    @Nullable
    @Bind(R.id.email_editext)
    FormEditText mEmailEditext;
    @Nullable
    @Bind(R.id.textview_reset_pass)
    TextView mTextviewResetPass;
    @Nullable
    @Bind(R.id.progressBar)
    ProgressBar mProgressBar;
    @Nullable
    @Bind(R.id.pin_edittext)
    EditText mPinEdittext;
    @Nullable
    @Bind(R.id.btn_number_1)
    Button mBtnNumber1;
    @Nullable
    @Bind(R.id.btn_number_2)
    Button mBtnNumber2;
    @Nullable
    @Bind(R.id.btn_number_3)
    Button mBtnNumber3;
    @Nullable
    @Bind(R.id.btn_number_4)
    Button mBtnNumber4;
    @Nullable
    @Bind(R.id.btn_number_5)
    Button mBtnNumber5;
    @Nullable
    @Bind(R.id.btn_number_6)
    Button mBtnNumber6;
    @Nullable
    @Bind(R.id.btn_number_7)
    Button mBtnNumber7;
    @Nullable
    @Bind(R.id.btn_number_8)
    Button mBtnNumber8;
    @Nullable
    @Bind(R.id.btn_number_9)
    Button mBtnNumber9;
    @Nullable
    @Bind(R.id.btn_help)
    Button mBtnHelp;
    @Nullable
    @Bind(R.id.btn_number_0)
    Button mBtnNumber0;
    @Nullable
    @Bind(R.id.btn_delete)
    Button mBtnDelete;

    @Nullable
    @Bind(R.id.btn_cancel)
    Button mBtnCancel;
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
    @Bind(R.id.textview_login_pin)
    TextView mTextviewLoginPin;
    @Nullable
    @Bind(R.id.textview_name)
    TextView mTextviewName;
    @Nullable
    @Bind(R.id.textview_change_user)
    TextView mTextviewChangeUser;
    @Nullable
    @Bind(R.id.image_user)
    CircleImageView mImageUser;
    /**
     * Set in onCreateView and used to build Parse error messages, so showDialogError depends on
     * the view having been created.
     */
    private Context context;
    private LoginPresenter presenter;
    /**
     * Read from the arguments in isAutologin and checked again in onLogin to forward the flag to
     * the home screen.
     */
    private boolean autologin = false;

    /**
     * The arguments may carry "userInfo", "pass" and "autologin", all of which are read in
     * onCreate.
     */
    public static LoginFragment newInstance(Bundle args) {
        LoginFragment frg = new LoginFragment();
        frg.setArguments(args);
        return frg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter has to exist before isAutologin runs, because that method may call
        // loginUser straight away.
        presenter = new LoginPresenter(this);
        isAutologin(getArguments());
        getUserData(getArguments());
    }

    /**
     * Keeps a userInfo that is already set and only falls back to the "userInfo" argument. With no
     * arguments it stays null, and the screen then shows the empty-user state.
     */
    private void getUserData(Bundle arguments) {
        if (this.userInfo == null && arguments != null) {
            this.userInfo = (Userinfo) arguments.get("userInfo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through the activity's inflater. Binding has to come before initPinEdittext and
        // setOnClickListeners, because both dereference the bound fields and would throw if the
        // layout lacked any of those views.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_login_green, container, false);
        ButterKnife.bind(this, view);
        context = getActivity();
        initPinEdittext();
        setOnClickListeners();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after binding, so the name, email and photo views already exist when they are
        // filled.
        initUserData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter's lifecycle follows the fragment's resume and pause.
        this.presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.presenter.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    private void initUserData() {
        if (userInfo != null) {
            initDataUser(userInfo);
            LogD.d(TAG, "Exits parseUser for executeLogin: " + userInfo.getEmail());
        } else {
            initUserViews();
        }
    }


    /**
     * Logs in only when the arguments hold both a non-null "pass" and autologin set to true. The
     * email comes from UserManager's current user, not from the fragment's userInfo.
     */
    private boolean isAutologin(Bundle extras) {
        if (extras != null) {
            String pass = extras.getString("pass", null);
            autologin = extras.getBoolean("autologin", false);
            if (pass != null && autologin) {
                presenter.loginUser(UserManager.getInstance().getUserInfo().getEmail(), pass);
            }
        }
        return true;
    }

    private void initPinEdittext() {
        mPinEdittext.setOnEditorActionListener(this);
        mPinEdittext.addTextChangedListener(this);

        // Running the normal touch handler while the input type is TYPE_NULL lets the user place
        // the cursor without the soft keyboard opening. Digits therefore come only from the keypad
        // buttons, and the event is consumed afterwards.
        mPinEdittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int inType = mPinEdittext.getInputType(); // backup the input type
                mPinEdittext.setInputType(InputType.TYPE_NULL); // disable soft input
                mPinEdittext.onTouchEvent(event); // call native handler
                mPinEdittext.setInputType(inType); // restore input type
                return true; // consume touch event
            }
        });
    }

    /**
     * Empty-user state: a placeholder name is shown and the change-user link is hidden, since
     * there is no stored user to switch away from.
     */
    private void initUserViews() {
        mTextviewName.setText(getString(R.string.text_pin_name_user_empty));
        mTextviewChangeUser.setVisibility(View.GONE);
    }

    private void initDataUser(Userinfo user) {
        mTextviewName.setText(user.getName());
        mEmailEditext.setText(user.getEmail());
        // The photo URL comes from UserManager's current user rather than from the user argument,
        // and the cached bitmap is passed alongside it.
        UserInfoUtils.setImageUserinfo(getActivity(), mImageUser, UserManager.getInstance().getUserInfo().getPhotoFileProfile().getUrl(),
                UserManager.getInstance().getImageUserBitmap());
        // A width-2 red border marks a known user. onClickChangeUser resets it to width 0 and
        // transparent.
        mImageUser.setBorderWidth(2);
        mImageUser.setBorderColor(getResources().getColor(R.color.primary_color_red));
    }


    @OnClick(R.id.textview_change_user)
    public void onClickChangeUser() {
        // Clearing the email means the next login uses whatever the user types there. The name
        // view is hidden here, and showPinViews never makes it visible again.
        mEmailEditext.setText("");
        mTextviewName.setText("");
        mTextviewName.setVisibility(View.GONE);
        mImageUser.setImageResource(R.drawable.icon_splash);
        mImageUser.setBorderWidth(0);
        mImageUser.setBorderColor(getResources().getColor(R.color.transparent));
    }

    private void setTestData() {
        mEmailEditext.setText("test.user@demo.example");
    }

    /**
     * All eleven keypad buttons share onClick, which tells them apart by view id.
     */
    private void setOnClickListeners() {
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
        MiBarrioActivityManager.startHelpSection(getActivity());
    }


    @OnClick(R.id.textview_reset_pass)
    public void onClickForgetPassword() {
        showResetPasswordViews();
    }

    @OnClick({R.id.btn_cancel, R.id.btn_reset})
    public void onClickResetPassword(View view) {
        // Both reset-mode buttons arrive here, and their shared handler is distinguished by the
        // clicked view's id.
        switch (view.getId()) {
            case R.id.btn_cancel:
                hideResetPasswordViews();
                break;
            case R.id.btn_reset:
                // The email is trimmed, so input made only of spaces counts as empty and triggers
                // the shake instead of a query.
                final String email = mEmailEditext.getText().toString().trim();
                if (!email.equals("")) {
                    showLoading();
                    // Looks up the first Parse user whose email equals the input, off the main
                    // thread. Parse reports "no match" as an exception, so an unknown email also
                    // ends in the error dialog.
                    ParseQuery<ParseUser> query = ParseQuery.getQuery(ParseUser.class);
                    query.whereEqualTo("email", email);
                    query.getFirstInBackground(new GetCallback<ParseUser>() {
                        @Override
                        public void done(ParseUser parseUser, ParseException e) {
                            // Loading is hidden before checking the result, so the indicator stops
                            // on both success and failure.
                            hideLoading();
                            if (e == null) {
                                final int randomPass = PasswordUtils.getRandomPass(9000);
                                LogD.e(TAG, "RANDOM PASS generated");
                                // The new PIN is passed as its decimal string. After this call the
                                // screen stays in reset mode and shows nothing further.
                                UserManager.getInstance().resetPinByEmail(email, String.valueOf(randomPass));

                            } else {
                                showDialogError(e);
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // An empty email shakes the field and starts no request or loading indicator.
                    Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                    mEmailEditext.startAnimation(shake);
                }
                break;
            default:
                break;
        }
    }

    private void showDialogError(ParseException e) {
        if (dialogMessage == null) {
            dialogMessage = new DialogMessage(getActivity());
        }
        String title = getString(R.string.error_to_check_this_email);
        // Uses the context saved in onCreateView to turn the exception into a readable message.
        // The dialog is shown with a null third argument.
        String content = ParseUtils.getMessageParseException(context, e);
        dialogMessage.show(title, content, null);
    }

    private void showResetPasswordViews() {
        // Entering and leaving reset mode each change two groups of views. The PIN group and the
        // cancel/reset container are always toggled in opposite directions.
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
        // The change-user link comes back only when a stored user exists, matching initUserViews.
        mTextviewChangeUser.setVisibility(userInfo != null ? View.VISIBLE : View.GONE);
        mTextviewResetPass.setVisibility(View.VISIBLE);
        mTextviewLoginPin.setText(getString(R.string.text_login_pin));
    }

    private void showResetPassViews() {
        mConteinerBtnsCancelAndReset.setVisibility(View.VISIBLE);
    }

    private void hidePinViews() {
        mPinEdittext.setVisibility(View.GONE);
        mTextviewChangeUser.setVisibility(View.GONE);
        mTextviewResetPass.setVisibility(View.GONE);
        // In reset mode the heading asks for the email instead of the PIN, since only the email
        // field is still in use.
        mTextviewLoginPin.setText(getString(R.string.text_login_email));
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        LogD.d(TAG, "onEditorAction: " + actionId);
        // Only IME_ACTION_SEND starts a login. Returning true consumes every editor action, so
        // default handling never runs for any of them.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            presenter.loginUser(mEmailEditext.getText().toString().trim(), mPinEdittext.getText().toString().trim());
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Rebuilds the PIN from the current text: a digit button appends one character, delete
        // drops the last one, and setText then fires afterTextChanged. For example, "123" plus
        // button 4 gives "1234", which starts a login.
        String temp = mPinEdittext.getText().toString().trim();
        switch (v.getId()) {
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
                // Delete on empty text leaves "", so repeated deletes do nothing. An id not listed
                // in the switch leaves the text as it was.
                if (temp.length() > 0) {
                    temp = temp.substring(0, temp.length() - 1);
                } else {
                    temp = "";
                }
                break;
        }
        mPinEdittext.setText(temp);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Log in as soon as the four PIN digits are entered
        if (mPinEdittext.getText().length() == 4) {
            // The check is for exactly four characters. Programmatic setText calls from onClick
            // and the dialog callbacks also pass through here. A fifth digit gives length 5 and no
            // new attempt, and clearing to "" after a failed login gives length 0, so that starts
            // no login either.
            presenter.loginUser(mEmailEditext.getText().toString().trim(), mPinEdittext.getText().toString().trim());
        }
    }

    @Override
    public void onLogin(boolean result, ParseException exception) {
        // After a successful login, home is opened with a Bundle holding autologin only when that
        // flag was set; otherwise the extras are null.
        if (result) {
            Bundle extras=null;
            if (autologin){
                extras=new Bundle();
                extras.putBoolean("autologin",autologin);
            }
            MiBarrioActivityManager.goToHome(getActivity(),extras,null);
        } else if (exception != null) {
            SOSAlertDialogController.showError(getActivity(), exception, new MaterialDialog.ButtonCallback() {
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

    @Override
    public void onHideLoading() {
        hideLoading();
    }

    @Override
    public void onLoading() {
        showLoading();
    }
}
