/*
 * Shows the current business as a header with its name, profile picture and location above a
 * pull-to-refresh list, and loads the data through BusinessProfilePresenter. onCreate builds the
 * presenter and reads the id and the current business. onCreateView binds the views and the
 * header, and onViewCreated then starts the first load, so the header views exist before any
 * result arrives. The presenter reports back through the LoadBusinessView callbacks: onLoading and
 * onHideLoading toggle the refresh spinner, and onLoadBusiness fills the header. While the
 * fragment is hosted in MyBusinessDetailActivity, scrolling the list fades in the toolbar and
 * status bar as the header leaves the screen.
 */
package com.torradex.mibarrio.app.ui.business;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torradex.android.data.model.parse.Business;
import com.torradex.android.data.model.parse.UserGroupRequest;
import com.torradex.android.events.BusinessEvent;
import com.torradex.android.managers.BusinessManager;
import com.torradex.android.media.image.ImageCompressionAsyncTask;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.views.CircleImageView;
import com.torradex.android.views.EditBusinessView;
import com.torradex.android.views.LoadBusinessView;
import com.torradex.mibarrio.app.BaseFragment;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.PostUltimateAdapter;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.task.SharePostWithLinkAsynctask;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.marshalchen.ultimaterecyclerview.ObservableScrollState;
import com.marshalchen.ultimaterecyclerview.ObservableScrollViewCallbacks;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.melnykov.fab.FloatingActionButton;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Implements both view interfaces so the presenter can report loading state and results to it; the
 * photo-change callbacks are left empty.
 */
public class DetailMyBusinessFragmentList extends BaseFragment implements EditBusinessView, LoadBusinessView{

    private static final String TAG = DetailMyBusinessFragmentList.class.getSimpleName();
    public int EXIT_GROUP = 0;
    public int EXIT_ENTER = 1;
    /**
     * Argument key under which newInstance stores the business id and onCreate reads it back.
     */
    public static final  String ID_BUSINESS_EXTRA = "id_business_extra";

    private BusinessProfilePresenter presenter;
    private String idBusiness;
    private LinearLayoutManager linearLayoutManager;
    private PostUltimateAdapter adapter;
    private UserGroupRequest groupRequest;
    private View header;
    private ImageView imageHeader;
    private ImageCompressionAsyncTask imageCompression;
    private File groupFile;
    private SharePostWithLinkAsynctask shareTask;
    private ParseFile photoFile;
    private TextView  nameBusiness, textOwner, textDate, textLocation, textNumPost;
    private Button btnExitGroup;
    private Business business;
    private boolean addedHeader = false;
    private int baseColor;
    private int primaryDark;
    private boolean refresh = false;
    private boolean blocked = false;
    private boolean join = false;

    @Nullable @Bind(R.id.ultimate_recycler_view)
    UltimateRecyclerView ultimateRecyclerView;
    @Nullable @Bind(R.id.contentFragment)
    FrameLayout mContentFragment;

    private FloatingActionButton fabEdit;
    private CircleImageView imageProfileBusinness;

    /**
     * Retry handler for a connection-error dialog: the positive button reruns initData, which
     * loads again only when a current business is set.
     */
    private MaterialDialog.ButtonCallback callbackDialogErrorConnection = new MaterialDialog.ButtonCallback() {
        @Override
        public void onPositive(MaterialDialog dialog) {
            super.onPositive(dialog);
            initData();
        }
    };


    public void DetailMyBusinessFragment(){
    }

    /**
     * The id goes into the arguments only when it is non-null. With a null id no arguments are
     * set, so onCreate leaves idBusiness null, and that null is what the presenter receives.
     */
    public  static DetailMyBusinessFragmentList   newInstance(String idBusiness){
        DetailMyBusinessFragmentList f = new DetailMyBusinessFragmentList();
        if(idBusiness!=null){
            Bundle b = new Bundle();
            b.putString(ID_BUSINESS_EXTRA, idBusiness);
            f.setArguments(b);
        }
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built first because onViewCreated and the refresh listener both call into the presenter.
        presenter = new BusinessProfilePresenter(getActivity(), this);

        Bundle b = getArguments();
        if(b!=null){
            idBusiness = b.getString(ID_BUSINESS_EXTRA, null);
        }

        // Read once from BusinessManager when the fragment is created, and never reassigned in
        // this class. It gates initData and refreshBusiness, and the location click reads it.
        business = BusinessManager.getInstance().getCurrentBusiness();
    }

    /**
     * Resolves the two colors that scrolling fades the toolbar background and the status bar
     * toward.
     */
    private void initStatusBarColors(){
        baseColor = getResources().getColor(R.color.secondary_accent_default);
        primaryDark = getResources().getColor(R.color.secondary_dark_accent_default);
    }

    private void initData(){
        if(business!=null){
            initDataBusiness();
        }
    }

    private void initDataBusiness(){
        LogD.d(TAG,"initDataBusiness");
        loadMyBusinessData();
    }

    /**
     * The pull-to-refresh listener calls this directly, without the business null check that
     * initData and refreshBusiness apply.
     */
    private void loadMyBusinessData(){
        refresh = true;
        presenter.loadBusiness(idBusiness, this);
    }

    /**
     * Caches the header widgets that setHeaderData later writes into; the post counter starts at
     * its zero text and the floating button is hidden.
     */
    private void initHeaderViews(View header){
        imageHeader = (ImageView) header.findViewById(R.id.imageHeader);
        imageProfileBusinness = (CircleImageView) header.findViewById(R.id.image_user);
        nameBusiness = (TextView) header.findViewById(R.id.text_title);
        textLocation = (TextView) header.findViewById(R.id.text_location);
        textNumPost = (TextView) header.findViewById(R.id.text_num_post);
        textNumPost.setText(getString(R.string.post_0));
        fabEdit = (FloatingActionButton) header.findViewById(R.id.fab_button);
        fabEdit.setVisibility(View.INVISIBLE);
    }

    /**
     * Each field is written only when its value is non-null, so a missing name or location keeps
     * whatever the view already shows. Any exception thrown while updating is printed and
     * swallowed, so a bad result does not break the presenter callback.
     */
    private void setHeaderData(Business business){
        if(business!=null){
            try{
                if(business.getName()!=null){
                    nameBusiness.setText(business.getName());
                }

                if(business.getProfilePicture()!=null){
                    // Picasso shows the default placeholder until the picture arrives, then scales
                    // it to fill the circular view and crops around the center.
                    Picasso.with(getActivity()).
                            load(business.getProfilePicture().getUrl()).
                            placeholder(R.drawable.default_mibarrio).
                            fit().
                            centerCrop().
                            into(imageProfileBusinness);
                }

                if(business.getLocationString()!=null){
                    textLocation.setText(business.getLocationString());
                }

                setTitleToolbar(business.getName());
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Sets the title on the host toolbar and makes its navigation icon finish the whole activity
     * rather than only this fragment.
     */
    private void setTitleToolbar(String name){
        getToolbar().setTitle(name);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The options menu is requested so that onCreateOptionsMenu can hide the exit and delete
        // items.
        setHasOptionsMenu(true);
        // Clears the toolbar title until the business name arrives in setHeaderData.
        setTitleToolbar("");
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_my_business_detail_ultimate_recyclerview, container, false);
        ButterKnife.bind(this, view);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        ultimateRecyclerView.setLayoutManager(linearLayoutManager);
        // The header is included in the layout, above the list.
        header = view.findViewById(R.id.header_business);
        initHeaderViews(header);
        // Enables the built-in swipe refresh; its spinner is the same one that onLoading and
        // onHideLoading toggle.
        ultimateRecyclerView.enableDefaultSwipeRefresh(true);
        ultimateRecyclerView.setDefaultSwipeToRefreshColorScheme(R.color.accent, R.color.teal_700, R.color.accent, R.color.teal_700);
        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMyBusinessData();
            }
        });

        ultimateRecyclerView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                // The fade runs only inside MyBusinessDetailActivity; in any other host the
                // toolbar keeps its colors while the list scrolls.
                if(getActivity() instanceof MyBusinessDetailActivity){
                    scrolling(scrollY, firstScroll, dragging);
                }
            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ObservableScrollState observableScrollState) {

            }
        });
        return view;
    }

    /**
     * Alpha grows from 0 to 1 as the header scrolls out. With a header 400 pixels high and scrollY
     * 100, max(0, 300) / 400 = 0.75, so alpha is 0.25; from scrollY 400 onward the max clamps to 0
     * and alpha stays 1. The same alpha tints the toolbar background, the status bar and the title
     * text.
     */
    public void scrolling(int scrollY, boolean firstScroll, boolean dragging){
        float alpha = 1 - (float) Math.max(0, header.getHeight() - scrollY) / header.getHeight();
        getToolbar().setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
        // setStatusBarColor exists only from Lollipop on, so older devices keep their status bar
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(ScrollUtils.getColorWithAlpha(alpha, primaryDark));
        }

        getToolbar().setTitleTextColor(ScrollUtils.getColorWithAlpha(alpha, getResources().getColor(R.color.primary_light)));
    }

    /**
     * Returns null when the host is not a BaseAppCompatActivity.
     */
    public Toolbar getToolbar(){
        return getActivity() instanceof BaseAppCompatActivity ? ((BaseAppCompatActivity) getActivity()).getToolbar() : null;
    }

    @Override
    public void onLoadBusiness(BusinessEvent event) {
        setHeaderData(event.getBusiness());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Public entry for reloading from outside. Unlike the pull-to-refresh path, it does nothing
     * when onCreate found no current business.
     */
    public void refreshBusiness(){
        if(business!=null){
            loadMyBusinessData();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first load runs here rather than in onCreate, so the header views and the refresh
        // spinner are already bound when the presenter starts reporting.
        initData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The group detail menu is reused, and its exit and delete items are hidden whatever the
        // business state.
        inflater.inflate(R.menu.menu_detail_group, menu);

        MenuItem exitOption = menu.findItem(R.id.action_exit);
        exitOption.setVisible(false);

        MenuItem deleteOption = menu.findItem(R.id.action_delete);
        deleteOption.setVisible(false);
        if(business == null){
            LogD.d(TAG,"business nulll");
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is handled by the superclass.
        item.getItemId();
        return super.onOptionsItemSelected(item);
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
    public void onProfilePhotoChanged(boolean result, ParseException e) {

    }

    @Override
    public void onBannerPhotoChanged(boolean result, ParseException e) {

    }


    /**
     * Posted through ThreadUtils.runOnUIThread so the presenter may report from any thread; the
     * null check skips the call when the list field is not bound.
     */
    private void showSwipeRefresh(){
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if(ultimateRecyclerView!=null){
                    ultimateRecyclerView.setRefreshing(true);
                }
            }
        });
    }

    /**
     * Same pattern as showSwipeRefresh, but it stops the spinner.
     */
    private void hideSwipeRefresh(){
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if(ultimateRecyclerView!=null){
                    ultimateRecyclerView.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs every result and passes it on; no request code is handled here.
        LogD.e(TAG,"*************** onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens a maps screen at the business's stored geo point; with no current business or no
     * location it only logs.
     */
    public void onLocationBusinessClick(){
       if(business!=null){
           ParseGeoPoint point = business.getLocation();
           if(point!=null){
               MiBarrioActivityManager.startGoogleMapsActivity(getActivity(), point);
           } else {
               LogD.e(TAG,"point null");
           }
       } else {
           LogD.e(TAG,"business null");
       }
    }

    @OnClick({R.id.fab_button, R.id.text_location})
    public void onClick(View v) {
        // Both bound ids arrive here, but only the location text has a case; the floating button
        // falls into default and does nothing.
        switch (v.getId()) {
            case R.id.text_location:
                onLocationBusinessClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the presenter before the superclass tears the fragment down.
        if(presenter!=null){
            presenter.onDestroy();
        }

        super.onDestroy();
    }
}
