/*
 * Shows a list of credit packs under a header giving the current credit count, and lets the user
 * buy a pack. Loading goes through PaymentsPresenter to the PaymentsManager singleton, which calls
 * back onPaymentsPackLoad; the fragment then reads the packs and the count from that singleton
 * rather than from the callback. A tap on a pack starts a Billing purchase, a paid purchase is
 * saved as a Payment, and a saved payment triggers a fresh credit read that again ends in
 * onPaymentsPackLoad. The swipe-to-refresh spinner doubles as the loading indicator.
 */
package com.torradex.mibarrio.app.ui.payments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.data.model.parse.Payment;
import com.torradex.android.data.model.parse.PaymentPack;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.PaymentsPacksUltimateAdapter;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.ui.contacts.BaseContactFragment;
import com.torradex.mibarrio.app.utils.Billing;
import com.torradex.mibarrio.app.utils.Purchase;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.List;

public class BuyCreditsFragment extends BaseContactFragment implements PaymentsView , PaymentsPacksUltimateAdapter.PaymentPackItemListener {


    private static final String TAG = BuyCreditsFragment.class.getSimpleName();


    @Bind(R.id.ultimate_recycler_view)
    @Nullable
    UltimateRecyclerView ultimateRecyclerView;

    private LinearLayoutManager linearLayoutManager;
    private PaymentsPresenter presenter;
    private PaymentsPacksUltimateAdapter adapter;

    /**
     * Guards setNormalHeader so the header view is attached to the recycler once across all
     * initAdapter calls.
     */
    private boolean addedHeader = false;


    /**
     * Inflated in onCreateView against the inner RecyclerView, then handed to the recycler as its
     * header in initAdapter.
     */
    private View header;
    private TextView titleBusiness;
    private ImageButton imagebuttonBusiness;

    private boolean refresh = false;

    public void BuyCreditsFragment() {

    }


    public static BuyCreditsFragment newInstance() {

        BuyCreditsFragment f = new BuyCreditsFragment();

        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter outlives view recreation, so it is built only once per fragment instance.
        if (presenter == null) {
            presenter = new PaymentsPresenter(getActivity());
        }


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_ultimate_recyclerview_buy_credits, container, false);
        ButterKnife.bind(this, view);



        linearLayoutManager = new LinearLayoutManager(getActivity());
        ultimateRecyclerView.setLayoutManager(linearLayoutManager);
        // Inflated with attachToRoot false so the header gets layout params from the RecyclerView
        // without being added to it; the recycler attaches it later.
        header = getActivity().getLayoutInflater().inflate(R.layout.header_buy_credits, ultimateRecyclerView.mRecyclerView, false);

        initHeaderViews(header);

        ultimateRecyclerView.enableDefaultSwipeRefresh(true);
        ultimateRecyclerView.setDefaultSwipeToRefreshColorScheme(R.color.teal_300, R.color.grey_300, R.color.teal_300, R.color.grey_300);
        // A pull posts the reload through ThreadUtils with a delay argument of 100 instead of
        // loading inside the listener.
        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        onRefreshData();
                    }
                }, 100);

            }
        });


        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData needs the views bound in onCreateView, so it runs here rather than in onCreate.
        initData();

    }

    /**
     * Each refresh passes the fragment itself as the PaymentsView, so the result lands in
     * onPaymentsPackLoad.
     */
    private void onRefreshData(){
        refresh = true;
        presenter.loadPaymentsPacks(this);
    }

    private void initData(){
        setDataHeader();
        // An empty list creates the adapter up front; onPaymentsPackLoad only fills packs into an
        // adapter that already exists.
        initAdapter(new ArrayList<PaymentPack>());
        onRefreshData();
    }



    private void setDataHeader(){

        // isAdded guards getActivity, which is null once the fragment is detached; a result from a
        // background load can arrive then.
        if (header != null && isAdded()) {

            // For example, with 5 credits the text_number_credits format string gets 5 as its
            // argument; the count is whatever the last credit read stored, 0 before any.
            String titleCredits = String.format(getActivity().getString(R.string.text_number_credits), PaymentsManager.getInstance().getCreditCount());

            titleBusiness.setText(titleCredits);
        }
    }


    private void initHeaderViews(View header) {
        titleBusiness = (TextView) header.findViewById(R.id.txt_name_credit);
        imagebuttonBusiness = (ImageButton) header.findViewById(R.id.imagebutton_business);
    }

    private void loadData() {

        if (presenter == null) {
            presenter = new PaymentsPresenter(getActivity());
        }

        presenter.loadPaymentsPacks(this);
    }


    @Override
    public void onResume() {
        super.onResume();

        if (presenter != null) {
            presenter.onResume();
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        if (presenter != null) {
            presenter.onPause();
        }
    }

    /**
     * Loading state is shown only through the swipe-refresh spinner; both hooks post to the UI
     * thread, so they can be called from any thread.
     */
    @Override
    public void onHideLoading() {
        hideSwipeRefresh();
    }

    @Override
    public void onLoading() {
        showSwipeRefresh();
    }

    @Override
    public void onDestroyView() {
        // Asks the presenter to release its query work before the views are torn down; onDestroy
        // makes the same call again.
        if (presenter != null) {
            presenter.destroy();
        }

        super.onDestroyView();
    }

    private void showSwipeRefresh() {
        ThreadUtils.runOnUIThread(new Runnable() {

            @Override
            public void run() {

                // The null check covers the optional binding, which can leave the field null.
                if (ultimateRecyclerView != null) {
                    ultimateRecyclerView.setRefreshing(true);
                }
            }
        });
    }

    private void hideSwipeRefresh() {
        ThreadUtils.runOnUIThread(new Runnable() {

            @Override
            public void run() {
                if (ultimateRecyclerView != null) {
                    ultimateRecyclerView.setRefreshing(false);
                }
            }
        });
    }

    /**
     * The adapter is built only on the first call, from the given list. Later calls reuse it with
     * the new list and set it on the recycler again.
     */
    private void initAdapter(List<PaymentPack> list) {

        if (adapter == null) {

            adapter = new PaymentsPacksUltimateAdapter(getActivity(), list);
            adapter.setOnClickListener(this);
        } else {
            adapter.setData(list);
        }


        // Each call sets the adapter again and hides the empty view, so a load that follows an
        // earlier failure clears it.
        if (adapter != null && ultimateRecyclerView != null) {
            ultimateRecyclerView.hideEmptyView();
            ultimateRecyclerView.setAdapter(adapter);
        }


        // Failures from setNormalHeader are caught and printed so a header problem does not stop
        // the list from showing.
        try {
            // The header is attached only once
            if (!addedHeader) {
                ultimateRecyclerView.setNormalHeader(header);
                addedHeader = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On success the credit count and the packs are read from the PaymentsManager singleton, not
     * passed in. The packs are only applied when initData has already created the adapter. On
     * failure the empty view is shown.
     */
    @Override
    public void onPaymentsPackLoad(boolean result) {

        LogD.e(TAG, "onPaymentsPackLoad: || result: " + result);
        // The spinner is hidden first, for success and failure alike.
        onHideLoading();


        if (result) {
            // The success path also runs after a credit read started by onPaymentsSaved, so the
            // header count refreshes there too.
            ultimateRecyclerView.hideEmptyView();
            setDataHeader();
            if (adapter != null) {
                initAdapter(PaymentsManager.getInstance().getPaymentsPack());
            }
        } else {

            // A credit read that found no record also lands here and shows the empty view over the
            // packs.
            ultimateRecyclerView.showEmptyView();

        }

    }

    @Override
    public void onParseError(ParseException exception) {
        LogD.e(TAG, "onParseError: " + exception.toString());
    }

    @Override
    public void onPaymentsSaved(boolean result) {
        LogD.e(TAG, "onPaymentsSaved: " + result);
        // The server adds the pack's credits to my business on the save, so they are read again.
        if (result) {
            presenter.updateCredits(this);
        }
    }


    @Override
    public void onClickPaymentPackItem(int position) {
        // position indexes the adapter's current list, the one last given to initAdapter.
        final PaymentPack paymentPack = adapter.getItem(position);
        // Billing answers with the purchase when it was paid, else with null.
        Billing.purchase(paymentPack.getObjectId(), new Billing.OnPurchaseFinished() {
            @Override
            public void onPurchaseFinished(Purchase purchase) {
                if (purchase != null) {
                    // Payment.TYPE_ANDROID marks where the payment came from; the save result
                    // comes back in onPaymentsSaved.
                    presenter.savePayment(purchase, Payment.TYPE_ANDROID, paymentPack, BuyCreditsFragment.this);
                } else if (isAdded()) {
                    Toast.makeText(getActivity(), R.string.text_purchase_not_paid, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroy is reached again here after onDestroyView, so it has to tolerate a second call.
        if (presenter != null) {
            presenter.destroy();
        }

    }
}
