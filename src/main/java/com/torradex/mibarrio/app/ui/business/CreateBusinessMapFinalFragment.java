/*
 * Lets the user pick the draft business's place on the search screen, shows it as an address and a
 * static map, and saves the draft when the place is confirmed. The pick comes back through
 * onActivityResult, which stores it on the draft and refreshes the views. Confirming marks the
 * place confirmed and calls the presenter. callbackSave then either opens the new business and
 * finishes the host, or un-confirms the place and shows the error. The confirmed flag lives on the
 * draft, not on this fragment, so the host activity can also clear it through unConfirmedLocation.
 */
package com.torradex.mibarrio.app.ui.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torradex.android.data.model.entities.ZipcodeCountry;
import com.torradex.android.data.model.parse.Business;
import com.torradex.android.events.BusinessEvent;
import com.torradex.android.managers.BusinessManager;
import com.torradex.android.presenters.BusinessesPresenter;
import com.torradex.android.utils.images.ImageUtils;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.views.BusinessView;
import com.torradex.mibarrio.app.BaseFragment;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.parse.ParseException;
import com.squareup.picasso.Picasso;
import com.torradex.mibarrio.app.data.constants.Constants;

/**
 * Last step of business creation: the business's place, picked on the search map and shown as a
 * static map. Confirming it saves the draft held by BusinessManager through
 * BusinessesPresenter.createNewBusiness; on success my business opens with its welcome pages.
 */
public class CreateBusinessMapFinalFragment extends BaseFragment implements BusinessView {

    private static final String TAG = CreateBusinessMapFinalFragment.class.getSimpleName();

    private BusinessesPresenter presenter;
    private ImageView mImageMap;
    private TextView mTextAddress;
    private Button mBtnConfirm;

    /**
     * Answers the save started in confirmLocation. A failure re-enables confirming so the user can
     * try again after the error dialog.
     */
    private BusinessesPresenter.SaveBusinessCallback callbackSave = new BusinessesPresenter.SaveBusinessCallback() {
        @Override
        public void onSaveBusiness(boolean result, ParseException e) {
            hideLoading();
            if (result) {
                onBusinessCreated();
            } else {
                unConfirmedLocation();
                showDialogError(e, null);
            }
        }
    };

    public static CreateBusinessMapFinalFragment newInstance() {
        return new CreateBusinessMapFinalFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance; this fragment is its BusinessView, so its loading and
        // error calls come back here.
        if (presenter == null) {
            presenter = new BusinessesPresenter(getActivity(), this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_create_business_map_final, container, false);
        mImageMap = (ImageView) view.findViewById(R.id.image_map);
        mTextAddress = (TextView) view.findViewById(R.id.text_address);
        mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm_location);
        view.findViewById(R.id.btn_search_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen opens at the draft's current place, which may be unset on the
                // first pick.
                MiBarrioActivityManager.startSearchLocationActivityForResult(CreateBusinessMapFinalFragment.this,
                        BusinessManager.getInstance().getNewBusinessData().getPlace());
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLocation();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateLocationViews();
    }

    /**
     * Shows the draft's place, if any, and enables confirming only while it is not confirmed.
     */
    private void updateLocationViews() {
        Business newBusiness = BusinessManager.getInstance().getNewBusinessData();
        // Without a loaded place the map is hidden and the address line asks the user to select a
        // place.
        if (newBusiness.isLocationLoaded()) {
            mTextAddress.setText(newBusiness.getLocationString());
            mImageMap.setVisibility(View.VISIBLE);
            Picasso.with(getActivity())
                    .load(ImageUtils.getStaticImageMapWithAPIKEY(newBusiness.getLocation(), "600x300", "YOUR_GOOGLE_MAPS_API_KEY"))
                    .placeholder(R.color.grey_backgroud_dark)
                    .fit()
                    .centerCrop()
                    .into(mImageMap);
        } else {
            mTextAddress.setText(R.string.text_select_location);
            mImageMap.setVisibility(View.GONE);
        }
        // Enabled only while the place is not confirmed, so a confirmed place cannot start a
        // second save.
        mBtnConfirm.setEnabled(!newBusiness.isLocationConfirmed());
    }

    private void confirmLocation() {
        // With no place loaded nothing is saved and the confirmed flag stays as it was.
        if (!BusinessManager.getInstance().getNewBusinessData().isLocationLoaded()) {
            Toast.makeText(getActivity(), R.string.text_select_location, Toast.LENGTH_SHORT).show();
            return;
        }
        BusinessManager.getInstance().getNewBusinessData().setLocationConfirmed(true);
        // Disabled before the save starts, so further taps cannot send another create while it
        // runs.
        mBtnConfirm.setEnabled(false);
        presenter.createNewBusiness(BusinessManager.getInstance().getNewBusinessData(), callbackSave);
    }

    /**
     * Going back from this step, or a failed save, leaves the place to be confirmed again.
     */
    public void unConfirmedLocation() {
        BusinessManager.getInstance().getNewBusinessData().setLocationConfirmed(false);
        // mBtnConfirm is null until onCreateView has run, and the host can call this before then.
        if (mBtnConfirm != null) {
            mBtnConfirm.setEnabled(true);
        }
    }

    /**
     * The saved business is already my business in BusinessManager, so the draft is dropped and
     * the creation screen closes.
     */
    private void onBusinessCreated() {
        // Read before resetBusiness drops the draft, so the id for the detail screen is taken from
        // the saved business.
        Business business = BusinessManager.getInstance().getCurrentBusiness();
        BusinessManager.getInstance().resetBusiness();
        // The save answers later, and by then the fragment may be detached, when getActivity()
        // would be null; in that case no screen is opened.
        if (isAdded()) {
            Intent intent = new Intent(getActivity(), MyBusinessDetailActivity.class);
            intent.putExtra(DetailMyBusinessFragmentList.ID_BUSINESS_EXTRA, business.getObjectId());
            intent.putExtra(MyBusinessDetailActivity.EXTRA_SHOW_WELCOME, true);
            startActivity(intent);
            // RESULT_OK tells the screen that started the wizard that a business was created.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result REQUEST_SEARCH_LOCATION carries the picked place under "place".
        if (requestCode == Constants.REQUEST_SEARCH_LOCATION && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            Object objectData = data.getExtras().get("place");
            if (objectData instanceof ZipcodeCountry) {
                // setPlace also copies the point and the address into the draft.
                BusinessManager.getInstance().getNewBusinessData().setPlace((ZipcodeCountry) objectData);
                // A new place needs a new confirmation, so the flag is cleared before the views
                // are redrawn, which re-enables the button.
                unConfirmedLocation();
                updateLocationViews();
            } else {
                // Any other extra under "place", or none, leaves the draft unchanged.
                LogD.e(TAG, "Place searched null");
            }
        }
    }

    @Override
    public void onException(ParseException e) {
        showDialogError(e, null);
    }

    /**
     * This step shows nothing for a business register event.
     */
    @Override
    public void onBusinessRegister(BusinessEvent businessEvent) {
    }

    @Override
    public void onLoading() {
        showLoading();
    }

    @Override
    public void onHideLoading() {
        hideLoading();
    }
}
