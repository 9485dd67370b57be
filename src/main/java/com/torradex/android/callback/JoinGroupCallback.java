/*
 * Reports the UserGroup of a join request together with any ParseException raised.
 */
package com.torradex.android.callback;

import com.parse.ParseException;
import com.torradex.android.data.model.parse.UserGroup;

public interface JoinGroupCallback {
    void onJoinRequest(UserGroup result, ParseException exception);
}
