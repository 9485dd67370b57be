/*
 * View callbacks for a profile screen, adding delivery of loaded posts and loaded user info to the
 * loading callbacks.
 */
package com.torradex.mibarrio.app.ui.profile;

import com.torradex.android.events.UserinfoEvent;
import com.torradex.android.views.LoadView;
import com.torradex.mibarrio.app.events.PostEvent;

public interface AlertPostProfileFragmentView extends LoadView {

  void onPostLoaded(PostEvent post);
  void onUserLoaded(UserinfoEvent event);
}
