/*
 * Drives the navigation drawer menu. The header shows the current user's email, name and photo
 * from UserManager, and a RecyclerView lists entries built from two resource arrays. onViewCreated
 * fills the header and then installs the adapter, with this fragment as its item-click listener.
 * An item click closes HomeActivity's drawer when that is the host, then dispatches on the item's
 * id to a MiBarrioActivityManager screen. Settings, help and the header image button open their
 * own screens. refreshData and refreshMenuItems let the host re-read the user or redraw the list.
 */
package com.torradex.mibarrio.app.ui.menu;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.user.UserInfoUtils;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.MenuRecyclerAdapter;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.data.viewmodels.ViewMenuModel;
import com.torradex.mibarrio.app.listeners.OnRecyclerViewItemClickListener;
import com.torradex.mibarrio.app.ui.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

public class NavegationViewFragment extends Fragment implements OnRecyclerViewItemClickListener<ViewMenuModel> {
    private static final String TAG = NavegationViewFragment.class.getSimpleName();

    @Nullable
    @Bind(R.id.text_type_version)
    TextView mTextTypeVersion;
    @Nullable
    @Bind(R.id.listMenu)
    RecyclerView recyclerViewMenu;
    @Nullable
    @Bind(R.id.image_user)
    ImageView mImageUser;
    @Nullable
    @Bind(R.id.text_full_name)
    TextView mTextFullName;
    @Nullable
    @Bind(R.id.conteinerUserHeaderMenu)
    LinearLayout conteinerUserHeaderMenu;

    private MenuRecyclerAdapter adapter;
    private Handler handlerMenu = new Handler();

    public static NavegationViewFragment newInstance() {
        return new NavegationViewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogD.d(TAG, "onCreateView menu fragment");
        // Inflates with the host activity's LayoutInflater and does not attach to container,
        // because the returned view is added by the fragment machinery.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_menu, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerViewMenu.setHasFixedSize(true);
        initDataUser();
        recyclerViewMenu.setAdapter(adapter = new MenuRecyclerAdapter(createMenu(), R.layout
                .item_list_with_icon_white));
        recyclerViewMenu.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewMenu.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnItemClickListener(this);
    }

    @OnClick(R.id.conteiner_settings)
    public void onClickSettings() {
        MiBarrioActivityManager.startSettingsActivity(getActivity());
    }

    @OnClick(R.id.conteiner_help)
    public void onClickHelp() {
        MiBarrioActivityManager.startHelpAndInformationActivity(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View v, final ViewMenuModel viewMenuModel) {
        // Only a HomeActivity host gets its drawer closed, and any other host just gets the
        // navigation.
        if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).getMenuDrawer().closeDrawers();
        // The switch runs in a Runnable handed to ThreadUtils.runOnUIThread with 150L rather than
        // inline, and it reads getActivity() only when it runs. Ids 0 to 4 map to profile, alarms
        // sent, contacts, favorites and groups, and any other id does nothing.
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                switch (viewMenuModel.getId()) {
                    case 0:
                        MiBarrioActivityManager.goToProfileUserInfo(getActivity(), null, false);
                        break;
                    case 1:
                        MiBarrioActivityManager.goToAlarmsSentSection(getActivity());
                        break;
                    case 2:
                        MiBarrioActivityManager.goToContactsSection(getActivity());
                        break;
                    case 3:
                        MiBarrioActivityManager.startFavoritesSection(getActivity());
                        break;
                    case 4:
                        MiBarrioActivityManager.startGroupsSectionActivity(getActivity());
                        break;
                }
            }
        }, 150L);
    }

    public void refreshMenuItems() {
        LogD.d(TAG, "refreshMenuItems");
        // The host may call this before onViewCreated has built the adapter, and the null check
        // turns that into a no-op.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.image_btn_menu_background)
    public void onCLickHeaderUser() {
        MiBarrioActivityManager.startProfileUserOwner(getActivity());
    }

    /**
     * Each header field is set only when its value is non-null, so the layout's default shows
     * otherwise. The email goes into mTextTypeVersion, and the photo URL plus UserManager's cached
     * bitmap both go to UserInfoUtils.setImageUserinfo. With no user info at all, only an error is
     * logged.
     */
    private void initDataUser() {
        if (UserManager.getInstance().getUserInfo() != null) {
            if (UserManager.getInstance().getUserInfo().getEmail() != null)
                mTextTypeVersion.setText(UserManager.getInstance().getUserInfo().getEmail());
            if (UserManager.getInstance().getUserInfo().getName() != null)
                mTextFullName.setText(UserManager.getInstance().getUserInfo().getName());
            if (UserManager.getInstance().getUserInfo().getPhotoFileProfile() != null) {
                UserInfoUtils.setImageUserinfo(getActivity(), mImageUser,
                        UserManager.getInstance().getUserInfo().getPhotoFileProfile().getUrl(),
                        UserManager.getInstance().getImageUserBitmap()
                );
            }

        } else
            Log.e(TAG, "User null set anonimous user");
    }

    private List<ViewMenuModel> createMenu() {
        String[] menuSections = getResources().getStringArray(R.array.menu_sections);
        TypedArray imgs = getResources().obtainTypedArray(R.array.menu_sections_resources);
        List<ViewMenuModel> viewMenuModels = new ArrayList<>();
        // Each id equals its array index, and the loop starts at 1, so entry 0 of both arrays is
        // skipped. With five section strings, the menu holds ids 1 to 4, and id 0 in onItemClick
        // is never produced by this list. getResourceId gives -1 for an icon slot holding no
        // resource.
        for (int i = 1; i < menuSections.length; i++) {
            viewMenuModels.add(new ViewMenuModel(i, menuSections[i], imgs.getResourceId(i, -1)));
        }
        // The TypedArray is recycled only after every icon id has been read.
        imgs.recycle();
        return viewMenuModels;

    }

    /**
     * Refills the header from UserManager with the same null checks used in onViewCreated.
     */
    public void refreshData() {
        initDataUser();
    }
}
