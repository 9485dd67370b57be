/*
 * Screen for building the product list of a promotion, hosted in a ProductsListFragment. The
 * floating button opens product creation, and a create-product result makes the fragment refresh.
 * The confirm action, from either the toolbar or the options menu, asks the fragment to save. The
 * confirm item shows only while the products manager holds products. Leaving by the navigation
 * button or back, with products present, first asks the user whether to delete them; confirming
 * deletes through the fragment and ends with an OK result.
 */
package com.torradex.mibarrio.app.ui.promos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.data.constants.Constants;
import com.torradex.mibarrio.app.data.managers.ProductsManager;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;

public class AddProductsPromotionActivity extends BaseAppCompatActivity implements
    Toolbar.OnMenuItemClickListener, View.OnClickListener {

  /**
   * Intent extra key telling whether the list belongs to a new promotion; it is read only on first
   * creation and defaults to false.
   */
  public static final String IS_NEW_PROMO = "IsNewPromo";
  private static final String TAG = AddProductsPromotionActivity.class.getSimpleName();
  /**
   * Kept so the menu, navigation and result handlers can reach the list fragment; on recreation it
   * is looked up again in the content container.
   */
  private Fragment fragment;

  View.OnClickListener onClickMenuCredit = new View.OnClickListener() {
    @Override public void onClick(View v) {

      setResultActivity(RESULT_OK);
    }
  };
  private boolean isNewPromo = false;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_products);
    ButterKnife.bind(this);
    initToolbar(R.string.create_products);
    getToolbar().setOnMenuItemClickListener(this);
    // Works like onBackPressed: with no current products it sets an OK result at once, otherwise
    // only after the user accepts deleting them.
    getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if(ProductsManager.getInstance().getCurrentProducts()!= null && ProductsManager.getInstance().getCurrentProducts().size() > 0){
          showDialogMessage(getString(R.string.delete_products),
              getString(R.string.delete_products_content),
              new MaterialDialog.ButtonCallback() {
                @Override public void onPositive(MaterialDialog dialog) {
                  super.onPositive(dialog);
                  if (fragment != null && fragment instanceof ProductsListFragment) {
                    ((ProductsListFragment) fragment).deleteAllProducts();
                  }
                  setResultActivity(RESULT_OK);
                }
              });
        }else {
          setResultActivity(RESULT_OK);
        }
      }
    });
    // On first creation the extra is read and the fragment is created. After recreation the
    // fragment manager has already restored it, so it is only fetched by id to avoid a second
    // instance.
    if (savedInstanceState == null) {

      isNewPromo = getIntent().getBooleanExtra(IS_NEW_PROMO, false);

      initFragment(isNewPromo);
    } else {
      fragment = getSupportFragmentManager().findFragmentById(R.id.content);
    }
  }

  /**
   * Visibility follows the products manager: with three products the confirm item shows, and with
   * zero or a null list it is hidden. A menu without that item is tolerated.
   */
  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_confirm, menu);
    if(ProductsManager.getInstance().getCurrentProducts()!= null && ProductsManager.getInstance().getCurrentProducts().size() > 0){
     MenuItem item = menu.findItem(R.id.action_confirm);
      if(item != null){
        item.setVisible(true);
      }
    }else {
      MenuItem item = menu.findItem(R.id.action_confirm);
      if(item != null){
        item.setVisible(false);
      }
    }
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {

      case R.id.action_confirm:
        saveProducts();
        break;
    }
    // Always also passes the item to the superclass after handling confirm.
    return super.onOptionsItemSelected(item);
  }

  private void saveProducts() {
    if (fragment != null && fragment instanceof ProductsListFragment) {
      ((ProductsListFragment) fragment).savedProducts();
    }
  }

  /**
   * Creates the fragment only when none is held, then replaces whatever is in the content
   * container with it.
   */
  private void initFragment(boolean isNewPromo) {
    if (fragment == null) {
      fragment = ProductsListFragment.newInstance(isNewPromo);
    }
      if (fragment != null) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, fragment);
        transaction.commit();
      } else {
        LogD.d(TAG, "FRAGMENT NULL");
        ToastD.showText("Fragment null");
      }

  }

  /**
   * Toolbar menu listener: confirm saves and reports the click as consumed, and any other item
   * falls back to the superclass options handling.
   */
  @Override public boolean onMenuItemClick(MenuItem item) {
    boolean consumed = false;
    switch (item.getItemId()) {
      case R.id.action_confirm:
        saveProducts();
        consumed = true;
        break;
      default:
        consumed = super.onOptionsItemSelected(item);
        break;
    }
    return consumed;
  }

  /**
   * Passes null as the second argument when starting product creation.
   */
  @OnClick(R.id.fab_create_product) @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.fab_create_product:
        MiBarrioActivityManager.startCreateProduct(this, null);

        break;
    }
  }

  @Override protected void onResume() {
    super.onResume();
    LogD.d(TAG, "OnResume");
  }

  /**
   * Meant to be called when the product count changes, so onCreateOptionsMenu runs again and the
   * confirm item's visibility is recomputed.
   */
  public void updateMenu() {
    invalidateOptionsMenu();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only results for request code REQUEST_CREATE_PRODUCT refresh the list; other results are ignored.
    if (requestCode == Constants.REQUEST_CREATE_PRODUCT
        && fragment != null
        && fragment instanceof ProductsListFragment) {
      ((ProductsListFragment) fragment).onRefreshData();
    }
  }

  /**
   * Never calls super.onBackPressed, so leaving the screen depends on setResultActivity; with
   * products present, cancelling the dialog keeps the user here.
   */
  @Override public void onBackPressed() {
    if(ProductsManager.getInstance().getCurrentProducts()!= null && ProductsManager.getInstance().getCurrentProducts().size() > 0){
      showDialogMessage(getString(R.string.delete_products),
          getString(R.string.delete_products_content),
          new MaterialDialog.ButtonCallback() {
            @Override public void onPositive(MaterialDialog dialog) {
              super.onPositive(dialog);
              if (fragment != null && fragment instanceof ProductsListFragment) {
                ((ProductsListFragment) fragment).deleteAllProducts();
              }
              setResultActivity(RESULT_OK);
            }
          });
    }else {
      setResultActivity(RESULT_OK);
    }
  }
}
