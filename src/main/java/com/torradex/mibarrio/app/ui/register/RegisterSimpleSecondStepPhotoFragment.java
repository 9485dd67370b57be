/*
 * Runs the second registration step: it checks the name and surname, requires a profile photo and
 * offers a postal code lookup tied to a chosen country. A photo comes in through onImageChosen or
 * onActivityResult. It is compressed, cropped to a 200x200 circle with request code 9240,
 * compressed again, shown in the camera icon and stored as bytes in RegisterManager form data,
 * which sets imageProfileSelected. The confirm button and the send key both call validateFields,
 * which reports its result through setResult to setResultValidate. Callbacks write shared fields
 * such as zipcode, countryText, profileFile and savingZipcode, which later steps read.
 */
package com.torradex.mibarrio.app.ui.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andreabaccega.widget.FormEditText;
import com.android.camera.CropImageIntentBuilder;
import com.torradex.android.data.model.ZipCode;
import com.torradex.android.data.rest.ZipCodeRest;
import com.torradex.android.interactors.ZipcodeInteractor;
import com.torradex.android.managers.RegisterManager;
import com.torradex.android.media.image.ImageCompressionAsyncTask;
import com.torradex.android.media.image.ImageCompressionToBytesAsyncTask;
import com.torradex.android.utils.keyboard.UtilsKeyboard;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.android.utils.views.InstantAutocomplete;
import com.torradex.android.views.ZipcodeView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.CountriesAutoCompleteAdapter;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.task.LoadImageTaskFromIntentTask;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.common.utils.CountryUtils;
import com.torradex.mibarrio.app.common.utils.PictureUtils;
import com.github.jorgecastilloprz.FABProgressCircle;
import com.github.jorgecastilloprz.listeners.FABProgressListener;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Registration step that collects the user's name, surname and profile photo.
 */

public class RegisterSimpleSecondStepPhotoFragment extends BaseValidatePhotoFragment implements AdapterView.OnItemClickListener,
        TextView.OnEditorActionListener, ZipcodeView, FABProgressListener {

    private static final String TAG = RegisterSimpleSecondStepPhotoFragment.class.getSimpleName();

    /**
     * Country entries read from the CountryCodes array resource in initListCountry and handed to
     * the autocomplete adapter.
     */
    private String[] countries;
    private CountriesAutoCompleteAdapter adapter;
    /**
     * Country string shown in the country field. countryText and countryPhoneCode are derived from
     * it through CountryUtils, both on first load and again in onItemClick.
     */
    private String countryTextFull;
    private String countryPhoneCode;
    /**
     * Country value sent with each postal code lookup. While it is null or empty, typing a postal
     * code shows a warning instead of making a request.
     */
    private String countryText;
    /**
     * Last postal code lookup result, set by callbackZipcode and reset to null when the lookup
     * returns nothing. A result with no full address is still kept here.
     */
    public ZipCodeRest zipcode;
    /**
     * Postal code of the most recent lookup, recorded by makeRequest.
     */
    private String postalCode;
    @Nullable
    @Bind(R.id.conteiner_zipcode_with_progress)
    View zipcodeContainer;
    private ZipcodeInteractor zipcodeInteractor;

    @Nullable @Bind(R.id.edittext_name) FormEditText mEdittextName;
    @Nullable @Bind(R.id.edittext_surname) FormEditText mEdittextSurname;
    @Nullable @Bind(R.id.edittext_postalcode) FormEditText mEdittextPostalcode;
    @Nullable @Bind(R.id.edittext_country) InstantAutocomplete mEdittextCountry;
    @Nullable @Bind(R.id.progressBarPostalcode) ProgressBar mProgressBar;
    @Nullable @Bind(R.id.text_locality_postalcode) TextView mTextLocalityPostalcode;
    @Nullable @Bind(R.id.imageView_camera_icon) ImageView mImageViewCameraIcon;
    @Nullable @Bind(R.id.check_terms_and_conditions) TextView mCheckTermsAndConditions;
    @Nullable @Bind(R.id.fabProgressCircle) FABProgressCircle mFabProgressCircle;

    /**
     * Output file of the circular crop. It is set just before each crop is launched and read back
     * when request 9240 returns, so it must not be reassigned in between.
     */
    private File profileFile;

    /**
     * Only the most recently started compression is held here, so onDestroy can cancel only that
     * one.
     */
    private ImageCompressionAsyncTask imageCompression;

    /**
     * Handles a lookup result. A result with a full address shows that address in the secondary
     * accent colour. A result without one, or no result at all, shows the invalid postal code text
     * in the accent colour.
     */
    private ZipcodeInteractor.ZipCodeRequestCallback callbackZipcode = new ZipcodeInteractor.ZipCodeRequestCallback() {
        @Override
        public void onZipCodeLoaded(ZipCodeRest zipCodeRest) {
            // The container is shown for every outcome so that the locality text or the error is
            // visible.
            zipcodeContainer.setVisibility(View.VISIBLE);
            if (zipCodeRest != null) {
                zipcode = zipCodeRest;
                if (zipCodeRest.getFullAddress() != null) {
                    mTextLocalityPostalcode.setText(zipCodeRest.getFullAddress());
                    mTextLocalityPostalcode.setTextColor(getResources().getColor(R.color.secondary_accent_default));
                } else {
                    mTextLocalityPostalcode.setText(getString(R.string.text_invalid_postal_code));
                    mTextLocalityPostalcode.setTextColor(getResources().getColor(R.color.accent));
                }
            } else {
                zipcode = null;
                mTextLocalityPostalcode.setText(R.string.text_invalid_postal_code);
                mTextLocalityPostalcode.setTextColor(getResources().getColor(R.color.accent));
            }
            // Runs on every path, so the progress bar is hidden whether or not the lookup found
            // anything.
            onHideLoading();
        }
    };
    /**
     * Gate checked by validateFields; it only changes through callbackPhoto.
     */
    private boolean imageProfileSelected = false;
    private LoadImageTaskFromIntentTask loadImageTask;
    /**
     * Shared by LoadImageTaskFromIntentTask and setProfilePicture, so either path can set or clear
     * the photo flag.
     */
    private LoadImageTaskFromIntentTask.LoadImageCallback callbackPhoto = new LoadImageTaskFromIntentTask.LoadImageCallback() {
        @Override
        public void onLoadImage(boolean loaded) {
            imageProfileSelected = loaded;
        }
    };
    /**
     * True from the start of saveZipcode until one of its server callbacks finishes.
     */
    private boolean savingZipcode = false;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment RegisterSimpleSecondStepPhotoFragment.
     */
    public  static RegisterSimpleSecondStepPhotoFragment newInstance() {
        return new RegisterSimpleSecondStepPhotoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        // The interactor gets this fragment as its ZipcodeView. Creating it here means makeRequest
        // can use it once the views exist.
        zipcodeInteractor = new ZipcodeInteractor(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated through the activity's inflater with attachToRoot false, so the fragment's
        // container receives the returned view itself.
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_sign_up_02, container, false);
        // initViews must run after binding because it calls methods on bound views without null
        // checks. The layout therefore has to contain the terms text, camera icon, locality text,
        // surname field and FAB progress circle.
        ButterKnife.bind(this,rootView);
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews() {

        // LinkMovementMethod makes links inside the terms text respond to taps. The click listener
        // below opens the terms screen for taps on the view as a whole.
        mCheckTermsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());

        mCheckTermsAndConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MiBarrioActivityManager.goToTermsAndConditions(getActivity());
            }
        });

        mImageViewCameraIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooserPhotoDialog(getActivity());
            }
        });

        // Starting colour; callbackZipcode later switches it to secondary accent or accent.
        mTextLocalityPostalcode.setTextColor(getResources().getColor(R.color.primary));

        // The send key on the surname field submits through onEditorAction. The postal code field
        // gets the same listener in initListCountry.
        mEdittextSurname.setOnEditorActionListener(this);
        // Registers this fragment, so the circle reports the end of its final animation to
        // onFABProgressAnimationEnd.
        mFabProgressCircle.attachListener(this);
    }

    /**
     * All work is posted to the UI thread because it updates the loading indicator and starts the
     * crop activity. hideLoading runs first, so a null image leaves no indicator showing.
     */
    @Override
    public void onImageChosen(final ChosenImage image) {
        LogD.d(TAG, "OnImageChose");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (image != null) {
                    showLoading();
                    // Uses the chosen image's thumbnail file and compresses it to JPEG, whereas
                    // the activity result paths use PNG.
                    final String path = image.getFileThumbnail();
                    if (path != null) {
                        imageCompression = new ImageCompressionAsyncTask(getActivity(), "MiBarrio", Bitmap.CompressFormat.JPEG);
                        imageCompression.execute(Uri.fromFile(new File(path)), new ImageCompressionAsyncTask.Callback() {
                            @Override
                            public void onFinish(String filePath) {
                                LogD.d(TAG, "OnFinish compression, Filepath image selected: " + filePath);
                                hideLoading();
                                // A fresh temp file becomes the crop output. Request 9240 in
                                // onActivityResult reads it back through profileFile.
                                profileFile = PictureUtils.getTempFile(getActivity());
                                // The crop output is 200x200, with a circular outline tinted in
                                // the secondary accent colour.
                                CropImageIntentBuilder cropImage = new CropImageIntentBuilder(200, 200, Uri.fromFile(profileFile));
                                cropImage.setOutlineColor(getResources().getColor(R.color.secondary_accent_default));
                                cropImage.setOutlineCircleColor(getResources().getColor(R.color.secondary_accent_default));
                                cropImage.setCircleCrop(true);
                                cropImage.setSourceImage(Uri.fromFile(new File(filePath)));
                                startActivityForResult(cropImage.getIntent(getActivity()), 9240);
                            }
                        });
                    } else {
                        // Clears the indicator shown just above when there is no thumbnail path.
                        hideLoading();
                        LogD.e(TAG, "Path imagechose null");
                    }
                }
            }
        });
    }

    @OnClick(R.id.fab_confirm)
    public void onClick(View view) {
        // fab_confirm is the only id handled; any other view id does nothing.
        switch (view.getId()) {
            case R.id.fab_confirm:
                validateFields();
                break;
        };

    }

    /**
     * Returns the value from setResult. Valid names are written to form data before the photo is
     * checked.
     */
    @Override
    public boolean validateFields() {
        boolean result;
        try {
            // testValidity runs each field's validators. The surname is tested only when the name
            // passes, because && short-circuits.
            if (mEdittextName.testValidity() && mEdittextSurname.testValidity()) {
                //Start saving progress
                ThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mFabProgressCircle.show();
                    }
                });
                // The trimmed names are stored even when the photo check below fails, so form data
                // always holds the latest valid names.
                RegisterManager.getInstance().getFormData().setNameAndSurname(mEdittextName.getText().toString().trim(), mEdittextSurname.getText().toString().trim());
                // Only the photo flag decides the result here, and the postal code is not checked.
                // Example: with valid names and imageProfileSelected false, the user sees a
                // snackbar, and setResult(false, camera icon) hides the progress that was just
                // shown.
                if (imageProfileSelected) {
                    LogD.i(TAG, "No validate zipcode");
                    result = setResult(true, null);
                } else {
                    showSnackBarMessage(getString(R.string.text_incorrect_photo));
                    result = setResult(false, mImageViewCameraIcon);
                }
            } else {
                // Invalid names hide the progress circle directly, and setResult hides it again.
                mFabProgressCircle.hide();
                result = setResult(false,null);
            }
        } catch (Exception e) {
            // Any exception thrown above becomes a long toast with its message and a false result.
            e.printStackTrace();
            ToastD.showText(e.getMessage(), Toast.LENGTH_LONG);
            result = setResult(false, null);
        }
        return result;
    }

    /**
     * Stores the postal code, then looks it up on the server and creates it there if it is
     * missing.
     */
    public boolean saveZipcode(String newPostalCode) {
        savingZipcode = true;
        LogD.d(TAG, "POSTALCODE: " + newPostalCode);
        RegisterManager.getInstance().getFormData().setPostalCode(newPostalCode);
        // Built from the given postal code and whatever country phone code and text are selected
        // at the moment of the call.
        final ZipCode zipCode = new ZipCode(newPostalCode, countryPhoneCode, countryText);
        ZipcodeInteractor.findZipcodeOnServer(zipCode, new GetCallback<ZipCode>() {
            @Override
            public void done(ZipCode resultZipcode, ParseException e) {
                // A server error other than OBJECT_NOT_FOUND ends the attempt without storing any
                // zip code.
                if (resultZipcode == null && e != null && e.getCode() != ParseException.OBJECT_NOT_FOUND) {
                    savingZipcode = false;
                    e.printStackTrace();
                } else if (resultZipcode == null) {
                    // Reached when nothing was found, or when both the result and the error are
                    // null. The new ZipCode is stored in form data only if its background save
                    // succeeds.
                    Log.d(TAG, "Postal code not found!!, Saving...");
                    zipCode.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            savingZipcode = false;
                            if (e == null) {
                                Log.d(TAG, "Postal Saved");
                                RegisterManager.getInstance().getFormData().setZipCode(zipCode);
                            } else e.printStackTrace();
                        }
                    });
                } else {
                    // When the postal code is found, the current phone code is set on the server
                    // object before it is stored.
                    savingZipcode = false;
                    Log.d(TAG, "Postal code found!!: " + resultZipcode.getObjectId());
                    resultZipcode.setCountryCodeNumber(countryPhoneCode);
                    RegisterManager.getInstance().getFormData().setZipCode(resultZipcode);
                }
            }
        });
        // Returns true at once, before the lookup finishes. savingZipcode shows whether the
        // outcome is still pending.
        return true;
    }

    /**
     * A false value hides the FAB progress on the UI thread, with a null check on the circle. The
     * returned value comes from setResultValidate with SECOND_FRAGMENT as the step position.
     */
    @Override
    public boolean setResult(final boolean value, View forAnimation) {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (!value && mFabProgressCircle != null) mFabProgressCircle.hide();
            }
        },100);
        return setResultValidate(RegisterSimplePagerFragmentActivity.SECOND_FRAGMENT, value, forAnimation);
    }

    /**
     * Loads country data off the UI thread, then connects the country autocomplete and the postal
     * code field to it.
     */
    private void initListCountry() {
        try {
            // doInBackground only reads resources and works out the country values. All view
            // changes wait for onPostExecute on the UI thread.
            new AsyncTask<Void,Void,Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    countries = getResources().getStringArray(R.array.CountryCodes);
                    countryTextFull = CountryUtils.getInstance().getCountryFull(getActivity());
                    countryText = CountryUtils.getInstance().getCountryFromCountryCodeAndCountryName(countryTextFull);
                    countryPhoneCode = CountryUtils.getInstance().getCountryCodeNumber(countryTextFull);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    adapter = new CountriesAutoCompleteAdapter(getActivity(), R.layout.country_item_list_light, countries);
                    mEdittextCountry.setAdapter(adapter);
                    mEdittextCountry.setOnItemClickListener(RegisterSimpleSecondStepPhotoFragment.this);

                    mEdittextCountry.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            mEdittextCountry.showDropDown();
                            // Returning false lets normal touch handling continue after the
                            // dropdown opens.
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

                    // The country field is pre-filled only when a non-empty country was found.
                    if (countryTextFull != null && !countryTextFull.equals("")) mEdittextCountry.setText(countryTextFull);
                    mEdittextPostalcode.setOnEditorActionListener(RegisterSimpleSecondStepPhotoFragment.this);

                    mEdittextPostalcode.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // Every edit starts a lookup with the trimmed text. Example: typing
                            // 28001 one character at a time sends five requests, with postal codes
                            // 2, 28, 280, 2800 and 28001.
                            if (countryText != null && !countryText.equals(""))
                                makeRequest(mEdittextPostalcode.getText().toString().trim(), countryText, callbackZipcode);
                            else
                                showWarningToast(getString(R.string.text_select_country));
                        }
                    });
                }
            }.execute();
        } catch (Exception e) {
            // Only errors raised while creating or starting the task are caught here. Exceptions
            // inside doInBackground happen on another thread and never reach this catch.
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        LogD.d(TAG, "OnItemClick: " + countryTextFull);
        // The clicked position indexes the adapter's entries. The previous value is logged first,
        // then the country text and phone code are recomputed and focus moves to the postal code
        // field.
        countryTextFull = adapter.getItem(i);
        LogD.d(TAG, "OnItemClick selected: " + countryTextFull);
        getCountryData(countryTextFull);
        if (mEdittextPostalcode != null) mEdittextPostalcode.requestFocus();
    }

    private void getCountryData(String countryTextFull) {
        countryText = CountryUtils.getInstance().getCountryFromCountryCodeAndCountryName(countryTextFull);
        countryPhoneCode = CountryUtils.getInstance().getCountryCodeNumber(countryTextFull);
        LogD.d(TAG, "OnItemClick country text: " + countryText + " || countryPhoneCode:" + countryPhoneCode);
    }

    /**
     * Only IME_ACTION_SEND is consumed, by returning true. Other actions return false, so the
     * system's default handling still applies.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        LogD.d(TAG, "ACTION ID: " + actionId);
        boolean result = false;
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            // The keyboard is hidden only for the surname field. Validation runs for any field
            // that sends.
            if (textView.getId() == R.id.edittext_surname) {
                UtilsKeyboard.hideKeyboard(getActivity());
            }
            validateFields();
            result = true;
        }
        return result;
    }

    /**
     * Records the postal code and country in fields before delegating, so the last requested
     * values stay available. Results come back through the given callback.
     */
    public void makeRequest(String postalCode, String countryText, ZipcodeInteractor.ZipCodeRequestCallback callbackZipcode) {
        this.postalCode = postalCode;
        this.countryText = countryText;
        zipcodeInteractor.makeRequest(postalCode, countryText, callbackZipcode);
    }

    @Override
    public void onZipCodeLoaded(List<ZipCode> zipCodeList) {

    }

    /**
     * Hides only the progress bar; the zipcode container stays visible.
     */
    @Override
    public void onHideLoading() {
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Shows the container together with the progress bar so the loading state is visible.
     */
    @Override
    public void onLoading() {
        zipcodeContainer.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Each result code is handled only on RESULT_OK. Requests 5872 and 5870 compress an image and
     * launch the crop, 5871 loads an already cropped image, and 9240 finishes a crop started by
     * this fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogD.e(TAG, "*************** onActivityResult");
        // Request 5872 takes the image URI from the result intent, so data must not be null here.
        if (requestCode == 5872) {
            if (resultCode == Activity.RESULT_OK) {
                Uri selectedImageUri = data.getData();
                LogD.d(TAG, "selectedImageUri: " + selectedImageUri);
                profileFile = PictureUtils.getTempFile(getActivity());
                showLoading();
                imageCompression = new ImageCompressionAsyncTask(getActivity(), "MiBarrio", Bitmap.CompressFormat.PNG);
                imageCompression.execute(selectedImageUri, new ImageCompressionAsyncTask.Callback() {
                    @Override
                    public void onFinish(String filePath) {
                        LogD.d(TAG, "filepath image camera: " + filePath);
                        hideLoading();
                        CropImageIntentBuilder cropImage = new CropImageIntentBuilder(200, 200, Uri.fromFile(profileFile));
                        cropImage.setOutlineColor(getResources().getColor(R.color.secondary_accent_default));
                        cropImage.setOutlineCircleColor(getResources().getColor(R.color.secondary_accent_default));
                        cropImage.setCircleCrop(true);
                        cropImage.setSourceImage(Uri.fromFile(new File(filePath)));
                        startActivityForResult(cropImage.getIntent(getActivity()), 9240);
                    }
                });
            }
        } else if (requestCode == 5870) {
            // Request 5870 compresses whatever is at the path from PictureUtils.getTempFile. The
            // same file is then the crop output that request 9240 reads.
            if (resultCode == Activity.RESULT_OK) {
                profileFile = PictureUtils.getTempFile(getActivity());
                showLoading();
                imageCompression = new ImageCompressionAsyncTask(getActivity(), "MiBarrio", Bitmap.CompressFormat.PNG);
                imageCompression.execute(Uri.fromFile(profileFile), new ImageCompressionAsyncTask.Callback() {
                    @Override
                    public void onFinish(String filePath) {
                        LogD.d(TAG, "filepath image camera: " + filePath);
                        hideLoading();
                        CropImageIntentBuilder cropImage = new CropImageIntentBuilder(200, 200, Uri.fromFile(profileFile));
                        cropImage.setOutlineColor(getResources().getColor(R.color.secondary_accent_default));
                        cropImage.setOutlineCircleColor(getResources().getColor(R.color.secondary_accent_default));
                        cropImage.setCircleCrop(true);
                        cropImage.setSourceImage(Uri.fromFile(new File(filePath)));
                        startActivityForResult(cropImage.getIntent(getActivity()), 9240);
                    }
                });
            }
        } else if (requestCode == 5871) {
            // Request 5871 carries the cropped image's path and file name as intent extras, and
            // the image is loaded straight into the camera icon.
            if (resultCode == Activity.RESULT_OK) {
                LogD.d(TAG, "Set image into imageview");
                try {
                    String path = data.getStringExtra("imageCroppedPath");
                    String nameFile = data.getStringExtra("imageCroppedNameFile");
                    // Any earlier load is cancelled, so only the newest task writes to the icon
                    // and to callbackPhoto.
                    if (loadImageTask == null) {
                        loadImageTask = new LoadImageTaskFromIntentTask(getActivity(), callbackPhoto);
                    } else {
                        loadImageTask.cancel(true);
                        loadImageTask = new LoadImageTaskFromIntentTask(getActivity(), callbackPhoto);
                    }
                    loadImageTask.execute(path, nameFile, mImageViewCameraIcon);
                } catch (Exception e) {
                    // A failure while starting the load shows a toast and leaves the photo flag
                    // unchanged.
                    Toast.makeText(getActivity(), getString(R.string.text_error_cropper_image), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 9240) {
            // The crop was written to profileFile, so profileFile must still hold the file set
            // before the crop was launched.
            if (resultCode == Activity.RESULT_OK) {
                LogD.d(TAG, "PATH: " + profileFile.getAbsolutePath());
                imageCompression = new ImageCompressionAsyncTask(getActivity(), "MiBarrio", Bitmap.CompressFormat.PNG);
                imageCompression.execute(Uri.fromFile(profileFile), new ImageCompressionAsyncTask.Callback() {
                    @Override
                    public void onFinish(String filePath) {
                        LogD.d(TAG, "filepath image camera: " + filePath);
                        Picasso.with(getActivity()).load(new File(filePath)).into(mImageViewCameraIcon);
                        // The compressed file is displayed first, then compressed again to bytes;
                        // setProfilePicture receives those bytes.
                        new ImageCompressionToBytesAsyncTask(getActivity(),"MiBarrio", Bitmap.CompressFormat.PNG)
                                .execute(filePath, new ImageCompressionToBytesAsyncTask.Callback() {
                                    @Override
                                    public void onFinish(byte[] data) {
                                        setProfilePicture(data);
                                    }
                                });
                    }
                });
            }
        }
    }

    /**
     * Stores the bytes and reports true. Null bytes report false, which makes validateFields
     * refuse the step.
     */
    private void setProfilePicture(byte[] image) {
        if (image != null) {
            RegisterManager.getInstance().getFormData().setPhoto(image);
            callbackPhoto.onLoadImage(true);
        } else {
            callbackPhoto.onLoadImage(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a photo load or compression still pending when the fragment is destroyed.
        if (loadImageTask != null)
            loadImageTask.cancel(true);
        if (imageCompression != null)
            imageCompression.cancel(true);
    }

    /**
     * Only logs; the end of the animation triggers nothing further here.
     */
    @Override
    public void onFABProgressAnimationEnd() {
        LogD.d(TAG, "onFABProgressAnimationEnd");
    }

    /**
     * True runs the circle's final animation and false hides it. Nothing happens when the circle
     * is not bound.
     */
    public void beginFinalAnimation(boolean value) {
        if (mFabProgressCircle != null) {
            if (value) mFabProgressCircle.beginFinalAnimation();
            else mFabProgressCircle.hide();
        }
    }

    /**
     * Unlike beginFinalAnimation, this method and hideFabProgress call the circle without a null
     * check, so they need bound views.
     */
    public void showFabProgress() {
        mFabProgressCircle.show();
    }

    public void hideFabProgress() {
        mFabProgressCircle.hide();
    }
}
