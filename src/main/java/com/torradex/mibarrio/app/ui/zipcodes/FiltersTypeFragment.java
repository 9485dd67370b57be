/*
 * Shows two filter categories in a vertical list and opens the chosen one on tap. onCreateView
 * inflates and binds the layout and sets the layout manager, then onViewCreated sets the title and
 * builds the adapter with this fragment as the click listener. With a logged-in user, a tap
 * switches sections inside FiltersFragmentActivity, on the back stack, or launches the filters
 * screen from HomeActivity. With no logged-in user, it opens registration or login instead.
 */
package com.torradex.mibarrio.app.ui.zipcodes;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.MyFilterTypeRecyclerAdapter;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.data.model.FilterSection;
import com.torradex.mibarrio.app.listeners.OnRecyclerViewItemClickListener;
import com.torradex.mibarrio.app.ui.home.HomeActivity;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

public class FiltersTypeFragment extends Fragment implements OnRecyclerViewItemClickListener<FilterSection> {

    private static final String TAG = FiltersTypeFragment.class.getSimpleName();

    @Nullable
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    private Activity context;
    private MyFilterTypeRecyclerAdapter adapter;
    private List<FilterSection> filterSections;

    public static FiltersTypeFragment newInstance() {
        return new FiltersTypeFragment();
    }

    public FiltersTypeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached to the container here, because the fragment manager adds the
        // returned view itself.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_filters, container, false);
        // Binding has to precede initComponents, which dereferences recyclerView.
        ButterKnife.bind(this, view);
        initComponents();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogD.d(TAG, "onViewCreated");

        // The title is set only when the host is FiltersFragmentActivity; under another host, the
        // host's title is left alone.
        if (getActivity() instanceof FiltersFragmentActivity) {
            ((FiltersFragmentActivity) getActivity()).setToolbarTitle(getString(R.string.text_my_filters));
        }

        // The list and adapter are rebuilt each time the view is created, for example on returning
        // from the back stack.
        loadData();
    }

    private void initComponents() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    private void loadData() {

        filterSections = new ArrayList<>();
        // Ids 1 and 2 match changeSection's sections 1 (postal code) and 2 (location), so a tap
        // opens that screen directly.
        filterSections.add(new FilterSection(1, getString(R.string.filter_01)));
        filterSections.add(new FilterSection(2, getString(R.string.filter_02)));

        adapter = new MyFilterTypeRecyclerAdapter(filterSections, R.layout.item_myfilter_type);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onItemClick(View view, FilterSection filterSection) {
        LogD.d(TAG, "onItemClick: " + filterSection.getId());
        if (ParseUser.getCurrentUser() != null) {
            if (getActivity() instanceof FiltersFragmentActivity) {
                ((FiltersFragmentActivity) getActivity()).changeSection(filterSection.getId(), true);
            } else if (getActivity() instanceof HomeActivity) {
                MiBarrioActivityManager.goToFiltersSection(getActivity(), filterSection.getId());
            }

        } else {
            // The cast requires the host to be an AppCompatActivity.
            MiBarrioActivityManager.goToRegisterOrLogin((AppCompatActivity) getActivity());
        }
    }
}
