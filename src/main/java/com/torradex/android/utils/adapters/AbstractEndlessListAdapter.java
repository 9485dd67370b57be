/*
 * Wraps a DecorableBaseAdapter and adds one loading row after its items until the data is known to
 * be complete. Most adapter calls, including observer registration, go straight to the wrapped
 * adapter. When the loading row is rendered, the subclass is asked for the next page. The subclass
 * must later clear isLoading and call addNewItems, which appends the items, fixes the total count
 * and decides whether loading has ended.
 */
package com.torradex.android.utils.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torradex.android.utils.ui.DecorableBaseAdapter;

import java.util.List;

public abstract class AbstractEndlessListAdapter extends BaseAdapter {


    private static final int DEFAULT_PAGE_SIZE = 20;

    private DecorableBaseAdapter mAdapter;
    private OnLoadedListener mListener;
    private Context mContext;
    protected int mPageSize;

    /**
     * Keeps a second page request from starting while one is still pending.
     */
    protected boolean isLoading = false;
    private boolean mFullyLoaded = false;

    /**
     * Layout resource for the loading row. It stays 0 until setLoadingLayout is called, which must
     * happen before the loading row is first rendered.
     */
    private int mLoadingLayout = 0;

    /**
     * -1 means the total is unknown. The first addNewItems sets it, and clear resets it.
     */
    private int mFullCount = -1;

    public AbstractEndlessListAdapter(Context context, DecorableBaseAdapter adapter) {
        this(context, adapter, DEFAULT_PAGE_SIZE);
    }

    public AbstractEndlessListAdapter(Context context, DecorableBaseAdapter adapter, int pageSize) {
        mAdapter = adapter;
        mContext = context;
        mPageSize = pageSize;
    }

    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    public boolean isEnabled(int position) {
        return mAdapter.isEnabled(position);
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        mAdapter.registerDataSetObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
    }


    /**
     * For example, 20 loaded items and more to come give 21 rows, and position 20 is the loading
     * row.
     */
    public int getCount() {
        int count = mAdapter.getCount();
        if (!mFullyLoaded) {
            count++;
        }
        return count;
    }


    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }


    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }


    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // The extra row's position equals the wrapped count, which is also the next offset: with
        // 20 items, this calls loadNewItemsAsync(20, mPageSize).
        if (position == mAdapter.getCount()) {
            if (!isLoading) {
                isLoading = true;
                loadNewItemsAsync(mAdapter.getCount(), mPageSize);
            }
            v = createProgress(parent);
        } else {

            // A recycled loading row, recognized by its android.R.id.progress view, is not passed
            // on, so the wrapped adapter inflates a proper item view.
            v = convertView != null && convertView.findViewById(android.R.id.progress) != null ? null : convertView;
            v = mAdapter.getView(position, v, parent);
        }

        return v;
    }

    protected abstract void loadNewItemsAsync(int offset, int pageSize);

    public void setOnLoadedListener(OnLoadedListener listener) {
        mListener = listener;
    }

    protected void addNewItems(EndlessResult result, int countRequested) {
        @SuppressWarnings("rawtypes")
        List list = result == null ? null : result.getResult();
        if (list != null && list.size() > 0) {
            mAdapter.addItems(list);
        }

        // The first result sets the total. Later results get that stored total written into them,
        // so listeners always see the same value. A null result sets the total to 0.
        if (mFullCount == -1) {
            mFullCount = result == null ? 0 : result.getFullCount();
        } else {
            if (result != null) {
                result.setFullCount(mFullCount);
            }
        }

        // A page shorter than requested means the end: requesting 20 and getting 7 stops loading.
        // A null list also ends it.
        mFullyLoaded = list == null || list.size() < countRequested;
        // Observers are registered on the wrapped adapter, so notifying it is what refreshes the
        // list.
        mAdapter.notifyDataSetChanged();
        if (mListener != null) {
            mListener.onLoaded(result);
        }
    }


    private View createProgress(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(mLoadingLayout,
                parent, false);
    }

    public void setLoadingLayout(int layout) {
        mLoadingLayout = layout;
    }


    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }


    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }


    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }

    public int getFullCount() {
        return mFullCount;
    }

    /**
     * Does nothing here; subclasses override it to cancel pending loads.
     */
    public void recycle() {
    }

    /**
     * Returns to the first-load state, so the next loading row requests from offset 0 again.
     */
    public void clear() {
        mFullCount = -1;
        mFullyLoaded = false;
        mAdapter.clear();
        notifyDataSetChanged();
    }

    public static interface OnLoadedListener {
        void onLoaded(EndlessResult endlessResult);

    }
}
