/*
 * Collects a postal code and a country during registration, shows the matching locality while the
 * user types, and on validation finds or stores the code through the Parse backend. Country
 * suggestions come from a resource array, and either the default from CountryUtils or a picked
 * suggestion sets countryText and countryCode. Each text change, and some editor actions, call
 * makeRequest, which shows the progress bar and asks ZipcodeInteractor for the code.
 * callbackZipcode then keeps the result in zipcode, writes the locality line and hides the bar.
 * validateFields needs a valid, non-empty code and a loaded zipcode, then reports the outcome
 * through the activity's OnRegisterNextListener.
 */
package com.torradex.mibarrio.app.ui.register;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.ListPopupWindow;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.andreabaccega.widget.FormEditText;
import com.torradex.android.data.model.ZipCode;
import com.torradex.android.data.rest.ZipCodeRest;
import com.torradex.android.interactors.ZipcodeInteractor;
import com.torradex.android.managers.RegisterManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.views.ZipcodeView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.CountriesAutoCompleteAdapter;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.common.utils.CountryUtils;
import com.torradex.mibarrio.app.listeners.OnRegisterNextListener;
import com.torradex.mibarrio.app.ui.BaseActivity;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.SaveCallback;

import java.util.List;

public class RegisterFragmentPostalCode extends BaseRegisterFragment implements ZipcodeView, AdapterView.OnItemClickListener,
        TextView.OnEditorActionListener {

    private final static String TAG = RegisterFragmentPostalCode.class.getSimpleName();
    /**
     * Only newInstance assigns this; onDestroy clears it.
     */
    private static RegisterFragmentPostalCode instance;
    @Nullable
    @Bind(R.id.edittext_postalcode)
    FormEditText mEdittextPostalcode;
    @Nullable
    @Bind(R.id.textView_title_postalcode_register)
    TextView mTextViewTitlePostalcodeRegister;
    @Nullable
    @Bind(R.id.edittext_country)
    AutoCompleteTextView mEdittextCountry;
    @Nullable
    @Bind(R.id.progressBarPostalcode)
    ProgressBar mProgressBar;
    @Nullable
    @Bind(R.id.text_locality_postalcode)
    TextView mTextLocalityPostalcode;
    /**
     * Holds the last lookup result, or null after a lookup found nothing; validateFields refuses
     * to go on while it is null.
     */
    public ZipCodeRest zipcode;
    private ZipcodeInteractor.ZipCodeRequestCallback callbackZipcode = new ZipcodeInteractor.ZipCodeRequestCallback() {
        @Override
        public void onZipCodeLoaded(final ZipCodeRest result) {
            // The view updates are posted through ThreadUtils.runOnUIThread, so the text and
            // progress bar are changed there rather than on the thread that delivered the result.
            ThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (result != null) {
                        zipcode = result;
                        // When locality and province are equal, the province is left out: locality
                        // L, province L and community C for code 12345 give "12345, L, C". The
                        // code comes from the postalCode field that makeRequest set.
                        if (result.getLocality().equals(result.getProvince())) {
                            mTextLocalityPostalcode.setText(postalCode + ", " + result.getLocality() + ", " + result.getCommunity());
                        } else {
                            mTextLocalityPostalcode.setText(postalCode + ", " + result.getLocality() + ", " + result.getProvince()
                                    + ", " + result.getCommunity());
                        }
                    } else {
                        zipcode = null;
                        mTextLocalityPostalcode.setText("");
                    }
                    // Runs on both the found and the not-found path, so the progress bar shown by
                    // makeRequest is hidden either way.
                    onConnectionFinished();
                }
            });

        }
    };
    private ZipcodeInteractor zipcodeInteractor;
    private CountriesAutoCompleteAdapter adapter;
    private OnRegisterNextListener mListener;
    private ListPopupWindow listPopupWindow;
    private String[] countries;
    /**
     * Only onItemClick assigns this, from the picked suggestion's text.
     */
    private String countrySelected;
    private String postalCode;
    /**
     * Derived by CountryUtils from the full country string, first the default one and then the
     * picked one, and passed to every lookup. When it is null or empty, no request is made.
     */
    private String countryText;
    private String countryTextFull;
    private String countryCode;

    public RegisterFragmentPostalCode() {
    }

    public static RegisterFragmentPostalCode newInstance() {
        instance = new RegisterFragmentPostalCode();
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        zipcodeInteractor = new ZipcodeInteractor(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_register_postalcode, container, false);
        // Fills the @Bind fields declared above, which the rest of this method and every later
        // method use.
        ButterKnife.bind(this, view);


        // The title gets the name already entered in the registration form as a prefix, but only
        // when that name is non-null and non-empty.
        if (RegisterManager.getInstance().getFormData().getName() != null
                && !RegisterManager.getInstance().getFormData().getName().equals("")) {
            mTextViewTitlePostalcodeRegister.setText(
                    RegisterManager.getInstance().getFormData().getName() + " " +
                            getString(R.string.text_title_postalcode_user_register)
            );
        }

        mProgressBar.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListCountry();
    }

    private void initListCountry() {
        try {
            // Any exception in this block is printed and ends the setup early, so later steps such
            // as the text listeners are then not attached.
            countries = getResources().getStringArray(R.array.CountryCodes);
            adapter = new CountriesAutoCompleteAdapter(getActivity(), R.layout.country_item_list, countries);
            mEdittextCountry.setAdapter(adapter);
            mEdittextCountry.setOnItemClickListener(this);

            countryTextFull = CountryUtils.getInstance().getCountryFull(getActivity());
            mEdittextCountry.setText(countryTextFull);

            countryText = CountryUtils.getInstance().getCountryFromCountryCodeAndCountryName(countryTextFull);
            // countryText and countryCode are set up front from the default country, so a lookup
            // can run before the user picks anything.
            countryCode = CountryUtils.getInstance().getCountryCodeNumber(countryTextFull);

            mEdittextPostalcode.setOnEditorActionListener(this);
            mEdittextPostalcode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (countryText != null && !countryText.equals("")) {
                        // Starts a lookup on every edit, using the trimmed text, so each keystroke
                        // sends a request.
                        makeRequest(mEdittextPostalcode.getText().toString().trim(), countryText, callbackZipcode);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.text_select_country), Toast.LENGTH_SHORT).show();
                    }

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogD.d(TAG, "position: " + position + "text: " + ((TextView) view).getText().toString().trim());
        // The tapped row's own text is used instead of the adapter item at position, and it goes
        // through the same CountryUtils conversions as the default country.
        countrySelected = ((TextView) view).getText().toString().trim();
        mEdittextCountry.setText(countrySelected);
        countryText = CountryUtils.getInstance().getCountryFromCountryCodeAndCountryName(countrySelected);
        countryCode = CountryUtils.getInstance().getCountryCodeNumber(countrySelected);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The activity is cast only when it is a BaseActivity; otherwise, or if the cast
            // throws, mListener stays unset.
            if (activity instanceof BaseActivity) {
                mListener = (OnRegisterNextListener) activity;
            }
        } catch (ClassCastException castException) {
            castException.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here, so a newer instance made by
        // newInstance keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public boolean validateFields() {
        boolean result = true;
        // testValidity runs the FormEditText validators on the field; a failure reports false at
        // once without contacting the server.
        if (mEdittextPostalcode.testValidity()) {
            if (!mEdittextPostalcode.getText().toString().trim().equals("") && zipcode != null) {
                postalCode = mEdittextPostalcode.getText().toString().trim();
                LogD.d(TAG, "POSTALCODE: " + postalCode);
                RegisterManager.getInstance().getFormData().setPostalCode(postalCode);
                // Built from the trimmed code together with the countryCode and countryText
                // current at this moment; the same object is saved if the lookup finds nothing.
                final ZipCode zipCode = new ZipCode(postalCode, countryCode, countryText);
                zipcodeInteractor.findZipcodeOnServer(zipCode, new GetCallback<ZipCode>() {
                    @Override
                    public void done(ZipCode resultZipcode, ParseException e) {

                        // Only a not-found result leads to a save.
                        if (resultZipcode == null && e != null && e.getCode() != ParseException.OBJECT_NOT_FOUND) {
                            // Reached for any lookup error other than object-not-found, so the
                            // form's zip code is left unset.
                            e.printStackTrace();
                            mListener.onPostalCodeFinish(false);
                        } else if (resultZipcode == null) {
                            Log.d(TAG, "Postal code not found!!");

                            // If the zip code is not found on the server, save it
                            zipCode.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {

                                    if (e == null) {
                                        Log.d(TAG, "Postal Saved");
                                        // The saved object becomes the form's zip code before
                                        // success is reported.
                                        RegisterManager.getInstance().getFormData().setZipCode(zipCode);
                                        mListener.onPostalCodeFinish(true);
                                    } else {
                                        e.printStackTrace();
                                        mListener.onPostalCodeFinish(false);
                                    }

                                }
                            });

                        } else {
                            Log.d(TAG, "Postal code found!!: " + resultZipcode.getObjectId());
                            // The stored record gets the country code number currently selected
                            // before it is kept in the form data.
                            resultZipcode.setCountryCodeNumber(countryCode);
                            RegisterManager.getInstance().getFormData().setZipCode(resultZipcode);
                            mListener.onPostalCodeFinish(true);

                        }


                    }
                });

                // The outcome is reported from the server callbacks, once the form data's zip
                // code is set or the lookup or save has failed.
            } else {
                // Reached when the field is valid but the trimmed text is empty, or when no
                // locality was found for it.
                mEdittextPostalcode.setError(getString(R.string.incorrect_postalcode));
                mListener.onPostalCodeFinish(false);
                result = false;
            }
        } else {
            mListener.onPostalCodeFinish(false);
            result = false;
        }
        return result;
    }

    @Override
    public boolean setResult(boolean value, View forAnimation) {


        // Ignores both arguments and always returns false.
        return false;
    }

    public void makeRequest(String postalCode, String countryText, ZipcodeInteractor.ZipCodeRequestCallback callbackZipcode) {

        onPreStartConnection();
        // Stores both values before the request, because callbackZipcode reads postalCode to build
        // the locality line.
        this.postalCode = postalCode;
        this.countryText = countryText;
        zipcodeInteractor.makeRequest(postalCode, countryText, callbackZipcode);


    }

    public void onPreStartConnection() {
        mProgressBar.setVisibility(View.VISIBLE);

    }

    public void onConnectionFinished() {
        mProgressBar.setVisibility(View.GONE);

    }

    public void onConnectionFailed(String msgError) {
        // INVISIBLE hides the bar but keeps its layout space, whereas onConnectionFinished uses
        // GONE.
        mProgressBar.setVisibility(View.INVISIBLE);
        Toast.makeText(getActivity(), msgError, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onZipCodeLoaded(List<ZipCode> zipCode) {

    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onHideLoading() {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // A request runs whenever countryText is non-empty, whatever the action. With an empty
        // countryText only IME_ACTION_DONE gets this far, and it just shows the select-country
        // toast.
        if (actionId == EditorInfo.IME_ACTION_DONE || (countryText != null && !countryText.equals(""))) {
            if (countryText != null && !countryText.equals("")) {
                makeRequest(mEdittextPostalcode.getText().toString().trim(), countryText, callbackZipcode);
            } else {
                Toast.makeText(getActivity(), getString(R.string.text_select_country), Toast.LENGTH_SHORT).show();
            }
        }
        // Always reports the action as handled, so the default editor behavior never runs.
        return true;
    }
}
