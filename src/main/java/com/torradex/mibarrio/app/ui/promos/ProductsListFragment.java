/*
 * Shows a swipe-to-refresh list of promo products and keeps it filled through a ProductsPresenter.
 * Creating the view binds the recycler view, sets up its layout and refresh colors, and starts a
 * load, passing the fragment itself as the ProductsPromoView that gets results. onProductsLoaded
 * stores the returned list in the ProductsManager singleton and builds a new adapter from that
 * stored list. Item clicks look up products in that same stored list by position, so the adapter
 * and the manager's list must stay in step. When the host is AddProductsPromotionActivity, it is
 * also told to update its menu and given a result code.
 */
package com.torradex.mibarrio.app.ui.promos;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.data.model.parse.BusinessPromoProduct;
import com.torradex.android.events.ProductsPromoEvent;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.android.views.ProductsPromoView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.ProductListUltimateAdapter;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.data.managers.ProductsManager;
import com.torradex.mibarrio.app.ui.contacts.BaseContactFragment;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.parse.ParseException;

import java.util.List;

public class ProductsListFragment extends BaseContactFragment implements ProductsPromoView, ProductListUltimateAdapter.ProductItemListener {
private static final String TAG = ProductsListFragment.class.getSimpleName();
/**
 * Threshold for the menu update in onProductsLoaded: with 0, one or more loaded products trigger
 * it, and an empty list does not.
 */
private static final int SKIP_INIT_VALUES = 0;

@Nullable
@Bind(R.id.ultimate_recycler_view)
UltimateRecyclerView ultimateRecyclerView;

private LinearLayoutManager linearLayoutManager;
private ProductsPresenter presenter;
private ProductListUltimateAdapter adapter;

/**
 * Stays false if the fragment has no arguments bundle. If the bundle exists but lacks the key,
 * onCreate sets it to true instead.
 */
private boolean isNewPromo = false;

public void BusinessPromoListFragment() {
}

/**
 * The flag goes into the arguments bundle rather than a field, so Android restores it when it
 * re-creates the fragment.
 */
public static ProductsListFragment newInstance(boolean isNewPromo) {
ProductsListFragment fragment = new ProductsListFragment();
Bundle args = new Bundle();
args.putBoolean("IsNewPromo", isNewPromo);
fragment.setArguments(args);
return fragment;
}

@Override
public void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
// The presenter is reused if it already exists, but the callback is set again each time.
if (presenter == null) {
this.presenter = new ProductsPresenter(getActivity());
}
presenter.setCallback(this);

Bundle args = getArguments();
if (args != null) {
this.isNewPromo = args.getBoolean("IsNewPromo", true);
}

}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_ultimate_recyclerview_products, container, false);
// Binding must happen before the next lines, which use ultimateRecyclerView without a null check,
// so the layout must contain that id.
ButterKnife.bind(this, v);
this.linearLayoutManager = new LinearLayoutManager(getActivity());
this.ultimateRecyclerView.setLayoutManager(linearLayoutManager);

this.ultimateRecyclerView.enableDefaultSwipeRefresh(true);
this.ultimateRecyclerView.setDefaultSwipeToRefreshColorScheme(R.color.teal_300,
R.color.grey_300,
R.color.teal_300,
R.color.grey_300);

// A pull gesture does not reload at once. It hands onRefreshData to ThreadUtils.runOnUIThread with
// 100 as the second argument.
this.ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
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
// Loads once each time the view is created, in addition to any later pull-to-refresh loads.
onRefreshData();
return v;
}

/**
 * Re-creates the presenter and its callback if none exists yet. This fragment is then passed as
 * the view that receives the load result.
 */
private void loadData() {
if (presenter == null) {
this.presenter = new ProductsPresenter(getActivity());
this.presenter.setCallback(this);
}

presenter.loadProducts(isNewPromo, this);
}

@Override
public void onResume() {
super.onResume();
if(presenter != null){
presenter.onResume();
}
}

@Override
public void onPause() {
super.onPause();
if(presenter != null){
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

/**
 * The presenter is destroyed before the superclass tears down the view.
 */
@Override
public void onDestroyView() {
if(presenter != null){
presenter.destroy();
}
super.onDestroyView();
}

public void onRefreshData() {
loadData();
}

/**
 * Posted through ThreadUtils because the presenter may call onLoading off the main thread. The
 * null check covers the optional binding.
 */
private void showSwipeRefresh(){
ThreadUtils.runOnUIThread(new Runnable() {
@Override
public void run() {
if(ultimateRecyclerView != null){
ultimateRecyclerView.setRefreshing(true);
}
}
});
}

private void hideSwipeRefresh(){
ThreadUtils.runOnUIThread(new Runnable() {
@Override
public void run() {
if(ultimateRecyclerView != null){
ultimateRecyclerView.setRefreshing(false);
}
}
});
}

/**
 * Each successful load builds a fresh adapter, replacing the old one. Registering this fragment as
 * listener routes clicks back to onClickProductItem.
 */
private void initAdapter(List<BusinessPromoProduct> result) {
// def adapter
this.adapter = new ProductListUltimateAdapter(getActivity(), result);
this.adapter.setOnClickListener(this);
if (ultimateRecyclerView != null) {
this.ultimateRecyclerView.hideEmptyView();
this.ultimateRecyclerView.setAdapter(adapter);
} else {
// Without a recycler view the adapter is built but never attached, and only a toast reports it.
ToastD.showText("ultimateRecyclerView Null");
}
}

//****************************************************************************************************************
// Metodos de implementacion interface: ProductListUltimateAdapter.ProductItemListener
//****************************************************************************************************************

@Override
public void onClickProductItem(int position) {
LogD.e(TAG, "onClickProductItem:" + position);
// The position indexes the manager's current list, the same list initAdapter received. A position
// beyond its size makes get throw.
BusinessPromoProduct product = ProductsManager.getInstance().getCurrentProducts().get(position);
if(product != null){
MiBarrioActivityManager.startCreateProduct(getActivity(), product);
}
}

//****************************************************************************************************************
// Metodos de implementacion interface: ProductsPromoView
//****************************************************************************************************************

@Override
public void onProductsSaved(ProductsPromoEvent resultEvent) {
LogD.e(TAG, "onProductsSaved: result: "+resultEvent.isResult());
onHideLoading();
// RESULT_OK is set whatever resultEvent.isResult() reports, and only when the host is
// AddProductsPromotionActivity.
if (getActivity() instanceof AddProductsPromotionActivity) {
((AddProductsPromotionActivity) getActivity()).setResultActivity(Activity.RESULT_OK);
}
}

@Override
public void onProductsLoaded(ProductsPromoEvent resultEvent) {
LogD.e(TAG, "onProductsLoaded: result: "+resultEvent.isResult());
onHideLoading();
// The list is stored even when the result is false. getProducts() must not be null, since size()
// is called on it next.
ProductsManager.getInstance().setCurrentProducts(resultEvent.getProducts());
if(resultEvent.getProducts().size()>SKIP_INIT_VALUES){
if (getActivity() instanceof AddProductsPromotionActivity) {
((AddProductsPromotionActivity) getActivity()).updateMenu();
}
}
// On success the adapter is rebuilt from the stored list. On failure only the empty view shows,
// and any earlier adapter stays attached.
if(resultEvent.isResult()){
ultimateRecyclerView.hideEmptyView();
initAdapter(ProductsManager.getInstance().getCurrentProducts());
}else{
ultimateRecyclerView.showEmptyView();
}

}

@Override
public void onParseError(ParseException ex) {
LogD.e(TAG, "onParseError: "+ex.toString());
}

/**
 * The save result comes back through onProductsSaved, because this fragment is passed as the view.
 */
public void savedProducts() {

if (presenter != null) {
this.presenter.saveAllProducts(this);
}

}

/**
 * The delete has no callback here, so the shown list is not reloaded afterwards.
 */
public void deleteAllProducts() {
if (presenter != null) {
this.presenter.deleteAllProducts();
}
}

}
