/*
 * Shows a searchable contact list. The user either confirms several contacts, which go back to the
 * caller as object ids, or, in "one" selection, opens one contact's detail screen and passes its
 * RESULT_OK back. Intent extras choose the selection type and whether searches cover all contacts
 * or only the user's own contacts minus a given id list. Query text goes through searchContact to
 * ContactsSearchPresenter, whose callbacks onLoading, onHideLoading and onContactsLoaded drive the
 * spinner, the list and the empty view. Selection state lives in the adapter, and a non-null
 * mActionMode marks multi-select mode.
 */
package com.torradex.mibarrio.app.ui.contacts;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torradex.android.data.model.Userinfo;
import com.torradex.android.events.GroupsEvent;
import com.torradex.android.utils.device.UtilsVersion;
import com.torradex.android.utils.keyboard.UtilsKeyboard;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.ContactFlexibleRecyclerAdapter;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.data.managers.ContactsManager;
import com.torradex.mibarrio.app.listeners.OnRecyclerViewItemClickListener;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchContactMultiSelectActivity extends BaseAppCompatActivity implements
        ContactsSearchView, SearchView.OnCloseListener, OnRecyclerViewItemClickListener<Userinfo>, View.OnClickListener ,
        SwipeRefreshLayout.OnRefreshListener ,RecyclerView.OnItemTouchListener, ActionMode.Callback, ContactFlexibleRecyclerAdapter.OnItemClickListener {

    /**
     * All four bound views are optional, so Butter Knife leaves them null if the layout lacks
     * their ids. The setup methods dereference them without checks.
     */
    @Nullable
    @Bind(R.id.sos_toolbar)
    Toolbar mSosToolbar;
    @Nullable
    @Bind(R.id.recyclerViewContact)
    RecyclerView recyclerView;
    @Nullable
    @Bind(R.id.swipe_container)
    SwipeRefreshLayout mSwipeContainer;
    @Nullable
    @Bind(R.id.containerEmptyView)
    View conteinerEmptyView;

    private static final String TAG = SearchContactMultiSelectActivity.class.getSimpleName();


    /**
     * Intent extra key whose value is EXTRA_SELECTION_MULTIPLE or EXTRA_SELECTION_ONE, read in
     * initDataIntent.
     */
    public static final String EXTRA_PARAM_TYPE_SELECTION = "type_selection";
    public static final String EXTRA_SELECTION_MULTIPLE = "multiple";
    public static final String EXTRA_SELECTION_ONE =  "one";

    /**
     * Key under which setResultActivity returns the chosen contacts' object ids.
     */
    public static final String EXTRA_PARAM_OBJECT_IDS = "extra_param_object_ids";

    /**
     * Key for the search scope, TYPE_SEARCH_ALL_CONTACTS or TYPE_SEARCH_MYCONTACTS. The user ids
     * under EXTRA_PARAM_USERS are passed to the own-contacts search.
     */
    public static final String EXTRA_PARAM_TYPE_SEARCH = "extra_param_type_search";
    public static final String EXTRA_PARAM_USERS = "extra_param_users_ids";

    public static final String TYPE_SEARCH_ALL_CONTACTS =  "all_contacts";
    public static final String TYPE_SEARCH_MYCONTACTS = "my_contacts";


    private ContactFlexibleRecyclerAdapter adapter;


    /**
     * Bundle key for mActivatedPosition. It is written only when a position is set, so the restore
     * in onCreate checks containsKey.
     */
    private static final String STATE_ACTIVATED_POSITION = "activated_position";
    private static final int INVALID_POSITION = -1;
    /**
     * Row last opened by a plain click, or -1 for none.
     */
    private int mActivatedPosition = INVALID_POSITION;

    private SearchView mSearchView;
    private ContactsSearchPresenter presenter;
    /**
     * These defaults hold only when there is no intent. initDataIntent replaces them with the
     * extras, which become null when an extra is missing.
     */
    private String typeSelection = EXTRA_SELECTION_ONE;
    private String typeSearch = TYPE_SEARCH_ALL_CONTACTS;
    private ArrayList<String> usersIdNoConteined = new ArrayList<>();
    /**
     * Open contextual mode. It is set when a click or long click starts the mode and reset to null
     * in onDestroyActionMode, which is how the click handlers tell whether multi-select is active.
     */
    private ActionMode mActionMode;

    /**
     * Raised just before the confirm action finishes the mode, so onDestroyActionMode keeps the
     * adapter's selection for setResultActivity to read.
     */
    private boolean selectedContactOnClick = false;
    private LinearLayoutManager layoutManager;
    /**
     * Order matters here: views must be bound before the toolbar, adapter and swipe setup use
     * them, and the adapter must exist before saved selection is restored into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_search_contact);
        ButterKnife.bind(this);
        presenter = new ContactsSearchPresenter(this,this);

        initDataIntent(getIntent());
        initToolbar();
        initAdapter();


        initSwipeRefresh();


        if(savedInstanceState != null){
            adapter.onRestoreInstanceState(savedInstanceState);
            if(adapter.getSelectedItemCount() > 0){
                mActionMode = startSupportActionMode(this);
                setContextTitle(adapter.getSelectedItemCount());
            }
            // The restored position is recorded, and the list scrolls to it about a second later
            // through setSelection.
            if(savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)){
                setSelection(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
            }

        }
    }

    /**
     * A null intent keeps the field defaults. The loop only logs the excluded user ids.
     */
    private void initDataIntent(Intent intent) {
        if(intent != null){
            typeSelection = intent.getStringExtra(EXTRA_PARAM_TYPE_SELECTION);
            typeSearch = intent.getStringExtra(EXTRA_PARAM_TYPE_SEARCH);
            usersIdNoConteined = intent.getStringArrayListExtra(EXTRA_PARAM_USERS);
            if(usersIdNoConteined != null){
                for (int i = 0;  i<  usersIdNoConteined.size() ; i++){
                    LogD.d(TAG , "USER not contenined: "+usersIdNoConteined.get(i));
                }
            }
        }
    }

    /**
     * Pulling the list down calls onRefresh, which reruns the current query.
     */
    private void initSwipeRefresh() {
        // Spinner offset runs from 0 down to the action bar dimension, read in pixels.
        mSwipeContainer.setProgressViewOffset(true, 0,
                getResources().getDimensionPixelSize(R.dimen.actionbar_dimen));
        // The spinner alternates between the two colors, each listed twice.
        mSwipeContainer.setColorSchemeResources(R.color.accent, R.color.secondary_accent_default, R.color.accent, R.color.secondary_accent_default);
        mSwipeContainer.setOnRefreshListener(this);
    }

    /**
     * The adapter starts empty and is filled by onContactsLoaded. Setting a fixed size tells
     * RecyclerView that changes to its content do not change its own size.
     */
    private void initAdapter() {
        adapter = new ContactFlexibleRecyclerAdapter(this, new ArrayList<Userinfo>(),this);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Returns true when the click only toggled a selection and false when it was handled as a
     * plain click. Example: with "multiple" and no open mode, the first branch opens the mode.
     * With "one" and no mode, the row is recorded and onItemClick opens that contact's detail
     * screen.
     */
    @Override
    public boolean onListItemClick(int position) {
        // Outside selection "one", the first click opens the action mode and selects that row.
        // onCreateActionMode clears the old selection before the toggle runs.
        if (mActionMode == null && !EXTRA_SELECTION_ONE.equals(typeSelection)) {
            Log.d(TAG, "onListItemClick actionMode activated!");
            mActionMode = this.startSupportActionMode(this);
                toggleSelection(position);

            return true;
        } else if(mActionMode != null && position != RecyclerView.NO_POSITION){
            toggleSelection(position);
            return true;
        }else{
            // The empty-adapter guard keeps getItem from running on an empty list. The position
            // itself is not range-checked.
            if (adapter.getItemCount() > 0) {
                if (position != mActivatedPosition) {
                    setActivatedPosition(position);
                }
                onItemClick(null, adapter.getItem(position));
            }

        }
        return false;

    }

    /**
     * A long click opens the mode under any selection type, including "one", then toggles the
     * pressed row.
     */
    @Override
    public void onListItemLongClick(int position) {
        Log.d(TAG, "onListItemLongClick on position " + position);

        if (mActionMode == null) {
            Log.d(TAG, "onListItemLongClick actionMode activated!");
            mActionMode = this.startSupportActionMode(this);
        }
        toggleSelection(position);

    }


    /**
     * The adapter writes its selection into the same bundle that onCreate later passes to
     * adapter.onRestoreInstanceState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.v(TAG, "onSaveInstanceState start!");
        adapter.onSaveInstanceState(outState);
        if (mActivatedPosition != INVALID_POSITION) {
            outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
            Log.d(TAG, "activated_position=" + mActivatedPosition);
        }
        super.onSaveInstanceState(outState);


    }

    /**
     * Needs mSearchView, which is set in onCreateOptionsMenu, and an open mActionMode. Collapsing
     * the search view comes first. When the count drops to zero, finishing the mode runs
     * onDestroyActionMode; otherwise the title is updated and invalidate asks onPrepareActionMode
     * to run again.
     */
    private void toggleSelection(int position) {
        mSearchView.onActionViewCollapsed();
        adapter.toggleSelection(position,false);
        int count = adapter.getSelectedItemCount();

        if (count == 0) {
            Log.d(TAG, "toggleSelection finish the actionMode");
            mActionMode.finish();
        } else {
            Log.d(TAG, "toggleSelection update title after selection count=" + count);
            setContextTitle(count);
            mActionMode.invalidate();
        }
    }

    /**
     * Builds the title as count plus a singular or plural label: a count of 1 gives "1 " plus
     * action_selected_one, and 3 gives "3 " plus action_selected_many.
     */
    private void setContextTitle(int count) {
        String actionItemsString = String.valueOf(count) + " " +
                (count == 1 ? getString(R.string.action_selected_one) : getString(R.string.action_selected_many));
        mActionMode.setTitle(actionItemsString);
    }

    /**
     * Records the row at once, but the smooth scroll is posted to the RecyclerView and runs 1000
     * ms later.
     */
    public void setSelection(final int position) {
        Log.v(TAG, "setSelection called!");
        setActivatedPosition(position);
        final int delayMillis = 1000;
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(position);
            }
        }, delayMillis);

    }

    private void setActivatedPosition(int position) {
        Log.d(TAG, "ItemList New mActivatedPosition=" + position);
        mActivatedPosition = position;
    }

    /**
     * Runs when startSupportActionMode is called. It clears any previous selection, hides the
     * keyboard and switches the adapter to multi mode. Returning true lets the mode appear. The
     * status bar tint uses an API 21 call, so it is guarded by hasLollipop.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        if(adapter != null){
            adapter.clearSelection();
        }
        UtilsKeyboard.hideKeyboard(this);
        // Inflate a menu resource providing context menu items
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_remove_recyclerview, menu);
        // multi-selection mode
        adapter.setMode(ContactFlexibleRecyclerAdapter.MODE_MULTI);

        if (UtilsVersion.hasLollipop()) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.teal_900));
        }
        return true;
    }


    /**
     * The only place mSearchView is assigned, so code that uses it depends on the options menu
     * having been built.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);

        if (searchItem != null) {
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            mSearchView = (SearchView) searchItem.getActionView();
            final SearchView view = mSearchView;

            if (view == null) {
                Log.w(TAG, "Could not set up search view, view is null.");
            } else {
                // The hint color is the white resource with its alpha byte masked off and printed
                // as six hex digits. For example, 0xFF112233 would give "112233", and so "<font
                // color='#112233'>".
                view.setQueryHint(Html.fromHtml("<font color='#" + String.format("%06X", 0xFFFFFF & getResources().getColor(R.color.white)) + "'>" + getString(R.string.text_search_contact) + "</font>"));
                view.setOnSearchClickListener(this);
                view.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                view.setSearchableInfo(
                        searchManager.getSearchableInfo(
                                getComponentName()));
                // Not iconified, so the search field is expanded and editable as soon as the menu
                // appears.
                view.setIconified(false);
                view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String characters) {
                        view.clearFocus();
                        searchContact(characters);
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String value) {
                        // Own-contacts search runs on every change, even empty text. Other scopes
                        // treat empty text as no search: they empty the adapter, hide the list and
                        // show the empty view.
                        if(TYPE_SEARCH_MYCONTACTS.equals(typeSearch)){
                            searchContact(value);
                            conteinerEmptyView.setVisibility(View.GONE);
                        }else{
                            if(!value.equals("")){
                                searchContact(value);
                                conteinerEmptyView.setVisibility(View.GONE);
                            }else{
                                adapter.setData(new ArrayList<Userinfo>());
                                recyclerView.setVisibility(View.GONE);
                                conteinerEmptyView.setVisibility(View.VISIBLE);
                            }
                        }
                        return true;
                    }

                });
                // Returning false leaves closing to SearchView's default handling. The activity's
                // own onClose, which finishes the screen, is not registered here.
                view.setOnCloseListener(new SearchView.OnCloseListener() {
                    @Override
                    public boolean onClose() {
                        return false;
                    }
                });
                view.setQuery("", false);
            }
        }

        return true;
    }

    /**
     * Clears the current selection before each search, since the results will replace the rows. A
     * null or unknown typeSearch falls through to the all-contacts search. Results arrive in
     * onContactsLoaded.
     */
    private void searchContact(String characters) {
        if(adapter !=null){
            adapter.clearSelection();
        }

            if(typeSearch != null && typeSearch.equals(TYPE_SEARCH_MYCONTACTS)){
                presenter.searchOnMyContact(characters, usersIdNoConteined);
            }else{
                presenter.searchContact(characters);
            }

    }


    @OnClick(R.id.button_share)
    public void onClickShareButton(View view) {
        MiBarrioActivityManager.launchShareIntent(this);
    }


    /**
     * Returns true for every item, so the menu event is always reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                mSearchView.setIconified(false);
                break;
            case R.id.action_add_contacts:
                setResultActivity(adapter.getSelectedItems(),RESULT_OK);
                break;
            default:
        }

        return true;
    }

    /**
     * Maps the adapter positions to object ids in the same order: a selection of [0, 2] yields the
     * ids of rows 0 and 2. With nothing selected, RESULT_OK is still sent, but the intent has no
     * EXTRA_PARAM_OBJECT_IDS.
     */
    private void setResultActivity(List<Integer> selected , int typeResult) {
        ArrayList<String> objectIdsSelected = new ArrayList<String>();
        for(int  i= 0 ; i < selected.size() ; i++){
            LogD.d(TAG , "SELECTED: "+selected.get(i));
            LogD.d(TAG , "User: "+ adapter.getItem(selected.get(i)).getCustomName());
            objectIdsSelected.add(adapter.getItem(selected.get(i)).getObjectId());
        }

        Intent intent = new Intent();
        if(objectIdsSelected != null && objectIdsSelected.size() >  0){
            intent.putStringArrayListExtra(EXTRA_PARAM_OBJECT_IDS, objectIdsSelected);
        }

        setResult(typeResult,intent);
        finish();
    }

    /**
     * Navigation finishes the screen without calling setResult, so the caller receives
     * RESULT_CANCELED.
     */
    private void initToolbar() {
        mSosToolbar.setTitle(R.string.select_contacts);
        setSupportActionBar(mSosToolbar);
        mSosToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSosToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
    }

    /**
     * The presenter follows the activity's resume and pause.
     */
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

    /**
     * A null result hides the list and shows the empty view. An empty list only shows the empty
     * view and leaves the adapter's rows unchanged. A non-empty list replaces the adapter data and
     * shows the list.
     */
    @Override
    public void onContactsLoaded(List<Userinfo> contacts) {
        if (contacts != null){
            if(contacts.size() > 0 ){
                conteinerEmptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                LogD.d(TAG, contacts.size() + " contacts found");
                adapter.setData(contacts);
            }else{
                LogD.d(TAG," 0 Contacts not found.");
                conteinerEmptyView.setVisibility(View.VISIBLE);
            }

        }else {
            LogD.d(TAG, "Contacts not found.");
            recyclerView.setVisibility(View.GONE);
            conteinerEmptyView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onGroupsLoaded(GroupsEvent groups) {
        LogD.d(TAG," onGroupsLoaded");
    }

    /**
     * Both loading callbacks post to the UI thread, so the spinner is changed there whatever
     * thread the presenter calls from.
     */
    @Override
    public void onHideLoading() {

        ThreadUtils.runOnUIThread(new Runnable() {
            public void run() {
                mSwipeContainer.setRefreshing(false);
            }
        });
    }

    @Override
    public void onLoading() {
        LogD.d(TAG, "Loading...");
        ThreadUtils.runOnUIThread(new Runnable() {
            public void run() {
                mSwipeContainer.setRefreshing(true);
            }
        });
    }

    /**
     * Activity-level close handler; it finishes the screen and returns false.
     */
    @Override
    public boolean onClose() {
        finish();
        return false;
    }

    /**
     * In "multiple", the row index comes from the item view and is toggled only while the mode is
     * open. In "one", the contact is handed to ContactDetailActivity through the ContactsManager
     * singleton rather than intent extras, under request code 9234.
     */
    @Override
    public void onItemClick(View itemView, Userinfo item) {
        if(EXTRA_SELECTION_MULTIPLE.equals(typeSelection)){
            int idx = recyclerView.getChildPosition(itemView);
            if (mActionMode != null) {
                myToggleSelection(idx);
            }
        }else if(EXTRA_SELECTION_ONE.equals(typeSelection) && item != null){
            Intent intent = new Intent(this, ContactDetailActivity.class);
            ContactsManager.getInstance().setReceiver(item);
            this.startActivityForResult(intent,9234);
        }

    }


    /**
     * A RESULT_OK from the detail screen closes this screen with RESULT_OK and no data. Any other
     * result keeps the list open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==9234){
            if(resultCode==RESULT_OK){
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Called when the search button is clicked; it only logs.
     */
    @Override
    public void onClick(View v) {
        LogD.d(TAG, "onClick searchview..");
    }

    /**
     * Reruns the current query. Nothing is searched while the query is empty.
     */
    @Override
    public void onRefresh() {
        if (mSearchView != null ) {
            if( !mSearchView.getQuery().toString().equals("")){
                if (presenter != null) {
                    searchContact(mSearchView.getQuery().toString());
                } else {
                    LogD.e(TAG, "Contact Presenter null");
                }
            }

        }
    }


    /**
     * The touch listener does nothing: returning false leaves every touch to the rows.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }


    /**
     * Uses the adapter's one-argument toggle and, unlike toggleSelection, neither collapses the
     * search view nor updates the mode title.
     */
    private void myToggleSelection(int idx) {
        adapter.toggleSelection(idx);
        getString(R.string.selected_count, adapter.getSelectedItemCount());
    }

    /**
     * Removes the first row that is fully on screen.
     */
    private void removeItemFromList() {
        final int position = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        adapter.removeData(position);
    }

    /**
     * Returning false reports that the mode's menu was not changed.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /**
     * Select all updates the title with the new count. Confirming raises selectedContactOnClick
     * before finishing the mode, so the selection survives onDestroyActionMode and
     * setResultActivity can read it. Unknown items return false.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean result = true;
        switch (item.getItemId()){
            case R.id.action_select_all:
                adapter.selectAll();
                setContextTitle(adapter.getSelectedItemCount());
                break;
            case R.id.action_add_contacts:
                selectedContactOnClick = true ;
                mActionMode.finish();
                setResultActivity(adapter.getSelectedItems(),RESULT_OK);
                break;
            default:
                result = false;
        }
        return result;
    }

    /**
     * Shows the toolbar again and puts the adapter back in single mode. It clears the selection
     * unless a confirm set the flag, then resets the flag. Nulling mActionMode makes the next
     * click start a fresh mode. The status bar color is restored on Lollipop and later.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        Log.v(TAG, "onDestroyActionMode called!");

        getToolbar().setVisibility(View.VISIBLE);

        // back to single-selection mode
        adapter.setMode(ContactFlexibleRecyclerAdapter.MODE_SINGLE);

        if(!selectedContactOnClick){
            adapter.clearSelection();
        }
        selectedContactOnClick = false ;
        
        mActionMode = null;
        if (UtilsVersion.hasLollipop()) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.primary_dark_grey));
        }
    }

    /**
     * Selection is cleared before the base teardown runs.
     */
    @Override
    protected void onDestroy() {
        if(adapter != null){
            adapter.clearSelection();
        }
        super.onDestroy();
    }

}
