/*
 * Lists businesses in an UltimateRecyclerView with pull-to-refresh and paging, limited by a
 * distance filter stored in Hawk. When the view is built it shows businesses already cached in
 * PromotionsManager, or else starts a fresh load. Loads go through BusinessPresenter.loadBusiness
 * with an offset and the filter index; results return in onBusinessesLoaded, which replaces the
 * list at offset 0 and appends otherwise. skipPager holds the next offset and lastPositionLoaded
 * stops paging until onRefresh. When the host is a HomeActivity, it also drives the filter label,
 * the error crouton, the add-filters dialog and the app bar offset.
 */
package com.torradex.mibarrio.app.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torradex.android.data.model.parse.Business;
import com.torradex.android.events.BusinessEvent;
import com.torradex.android.managers.BusinessManager;
import com.torradex.android.views.LoadBusinessView;
import com.torradex.mibarrio.app.ui.business.CreateBusinessActivity;
import com.torradex.mibarrio.app.ui.business.MyBusinessDetailActivity;
import com.parse.ParseUser;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.BusinessGridUltimateAdapter;
import com.torradex.mibarrio.app.common.listener.HidingScrollTabAndMoreListener;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.task.SharePostWithLinkAsynctask;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.data.managers.PromotionsManager;
import com.torradex.mibarrio.app.listeners.CallbackMyLocationFilters;
import com.torradex.mibarrio.app.ui.dialog.DialogFilterRatioByType;
import com.torradex.mibarrio.app.ui.payments.PaymentsManager;
import com.torradex.mibarrio.app.ui.promos.BusinessPresenter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.melnykov.fab.FloatingActionButton;
import com.orhanobut.hawk.Hawk;
import com.parse.ParseException;

import java.util.List;

public class BusinessesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        UltimateRecyclerView.OnLoadMoreListener, BusinessesView, BusinessGridUltimateAdapter.BusinessItemListener,
        AppBarLayout.OnOffsetChangedListener, CallbackMyLocationFilters {

    private static final int INIT_PAGER_ADAPTER = 0;
    private static final String TAG = BusinessesFragment.class.getSimpleName();
    HidingScrollTabAndMoreListener scroll;
    /**
     * Bound optionally, so it can be null; every method that touches it, apart from the setup in
     * onCreateView and goToFirstItemsRecyclerView, checks for null first.
     */
    @Nullable @Bind(R.id.ultimate_recycler_view) UltimateRecyclerView recyclerView;
    private SharePostWithLinkAsynctask shareTask;
    private BusinessGridUltimateAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Index of the chosen radius, 0 to 3. It is stored under promo_ratio_filter_selected and read
     * back by updateToastFilter and the filter dialog.
     */
    private int filterRatioSelected = 0;
    private BusinessPresenter presenter;
    /**
     * Offset for the next load: onRefresh sets it to 0, loadMore to the scroll position, and
     * onBusinessesLoaded to the size of the page just received.
     */
    private int skipPager = INIT_PAGER_ADAPTER;
    /**
     * Once true, loadMore requests nothing more. onRefresh clears it.
     */
    private boolean lastPositionLoaded = false;

    public static BusinessesFragment newInstance() {
        return new BusinessesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogD.e(TAG, "onCreate");
        // Needed for onCreateOptionsMenu to be called. The presenter is built here so onResume,
        // onPause and onDestroy can use it without a null check.
        setHasOptionsMenu(true);
        initPresenter();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_businesses, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The distance filter, the promotions sent (in place of this list, back returns to it), and my
     * business: its screen when I own one, else the wizard that creates it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_filter_businesses:
                onFilterItemClick(getActivity());
                return true;
            case R.id.action_promotions_sent:
                // Swaps this fragment out of its own container, found through getId().
                getFragmentManager().beginTransaction().replace(getId(), PromotionsFragment.newInstance())
                        .addToBackStack(null).commit();
                return true;
            case R.id.action_my_business:
                BusinessManager.getInstance().getMyBusinessFromServer(ParseUser.getCurrentUser(), new LoadBusinessView() {
                    @Override
                    public void onLoadBusiness(BusinessEvent event) {
                        // The business lookup comes back later, so the fragment may no longer be
                        // attached; nothing starts in that case.
                        if (isAdded())
                            startActivity(new Intent(getActivity(), event.getBusiness() != null
                                    ? MyBusinessDetailActivity.class : CreateBusinessActivity.class));
                    }
                });
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_promotions, container, false);
        ButterKnife.bind(this, view);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setDefaultOnRefreshListener(this);
        recyclerView.setDefaultSwipeToRefreshColorScheme(R.color.accent_material_light, R.color.teal_200,
                R.color.accent_material_light, R.color.teal_200);
        TypedValue typed_value = new TypedValue();
        // Resolves actionBarSize to a dimension resource so the refresh spinner runs from one bar
        // height to two, for example 56 to 112 pixels, starting below the bar.
        getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, typed_value, true);
        recyclerView.mSwipeRefreshLayout
                .setProgressViewOffset(true, getResources().getDimensionPixelSize(typed_value.resourceId), getResources
                        ().getDimensionPixelSize(typed_value.resourceId) * 2);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // loadMore fires when the list end is reached; it is gated by skipPager and
        // lastPositionLoaded.
        recyclerView.enableLoadmore();
        recyclerView.setOnLoadMoreListener(this);

        // A view recreated on return from the back stack gets an adapter of its own.
        adapter = null;
        initData();

        return view;
    }

    private void initData() {
        // Reads the stored filter first, so the refresh that may follow uses it.
        updateToastFilter();
        if (PromotionsManager.getInstance().getBusiness() != null && PromotionsManager.getInstance().getBusiness()
                .size() != 0) {
            // A non-empty cache is shown without a network call. Since adapter was just nulled,
            // this builds a new adapter whatever skipPager holds.
            onBusinessesLoaded(skipPager, PromotionsManager.getInstance().getBusiness());
        } else {
            onRefresh();
        }
        //Update Credits Business
        PaymentsManager.getInstance().updateCreditBusiness();

    }

    /**
     * When recyclerView is missing, the adapter stays null, so the next result tries to build it
     * again.
     */
    private void setAdapter(List<Business> list) {
        if (recyclerView != null) {
            adapter = new BusinessGridUltimateAdapter(getActivity(), list);
            adapter.setOnClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            LogD.d(TAG, "Recyclerview null");
        }
    }

    /**
     * Reloads at the current offset without clearing lastPositionLoaded or resetting the scroll
     * listener.
     */
    public void onRefreshLastItemData() {
        initPresenter();
        loadNextBusinesses(skipPager, filterRatioSelected);
    }

    @Override
    public void onRefresh() {
        LogD.d(TAG, "onRefresh");
        // Offset 0 makes onBusinessesLoaded replace the list instead of appending.
        skipPager = INIT_PAGER_ADAPTER;
        lastPositionLoaded = false;
        if (scroll != null) {
            scroll.reset(0, true);
        }
        initPresenter();
        loadNextBusinesses(skipPager, filterRatioSelected);

        hideToastMessage();

    }

    /**
     * Maps the stored index to its label; an index outside 0 to 3 leaves the label empty. The
     * label reaches the screen only when the host is a HomeActivity.
     */
    private void updateToastFilter() {
        filterRatioSelected = Hawk.get("promo_ratio_filter_selected", 0);
        String text = "";
        switch (filterRatioSelected) {
            case 0:
                text = getString(R.string.text_ratio_500m);
                break;
            case 1:
                text = getString(R.string.text_ratio_1000m);
                break;
            case 2:
                text = getString(R.string.text_ratio_2000m);
                break;
            case 3:
                text = getString(R.string.text_ratio_5000m);
                break;
        }
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updatePromoToastFilterView(text);

        }
    }

    private void hideToastMessage() {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).hideToastCrouton();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogD.e(TAG, "onResume");
        presenter.onResume();
        // The app bar listener is added on resume and removed on pause, so the bar only controls
        // the refresh gesture while this list is visible.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).getAppBarLayout().addOnOffsetChangedListener(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogD.e(TAG, "onStart");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogD.e(TAG, "onPause");
        presenter.onPause();
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).getAppBarLayout().removeOnOffsetChangedListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed once, when the fragment itself ends, not when its view does.
        presenter.destroy();
    }

    @Override
    public void onBusinessesLoaded(int skip, List<Business> result) {
        onHideLoading();
        if (recyclerView != null) {
            // The empty view shows when result is null, or when it is empty and no adapter exists
            // yet. An empty page with an adapter clears the list at offset 0 and changes nothing
            // when appended.
            if (result == null || (result.size() == 0 && adapter == null)) {
                recyclerView.showEmptyView();
            } else {
                recyclerView.hideEmptyView();
                // This is the page size, not a running total: a first page of 20 sets it to 20,
                // and a later page of 10 sets it to 10.
                skipPager = result.size();
                if (adapter == null) {
                    setAdapter(result);
                } else {
                    if (skip == 0) {
                        adapter.setData(result);
                    } else {
                        adapter.addData(result);
                    }
                    // setData and addData change the adapter's list, and this call makes the list
                    // redraw.
                    adapter.notifyDataSetChanged();
                    LogD.d(TAG, "SIZE LIST: " + adapter.getItemCount());
                }
            }
        }

    }

    @Override
    public void onParseError(ParseException e) {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).showCroutonParseError(e);
        }
    }

    @Override
    public void onHideLoading() {
        LogD.d(TAG, "onHideLoading");

        if (recyclerView != null) {
            recyclerView.hideEmptyView();


            // Stops the spinner on the UI thread; recyclerView is checked again inside run because
            // the view may be gone by the time the runnable executes.
            ThreadUtils.runOnUIThread(new Runnable() {
                public void run() {
                    if (recyclerView != null) {
                        recyclerView.setRefreshing(false);
                    } else {
                        LogD.e(TAG, "recyclerView null ");
                    }
                }
            });
        }
    }

    @Override
    public void onLoading() {
        LogD.d(TAG, "onLoading");
        if (recyclerView != null) {
            // Same two-step check as onHideLoading, here turning the spinner on.
            ThreadUtils.runOnUIThread(new Runnable() {
                public void run() {
                    if (recyclerView != null) {
                        recyclerView.setRefreshing(true);
                    } else {
                        LogD.e(TAG, "recyclerView null ");
                    }
                }
            });
        }

    }

    private void loadNextBusinesses(int initIndex, int filter) {
        // Stores the offset first, then makes sure a presenter exists and points back at this
        // fragment before the request goes out.
        skipPager = initIndex;
        initPresenter();
        presenter.loadBusiness(initIndex, filter, this);
    }

    private void initPresenter() {
        // The presenter is created lazily, but the callback is always set again, so it reports to
        // this fragment instance.
        if (presenter == null) {
            presenter = new BusinessPresenter(getActivity());
        }
        presenter.setCallback(this);
    }

    public void goToFirstItemsRecyclerView() {
        // linearLayoutManager is set only in onCreateView, so this scrolls the inner RecyclerView
        // to the top only after the view has been built.
        if (linearLayoutManager != null) {
            recyclerView.mRecyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void loadMore(int itemsCount, int currentPosition) {
        LogD.d(TAG, "itemsCount: " + itemsCount + " || currentPosition:" + currentPosition);
        try {
            // A request goes out only when the position has moved past the last offset. The first
            // time it has not, lastPositionLoaded blocks every later load-more until onRefresh.
            if (!lastPositionLoaded && skipPager < currentPosition) {
                // Example: with skipPager 20, a call at position 25 requests offset 25, and a
                // repeat call at 25 before the page arrives finds 25 not below 25 and stops
                // paging.
                skipPager = currentPosition;
                loadNextBusinesses(currentPosition, filterRatioSelected);
            } else {
                lastPositionLoaded = true;
                LogD.d(TAG, "Last position loaded!!");
            }
        } catch (Exception e) {
            // Any failure is printed and its message shown as a toast instead of being thrown.
            e.printStackTrace();
            ToastD.showText(e.getMessage());
        }

    }

    @Override
    public void onClickBusinessItem(int position) {
        LogD.d(TAG, "POS: " + position);
        // The clicked position is used as an index into PromotionsManager's business list.
        Business business = PromotionsManager.getInstance().getBusiness(position);

        if (business != null) {
            String businnessId = business.getObjectId();
            if (businnessId != null) {
                MiBarrioActivityManager.goToBusinessPromo(getActivity(), businnessId);
            } else {
                LogD.e(TAG, "businnessId null");
            }
        } else {
            LogD.e(TAG, "business null");
        }

    }

    public void onFilterItemClick(Context context) {
        showFilterPromoDialogByType(context);
    }

    private void showFilterPromoDialogByType(Context context) {
        DialogFilterRatioByType dialog = new DialogFilterRatioByType(context);
        MaterialDialog.ListCallbackSingleChoice callback = new MaterialDialog.ListCallbackSingleChoice() {

            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                // The choice is saved before updateToastFilter, which reads the stored value back,
                // and before onRefresh reloads from offset 0 with the new filter.
                filterRatioSelected = which;
                LogD.d(TAG, "Selected: " + filterRatioSelected + " || text: " + text);
                Hawk.put("promo_ratio_filter_selected", filterRatioSelected);
                updateToastFilter();
                onRefresh();
                return true;
            }
        };
        // The dialog opens with the stored choice preselected, and the field is synced to it.
        int filter = Hawk.get("promo_ratio_filter_selected", 0);
        filterRatioSelected = filter;

        dialog.show(R.string.text_title_filter_promo, callback, filter);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (recyclerView != null && recyclerView.mSwipeRefreshLayout != null) {
            // Pull-to-refresh is enabled only while the app bar is fully expanded, at offset 0.
            recyclerView.mSwipeRefreshLayout.setEnabled(verticalOffset == 0);
        }
    }

    public void checkMyLocationsFilters() {
        if (presenter != null) {
            // The presenter answers through onMyLocationsFiltersLoaded; with no filters saved,
            // HomeActivity's add-filters dialog is shown.
            presenter.checkMyLocationFilters(this);
        }
    }

    @Override
    public void onMyLocationsFiltersLoaded(boolean hasFilters) {
        LogD.d(TAG, "onMyLocationsFiltersLoaded: " + hasFilters);
        if (!hasFilters) {
            showPostFilterDialog();
        }
    }

    private void showPostFilterDialog() {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).showDialogAddFilters();
        }
    }

    private void setImageResourceChangeView(FloatingActionButton btn, int resourceid) {
        btn.setImageResource(resourceid);
    }

    public interface OnMenuHomeItemClick {
        public void onMenuItemClick();
    }

    private class LoaderPoisRunneable implements Runnable {
        @Override
        public void run() {
            if (recyclerView != null) {
                // Turns on the refresh spinner, but only when the list view exists.
                recyclerView.setRefreshing(true);
            }
        }
    }
}
