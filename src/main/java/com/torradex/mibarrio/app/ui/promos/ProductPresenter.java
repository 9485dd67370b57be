/*
 * Forwards product saves and deletes to the ProductsManager singleton. saveProduct shows loading
 * on the stored view, kept only if it is a ProductPromoView, and passes its own view argument to
 * the manager. deleteProduct hands its callback straight through, destroy cancels ProductsManager
 * work, and onResume and onPause do nothing.
 */
package com.torradex.mibarrio.app.ui.promos;

import android.content.Context;

import com.torradex.android.data.model.parse.BusinessPromoProduct;
import com.torradex.android.views.ProductPromoView;
import com.torradex.mibarrio.app.data.managers.ProductsManager;
import com.parse.ParseException;

public class ProductPresenter {
    private final static String TAG = ProductPresenter.class.getSimpleName();

    private Context context;
    private Object view;

    public ProductPresenter(Context context) {
        this.context = context;
    }

    /**
     * Objects that are not a ProductPromoView are ignored, and showLoading then does nothing.
     */
    public void setCallback(Object object) {
        if (object instanceof ProductPromoView) {
            view = (ProductPromoView) object;
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }


    private void showLoading() {
        if (view instanceof ProductPromoView) {
            ((ProductPromoView) view).onLoading();
        }
    }

    private void hideLoading() {
        if (view instanceof ProductPromoView) {
            ((ProductPromoView) view).onHideLoading();
        }
    }

    public void destroy() {
        ProductsManager.getInstance().cancel();
    }

    /**
     * Loading is shown on the stored view, while the save result is reported to the view argument
     * through ProductsManager.
     */
    public void saveProduct(BusinessPromoProduct currentProduct, final ProductPromoView view) {
        showLoading();
        ProductsManager.getInstance().saveProduct(currentProduct, view);
    }

    /**
     * Shape of a save result: a success flag plus the ParseException, if there is one.
     */
    public interface CallbackProductSaved {
        void onProductSaved(boolean result, ParseException e);
    }

    /**
     * No loading indicator is shown. The outcome reaches the caller only through the
     * DeleteProductCallback.
     */
    public void deleteProduct(BusinessPromoProduct currentProduct,
                              final ProductsManager.DeleteProductCallback callback) {
        ProductsManager.getInstance().deleteProduct(currentProduct,callback);
    }
}
