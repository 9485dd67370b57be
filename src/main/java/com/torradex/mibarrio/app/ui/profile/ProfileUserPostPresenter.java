/*
 * Connects a profile view to the post, user and relation managers. Load methods tell the view to
 * show loading and then ask a manager to fetch data. The results come back as bus events that
 * reach the subscriber methods only between onResume and onPause, and those methods hide loading
 * and hand the event to the view. Relation calls instead report back through callbacks the caller
 * supplies.
 */
package com.torradex.mibarrio.app.ui.profile;

import android.content.Context;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.callback.CreateDualRelationCallback;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.UsersRelation;
import com.torradex.android.events.UserinfoEvent;
import com.torradex.android.managers.ContactsRelationsManager;
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.data.managers.CategoriesManager;
import com.torradex.mibarrio.app.data.managers.PostManager;
import com.torradex.mibarrio.app.events.PostEvent;
import com.parse.GetCallback;
import com.parse.SaveCallback;
import com.squareup.otto.Subscribe;

public class ProfileUserPostPresenter {


  private static final String TAG = ProfileUserPostPresenter.class.getSimpleName();
  private AlertPostProfileFragmentView view;
  private Context context;

  public ProfileUserPostPresenter(Context context, AlertPostProfileFragmentView view) {
    this.view = view;
    this.context = context;
  }




  /**
   * Must be paired with onPause; while unregistered, post and user events are not delivered and
   * the view stays in its loading state.
   */
  public void onResume() {
    BusProvider.get().register(this);
  }

  public void onPause() {
    BusProvider.get().unregister(this);
  }

  private void showLoading() {
    view.onLoading();
  }

  private void hideLoading() {
    view.onHideLoading();
  }

  /**
   * Delivered on every post event posted while registered, not only those this presenter asked
   * for.
   */
  @Subscribe public void isPostsLoaded(PostEvent posts) {
    hideLoading();
    view.onPostLoaded(posts);

  }

  @Subscribe public void isUserLoaded(UserinfoEvent event) {
    hideLoading();
    view.onUserLoaded(event);

  }


  /**
   * The no-argument form loads the current user's posts; the overload below takes a user id and
   * whether anonymous posts are included.
   */
  public void loadPostUser() {
    showLoading();
    LogD.d(TAG, "Loading post parseUser...");
    PostManager.getInstance().getUserPostFromServer();
  }

  public void loadPostUser(String idUser, boolean showAnonimousPosts) {
    showLoading();
    LogD.d(TAG, "Loading post parseUser...");
    PostManager.getInstance().getUserPostFromServerWithAnonimousPost(idUser,showAnonimousPosts);
  }

  /**
   * Passes straight through; the caller's callback gets the result and no loading state is shown.
   */
  public void acceptRelationFrom(Userinfo sender, SaveCallback callback) {
    ContactsRelationsManager.getInstance().acceptRelationFrom(sender, callback);
  }

  public void canceledRelationFrom(Userinfo sender) {
    ContactsRelationsManager.getInstance().canceledRelationFrom(sender);
  }

  /**
   * Does not call showLoading, yet the user-loaded event still calls hideLoading when it arrives.
   */
  public void loadUserinfo(String idUser) {
    UserManager.getInstance().loadUserData(idUser);
  }

  public void loadRelation(String idUser, GetCallback<UsersRelation> callback) {
    ContactsRelationsManager.getInstance().getRelation(idUser, callback);
  }

  /**
   * Shows loading, but the result goes to the caller's callback rather than through hideLoading
   * here. The new relation always uses the SOS category from the categories manager.
   */
  public void createDualRelation(Userinfo userInfo, CreateDualRelationCallback callback) {
    showLoading();

    ContactsRelationsManager.getInstance()
        .createNewRelation(userInfo, CategoriesManager.getInstance().getCategorySOS(), callback);
  }
}
