/*
 * Shows the user's sent SOS posts in a list under a toolbar whose back arrow closes the screen.
 * onCreate sets the layout, binds views, sets up the toolbar, logs any stored receiver post ids,
 * then creates a SOSSentPresenter with this activity as its view and starts a load. The presenter
 * answers through the SOSSentView callbacks: onSOSSentLoaded fills the list and toasts when
 * nothing was found, and onLoading and onHideLoading drive the base activity's loading indicator.
 * Resume and pause are forwarded to the presenter.
 */
package com.torradex.mibarrio.app.ui.sossent;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.AtomicPrefencesUtils;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.android.utils.user.UserInfoUtils;
import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.SOSsSentPostAdapter;
import com.torradex.mibarrio.app.events.SOSSentEvent;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.orhanobut.hawk.Hawk;

import java.util.List;

public class AlarmsSentActivity extends BaseAppCompatActivity implements SOSSentView {

	private static final String TAG = AlarmsSentActivity.class.getSimpleName();

	@Nullable
	@Bind(R.id.sos_toolbar)
	Toolbar mSosToolbar;
	@Nullable
	@Bind(R.id.myListAlarmsSent)
	ListView mMyListAlarmsSent;

	CircleImageView mImageUser;
	TextView mTextFullName;
	TextView mTextTypeVersion;

	private SOSSentPresenter presenter;
	private SOSsSentPostAdapter adapter;

	private View header;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_alarms_sent);

		// Must run before initToolbar, which dereferences mSosToolbar.
		ButterKnife.bind(this);

		initToolbar();

		initDataPost();

		// Built only after binding, so its load callback finds mMyListAlarmsSent already set.
		presenter = new SOSSentPresenter(this,  this);

		presenter.loadSOSSent();
	}

	private void initDataPost() {
		// The key is made per user by AtomicPrefencesUtils, and Hawk gives null when nothing is
		// stored, hence the check.
		List<String> posts = Hawk.get(AtomicPrefencesUtils.getPreferenceByUser("sos_posts_receivers"));

		if (posts != null) {
			for (int i= 0;i < posts.size();i++){
				LogD.d(TAG, "POSTS SOS Receiver ids: " + posts.get(i));
			}
		}
	}

	private void initToolbar() {
		mSosToolbar.setTitle(R.string.text_sos_sent);
		setSupportActionBar(mSosToolbar);

		mSosToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mSosToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

	}

	/**
	 * Inflates the big user header with no parent and pulls its views into fields, which must be
	 * set before initUserData writes to them.
	 */
	private void initHeader() {
		header = LayoutInflater.from(this).inflate(R.layout.view_header_user_big_for_list, null, false);

		mImageUser = (CircleImageView) header.findViewById(R.id.image_user);
		mTextFullName = (TextView) header.findViewById(R.id.text_full_name);
		mTextTypeVersion = (TextView) header.findViewById(R.id.text_type_version);

		initUserData();
	}


	private void initUserData() {

		// userInfoLogued comes from the base activity. When it is null, only the version label is
		// filled.
		if (userInfoLogued != null) {
			mTextFullName.setText(userInfoLogued.getName());

			UserInfoUtils.setImageUserinfo(AlarmsSentActivity.this, mImageUser,
					UserManager.getInstance().getUserInfo().getPhotoFileProfile().getUrl(),
					UserManager.getInstance().getImageUserBitmap());
		}

		mTextTypeVersion.setText("Free version");

	}

	@Override
	protected void onResume() {
		super.onResume();

		presenter.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		presenter.onPause();
	}

	@Override
	public void onSOSSentLoaded(SOSSentEvent result) {

		// The adapter is rebuilt before the flag is checked, so the list is replaced even on an
		// empty result.
		initAdapter(result.getPost());

		if (result.isResult()) {

			LogD.d(TAG, "Hay sos sent");

		} else {
			LogD.d(TAG, "No hay SOS Sent");
			ToastD.showText("SOS Sent not founds", Toast.LENGTH_LONG);
		}

	}

	@Override
	public void onSOSSentDeleted(boolean result) {

	}

	private void initAdapter(List<UserPost> post) {


		adapter = new SOSsSentPostAdapter(this, post);
		adapter.setLimit(2);

		// setAbsListView must precede setAdapter so the animator knows the list. Rows then fade
		// in, the first after 500 ms.
		AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(adapter);

		alphaInAnimationAdapter.setAbsListView(mMyListAlarmsSent);

		assert alphaInAnimationAdapter.getViewAnimator() != null;
		alphaInAnimationAdapter.getViewAnimator().setInitialDelayMillis(500);

		mMyListAlarmsSent.setAdapter(alphaInAnimationAdapter);

	}

	/**
	 * The presenter's loading callbacks map straight onto the base activity's indicator.
	 */
	@Override
	public void onHideLoading() {
		hideLoading();
	}

	@Override
	public void onLoading() {
		showLoading();
	}
}
