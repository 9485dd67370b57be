/*
 * Reports the created UsersRelation together with any ParseException raised while creating it.
 */
package com.torradex.android.callback;

import com.parse.ParseException;
import com.torradex.android.data.model.parse.UsersRelation;

public interface CreateDualRelationCallback {
    void onCreatedRelation(UsersRelation relation, ParseException e);
}
