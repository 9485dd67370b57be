/*
 * Presenter for business lists and business promotion lists. It holds one view, which can be a
 * BusinessPromoView or a BusinessesView. Load methods show loading and delegate to the promotions
 * manager. Results arrive as bus events while registered and are delivered only when the held view
 * has the matching type. destroy cancels the query that matches the held view, and
 * checkMyLocationFilters reports whether the current user has any saved locations.
 */
package com.torradex.mibarrio.app.ui.promos;

import android.content.Context;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.data.model.parse.Business;
import com.torradex.android.interactors.MyLocationsInteractor;
import com.torradex.mibarrio.app.data.managers.PromotionsManager;
import com.torradex.mibarrio.app.listeners.CallbackMyLocationFilters;
import com.torradex.mibarrio.app.ui.home.BusinessesView;
import com.parse.CountCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.squareup.otto.Subscribe;

public class BusinessPresenter {
  private static final String TAG = BusinessPresenter.class.getSimpleName();
  private Context context;
  /**
   * Typed as Object so it can hold either view interface; it is set only through setCallback and
   * stays null until then.
   */
  private Object view;
  private MyLocationsInteractor interactor;

  public BusinessPresenter(Context context) {
    this.context = context;
  }

  /**
   * An object of neither type leaves the held view unchanged. One that implements both is stored
   * as a BusinessPromoView, since that check comes first.
   */
  public void setCallback(Object object) {
    if (object instanceof BusinessPromoView) {
      view = (BusinessPromoView) object;
    } else if (object instanceof BusinessesView) {
      view = (BusinessesView) object;
    }
  }

  public void onResume() {
    BusProvider.get().register(this);
  }

  public void onPause() {
    BusProvider.get().unregister(this);
  }

  /**
   * Does nothing when no view is held; the same holds for hideLoading.
   */
  private void showLoading() {
    if (view instanceof BusinessPromoView) {
      ((BusinessPromoView) view).onLoading();
    } else if (view instanceof BusinessesView) {
      ((BusinessesView) view).onLoading();
    }
  }

  private void hideLoading() {
    if (view instanceof BusinessPromoView) {
      ((BusinessPromoView) view).onHideLoading();
    } else if (view instanceof BusinessesView) {
      ((BusinessesView) view).onHideLoading();
    }
  }

  /**
   * Loading is hidden for any held view, but the event is delivered only to a promotions view,
   * with the event's skip so the view can tell a first page from a further one.
   */
  @Subscribe public void isBusinessPromotionsLoaded(BusinessPromoEvent event) {
    hideLoading();
    if (view instanceof BusinessPromoView) {
      ((BusinessPromoView) view).onBusinessPromoLoaded(event.getSkip(), event);
    }
  }

  /**
   * Same name as the method above; the bus tells the two apart by parameter type, so this one
   * receives only BusinessesEvent.
   */
  @Subscribe public void isBusinessPromotionsLoaded(BusinessesEvent event) {
    hideLoading();
    if (view instanceof BusinessesView) {
      ((BusinessesView) view).onBusinessesLoaded(event.getSkip(), event.getBusinesses());
    }
  }

  /**
   * The view passed here goes to the manager and is separate from the held view, which is the one
   * that gets the loading call.
   */
  public void loadBusinessPromotions(int skip, Business business, BusinessPromoView view) {
    showLoading();
    PromotionsManager.getInstance().loadBusinessPromotions(skip, business, view);
  }

  public void loadBusinessPromotionsPromoted(int skip, Business business,
      BusinessPromoPromotedView view) {
    showLoading();
    PromotionsManager.getInstance().loadBusinessPromotionsPromoted(skip, business, view);
  }

  /**
   * filterRatioSelected is passed to the manager unchanged along with the paging offset.
   */
  public void loadBusiness(int skip, int filterRatioSelected, BusinessesView view) {
    showLoading();

    PromotionsManager.getInstance().loadAllBusinesses(skip, filterRatioSelected, view);
  }

  /**
   * With no view held, no query is cancelled.
   */
  public void destroy() {
    if (view instanceof BusinessesView) {
      PromotionsManager.getInstance().cancelQueryBusinneses();
    } else if (view instanceof BusinessPromoView) {
      PromotionsManager.getInstance().cancelQueryBusinnesPromotions();
    } else if (view instanceof BusinessPromoPromotedView) {
      PromotionsManager.getInstance().cancelQueryBusinnesPromotions();
    }
  }

  /**
   * Example: a count of 3 reports true, while a count of 0 or any error reports false. A null
   * callback makes the result ignored.
   */
  public void checkMyLocationFilters(final CallbackMyLocationFilters callback) {
    MyLocationsInteractor.loadMyLocationsCount(ParseUser.getCurrentUser(), new CountCallback() {
       @Override public void done(int count, ParseException e) {
         if (callback != null) {
           if (e == null) {
             if (count > 0) {
               callback.onMyLocationsFiltersLoaded(true);
             } else {
               callback.onMyLocationsFiltersLoaded(false);
             }
           } else {
             callback.onMyLocationsFiltersLoaded(false);
           }
         }
       }
     }
    );
  }

  /**
   * Loading is shown on the held view, while the given view is passed to the manager.
   */
  public void loadMyPromotions(int skip, BusinessPromoView callback) {
    showLoading();
    PromotionsManager.getInstance().loadMyPromotions(skip, callback);
  }

  /**
   * Callback shape for the user's own promotions, carrying a success flag and the Parse error, if
   * any.
   */
  public interface CallbackMyPromotions {
    void onMyPromotionsLoaded(boolean success, ParseException e);
  }
}
