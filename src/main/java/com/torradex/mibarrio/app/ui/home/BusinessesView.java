/*
 * Callbacks for paged business loading: results with the offset they were requested at, or a Parse
 * error.
 */
package com.torradex.mibarrio.app.ui.home;

import com.torradex.android.data.model.parse.Business;
import com.torradex.android.views.LoadView;
import com.parse.ParseException;

import java.util.List;

public interface BusinessesView extends LoadView {
    void onBusinessesLoaded(int skip, List<Business> result);

    void onParseError(ParseException e);
}
