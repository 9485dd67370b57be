/*
 * Holds in memory the list of promotion products being edited while Parse saves and deletes them
 * in the background. Saving a product replaces its list entry, matched by objectId, and notifies a
 * ProductPromoView. Deleting removes the entry first and puts it back if the server delete fails.
 * saveProductsRelation copies the whole list into the relation held by PromotionsManager, and
 * loadProducts either returns the list as it is or hands the view to PromotionsManager. The list
 * is created lazily and set back to null by the reset and delete-all calls.
 */
package com.torradex.mibarrio.app.data.managers;

import com.torradex.android.data.model.parse.BusinessPromoProduct;
import com.torradex.android.events.ProductPromoEvent;
import com.torradex.android.events.ProductsPromoEvent;
import com.torradex.android.utils.ParseUtils;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.views.ProductPromoView;
import com.torradex.android.views.ProductsPromoView;
import com.parse.DeleteCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

public class ProductsManager {

	public static ProductsManager INSTANCE;
	private static final String TAG = ProductsManager.class.getSimpleName();

	private List<String> stringsCurrency;
	private List<BusinessPromoProduct> currentProducts;
	/**
	 * Last product saved successfully; cancel clears it.
	 */
	private BusinessPromoProduct currentProduct;

	public static ProductsManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ProductsManager();
		}
		return INSTANCE;
	}

	/* Utils */

	public ParseQuery<BusinessPromoProduct> getGenericsBusinessPromoProductParseQuery() {
		LogD.d(TAG, "getGenericsBusinessPromoProductParseQuery... ");
		return ParseQuery.getQuery(BusinessPromoProduct.class);
	}

	public void cancel() {
		currentProduct = null;
	}

	/* Save single product*/

	public void saveProduct(final BusinessPromoProduct product, final ProductPromoView view) {
		if (product != null) {
			product.saveInBackground(new SaveCallback() {
				@Override
				public void done(ParseException e) {

					// The event's result flag comes from ParseUtils.getResultParseCallback(e), so
					// the view is notified on both success and failure; only success attaches the
					// product.
					ProductPromoEvent event = new ProductPromoEvent(ParseUtils.getResultParseCallback(e));

					if (e == null) {

						// Removing by objectId and then appending keeps one entry per saved
						// record, so a product already in the list moves to the end.
						currentProduct = product;

						// Remove & add
						removeProduct(product);
						addProduct(product);

						event.setPromoProduct(product);
					} else {
						e.printStackTrace();
					}
					if (view != null) {
						view.onProductSaved(event);
					}
				}
			});
		} else {
			LogD.d(TAG, "Product null");
		}
	}

	private void addProduct(BusinessPromoProduct product) {
		if (product != null) {

			if (currentProducts == null) {
				currentProducts = new ArrayList<BusinessPromoProduct>();
			}
			currentProducts.add(product);
		} else {
			LogD.e(TAG, "not posible add product null");
		}
	}

	/**
	 * Matches by objectId rather than by reference, so a different object for the same record is
	 * removed too.
	 */
	private void removeProduct(BusinessPromoProduct product) {
		if (product != null) {
			if (currentProducts != null) {
				for (int i = 0; i < currentProducts.size(); i++) {
					if (product != null) {
						if (currentProducts.get(i).getObjectId().equals(product.getObjectId())) {
							currentProducts.remove(i);
						}
					}
				}
			}
		} else {
			LogD.e(TAG, "not posible remove product null");
		}
	}

	/* LOAD PRODCUTS*/

	public void setCurrentProducts(List<BusinessPromoProduct> productsToAdd) {
		// Keeps the given list itself, not a copy, so later adds, removes and clears here also
		// change the caller's list.
		currentProducts = productsToAdd;
	}

	public List<BusinessPromoProduct> getCurrentProducts() {
		return currentProducts;
	}

	/**
	 * With newPromo true, answers at once with the in-memory list, which is empty if nothing was
	 * added. Otherwise the view is passed on to PromotionsManager.getNewPromoProducts.
	 */
	public void loadProducts(boolean newPromo, final ProductsPromoView view) {
		if (currentProducts == null) {
			currentProducts = new ArrayList<BusinessPromoProduct>();
		}

		if (newPromo) {
			ProductsPromoEvent event = new ProductsPromoEvent(true);
			event.setProducts(getCurrentProducts());
			if (view != null) {
				view.onProductsLoaded(event);
			}
		} else {

			PromotionsManager.getInstance().getNewPromoProducts(view);

		}
	}

	/* SAVE PRODUCTS */

	public void saveProductsRelation(final ProductsPromoView view) {
		// Adds each listed product to the relation returned by
		// PromotionsManager.getNewPromoProductsRelation; nothing is sent to the server here. An
		// exception stops the loop and reports false, but products added before it stay in the
		// relation. With a null list the view is never called.
		if (currentProducts != null) {
			ProductsPromoEvent event = new ProductsPromoEvent(true);
			try {
				for (int i = 0; i < currentProducts.size(); i++) {
					PromotionsManager.getInstance().getNewPromoProductsRelation().add(currentProducts.get(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
				event.setResult(false);
			}
			if (view != null) {
				view.onProductsSaved(event);
			}
		} else {
			LogD.d(TAG, " currentProducts  null, nothing to save");
		}
	}

	public List<String> getCurrencies() {
		return stringsCurrency;
	}

	public void setCurrencies(List<String> currencies) {
		stringsCurrency = currencies;
	}

	/* DELETE */

	public void deleteProduct(final BusinessPromoProduct currentProduct, final DeleteProductCallback callback) {
		// The list is updated before the server delete. On failure the product is appended back at
		// the end, not at its old position, and the callback is not called.
		if (currentProduct != null) {
			removeProduct(currentProduct);
			currentProduct.deleteInBackground(new DeleteCallback() {
				@Override
				public void done(ParseException e) {
					if (e == null) {
						if (callback != null) {
							callback.onDeleteProduct();
						}
					} else {
						e.printStackTrace();
						addProduct(currentProduct);
					}
				}
			});
		} else {
			try {
				throw new Exception("currentProduct for delete null");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts one background delete per product and clears the list at once without waiting. Failed
	 * deletes are neither logged nor retried.
	 */
	public void deleteAllProducts() {
		if (currentProducts != null) {
			for (int i = 0; i < currentProducts.size(); i++) {
				currentProducts.get(i).deleteInBackground(new DeleteCallback() {
					@Override
					public void done(ParseException e) {
						if (e == null) {
							LogD.d(TAG, "Product deleted");
						}
					}
				});
			}
			currentProducts.clear();
		}
		currentProducts = null;
	}


	/**
	 * Drops only the in-memory list; nothing is deleted on the server.
	 */
	public void resetProducts() {
		if (currentProducts != null) {
			currentProducts.clear();
		}
		currentProducts = null;
	}

	/* Callbacks/Listeners */

	public interface DeleteProductCallback {
		void onDeleteProduct();
	}


}
