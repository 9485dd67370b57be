/*
 * Shows one period's save, share and view counts as a bar chart, with the period kind taken from
 * the fragment arguments. onViewCreated turns the selected date into a start/end range, writes the
 * title and has the presenter request three lists at once. Each of the three loaded callbacks
 * stores its list and sets a flag, and the chart is rebuilt only after all three flags are set,
 * bucketing each list's dates by one calendar field. Tapping the title or edit button opens a date
 * picker whose result replaces the range and starts a new load. The presenter is created by the
 * first load, which onViewCreated runs before onResume and onPause forward to it.
 */
package com.torradex.mibarrio.app.ui.statistics;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torradex.android.data.model.parse.PostStatistic;
import com.torradex.android.events.StatisticsEvent;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.views.SaveStatisticsView;
import com.torradex.android.views.SharedStatisticsView;
import com.torradex.android.views.StatisticsView;
import com.torradex.android.views.ViewedStatisticsView;
import com.torradex.mibarrio.app.BaseFragment;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.data.model.StatisticsData;
import com.torradex.mibarrio.app.data.presenter.StatisticsPresenter;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.DefaultYAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Implements both date picker listener interfaces, so the two onDateSet overloads are told apart
 * by parameter types: the single-date one snaps the pick to the section's period, and the range
 * one takes both ends as picked.
 */
public class StatisticsFragment extends BaseFragment implements StatisticsView,
        OnChartValueSelectedListener, SaveStatisticsView, SharedStatisticsView, ViewedStatisticsView,
        DatePickerDialog.OnDateSetListener,
        com.borax12.materialdaterangepicker.date.DatePickerDialog.OnDateSetListener {

    private static final String TAG = StatisticsFragment.class.getSimpleName();
    /**
     * Argument key for the period kind; prepareDates, getStatisticsData, setTitleDay and the
     * dialog choice all branch on the same 0 to 3 values.
     */
    public static final String STATISTICS_SECTION = "section";
    /**
     * Bucket counts for the year, week and day sections; the month section uses the actual length
     * of the selected month instead.
     */
    private static final int YEAR_MONTHS = 12;
    private static final int WEEK_DAYS = 7;
    private static final int DAY_HOURS = 24;
    public static final String EXTRA_ID_PARSE_USER = "idParseUser";
    /**
     * Title patterns: full day for the day section, short-month day for each end of a week, month
     * name alone and year alone, all formatted in the device locale.
     */
    private static final String PATTERN_DAY_FORMAT = "dd / MMMM / yyyy";
    private static final String PATTERN_DAY_FORMAT_SIMPLE_MONTH = "dd/MMM/yyyy";
    private static final String PATTERN_MONTH_FORMAT = "MMMM";
    private static final String PATTERN_YEAR_FORMAT = "yyyy";

    /**
     * Loaded in initChart and shared by the legend, both axes and prepareBars, so it is null until
     * initChart has run.
     */
    private Typeface tf;


    // 0 = year, 1 = month, 2 = week, 3 = day
    private int section;

    /**
     * Nullable because the binder looks it up optionally, yet initChart and setDataToCharts use it
     * without a check, so the fragment_statistics layout has to contain it.
     */
    @Nullable
    @Bind(R.id.chart)
    BarChart mChart;

    /**
     * Count labels written by the three loaded callbacks as "label: size"; each write is skipped
     * when its label is absent.
     */
    @Nullable
    @Bind(R.id.textview_share_count)
    TextView mTextviewShareCount;

    @Nullable
    @Bind(R.id.textview_save_count)
    TextView mTextviewSaveCount;

    @Nullable
    @Bind(R.id.textview_views_count)
    TextView mTextviewViewsCount;

    /**
     * Required by the binder; setTitleDay writes the period text here in upper case.
     */
    @Nullable
    @Bind(R.id.titleDateStatistics)
    TextView mTitle;

    /**
     * Its pull gesture is switched off in initViews, so only code moves its spinner.
     */
    @Nullable
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private int[] mColors = new int[] {
            ColorTemplate.VORDIPLOM_COLORS[0],
            ColorTemplate.VORDIPLOM_COLORS[1],
            ColorTemplate.VORDIPLOM_COLORS[2]
    };

    /**
     * Replaced by a fresh instance on every chart build.
     */
    private StatisticsData statisticsData;
    /**
     * Created by the first loadInitData and reused by later reloads; the fragment's lifecycle
     * calls are forwarded to it.
     */
    private StatisticsPresenter presenter;
    private boolean loadingData = false;
    private String idParseUser;

    /**
     * Reset together by loadInitData and set one by one by the loaded callbacks, whether or not
     * the load found results; updateCharts draws only when all three are true.
     */
    private boolean saveStatisticsLoaded = false;
    private boolean shareStatisticsLoaded = false;
    private boolean viewedStatisticsLoaded = false;

    /**
     * Latest list from each callback; any of them may be null, which getStatisticsData treats as
     * having no entries.
     */
    private List<PostStatistic> saveStatistics;
    private List<PostStatistic> shareStatistics;
    private List<PostStatistic> viewedStatistics;

    /**
     * Start of the range at 00:00:00.000; created once by prepareDates and then changed in place
     * by the date pickers, so a pick carries into the next prepareDates.
     */
    private Calendar dayStartSelected;
    /**
     * End of the range; prepareDates builds a new instance on every call with the time set to
     * 23:59:59.
     */
    private Calendar dayEndSelected;

    /**
     * Rebuilt from the current start each time a picker is shown.
     */
    private com.fourmob.datetimepicker.date.DatePickerDialog datePickerDialogByDate;
    private com.borax12.materialdaterangepicker.date.DatePickerDialog rangeDatePicker;

    public void StatisticsFragment() {
    }

    /**
     * Arguments carry the section and user id, so onCreate can read them back after the platform
     * recreates the fragment.
     */
    public static StatisticsFragment newInstance(int section, String idParseUser) {
        StatisticsFragment f = new StatisticsFragment();
        Bundle b = new Bundle();
        b.putInt(STATISTICS_SECTION, section);
        b.putString(EXTRA_ID_PARSE_USER, idParseUser);
        f.setArguments(b);

        return  f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, section stays 0 (the year view) and idParseUser stays null; with
        // arguments, a missing user id becomes an empty string.
        Bundle b = getArguments();
        if ( b!= null ) {
            section = b.getInt(STATISTICS_SECTION);
            idParseUser = b.getString(EXTRA_ID_PARSE_USER, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_statistics, container, false);
        // Binding has to come before initViews and initChart, which both use the bound fields.
        ButterKnife.bind(this, view);

        initViews();
        initChart();

        return view;
    }

    private void initViews() {
        mSwipeRefreshLayout.setEnabled(false);
    }

    /**
     * Styles the chart with white text on the accent color, makes this fragment the selection
     * listener and loads the typeface used later by the legend, axes and bars.
     */
    private void initChart() {
        mChart.setOnChartValueSelectedListener(this);

        mChart.setDrawGridBackground(false);
        mChart.setDescription("");
        mChart.setBackgroundColor(getResources().getColor(R.color.secondary_accent_default));
        mChart.setBorderColor(getResources().getColor(R.color.teal_100));

        mChart.setDrawBarShadow(false);

        mChart.getAxisLeft().setDrawAxisLine(true);
        mChart.getAxisLeft().setDrawGridLines(true);
        mChart.getAxisLeft().setAxisLineColor(getResources().getColor(R.color.teal_100));
        mChart.getAxisLeft().setTextColor(getResources().getColor(R.color.white));

        mChart.getAxisRight().setDrawAxisLine(false);

        mChart.getAxisRight().setDrawGridLines(false);

        mChart.getXAxis().setDrawAxisLine(true);
        mChart.getXAxis().setDrawGridLines(false);
        mChart.getXAxis().setAxisLineColor(getResources().getColor(R.color.teal_100));
        mChart.getXAxis().setTextColor(getResources().getColor(R.color.white));

        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(true);
        mChart.setDescriptionColor(getResources().getColor(R.color.white));

        // The font path comes from a string resource and is read from the app assets; the legend
        // and axes below need it set first.
        tf = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_medium));

        Legend l = mChart.getLegend();

        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setTypeface(tf);
        l.setYOffset(0f);
        l.setYEntrySpace(8f);
        l.setTextSize(12f);
        l.setTextColor(getResources().getColor(R.color.white));
        // The legend is styled and then hidden.
        l.setEnabled(false);

        XAxis xl = mChart.getXAxis();
        xl.setTypeface(tf);
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTypeface(tf);
        // Left axis labels show one decimal digit.
        leftAxis.setValueFormatter(new DefaultYAxisValueFormatter(1));
        // This later call overrides the earlier setDrawGridLines(true), so the left axis shows no
        // grid lines.
        leftAxis.setDrawGridLines(false);
        // Leaves 30 percent headroom above the tallest bar.
        leftAxis.setSpaceTop(30f);

        YAxis rightAxis = mChart.getAxisRight();
        // With the right axis disabled, its earlier line and grid settings have no visible effect.
        rightAxis.setEnabled(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the range must exist before the title is formatted and before loading
        // reads it.
        prepareDates();

        setTitleDay(dayStartSelected, dayEndSelected);

        onRefreshData();
    }

    /**
     * Forwards the date only when the host is a StatisticsFragmentActivity; otherwise it does
     * nothing.
     */
    private void setStartDaySelected(Calendar calendar) {
        if ( getActivity() instanceof StatisticsFragmentActivity) {
            ((StatisticsFragmentActivity) getActivity()).setDayStartSelected(calendar);
        }
    }

    private void setEndDaySelected(Calendar calendar) {
        if ( getActivity() instanceof StatisticsFragmentActivity) {
            ((StatisticsFragmentActivity) getActivity()).setDayEndSelected(calendar);
        }
    }

    /**
     * Both getters return null when the host is not a StatisticsFragmentActivity.
     */
    private Calendar getStartDaySelected() {
        return getActivity() instanceof StatisticsFragmentActivity ? ((StatisticsFragmentActivity) getActivity()).getDayStartSelected() : null;
    }

    private Calendar getEndDaySelected() {
        return getActivity() instanceof StatisticsFragmentActivity ? ((StatisticsFragmentActivity) getActivity()).getDayEndSelected() : null;
    }

    /**
     * Both the title and the edit button open the same picker; any other id is ignored.
     */
    @OnClick({R.id.titleDateStatistics, R.id.btn_edit_dates})
    public void onClick(View view) {
        switch ( view.getId()) {
            case R.id.btn_edit_dates:
            case R.id.titleDateStatistics: {
                showDialogByStatisticsSectionType();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Day, week and month sections open the day picker, the year section opens it switched to its
     * year view, and any other section opens nothing.
     */
    private void showDialogByStatisticsSectionType() {
        if( section == 2 ) {
            showSelectDayDialog();
        } else if( section == 1 ) {
            showSelectDayDialog();
        } else if( section == 3 ) {
            showSelectDayDialog();
        } else if ( section == 0 ) {
            showSelectYearDialog();
        }
    }

    /**
     * Hands the current start to the host's range picker with this fragment as listener, so the
     * seven-argument onDateSet gets the result; outside a StatisticsFragmentActivity nothing is
     * shown.
     */
    private void showByRange() {
        if ( getActivity() instanceof StatisticsFragmentActivity ) {
            ((StatisticsFragmentActivity) getActivity()).showRangeDatePicker(dayStartSelected, this);
        }
    }

    private void showSelectYearDialog() {
        initPickerDialog(dayStartSelected);

        datePickerDialogByDate.show(getFragmentManager(), "datePickerDialog");
        // Switch the picker straight to its year view
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {

                // If the dialog view or the year control is not available, the exception is
                // printed and the dialog stays in its default view.
                try{
                    datePickerDialogByDate.onClick(datePickerDialogByDate.getView().findViewById(R.id.date_picker_year));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    private void showSelectDayDialog() {

        initPickerDialog(dayStartSelected);

        datePickerDialogByDate.show(getFragmentManager(), "Datepickerdialog");
    }

    private void initPickerDialog(Calendar daySelected) {
        // Seeds the picker with the start's year, 0-based Calendar month and day; onDateSet feeds
        // the month straight back into Calendar.set without any shift.
        datePickerDialogByDate = DatePickerDialog.newInstance(StatisticsFragment.this, daySelected.get(Calendar.YEAR), daySelected.get(Calendar.MONTH), daySelected.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Snaps the start to 00:00:00.000 and builds the end on the same date at 23:59:59, then widens
     * both to the period. The day section keeps that single day, the month section runs from the
     * 1st to the month's last day (the 30th for a 30-day month), and the year section runs from
     * day 1 to day 365 or 366.
     */
    private void prepareDates() {
        if ( dayStartSelected == null ) {
            dayStartSelected = Calendar.getInstance();
        }

        dayStartSelected.set(Calendar.HOUR_OF_DAY, 0);
        dayStartSelected.set(Calendar.MINUTE, 0);
        dayStartSelected.set(Calendar.SECOND, 0);
        dayStartSelected.set(Calendar.MILLISECOND, 0);

        // getActualMaximum gives 23, 59 and 59 here, so the end sits at the last second of the
        // day; its milliseconds keep the current time's value.
        dayEndSelected = Calendar.getInstance();
        dayEndSelected.set(Calendar.DAY_OF_MONTH, dayStartSelected.get(Calendar.DAY_OF_MONTH));
        dayEndSelected.set(Calendar.MONTH, dayStartSelected.get(Calendar.MONTH));
        dayEndSelected.set(Calendar.YEAR, dayStartSelected.get(Calendar.YEAR));
        dayEndSelected.set(Calendar.HOUR_OF_DAY, dayStartSelected.getActualMaximum(Calendar.HOUR_OF_DAY));
        dayEndSelected.set(Calendar.MINUTE, dayStartSelected.getActualMaximum(Calendar.MINUTE));
        dayEndSelected.set(Calendar.SECOND, dayStartSelected.getActualMaximum(Calendar.SECOND));

        if ( section == 2 ) {
            // Weeks are counted from Monday before the day of week is set, so the start moves to a
            // Monday.
            dayStartSelected.setFirstDayOfWeek(Calendar.MONDAY);
            dayStartSelected.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            // Adding one week to that Monday and then subtracting one day gives a 7-day span. For
            // example, the 10th ends on the 16th.
            dayEndSelected.set(dayStartSelected.get(Calendar.YEAR), dayStartSelected.get(Calendar.MONTH), dayStartSelected.get(Calendar.DAY_OF_MONTH));
            // The three-argument set above changes only the date fields, so the end keeps its
            // 23:59:59 time through these additions.
            dayEndSelected.add(Calendar.WEEK_OF_YEAR, 1);
            dayEndSelected.add(Calendar.DAY_OF_MONTH, -1);
        } else if ( section == 1 ) {
            // The end uses the start's month length, since both lie in the same month.
            dayStartSelected.set(Calendar.DAY_OF_MONTH, dayStartSelected.getActualMinimum(Calendar.DAY_OF_MONTH));
            dayEndSelected.set(Calendar.DAY_OF_MONTH, dayStartSelected.getActualMaximum(Calendar.DAY_OF_MONTH));
        } else if ( section == 0) {
            dayStartSelected.set(Calendar.DAY_OF_YEAR, dayStartSelected.getActualMinimum(Calendar.DAY_OF_YEAR));
            dayEndSelected.set(Calendar.DAY_OF_YEAR, dayStartSelected.getActualMaximum(Calendar.DAY_OF_YEAR));
        }
    }

    /**
     * Clears the three flags first, so the chart waits for all three new replies instead of
     * drawing right after the first. All three requests share the same range and the host's user
     * info, and each reports back to this fragment.
     */
    private void loadInitData() {

        loadingData = true;

        saveStatisticsLoaded = false;
        shareStatisticsLoaded = false;
        viewedStatisticsLoaded = false;

        if (presenter == null) {
            presenter = new StatisticsPresenter(getActivity(), this);
        }

        presenter.loadSavedStatisticsByDay(dayStartSelected, dayEndSelected, StatisticsFragmentActivity.getUserInfo(), this);
        presenter.loadSharedStatisticsByDay(dayStartSelected, dayEndSelected, StatisticsFragmentActivity.getUserInfo(), this);
        presenter.loadViewedStatisticsByDay(dayStartSelected, dayEndSelected, StatisticsFragmentActivity.getUserInfo(), this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter is set by now because onViewCreated has already run loadInitData before the
        // fragment resumes.
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onHideLoading() {
        // Spinner changes go through ThreadUtils.runOnUIThread, and the null check covers a layout
        // without the refresh view.
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {

                if ( mSwipeRefreshLayout != null ) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onLoading() {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {

                if ( mSwipeRefreshLayout != null ) {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The presenter exists only after a load has run.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroyView();
    }

    /**
     * Public entry point that reloads with the current range; both date callbacks use it after
     * changing the range.
     */
    public void onRefreshData() {
        loadInitData();
    }

    private void showSwipeRefresh() {
        // Same as onLoading, but passes a 100 ms delay to runOnUIThread.
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {

                if ( mSwipeRefreshLayout != null ) {
                    mSwipeRefreshLayout.setRefreshing(true);
                }

            }
        }, 100L);
    }

    private void hideSwipeRefresh() {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {

                if ( mSwipeRefreshLayout != null ) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 100L);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogD.d(TAG, "onStop");
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // Selecting a bar only logs its value, x index and data set index.
        Log.i("VAL SELECTED",
                "Value: " + e.getVal() + ", xIndex: " + e.getXIndex()
                        + ", DataSet index: " + dataSetIndex);
    }

    @Override
    public void onNothingSelected() {
        hideLoading();
    }

    /**
     * Only logs the outcome; it changes no flag, list or view.
     */
    @Override
    public void onStatisticsLoaded(StatisticsEvent event) {
        LogD.d(TAG, "onStatisticsLoaded: " + event.isResult());
        if ( event.isResult() ) {
            LogD.e(TAG, "Hay resultados!!: " + event.getPostStatistics().size());
        } else {
            LogD.e(TAG, "No hay resultados");
        }

    }

    @Override
    public void onSaveStatisticsLoaded(StatisticsEvent event) {
        LogD.d(TAG, "onSaveStatisticsLoaded: " + event.isResult());
        // Each of the three callbacks hides the spinner, so it disappears as soon as the first
        // reply arrives.
        onHideLoading();

        // The flag is set and the list stored on both success and failure, so a failed load still
        // counts as arrived and its bars draw as zero.
        saveStatisticsLoaded = true;
        saveStatistics = event.getPostStatistics();


        if ( event.isResult() ) {
            LogD.e(TAG, "onSaveStatisticsLoaded ::Hay resultados!!: " + event.getPostStatistics().size());

            // On success with a list, the label shows "saved: n"; otherwise it keeps its previous
            // text.
            if ( event.getPostStatistics() != null && mTextviewSaveCount != null ) {
                mTextviewSaveCount.setText(getString(R.string.saved) + ": " + event.getPostStatistics().size());
            }

            updateCharts(saveStatistics, shareStatistics, viewedStatistics);
        } else {
            LogD.e(TAG, "onSaveStatisticsLoaded::No hay resultados");
            updateCharts(saveStatistics, shareStatistics, viewedStatistics);
        }
    }

    /**
     * The parameters mirror the fields, and setDataToCharts reads the fields. The isAdded check
     * comes first because getString and getResources need an attached fragment.
     */
    private void updateCharts( List<PostStatistic> saveStatistics, List<PostStatistic> shareStatistics, List<PostStatistic> viewedStatistics) {

        if ( isAdded() ) {
            // Draw only once all three statistics have arrived
            if ( saveStatisticsLoaded && shareStatisticsLoaded && viewedStatisticsLoaded  ) {
                setDataToCharts();
            } else {
                LogD.d(TAG, "No cargado todavía.");
            }
        } else {
            LogD.e(TAG, "No añadido el fragment");
        }
    }

    private void setDataToCharts() {
        statisticsData = getStatisticsData(section);

        statisticsData.prepareBars(tf);

        // When all counts are zero, no maximum is set and the chart chooses its own top; the
        // minimum is always 0.
        if ( statisticsData.getMaxValue() > 0) {
            mChart.getAxisLeft().setAxisMaxValue(statisticsData.getMaxValue());
        }
        mChart.getAxisLeft().setAxisMinValue(0);

        mChart.setData(statisticsData.getData());

        mChart.invalidate();

        // Runs a 600 ms animation on each axis.
        mChart.animateXY(600, 600);
    }

    /**
     * Builds one x label and three bar counts per bucket. A statistic falls in bucket i when its
     * date's field, counted from 0, equals i.
     */
    private StatisticsData getStatisticsData(int section) {
        statisticsData = new StatisticsData(getActivity());

        int xValues = 0;
        int startValue = 0;
        // DAY_OF_WEEK (Sunday = 1) and DAY_OF_MONTH start at 1, while the buckets start at 0.
        int firstFieldValue = (section == 1 || section == 2) ? 1 : 0;
        int field = -1;

        // For a section outside 0 to 3, xValues stays 0, so the loop body never runs and field -1
        // is never read.
        if ( section == 3) {
            xValues = DAY_HOURS;
            field = Calendar.HOUR_OF_DAY;
        } else if ( section == 2) {
            xValues = WEEK_DAYS;
            field = Calendar.DAY_OF_WEEK;
        } else if ( section == 1) {
            // Uses the length of the start's month, so there are 28 to 31 buckets.
            xValues = dayStartSelected.getActualMaximum(Calendar.DAY_OF_MONTH);
            field = Calendar.DAY_OF_MONTH;
        } else if ( section == 0) {
            xValues = YEAR_MONTHS;
            field = Calendar.MONTH;
        }

        int maxValue = 0;

        // Each bucket adds one label and one entry per list with x index i, and scans every list
        // in full. For example, a date in March has MONTH 2 and lands in bucket 2 of the year
        // section. In the month section the 15th gives 15 minus 1, bucket 14, labelled 15. In the
        // day section 14:30 lands in bucket 14, labelled 14h.
        for (int i=startValue; i<xValues; i++) {
            if ( section == 2 ) {
                String day = "";
                // Bucket 0 is Sunday because DAY_OF_WEEK gives Sunday as 1, so bars run Sunday to
                // Saturday even though the range starts on a Monday.
                if ( i == 0 ) day = getString(R.string.sunday);
                else if ( i == 1 ) day = getString(R.string.monday);
                else if ( i == 2 ) day = getString(R.string.tuesday);
                else if ( i == 3 ) day = getString(R.string.wednesday);
                else if ( i == 4 ) day = getString(R.string.thrusday);
                else if ( i == 5 ) day = getString(R.string.friday);
                else if ( i == 6 ) day = getString(R.string.saturday);

                statisticsData.addXVal(day);
            } else if ( section == 3 ) {
                statisticsData.addXVal(i+"h");
            } else if ( section == 0 ) {
                String month = "";
                if ( i == 0 ) month = getString(R.string.january_pre);
                else if ( i == 1 ) month = getString(R.string.february_pre);
                else if ( i == 2 ) month = getString(R.string.march_pre);
                else if ( i == 3 ) month = getString(R.string.april_pre);
                else if ( i == 4 ) month = getString(R.string.may_pre);
                else if ( i == 5 ) month = getString(R.string.june_pre);
                else if ( i == 6 ) month = getString(R.string.july_pre);
                else if ( i == 7 ) month = getString(R.string.august_pre);
                else if ( i == 8 ) month = getString(R.string.september_pre);
                else if ( i == 9 ) month = getString(R.string.october_pre);
                else if ( i == 10 ) month = getString(R.string.november_pre);
                else if ( i == 11 ) month = getString(R.string.december_pre);

                statisticsData.addXVal(month);
            } else {
                // Reached only in the month section, where the label is the day number, i plus 1.
                statisticsData.addXVal((i + firstFieldValue) + "");
            }

            int numSaved = 0;
            if ( saveStatistics != null ) {
                for (int j=0; j<saveStatistics.size(); j++) {
                    // Each item gets a new Calendar in the default time zone, so hour and day
                    // buckets follow the device's zone. Only the bucketing field is compared; the
                    // year, month and other fields of the date are not checked.
                    Calendar calendar = GregorianCalendar.getInstance();
                    calendar.setTime(saveStatistics.get(j).getSavedDate());
                    if ( calendar.get(field) - firstFieldValue == i ) {
                        numSaved++;
                    }
                }
            }
            statisticsData.addYValsSave(new BarEntry(numSaved, i));

            int numShared = 0;
            if (shareStatistics != null) {
                for (int j=0; j<shareStatistics.size(); j++) {
                    Calendar calendar = GregorianCalendar.getInstance();
                    calendar.setTime(shareStatistics.get(j).getShareDate());
                    if ( calendar.get(field) - firstFieldValue == i ) {
                        numShared++;
                    }
                }
            }
            statisticsData.addYValsShare(new BarEntry(numShared, i));

            int numViewed = 0;
            if (viewedStatistics != null) {
                for (int j=0; j<viewedStatistics.size(); j++) {
                    Calendar calendar = GregorianCalendar.getInstance();
                    calendar.setTime(viewedStatistics.get(j).getViewedDate());
                    if ( calendar.get(field) - firstFieldValue == i ) {
                        numViewed++;
                    }
                }
            }
            statisticsData.addYValsViewed(new BarEntry(numViewed, i));

            // maxValue keeps the largest count seen so far across all buckets, so the last
            // setMaxValue call keeps the overall maximum.
            if ( numViewed > maxValue ) {
                maxValue = numViewed;
            }
            if ( numSaved > maxValue ) {
                maxValue = numSaved;
            }
            if ( numShared > maxValue ) {
                maxValue = numShared;
            }

            statisticsData.setMaxValue(maxValue);
        }

        return statisticsData;
    }

    /**
     * Mirrors the saved callback for shares: it hides the spinner, marks the list as arrived and
     * updates the label only on success.
     */
    @Override
    public void onShareStatisticsLoaded(StatisticsEvent event) {
        LogD.d(TAG, "onShareStatisticsLoaded: " + event.isResult());
        onHideLoading();

        // Set on failure too, so the chart can still draw once the other two lists arrive.
        shareStatisticsLoaded = true;
        shareStatistics = event.getPostStatistics();

        if ( event.isResult() ) {
            LogD.e(TAG, "onShareStatisticsLoaded ::Hay resultados!!: " + event.getPostStatistics().size());
            if ( event.getPostStatistics() != null && mTextviewShareCount != null ) {
                mTextviewShareCount.setText(getString(R.string.shared) + ": " + event.getPostStatistics().size());
            }
            updateCharts(saveStatistics, shareStatistics, viewedStatistics);
        } else {
            LogD.e(TAG, "onShareStatisticsLoaded::No hay resultados");
            updateCharts(saveStatistics, shareStatistics, viewedStatistics);
        }
    }

    /**
     * Mirrors the other two callbacks; whichever of the three arrives last triggers the chart
     * build.
     */
    @Override
    public void onViewedStatisticsLoaded(StatisticsEvent event) {
        LogD.d(TAG, "onViewedStatisticsLoaded: " + event.isResult());
        onHideLoading();

        viewedStatisticsLoaded = true;
        viewedStatistics = event.getPostStatistics();

        if ( event.isResult() ) {
            LogD.e(TAG, "onViewedStatisticsLoaded ::Hay resultados!!: " + event.getPostStatistics().size());
            if ( event.getPostStatistics() != null && mTextviewViewsCount != null ) {
                mTextviewViewsCount.setText(getString(R.string.viewed) + ": " + event.getPostStatistics().size());
            }
            updateCharts(saveStatistics, shareStatistics, viewedStatistics);
        } else {
            LogD.e(TAG, "onViewedStatisticsLoaded::No hay resultados");
            updateCharts(saveStatistics, shareStatistics, viewedStatistics);
        }
    }

    /**
     * Changes only the start's date and keeps its 00:00 time, then prepareDates widens it to the
     * period. In the month section any picked day gives the whole month, and in the year section
     * the whole year.
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        LogD.d(TAG, "onDateSet: " + day + "/" + month + "/" + year);

        dayStartSelected.set(year, month, day);

        prepareDates();

        setTitleDay(dayStartSelected, dayEndSelected);

        onRefreshData();


    }

    private void setTitleDay(Calendar dayStartSelected, Calendar dayEndSelected) {
        // An unknown section leaves the title empty; a formatting error puts the exception message
        // in the title instead.
        String dateFormatted = "";

        try {
            if ( section == 3) {
                SimpleDateFormat format = new SimpleDateFormat(PATTERN_DAY_FORMAT, Locale.getDefault());
                dateFormatted = format.format(dayStartSelected.getTime());
            } else if ( section == 2) {
                // The week title shows both ends in short-month form, joined by " - ".
                SimpleDateFormat format = new SimpleDateFormat(PATTERN_DAY_FORMAT_SIMPLE_MONTH, Locale.getDefault());
                String startDate = format.format(dayStartSelected.getTime());
                String endDate = format.format(dayEndSelected.getTime());
                dateFormatted = startDate + " - " + endDate;
            } else if ( section == 1) {
                SimpleDateFormat format = new SimpleDateFormat(PATTERN_MONTH_FORMAT, Locale.getDefault());
                dateFormatted = format.format(dayStartSelected.getTime());
            } else if ( section == 0) {
                SimpleDateFormat format = new SimpleDateFormat(PATTERN_YEAR_FORMAT, Locale.getDefault());
                dateFormatted = format.format(dayStartSelected.getTime());
            }

        } catch ( Exception e ) {
            e.printStackTrace();
            dateFormatted = e.getMessage();
        }

        // The log prints the 0-based Calendar month.
        LogD.d(TAG, "setTitleDay: " + dayStartSelected.get(Calendar.DAY_OF_MONTH) + "/" + dayStartSelected.get(Calendar.MONTH) + "/" + dayStartSelected.get(Calendar.YEAR));

        mTitle.setText(dateFormatted.toUpperCase());
    }

    /**
     * Takes both ends as picked and skips prepareDates, so the range is not snapped to the
     * section's period. set(y,m,d) changes only the date, so the times from the last prepareDates
     * remain. The title still follows the section, so the month section shows only the start's
     * month.
     */
    @Override
    public void onDateSet(com.borax12.materialdaterangepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        // Adds 1 in the log so months read 1 to 12.
        LogD.d(TAG, "dialog onDateSet Start: " + dayOfMonth + "/" + (monthOfYear+1) + "/" + year);
        LogD.d(TAG, "dialog onDateSet END: " + dayOfMonthEnd + "/" + (monthOfYearEnd+1) + "/" + yearEnd);

        dayStartSelected.set(year, monthOfYear, dayOfMonth);
        dayEndSelected.set(yearEnd, monthOfYearEnd, dayOfMonthEnd);

        setTitleDay(dayStartSelected, dayEndSelected);

        onRefreshData();


    }
}
