/*
 * Lists one business's promotions in a two-column grid under a collapsing toolbar that shows the
 * business name and header picture. The business comes from PromotionsManager by the
 * "business_object_id" intent extra and is fetched in the background to fill the toolbar.
 * BusinessPresenter loads promotion pages by offset and answers through onBusinessPromoLoaded,
 * which replaces or extends the adapter and stores the total count that gates load-more.
 * Swipe-to-refresh resets the offset to 0. While the app bar is registered in onResume, it keeps
 * pull-to-refresh enabled only while fully expanded.
 */
package com.torradex.mibarrio.app.ui.promos;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.data.model.parse.Business;
import com.torradex.android.data.model.parse.BusinessPromo;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.BusinessPromoUltimateAdapter;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.data.managers.PromotionsManager;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class BusinessPromosCollapsingActivity extends BaseAppCompatActivity implements BusinessPromoUltimateAdapter.BusinessPromoItemListener, UltimateRecyclerView.OnLoadMoreListener, BusinessPromoView, AppBarLayout.OnOffsetChangedListener {

    private static final String TAG = BusinessPromosCollapsingActivity.class.getSimpleName();
    private static final int SKIP_INIT_VALUES = 0;
    @Nullable
    @Bind(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @Nullable
    @Bind(R.id.ultimate_recycler_view)
    UltimateRecyclerView ultimateRecyclerView;
    @Nullable
    @Bind(R.id.header)
    ImageView mHeader;
    @Nullable
    @Bind(R.id.appbar)
    AppBarLayout mAppbar;
    @Nullable
    @Bind(R.id.header_shadow)
    View mheaderShadow;
    private BusinessPresenter presenter;
    /**
     * Offset of the most recent request; onRefreshData sets it to 0 and loadNextBusinessPromotions
     * sets it to the number of items already loaded.
     */
    private int skip = SKIP_INIT_VALUES;
    private BusinessPromoUltimateAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    private Fragment fragment;
    private Business business;
    private String idBusiness;
    /**
     * Total number of promotions as reported by the last loaded event. While it is 0, loadMore
     * requests nothing.
     */
    private int count = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind, and both must run before initToolbar and
        // the list setup, which use the bound views.
        setContentView(R.layout.activity_business_promotions_colapsing);
        ButterKnife.bind(this);
        initPresenter();
        initToolbar();
        // Loads the business, configures the list and starts loading, both on a fresh start and
        // on recreation from saved state.
        {

            idBusiness = getIntent().getStringExtra("business_object_id");
            // When no business is found, nothing is fetched and the toolbar keeps its empty title,
            // but the first page is still requested with a null business.
            business = PromotionsManager.getInstance().getBusiness(idBusiness);
            if (business != null) {
                business.fetchIfNeededInBackground(new GetCallback<Business>() {
                    @Override
                    public void done(Business parseObject, ParseException e) {
                        if (e == null) {
                            business = parseObject;
                            setTitleCollapsingToolbar(business.getName());
                            setImageHeader(business);

                        } else {
                            e.printStackTrace();
                        }

                    }
                });
            }
            gridLayoutManager = new GridLayoutManager(this, 2); //Vertical
            // Called with an empty list, initAdapter only shows the empty view and leaves adapter
            // null, so the first page received later goes through initAdapter and creates it.
            initAdapter(new ArrayList<BusinessPromo>());
            ultimateRecyclerView.setLayoutManager(gridLayoutManager);
            ultimateRecyclerView.enableDefaultSwipeRefresh(true);
            ultimateRecyclerView.mSwipeRefreshLayout.setColorSchemeResources(R.color.teal_900, R.color.grey_300, R.color.teal_900, R.color.grey_300);
            ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    ThreadUtils.runOnUIThread(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      onRefreshData();
                                                  }
                                              }
                    );
                }
            });
            ultimateRecyclerView.enableLoadmore();
            ultimateRecyclerView.setOnLoadMoreListener(this);

            // The spinner is shown right away, before the presenter reports onLoading itself.
            onLoading();
            onRefreshData();
        }

    }

    private void initPresenter() {
        if (presenter == null){
            presenter = new BusinessPresenter(this);
        }
    }

    /**
     * The shadow is visible only when there is a picture; fit() scales the image to the size of
     * mHeader.
     */
    private void setImageHeader(Business business) {

        if (business != null && business.getHeaderPicture() != null) {
            mheaderShadow.setVisibility(View.VISIBLE);
            Picasso.with(this).load(business.getHeaderPicture().getUrl()).placeholder(R.drawable.btn_background_secondary_accent).fit().into(mHeader);
        } else {
            mheaderShadow.setVisibility(View.GONE);
        }
    }

    private void loadData() {
        if (presenter == null) {
            presenter = new BusinessPresenter(this);
        }
        // The callback is set again on every request, so pages always report to this activity.
        presenter.setCallback(this);
        presenter.loadBusinessPromotions(skip, business, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
        // The listener is added here and removed in onPause, so it is registered once while the
        // activity is in the foreground.
        mAppbar.addOnOffsetChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
        mAppbar.removeOnOffsetChangedListener(this);
    }

    private void setTitleCollapsingToolbar(String name) {
        if (collapsingToolbar != null) {
            collapsingToolbar.setTitle(name);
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
    public void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    public void onRefreshData() {
        skip = SKIP_INIT_VALUES;

        loadData();

    }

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
     * An empty list shows the empty view. The first non-empty list creates the adapter when the
     * recycler has none, and later lists replace its items with setItems.
     */
    private void initAdapter(List<BusinessPromo> list) {
        if (list != null && list.size() > 0) {
            if (ultimateRecyclerView != null) {
                ultimateRecyclerView.hideEmptyView();
                if (ultimateRecyclerView.getAdapter() == null) {
                    adapter = new BusinessPromoUltimateAdapter(this, list);
                    adapter.setOnClickListener(this);
                    ultimateRecyclerView.setAdapter(adapter);
                } else {
                    adapter.setItems(list);
                }
            } else {
                ToastD.showText("ultimateRecyclerView Null");
            }
        } else {
            ultimateRecyclerView.showEmptyView();
        }

    }

    @Override
    public void onBusinessPromoLoaded(int skip, BusinessPromoEvent resultEvent) {
        LogD.d(TAG, "onBusinessPromotionsLoaded: " + resultEvent.isResult() + " || Result: " + (resultEvent.getBusinessPromo() != null ? resultEvent.getBusinessPromo().size() : 0));
        onHideLoading();
        // Only a null list shows the empty view. An empty list at skip 0 reaches initAdapter,
        // which shows it, and an empty list at a later skip appends nothing.
        if (resultEvent.getBusinessPromo() != null) {
            count = resultEvent.getCount();
            if (ultimateRecyclerView != null) {
                ultimateRecyclerView.hideEmptyView();
            }
            // skip SKIP_INIT_VALUES (a first page or a refresh) goes through initAdapter. Other pages are
            // appended. This skip is the parameter, not the field.
            if (adapter == null || skip == SKIP_INIT_VALUES) {
                initAdapter(resultEvent.getBusinessPromo());
            } else {
                adapter.addItems(resultEvent.getBusinessPromo());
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
        // More is requested only while the promos already loaded are fewer than count. The number
        // loaded is the next skip; the callback positions are only logged.
        int loaded = adapter != null ? adapter.getAdapterItemCount() : 0;
        // For example, with count 25 and 20 items loaded, the page at skip 20 is requested; once
        // 25 are loaded, nothing more is asked for.
        if (count != 0 && loaded < count) {
            loadNextBusinessPromotions(loaded);

        }

    }

    private void loadNextBusinessPromotions(int skip) {
        // The offset is stored so that the field matches the last request; a refresh resets it to
        // 0.
        this.skip = skip;
        presenter.loadBusinessPromotions(skip, business, this);
    }

    private void initToolbar() {
        // Titulo de Actionbar en Blanco
        getToolbar().setTitle("");
        // Incluir Tollbar a Activity
        setSupportActionBar(getToolbar());
        // Mostrar icono deflecha
        getToolbar().setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // The back arrow closes the activity.
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 only while the app bar is fully expanded, so a pull starts a refresh
        // only in that state.
        ultimateRecyclerView.mSwipeRefreshLayout.setEnabled(verticalOffset == 0);
    }


    @Override
    public void onClickBusinessPromoItem(int position) {
        LogD.e(TAG, "onClickBusinessPromoItem: " + position);
        // The promotion is looked up in PromotionsManager by the clicked position, not taken from
        // the adapter, and the detail screen is opened with its objectId and false.
        BusinessPromo businessPromo = PromotionsManager.getInstance().getBusinessPromo(position);
        if (businessPromo != null) {
            MiBarrioActivityManager.goToDetailPromo(this, businessPromo.getObjectId(), false);
        } else {
            ToastD.showText("Promo id null");
        }
    }
}
