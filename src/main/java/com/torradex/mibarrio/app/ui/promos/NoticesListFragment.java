/*
 * Shows notices in a SuperRecyclerView with swipe-to-refresh and an options-menu filter. onCreate
 * builds a NoticesPresenter and a NoticeFilterController. onViewCreated first renders with a
 * synthetic successful event, then starts a load. Each load reads the saved filter type from Hawk
 * and the filter controller's selected location, and hands both to the presenter with this
 * fragment as the NoticesManager callback. onNoticeLoaded rebuilds the adapter from the activity
 * alone, so the event only affects logging. The presenter is resumed and paused with the fragment
 * and destroyed with its view.
 */
package com.torradex.mibarrio.app.ui.promos;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.data.model.parse.UserLocationParseObject;
import com.torradex.android.events.NoticeEvent;
import com.torradex.android.managers.NoticesManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.mibarrio.app.BaseFragment;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.NoticesListAdapter;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.controllers.NoticeFilterController;
import com.torradex.mibarrio.app.listeners.NoticieHeaderController;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.orhanobut.hawk.Hawk;

public class NoticesListFragment extends BaseFragment implements NoticesManager.NoticeCallback, NoticieHeaderController {
    private static final String TAG = NoticesListFragment.class.getSimpleName();

    /**
     * Set by ButterKnife.bind in onCreateView. Every use checks it for null.
     */
    @Nullable
    @Bind(R.id.recyclerview)
    SuperRecyclerView ultimateRecyclerView;

    private NoticesPresenter presenter;
    private NoticeFilterController noticeFilterController;

    private int typeFilterNotice;

    public static NoticesListFragment newInstance() {
        return new NoticesListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the filter action never appears.
        setHasOptionsMenu(true);
        presenter = new NoticesPresenter(getActivity());
        // The presenter keeps this fragment only if it is a NoticesView. Otherwise its loading and
        // result calls are skipped.
        presenter.setCallback(this);
        noticeFilterController = new NoticeFilterController(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_ultimate_recyclerview_notices, container, false);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    /**
     * Sets a vertical list, the refresh colours and a refresh listener. Each refresh posts
     * onRefreshData through ThreadUtils.runOnUIThread with a delay argument of 100.
     */
    private void initViews() {
        if (ultimateRecyclerView != null) {
            ultimateRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            ultimateRecyclerView.setRefreshingColor(R.color.secondary_accent_default, R.color.grey_100,
                    R.color.secondary_accent_default, R.color.grey_100);
            ultimateRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    ThreadUtils.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            onRefreshData();
                        }
                    }, 100);
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A synthetic successful event builds the adapter and hides the progress view before any
        // data is requested.
        onNoticeLoaded(new NoticeEvent(true));
        onRefreshData();
    }

    private void loadData() {
        if (presenter == null) {
            presenter = new NoticesPresenter(getActivity());
            presenter.setCallback(this);
        }
        // The filter type comes from the Hawk key prefe_notice_type_filter with default 0. It is
        // not the typeFilterNotice field.
        int tempTypeFilterNotice = Hawk.get("prefe_notice_type_filter", Integer.valueOf(0)).intValue();
        // Passes this fragment as the NoticesManager.NoticeCallback, plus the location currently
        // chosen in the filter controller.
        presenter.loadNotices(this, tempTypeFilterNotice, noticeFilterController.getMyLocationSelected());
    }


    public void onRefreshData() {
        loadData();
    }

    /**
     * Creates a new adapter on every call, so each loaded event replaces the previous adapter.
     */
    private void initAdapter() {
        NoticesListAdapter adapter = new NoticesListAdapter(getActivity());
        if (ultimateRecyclerView != null) {
            ultimateRecyclerView.setAdapter(adapter);
        } else {
            ToastD.showText("ultimateRecyclerView Null");
        }
    }

    @Override
    public void onNoticeLoaded(NoticeEvent event) {
        LogD.e(TAG, "onNoticeLoaded: || result: " + event.isResult());
        onHideLoading();
        initAdapter();
        if (ultimateRecyclerView != null) {
            ultimateRecyclerView.hideProgress();
            ultimateRecyclerView.showRecycler();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_notice_filter, menu);
    }

    /**
     * The filter item opens the selection dialog only while the fragment is attached to an
     * activity. Every item, including this one, returns super's result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_filter_notice:
                if (noticeFilterController != null) {
                    if (isAdded()) {
                        noticeFilterController.showSelectFilterNoticesDialog(getActivity());
                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFilterSelected(int typeFilter, UserLocationParseObject myLocationSelected) {
        onRefreshData();
    }

    private void showSwipeRefresh() {
        // Updates the SwipeRefreshLayout from getSwipeToRefresh on the UI thread, skipping the
        // update when no view is bound.
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (ultimateRecyclerView != null) {
                    ultimateRecyclerView.getSwipeToRefresh().setRefreshing(true);
                }

            }
        });
    }

    private void hideSwipeRefresh() {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (ultimateRecyclerView != null) {
                    ultimateRecyclerView.getSwipeToRefresh().setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onHideLoading() {
        hideSwipeRefresh();
    }

    @Override
    public void onLoading() {
        showSwipeRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // No null check is needed because onCreate assigns presenter before the fragment can
        // resume.
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onDestroyView() {
        // Destroys the presenter before super tears down the view.
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroyView();
    }
}
