/*
 * Shows one business in a two-column grid screen: a header with its name and picture, and a list
 * of businesses loaded page by page through BusinessPresenter. The business is looked up in
 * PromotionsManager by the id passed in the fragment arguments, then fetched in the background to
 * fill the header. The shared skip field drives paging: swipe-to-refresh and the first display
 * reset it to 0, and load-more sets it from the last visible position. The presenter reports back
 * through onBusinessesLoaded, which either replaces the adapter or appends to it, and through
 * onLoading and onHideLoading, which toggle the refresh spinner.
 */
package com.torradex.mibarrio.app.ui.promos;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.data.model.parse.Business;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.BusinessGridUltimateAdapter;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.data.managers.PromotionsManager;
import com.torradex.mibarrio.app.ui.contacts.BaseContactFragment;
import com.torradex.mibarrio.app.ui.home.BusinessesView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BusinessPromoListFragment extends BaseContactFragment implements BusinessesView, UltimateRecyclerView.OnLoadMoreListener,BusinessGridUltimateAdapter.BusinessItemListener {

    /**
     * Argument key written by newInstance and read back in onCreate; both sides must use this same
     * key.
     */
    public static final String BUSINNESS_OBJECT_ID = "business_object_id";
    private static final String TAG = BusinessPromoListFragment.class.getSimpleName();
    private static final int SKIP_INIT_VALUES = 0;
    private BusinessPresenter presenter;
    @Nullable
    @Bind(R.id.ultimate_recycler_view)
    UltimateRecyclerView ultimateRecyclerView;
    /**
     * Offset of the page requested next; onRefreshData resets it and loadNextBusinesses overwrites
     * it before each request.
     */
    private int skip = SKIP_INIT_VALUES;
    private BusinessGridUltimateAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    private String businnessObjectId;
    private View header;
    private Business business;
    private TextView titleBusiness;
    private ImageButton imagebuttonBusiness;
    private boolean addedHeader = false;
    /**
     * Passed to every loadBusiness call as the filter argument; it starts at 0 and no shown code
     * changes it.
     */
    private int filterRatioSelected = 0;

    public void BusinessPromoListFragment() {
    }

    public static BusinessPromoListFragment newInstance(String businnessObjectId) {
        BusinessPromoListFragment fragment = new BusinessPromoListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUSINNESS_OBJECT_ID,businnessObjectId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built here, before any view exists, so that onResume and onPause always
        // have one to forward to.
        presenter = new BusinessPresenter(getActivity());
        presenter.setCallback(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            businnessObjectId =  bundle.getString(BUSINNESS_OBJECT_ID);
            // The business must already be held by PromotionsManager; a null result is only logged
            // here, and refreshBusinnes closes the screen later when the view is created.
            business = PromotionsManager.getInstance().getBusinnesFromPromoPromoteds(businnessObjectId);
            if (business == null){
                LogD.e(TAG,"BUSINNESS NULL");

            }
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // ButterKnife.bind must run right after inflation, because the lines below dereference
        // ultimateRecyclerView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_ultimate_recyclerview_groups, container, false);
        ButterKnife.bind(this, view);

        gridLayoutManager = new GridLayoutManager(getActivity(), 2); //Vertical
        ultimateRecyclerView.setLayoutManager(gridLayoutManager);

        // The header is inflated against the inner RecyclerView with attachToRoot false, so it
        // gets that parent's layout params without being added to it.
        header = getActivity().getLayoutInflater().inflate(R.layout.header_business, ultimateRecyclerView.mRecyclerView, false);

        initHeaderViews(header);

        ultimateRecyclerView.enableDefaultSwipeRefresh(true);
        ultimateRecyclerView.setDefaultSwipeToRefreshColorScheme(R.color.teal_300, R.color.grey_300, R.color.teal_300, R.color.grey_300);
        // A pull does not call onRefreshData directly; it passes it to ThreadUtils.runOnUIThread
        // together with the 100L argument.
        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        onRefreshData();
                    }
                }, 100L);

            }
        });
        ultimateRecyclerView.enableLoadmore();
        ultimateRecyclerView.setOnLoadMoreListener(this);

        // The business fetch and the first page load both start here; the list is requested even
        // when refreshBusinnes has just asked the activity to finish.
        refreshBusinnes();
        onRefreshData();

        return view;
    }

    private void refreshBusinnes() {

        // fetchIfNeededInBackground fills the header only when the fetch succeeds; on failure the
        // stack trace is printed and the header stays empty.
        if (business != null){
            business.fetchIfNeededInBackground(new GetCallback<Business>() {
                @Override
                public void done(Business parseObject, ParseException e) {
                    if (e ==null){
                        business = parseObject;
                        initBusinessData(business);
                    }else{
                        e.printStackTrace();
                    }

                }
            });

        }else{
            ToastD.showText("Business null ");
            getActivity().finish();
        }


    }

    private void initBusinessData(Business parseObject) {

        // The header and its child views exist only after onCreateView, so the guard covers a
        // fetch callback with no view to fill.
        if (header != null && parseObject != null){

            titleBusiness.setText(parseObject.getName());
            if (parseObject.getHeaderPicture() != null){
                Picasso.with(getActivity()).load(parseObject.getHeaderPicture().getUrl()).placeholder(R.drawable.btn_background_light_grey).into(imagebuttonBusiness);

            }
        }

    }

    private void initHeaderViews(View header) {

        titleBusiness = (TextView) header.findViewById(R.id.txt_name_business);
        imagebuttonBusiness = (ImageButton) header.findViewById(R.id.imagebutton_business);

    }

    /**
     * The presenter is rebuilt with this callback if it is missing, then asked for the page at the
     * current skip and filter.
     */
    private void loadData() {
        if (presenter == null) {
            presenter = new BusinessPresenter(getActivity());
            presenter.setCallback(this);
        }
        presenter.loadBusiness(skip,filterRatioSelected,this);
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
        // The presenter is destroyed along with the view. The adapter is cleared so that the first
        // page received after a new onCreateView builds a fresh adapter instead of appending to
        // the old one.
        if (presenter != null) {
            presenter.destroy();
        }
        adapter = null;
        super.onDestroyView();
    }

    /**
     * Restarts paging from offset 0. A non-empty page at offset 0 replaces the adapter; later
     * pages are appended.
     */
    public void onRefreshData() {
        skip = SKIP_INIT_VALUES;
        loadData();
    }


    /**
     * Posted to the UI thread and null-checked, because presenter callbacks can arrive after
     * unbinding has cleared ultimateRecyclerView.
     */
    private void showSwipeRefresh() {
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
     * A new adapter is built for every call, so the list is replaced, not merged; clicks are
     * routed to onClickBusinessItem.
     */
    private void initAdapter(List<Business> list) {
        adapter = new BusinessGridUltimateAdapter(getActivity(), list);
        adapter.setOnClickListener(this);
        if (ultimateRecyclerView != null) {
            ultimateRecyclerView.hideEmptyView();
            ultimateRecyclerView.setAdapter(adapter);
        } else {
            ToastD.showText("ultimateRecyclerView Null");
        }


    }

    @Override
    public void onBusinessesLoaded(int skip, List<Business> result) {

        LogD.e(TAG, "onBusinessesLoaded: " + skip + " || result: " + (result != null ? result.size() : 0));
        onHideLoading();
        // A null or empty page shows the empty view, whatever offset was requested.
        if (result != null && result.size() > 0) {
            ultimateRecyclerView.hideEmptyView();
            // The first non-empty page, or a page at offset 0, creates the adapter. Every later page is appended.
            if (adapter == null || skip == SKIP_INIT_VALUES) {
                initAdapter(result);
            } else {
                adapter.addItems(result);
                adapter.notifyDataSetChanged();
            }
        } else {
            ultimateRecyclerView.showEmptyView();
        }

    }

    @Override
    public void onParseError(ParseException exception) {
        LogD.e(TAG, "onParseError: " + exception.getMessage());
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        LogD.d(TAG, "itemsCount: " + itemsCount + " || maxLastVisiblePosition:" + maxLastVisiblePosition);
        loadNextBusinesses(maxLastVisiblePosition);
    }

    private void loadNextBusinesses(int maxLastVisiblePosition) {
        // The last visible position becomes the new offset; for example, a last visible position
        // of 19 requests the page at skip 19.
        this.skip = maxLastVisiblePosition;
        presenter.loadBusiness(skip,filterRatioSelected,this);
    }

    /**
     * Item clicks are only logged; no navigation happens.
     */
    @Override
    public void onClickBusinessItem(int position) {
        LogD.e(TAG,"onClickBusinessPromoItem: " + position);
    }
}
