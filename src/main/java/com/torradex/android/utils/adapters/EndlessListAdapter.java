/*
 * Loads pages by running the subclass's blocking requestItems in an AsyncTask. onPostExecute, on
 * the main thread, clears isLoading and passes the result to addNewItems unless the task was
 * cancelled. recycle cancels the pending task.
 */
package com.torradex.android.utils.adapters;

import android.content.Context;
import android.os.AsyncTask;

import com.torradex.android.utils.ui.DecorableBaseAdapter;

public abstract class EndlessListAdapter extends AbstractEndlessListAdapter {

    public EndlessListAdapter(Context context, DecorableBaseAdapter adapter) {
        super(context, adapter);
    }

    public EndlessListAdapter(Context context, DecorableBaseAdapter adapter,int pageSize) {
        super(context, adapter, pageSize);
    }

    private AsyncTask<Void, Void, EndlessResult> mTask;

    @Override
    protected void loadNewItemsAsync(final int offset, final int pageSize) {
        mTask = new AsyncTask<Void, Void, EndlessResult>() {

            @Override
            protected EndlessResult doInBackground(Void... params) {
                return requestItems(offset, pageSize);
            }

            @Override
            protected void onPostExecute(EndlessResult result) {
                // isLoading is cleared even when the result is discarded, so a later loading row
                // can request again.
                isLoading=false;
                if (!isCancelled()) {
                    addNewItems(result, pageSize);
                }
            }
        }.execute();
    }

    @Override
    public void recycle() {
        if (mTask != null && !mTask.isCancelled()) {
            mTask.cancel(true);
            mTask = null;
        }
    }

    /**
     * Runs on a background thread, so it must not touch views. Its result is delivered on the main
     * thread.
     */
    protected abstract EndlessResult requestItems(int offset, int pageSize);

}
