/*
 * Loads pages through callbacks. Each request gets a new EndlessResponseHandler, the subclass
 * starts its own asynchronous work, and calling notifyResult finishes the page.
 */
package com.torradex.android.utils.adapters;

import android.content.Context;

import com.torradex.android.utils.ui.DecorableBaseAdapter;

public abstract class EndlessAsyncListAdapter extends AbstractEndlessListAdapter {

    public EndlessAsyncListAdapter(Context context, DecorableBaseAdapter adapter) {
        super(context, adapter);
    }

    public EndlessAsyncListAdapter(Context context, DecorableBaseAdapter adapter, int pageSize) {
        super(context, adapter, pageSize);
    }


    @Override
    protected void loadNewItemsAsync(int offset, int pageSize) {
        requestItemsAsync(offset, pageSize, new EndlessResponseHandler());
    }

    protected abstract void requestItemsAsync(int offset, int pageSize, EndlessResponseHandler endlessResponseHandler);

    public class EndlessResponseHandler {

        /**
         * Call this on the main thread, because addNewItems notifies the adapter. The current page
         * size is used as the requested count.
         */
        public void notifyResult(EndlessResult result) {
            isLoading=false;
            addNewItems(result, mPageSize);
        }

    }


}
