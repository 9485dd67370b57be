/*
 * Runs the first step of a sign-up form, collecting email, username, country, birth date, gender
 * and phone, and checks them in a chain before reporting the outcome through setResultValidate.
 * Pressing next shows the progress circle and calls validateEmail. Its server callback leads to
 * validateUsername, and that callback leads to validateFields; each failure stops the chain, hides
 * progress and shows a message. Accepted values are written into the form data held by
 * RegisterManager. A background task loads the country list once the view exists and preselects a
 * detected country, while date and country picks update fields that validation reads later.
 */
package com.torradex.mibarrio.app.ui.register;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.andreabaccega.widget.FormEditText;
import com.torradex.android.managers.RegisterManager;
import com.torradex.android.utils.date.UtilsDate;
import com.torradex.android.utils.email.UtilsEmail;
import com.torradex.android.utils.keyboard.UtilsKeyboard;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.android.utils.views.InstantAutocomplete;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.CountriesAutoCompleteAdapter;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.utils.CountryUtils;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.github.jorgecastilloprz.FABProgressCircle;
import com.github.jorgecastilloprz.listeners.FABProgressListener;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class RegisterSimpleFirstStepFragment extends BaseRegisterFragment implements DatePickerDialog.OnDateSetListener, AdapterView.OnItemClickListener, FABProgressListener {

    private static final String TAG = RegisterSimpleFirstStepFragment.class.getSimpleName();

    private static final Pattern EMAIL_PATTERN = Pattern.compile(
            "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);

    /**
     * The binder fills these fields in onCreateView and clears them on unbind; methods below that
     * dereference them without a null check rely on the layout containing those ids.
     */
    @Nullable
    @Bind(R.id.image_boy)
    ImageView mImageBoy;
    @Nullable
    @Bind(R.id.conteinerGender)
    View conteinerGender;
    @Nullable
    @Bind(R.id.image_girl)
    ImageView mImageGirl;
    @Nullable
    @Bind(R.id.edittext_email)
    AutoCompleteTextView mEdittextEmail;
    @Nullable
    @Bind(R.id.edittext_phone)
    FormEditText mEdittextPhone;
    @Nullable
    @Bind(R.id.edittext_username)
    FormEditText mEdittextUsername;
    @Nullable
    @Bind(R.id.edittext_country)
    InstantAutocomplete mEdittextCountry;
    @Nullable
    @Bind(R.id.edittext_date)
    FormEditText mEdittextDate;
    @Nullable
    @Bind(R.id.check_terms_and_conditions)
    TextView mCheckTermsAndConditions;
    @Nullable
    @Bind(R.id.fabProgressCircle)
    FABProgressCircle mFabProgressCircle;

    private String postalCode;

    private CountriesAutoCompleteAdapter adapter;
    /**
     * -1 until a birth date is picked; onDateSet then stores the computed age.
     */
    private int age = -1;
    /**
     * Kept so a running load can be cancelled when loading restarts or the view is destroyed.
     */
    private AsyncTask<Void, Void, Void> countryLoadedTask;
    private String[] countries;
    /**
     * countryTextFull is the combined code-and-name string shown in the country field; countryText
     * and countryPhoneCode are derived from it by CountryUtils and checked in validateFields.
     */
    private String countryText, countryTextFull, countryPhoneCode;
    private Date dateOfBirth;
    private Calendar calendarSelected;
    private DatePickerDialog datePickerDialog;
    private boolean dateLoaded;
    /**
     * Becomes true when the user declines to give a phone in the warning dialog, which lets
     * validateFields pass with an empty phone field.
     */
    private boolean notValidatePhone = false;

    public static RegisterSimpleFirstStepFragment newInstance() {
        return new RegisterSimpleFirstStepFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_sign_up_01, viewGroup, false);

        //Bind view elements
        ButterKnife.bind(this, rootView);
        // Must follow bind, since initViews and initEmailView use the bound fields.
        initViews();
        initEmailView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Init country list
        initListCountry();
    }

    private void initNumUser() {
        TelephonyManager tMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (tMgr != null) {
            String mPhoneNumber = tMgr.getSimSerialNumber();
            if (mEdittextPhone != null && mPhoneNumber != null) {
                LogD.d(TAG, "mPhoneNumber: " + mPhoneNumber);
                mEdittextPhone.setText(mPhoneNumber);
            }
        }
    }

    private void initViews() {
        // The terms text may hold links, so LinkMovementMethod makes them clickable; a click on
        // the whole view also opens the terms screen.
        if (mCheckTermsAndConditions != null) {
            mCheckTermsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
            mCheckTermsAndConditions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MiBarrioActivityManager.goToTermsAndConditions(getActivity());
                }
            });
        }
        // Registers this fragment for onFABProgressAnimationEnd; mFabProgressCircle is not
        // null-checked here, so the layout must provide it.
        mFabProgressCircle.attachListener(this);
        initCalendarDate();
    }

    private void initEmailView() {
        // Collects device account names that look like email addresses; the set drops duplicates,
        // so an address registered under two account types appears once.
        Account[] accounts = AccountManager.get(getActivity()).getAccounts();
        Set<String> emailSet = new HashSet<String>();
        for (Account account : accounts) {
            if (EMAIL_PATTERN.matcher(account.name).matches()) {
                emailSet.add(account.name);
            }
        }
        mEdittextEmail.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, new ArrayList<String>(emailSet)));
        // Selecting a suggestion starts server validation right away, as pressing next does, but
        // without hiding the keyboard.
        mEdittextEmail.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                validateEmail();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initListCountry() {
        try {
            // Cancels any previous load so that only one task writes the shared country fields.
            if (countryLoadedTask != null) {
                countryLoadedTask.cancel(true);
            }
            countryLoadedTask = new AsyncTask<Void, Void, Void>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // onPreExecute runs on the main thread, so resources are read here only while
                    // attached; otherwise countries and countryTextFull keep their earlier values.
                    if (isAdded()) {
                        countries = getResources().getStringArray(R.array.CountryCodes);
                        countryTextFull = CountryUtils.getInstance().getCountryFull(getActivity());
                    }

                }

                @Override
                protected Void doInBackground(Void... voids) {
                    // Only the string parsing runs off the main thread; if no country was
                    // detected, countryText and countryPhoneCode stay unchanged.
                    if (countryTextFull != null) {
                        countryText = CountryUtils.getInstance().getCountryFromCountryCodeAndCountryName(countryTextFull);
                        countryPhoneCode = CountryUtils.getInstance().getCountryCodeNumber(countryTextFull);
                    }
                    return null;
                }


                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    // The fragment may have been detached while the task ran, so the UI is touched
                    // only if it is still attached.
                    if (isAdded() && getActivity() != null) {
                        if (countries != null) {
                            adapter = new CountriesAutoCompleteAdapter(getActivity(), R.layout.country_item_list_light, countries);
                        }

                        // Without an adapter no listeners are attached, and the field offers no
                        // suggestions.
                        if (adapter != null ) {
                            mEdittextCountry.setAdapter(adapter);
                            mEdittextCountry.setOnItemClickListener(RegisterSimpleFirstStepFragment.this);
                            // Touching the field opens the full list; returning false lets normal
                            // touch handling such as focus and cursor placement continue.
                            mEdittextCountry.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    mEdittextCountry.showDropDown();
                                    return false;
                                }
                            });
                            mEdittextCountry.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (hasFocus) {
                                        mEdittextCountry.showDropDown();
                                    }
                                }
                            });

                            // Preselect the detected country
                            if (countryTextFull != null && !countryTextFull.equals("")) {
                                // Setting the text does not call onItemClick, so the preselected
                                // country's countryText and countryPhoneCode are the ones computed
                                // in doInBackground.
                                mEdittextCountry.setText(countryTextFull);
                            }
                        } else {
                            LogD.e(TAG, "CountriesAutoCompleteAdapter null!!!");
                        }
                    }
                }
            };
            countryLoadedTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initCalendarDate() {
        // The picker opens on today's date, and onDateSet later reuses this calendar.
        calendarSelected = Calendar.getInstance();
        int year = calendarSelected.get(Calendar.YEAR);
        int month = calendarSelected.get(Calendar.MONTH);
        int day = calendarSelected.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = DatePickerDialog.newInstance(this, year, month, day);
        // Not focusable, so a tap goes to the click handler and the picker instead of raising the
        // keyboard.
        mEdittextDate.setFocusable(false);
    }

    @OnClick(R.id.edittext_date)
    public void onClickDate() {
        // Limits selectable years to 1920 through 2028 each time the picker opens.
        datePickerDialog.setYearRange(1920, 2028);
        // Closes on a single tap of a day, so onDateSet fires without a separate confirm step.
        datePickerDialog.setCloseOnSingleTapDay(true);
        datePickerDialog.show(getFragmentManager(), "datePicker");
    }

    @OnClick({R.id.image_boy, R.id.image_girl, R.id.fab_next_step})
    public void onCheckGender(View view) {
        // Shared by the two gender images and the next button. The images act as a radio pair,
        // where selecting one clears the other, and next hides the keyboard and starts the
        // validation chain.
        switch (view.getId()) {
            case R.id.image_boy:
                mImageBoy.setSelected(true);
                mImageGirl.setSelected(false);
                break;
            case R.id.image_girl:
                mImageBoy.setSelected(false);
                mImageGirl.setSelected(true);
                break;
            case R.id.fab_next_step:
                UtilsKeyboard.hideKeyboard(getActivity());
                validateEmail();
                break;
        }
    }

    private void validateEmail() {
        // Progress stays visible while the chain runs; each branch that ends the chain hides it.
        showProgress();
        RegisterManager.getInstance().isEmailUsed(mEdittextEmail.getText().toString().trim(), new GetCallback<ParseUser>() {
            @Override
            public void done(ParseUser user, ParseException e) {
                // No error means the lookup returned a user; if its email equals the trimmed field
                // text, the address is taken and the chain stops.
                if (e == null) {
                    if (user.getEmail().equals(mEdittextEmail.getText().toString().trim())) {
                        hideProgress();
                        if (isAdded()) {
                            showSnackBarMessage(getString(R.string.text_email_registered));
                        }
                    }
                } else if (e.getCode() == ParseException.CONNECTION_FAILED) {
                    // A connection failure stops the chain with a connection message.
                    hideProgress();
                    if (isAdded()) {
                        showSnackBarMessage(getString(R.string.error_connection));
                    }
                } else {
                    // Any other error code is taken to mean the email is free, and the chain
                    // continues to the username check.
                    validateUsername();
                }
            }
        });
    }

    private void showProgress() {
        if (mFabProgressCircle != null) {
            mFabProgressCircle.show();
        }
    }

    private void hideProgress() {
        if (mFabProgressCircle != null) {
            mFabProgressCircle.hide();
        }
    }

    private void validateUsername() {
        // Follows the same pattern as validateEmail: a found user with an equal username stops the
        // chain, and an error lets it continue.
        RegisterManager.getInstance().isUsernameUsed(mEdittextUsername.getText().toString().trim(), new GetCallback<ParseUser>() {
            @Override
            public void done(ParseUser parseUser, ParseException e) {
                if (e == null) {
                    if (parseUser.getUsername() != null && parseUser.getUsername().equals(mEdittextUsername.getText().toString().trim())) {
                        hideProgress();
                        showSnackBarMessage(getString(R.string.text_username_registered));
                    }
                } else {
                    // Spaces are rejected only here, after the server reports no match; 'ana b'
                    // fails, while ' ana' passes because trim removes the outer spaces.
                    if (mEdittextUsername.getText().toString().trim().contains(" ")) {
                        hideProgress();
                        showSnackBarMessage(getString(R.string.username_cannot_contains_spaces));
                    } else {
                        validateFields();
                    }
                }
            }
        });
    }

    @Override
    public boolean validateFields() {
        try {
            // Check email valid
            if (mEdittextEmail.getText() != null && !mEdittextEmail.getText().toString().trim().equals("") &&
                    UtilsEmail.isEmailValid(mEdittextEmail.getText().toString().trim())) {
                RegisterManager.getInstance().getFormData().setEmail(mEdittextEmail.getText().toString().trim().toLowerCase());
            } else {
                // Check email
                showSnackBarMessage(getString(R.string.error_check_email));

                // Show ui error on email
                return setResult(false, mEdittextEmail);

            }

            // Check username
            if (!mEdittextUsername.getText().toString().trim().equals("")) {
                RegisterManager.getInstance().getFormData().setUsername(mEdittextUsername.getText().toString().trim());
            } else {
                // Show ui error on username
                mEdittextUsername.getEditTextValidator().showUIError();
                return setResult(false, mEdittextUsername);

            }

            if (!mEdittextCountry.getText().toString().trim().equals("")) {
                // Re-parses the typed text instead of relying on a list pick, so free-typed text
                // is checked too; getCountryData also moves focus to the phone field.
                getCountryData(mEdittextCountry.getText().toString().trim());
                // If either derived part is null or empty, the country is rejected.
                if (countryText != null && !countryText.equals("") && countryPhoneCode != null && !countryPhoneCode.equals("")) {
                    LogD.d(TAG, "Country OK");
                    RegisterManager.getInstance().getFormData().setCountryPhoneCode(countryPhoneCode);
                } else {
                    // Show ui error on country spinner
                    return setResult(false, mEdittextCountry);
                }
            } else {
                // Show ui error on country spinner
                return setResult(false, mEdittextCountry);
            }

            // Check gender
            if (mImageBoy.isSelected() || mImageGirl.isSelected()) {
                // If both images were selected, the later check wins and gender is 1;
                // onCheckGender keeps them exclusive.
                if (mImageBoy.isSelected()) {
                    RegisterManager.getInstance().getFormData().setGender(0);
                }
                if (mImageGirl.isSelected()) {
                    RegisterManager.getInstance().getFormData().setGender(1);
                }

                // Not validate phone, must ask it (need confirmation)
                if (!mEdittextPhone.getText().toString().trim().equals("")) {
                    // Failures while storing the phone are only logged, and validation still
                    // succeeds.
                    try {
                        RegisterManager.getInstance().getFormData().setPhone(mEdittextPhone.getText().toString().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!notValidatePhone) {
                    showPhoneWarningMessage();
                    return setResult(false, mEdittextPhone);
                }
            } else {
                // Show ui error on checkbox gender
                return setResult(false, conteinerGender);
            }

            // All fields validated, show feedback
            return setResult(true, null);

        } catch (Exception e) {
            // Unexpected exceptions are reported straight to the validator as a failure rather
            // than through setResult.
            ToastD.showText("ERROR: " + e.getMessage(), Toast.LENGTH_SHORT);
            e.printStackTrace();
            validator.onValidateFields(false);
        }

        return false;
    }

    private void showPhoneWarningMessage() {
        // Positive leaves the flag unchanged and keeps the user on the form to enter a phone,
        // while negative accepts the missing phone.
        showDialog(getString(R.string.text_phone_not_found), getString(R.string.text_content_warning_phone_not_found),
                new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        // Set before re-validating so that the retry does not show this dialog
                        // again.
                        notValidatePhone = true;
                        validateFields();
                    }
                });
    }

    @Override
    public boolean setResult(boolean isResult, View view) {
        //Stop animation if any error.
        hideProgress();

        //Getting error message by id
        if (!isResult) {
            // view is dereferenced only on failure, so a successful call may pass null; the phone
            // field and ids not listed here get no message.
            switch (view.getId()) {
                case R.id.edittext_email:
                    showSnackBarMessage(getString(R.string.error_check_email));
                    break;
                case R.id.edittext_country:
                    showSnackBarMessage(getString(R.string.incorrect_country_code));
                    break;
                case R.id.conteinerGender:
                    showSnackBarMessage(getString(R.string.error_gender));
                    break;
                case R.id.edittext_username:
                    showSnackBarMessage(getString(R.string.error_check_username));
                    break;
            }
        }
        // Reports to the parent under the FIRST_FRAGMENT index, passing along the view that
        // failed.
        return setResultValidate(RegisterSimplePagerFragmentActivity.FIRST_FRAGMENT, isResult, view);
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        dateLoaded = true;
        if (calendarSelected == null) {
            calendarSelected = Calendar.getInstance();
        }
        // month uses Calendar's zero-based numbering, the same numbering initCalendarDate gave the
        // picker; June is 5.
        calendarSelected.set(year, month, day);
        dateOfBirth = calendarSelected.getTime();
        RegisterManager.getInstance().getFormData().setDateOfBirth(dateOfBirth);
        // The date goes to form data as a Date and to the field as day-month-year text, e.g. 5
        // June 1990 shows as 05-06-1990.
        mEdittextDate.setText(UtilsDate.getStringDate("dd-MM-yyyy", dateOfBirth));
        age = UtilsDate.getAgeFrom(calendarSelected);
        LogD.d(TAG, "AGE:" + age);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogD.d(TAG, "OnItemClick: " + countryTextFull);
        // The adapter item is the full code-and-name string; it replaces the detected country and
        // is parsed into countryText and countryPhoneCode.
        countryTextFull = adapter.getItem(position);
        LogD.d(TAG, "OnItemClick selected: " + countryTextFull);
        getCountryData(countryTextFull);
    }

    /**
     * Overwrites the shared country fields from a single string and moves focus to the phone
     * field; it is called both on list picks and from validateFields.
     */
    private void getCountryData(String country) {
        countryText = CountryUtils.getInstance().getCountryFromCountryCodeAndCountryName(country);
        countryPhoneCode = CountryUtils.getInstance().getCountryCodeNumber(country);
        LogD.d(TAG, "OnItemClick country text: " + countryText + " || countryPhoneCode:" + countryPhoneCode);
        if (mEdittextPhone != null) {
            mEdittextPhone.requestFocus();
        }
    }

    private void showWarningToast(String message) {
        hideProgress();
        if (isAdded()) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling keeps onPostExecute from running against the views of a destroyed layout.
        if (countryLoadedTask != null) {
            countryLoadedTask.cancel(true);
        }
    }

    @Override
    public void onFABProgressAnimationEnd() {
        LogD.d(TAG, "onFABProgressAnimationEnd");
    }
}
