/*
 * Login screen where the user enters an email and then a 4-digit PIN on an on-screen numeric
 * keypad. Typing the fourth digit starts a login through LoginPresenter, and the presenter's
 * callbacks (onLoading, onHideLoading, onLogin) drive the loading state, the navigation home or
 * the error dialogs. Arguments can request an immediate autologin, and a reset link looks up the
 * email with Parse and assigns a new random PIN. Lifecycle order matters: onCreate builds the
 * presenter before any login can start, and onCreateView binds the views before the init methods
 * use them.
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
import android.view.ViewTreeObserver;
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
import com.torradex.android.utils.ParseUtils;
import com.torradex.android.utils.keyboard.UtilsKeyboard;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.password.PasswordUtils;
import com.torradex.android.utils.views.RevealLayout;
import com.torradex.android.views.LoginView;
import com.torradex.android.widget.MaterialTextField;
import com.torradex.mibarrio.app.App;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.customviews.dialogs.MiBarrioDialogFragment;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.data.managers.NotificationsManager;
import com.torradex.mibarrio.app.ui.dialog.DialogMessage;
import com.torradex.mibarrio.app.ui.dialog.SOSAlertDialogController;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

/**
 * The fragment itself is the editor-action, keypad-click, PIN text-change and loading-cancel
 * listener, so all of that handling lives in this class.
 */
public class LoginNewFragment extends BaseLoginFragment implements LoginView,
        TextView.OnEditorActionListener,
        View.OnClickListener,
        TextWatcher, MiBarrioDialogFragment.CancelDialogCallback {


    private static final String TAG = LoginNewFragment.class.getSimpleName();


    /**
     * Delay before the soft keyboard appears on the email field, passed to
     * ThreadUtils.runOnUIThread.
     */
    private static final long TIME_SHOW_KEYBOARD = 1000;


    public static LoginNewFragment newInstance(Bundle args) {
        LoginNewFragment f = new LoginNewFragment();
        f.setArguments(args);
        return f;
    }


    /**
     * The bound views are marked nullable and looked up as optional, but the init methods
     * dereference most of them without checks. The inflated layout must therefore contain each of
     * these ids.
     */
    @Nullable
    @Bind(R.id.pin_edittext)
    EditText      mPinEdittext;
    @Nullable
    @Bind(R.id.btn_number_1)
    Button        mBtnNumber1;
    @Nullable
    @Bind(R.id.btn_number_2)
    Button        mBtnNumber2;
    @Nullable
    @Bind(R.id.btn_number_3)
    Button        mBtnNumber3;
    @Nullable
    @Bind(R.id.btn_number_4)
    Button        mBtnNumber4;
    @Nullable
    @Bind(R.id.btn_number_5)
    Button        mBtnNumber5;
    @Nullable
    @Bind(R.id.btn_number_6)
    Button        mBtnNumber6;
    @Nullable
    @Bind(R.id.btn_number_7)
    Button        mBtnNumber7;
    @Nullable
    @Bind(R.id.btn_number_8)
    Button        mBtnNumber8;
    @Nullable
    @Bind(R.id.btn_number_9)
    Button        mBtnNumber9;
    @Nullable
    @Bind(R.id.btn_number_0)
    Button        mBtnNumber0;
    @Nullable
    @Bind(R.id.btn_delete)
    Button        mBtnDelete;
    @Nullable
    @Bind(R.id.reveal_layout)
    RevealLayout  mRevealLayout;
    @Nullable
    @Bind(R.id.email_editext)
    FormEditText  mEmailEditext;
    @Nullable
    @Bind(R.id.textview_reset_pass)
    TextView      mTextviewResetPass;
    @Nullable
    @Bind(R.id.materialEditextContentEmail)
    MaterialTextField mMaterialEditextContentEmail;
    @Nullable
    @Bind(R.id.materialEditextContentPin)
    MaterialTextField mMaterialEditextContentPin;
    @Nullable
    @Bind(R.id.icons_and_text_conteiner)
    LinearLayout      mIconsAndTextConteiner;
    @Nullable
    @Bind(R.id.conteinerKeyBoard)
    LinearLayout      mConteinerKeyBoard;


    /**
     * Created in onCreate and kept for the fragment's lifetime; onResume and onPause forward the
     * lifecycle to it.
     */
    private LoginPresenter presenter;


    private Context                   context;
    /**
     * Created lazily on the first Parse error and reused for later ones.
     */
    DialogMessage dialogMessage;


    /**
     * Set from the arguments in isAutologin; onLogin copies it into the bundle passed to the home
     * screen.
     */
    private boolean autologin = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before isAutologin, which can call loginUser right away.
        presenter = new LoginPresenter(this);
        // The boolean result is ignored; the useful effect is setting autologin and possibly
        // starting a login.
        isAutologin(getArguments());
        getUserData(getArguments());

    }

    /**
     * Fills the inherited userInfo from the "userInfo" argument only when it is still unset, so a
     * value already present wins.
     */
    private void getUserData(Bundle arguments) {
        if (userInfo == null && arguments != null) {
            userInfo = (Userinfo) arguments.get("userInfo");
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind has to come before openReveal and the init calls, since all of them use
        // bound fields.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_new_login_simple, container, false);
        ButterKnife.bind(this, view);
        // The activity is cached as context for showDialogError, which runs later from a Parse
        // callback.
        this.context = getActivity();
        openReveal();
        initPinEdittext();
        initEditEmail();
        setOnClickListeners();
        return view;
    }

    private void initEditEmail() {
        mEmailEditext.setOnEditorActionListener(this);
        mMaterialEditextContentEmail.toggle();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUserData();
        // initUserData runs first, so a stored email is already in the field and the keyboard is
        // not auto-shown.
        initWorkflowAnimations();

    }

    private void initWorkflowAnimations() {
        // The keyboard is opened automatically only when the email field is empty.
        if (mEmailEditext.getText().toString().equals(""))
            showKeyBoard(TIME_SHOW_KEYBOARD);
    }

    /**
     * Focus moves to the email field at once, but the keyboard is shown only after the delay. The
     * isAdded check skips it if the fragment was detached while waiting, when getActivity would be
     * null.
     */
    private void showKeyBoard(long delay) {
        mEmailEditext.requestFocus();
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (isAdded())
                    UtilsKeyboard.showKeyboard(getActivity(), mEmailEditext);
            }
        }, delay);
    }

    /**
     * Hides the content, then waits for the first layout pass before starting the reveal so that
     * RevealLayout has been measured. If any step throws, the content is shown without animation.
     */
    private void openReveal() {
        try {
            mRevealLayout.setContentShown(false);
            mRevealLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself, so the reveal starts only once even
                            // though layout passes repeat.
                            mRevealLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            mRevealLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // get the center for the clipping circle
                                    int h = App.getApplication().height;
                                    // The circle's center sits two thirds of the way down the
                                    // screen. For example, a height of 1920 gives h = 1920 - 640 =
                                    // 1280.
                                    h = h - h / 3;

                                    // start the reveal animation from that point
                                    mRevealLayout.show(App.getApplication().width / 2, h, 400);
                                }
                            }, 0);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            mRevealLayout.show();

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Pre-fills the email from the user stored in UserManager; with no stored user, initUserViews
     * is called instead.
     */
    private void initUserData() {
        if (UserManager.getInstance().getUserInfo() != null) {
            initDataUser(UserManager.getInstance().getUserInfo());
            LogD.d(TAG, "Exits parseUser for executeLogin: " + UserManager.getInstance().getUserInfo().getEmail());
        } else {
            initUserViews();
        }
    }


    /**
     * Reads "pass" and "autologin" from the arguments. A login starts only when both are present
     * and the flag is true, and it uses the email of the user stored in UserManager, so that user
     * must be set in this case.
     */
    private boolean isAutologin(Bundle extras) {
        if (extras != null) {
            String pass = extras.getString("pass", null);
            autologin = extras.getBoolean("autologin", false);
            if (pass != null && autologin) {
                presenter.loginUser(UserManager.getInstance().getUserInfo().getEmail(), pass);
                return true;
            }
        }
        return true;
    }


    /**
     * Routes touches on the PIN field through blockKeyboardPin and returns true, so the soft
     * keyboard never opens for it and digits come only from the keypad. Editor actions and text
     * changes on the field also reach this fragment.
     */
    private void initPinEdittext() {
        mPinEdittext.setOnEditorActionListener(this);
        mPinEdittext.addTextChangedListener(this);
        mPinEdittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                blockKeyboardPin(event);
                return true;
            }
        });
        // Tapping the PIN container expands it if it is collapsed and hides any keyboard left open
        // by the email field.
        mMaterialEditextContentPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mMaterialEditextContentPin.isExpanded())
                    mMaterialEditextContentPin.expand();
                UtilsKeyboard.hideKeyboard(getActivity());
            }
        });
    }

    /**
     * Switches the input type to TYPE_NULL only while the native touch handler runs, so focus and
     * cursor still update without a soft keyboard appearing. The original type is then restored.
     * Each touch also clears the PIN, for example "12" becomes empty.
     */
    private void blockKeyboardPin(MotionEvent event) {
        int inType = mPinEdittext.getInputType(); // backup the input type
        mPinEdittext.setInputType(InputType.TYPE_NULL); // disable soft input
        mPinEdittext.onTouchEvent(event); // call native handler
        mPinEdittext.setInputType(inType); // restore input type
        mPinEdittext.setText("");
        UtilsKeyboard.hideKeyboard(mPinEdittext);
    }


    private void initUserViews() {


    }

    private void initDataUser(final Userinfo user) {
        mEmailEditext.setText(user.getEmail());
    }

    private void setTestData() {
        mEmailEditext.setText("test.user@mail.example");
    }


    /**
     * All ten digit buttons and the delete button share onClick, which tells them apart by view
     * id.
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


    /**
     * Asks RegisterManager whether the email is in use. In the reset flow, a callback with no
     * exception counts as a registered email.
     */
    private void checkEmail(final String email, GetCallback<ParseUser> getCallback) {
        RegisterManager.getInstance().isEmailUsed(email, getCallback);
    }


    /**
     * Plays the shake animation on the given view to flag an empty email.
     */
    private void shakeView(View view) {
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        view.startAnimation(shake);
    }


    @OnClick(R.id.textview_reset_pass)
    public void onClickResetPassword(View view) {
        // Handles the reset link, plus btn_cancel if that id is routed here. An empty trimmed
        // email only shakes the email field. Otherwise a confirmation dialog appears, and
        // confirming it checks the email: the reset follows on success, and a "not registered"
        // dialog shows on an exception.
        switch (view.getId()) {
            case R.id.textview_reset_pass:
                final String email = mEmailEditext.getText().toString().trim();
                if (email.equals("")) {
                    shakeView(mMaterialEditextContentEmail);
                } else {
                    final DialogMessage dialog = new DialogMessage(getActivity());
                    dialog.show(getString(R.string.text_unforget_pass),
                            String.format(getString(R.string.text_unforget_pass_content), email),
                            new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    checkEmail(email, new GetCallback<ParseUser>() {
                                        @Override
                                        public void done(final ParseUser parseUser, ParseException e) {
                                            if (e == null) {
                                                resetPinByEmail(email);


                                            } else {
                                                LogD.e(TAG, e.getMessage());
                                                DialogMessage dialog = new DialogMessage(getActivity());
                                                dialog.show(getString(R.string.text_email_not_found),
                                                        String.format(getString(R.string.text_user_not_register_content), email),
                                                        new MaterialDialog.ButtonCallback() {
                                                            @Override
                                                            public void onPositive(MaterialDialog dialog) {
                                                                super.onPositive(dialog);
                                                            }
                                                        });

                                            }
                                        }
                                    });
                                }
                            });


                }


                break;
            case R.id.btn_cancel:
                hideResetPasswordViews();
                break;
        }
    }

    /**
     * Shows loading, then fetches the first Parse user whose "email" matches. Loading is hidden
     * first in both outcomes. On success, a random PIN from PasswordUtils.getRandomPass(9000) is
     * sent as a string to UserManager.resetPinByEmail; on failure, the error dialog is shown.
     */
    private void resetPinByEmail(final String email) {
        showLoading();
        ParseQuery<ParseUser> query = ParseQuery.getQuery(ParseUser.class);
        query.whereEqualTo("email", email);
        query.getFirstInBackground(new GetCallback<ParseUser>() {
            public void done(ParseUser parseUser, ParseException e) {
                hideLoading();
                if (e == null) {
                    int randomPass = PasswordUtils.getRandomPass(9000);
                    LogD.e(TAG, "RANDOM PASS generated");
                    UserManager.getInstance().resetPinByEmail(email, String.valueOf(randomPass));


                } else {
                    showDialogError(e);
                    // something went wrong
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The message is built from the Parse exception using the context cached in onCreateView.
     * Passing null as the callback gives the dialog no button handling.
     */
    private void showDialogError(ParseException e) {
        if (dialogMessage == null)
            dialogMessage = new DialogMessage(getActivity());
        String title = getString(R.string.error_to_check_this_email);
        String content = ParseUtils.getMessageParseException(context, e);

        dialogMessage.show(title,
                content,
                null);
    }

    private void showResetPasswordViews() {
        hidePinViews();
        showResetPassViews();
    }

    private void hideResetPasswordViews() {

        showPinViews();


    }


    /**
     * The PIN field and the reset link are shown or hidden together, switching between VISIBLE and
     * GONE.
     */
    private void showPinViews() {
        mPinEdittext.setVisibility(View.VISIBLE);
        mTextviewResetPass.setVisibility(View.VISIBLE);

    }

    private void showResetPassViews() {

    }

    private void hidePinViews() {
        mPinEdittext.setVisibility(View.GONE);
        mTextviewResetPass.setVisibility(View.GONE);
    }


    /**
     * SEND logs in with both trimmed fields whatever the PIN length. NEXT from the email field
     * expands the PIN container, focuses it and hides the keyboard so the keypad takes over.
     * Returning true consumes every action, including unhandled ones.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        LogD.d(TAG, "onEditorAction: " + actionId);
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            presenter.loginUser(mEmailEditext.getText().toString().trim(), mPinEdittext.getText().toString().trim());
        } else if (actionId == EditorInfo.IME_ACTION_NEXT) {
            switch (v.getId()) {
                case R.id.email_editext:
                    mMaterialEditextContentPin.expand();
                    mPinEdittext.requestFocus();
                    UtilsKeyboard.hideKeyboard(mPinEdittext);
                    break;
            }
        }


        return true;
    }

    /**
     * Rebuilds the PIN from the field's trimmed text and writes it back, which triggers
     * afterTextChanged. For example, "12" plus the 3 button gives "123". Delete drops the last
     * character, and on an empty PIN it leaves "" unchanged. Any press also expands the PIN
     * container.
     */
    @Override
    public void onClick(View v) {
        if (!mMaterialEditextContentPin.isExpanded())
            mMaterialEditextContentPin.expand();

        UtilsKeyboard.hideKeyboard(mPinEdittext);
        String temp = mPinEdittext.getText().toString().trim();

        LogD.d(TAG, "pos:" + mPinEdittext.getVerticalScrollbarPosition());
        switch (v.getId()) {
            case R.id.btn_number_1:
                temp = temp + "1";
                break;
            case R.id.btn_number_2:
                temp = temp + "2";
                break;

            case R.id.btn_number_3:
                temp = temp + "3";
                break;

            case R.id.btn_number_4:
                temp = temp + "4";
                break;

            case R.id.btn_number_5:
                temp = temp + "5";
                break;

            case R.id.btn_number_6:
                temp = temp + "6";
                break;

            case R.id.btn_number_7:
                temp = temp + "7";
                break;

            case R.id.btn_number_8:
                temp = temp + "8";
                break;

            case R.id.btn_number_9:
                temp = temp + "9";
                break;

            case R.id.btn_number_0:
                temp = temp + "0";
                break;

            case R.id.btn_delete:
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

    /**
     * Runs on every change to the PIN, including the clears done by setText("").
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Resets the cancel flag so that a later failed login shows its error again.
        canceled = false;
        // Exactly four characters start the login. A shorter PIN with an empty email shakes the
        // email field, which also happens when a clear leaves the length at 0.
        if (mPinEdittext.getText().length() == 4) {
            login(mEmailEditext.getText().toString().trim(), mPinEdittext.getText().toString().trim());
        } else if (mEmailEditext.getText().toString().trim().equals("")) {
            shakeView(mMaterialEditextContentEmail);
        }
    }

    /**
     * With an empty email, the PIN is cleared (firing afterTextChanged again) and an alert is
     * shown; any button on it reopens the keyboard without delay. Otherwise the presenter performs
     * the login.
     */
    private void login(String email, String appPin) {
        if (email.equals("")) {
            mPinEdittext.setText("");
            SOSAlertDialogController.showAlertDialog(getActivity(),
                    getString(R.string.text_email), getString(R.string.text_email_empty),
                    new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onAny(MaterialDialog dialog) {
                            super.onAny(dialog);
                            showKeyBoard(0);
                        }
                    });
        } else {

            presenter.loginUser(email, appPin);
        }

    }


    @Override
    public void onHideLoading() {
        hideLoading();
    }

    @Override
    public void onLoading() {
        // Passes this fragment as the cancel callback, so dismissing the loading dialog reaches
        // onCancel.
        showLoading(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The PIN is cleared before the flag is set. Clearing fires afterTextChanged, which resets
     * canceled to false, so reversing these two steps would lose the cancel. The presenter is told
     * to stop last.
     */
    @Override
    public void onCancel() {
        LogD.d(TAG, "onCancel");
        mPinEdittext.setText("");
        canceled = true;
        presenter.cancel();

    }

    /**
     * Set when the user cancels a login in progress; it keeps the failure reported afterwards from
     * showing an error.
     */
    private boolean canceled = false;

    /**
     * On success, the activity's intent extras and action are passed to the home screen, with the
     * autologin flag added and a bundle created if the extras are null. Notification subscriptions
     * are then set up for all post types. On failure, an error dialog that clears the PIN appears
     * only when the login was not canceled and an exception is present.
     */
    @Override
    public void onLogin(boolean result, ParseException exception) {
        LogD.d(TAG, "onLogin: " + result);

        if (result) {

            Bundle bundle = getActivity().getIntent().getExtras();

            if (autologin) {
                if (bundle == null) {
                    bundle = new Bundle();
                }

                bundle.putBoolean("autologin", autologin);
            }
            String action = null;
            try {
                if (getActivity() != null)
                    action = getActivity().getIntent().getAction();
            } catch (Exception e) {
                e.printStackTrace();
            }
            MiBarrioActivityManager.goToHome(getActivity(), bundle, action);
            NotificationsManager.getInstance().subscribeNotificationsAllPostType();
        } else if (!canceled) {
            if (exception != null)
                SOSAlertDialogController.showError(getActivity(), exception,
                        new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onAny(MaterialDialog dialog) {
                                super.onAny(dialog);
                                mPinEdittext.setText("");
                            }
                        });

        } else
            LogD.d(TAG, "canceled by parseUser");
    }

    private void setResultOK(Bundle bundle) {

        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
