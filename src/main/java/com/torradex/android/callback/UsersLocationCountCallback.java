/*
 * A LoadView that is told whether users exist at a location and how many, or else gets the
 * ParseException.
 */
package com.torradex.android.callback;

import com.parse.ParseException;
import com.torradex.android.views.LoadView;

public interface UsersLocationCountCallback extends LoadView {
    void onUsersLoaded(boolean exists, int num);

    void onParseError(ParseException e);
}
