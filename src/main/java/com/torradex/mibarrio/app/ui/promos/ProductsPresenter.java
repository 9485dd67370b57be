/*
 * Forwards product load, save and delete requests from a screen to the ProductsManager singleton.
 * Before a load or save, it tells the registered view to show loading. Loading is ended by the
 * view itself in its result callbacks. onResume, onPause and destroy do nothing.
 */
package com.torradex.mibarrio.app.ui.promos;

import android.content.Context;

import com.torradex.android.views.ProductsPromoView;
import com.torradex.mibarrio.app.data.managers.ProductsManager;
import com.parse.ParseException;

public class ProductsPresenter {
    private static final String TAG = ProductsPresenter.class.getSimpleName();

	private Context context;
    private Object view;

	public ProductsPresenter(Context context) {
		this.context = context;
	}

    /**
     * An argument that is not a ProductsPromoView leaves any earlier callback unchanged, so
     * showLoading and hideLoading then do nothing for it.
     */
    public void setCallback(Object view) {
          if (view instanceof ProductsPromoView) {
            this.view = (ProductsPromoView) view;
        }
    }

	public void onResume() {

	}

	public void onPause() {

	}

	private void showLoading() {
        if (view instanceof ProductsPromoView) {
            ((ProductsPromoView) view).onLoading();
        }
	}

	private void hideLoading() {
        if (view instanceof ProductsPromoView) {
            ((ProductsPromoView) view).onHideLoading();
        }
	}

	public void destroy() {

	}

	/**
	 * The view passed here gets the results from ProductsManager and can differ from the callback
	 * that gets onLoading.
	 */
	public void loadProducts(boolean isNewPromo, ProductsPromoView view) {
        showLoading();

        ProductsManager.getInstance().loadProducts(isNewPromo, view);

	}

    public void saveAllProducts(ProductsPromoView view) {
        showLoading();

        ProductsManager.getInstance().saveProductsRelation(view);
    }

    /**
     * Unlike load and save, no loading state is shown and no view is notified.
     */
    public void deleteAllProducts() {
        ProductsManager.getInstance().deleteAllProducts();
    }

    //***********************************************************************************************************
    // Interface Callback
    //***********************************************************************************************************

    public interface CallbackProductsSaved {
        public void onProductsSaved(boolean result, ParseException ex);
    }

}
