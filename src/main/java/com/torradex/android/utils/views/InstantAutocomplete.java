package com.torradex.android.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * AutoCompleteTextView that filters and may show its suggestions with no text typed at all.
 */
public class InstantAutocomplete extends AutoCompleteTextView {

    public InstantAutocomplete(Context context) {
        super(context);
    }

    public InstantAutocomplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InstantAutocomplete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }
}
