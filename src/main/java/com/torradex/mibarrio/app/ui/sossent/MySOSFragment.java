/*
 * Lists SOS posts in one of two modes. With the default type it lists the posts the user sent.
 * With any other type passed through getInstance, it lists received posts whose ids are stored per
 * user in Hawk. onCreate reads the type and builds a SOSSentPresenter, onCreateView binds views
 * and wires refresh and scrolling, and onViewCreated picks the mode and loads. Results arrive
 * through onSOSSentLoaded or onLoadedSent, which rebuild the adapter, switch between the list and
 * the empty text, and stop the spinner.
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

public class MySOSFragment extends BaseFragment implements SOSSentView, SOSSentPresenter.SOSSentPresenterCallback,
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {


	private static final String TAG = MySOSFragment.class.getSimpleName();
	private static final String SOS_TYPE = "sos_type";
	/**
	 * Marks sent mode. Any other type value selects received mode.
	 */
	private final int SOS_TYPE_DEFAULT = -1;

	@Nullable
	@Bind(R.id.myList)
	ListView mMyListAlarmsSent;
	@Nullable
	@Bind(R.id.swipe_container)
	SwipeRefreshLayout mSwipeContainer;
	@Nullable
	@Bind(R.id.textView_empty_view)
	TextView mTextViewEmptyView;

	private SOSSentPresenter presenter;
	private SOSsSentPostAdapter adapter;
	/**
	 * Stays -1 when the fragment has no arguments.
	 */
	private int type = SOS_TYPE_DEFAULT;


	private List<String> postsReceivers = new ArrayList<>();

	/**
	 * Given to the adapter: true in received mode, false in sent mode.
	 */
	private boolean ownUser = false;


	public void MySOSFragment() {
	}

	/**
	 * The type goes into the arguments, which the framework keeps when it recreates the fragment.
	 */
	public static MySOSFragment getInstance(int type) {
		MySOSFragment fragment = new MySOSFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(SOS_TYPE, type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		presenter = new SOSSentPresenter(getActivity(), this);

		Bundle args = getArguments();
		if (args != null) {
			type = args.getInt(SOS_TYPE);
		}
	}

	private void initDataPost() {

		// The key is the prefix plus the logged-in user's object id, so UserManager must already
		// hold user info. The result may be null.
		postsReceivers = Hawk.get("sos_posts_receivers_" + UserManager.getInstance().getUserInfo().getObjectId());

		if (postsReceivers != null) {
			for (int i = 0; i < postsReceivers.size(); i++) {
				LogD.d(TAG, "POSTS SOS Receiver ids: " + postsReceivers.get(i));
			}
		}

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated with the activity's inflater and is not attached to the container.
		View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_alarms_receiver, container, false);
		ButterKnife.bind(this, view);

		LogD.d(TAG, "type:" + type);

		initEmptyView();
		// Starts with the list shown and the empty text hidden until a result arrives.
		hideEmptyView();

		mSwipeContainer.setOnRefreshListener(this);

		mSwipeContainer.setColorSchemeResources(R.color.accent,
				R.color.grey_200,
				R.color.secondary_accent_default,
				R.color.primary);

		mMyListAlarmsSent.setOnScrollListener(this);

		return view;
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
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);


		// Received mode reads the stored ids first, so loadData has them.
		if (type != SOS_TYPE_DEFAULT) {
			initDataPost();
			ownUser = true;
		} else {
			ownUser = false;
		}

		loadData();

	}


	private void loadData() {

		// Clears any spinner first. The hide only takes effect about 100 ms later.
		onHideLoading();

		if (type != SOS_TYPE_DEFAULT) {

			if (postsReceivers != null) {
				presenter.loadSOSReceivers(postsReceivers, this);
			} else {

				// With no stored ids, reports an empty result at once, so the empty text shows
				// without a presenter call.
				onSOSSentLoaded(new SOSSentEvent(false));
			}

		} else {
			// Passes this fragment as the SOSSentPresenterCallback.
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
	public void onSOSSentLoaded(SOSSentEvent result) {

		initAdapter(result.getPost());

		if (result.isResult()) {

			LogD.d(TAG, "Hay sos sent");

			hideEmptyView();

		} else {
			showEmptyView();
			LogD.d(TAG, "No hay SOS Sent");
		}

		onHideLoading();

	}


	@Override
	public void onSOSSentDeleted(boolean result) {

	}

	private void initAdapter(List<UserPost> post) {

		// On null or empty posts the previous adapter is kept, and the caller hides the list.
		if (post != null && post.size() > 0) {
			adapter = new SOSsSentPostAdapter(getActivity(), post, ownUser);
			adapter.setLimit(2);

			AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(adapter);

			alphaInAnimationAdapter.setAbsListView(mMyListAlarmsSent);

			assert alphaInAnimationAdapter.getViewAnimator() != null;
			alphaInAnimationAdapter.getViewAnimator().setInitialDelayMillis(500);

			if (mMyListAlarmsSent != null)
				mMyListAlarmsSent.setAdapter(alphaInAnimationAdapter);

		}

		// Every result, empty or not, resets the stored unread SOS count to 0.
		Hawk.put("num_soss_unread", 0);
	}

	@Override
	public void onHideLoading() {

		// The 100 ms delay versus 1 ms in onLoading means a show followed at once by a hide runs
		// as show at 1 ms, then hide at 100 ms, ending with the spinner off.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mSwipeContainer.setRefreshing(false);
			}
		}, 100);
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
	public void onLoadedSent(List<UserPost> post) {
		initAdapter(post);

		// Unlike onSOSSentLoaded, this decides emptiness from the list itself: a null or zero-size
		// list shows the empty text.
		if (post != null && post.size() > 0) {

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
		// Reloads in the current mode. Received mode reuses the ids read in onViewCreated and does
		// not read Hawk again.
		loadData();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Example: with row 3 at the top, firstVisibleItem is 3, so the swipe gesture is disabled
	 * until the list is scrolled back to row 0.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Pull-to-refresh only while the list is scrolled to the top
		mSwipeContainer.setEnabled(firstVisibleItem == 0);
	}
}
