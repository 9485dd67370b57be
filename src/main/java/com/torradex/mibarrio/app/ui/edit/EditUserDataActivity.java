package com.torradex.mibarrio.app.ui.edit;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andreabaccega.widget.FormEditText;
import com.torradex.android.managers.RegisterManager;
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.date.UtilsDate;
import com.torradex.android.utils.editexts.UtilsEditext;
import com.torradex.android.utils.keyboard.UtilsKeyboard;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.android.utils.user.UserInfoUtils;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.ui.BaseActivity;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.Calendar;
import java.util.Date;

/**
 * Editar datos del usuario
 */
public class EditUserDataActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {


    private final static String TAG = EditUserDataActivity.class.getSimpleName();


    /**
     * -1 means no gender chosen; 0 is male and 1 is female. Saved as is, so -1 can be stored.
     */
    int gender = -1;
    /**
     * Bound through optional lookups, so a layout without the id leaves these null.
     */
    @Nullable
    @Bind(R.id.editext_name)
    FormEditText mEditextName;
    @Nullable
    @Bind(R.id.editext_surname)
    FormEditText mEditextSurname;
    @Nullable
    @Bind(R.id.editext_email)
    FormEditText mEditextEmail;
    @Nullable
    @Bind(R.id.editext_country)
    FormEditText mEditextCountry;
    @Nullable
    @Bind(R.id.editext_phone)
    FormEditText mEditextPhone;
    @Nullable
    @Bind(R.id.editext_date_edit)
    FormEditText mEditextDate;
    @Nullable
    @Bind(R.id.radio_gender_male)
    RadioButton mRadioGenderMale;
    @Nullable
    @Bind(R.id.radio_gender_female)
    RadioButton mRadioGenderFemale;
    @Nullable
    @Bind(R.id.editext_username)
    FormEditText mEditextUsername;

    private Date dateOfBirth;

    // Calendario
    public static final String DATEPICKER_TAG = "datepicker";
    private DatePickerDialog datePickerDialog;
    private Calendar calendar;

    private boolean dateLoaded = false;

    private InputMethodManager imm;


    /**
     * The first tap on a field that is not focusable in touch mode makes it focusable and opens
     * the keyboard. Later taps only move focus.
     */
    private View.OnClickListener editextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!v.isFocusableInTouchMode()) {

                v.setFocusableInTouchMode(true);
                v.requestFocus();
                UtilsEditext.softFocusKeyboard(imm, v);

            } else {

                v.requestFocus();
            }

        }
    };

    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_data_user);

        ButterKnife.bind(this);

        // Realizar operativa.
        try {

            // Order matters: setUserData needs imm from initComponent. Any exception here shows a
            // toast and closes the screen.
            initComponent();
            setUserData();
            initCalendarDate();

        } catch (Exception e) {

            ToastD.showText("Error: " + e.getMessage());
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Instanciamos componentes.
     */
    private void initComponent() {

        imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
    }

    /**
     * Método encargado de instanciar o buscar la instancia del calendario
     */
    private void initCalendarDate() {

        // The picker starts at the stored birth date, or today when there is none.
        if (userInfo.getBirthDate() != null) {

            calendar = UserInfoUtils.getCalendarDate(userInfo);

        } else {

            calendar = Calendar.getInstance();// Hoy
        }

        // Calendar months are 0-based, and onDateSet passes the same form back to calendar.set.
        datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

    }

    /**
     * Cargar los datos del usuario en los formularios.
     */
    private void setUserData() {

        if (userInfo != null) {

            // A null or empty username leaves the field editable. An existing one is shown and
            // locked, and onClickDone only looks one up when none exists.
            if (userInfo.getUsername() == null || userInfo.getUsername().equals("")) {

                mEditextUsername.setFocusable(true);

            } else {

                mEditextUsername.setText(userInfo.getUsername());
                mEditextUsername.setEnabled(false);
            }

            // Compobación campos nulos
            if (userInfo.getName() != null)
                mEditextName.setText(userInfo.getName());

            if (userInfo.getSurname() != null)
                mEditextSurname.setText(userInfo.getSurname());

            if (userInfo.getEmail() != null)
                mEditextEmail.setText(userInfo.getEmail());

            // Shown as a whole number, so leading zeros entered before are not shown.
            if (userInfo.getPhone() != null)
                mEditextPhone.setText(String.valueOf(userInfo.getPhone().intValue()));

            if (userInfo.getCountryPhoneCode() != null)
                mEditextCountry.setText(userInfo.getCountryPhoneCode());

            if (userInfo.getBirthDate() != null) {
                dateOfBirth = userInfo.getBirthDate();

                // For example, 5 March 1990 shows as 05-03-1990.
                mEditextDate.setText(UtilsDate.getStringDate("dd-MM-yyyy", dateOfBirth));
            }

            if (userInfo.getGender() != null) {

                gender = userInfo.getGender().intValue();

                // 0 = masculino, 1 = femenino
                switch (gender) {

                    case 0:
                        mRadioGenderMale.setChecked(true);
                        break;
                    case 1:
                        mRadioGenderFemale.setChecked(true);
                        break;
                }
            }

            // Bloquear teclado.
            UtilsEditext.hideFocusKeyboard(imm, mEditextUsername);
            UtilsEditext.hideFocusKeyboard(imm, mEditextName);
            UtilsEditext.hideFocusKeyboard(imm, mEditextSurname);
            UtilsEditext.hideFocusKeyboard(imm, mEditextEmail);
            UtilsEditext.hideFocusKeyboard(imm, mEditextPhone);
            UtilsEditext.hideFocusKeyboard(imm, mEditextDate);
            UtilsEditext.hideFocusKeyboard(imm, mEditextCountry);

            // Muestra el teclado.
            mEditextUsername.setOnClickListener(editextListener);
            // The date field gets no listener here; its taps open the picker through onClickDate.
            mEditextName.setOnClickListener(editextListener);
            mEditextSurname.setOnClickListener(editextListener);
            mEditextEmail.setOnClickListener(editextListener);
            mEditextCountry.setOnClickListener(editextListener);
            mEditextPhone.setOnClickListener(editextListener);

        } else {

            // The form stays empty, and initCalendarDate then throws, so onCreate closes the
            // screen.
            ToastD.showText("Userinfo null", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Cancelar cambios......
     */
    @OnClick(R.id.actionbar_cancel)
    public void onClickCancel() {

        // Leaves without saving; no result code is set here.
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {

                finish();

            }
        });
    }

    /**
     * Guardar datos del usuario si ha pasado el test.
     */
    @OnClick(R.id.actionbar_done)
    public void onClickDone() {

        // On invalid data the screen stays open and nothing below runs.
        if (isValidUserData()) {

            // Si el usuario aún no tiene username
            if (userInfo.getUsername() == null || userInfo.getUsername().equals("")) {

                // A free name is saved through changeParseUserName; a taken one only shows a toast
                // and nothing is saved.
                RegisterManager.getInstance().isUsernameUsed(mEditextUsername.getText().toString().trim(), new GetCallback<ParseUser>() {
                    @Override
                    public void done(ParseUser users, ParseException e) {

                        // Only a not-found lookup leads to the rename; other errors only show a
                        // toast. A returned user with the same name only shows a toast.
                        if (e == null) {

                            if (users.getUsername().equals(mEditextUsername.getText().toString().trim()))
                                Toast.makeText(EditUserDataActivity.this, getString(R.string.text_username_registered), Toast.LENGTH_LONG).show();
                        } else if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {

                            // Cambiamos el username por el deseado
                            changeParseUserName();
                        } else {

                            ToastD.showText("Error: " + e.getMessage(), Toast.LENGTH_SHORT);
                        }
                    }
                });

            } else {

                setDataToUserInfo();
            }
        }
    }


    /**
     * Sets the typed username on the current ParseUser and saves it in the background. Save errors
     * are printed and shown. Only after a successful save does it save userInfo and finish.
     */
    private void changeParseUserName() {

        ParseUser user = ParseUser.getCurrentUser();

        user.setUsername(mEditextUsername.getText().toString().trim());

        user.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {

                    LogD.d(TAG, "Guardado nuevo username para ParseUser");
                    setDataToUserInfo();

                } else {
                    e.printStackTrace();
                    ToastD.showText("Error: " + e.getMessage(), Toast.LENGTH_SHORT);

                }
            }
        });
    }

    /**
     * Guardado de los datos del usuario en userInfo.
     */
    private void setDataToUserInfo() {

        try {

            // Throws on non-digits or values above 2147483647, and "0612" is stored as 612. A
            // throw here changes nothing and returns RESULT_CANCELED.
            int phone = Integer.parseInt(mEditextPhone.getText().toString().trim());
            userInfo.setUsername(mEditextUsername.getText().toString().trim());
            userInfo.setName(mEditextName.getText().toString().trim());
            userInfo.setSurname(mEditextSurname.getText().toString().trim());
            // Joined with one space, for example "A" and "B" give "A B". An empty surname leaves a
            // trailing space.
            userInfo.setNameSurname(mEditextName.getText().toString().trim() + " " + mEditextSurname.getText().toString().trim());
            userInfo.setEmail(mEditextEmail.getText().toString().trim());
            // The app takes the e-mail from the Parse account when it starts, so it changes there too.
            ParseUser.getCurrentUser().setEmail(userInfo.getEmail());
            ParseUser.getCurrentUser().saveInBackground();
            userInfo.setPhone(phone);
            userInfo.setGender(gender);
            userInfo.setCountryPhoneCode(mEditextCountry.getText().toString().trim());
            userInfo.setBirthDate(dateOfBirth);


            // Guardar USER userInfo
            UserManager.getInstance().saveUser(userInfo);

            ToastD.showText("Guardamos los datos del parseUser", Toast.LENGTH_SHORT);

            setResult(Activity.RESULT_OK);

        } catch (Exception e) {

            e.printStackTrace();
            setResult(Activity.RESULT_CANCELED);

            ToastD.showText("Error al guardar los datos del parseUser", Toast.LENGTH_SHORT);
        }

        // Runs after both success and failure.
        finish();
    }

    /**
     * Actualiza el género según el radio button pulsado.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.radio_gender_male:
                // Only a checked state updates gender, so an uncheck event changes nothing.
                if (checked) {
                    gender = 0;
                }
                break;
            case R.id.radio_gender_female:
                if (checked) {
                    gender = 1;
                }
                break;
        }
    }

    /**
     * Método encargado de validar la información progresivamente de los FormEditext de la vista.
     * @return un boolean que indica si los datos son correctos, true y falso en caso contrario.
     */
    private boolean isValidUserData() {

        // Stops at the first invalid field, so only that one shows its error. Country is not
        // checked, and the date is checked separately.
        if (mEditextUsername.testValidity() && mEditextName.testValidity() && mEditextSurname.testValidity()
                && mEditextPhone.testValidity() && mEditextEmail.testValidity()) {

            if(dateOfBirth == null) {

                Toast.makeText(EditUserDataActivity.this, R.string.error_date_of_birth, Toast.LENGTH_SHORT).show();
            }else{

                return true;
            }

        }

        return false;
    }

    /**
     * Cada vez que cambia el selector de fecha, guardamos la nueva fecha de nacimiento
     * y la mostramos en el formulario.
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {

        dateLoaded = true;
        // Guards a click arriving when initCalendarDate did not set calendar.
        if (calendar == null) {

            calendar = Calendar.getInstance();
        }
        // Hour, minute and second stay as they were in calendar.
        calendar.set(year, month, day);
        this.dateOfBirth = calendar.getTime();

        mEditextDate.setText(UtilsDate.getStringDate("dd-MM-yyyy", dateOfBirth));

    }


    @OnClick(R.id.editext_date_edit)
    public void onClickDate() {

        if (datePickerDialog != null) {

            // Range 1920 to 2028, applied each time the picker opens.
            datePickerDialog.setYearRange(1920, 2028);
            datePickerDialog.setCloseOnSingleTapDay(true);
            datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen loses the foreground.
        UtilsKeyboard.hideKeyboard(this);
    }
}
