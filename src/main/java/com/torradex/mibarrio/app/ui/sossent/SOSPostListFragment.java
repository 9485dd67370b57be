/*
 * Shows a swipe-to-refresh list of SOS posts in one of two modes: the current user's sent posts,
 * or, when a type argument is given, the posts whose ids are stored in Hawk under a per-user key.
 * getInstance stores the type in the arguments, and onCreate reads it back and builds the
 * presenter. onCreateView binds the views, and onViewCreated picks the mode and starts the first
 * load. Results arrive through onSOSSentLoaded (presenter event) or onLoadedSent (callback); each
 * builds the adapter and switches between the list and the empty-text view.
 */
package com.torradex.mibarrio.app.ui.sossent;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.BaseFragment;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.SOSsSentPostAdapter;
import com.torradex.mibarrio.app.events.SOSSentEvent;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

public class SOSPostListFragment extends BaseFragment implements SOSSentView,
        SOSSentPresenter.SOSSentPresenterCallback, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    private static final String TAG = SOSPostListFragment.class.getSimpleName();

    private static final String SOS_TYPE = "sos_type";
    /**
     * -1 means no type was given and selects sent mode; any other value, including 0, selects
     * receiver mode.
     */
    private final int SOS_TYPE_DEFAULT = -1;
    private int type = SOS_TYPE_DEFAULT;

    /**
     * Starts as an empty list, but initDataPost may replace it with null when Hawk holds nothing
     * under the key. loadData then reports an empty result instead of calling the presenter.
     */
    private List<String> postsReceivers;
    /**
     * True in receiver mode; passed to the adapter when it is built.
     */
    private boolean ownUser;
    private SOSsSentPostAdapter adapter;
    private SOSSentPresenter presenter;

    @Nullable
    @Bind(R.id.myList)
    ListView mMyListAlarmsSent;

    @Nullable
    @Bind(R.id.swipe_container)
    SwipeRefreshLayout mSwipeContainer;

    @Nullable
    @Bind(R.id.textView_empty_view)
    TextView mTextViewEmptyView;

    public SOSPostListFragment() {
        postsReceivers = new ArrayList<>();
        ownUser = false;
    }

    public void SOSPostListFragment() {
    }

    /**
     * The type goes into the fragment arguments rather than a field, so the framework keeps it
     * when it recreates the fragment.
     */
    public static SOSPostListFragment getInstance(int type) {
        SOSPostListFragment _this = new SOSPostListFragment();
        Bundle b = new Bundle();
        b.putInt(SOS_TYPE, type);
        _this.setArguments(b);
        return _this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SOSSentPresenter(getActivity(), this);
        Bundle b = getArguments();
        // Without arguments, such as after the plain constructor, type stays -1 and the fragment
        // runs in sent mode.
        if (b != null) {
            type = b.getInt(SOS_TYPE);
        }
    }

    private void initDataPost() {
        // The key includes the current user's objectId, so each user reads only their own stored
        // id list.
        postsReceivers = Hawk.get("sos_posts_receivers_" + UserManager.getInstance().getUserInfo().getObjectId());
        if (postsReceivers != null) {
            for (int i = 0; i < postsReceivers.size(); i++) {
                LogD.d(TAG, "POSTS SOS Receiver ids: " + postsReceivers.get(i));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_alarms_receiver, container, false);
        ButterKnife.bind(this, v);
        LogD.d(TAG, "type:" + type);
        initEmptyView();
        // The list is shown first and stays visible until a result decides between the list and
        // the empty text.
        hideEmptyView();

        mSwipeContainer.setOnRefreshListener(this);

        mSwipeContainer.setColorSchemeResources(R.color.accent,
                R.color.grey_200,
                R.color.secondary_accent_default,
                R.color.primary);
        // Registered so onScroll can turn pull-to-refresh on and off depending on the list
        // position.
        mMyListAlarmsSent.setOnScrollListener(this);
        return v;
    }

    private void initEmptyView() {
        mTextViewEmptyView.setText(getString(R.string.text_sos_not_found));
    }

    private void hideEmptyView() {
        mTextViewEmptyView.setVisibility(View.GONE);
        mMyListAlarmsSent.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        mTextViewEmptyView.setVisibility(View.VISIBLE);
        mMyListAlarmsSent.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        if (type != SOS_TYPE_DEFAULT) {
            initDataPost();
            ownUser = true;
        } else ownUser = false;
        loadData();
    }

    private void loadData() {
        // Posted with the same 1 ms delay as the onLoading call the presenter makes next. Because
        // it is posted first, the hide runs first and the spinner ends up showing while the load
        // is in progress.
        onHideLoading();
        if (type != SOS_TYPE_DEFAULT) {
            if (postsReceivers != null) {

                presenter.loadSOSReceivers(postsReceivers, this);
            } else {
                // A missing id list counts as a failed load, so the empty view appears.
                // initAdapter gets whatever post list that event carries.
                onSOSSentLoaded(new SOSSentEvent(false));
            }
        } else {
            presenter.loadSOSSent(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onSOSSentLoaded(SOSSentEvent pResult) {
        // The adapter is replaced only for a non-empty list, so on an empty result the old adapter
        // stays in place but the list is hidden.
        initAdapter(pResult.getPost());
        if (pResult.isResult()) {
            LogD.d(TAG, "Hay sos sent");
            hideEmptyView();
        } else {
            showEmptyView();
            LogD.d(TAG, "No hay SOS Sent");
        }
        onHideLoading();
    }

    @Override
    public void onSOSSentDeleted(boolean pResult) {

    }

    private void initAdapter(List<UserPost> pPost) {
        if (pPost != null && pPost.size() > 0) {
            adapter = new SOSsSentPostAdapter(getActivity(), pPost, ownUser);
            adapter.setLimit(2);
            AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(adapter);
            alphaInAnimationAdapter.setAbsListView(mMyListAlarmsSent);
            assert alphaInAnimationAdapter.getViewAnimator() != null;
            // Each row fades in 500 ms after the animation starts.
            alphaInAnimationAdapter.getViewAnimator().setInitialDelayMillis(500);
            mMyListAlarmsSent.setAdapter(alphaInAnimationAdapter);
        }
        // Runs on every result, empty or not, so the stored unread count becomes 0 whenever this
        // screen shows data.
        Hawk.put("num_soss_unread", 0);
    }

    @Override
    public void onHideLoading() {
        // new Handler() uses the calling thread's looper, so onHideLoading and onLoading must be
        // called from a looper thread such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeContainer.setRefreshing(false);
            }
        }, 1);
    }

    @Override
    public void onLoading() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeContainer.setRefreshing(true);
            }
        }, 1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLoadedSent(List<UserPost> pvalue) {
        initAdapter(pvalue);
        if (pvalue != null && pvalue.size() > 0) {
            hideEmptyView();
            LogD.d(TAG, "Hay sos sent");
        } else {
            showEmptyView();
            LogD.d(TAG, "No hay SOS Sent");
        }
        onHideLoading();
    }

    @Override
    public void onRefresh() {
        this.loadData();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Refresh is enabled only while the first row is at index 0, so a downward swipe in a
        // scrolled list scrolls the list instead of reloading.
        mSwipeContainer.setEnabled(firstVisibleItem == 0);
    }
}
