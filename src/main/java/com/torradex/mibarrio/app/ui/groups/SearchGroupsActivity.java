package com.torradex.mibarrio.app.ui.groups;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.view.Menu;

import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.UserGroup;
import com.torradex.android.events.GroupsEvent;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.GroupsUltimateAdapter;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;
import com.torradex.mibarrio.app.ui.contacts.ContactsSearchPresenter;
import com.torradex.mibarrio.app.ui.contacts.ContactsSearchView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.List;

/**
 * Searches groups by name as the user types in the toolbar's search view. A tap opens the group.
 */
public class SearchGroupsActivity extends BaseAppCompatActivity implements ContactsSearchView, GroupsUltimateAdapter.GroupItemListener {

    private ContactsSearchPresenter presenter;
    private UltimateRecyclerView ultimateRecyclerView;
    private GroupsUltimateAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_groups);
        initToolbar(R.string.text_search_groups);

        presenter = new ContactsSearchPresenter(this, this);
        ultimateRecyclerView = (UltimateRecyclerView) findViewById(R.id.ultimate_recycler_view);
        ultimateRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // No pull gesture; the spinner only shows while a search runs.
        ultimateRecyclerView.enableDefaultSwipeRefresh(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_groups, menu);
        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint(getString(R.string.text_search_groups));
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                presenter.searchGroup(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty field starts no search and leaves the last results.
                if (!newText.equals("")) {
                    presenter.searchGroup(newText);
                }
                return true;
            }
        });
        return true;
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
    public void onLoading() {
        setRefreshing(true);
    }

    @Override
    public void onHideLoading() {
        setRefreshing(false);
    }

    private void setRefreshing(final boolean refreshing) {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                ultimateRecyclerView.setRefreshing(refreshing);
            }
        });
    }

    @Override
    public void onContactsLoaded(List<Userinfo> contactsList) {
    }

    @Override
    public void onGroupsLoaded(GroupsEvent event) {
        adapter = new GroupsUltimateAdapter(this, event.getGroups());
        adapter.setOnClickListener(this);
        ultimateRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClickGroupItem(int position) {
        MiBarrioActivityManager.startDetailGroup(this, adapter.getItem(position).getObjectId());
    }

    @Override
    public void onClickGroupImage(UserGroup group, int position) {
    }
}
