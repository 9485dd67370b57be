package com.torradex.mibarrio.app.ui.favorites;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.mibarrio.app.BaseFragment;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.UsersRecyclerAdapter;
import com.torradex.mibarrio.app.events.UsersFavoriteEvent;

/**
 * The users who marked a post as favorite, as a grid of their photos; a photo opens that user's
 * profile.
 */
public class UsersLikersFragment extends BaseFragment implements FavoritesView {
    private final static String TAG = UsersLikersFragment.class.getSimpleName();
    private static final String ARG_POST_ID = "postId";

    private FavoritesPresenter presenter;
    private RecyclerView recyclerView;
    private String postId;

    public static UsersLikersFragment getInstance(String postId) {
        UsersLikersFragment fragment = new UsersLikersFragment();
        Bundle args = new Bundle();
        args.putString(ARG_POST_ID, postId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new FavoritesPresenter(getActivity(), this);
        postId = getArguments().getString(ARG_POST_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_recycler, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // As many columns as the 52dp photo cells that fit across the screen.
        int columns = Math.max(1, getResources().getDisplayMetrics().widthPixels
                / Math.round(52 * getResources().getDisplayMetrics().density));
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columns));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.loadUsersFavorites(postId);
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
    public void onFavoritesLoaded(boolean success) {
    }

    @Override
    public void onUsersFavoritesLoaded(UsersFavoriteEvent usersFavoriteEvent) {
        LogD.d(TAG, "onUsersFavoritesLoaded: " + usersFavoriteEvent.isResult());
        if (!usersFavoriteEvent.isResult()) {
            ToastD.showText("Users not found", Toast.LENGTH_LONG);
        }
        // Photo taps open the profile through the adapter's own listener, so none is passed.
        recyclerView.setAdapter(new UsersRecyclerAdapter(getActivity(), usersFavoriteEvent.getUsers(), null));
    }

    @Override
    public void onHideLoading() {
        hideLoading();
    }

    @Override
    public void onLoading() {
        showLoading();
    }
}
