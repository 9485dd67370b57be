/*
 * Collects the date of birth with three wheels for day, month and year. The year list runs from
 * 1900 to the current year minus 18 and opens on its last entry. Whenever a wheel stops scrolling,
 * updateDays rebuilds the day list for the chosen month's length, clamps the day, rebuilds
 * calendarSelected and shows the age it gives. validateFields parses that shown age and requires
 * at least 18. On success it saves the date into RegisterManager's form data, and it reports the
 * result to the host activity through the listener taken in onAttach.
 */
package com.torradex.mibarrio.app.ui.register;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.managers.RegisterManager;
import com.torradex.android.utils.date.UtilsDate;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.views.antistatic.spinnerwheel.AbstractWheel;
import com.torradex.android.utils.views.antistatic.spinnerwheel.OnWheelChangedListener;
import com.torradex.android.utils.views.antistatic.spinnerwheel.OnWheelScrollListener;
import com.torradex.android.utils.views.antistatic.spinnerwheel.WheelVerticalView;
import com.torradex.android.utils.views.antistatic.spinnerwheel.adapters.ArrayWheelAdapter;
import com.torradex.android.utils.views.antistatic.spinnerwheel.adapters.NumericWheelAdapter;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.listeners.OnRegisterNextListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * {@link RegisterFragmentDate#} factory method to
 * create an instance of this fragment.
 *
 */
public class RegisterFragmentDate extends BaseRegisterFragment implements OnWheelChangedListener, OnWheelScrollListener {
	
	private static final String TAG = RegisterFragmentDate.class.getSimpleName();
	private static final int INITIAL_YEAR = 1900;
	private static final int MIN_AGE = 18;
	@Nullable
	@Bind(R.id.day)
	WheelVerticalView mDay;
	@Nullable
	@Bind(R.id.month)
	WheelVerticalView mMonth;
	@Nullable
	@Bind(R.id.year)
	WheelVerticalView mYear;
	@Nullable
	@Bind(R.id.textView_age_register)
	TextView mTextViewAgeRegister;
	/**
	 * Holds the date last built by updateDays, which validateFields later stores as the birth
	 * date.
	 */
	private Calendar todayCalendar;
	private Calendar calendarSelected;
	private OnRegisterNextListener mListener;
	private NumericWheelAdapter dayAdapter;
	private boolean timeScrolled = false;
	private Typeface type;
	
	/**
	 * contains all months of year
	 */
	private String months[];
	
	public RegisterFragmentDate() {
		// Required empty public constructor
	}
	
	/**
	 * Use this factory method to create a new instance of
	 * this fragment.
	 *
	 * @return A new instance of fragment {@link RegisterFragmentDate#}.
	 */
	public static RegisterFragmentDate newInstance() {
		return new RegisterFragmentDate();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_register_date, container, false);
		// Binding must happen before intDates, which uses the wheels and the age label straight
		// away.
		ButterKnife.bind(this, view);
		intDates();
		return view;
	}
	
	/**
	 * Init dates
	 */
	private void intDates() {
		todayCalendar = Calendar.getInstance();
		// The month names are loaded only once and kept when the view is created again.
		if (months == null) {
			months = getResources().getStringArray(R.array.months);
		}
		type = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_thin));
		
		// set current time
		int curDay = todayCalendar.get(Calendar.DAY_OF_MONTH) - 1;
		
		// The first day list always has 31 entries; updateDays at the end of this method swaps in
		// the right length.
		dayAdapter = new NumericWheelAdapter(getActivity(), 1, 31, "%02d");
		dayAdapter.setItemResource(R.layout.wheel_text_item);
		dayAdapter.setItemTextResource(R.id.textView_item_wheel);
		dayAdapter.setTextTypeface(type);
		
		mDay.setViewAdapter(dayAdapter);
		
		mDay.addScrollingListener(this);
		// The wheel index is zero-based, so the 15th of the month selects index 14.
		mDay.setCurrentItem(curDay);
		
		int curMonth = todayCalendar.get(Calendar.MONTH);
		ArrayWheelAdapter<String> monthsAdapter = new ArrayWheelAdapter<String>(getActivity(), months);
		monthsAdapter.setItemResource(R.layout.wheel_text_item);
		monthsAdapter.setItemTextResource(R.id.textView_item_wheel);
		monthsAdapter.setTextTypeface(type);
		mMonth.setViewAdapter(monthsAdapter);
		mMonth.addScrollingListener(this);
		mMonth.setCurrentItem(curMonth);
		
		int curYear = todayCalendar.get(Calendar.YEAR);
		// Year index i stands for 1900 + i, the same mapping updateDays uses. For example, index
		// 100 is 2000.
		NumericWheelAdapter yearsAdapter = new NumericWheelAdapter(getActivity(), INITIAL_YEAR, curYear - MIN_AGE, "%04d");
		yearsAdapter.setItemResource(R.layout.wheel_text_item);
		yearsAdapter.setItemTextResource(R.id.textView_item_wheel);
		yearsAdapter.setTextTypeface(type);
		mYear.setViewAdapter(yearsAdapter);
		mYear.addScrollingListener(this);
		// Starts on the last year, the most recent one that still gives an age of at least 18.
		mYear.setCurrentItem(yearsAdapter.getItemsCount() - 1);
		
		LogD.e(TAG, "++++++++++++initial DAY: " + curDay + " Month: " + curMonth + " Year: " + curYear);
		
		// Runs once now so the day list and the age label match the starting selection.
		updateDays(mYear, mMonth, mDay);
	}
	
	/**
	 * Updates day wheel. Sets max days according to selected month and year
	 */
	void updateDays(WheelVerticalView year, WheelVerticalView month, WheelVerticalView day) {
		calendarSelected = Calendar.getInstance(Locale.getDefault());
		
		int yearDifference = calendarSelected.get(Calendar.YEAR) - (INITIAL_YEAR + year.getCurrentItem());
		
		calendarSelected.set(Calendar.YEAR, INITIAL_YEAR + year.getCurrentItem());
		calendarSelected.set(Calendar.MONTH, month.getCurrentItem());
		
		// Gives the length of the chosen month, for example 28 for February 1900 and 29 for
		// February 2000.
		int maxDays = calendarSelected.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		dayAdapter = new NumericWheelAdapter(getActivity(), 1, maxDays, "%02d");
		dayAdapter.setItemResource(R.layout.wheel_text_item);
		dayAdapter.setItemTextResource(R.id.textView_item_wheel);
		dayAdapter.setTextTypeface(type);
		day.setViewAdapter(dayAdapter);
		// Clamps the day to the new month. For example, the 31st (index 30) in a 30-day month
		// becomes day 30, index 29.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		
		day.setCurrentItem(curDay - 1);
		
		calendarSelected.set(Calendar.DAY_OF_MONTH, curDay);
		updateTextAge(UtilsDate.getAgeFrom(calendarSelected));
	}
	
	/**
	 * Updates text age the user
	 * @param age
	 */
	private void updateTextAge(int age) {
		mTextViewAgeRegister.setText(String.valueOf(age));
	}
	
	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
		// Each call adds another changing listener to the day wheel, and that listener reruns
		// updateDays.
		mDay.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				updateDays(mYear, mMonth, mDay);
			}
		});
	}
	
	@Override
	public void onScrollingStarted(AbstractWheel wheel) {
		LogD.e(TAG, "onScrollingStarted: " + wheel.getCurrentItem());
	}
	
	@Override
	public void onScrollingFinished(AbstractWheel wheel) {
		LogD.e(TAG, "onScrollingFinished: " + wheel.getCurrentItem());
		// The fragment listens for scrolling on all three wheels, so stopping any of them
		// recomputes the day list and the age.
		updateDays(mYear, mMonth, mDay);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement OnRegisterNextListener. If it does not, the cast fails, only a
		// stack trace is printed, and mListener stays null.
		try {
			mListener = (OnRegisterNextListener) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public boolean validateFields() {
		// Relies on updateDays having written a number into the label. For example, an age of 17
		// gives false.
		boolean result = Integer.valueOf(mTextViewAgeRegister.getText().toString()) >= MIN_AGE;
		if (result) {
			// This pattern only formats the log line. With three y letters SimpleDateFormat still
			// prints the full year.
			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyy");
			LogD.e(TAG, "DATE: " + format.format(calendarSelected.getTime()));
			RegisterManager.getInstance().getFormData().setDateOfBirth(calendarSelected.getTime());
			mListener.onDateFinish(true);
		} else {
			Toast.makeText(getActivity(), getString(R.string.incorrect_date_birth), Toast.LENGTH_SHORT).show();
			mListener.onDateFinish(false);
		}
		return result;
	}
	
	@Override
	public boolean setResult(boolean result, View viewsFinish) {
		// Always returns false and changes nothing.
		return false;
	}
	
}
