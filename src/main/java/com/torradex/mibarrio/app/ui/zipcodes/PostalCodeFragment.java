/*
 * Shows the current user's postal codes in a list with sticky country headers, and lets the user
 * add a code through a dialog or delete one. Loading goes through ZipCodePresenter, which was
 * given this fragment as its ZipcodeView. onZipCodeLoaded rebuilds the adapter and header
 * decoration on the UI thread. In the add dialog, each edit of the code field starts a
 * ZipcodeInteractor lookup for the selected country, and callbackZipcode enables OK only when an
 * address came back. Confirming searches the server for the code, saves it if it is new, links it
 * to the user and reloads; deleting removes the row, updates the server and reloads. onCreate
 * creates the interactor and onCreateView the presenter, so both run before any dialog or
 * lifecycle hook uses them.
 */
package com.torradex.mibarrio.app.ui.zipcodes;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.andreabaccega.widget.FormEditText;
import com.torradex.android.data.model.ZipCode;
import com.torradex.android.data.rest.ZipCodeRest;
import com.torradex.android.interactors.ZipcodeInteractor;
import com.torradex.android.managers.RegisterManager;
import com.torradex.android.managers.UserManager;
import com.torradex.android.managers.ZipcodeManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.views.ZipcodeView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.CountriesAutoCompleteAdapter;
import com.torradex.mibarrio.app.adapters.CountryHeaderAdapter;
import com.torradex.mibarrio.app.adapters.ZipcodesRecyclerAdapter;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.common.utils.CountryUtils;
import com.torradex.mibarrio.app.ui.dialog.AlertDialog;
import com.torradex.mibarrio.app.ui.home.HomeActivity;
import com.torradex.mibarrio.app.ui.settings.BasePreferenceActivity;
import com.torradex.mibarrio.app.ui.settings.ZipCodePresenter;
import com.eowise.recyclerview.stickyheaders.StickyHeadersBuilder;
import com.eowise.recyclerview.stickyheaders.StickyHeadersItemDecoration;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.malinskiy.superrecyclerview.swipe.SwipeDismissRecyclerViewTouchListener;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

public class PostalCodeFragment extends Fragment implements
        ZipcodeView,
        Toolbar.OnMenuItemClickListener,
        AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        SwipeDismissRecyclerViewTouchListener.DismissCallbacks

{

    private static final String TAG = PostalCodeFragment.class.getSimpleName();

    /**
     * Null when the layout has no list view, so several callbacks check it before use.
     */
    @Nullable
    @Bind(R.id.list)
    SuperRecyclerView recyclerView;


    /**
     * The add dialog's views are reassigned each time showAddZipcodeDialog builds a dialog, so
     * they refer to the latest one and are null before the first.
     */
    private FormEditText mEdittextPostalcode;

    private AutoCompleteTextView mEdittextCountry;
    private ProgressBar progressBarPostalcode;
    private TextView mTextLocalityPostalcode;
    /**
     * OK button of the add dialog; it starts disabled and only callbackZipcode enables it.
     */
    private View positiveActionView;
    /**
     * Last code passed to makeRequest or accepted by validateFields.
     */
    private String postalCode;
    /**
     * Country value sent with each lookup, derived by CountryUtils from a full country label; when
     * it is null or empty, edits show a toast instead of a lookup.
     */
    private String countryText;
    /**
     * Activity from onAttach, used to build the add dialog.
     */
    private Activity context;
    private String countryTextFull;
    /**
     * Label of the country last picked from the autocomplete list.
     */
    private String countrySelected;
    /**
     * Country code number put into new ZipCode records and set on ones found on the server.
     */
    private String countryPhoneCode;

    /**
     * Replaced on every load; duplicate checks, deletes and swipes all act on the current
     * instance.
     */
    private ZipcodesRecyclerAdapter adapter;
    /**
     * Current sticky-header decoration, kept so it can be detached before another is added.
     */
    private StickyHeadersItemDecoration top;
    private CountryHeaderAdapter countryAdapter;
    private ZipcodeInteractor zipcodeInteractor;


    /**
     * Last lookup result; validateFields refuses to save while it is null.
     */
    private ZipCodeRest zipcode;
    ZipCodePresenter presenter;


    /**
     * Handles a lookup result in three cases: null clears zipcode, disables OK and blanks the
     * locality; a result without an address is kept but disables OK and shows the not-found text;
     * a result with an address shows it and may enable OK.
     */
    private ZipcodeInteractor.ZipCodeRequestCallback callbackZipcode = new ZipcodeInteractor.ZipCodeRequestCallback() {

        @Override
        public void onZipCodeLoaded(ZipCodeRest result) {
            // The spinner shown by makeRequest is hidden for every outcome.
            progressBarPostalcode.setVisibility(View.GONE);
            if (result != null) {
                zipcode = result;
                if (result.getFullAddress() != null) {
                    mTextLocalityPostalcode.setText(result.getFullAddress());
                    // OK is enabled only if the code field is not blank after trimming; a field of
                    // only spaces leaves the button as it was.
                    if (!mEdittextPostalcode.getText().toString().trim().equals("")) {
                        positiveActionView.setEnabled(true);
                    }
                } else {
                    positiveActionView.setEnabled(false);
                    mTextLocalityPostalcode.setText(getString(R.string.zipcode_not_found));
                }
            } else {
                zipcode = null;
                positiveActionView.setEnabled(false);
                mTextLocalityPostalcode.setText("");
            }
            progressBarPostalcode.setVisibility(View.GONE);
        }
    };


    /**
     * Takes no arguments; the list comes from the user held by UserManager.
     */
    public static PostalCodeFragment newInstance() {

        return new PostalCodeFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any view exists, with this fragment as its ZipcodeView.
        zipcodeInteractor = new ZipcodeInteractor(this);
    }

    /**
     * Inflates the layout of the fragment and initializes its components
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_postalcode, container, false);
        // Binding must come before initComponents, which configures recyclerView.
        ButterKnife.bind(this, view);
        initComponents();
        // onResume, onPause and loadData all need the presenter, so it is created in onCreateView.
        presenter = new ZipCodePresenter(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only these two host types get the title; any other host keeps its own.
        if (getActivity() instanceof FiltersFragmentActivity) {
            ((FiltersFragmentActivity) getActivity()).setToolbarTitle(getString(R.string.text_my_zipcode));
        } else if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setToolbarTitle(getString(R.string.text_my_zipcode));
        }
        // First load, once the list view is ready.
        loadData();
    }

    /**
     * Applies only to BasePreferenceActivity hosts: it replaces the toolbar menu with the add menu
     * and routes its clicks to onMenuItemClick.
     */
    private void initMenu() {
        if (getActivity() instanceof BasePreferenceActivity) {
            ((BasePreferenceActivity) getActivity()).getToolbar().getMenu().clear();
            ((BasePreferenceActivity) getActivity()).setMenuToolbar(R.menu.menu_toolbar_add);
            ((BasePreferenceActivity) getActivity()).setOnMenuItemClickListener(this);
        }
    }

    private void initComponents() {
        //Configure RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Swipes are checked with canDismiss and applied in onDismiss.
        recyclerView.setupSwipeToDismiss(this);
        // Pull-to-refresh calls onRefresh.
        recyclerView.setRefreshListener(this);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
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


    private void loadData() {
        // Passes the current user from UserManager; the presenter reports back through the
        // ZipcodeView methods of this fragment.
        presenter.loadZipcodesRelation(UserManager.getInstance().getUserInfo());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onZipCodeLoaded(final List<ZipCode> zipCodes) {
        // The work is posted to the UI thread, so the caller may run on any thread; any exception
        // inside is printed and the list is left as it was.
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (zipCodes != null) {

                        // Every load builds a new adapter and a new header decoration. The
                        // previous decoration goes first, also when loads overlap, so headers do
                        // not stack.
                        adapter = new ZipcodesRecyclerAdapter(zipCodes, R.layout.view_item_zipcode);
                        // Holds one country code per zip code in list order, so entry i is the
                        // header value for row i. For example, codes from countries A, A and B
                        // give [A, A, B].
                        ArrayList<String> data = new ArrayList<>();
                        for (int i = 0; i < zipCodes.size(); i++) {
                            LogD.d(TAG, "Country code:" + zipCodes.get(i).getCountryCode());
                            data.add(zipCodes.get(i).getCountryCode());
                        }
                        LogD.d(TAG, "Countries:" + zipCodes.size());
                        countryAdapter = new CountryHeaderAdapter(data);
                        // The decoration is only swapped when a list view exists.
                        if(recyclerView != null) {
                            if (top != null) {
                                recyclerView.removeItemDecoration(top);
                            }
                            // Ties the item adapter, the header adapter and the inner RecyclerView
                            // together.
                            top = new StickyHeadersBuilder()
                                    .setAdapter(adapter)
                                    .setRecyclerView(recyclerView.getRecyclerView())
                                    .setStickyHeadersAdapter(countryAdapter).build();
                            recyclerView.addItemDecoration(top);
                        }
                        // The last remaining code cannot be deleted. With two or more rows a tap
                        // opens the delete dialog; with one row it shows an alert instead.
                        adapter.setOnItemClickToDeleteListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (adapter.getItemCount() > 1) {
                                    // The tapped view's tag carries its ZipCode; a view without
                                    // one is ignored.
                                    ZipCode zipCode = (ZipCode) v.getTag();
                                    if (zipCode != null) {
                                        LogD.d(TAG, "onItemClick CP_id: " + zipCode.getObjectId());
                                        showDeleteDialog(zipCode);
                                    }

                                } else {
                                    AlertDialog dialog = new AlertDialog(getActivity());
                                    dialog.show(getString(R.string.text_postalcode), getString(R.string.text_content_not_posible_delete_postal_code), null);
                                }


                            }
                        });
                        recyclerView.setAdapter(adapter);
                    } else {
                        LogD.d(TAG, "Zipcodes not founds");
                        if (recyclerView != null) {
                            // A null list only ends the spinner, and the old adapter stays.
                            recyclerView.hideProgress();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onHideLoading() {
        if (recyclerView != null) {
            recyclerView.hideProgress();
        }
    }

    @Override
    public void onLoading() {
        // Unlike onHideLoading, this calls recyclerView without a null check.
        recyclerView.showProgress();
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean res;
        // action_add opens the add dialog; any other item falls through to the Fragment's own
        // option handling.
        switch (item.getItemId()) {
            case R.id.action_add:
                showAddZipcodeDialog();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    private void showAddZipcodeDialog() {
        // Built with the activity from onAttach. The custom view holds the country and code
        // fields, and true wraps it in a scroll view.
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.text_postalcode)
                .theme(Theme.LIGHT)
                .titleColorRes(R.color.accent)
                .customView(R.layout.view_selector_country_and_zipcode, true)
                .positiveText(android.R.string.ok)
                .negativeColorRes(R.color.black)
                .negativeText(android.R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // A reload is scheduled only when validateFields has started a save.
                        // It shows the list meanwhile; the save's end loads it again.
                        if (validateFields()) {
                            super.onPositive(dialog);
                            recyclerView.showProgress();
                            onRefresh();
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                        super.onNeutral(dialog);
                    }
                }).build();
        // OK stays disabled until a lookup returns an address for a non-blank code.
        positiveActionView = dialog.getActionButton(DialogAction.POSITIVE);
        positiveActionView.setEnabled(false);
        // Views are looked up inside this dialog's custom view, overwriting those of any earlier
        // dialog.
        progressBarPostalcode = (ProgressBar) dialog.getCustomView().findViewById(R.id.progressBarPostalcode);
        mEdittextPostalcode = (FormEditText) dialog.getCustomView().findViewById(R.id.edittext_postalcode);
        mEdittextCountry = (AutoCompleteTextView) dialog.getCustomView().findViewById(R.id.edittext_country);
        mTextLocalityPostalcode = (TextView) dialog.getCustomView().findViewById(R.id.text_locality_postalcode);

        try {
            // The country list comes from a resource array and feeds the autocomplete.
            String countries[] = getResources().getStringArray(R.array.CountryCodes);
            CountriesAutoCompleteAdapter countryAdapter = new CountriesAutoCompleteAdapter(getActivity(), R.layout.country_item_list, countries);

            mEdittextCountry.setAdapter(countryAdapter);
            // Picking a country goes to onItemClick, which updates countryText and
            // countryPhoneCode.
            mEdittextCountry.setOnItemClickListener(this);


            // Prefills the default country and derives countryText and countryPhoneCode from it,
            // so lookups work without a pick.
            countryTextFull = CountryUtils.getInstance().getCountryFull(getActivity());
            mEdittextCountry.setText(countryTextFull);
            countryText = CountryUtils.getInstance().getCountryFromCountryCodeAndCountryName(countryTextFull);
            countryPhoneCode = CountryUtils.getInstance().getCountryCodeNumber(countryTextFull);

            mEdittextPostalcode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    LogD.d(TAG, "beforeTextChanged");
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    LogD.d(TAG, "onTextChanged");
                }

                @Override
                public void afterTextChanged(Editable s) {
                    LogD.d(TAG, "afterTextChanged");
                    // Every edit starts its own lookup, including one for an empty field. Typing
                    // two characters sends two requests, one per prefix.
                    if (countryText != null && !countryText.equals("")) {
                        makeRequest(mEdittextPostalcode.getText().toString().trim(), countryText, callbackZipcode);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.text_select_country), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.show();
    }

    /**
     * Returns true only once the server search has started; the save and the reload finish later
     * in callbacks. A field that fails its validity test returns false with no extra message, a
     * blank code or missing lookup sets an error, and a duplicate shows a toast.
     */
    public boolean validateFields() {

        boolean res = false;
        if (!mEdittextPostalcode.testValidity()) {

        } else {
            // Needs both a non-blank code and a lookup result in zipcode.
            if (!mEdittextPostalcode.getText().toString().trim().equals("") && zipcode != null) {
                try {
                    postalCode = mEdittextPostalcode.getText().toString().trim();
                    // Duplicates are checked only against the list shown; before the first load
                    // adapter is null and the check is skipped.
                    if (adapter != null && adapter.contains(postalCode)) {
                        Toast.makeText(getActivity(), getString(R.string.error_postal_code_already_exist), Toast.LENGTH_SHORT).show();
                    } else {
                        LogD.d(TAG, "POSTALCODE: " + postalCode + "|| COuntryCOde:" + countryPhoneCode + " || Country:" + countryText);
                        // The accepted code is also stored in RegisterManager's form data.
                        RegisterManager.getInstance().getFormData().setPostalCode(postalCode);
                        // Built from the code, the country code number and the lookup result; it
                        // serves as the search key and is saved if the server has no match.
                        final ZipCode zipCode = new ZipCode(postalCode, countryPhoneCode, zipcode);
                        // The list loads again once the user's link to the code is saved.
                        final SaveCallback reload = new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                onRefresh();
                            }
                        };
                        zipcodeInteractor.findZipcodeOnServer(zipCode, new GetCallback<ZipCode>() {
                            @Override
                            public void done(final ZipCode resultZipcode, ParseException e) {
                                // Three branches: an error other than OBJECT_NOT_FOUND shows a
                                // toast, no match saves the new code and then links it, and a
                                // match links the existing record.
                                if (resultZipcode == null && e != null && e.getCode() != ParseException.OBJECT_NOT_FOUND) {
                                    e.printStackTrace();
                                    showZipcodeError(e);
                                } else if (resultZipcode == null) {
                                    Log.d(TAG, "Postal code not found!!");
                                    // Linking waits for this callback because the new object has
                                    // its objectId only after it is saved.
                                    zipCode.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            if (e == null) {
                                                Log.d(TAG, "Postal Saved");
                                                // The user gets both the id in the zip_codes array
                                                // and the object in the ZipCodes relation, and
                                                // saveUser stores both and then runs reload.
                                                UserManager.getInstance().getUserInfo().add("zip_codes", zipCode.getObjectId());
                                                UserManager.getInstance().getUserInfo().getRelation("ZipCodes").add(zipCode);
                                                UserManager.getInstance().saveUser(UserManager.getInstance().getUserInfo(), reload);
                                            } else {
                                                e.printStackTrace();
                                                showZipcodeError(e);
                                            }
                                        }
                                    });
                                } else {
                                    Log.d(TAG, "Postal code found!!: " + resultZipcode.getObjectId());
                                    // The chosen country's number is set on the found record
                                    // before linking.
                                    resultZipcode.setCountryCodeNumber(countryPhoneCode);
                                    // Without user info there is nobody to link the code to, so
                                    // the user is sent to register or log in.
                                    if (UserManager.getInstance().getUserInfo() != null) {
                                        UserManager.getInstance().getUserInfo().add("zip_codes", resultZipcode.getObjectId());
                                        UserManager.getInstance().getUserInfo().getRelation("ZipCodes").add(resultZipcode);
                                        UserManager.getInstance().saveUser(UserManager.getInstance().getUserInfo(), reload);
                                    } else {
                                        MiBarrioActivityManager.goToRegisterOrLogin((AppCompatActivity) getActivity());
                                    }
                                }
                            }

                            // Logs the outcome of a save: a success line or the stack trace.
                            private void showLogSaveInBackground(ParseException e) {
                                if (e == null) {
                                    Log.d(TAG, "User Saved");
                                } else {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Marks only that the search has started.
                        res = true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while starting the save turns into a field error and a false
                    // result.
                    mEdittextPostalcode.setError(getString(R.string.text_post_code_and_country_not_valid));
                    res = false;
                }
            } else {
                mEdittextPostalcode.setError(getString(R.string.incorrect_postalcode));
            }
        }
        return res;
    }


    private void showZipcodeError(ParseException e) {
        // Results can arrive after the fragment is detached; the toast is then skipped.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the dialog's spinner, remembers the code and country, and hands the request to the
     * interactor; callbackZipcode later hides the spinner.
     */
    public void makeRequest(String postalCode, String countryText, ZipcodeInteractor.ZipCodeRequestCallback callbackZipcode) {
        progressBarPostalcode.setVisibility(View.VISIBLE);
        this.postalCode = postalCode;
        this.countryText = countryText;
        zipcodeInteractor.makeRequest(postalCode, countryText, callbackZipcode);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The autocomplete rows are TextViews whose text is the full country label.
        LogD.d(TAG, "position: " + position + "text: " + ((TextView) view).getText().toString().trim());
        countrySelected = ((TextView) view).getText().toString().trim();
        mEdittextCountry.setText(countrySelected);
        // The lookup does not run again here; the next edit of the code field uses the new
        // country.
        countryText = CountryUtils.getInstance().getCountryFromCountryCodeAndCountryName(countrySelected);
        countryPhoneCode = CountryUtils.getInstance().getCountryCodeNumber(countrySelected);
    }

    @Override
    public void onRefresh() {
        // Used by pull-to-refresh, the add dialog's OK, save callbacks and deletes. It detaches
        // the header decoration before asking the presenter for the list again.
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null && top != null) {
                    recyclerView.removeItemDecoration(top);
                }
                loadData();
            }
        }, 1000);
    }

    @Override
    public boolean canDismiss(int position) {
        LogD.d(TAG, "canDismiss");
        // Every row can be swiped.
        return true;
    }

    @Override
    public void onDismiss(RecyclerView recyclerView, int[] reverseSortedPositions) {
        // Positions arrive in descending order, so each removal leaves the lower indexes valid.
        // For [5, 2], row 5 goes first and row 2 is still at index 2. Only the adapter changes
        // here.
        for (int position : reverseSortedPositions) {
            adapter.removeViaSwipe(position);
        }
    }

    private void showDeleteDialog(final ZipCode zipCode) {
        // Confirms deleting one code; only OK changes anything.
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.text_postalcode)
                .titleColorRes(R.color.accent)
                .content(R.string.text_delete_postal_code)
                .positiveText(android.R.string.ok)
                .negativeColorRes(R.color.primary_text)
                .negativeText(android.R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The row is removed locally before the server confirms. A reload happens
                        // after success or failure, so after a failure the row comes back.
                        adapter.remove(zipCode);
                        // Before the save below, which carries the relation change with it.
                        UserManager.getInstance().getUserInfo().getRelation("ZipCodes").remove(zipCode);
                        // Both outcomes reload the list, and a failure also shows the error.
                        zipcodeInteractor.deleteUserZipcode(zipCode, new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    onRefresh();
                                } else {
                                    e.printStackTrace();
                                    showZipcodeError(e);
                                    onRefresh();
                                }
                            }
                        });
                        // updateZipcodes runs immediately, without waiting for deleteUserZipcode
                        // to finish.
                        ZipcodeManager.getInstance().updateZipcodes(UserManager.getInstance().getUserInfo(), null);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                        super.onNeutral(dialog);
                    }
                })
                .theme(Theme.LIGHT).build();
        dialog.show();
    }

    @OnClick(R.id.fab_add_zipcode)
    public void onClickAddZipCode() {
        // Reached through the debouncing listener bound to the add button; the dialog is built on
        // the UI thread.
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                showAddZipcodeDialog();
            }
        });
    }


}
