/*
 * Shows the current user's promotions in a recycler view with swipe-to-refresh and load-more, and
 * sends the queries to a BusinessPresenter. onCreateView sets up the list, immediately renders
 * whatever PromotionsManager already holds, then asks the presenter for the first page. Results
 * come back through onBusinessPromoLoaded, which rebuilds the adapter from PromotionsManager's
 * list rather than from the event. The field skip carries the paging offset: onRefreshData resets
 * it and loadMore advances it. The presenter follows the fragment's resume, pause and destroy-view
 * callbacks, and tapping a row stores the promo in PromotionsManager before opening its detail
 * screen.
 */
package com.torradex.mibarrio.app.ui.promos;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.data.model.parse.Business;
import com.torradex.android.data.model.parse.BusinessPromo;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.BusinessPromoListUltimateAdapter;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.data.managers.PromotionsManager;
import com.torradex.mibarrio.app.ui.contacts.BaseContactFragment;
import com.torradex.mibarrio.app.ui.payments.PaymentsManager;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyPromosListFragment extends BaseContactFragment implements
        BusinessPromoView, UltimateRecyclerView.OnLoadMoreListener, BusinessPromoListUltimateAdapter.BusinessPromoItemListener {

    private final static String TAG = MyPromosListFragment.class.getSimpleName();
    /**
     * Offset of the first page. onBusinessPromoLoaded restores the scroll position only for
     * offsets above it.
     */
    private final static int SKIP_INIT_VALUES = 0;

    /**
     * Set by ButterKnife.bind in onCreateView. The refresh helpers and initAdapter check it for
     * null before use.
     */
    @Nullable
    @Bind(R.id.ultimate_recycler_view)
    UltimateRecyclerView ultimateRecyclerView;

    /**
     * Kept so onBusinessPromoLoaded can read the first visible row before swapping adapters and
     * scroll back to it.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * Replaced on every successful load. onClickBusinessPromoItem resolves tapped positions
     * against whichever adapter is current.
     */
    private BusinessPromoListUltimateAdapter adapter;

    private BusinessPresenter presenter;
    /**
     * Offset sent to presenter.loadMyPromotions. It is 0 after a refresh and the last visible
     * position after a load-more.
     */
    private int skip = SKIP_INIT_VALUES;
    private boolean addedHeader = false;

    private Business business;
    public static final String BUSINNESS_OBJECT_ID = "business_object_id";
    private String businnessObjectId;

    /**
     * Inflated in onCreateView without being attached. initHeaderViews reads the title and image
     * button from it, and initBusinessData needs it non-null.
     */
    private View header;
    private TextView titleBusiness;
    private ImageButton imagebuttonBusiness;
    private int filterRatioSelected = 0;

    public void BusinessPromoListFragment() {
    }

    public static MyPromosListFragment newInstance(String businnessObjectId) {
        return new MyPromosListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard keeps an existing presenter if onCreate runs again on the same instance.
        // loadData repeats the same lazy creation.
        if (presenter == null) {
            presenter = new BusinessPresenter(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_ultimate_recyclerview_my_promotions, container, false);
        // Must run before any use of ultimateRecyclerView, which stays unset until the binder
        // fills it.
        ButterKnife.bind(this, view);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        ultimateRecyclerView.setLayoutManager(linearLayoutManager);
        // Passing the inner RecyclerView as parent lets the header's layout params resolve while
        // leaving it detached.
        header = getActivity().getLayoutInflater().inflate(R.layout.header_business, ultimateRecyclerView.mRecyclerView, false);
        ultimateRecyclerView.enableDefaultSwipeRefresh(true);
        ultimateRecyclerView.setDefaultSwipeToRefreshColorScheme(R.color.teal_300, R.color.grey_300,
                R.color.teal_300, R.color.grey_300);
        // A pull-to-refresh posts onRefreshData through ThreadUtils.runOnUIThread with a delay
        // argument of 100 instead of loading inside the gesture callback.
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
        // With load-more enabled, scrolling to the end calls this fragment's loadMore.
        ultimateRecyclerView.enableLoadmore();
        ultimateRecyclerView.setOnLoadMoreListener(this);
        // A synthetic successful event with skip 0 builds the adapter from the promotions
        // PromotionsManager already has, without restoring scroll, so the list shows before the
        // network answers.
        onBusinessPromoLoaded(skip, new BusinessPromoEvent(true));
        // Then starts the real query from offset 0.
        onRefreshData();
        return view;
    }

    /**
     * If business is set, fetchIfNeededInBackground loads its data and the callback replaces the
     * field and fills the header, or prints the error. A null business shows a toast and finishes
     * the hosting activity.
     */
    private void refreshBusinnes() {
        if (business != null) {
            business.fetchIfNeededInBackground(new GetCallback<Business>() {
                @Override
                public void done(Business result, ParseException e) {
                    if (e == null) {
                        business = result;
                        initBusinessData(business);
                    } else {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            ToastD.showText("Business null ");
            getActivity().finish();
        }

    }

    /**
     * Writes the name into titleBusiness and loads the header picture URL through Picasso into the
     * image button, with a grey placeholder. titleBusiness and imagebuttonBusiness must already be
     * set by initHeaderViews.
     */
    private void initBusinessData(Business business) {
        if (header != null && business != null) {
            titleBusiness.setText(business.getName());
            if (business.getHeaderPicture() != null) {
                Picasso.with(getActivity()).load(business.getHeaderPicture().getUrl())
                        .placeholder(R.drawable.btn_background_light_grey)
                        .into(imagebuttonBusiness);
            }
        }
    }

    private void initHeaderViews(View header) {
        titleBusiness = (TextView) header.findViewById(R.id.txt_name_business);
        imagebuttonBusiness = (ImageButton) header.findViewById(R.id.imagebutton_business);
    }

    /**
     * Requests the page at the current skip with this fragment as callback. Every load, first page
     * or refresh, also calls PaymentsManager.updateCreditBusiness.
     */
    private void loadData() {
        if (presenter == null) {
            presenter = new BusinessPresenter(getActivity());
        }
        presenter.loadMyPromotions(skip, this);
        PaymentsManager.getInstance().updateCreditBusiness();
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
        // The presenter is destroyed before the view hierarchy is torn down by super.
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroyView();
    }

    public void onRefreshData() {
        // Resetting to 0 makes the next result rebuild the list without restoring scroll.
        skip = SKIP_INIT_VALUES;
        loadData();
    }

    private void showSwipeRefresh() {
        // Routed through ThreadUtils.runOnUIThread so the call can come from any thread. The null
        // check skips the update when the field holds no view.
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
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
     * Builds a new adapter over the full list and sets this fragment as its item listener. If the
     * recycler view is missing, the adapter is still kept and a toast is shown.
     */
    private void initAdapter(List<BusinessPromo> result) {
        adapter = new BusinessPromoListUltimateAdapter(getActivity(), result);
        adapter.setOnClickListener(this);
        if (ultimateRecyclerView != null) {
            ultimateRecyclerView.hideEmptyView();
            ultimateRecyclerView.setAdapter(adapter);
        } else {
            ToastD.showText("ultimateRecyclerView Null");
        }
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        LogD.d(TAG, "itemsCount: " + itemsCount + " || maxLastVisiblePosition:" +
                maxLastVisiblePosition);
        loadNextMyBusinessPromotions(maxLastVisiblePosition);
    }

    private void loadNextMyBusinessPromotions(int maxLastVisiblePosition) {
        // Overwrites the field, so a later onBusinessPromoLoaded with this skip restores scroll.
        // Unlike loadData, it uses the presenter without a null check.
        skip = maxLastVisiblePosition;
        presenter.loadMyPromotions(skip, this);
    }

    @Override
    public void onClickBusinessPromoItem(int position) {
        LogD.e(TAG, "onClickBusinessPromoItem: " + position);
        if (adapter != null) {
            BusinessPromo promo = adapter.getItem(position);
            if (promo != null) {
                // Stored as the current promo before navigation, alongside its object id, which is
                // passed to goToDetailPromo with false.
                PromotionsManager.getInstance().setCurrentPromo(promo);
                MiBarrioActivityManager.goToDetailPromo(getActivity(), promo.getObjectId(), false);
            }
        }
    }

    @Override
    public void onBusinessPromoLoaded(int skip, BusinessPromoEvent resultEvent) {
        LogD.e(TAG, "onMyPromotionsLoaded: " + skip + " || result: " + resultEvent.isResult());
        onHideLoading();
        if (resultEvent.isResult()) {
            ultimateRecyclerView.hideEmptyView();
            // Read before initAdapter swaps the adapter, so the user's place can be restored
            // afterwards. For example, with skip 19 and row 15 at the top, the list scrolls back
            // to 15.
            int position = linearLayoutManager.findFirstVisibleItemPosition();
            initAdapter(PromotionsManager.getInstance().getMyPromotions());
            if (skip > SKIP_INIT_VALUES) {
                linearLayoutManager.scrollToPosition(position);
            }
        } else {
            ultimateRecyclerView.showEmptyView();
        }
    }

    @Override
    public void onParseError(ParseException exception) {
        // Only logs the error. The swipe spinner is hidden only when onHideLoading is called.
        LogD.e(TAG, "onParseError: " + exception.toString());
    }
}
