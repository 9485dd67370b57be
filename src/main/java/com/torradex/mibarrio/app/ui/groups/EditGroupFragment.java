/*
 * Edits an existing group or creates a new one. The screen has a header form for the name,
 * picture, location and two switches, and a list of members below it. onCreate finds the group
 * from the id argument; if no group is found, the screen works in create mode. initData queries
 * the group's member relation, and setAllDataGroup then fills the header and a fresh list adapter.
 * Confirm validates the form, then either checks through the presenter that the name is unused
 * before creating the group, or saves the existing group; a picked picture goes through
 * compression and a circular crop before upload. A group named SOS keeps its name, picture and
 * settings locked.
 */
package com.torradex.mibarrio.app.ui.groups;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.andreabaccega.widget.FormEditText;
import com.android.camera.CropImageIntentBuilder;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.entities.ZipcodeCountry;
import com.torradex.android.data.model.parse.UserGroup;
import com.torradex.android.data.model.parse.UsersRelation;
import com.torradex.android.events.GroupEvent;
import com.torradex.android.events.GroupsEvent;
import com.torradex.android.managers.ContactsRelationsManager;
import com.torradex.android.media.image.ImageCompressionAsyncTask;
import com.torradex.android.media.image.ImageCompressionToBytesAsyncTask;
import com.torradex.android.utils.keyboard.UtilsKeyboard;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.views.CircleImageView;
import com.torradex.android.views.GroupView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.ContactsUltimateAdapter;
import com.torradex.mibarrio.app.adapters.EditContactGroupAdapter;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.common.utils.PictureUtils;
import com.torradex.mibarrio.app.ui.contacts.ContactsSearchPresenter;
import com.torradex.mibarrio.app.ui.contacts.ContactsSearchView;
import com.torradex.mibarrio.app.ui.dialog.DialogDelete;
import com.torradex.mibarrio.app.ui.register.BaseValidatePhotoFragment;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;
import com.torradex.mibarrio.app.data.constants.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditGroupFragment extends BaseValidatePhotoFragment implements GroupView, ContactsUltimateAdapter.ContactItemListener, View.OnClickListener, EditContactGroupAdapter.EditContactOnClickListener, SwitchCompat.OnCheckedChangeListener, ContactsSearchView {
    private static final String TAG = EditGroupFragment.class.getSimpleName();
    private FormEditText mEditextTitleGroup;
    private CircleImageView imageGroup;
    private TextView textLocation;
    private SwitchCompat checktextComments;
    private SwitchCompat checktextValidation;
    private View containerLocation;
    private View containerValidation;
    private View containerComments;
    @SuppressWarnings("unused")
    @Nullable
    @Bind(R.id.ultimate_recycler_view)
    UltimateRecyclerView ultimateRecyclerView;
    /**
     * Picture uploaded after the latest crop, or null if none was picked; savePhotoToGroup sets it
     * on the group again at save time.
     */
    private ParseFile photoFile;
    /**
     * Temp file the crop activity writes into; the crop-result branch reads it back, so it must be
     * assigned before the crop starts.
     */
    private File groupFile;
    /**
     * Latest compression task, kept so onDestroy can cancel it.
     */
    private ImageCompressionAsyncTask imageCompression;
    /**
     * Location picked in the search screen, null until one is returned; when set, it replaces the
     * group's stored location on save.
     */
    private ZipcodeCountry place;
    /**
     * Group being edited; null means create mode until onGroupsLoaded builds and saves a new one.
     */
    private UserGroup group;
    /**
     * Object ids of loaded and newly added members, passed to the add-contacts screen.
     */
    private List<String> idUsers = new ArrayList<>();
    /**
     * Read only by validateFields.
     */
    private List<Userinfo> users = new ArrayList<>();
    private EditContactGroupAdapter adapter;
    /**
     * Id read from the arguments; stays null without an argument bundle or key.
     */
    private String idGroup;

    private View header;
    /**
     * Keeps the header from being attached again, since setAllDataGroup runs on every load.
     */
    private boolean addedHeader = false;
    private ContactsSearchPresenter presenter;
    private LinearLayoutManager linearLayoutManager;

    @SuppressWarnings("unused")
    @Nullable
    @Bind(R.id.contentFragment)
    FrameLayout mContentFragment;


    public void GroupEditNameFragment() {
    }

    /**
     * The id is stored under the same key that onCreate reads back.
     */
    public static EditGroupFragment newInstance(String idGroup) {
        EditGroupFragment f = new EditGroupFragment();
        Bundle b = new Bundle();
        b.putString("idgroup_extra", idGroup);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists; its onResume and onPause are forwarded from this
        // fragment's lifecycle below.
        presenter = new ContactsSearchPresenter(getActivity(), this);
        Bundle b = getArguments();
        if (b != null) {
            idGroup = b.getString("idgroup_extra", null);
            // Searches groups the user created or belongs to first, then only created ones; if
            // both miss, group stays null and the screen acts as a create form.
            group = ContactsRelationsManager.getInstance().getGroupFromAllMyGroupsCreatedAndIncluded(idGroup);
            if (group == null) {
                group = ContactsRelationsManager.getInstance().getGroupFromMyGroupsCreated(idGroup);
            }
        }
    }

    /**
     * Loads the group's current participants from its relation before filling the header and list.
     * With no group, it shows an empty form. On a query error, the stack trace is printed and the
     * form is shown with no participants.
     */
    private void initData() {
        onLoading();
        if (group != null) {
            // The relation query runs in the background; its callback drives the rest of the fill.
            ParseQuery<Userinfo> query = group.getUserinfos().getQuery();
            query.findInBackground(new FindCallback<Userinfo>() {
                @Override
                public void done(List<Userinfo> participants, ParseException e) {
                    if (e == null) {
                        // idUsers is refreshed before the list is rebuilt, so the next
                        // add-contacts launch gets the current members.
                        refreshIdUsers(participants);
                        setAllDataGroup(group, participants);
                    } else {
                        e.printStackTrace();
                        setAllDataGroup(group, new ArrayList<Userinfo>());
                    }

                }
            });
        } else {
            setAllDataGroup(group, new ArrayList<Userinfo>());
        }
    }

    private void refreshIdUsers(List<Userinfo> participants) {
        idUsers = ContactsRelationsManager.getInstance().getIdUsersGroupSelected(participants);
    }

    /**
     * Must run before setHeaderData or onCheckedChanged, which both use these fields. The switches
     * get this fragment as their listener here, so a later setChecked that changes a switch state
     * also runs onCheckedChanged.
     */
    private void initHeaderViews(View view) {
        mEditextTitleGroup = (FormEditText) view.findViewById(R.id.editext_title_group);
        imageGroup = (CircleImageView) view.findViewById(R.id.image_contact);
        imageGroup.setOnClickListener(this);
        textLocation = (TextView) view.findViewById(R.id.textview_location_group);
        textLocation.setOnClickListener(this);
        checktextComments = (SwitchCompat) view.findViewById(R.id.checktext_enable_comments);
        checktextValidation = (SwitchCompat) view.findViewById(R.id.checktext_automatic_validation);
        checktextComments.setOnCheckedChangeListener(this);
        checktextValidation.setOnCheckedChangeListener(this);
        containerLocation = view.findViewById(R.id.container_location);
        containerComments = view.findViewById(R.id.container_comments);
        containerValidation = view.findViewById(R.id.container_validation);
    }

    private void setHeaderData(UserGroup group) {
        if (group != null) {
            if (group.getName() != null) {
                mEditextTitleGroup.setText(group.getName());
            }
            try {
                // fetchIfNeeded runs synchronously on the calling thread; any failure lands in the
                // catch, and the picture is simply not loaded.
                if (group.getPicture() != null && group.fetchIfNeeded().getParseFile("picture") != null)
                    Picasso.with(getActivity()).load(group.getPicture().getUrl()).placeholder(R.drawable.ic_groups_defaults).fit().centerCrop().into(imageGroup);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A group named exactly SOS locks the name field and hides location, comments and
            // validation; any other name shows them. getName must be non-null here.
            if (!group.getName().equals("SOS")) {
                containerLocation.setVisibility(View.VISIBLE);
                containerComments.setVisibility(View.VISIBLE);
                containerValidation.setVisibility(View.VISIBLE);
                if (group.getLocationAddress() != null) {
                    textLocation.setText(group.getLocationAddress());
                }

                // Each switch ends up matching the group's flag: the true branch passes true and
                // the false branch passes false.
                if (group.isActiveComments()) {
                    checktextComments.setChecked(group.isActiveComments());
                } else {
                    checktextComments.setChecked(false);
                }
                if (group.isAutomaticUserActivation()) {
                    checktextValidation.setChecked(group.isAutomaticUserActivation());
                } else {
                    checktextValidation.setChecked(false);
                }
            } else {
                mEditextTitleGroup.setEnabled(false);
                containerLocation.setVisibility(View.GONE);
                containerComments.setVisibility(View.GONE);
                containerValidation.setVisibility(View.GONE);
            }

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_ultimate_recyclerview_edit_group, container, false);
        // Binding must happen before ultimateRecyclerView is used on the following lines.
        ButterKnife.bind(this, rootView);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        ultimateRecyclerView.setLayoutManager(linearLayoutManager);
        // Inflated against the inner RecyclerView without attaching; setAllDataGroup attaches it
        // as the list header once data arrives.
        header = getActivity().getLayoutInflater().inflate(R.layout.include_header_group_edit, ultimateRecyclerView.mRecyclerView, false);
        initHeaderViews(header);
        // Pull-to-refresh is off; the refresh spinner is still driven by showSwipeRefresh and
        // hideSwipeRefresh as a loading indicator.
        ultimateRecyclerView.enableDefaultSwipeRefresh(false);
        return rootView;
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
    public void onDestroy() {
        super.onDestroy();
        // A compression still running would otherwise start the crop from a destroyed fragment.
        if (imageCompression != null) {
            imageCompression.cancel(true);
        }
    }

    private void refreshUsersData() {
        initData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the header widgets and the recycler exist when the query
        // callback fills them.
        initData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Delete is shown only for an existing group not named SOS.
        if (group != null) {
            if (group.getName().equals("SOS")) {
                menu.findItem(R.id.action_delete).setVisible(false);
            } else {
                menu.findItem(R.id.action_delete).setVisible(true);
            }
        } else {
            menu.findItem(R.id.action_delete).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Hides the keyboard, then requires a valid name and a location. An existing group
            // needs a stored location, and a new group needs a picked place. Any failure shows a
            // Snackbar and returns before saving.
            case R.id.action_confirm:
                UtilsKeyboard.hideKeyboard(mEditextTitleGroup);
                if (!mEditextTitleGroup.testValidity()) {
                    Snackbar.make(mContentFragment, R.string.text_error_name_group, Snackbar.LENGTH_SHORT).show();
                    return super.onOptionsItemSelected(item);
                }
                if (group != null) {
                    if (group.getLocation() == null) {
                        Snackbar.make(mContentFragment, R.string.text_error_location_group, Snackbar.LENGTH_SHORT).show();
                        return super.onOptionsItemSelected(item);
                    }
                } else if (place == null) {
                    Snackbar.make(mContentFragment, R.string.text_error_location_group, Snackbar.LENGTH_SHORT).show();
                    return super.onOptionsItemSelected(item);
                }
                saveGroup();
                break;
            case R.id.action_delete:
                if (group != null) {
                    if (!group.getName().equals("SOS")) {
                        showDeleteGroupDialog();
                    }
                }
                break;
            case R.id.action_add_contact:
                // Passes the current member ids to the add screen; its result comes back under
                // Constants.REQUEST_ADD_CONTACTS.
                MiBarrioActivityManager.launchAddContactsActivityForResult(this, "multiple", "my_contacts", idUsers);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDeleteGroupDialog() {
        DialogDelete dialog = new DialogDelete(getActivity());
        dialog.show(getString(R.string.text_title_delete_group), getString(R.string.text_message_delete_group), new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                // Deletion runs only from the dialog's positive button.
                deleteGroup();
            }
        });
    }

    private void deleteGroup() {
        if (group != null) {
            showLoading();
            // On success, the activity gets RESULT_OK and finishes; on failure, the screen stays
            // open and shows a Snackbar.
            group.deleteInBackground(new DeleteCallback() {
                @Override
                public void done(ParseException e) {
                    hideLoading();
                    if (e != null) {
                        e.printStackTrace();
                        Snackbar.make(mContentFragment, getString(R.string.text_group_error_deleted), Snackbar.LENGTH_SHORT).show();
                    } else {
                        setResultActivity(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                }
            });
        }
    }

    /**
     * For a new group, the name is first checked through the presenter, whose answer arrives in
     * onGroupsLoaded; an existing group goes straight to setDataToGroup. The loading state shown
     * here is hidden in the callbacks further down the flow.
     */
    private void saveGroup() {
        showLoading();
        if (group == null) {
            presenter.searchGroup(mEditextTitleGroup.getText().toString().trim());
        } else {
            setDataToGroup(false);
        }
    }

    /**
     * Each save makes the current user the owner and takes the name from the field. Members come
     * from the adapter's list. An existing group merges them into its relation; a new group adds
     * them all. The place and switch values are set before either save starts, so the save
     * includes them.
     */
    private void setDataToGroup(boolean isNewGroup) {
        if (group != null) {
            group.setNotified(true);
            group.setOwner(ParseUser.getCurrentUser());
            group.setName(mEditextTitleGroup.getText().toString().trim());
            if (place != null) {
                // Only a newly picked place replaces the location; otherwise the group keeps its
                // stored one.
                group.setLocation(new ParseGeoPoint(place.getLatitude(), place.getLongitude()));
                group.setLocationAddress(place.getFullAddress());
            }
            // Unlike setHeaderData, this SOS check ignores case; only non-SOS groups take the
            // switch values.
            if (!group.getName().equalsIgnoreCase("SOS")) {
                containerValidation.setVisibility(View.VISIBLE);
                containerLocation.setVisibility(View.VISIBLE);
                containerComments.setVisibility(View.VISIBLE);
                group.setActiveComments(checktextComments.isChecked());
                group.setAutomaticUserActivations(checktextValidation.isChecked());
            } else {
                containerValidation.setVisibility(View.GONE);
                containerLocation.setVisibility(View.GONE);
                containerComments.setVisibility(View.GONE);
            }
            // The adapter's rows are the members to save, including those appended through
            // onContactsLoaded.
            final List<Userinfo> contacts = adapter.getData();
            final ParseRelation<Userinfo> relation = group.getUserinfos();
            if (isNewGroup) {
                addRelationsToGroup(relation, contacts);
                savePhotoToGroup(photoFile);
                saveAllDataGroup();
            } else {
                // Existing members are fetched first so the merge can compare object ids; the
                // photo and the save wait for this callback.
                relation.getQuery().findInBackground(new FindCallback<Userinfo>() {
                    @Override
                    public void done(List<Userinfo> relations, ParseException e) {
                        if (e == null) {
                            // With no stored members, every contact is added, the same as for a
                            // new group.
                            if (relations.size() == 0) {
                                addRelationsToGroup(relation, contacts);
                            } else {
                                addNewRelationsToGroup(relation, contacts, relations);
                            }
                            savePhotoToGroup(photoFile);
                            saveAllDataGroup();
                        } else {
                            hideLoading();
                            e.printStackTrace();
                            Snackbar.make(mContentFragment, R.string.text_error_on_save_group, Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } else {
            hideLoading();
            LogD.d(TAG, "Group null!!");
            Snackbar.make(mContentFragment, R.string.text_error_on_save_group, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * For each pair of a stored member and a contact with a different object id, the contact is
     * added to the relation. Example: stored [A] and contacts [A, B] add B once, and the count
     * becomes 2. The count is set to the contact list size and left unchanged for an empty list.
     */
    private void addNewRelationsToGroup(ParseRelation<Userinfo> relation, List<Userinfo> contacts, List<Userinfo> relations) {
        for (int i = 0; i < relations.size(); i++) {
            for (int j = 0; j < contacts.size(); j++) {
                if (!relations.get(i).getObjectId().equals(contacts.get(j).getObjectId())) {
                    relation.add(contacts.get(j));
                }
            }
        }
        if (contacts.size() > 0) {
            group.setParticipantsCount(contacts.size());
        }
    }

    /**
     * On success, setResultActivity sets RESULT_OK and finishes the activity; on failure, a
     * Snackbar shows and the form stays open.
     */
    private void saveAllDataGroup() {
        if (group != null) {
            group.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    hideLoading();
                    if (e == null) {
                        setResultActivity(Activity.RESULT_OK);
                        LogD.d(TAG, "Groupsaved!!");
                    } else {
                        e.printStackTrace();
                        Snackbar.make(mContentFragment, R.string.text_error_on_save_group, Snackbar.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            LogD.d(TAG, "Group null not saved!");
        }
    }

    /**
     * Leaves the group's picture unchanged when no new picture was uploaded.
     */
    private void savePhotoToGroup(ParseFile group_photo) {
        if (group_photo != null) {
            group.setPicture(group_photo);
        }
    }

    /**
     * Null contacts change nothing. Otherwise every contact is added and the count set to the list
     * size, for example 3 contacts give 3; an empty list keeps the stored count.
     */
    private void addRelationsToGroup(ParseRelation<Userinfo> relation, List<Userinfo> contacts) {
        if (contacts != null) {
            for (int i = 0; i < contacts.size(); i++) {
                relation.add(contacts.get(i));
            }
            if (contacts.size() > 0) {
                group.setParticipantsCount(contacts.size());
            }
        }
    }

    /**
     * Also finishes the host activity, so every path that calls this closes the screen.
     */
    private void setResultActivity(int resultCode) {
        getActivity().setResult(resultCode);
        getActivity().finish();
    }


    @Override
    public void onHideLoading() {
        hideSwipeRefresh();
    }

    @Override
    public void onLoading() {
        showSwipeRefresh();
    }

    public void onRefreshData() {
        initData();
        showSwipeRefresh();
    }

    private void showSwipeRefresh() {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (ultimateRecyclerView != null) {
                    ultimateRecyclerView.setRefreshing(true);
                }
            }
        });
    }

    private void hideSwipeRefresh() {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (ultimateRecyclerView != null) {
                    ultimateRecyclerView.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Resetting the adapter to null makes setAdapter build a new one, so a reload replaces the
     * rows instead of appending to the old ones.
     */
    private void setAllDataGroup(UserGroup group, List<Userinfo> participants) {
        onHideLoading();
        setHeaderData(group);
        adapter = null;
        setAdapter(participants);
        // The header is attached once, after the adapter has been set.
        if (!addedHeader && ultimateRecyclerView != null) {
            ultimateRecyclerView.setNormalHeader(header);
            addedHeader = true;
        }
    }

    /**
     * The adapter is created when missing, with an empty list. Each call re-attaches it and appends the
     * given participants.
     */
    private void setAdapter(List<Userinfo> participants) {
        if (adapter == null) {
            adapter = new EditContactGroupAdapter(getActivity(), new ArrayList<Userinfo>(), this);
        }
        ultimateRecyclerView.setAdapter(adapter);
        // addData appends, so contacts from onContactsLoaded are added below the loaded members.
        adapter.addData(participants);
    }

    @Override
    public void onImageChosen(final ChosenImage image) {
        LogD.d(TAG, "OnImageChose");
        // View and loading calls run inside runOnUiThread, so the chooser callback need not be on
        // the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                hideLoading();
                if (image != null) {
                    showLoading();
                    // Here you will get the image as a ChosenImage object.
                    // Use the getters to retrieve various properties
                    String path = image.getFileThumbnail();// Gets the path of the image thumbnail
                    if (path != null) {
                        // The thumbnail is compressed to JPEG, then passed to a 200 by 200
                        // circular crop that writes into a new temp file; the crop result comes
                        // back under 9240.
                        imageCompression = new ImageCompressionAsyncTask(getActivity(), "MiBarrio", Bitmap.CompressFormat.JPEG);
                        imageCompression.execute(Uri.fromFile(new File(path)), new ImageCompressionAsyncTask.Callback() {
                            @Override
                            public void onFinish(String filePath) {
                                LogD.d(TAG, "OnFinish compression, Filepath image selected: " + filePath);
                                hideLoading();
                                groupFile = PictureUtils.getTempFile(getActivity());
                                CropImageIntentBuilder cropImage = new CropImageIntentBuilder(200, 200, Uri.fromFile(groupFile));
                                cropImage.setOutlineColor(getResources().getColor(R.color.secondary_accent_default));
                                cropImage.setOutlineCircleColor(getResources().getColor(R.color.secondary_accent_default));
                                cropImage.setCircleCrop(true);
                                cropImage.setSourceImage(Uri.fromFile(new File(filePath)));
                                startActivityForResult(cropImage.getIntent(getActivity()), 9240);

                            }
                        });
                    } else {
                        hideLoading();
                        LogD.e(TAG, "Path image choose null");
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogD.e(TAG, "*************** onActivityResult");
        // This branch reads the picked image Uri from data, compresses it to PNG, and starts the
        // same circular crop into groupFile.
        if (requestCode == 5872) {
            if (resultCode == Activity.RESULT_OK) {
                Uri selectedImageUri = data.getData();
                LogD.d(TAG, "selectedImageUri: " + selectedImageUri);
                groupFile = PictureUtils.getTempFile(getActivity());
                showLoading();
                imageCompression = new ImageCompressionAsyncTask(getActivity(), "MiBarrio", Bitmap.CompressFormat.PNG);
                imageCompression.execute(selectedImageUri, new ImageCompressionAsyncTask.Callback() {
                    @Override
                    public void onFinish(String filePath) {
                        LogD.d(TAG, "filepath image camera: " + filePath);
                        hideLoading();
                        CropImageIntentBuilder cropImage = new CropImageIntentBuilder(200, 200, Uri.fromFile(groupFile));
                        cropImage.setOutlineColor(getResources().getColor(R.color.secondary_accent_default));
                        cropImage.setOutlineCircleColor(getResources().getColor(R.color.secondary_accent_default));
                        cropImage.setCircleCrop(true);
                        cropImage.setSourceImage(Uri.fromFile(new File(filePath)));
                        startActivityForResult(cropImage.getIntent(getActivity()), 9240);
                    }
                });
            }
        } else if (requestCode == 5870) {
            if (resultCode == Activity.RESULT_OK) {
                groupFile = PictureUtils.getTempFile(getActivity());
                showLoading();
                imageCompression = new ImageCompressionAsyncTask(getActivity(), "MiBarrio", Bitmap.CompressFormat.PNG);
                imageCompression.execute(Uri.fromFile(groupFile), new ImageCompressionAsyncTask.Callback() {
                    @Override
                    public void onFinish(String filePath) {
                        LogD.d(TAG, "filepath image camera: " + filePath);
                        hideLoading();
                        CropImageIntentBuilder cropImage = new CropImageIntentBuilder(200, 200, Uri.fromFile(groupFile));
                        cropImage.setOutlineColor(getResources().getColor(R.color.secondary_accent_default));
                        cropImage.setOutlineCircleColor(getResources().getColor(R.color.secondary_accent_default));
                        cropImage.setCircleCrop(true);
                        cropImage.setSourceImage(Uri.fromFile(new File(filePath)));
                        startActivityForResult(cropImage.getIntent(getActivity()), 9240);
                    }
                });
            }
        } else if (requestCode == 9240) {
            if (resultCode == Activity.RESULT_OK) {
                LogD.d(TAG, "PATH: " + groupFile.getAbsolutePath());
                imageCompression = new ImageCompressionAsyncTask(getActivity(), "MiBarrio", Bitmap.CompressFormat.PNG);
                imageCompression.execute(Uri.fromFile(groupFile), new ImageCompressionAsyncTask.Callback() {
                    @Override
                    public void onFinish(String filePath) {
                        LogD.d(TAG, "filepath image camera: " + filePath);
                        Picasso.with(getActivity()).load(new File(filePath)).into(imageGroup);
                        new ImageCompressionToBytesAsyncTask(getActivity(), "MiBarrio", Bitmap.CompressFormat.PNG).execute(filePath, new ImageCompressionToBytesAsyncTask.Callback() {
                            @Override
                            public void onFinish(byte[] imageBytes) {
                                setGroupImageData(imageBytes);
                            }
                        });
                    }
                });

            }
        } else if (requestCode == Constants.REQUEST_ADD_CONTACTS) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Adds the picked ids to idUsers and asks the presenter for their records, which
                // come back through onContactsLoaded.
                loadUsers(data.getStringArrayListExtra("extra_param_object_ids"));
            }
        } else if (requestCode == Constants.REQUEST_SEARCH_LOCATION) {
            // Only a ZipcodeCountry under the place extra is kept; it sets place for the next save
            // and updates the location label.
            if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
                Object objectData = data.getExtras().get("place");
                if (objectData instanceof ZipcodeCountry) {
                    place = (ZipcodeCountry) objectData;
                    updatePlace(place);
                } else {
                    LogD.e(TAG, "Place searched null");
                }
            }
        }
    }

    private void updatePlace(ZipcodeCountry place) {
        textLocation.setText(place.getFullAddress());
    }

    private void loadUsers(ArrayList<String> objectsIds) {
        if (objectsIds != null) {
            if (idUsers == null) {
                idUsers = new ArrayList<>();
            }
            idUsers.addAll(objectsIds);
            if (objectsIds != null) {
                presenter.getContacts(objectsIds);
            }
        } else {
            LogD.d(TAG, "loadUsers NULL OBJECTSIDS");
        }
    }


    private void setGroupImageData(byte[] imageBytes) {
        if (imageBytes != null) {
            // The upload starts at once. On success, the file is also set on the group if one
            // exists; in create mode, savePhotoToGroup later sets photoFile on the new group.
            photoFile = new ParseFile("groupImage.jpg", imageBytes);
            photoFile.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e != null) {
                        Toast.makeText(getActivity(), "Error saving: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        LogD.e(TAG, "Saved OK Image: " + photoFile.getUrl());
                        if (group != null) {
                            group.setPicture(photoFile);
                        } else {
                            LogD.d(TAG, "GROUP NULL");
                        }
                    }
                }
            });
        } else {
            LogD.d(TAG, "Bytes  NULL");
            Snackbar.make(mContentFragment, R.string.text_error_photo_group, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean validateFields() {
        // True only with a valid name and more than one entry in users.
        return mEditextTitleGroup.testValidity() && users.size() > 1;
    }

    @Override
    public boolean setResult(boolean isSuccess, View root) {
        return false;
    }

    @Override
    public void onGroupDeleted(boolean isDeleted) {

    }

    @Override
    public void onGroupLoaded(GroupEvent event) {

    }

    @Override
    public void onClickContactItem(int position) {

    }

    @Override
    public void onClickContactImage(UsersRelation userInfo, int position) {

    }

    @Override
    public void onClickAcceptButton(int position) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_contact:
                // Tapping the picture does nothing for an SOS group; otherwise it opens the photo
                // chooser inherited from the base class.
                if (group != null) {
                    if (group.getName().equals("SOS")) {
                        return;
                    }
                }
                showChooserPhotoDialog(getActivity());
                break;
            case R.id.textview_location_group:
                // Passes the current place to the search screen; the result comes back under
                // Constants.REQUEST_SEARCH_LOCATION.
                MiBarrioActivityManager.startSearchLocationActivityForResult(this, place);
                break;
        }
    }

    @Override
    public void onContactsLoaded(List<Userinfo> userInfos) {
        LogD.d(TAG, "onContactsLoaded");
        // A null or empty result leaves the list unchanged; otherwise the contacts are appended to
        // the adapter.
        if (userInfos != null && userInfos.size() > 0) {
            setAdapter(userInfos);
        }

    }

    private void removeCacheContactTempDelete(List<Userinfo> userInfos, List<Userinfo> tempUserDeleteOnGroup) {
        if (tempUserDeleteOnGroup != null) {
            for (int i = 0; i < userInfos.size(); i++) {
                for (int j = 0; j < tempUserDeleteOnGroup.size(); j++) {
                    if (userInfos.get(i).getObjectId().equals(tempUserDeleteOnGroup.get(j).getObjectId())) {
                        tempUserDeleteOnGroup.remove(j);
                    }
                }
            }
        }
    }


    @Override
    public void onClickDelete(int position) {
        LogD.d(TAG, "onClickDelete: " + position);
        try {
            // Reads the member one row above the tapped position, removes the tapped row, then
            // asks the presenter to take that member out of the group. Any exception is printed
            // and swallowed.
            Userinfo userInfo = adapter.getUserInfo(position - 1);
            adapter.remove(position);
            presenter.exitGroup(group, userInfo, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        // Each switch change saves the group immediately, separate from the confirm flow, and only
        // success is logged. In create mode the change is not saved here; setDataToGroup reads the
        // switch later.
        if (buttonView.getId() == R.id.checktext_enable_comments) {
            if (group != null) {
                group.setActiveComments(isChecked);
                group.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            LogD.d(TAG, "Comments " + isChecked);
                        }
                    }
                });

            }
        } else if (buttonView.getId() == R.id.checktext_automatic_validation) {
            if (group != null) {
                group.setAutomaticUserActivations(isChecked);
                group.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            LogD.d(TAG, "AutomaticUserActivations " + isChecked);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onGroupsLoaded(GroupsEvent event) {
        // Any existing group with this name stops the save with a Snackbar. Otherwise a blank
        // group is saved first and then filled by setDataToGroup(true), which needs group to be
        // non-null.
        hideLoading();
        if (event.getGroups() != null && event.getGroups().size() > 0) {
            Snackbar.make(mContentFragment, R.string.repeated_group_name, Snackbar.LENGTH_SHORT).show();
        } else {
            group = new UserGroup();
            group.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    // Runs whatever the outcome of the blank group's save.
                    setDataToGroup(true);
                }
            });

        }
    }

}
