/*
 * Runs a multi-step sign-up in a pager that the user moves through only with the back and next
 * buttons. Next asks the current step fragment to validate. It then either moves forward or, on
 * the last page, creates a ParseUser and saves a Userinfo built from the form data held by
 * RegisterManager. On success it stores the user, sends the pin by SMS and finishes with
 * RESULT_OK; back steps one page back or closes the screen. Step fragments report their results
 * through the OnRegisterNextListener callbacks into boolean flags. The page-change listener keeps
 * sectionSelected in step with the pager so onClick can find the shown fragment.
 */
package com.torradex.mibarrio.app.ui.register;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.ZipCode;
import com.torradex.android.managers.RegisterManager;
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.password.PasswordUtils;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.customviews.SOSNoSwipeViewPager;
import com.torradex.mibarrio.app.listeners.OnRegisterNextListener;
import com.torradex.mibarrio.app.ui.BaseActivity;
import com.torradex.mibarrio.app.ui.dialog.SOSAlertDialogController;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;

import org.json.JSONArray;

/**
 * This class Activity, it shows fragments informations the user.
 */
public class RegisterFragmentActivity extends BaseActivity implements OnRegisterNextListener {
	
	private static final String TAG = RegisterFragmentActivity.class.getSimpleName();
	private static final int SECTIONS_ICONS_NORMAL = 2;
	@Nullable
	@Bind(R.id.view_pager_register)
	SOSNoSwipeViewPager mViewPagerRegister;
	@Nullable
	@Bind(R.id.btn_back)
	Button mBtnBack;
	@Nullable
	@Bind(R.id.btn_next)
	Button mBtnNext;
	@Nullable
	@Bind(R.id.conteiner_btns_cancel_and_next)
	LinearLayout mConteinerBtnsCancelAndNext;
	@Nullable
	@Bind(R.id.image_sos_full)
	ImageView mImageSosFull;
	
	@Nullable
	@Bind(R.id.text_title_sos_app)
	TextView mTextTitleSosApp;
	@Nullable
	@Bind(R.id.text_sub_title_sos_app)
	TextView mTextSubTitleSosApp;
	@Nullable
	@Bind(R.id.icon_sos_and_text_conteiner_title_app)
	LinearLayout mIconSosAndTextConteinerTitleApp;
	private Fragment fragmentCurrentSelected;
	private boolean viewIconsAppReduced=false;
	/**
	 * Index of the page the pager last reported as selected. onClick uses it both to fetch the
	 * shown fragment and to spot the last page. It starts at 0 because the pager opens on its
	 * first page.
	 */
	private int sectionSelected =0;
	/**
	 * Validity flags written by the step callbacks below. They are only read together in
	 * validateAllFieldsRegister, which ANDs six of them.
	 */
	private boolean namesFields =false;
	private boolean dateFields =false;
	private boolean emailFields =false;
	private boolean postalcodesFields =false;
	private boolean photoFields =false;
	private boolean termsFields =false;
	private boolean genderFields =false;
	private RegisterPagerAdapter adapterViewPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_full);
		// Binding must come before initViewPager, which dereferences mViewPagerRegister and would
		// fail while it is still null.
		ButterKnife.bind(this);
		initViewPager();
	}
	
	private void initViewPager(){

		adapterViewPager = new RegisterPagerAdapter(getSupportFragmentManager());
		// With paging disabled, page changes are meant to come from the setCurrentItem calls in
		// onClick and nextStep. This way next can validate a step before leaving it.
		mViewPagerRegister.setPagingEnabled(false);
		// The true argument reverses the drawing order of pages, so the transformer's scaled pages
		// overlap the right way during the zoom-out animation.
		mViewPagerRegister.setPageTransformer(true, new ZoomOutPageTransformer());
		
		mViewPagerRegister.setAdapter(adapterViewPager);
		mViewPagerRegister.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


			}

			@Override
			public void onPageSelected(int position) {
				// Only this callback updates sectionSelected, so the field tracks both button
				// moves and any other page change.
				sectionSelected = position;
				logPOsition();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	/**
	 * Clicks
	 * @param view
	 */
	@OnClick({R.id.btn_back, R.id.btn_next})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_next:
				// A null result or a fragment that is not a BaseRegisterFragment fails the
				// instanceof test, and the click then does nothing.
				fragmentCurrentSelected = adapterViewPager.getRegisteredFragment(sectionSelected);
				if(fragmentCurrentSelected instanceof BaseRegisterFragment){
					// A failed validation leaves the pager on the same page; the fragment handles
					// any message to the user.
					if(((BaseRegisterFragment)fragmentCurrentSelected).validateFields()){
						// On the last page, for example index 3 of four pages, the data is
						// uploaded instead of advancing.
						if(sectionSelected == adapterViewPager.getCount()-1){
							//Sube todo al servidor y cierra el activity
							saveUserData();
						}else {
							nextStep();
						}
					}
				}
				break;
			case R.id.btn_back:
				// On the first page back closes the activity without a result, so nothing is
				// saved.
				if(mViewPagerRegister.getCurrentItem()>0){
					mViewPagerRegister.setCurrentItem(mViewPagerRegister.getCurrentItem()-1, true);
				}else {
					finish();
				}
				break;
		}
	}
	
	/**
	 * Save user data
	 */
	private void saveUserData(){
		// Every exit from this method calls hideLoading: the empty-email branch, the sign-up
		// failure branch, and the save callback for both of its outcomes.
		showLoading();
		LogD.d(TAG,"Todos los campos son correctos. Send to server");

		// A null or empty email stops here with a toast, before any network call is made.
		if(RegisterManager.getInstance().getFormData().getEmail() !=null && !RegisterManager.getInstance().getFormData().getEmail().equals("")) {

			final ParseUser user = new ParseUser();
			user.setEmail(RegisterManager.getInstance().getFormData().getEmail());
			// The email doubles as the username, so the account is keyed by the address the user
			// entered.
			user.setUsername(RegisterManager.getInstance().getFormData().getEmail());
			// The random pin is used as the account password and is also stored on Userinfo
			// through setPass below, so both hold the same number.
			int randomPin = PasswordUtils.getRandomPass(9000);
			user.setPassword(String.valueOf(randomPin));
			user.signUpInBackground(new SignUpCallback() {
				@Override
				public void done(ParseException e) {
					// A null exception means sign-up succeeded, and only then is the profile
					// object built and saved.
					if (e == null) {
						final Userinfo userinfo = new Userinfo();
						userinfo.setName(RegisterManager.getInstance().getFormData().getName());
						userinfo.setSurname(RegisterManager.getInstance().getFormData().getSurname());
						// The phone is copied only when non-empty. It is stored both as a number
						// and as the original string. Integer.valueOf needs a digits-only value
						// within int range.
						if (RegisterManager.getInstance().getFormData().getPhone() != null && !RegisterManager.getInstance().getFormData().getPhone().equals("")) {
							userinfo.setPhone(Integer.valueOf(RegisterManager.getInstance().getFormData().getPhone()));
							userinfo.setPhone_(RegisterManager.getInstance().getFormData().getPhone());
						}
						// Joins the two parts with one space, for example "Ana" and "Ruiz" give
						// "Ana Ruiz".
						userinfo.setNameSurname(RegisterManager.getInstance().getFormData().getName() + " " + RegisterManager.getInstance().getFormData().getSurname());
						userinfo.setBirthDate(RegisterManager.getInstance().getFormData().getDateOfBirth());
						userinfo.setGender(RegisterManager.getInstance().getFormData().getGender());
						userinfo.setEmail(RegisterManager.getInstance().getFormData().getEmail());
						userinfo.setPass(randomPin);
						// The form's zip code must be set here, because its country code and
						// object id are read right away.
						ZipCode zipCodeParse = RegisterManager.getInstance().getFormData().getZipCode();
						userinfo.setCountryPhoneCode(zipCodeParse.getCountryCodeNumber());
						// The zip code is kept three ways: as an object id in a JSON array, as the
						// main zip code, and as an entry in the "ZipCodes" relation.
						JSONArray zipCodes = new JSONArray();
						zipCodes.put(RegisterManager.getInstance().getFormData().getZipCode().getObjectId());
						userinfo.setZipCodes(zipCodes);
						userinfo.setMainZipCode(RegisterManager.getInstance().getFormData().getZipCode());
						userinfo.getRelation("ZipCodes").add(RegisterManager.getInstance().getFormData().getZipCode());
						userinfo.setPhotoFileProfile(RegisterManager.getInstance().getFormData().getImageFile());
						// Links the profile to the account just signed up, so the two records
						// refer to each other.
						userinfo.setParseUser(user);
						userinfo.saveInBackground(new SaveCallback() {
							@Override
							public void done(ParseException e) {
								// The loading indicator is hidden first, whatever the outcome of
								// the save.
								hideLoading();
								if (e == null) {
									// The caller receives RESULT_OK only after the profile saved,
									// and the user is stored before the SMS request uses it.
									UserManager.getInstance().setUser(userinfo);

									//LANZA SMS PARA ENVIO DE CODIGO POSTAL
									UserManager.getInstance().sendPinBySMS(userinfo);
									setResult(RESULT_OK);
									finish();
								} else {
									e.printStackTrace();

									// On a save failure the activity stays open on the last page,
									// so pressing next runs the whole upload again.
									SOSAlertDialogController.showAlertDialog(RegisterFragmentActivity.this, "Register", e.getMessage(), null);
								}
							}
						});
					} else {
						hideLoading();
						// When sign-up fails no Userinfo is created. The error text is shown to
						// the user and also logged.
						SOSAlertDialogController.showAlertDialog(RegisterFragmentActivity.this, "Register", e.getMessage(), null);
						LogD.e(TAG, "EXCEPTION:: " + e.getMessage());
					}

				}
			});
		}else {
			hideLoading();
			Toast.makeText(this,getString(R.string.incorrect_email),Toast.LENGTH_SHORT).show();
		}
	}
	
	private void nextStep(){
		// The second argument animates the move, so the zoom-out transformer runs for it.
		mViewPagerRegister.setCurrentItem(mViewPagerRegister.getCurrentItem()+1, true);
	}
	
	/**
	 * Validate all fields is ok
	 */
	private boolean validateAllFieldsRegister(){
		// This reads six of the flags the step callbacks record; genderFields is not among them.
		return namesFields && dateFields && emailFields && postalcodesFields && photoFields && termsFields;
	}
	
	/**
	 * Log position
	 */
	private void logPOsition(){
		// getChildCount counts the page views the pager currently holds, not the adapter's page
		// total.
		LogD.d(TAG,"Size:"+mViewPagerRegister.getChildCount()+" CUrrent:: "+mViewPagerRegister.getCurrentItem());
	}
	
	/**
	 * Field listeners
	 * @param resultNamesFields
	 */
	@Override
	public void onNameFinish(boolean resultNamesFields) {
		// Each callback stores the latest result, so a later failed validation overwrites an
		// earlier success.
		namesFields = resultNamesFields;
	}
	
	@Override
	public void onDateFinish(boolean resultDateFields) {
		dateFields = resultDateFields;
	}
	
	@Override
	public void onGenderFinish(boolean resultGenderFields) {
		genderFields = resultGenderFields;
	}
	
	@Override
	public void onEmailAndPhoneFinish(boolean resultEmailFieldss) {
		emailFields = resultEmailFieldss;
	}
	
	@Override
	public void onPostalCodeFinish(boolean resultPostalCodeFields) {
		postalcodesFields = resultPostalCodeFields;
	}
	
	@Override
	public void onPhotoFinish(boolean resultPhotoFields) {
		photoFields = resultPhotoFields;
	}
	
	@Override
	public void onAceptTermsAndConditions(boolean resultTermsFields) {
		this.termsFields = resultTermsFields;
	}

	/**
	 * Position is the page's offset from the centre: 0 is fully shown, -1 is one page to the left
	 * and 1 is one page to the right. For example, position 0.1 gives a scale of 0.9 and an alpha
	 * of 0.5 + (0.9 - 0.85) / 0.15 * 0.5 ≈ 0.67. Any position of 0.15 or more in size is capped at
	 * scale 0.85 and alpha 0.5.
	 */
	public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
		private float MIN_SCALE = 0.85f;
		private float MIN_ALPHA = 0.5f;

		@Override
		public void transformPage(View view, float position) {
			int pageWidth = view.getWidth();
			int pageHeight = view.getHeight();

			if (position < -1) { // [-Infinity,-1)
				// This page is way off-screen to the left.
				view.setAlpha(0);

			} else if (position <= 1) { // [-1,1]
				// Modify the default slide transition to shrink the page as well
				float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
				// The margins are the space the shrink frees on each side. For example, a
				// 1000x1600 page at scale 0.9 gives horzMargin 50 and vertMargin 80, so a page at
				// a negative position moves 50 - 40 = 10 pixels.
				float vertMargin = pageHeight * (1 - scaleFactor) / 2;
				float horzMargin = pageWidth * (1 - scaleFactor) / 2;
				if (position < 0) {
					view.setTranslationX(horzMargin - vertMargin / 2);
				} else {
					view.setTranslationX(-horzMargin + vertMargin / 2);
				}

				// Scale the page down (between MIN_SCALE and 1)
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);

				// Fade the page relative to its size.
				view.setAlpha(MIN_ALPHA +
						(scaleFactor - MIN_SCALE) /
								(1 - MIN_SCALE) * (1 - MIN_ALPHA));

			} else { // (1,+Infinity]
				// This page is way off-screen to the right.
				view.setAlpha(0);
			}
		}
	}

	/**
	 * Leaves the page itself in place and moves the title container up or down by the page offset
	 * times half the page height. For example, position 0.5 on a 1600-pixel page gives -400. It
	 * needs mIconSosAndTextConteinerTitleApp to be bound, although that binding is optional.
	 */
	public class ParallaxPageTransformer implements ViewPager.PageTransformer {
		@Override
		public void transformPage(View view, float position) {
			LogD.e(TAG, "POSITION: " + position );
			int pageWidth = view.getWidth();
			int pageHeight = view.getHeight();

			if (position < -1) { // [-Infinity,-1)
				// This page is way off-screen to the left.
				view.setAlpha(1);
			} else if (position <= 1) { // [-1,1]
				mIconSosAndTextConteinerTitleApp.setTranslationY(-position * (pageHeight / 2));

			} else { // (1,+Infinity]
				// This page is way off-screen to the right.
				view.setAlpha(1);
			}
		}
	}
}
