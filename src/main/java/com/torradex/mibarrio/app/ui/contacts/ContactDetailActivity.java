/*
 * Shows a contact taken from ContactsManager's receiver and lets the user give it a custom name.
 * With the "isRelation" extra unset, confirming creates a new relation; with it set, confirming
 * renames the relation selected in ContactsRelationsManager, and a delete action appears. Parse
 * work goes through ContactDetailPresenter, which reports loading state and any loaded contact
 * back through the ContactView callbacks. The presenter is on the event bus only between onResume
 * and onPause.
 */
package com.torradex.mibarrio.app.ui.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.andreabaccega.widget.FormEditText;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.managers.ContactsRelationsManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.android.utils.views.CircleImageView;
import com.torradex.android.views.ContactView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.utils.UtilsContact;
import com.torradex.mibarrio.app.data.managers.CategoriesManager;
import com.torradex.mibarrio.app.data.managers.ContactsManager;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;
import com.torradex.mibarrio.app.ui.dialog.DialogDelete;
import com.parse.DeleteCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.SaveCallback;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

/**
 * Muestra el detalle del Contacto
 */
public class ContactDetailActivity extends BaseAppCompatActivity implements ContactView {
    private static final String TAG = ContactDetailActivity.class.getSimpleName();
    @Bind(R.id.sos_toolbar)
    @Nullable Toolbar mSosToolbar;

    @Bind(R.id.editext_title_contact)
    @Nullable FormEditText mEditextTitleContact;

    @Bind(R.id.image_contact)
    @Nullable CircleImageView mImageContact;

    @Bind(R.id.editext_name)
    @Nullable FormEditText mEditextName;

    @Bind(R.id.editext_lastname_contact)
    @Nullable FormEditText mEditextLastnameContact;

    @Bind(R.id.text_title_section_contact_state)
    @Nullable TextView mTextTitleSectionContactState;
    /**
     * True means an existing relation is being edited. It controls the delete menu item, the state
     * label, and whether confirm saves or updates.
     */
    private boolean isRelation;
    private ContactDetailPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);
        // Binding must come before initToolbar and initContactData, because both use the bound
        // views.
        ButterKnife.bind(this);

        // The "add contact" title set here is replaced by text_contact when initContactData
        // receives a non-null contact.
        initToolbar();

        // Read before initContactData and menu creation, since both branch on it.
        isRelation = getIntent().getBooleanExtra("isRelation", false);


        //init Data
        initContactData(ContactsManager.getInstance().getReceiver());

        // init presenter
        presenter = new ContactDetailPresenter(this, this);
        // The confirm action refuses to save until CategoriesManager has an SOS category, so
        // categories are requested as soon as the screen opens.
        presenter.loadCategory();
    }

    @Subscribe
    private void initContactData(Userinfo contact) {
        try {
            if (contact != null) {
                mSosToolbar.setTitle(R.string.text_contact);

                if (contact.getPhotoFileProfile() != null) {
                    Picasso.with(this)
                            .load(contact.getPhotoFileProfile().getUrl())
                            .fit()
                            .placeholder(R.drawable.user_img_default)
                            .into(mImageContact);
                }

                // An empty or null custom name is not copied, so the field keeps its layout text.
                if (contact.getCustomName() != null && !contact.getCustomName().equals(""))
                    mEditextTitleContact.setText(contact.getCustomName());

                // The state label is styled from the selected relation's state only when editing a
                // relation; for a new contact it is hidden.
                if (isRelation)
                    UtilsContact.setViewStyleStateContact(this, ContactsRelationsManager.getInstance().getSelectedRelation().getState(), mTextTitleSectionContactState);
                else mTextTitleSectionContactState.setVisibility(View.GONE);


                mEditextName.setText(contact.getName());
                mEditextLastnameContact.setText(contact.getSurname());
                // Name and surname are made non-focusable, which leaves the custom name as the
                // only editable field.
                mEditextName.setFocusable(false);
                mEditextLastnameContact.setFocusable(false);
            }
        } catch (Exception e) {
            ToastD.showText("Error: initContactData", Toast.LENGTH_LONG);
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu to add items to action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_confirm_and_delete, menu);
        // A contact without a relation has nothing to delete, so the delete item is hidden.
        if (!isRelation) {
            MenuItem item = menu.findItem(R.id.action_delete);
            item.setVisible(false);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_confirm:
                if (CategoriesManager.getInstance().getCategorySOS() != null) {
                    if (!mEditextTitleContact.getText().toString().trim().equals("")) {
                        if (!isRelation) {

                            // The name goes onto the receiver first because saveContactRelation
                            // reads the custom name from the receiver.
                            ContactsManager.getInstance().getReceiver().setCustomName(mEditextTitleContact.getText().toString().trim());

                            presenter.saveContactRelation(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    // Loading is hidden for both outcomes of the save.
                                    hideLoading();

                                    if (e == null) {
                                        LogD.d(TAG, "Save relation OK");
                                        setResultActivity(Activity.RESULT_OK);

                                    } else {
                                        ToastD.showText(getString(R.string.text_contact_error_saved), Toast.LENGTH_LONG);
                                        LogD.d(TAG, "Save relation KO");
                                        e.printStackTrace();
                                    }
                                }
                            });

                        } else {
                            /**
                             * Update contact
                             */
                            presenter.updateRelation(mEditextTitleContact.getText().toString().trim(), new SaveCallback() {
                                @Override
                                public void done(ParseException e) {

                                    if (e == null) {
                                        LogD.d(TAG, "Update relation OK");
                                        // A successful rename returns RESULT_OK and closes the
                                        // screen.
                                        setResult(RESULT_OK);
                                        ContactDetailActivity.this.finish();
                                    } else {
                                        ToastD.showText(getString(R.string.text_contact_error_updated), Toast.LENGTH_LONG);
                                        LogD.d(TAG, "Update relation KO");
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } else
                        Toast.makeText(this, getString(R.string.text_check_customname), Toast.LENGTH_SHORT).show();
                } else {
                    ToastD.showText("MenuCategory not found!!", Toast.LENGTH_LONG);
                    Log.e(TAG, "ERROR: MenuCategorySelected not found!!!!");

                }
                break;

            case R.id.action_delete:
                showDeleteDialog();

                break;
        }

        // Both handled items still pass through to the base implementation.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Acts only when editing a relation. On success, it drops the contact id from
     * ContactsRelationsManager and then removes the receiver from the SOS group, fetching the
     * receiver first if its data is not available. RESULT_OK is set without waiting for the group
     * removal. On failure, it sets RESULT_CANCELED and queues deleteEventually on the selected
     * relation.
     */
    private void deleteContact() {

        if (isRelation) {

            presenter.deleteRelation(new DeleteCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        ContactsRelationsManager.getInstance().deleteContactId(ContactsManager.getInstance().getReceiver().getObjectId());

                        LogD.d(TAG, "Delete relation OK");

                        if (ContactsManager.getInstance().getReceiver() != null && ContactsManager.getInstance().getReceiver().isDataAvailable())
                            deleteUserFromSOSGroup(ContactsManager.getInstance().getReceiver());
                        else ContactsManager.getInstance().getReceiver().fetchIfNeededInBackground(new GetCallback<Userinfo>() {
                            @Override
                            public void done(Userinfo object, ParseException e) {
                                deleteUserFromSOSGroup(ContactsManager.getInstance().getReceiver());

                            }
                        });

                        setResultActivity(Activity.RESULT_OK);

                    } else {
                        ToastD.showText(getString(R.string.text_contact_error_deleted), Toast.LENGTH_LONG);
                        LogD.d(TAG, "delete relation KO");
                        e.printStackTrace();
                        setResultActivity(Activity.RESULT_CANCELED);
                        // The queued delete shows the deleted toast only once it completes without
                        // error.
                        ContactsRelationsManager.getInstance().getSelectedRelation().deleteEventually(new DeleteCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    LogD.d(TAG, "Delete relation OK");
                                    Toast.makeText(ContactDetailActivity.this, getString(R.string.text_contact_deleted), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }

                }
            });
        }
    }

    /**
     * Hides the loading shown for the relation delete; deleteFromSOSGroupByUserinfo shows it again
     * through onLoading.
     */
    private void deleteUserFromSOSGroup(Userinfo receiver) {
        hideLoading();
        presenter.deleteFromSOSGroupByUserinfo(receiver, new DeleteCallback() {
            @Override
            public void done(ParseException e) {
                setResultDelete(e);
            }
        });
    }


    /**
     * Only a successful group removal sets RESULT_OK; a failure only prints the stack trace.
     */
    private void setResultDelete(ParseException e) {
        if (e == null) {
            LogD.d(TAG, "Delete from SOS group OK");
            setResultActivity(Activity.RESULT_OK);
        } else {
            e.printStackTrace();
        }
    }


    /**
     * The contact is deleted only when the dialog's positive button is pressed.
     */
    public void showDeleteDialog() {
        DialogDelete dialogDelete = new DialogDelete(this);
        dialogDelete.show(getString(R.string.text_title_delete_contact),
                getString(R.string.text_message_delete_contact),
                new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        deleteContact();
                    }
                });

    }

    /**
     * The back arrow in the navigation area finishes the activity.
     */
    private void initToolbar() {
        mSosToolbar.setTitle(R.string.text_add_contact);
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
     * Registering here means bus events such as a loaded contact reach the presenter only while
     * the screen is resumed.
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

    @Override
    public void onHideLoading() {
        hideLoading();
    }

    @Override
    public void onLoading() {
        showLoading();
    }

    /**
     * A contact delivered through the presenter's bus subscription refills the views the same way
     * as at creation.
     */
    @Override
    public void onContactLoaded(Userinfo userinfo) {
        initContactData(userinfo);
    }
}
