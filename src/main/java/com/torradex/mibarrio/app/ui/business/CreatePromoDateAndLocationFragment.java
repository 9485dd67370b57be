/*
 * Lets the user choose how many days a promotion runs and a search radius in kilometres, using two
 * seek bars. Each duration change recomputes the end date from now and passes the start and end to
 * the hosting CreatePromotionActivity. Each radius change asks that activity to count users within
 * the radius around the current business location, and the count comes back through onUsersLoaded.
 * Every call into the activity happens only when the host is a CreatePromotionActivity and is
 * skipped otherwise. Views are bound in onCreateView before initData applies the starting
 * progress.
 */
package com.torradex.mibarrio.app.ui.business;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.callback.UsersLocationCountCallback;
import com.torradex.android.managers.BusinessManager;
import com.torradex.android.utils.date.UtilsDate;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.BaseFragment;
import com.torradex.mibarrio.app.R;
import com.parse.ParseException;

import java.util.Calendar;
import java.util.Date;

public class CreatePromoDateAndLocationFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener, UsersLocationCountCallback {

    private static final String TAG = CreatePromoDateAndLocationFragment.class.getSimpleName();

    /**
     * Lowest radius accepted. A progress of 0 on the distance bar is raised to this value.
     */
    private static final int MIN_DISTANCE = 1;
    /**
     * Upper bound of the duration bar, which with MIN_DAYS gives a range of 1 to 31 days.
     */
    private static final int MAX_DAYS = 31;
    private static final int DEFAULT_DAYS = 5;
    /**
     * Upper bound of the distance bar, giving a radius of 1 to 5 km.
     */
    private static final int MAX_RATIO_LOCATION = 5;
    private static final int DEFAULT_RATION_LOCATION_KM = 1;


    @Bind(R.id.seek_duration) AppCompatSeekBar mSeekDuration;

    /**
     * Returns null until the duration bar has reported a change through searchDays.
     */
    public Calendar getFinishPromoCalendar() {
        return finishPromoCalendar;
    }

    private Calendar finishPromoCalendar;
    private int MIN_DAYS = 1;
    /**
     * Starting selections, applied to the bars in initData and then overwritten by each progress
     * change.
     */
    private int days = DEFAULT_DAYS;
    private int kms = DEFAULT_RATION_LOCATION_KM;


    @Bind(R.id.textview_time) TextView mTextviewTime;

    @Bind(R.id.seek_distance) AppCompatSeekBar mSeekDistance;
    @Bind(R.id.textview_distance) TextView mTextviewDistance;

    @Bind(R.id.textview_users) TextView mTextviewUsers;
    @Bind(R.id.textview_address) TextView mTextviewAddress;


    public CreatePromoDateAndLocationFragment() {
        // Required empty public constructor
    }

    public static CreatePromoDateAndLocationFragment newInstance() {
        return new CreatePromoDateAndLocationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_create_promo_date_and_location, container, false);
        ButterKnife.bind(this, view);

        mSeekDuration.setMax(MAX_DAYS);
        mSeekDuration.setOnSeekBarChangeListener(this);

        mSeekDistance.setMax(MAX_RATIO_LOCATION);
        mSeekDistance.setOnSeekBarChangeListener(this);

        return view;

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    public void initData() {
        // Setting a progress that differs from the bar's current value goes through
        // onProgressChanged. On first display this runs the day count, dates and user search with
        // the defaults of 5 days and 1 km.
        mSeekDuration.setProgress(days);
        mSeekDistance.setProgress(kms);

        // The address text is replaced only when the current business has a location string.
        if (BusinessManager.getInstance().getCurrentBusiness().getLocationString() != null) {
            mTextviewAddress.setText(BusinessManager.getInstance().getCurrentBusiness().getLocationString());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Both bars share this listener and are told apart by view id. Each value is clamped up to
        // its minimum: for example, dragging the duration bar to 0 gives days = 1 and an end date
        // one day ahead.
        switch (seekBar.getId()) {
            case R.id.seek_duration:

                if (progress < MIN_DAYS) {
                    this.days = this.MIN_DAYS;
                } else {
                    this.days = progress;
                }
                searchDays(days);
                break;
            case R.id.seek_distance:
                if (progress < MIN_DISTANCE) {
                    this.kms = MIN_DISTANCE;
                } else {
                    this.kms = progress;
                }
                searchRatio(this.kms);
                break;
        }
    }

    /**
     * Updates the label only while attached, because getString needs an attached fragment. It then
     * shows toolbar progress and requests the user count from the activity, with this fragment as
     * the callback.
     */
    private void searchRatio(int kms) {
        if (isAdded()) {
            mTextviewDistance.setText(kms + " " + getString(R.string.kilometers));
        }

        if (getActivity() instanceof CreatePromotionActivity) {
            ((CreatePromotionActivity) (getActivity())).showProgressOnToolbar();
            ((CreatePromotionActivity) (getActivity())).loadUsersByRatio(kms, BusinessManager.getInstance().getCurrentBusiness().getLocation(), CreatePromoDateAndLocationFragment.this);
        }

    }

    /**
     * Sets the end date to now plus days and rounds the difference to whole days for the label.
     * For example, days = 5 gives about 432,000,000 ms and shows 5, and rounding still shows 5 if
     * a one-hour clock change shortens the span to 4.96 days.
     */
    private void searchDays(int days) {

        Calendar currentCalendar = Calendar.getInstance();

        finishPromoCalendar = Calendar.getInstance();
        finishPromoCalendar.add(Calendar.DATE, days);


        long diff = finishPromoCalendar.getTimeInMillis() - currentCalendar.getTimeInMillis();
        long availablesDays = Math.round(diff / (24 * 60 * 60 * 1000.0));

        LogD.d(TAG, "DATE FINISH: " + UtilsDate.getStringDate("dd/MM/yyyy", finishPromoCalendar.getTime()));

        mTextviewTime.setText(availablesDays + " " + getString(R.string.days));
        // The start passed on is the current time, not the start of the day.
        setDates(currentCalendar.getTime(), finishPromoCalendar.getTime());

    }

    private void setDates(Date start, Date end) {
        if (getActivity() instanceof CreatePromotionActivity) {
            ((CreatePromotionActivity) (getActivity())).setDatesPromo(start, end);
        }
    }


    /**
     * Forwards the count to the host activity. onUsersLoaded calls it only while the fragment is
     * attached.
     */
    private void setPeopleCount(int peopleCount) {
        if (getActivity() instanceof CreatePromotionActivity) {
            ((CreatePromotionActivity) (getActivity())).setPeopleCount(peopleCount);
        }

    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onUsersLoaded(boolean exists, int num) {
        // Toolbar progress is hidden first, whether or not the fragment is still attached.
        onHideLoading();

        // The count is passed on while attached, and the text is updated only while the views are
        // bound. A count of zero shows the not-found text.
        if (isAdded()) {
            setPeopleCount(num);
        }
        if (isAdded() && mTextviewUsers != null) {
            if(num > 0) {
                mTextviewUsers.setText(num + " " + getString(R.string.users));
            } else {
                mTextviewUsers.setText(R.string.users_not_founds);
            }
        }
    }

    @Override
    public void onParseError(ParseException exception) {
        // Parse errors from the count request are shown in the base fragment's error dialog.
        showDialogError(exception, null);
    }

    @Override
    public void onHideLoading() {
        if (getActivity() instanceof CreatePromotionActivity) {
            ((CreatePromotionActivity) (getActivity())).hideProgressOnToolbar();
        }

    }

    @Override
    public void onLoading() {
        if (getActivity() instanceof CreatePromotionActivity) {
            ((CreatePromotionActivity) (getActivity())).showProgressOnToolbar();
        }
    }
}
