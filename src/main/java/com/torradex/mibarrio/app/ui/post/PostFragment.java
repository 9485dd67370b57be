/*
 * Screen for composing and publishing a post. The user picks a type from a spinner, writes a
 * description or records audio, attaches photos (the chooser opens only while fewer than three are
 * attached), and can set a location, a target group, a review flag and a video link before
 * sending. Each photo is compressed, converted to bytes and uploaded as a ParseFile as soon as it
 * is chosen. Finished uploads collect in files and uploadedFiles, while pendingUploads and
 * loadingFiles stop a send from going ahead during an upload. The location comes from
 * reverse-geocoding the GPS point or from the search screen through onActivityResult, and
 * updateZipcodeData then resolves it to a ZipCode record. The send branch of onClick builds a
 * UserPost from all this state and saves it in the background, and finishedPost reports the
 * outcome and resets the inputs on success.
 */
package com.torradex.mibarrio.app.ui.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.andreabaccega.widget.FormEditText;
import com.appsflyer.AppsFlyerLib;
import com.torradex.android.data.model.Place;
import com.torradex.android.data.model.ZipCode;
import com.torradex.android.data.model.entities.ZipcodeCountry;
import com.torradex.android.data.model.parse.UserGroup;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.interactors.ZipcodeInteractor;
import com.torradex.android.managers.ContactsRelationsManager;
import com.torradex.android.managers.UserManager;
import com.torradex.android.media.image.ImageCompressionAsyncTask;
import com.torradex.android.media.image.ImageCompressionToBytesAsyncTask;
import com.torradex.android.task.GetZipcodeByGoogleMapsAsyncTask;
import com.torradex.android.utils.date.UtilsDate;
import com.torradex.android.utils.files.UtilsFiles;
import com.torradex.android.utils.gps.UtilsGPS;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.android.utils.state.ContextManager;
import com.torradex.android.utils.user.UserInfoUtils;
import com.torradex.android.utils.views.CircleImageView;
import com.torradex.android.utils.views.RevealLayout;
import com.torradex.android.views.ZipcodeView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.AddPhotosRecyclerAdapter;
import com.torradex.mibarrio.app.adapters.TypePostGenericAdapter;
import com.torradex.mibarrio.app.common.customviews.SOSDrawerLayout;
import com.torradex.mibarrio.app.common.customviews.audio.SOSMicAudioRecorder;
import com.torradex.mibarrio.app.common.customviews.dialogs.MiBarrioDialogFragment;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.managers.gps.GPSManager;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.common.utils.PictureUtils;
import com.torradex.mibarrio.app.data.factories.SOSUserPostFactory;
import com.torradex.mibarrio.app.data.managers.CategoriesManager;
import com.torradex.mibarrio.app.data.model.AudioData;
import com.torradex.mibarrio.app.data.viewmodels.ViewTypeSOSPostModel;
import com.torradex.mibarrio.app.ui.alerthome.AlertHomeActivity;
import com.torradex.mibarrio.app.ui.alerthome.AudioPresenterPost;
import com.torradex.mibarrio.app.ui.alerthome.AudioView;
import com.torradex.mibarrio.app.ui.dialog.AlertDialog;
import com.torradex.mibarrio.app.ui.dialog.DialogMessage;
import com.torradex.mibarrio.app.ui.home.HomeActivity;
import com.torradex.mibarrio.app.ui.photo.PhotoFragment;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.melnykov.fab.FloatingActionButton;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.SaveCallback;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Picasso;
import com.torradex.mibarrio.app.data.constants.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class PostFragment extends PhotoFragment implements ImageChooserListener, AudioView, SOSMicAudioRecorder.OnAudioRecorderListener, AddPhotosRecyclerAdapter.OnItemClick, ZipcodeView {
    /**
     * Duration passed to every reveal show and hide call in this class.
     */
    private static final int TIME_REVEAL = 600;
    private static final String TAG = PostFragment.class.getSimpleName();
    /**
     * A new post is created on each send attempt; saveAudioDataToParseFile writes into it, so that
     * method may only run after the post is created.
     */
    private UserPost postAlert;
    private TypePostGenericAdapter adapter;
    @Nullable
    @Bind(R.id.spinner_type_post)
    Spinner spinnerTypePost;
    @Nullable
    @Bind(R.id.progressBar)
    ProgressBar mProgressBar;
    @Nullable
    @Bind(R.id.formedittext_video)
    public
    FormEditText mFormEditVideoUrl;
    /**
     * Mirrors the progress bar's visibility so that checkProgressBar can toggle it.
     */
    private boolean mProgressBarVisible = false;
    /**
     * Counts photo uploads started in onImageChosen whose save has not yet called back. While it
     * is above zero, showProgressBar(false) keeps the bar visible and loadingFiles true.
     */
    private int pendingUploads = 0;
    /**
     * True while showProgressBar last left the bar visible; the send branch refuses to publish
     * while it is set.
     */
    private boolean loadingFiles = false;    private int sosTypeSelected = -1; // sosTypeSelected -1 si. no ha seleccionado nada
    @Nullable
    @Bind(R.id.textview_my_location)
    TextView mTextviewMyLocation;
    /**
     * The chosen location, from geocoding or from the search screen; it stays null until one of
     * those delivers a result.
     */
    private ZipcodeCountry zipCodeAndCountry;
    /**
     * The ZipCode record resolved for zipCodeAndCountry. It is copied into the post on send when
     * non-null, even if resolution for a newer location has not finished.
     */
    private ZipCode zipcodeSelected;
    @Nullable
    @Bind(R.id.editext_description_post)
    MaterialEditText mEditextDescriptionPost;
    @Nullable
    @Bind(R.id.image_contact)
    CircleImageView mImageContact;
    @Nullable
    @Bind(R.id.text_title_contact)
    TextView mTextTitleContact;
    @Nullable
    @Bind(R.id.recordView)
    SOSMicAudioRecorder mRecordView;
    @Nullable
    @Bind(R.id.revealLayout)
    RevealLayout mRevealLayout;
    @Nullable
    @Bind(R.id.scrollContentAll)
    ScrollView mScrollContentAll;
    @Nullable
    @Bind(R.id.fab_micro)
    FloatingActionButton mFabMicro;
    @Nullable
    @Bind(R.id.switch_review_post)
    SwitchCompat mSwitchReviewPost;
    @Nullable
    @Bind(R.id.text_post_to)
    TextView textviewPublishTo;
    /**
     * Set by onRecordStop. It is cleared by showDescriptionText, by the delete button and by
     * resetInitialValues. When non-null, the send uploads the audio instead of using the
     * description text.
     */
    private AudioData audioData;
    private SOSDrawerLayout drawer;
    private ImageChooserManager imageChooserManager;
    private int chooserType;
    private ImageCompressionAsyncTask imageCompression;
    private boolean checkLocation = true;
    /**
     * Set just before the post is saved and cleared by hideLoading. This blocks a second save
     * while the first one is in flight.
     */
    private boolean sending = false;
    private String filePath;
    private AddPhotosRecyclerAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private List<ChosenImage> photos;
    /**
     * Uploaded ParseFiles in the order their saves completed, which can differ from the order of
     * the photos.
     */
    private JSONArray files;
    /**
     * Maps each photo to its uploaded file so that deleting a photo can remove exactly that file
     * from files.
     */
    private Map<ChosenImage, ParseFile> uploadedFiles = new HashMap<>();
    @Nullable
    @Bind(R.id.recyclePhotos)
    RecyclerView mRecyclePhotos;
    @Nullable
    @Bind(R.id.revealLayoutMic)
    RevealLayout mRevealLayoutMic;
    private AudioPresenterPost audioPresenter;
    private UserGroup group;
    private Uri uriShared = null;
    private Animation animationFadeOut;
    private ChosenImage imageShared = null;
    /**
     * Created once in showLoading and reused for every later send.
     */
    MiBarrioDialogFragment dialog;
    /**
     * Kept so that starting a new geocode cancels the previous task.
     */
    private GetZipcodeByGoogleMapsAsyncTask zipcodeTask;
    ZipcodeInteractor zipcodeInteractor;

    /**
     * A null uri leaves the fragment without arguments, so onCreate keeps uriShared null and no
     * shared image is loaded.
     */
    public static PostFragment newInstance(Uri uri) {
        PostFragment instance = new PostFragment();
        if (uri != null) {
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, uri);
            instance.setArguments(b);
        }

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The interactor receives this fragment as its ZipcodeView, which routes its loading
        // callbacks to onLoading and onHideLoading.
        zipcodeInteractor = new ZipcodeInteractor(this);
        if (getArguments() != null) {
            uriShared = getArguments().getParcelable(Intent.EXTRA_STREAM);
            LogD.e(TAG, "*** URI PHOTO :  " + uriShared);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The chooser type and media path are saved so they survive recreation;
        // onViewStateRestored reads them back for reinitializeImageChooser.
        outState.putInt("chooser_type", chooserType);
        outState.putString("media_path", filePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogD.d(TAG, "onCreateView ");
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_post, container, false);
        // Binding fills the @Bind fields and click handlers. It must come before initReveal and
        // initViews, because both use those fields directly.
        ButterKnife.bind(this, view);
        audioPresenter = new AudioPresenterPost(getActivity(), this);
        initReveal();
        initViews();
        // The drawer is only set in onAttach for an AlertHomeActivity. It stays locked closed on
        // this screen and is unlocked again in onDestroy.
        if (drawer != null)
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogD.d(TAG, "onViewCreated ");
        mEditextDescriptionPost.setText("");
        initAdapterSOSType();
        initAdapterPhotos();
        initZipcodeData();
        // A shared image is handed to the chooser as if the user had picked it, so it goes through
        // the same compress-and-upload path.
        if (uriShared != null) {
            onSelectedImage(uriShared);
        }
    }

    private void onSelectedImage(Uri uriShared) {
        // The same value serves as the saved chooser type and as the request code passed to
        // submit. Its result arrives in onImageChosen or onError.
        chooserType = 291;
        imageChooserManager = new ImageChooserManager(this, 291, "MiBarrio", true);
        imageChooserManager.setImageChooserListener(this);
        try {
            Intent i = new Intent();
            i.setData(uriShared);
            imageChooserManager.submit(291, i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the location and shows its address immediately, then resolves the ZipCode record
     * asynchronously. A null location only shows the incorrect postal code toast. A location whose
     * zipcode text is null is displayed but never resolved.
     */
    private void updateZipcodeData(ZipcodeCountry zipcode) {
        zipCodeAndCountry = zipcode;
        setLocationUserView(zipCodeAndCountry);
        if (zipCodeAndCountry != null) {
            if (zipCodeAndCountry.getZipcode() != null) {
                // Each callback that follows hides the bar again, unless uploads are still
                // pending.
                showProgressBar(true);
                ZipcodeInteractor.searchZipcodePointer(zipCodeAndCountry.getCountryCode(), zipCodeAndCountry.getZipcode(), new GetCallback<ZipCode>() {
                    @Override
                    public void done(ZipCode resultZipcode, ParseException e) {
                        showProgressBar(false);
                        if (e == null) {
                            LogD.d(TAG, " ZIPCODE found:  " + resultZipcode.getObjectId());
                            zipcodeSelected = resultZipcode;
                        } else {
                            e.printStackTrace();
                            LogD.d(TAG, "Zipcode Not found. Creating...: " + zipCodeAndCountry.getCountryCode());
                            // Only error code OBJECT_NOT_FOUND leads to a server lookup and, if that finds
                            // nothing, to saving a new ZipCode. Any other error leaves
                            // zipcodeSelected as it was.
                            if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
                                final ZipCode zipCode = new ZipCode(zipCodeAndCountry.getZipcode(), zipCodeAndCountry.getCountryCode(),
                                        zipCodeAndCountry.getCountryName(), zipCodeAndCountry);

                                ZipcodeInteractor.findZipcodeOnServer(zipCode, new GetCallback<ZipCode>() {
                                    @Override
                                    public void done(ZipCode resultZipcode, ParseException e) {
                                        // A server error other than OBJECT_NOT_FOUND is only
                                        // printed. A null result in any other case means no record
                                        // exists, so a new one is saved. A non-null result is used
                                        // as is.
                                        if (resultZipcode == null && e != null && e.getCode() != ParseException.OBJECT_NOT_FOUND) {
                                            e.printStackTrace();
                                        } else if (resultZipcode == null) {
                                            Log.d(TAG, "Postal code not found!!");
                                            showProgressBar(true);
                                            // The new record becomes zipcodeSelected only if its
                                            // save succeeds.
                                            zipCode.saveInBackground(new SaveCallback() {
                                                @Override
                                                public void done(ParseException e) {
                                                    showProgressBar(false);
                                                    if (e == null) {
                                                        Log.d(TAG, "Postal Saved");
                                                        zipcodeSelected = zipCode;
                                                    } else {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        } else {
                                            Log.d(TAG, "Postal code found!!: " + resultZipcode.getObjectId());
                                            zipcodeSelected = resultZipcode;
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.incorrect_postalcode), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With no location chosen yet, the GPS point is reverse-geocoded. Otherwise the existing
     * location is shown again without a new lookup.
     */
    private void initZipcodeData() {
        if (zipCodeAndCountry == null) {
            // The GPS manager must return a non-null point here; its coordinates decide whether
            // geocoding runs.
            double lat = GPSManager.getInstance(getActivity()).getGeoPoint().getLatitude();
            double lng = GPSManager.getInstance(getActivity()).getGeoPoint().getLongitude();
            // Cancelling the older task keeps it from delivering a result after the newer one.
            if (zipcodeTask != null) {
                zipcodeTask.cancel(true);
            }
            // A zero latitude or longitude counts as having no fix; for example (0, 12.5) skips
            // geocoding and only logs.
            if (lat != 0 && lng != 0) {
                showProgressBar(true);
                // The geocode URL is the host resource plus a fixed path, and the key comes from
                // the place API string resource.
                zipcodeTask = new GetZipcodeByGoogleMapsAsyncTask(getActivity().getString(R.string.maps_api_host) + "/maps/api/geocode/",
                        getActivity().getString(R.string.google_place_api));
                zipcodeTask.execute(lat,
                        lng, new GetZipcodeByGoogleMapsAsyncTask.ZipcodeMapsAsyncTaskCallback() {
                            @Override
                            public void onFinish(ZipcodeCountry result) {
                                showProgressBar(false);
                                // A null result leaves the initial text from initViews in place.
                                if (result != null) {
                                    updateZipcodeData(result);
                                } else {
                                    LogD.e(TAG, "Problems with parse maps response.");
                                }
                            }
                        });
            } else {
                LogD.d(TAG, "No es posible obtener la localización.");
            }
        } else {
            LogD.d(TAG, "Localización ya inicializada");
            // Redisplays the stored location through the geo-point overload, using its full
            // address as the title.
            setLocationUserView(new ParseGeoPoint(zipCodeAndCountry.getLatitude(), zipCodeAndCountry.getLongitude()),
                    zipCodeAndCountry.getFullAddress());
        }


    }

    /**
     * The content starts hidden. Once the first layout pass has given the layout a size, the
     * reveal plays from the point (width, height). The layout listener removes itself so the
     * reveal runs only once.
     */
    private void initReveal() {
        mRevealLayout.setContentShown(false);
        mRevealLayout.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mRevealLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        mRevealLayout.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // The null check covers views that were cleared before the posted
                                // runnable ran.
                                if (mRevealLayout != null)
                                    mRevealLayout.show(mRevealLayout.getWidth(), mRevealLayout.getHeight(), TIME_REVEAL);

                            }
                        }, 10);
                    }

                });
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        mRevealLayout.startAnimation(animation);


    }

    /**
     * A show request always shows the bar, but a hide request only hides it when no uploads are
     * pending. For example, with two uploads pending, a zipcode callback calling
     * showProgressBar(false) leaves the bar visible and loadingFiles true. Without a bound bar,
     * loadingFiles is forced to false.
     */
    public void showProgressBar(boolean show) {
        if (mProgressBar != null) {
            if (show || pendingUploads > 0) {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBarVisible = true;
                loadingFiles = true;
            } else {
                mProgressBar.setVisibility(View.GONE);
                mProgressBarVisible = false;
                loadingFiles = false;
            }
        } else {
            loadingFiles = false;
        }
    }

    /**
     * Toggles visibility based on the flag alone. It ignores pendingUploads and loadingFiles and
     * needs mProgressBar to be bound.
     */
    public void checkProgressBar() {
        if (!mProgressBarVisible) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBarVisible = true;
        } else {
            mProgressBar.setVisibility(View.GONE);
            mProgressBarVisible = false;
        }
    }

    private void initViews() {
        initUserData();
        initEditViews();
        initRecAudioViews();
        initRevealViews();
        // Sets the initial location text from the raw GPS point, before any geocoding result
        // arrives.
        setLocationUserView(GPSManager.getInstance(getActivity()).getGeoPoint(), getString(R.string.text_my_location));
        // The switch is reset before its listener is attached, so the reset itself does not open
        // the review dialog.
        mSwitchReviewPost.setChecked(false);
        mSwitchReviewPost.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only switching on opens the dialog. Both buttons just close it, and the switch
                // stays on either way.
                if (isChecked) {
                    showDialogReview();
                }
            }
        });
        // A null id sets the label to publish to all.
        updateGroupSelected(null);
    }

    private void showDialogReview() {
        AlertDialog dialog = new AlertDialog(getActivity());
        dialog.show(getString(R.string.review), getString(R.string.review_content_message), new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
            }
        });
    }


    private void initRevealViews() {
        // The touch listener returns false, so normal touch handling still runs. The empty click
        // listener makes the layout clickable, so taps on its empty area are handled by it rather
        // than passed to views behind it.
        mRevealLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mRevealLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void initEditViews() {
        mEditextDescriptionPost.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The scroll is posted so it runs after the current touch is handled, and
                // returning false lets the text field still take focus. The target is twice the
                // spinner height plus the field's top; for example 48 * 2 + 300 = 396. y1 is only
                // logged.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mScrollContentAll != null) {
                            int y = spinnerTypePost.getHeight();
                            int y1 = mTextviewMyLocation.getHeight();
                            int y2 = mEditextDescriptionPost.getTop();
                            int scroll = y * 2 + y2;
                            LogD.d(TAG, "y:" + y + " || y1: " + y1 + " || y2:" + y2);
                            mScrollContentAll.scrollTo(0, scroll);
                        }
                    }
                });
                return false;
            }
        });
    }

    private void initRecAudioViews() {
        // The mic panel stays hidden and invisible until a recording starts.
        mRevealLayoutMic.setContentShown(false);
        mRevealLayoutMic.setVisibility(View.INVISIBLE);
        mRecordView.setOnAudioRecordListener(this);
        mRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only clicks whose view id matches one of the three cases do anything.
                switch (view.getId()) {
                    case R.id.fab_micro:
                        // When not in the player state, a tap starts recording if the mic panel is
                        // hidden and stops it otherwise. In the player state, a tap closes the
                        // player and stops, which discards the recorded audio.
                        hideDescriptionText();
                        // STATE_PLAYER: the recorder is showing the audio player
                        if (mRecordView.getState() != SOSMicAudioRecorder.STATE_PLAYER) {
                            if (!mRevealLayoutMic.isContentShown()) {
                                // Colocamos animación y el audio play - stop
                                showRecordViews(view);
                            } else {

                                showStopRecordViews(view);
                            }
                        } else {
                            hidePlayerAndShowDescriptionView(view);
                            showStopRecordViews(view);
                        }
                        break;
                    case R.id.icon_confir_audio:
                        // While recording, confirm stops and shows the preview player. Otherwise
                        // it only shows a toast.
                        if (mRecordView.isRecording()) {
                            // Ponemos el icono de play si se pulsa el boton de conf y se estaba grabando
                            stopRecordAndShowPreviewAudio();
                        } else {
                            if (audioData != null) {
                                ToastD.showText("Audio confirmado", Toast.LENGTH_LONG);
                            } else {
                                ToastD.showText("Audio null", Toast.LENGTH_LONG);
                            }
                        }
                        break;
                    case R.id.icon_delete:
                        // en este punto tendría que esta en confirmar el audio y quiere eliminar
                        if (audioData != null) {
                            ToastD.showText("Delete audio", Toast.LENGTH_LONG);
                            UtilsFiles.deleteFile(audioData.getPath());
                        } else {
                            ToastD.showText("Audio null", Toast.LENGTH_LONG);
                        }
                        audioData = null;
                        hidePlayerAndShowDescriptionView(mFabMicro);
                        showStopRecordViews(view);
                        break;
                }
            }
        });
    }

    /**
     * Stops recording but does not touch audioData, so the result delivered to onRecordStop is
     * kept for sending.
     */
    private void stopRecordAndShowPreviewAudio() {
        stopRecord();
        // Ponemos el icono de play
        mFabMicro.setImageResource(R.drawable.ic_mic_white_48dp);
        mFabMicro.setColorNormalResId(R.color.secondary_accent_default);
        mFabMicro.setColorPressedResId(R.color.teal_200);
        mFabMicro.setColorRippleResId(R.color.teal_200);
        mRecordView.showPlayer();
    }

    private void showRecordViews(View view) {
        // Centre of the clicked view in its parent's coordinates; integer halving happens before
        // the add, so x 100 and width 57 give 100 + 28 = 128.
        int centreX = (int) (view.getX() + view.getWidth() / 2);
        int centreY = (int) (view.getY() + view.getHeight() / 2);

        mRevealLayoutMic.setVisibility(View.VISIBLE);
        mRevealLayoutMic.show(centreX, centreY, TIME_REVEAL);
        mFabMicro.setImageResource(R.drawable.ic_stop_grey600_48dp);
        hideDescriptionText();
        // The recorder view and the presenter are both started; the presenter reports back through
        // onRecordStart and onRecordStop.
        mRecordView.startRecorder();
        audioPresenter.record();
    }

    private void hidePlayerAndShowDescriptionView(View view) {
        mFabMicro.setImageResource(R.drawable.ic_mic_grey600_48dp);
        mFabMicro.setColorNormalResId(R.color.white);
        mFabMicro.setColorPressedResId(R.color.accent);
        mFabMicro.setColorRippleResId(R.color.accent);

        int centreX = (int) (view.getX() + view.getWidth() / 2);
        int centreY = (int) (view.getY() + view.getHeight() / 2);

        mRecordView.getRevealLayoutAudio().hide(centreX, centreY, TIME_REVEAL);
        // animationFadeOut is shared with showStopRecordViews and is built only by whichever of
        // the two methods runs first, so its end listener is the one that method installed.
        if (animationFadeOut == null) {
            animationFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
            animationFadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mRevealLayoutMic.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mRecordView.getRevealLayoutAudio().setVisibility(View.INVISIBLE);
                    showDescriptionText();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        mRecordView.getRevealLayoutAudio().startAnimation(animationFadeOut);
        // showDescriptionText also nulls audioData, so any recorded audio is discarded here as
        // well as when the fade ends.
        showDescriptionText();
    }

    private void showStopRecordViews(View view) {
        LogD.d(TAG, "showStopRecordViews");
        int centreX = (int) (view.getX() + view.getWidth() / 2);
        int centreY = (int) (view.getY() + view.getHeight() / 2);
        // Stops the recorder and presenter whether or not a recording is running.
        stopRecord();
        mFabMicro.setImageResource(R.drawable.ic_mic_grey600_48dp);
        mRevealLayoutMic.hide(centreX, centreY, TIME_REVEAL);
        if (animationFadeOut == null) {
            animationFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
            animationFadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mRevealLayoutMic.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mRevealLayoutMic.setVisibility(View.INVISIBLE);
                    showDescriptionText();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        mRevealLayoutMic.startAnimation(animationFadeOut);
        // As in hidePlayerAndShowDescriptionView, this clears audioData along with showing the
        // description.
        showDescriptionText();
    }

    private void stopRecord() {
        mRecordView.stopRecorder();
        audioPresenter.recordStop();
    }


    private void initAdapterSOSType() {
        // Resets the chosen type, so a send is refused until the user picks one again.
        sosTypeSelected = -1;
        setSpinnerAdapter();
    }

    /**
     * Builds one model per types_post entry, using its index as the type and a colour resource id.
     * A final placeholder with type -1 comes last; for example, three entries give types 0, 1, 2,
     * then -1.
     */
    private List<ViewTypeSOSPostModel> getTypePost() {
        List<ViewTypeSOSPostModel> listTypes = new ArrayList<>();
        CharSequence[] itemsTypes = this.getResources().getTextArray(R.array.types_post);
        TypedArray imgs = this.getResources().obtainTypedArray(R.array.colors_types_post);
        ArrayList<ViewTypeSOSPostModel> types = new ArrayList<>();
        for (int i = 0; i < itemsTypes.length; i++) {
            // getResourceId falls back to 0 when colors_types_post has no resource at index i.
            types.add(new ViewTypeSOSPostModel(i, String.valueOf(itemsTypes[i]), imgs.getResourceId(i, 0)));
        }
        types.add(new ViewTypeSOSPostModel(-1, getString(R.string.select_type_alert), R.drawable.ic_sos_menu));
        // The TypedArray is recycled once all resource ids have been read.
        imgs.recycle();
        return types;
    }

    private void setSpinnerAdapter() {
        adapter = new TypePostGenericAdapter(getActivity(), R.layout.item_type_post_spinner, getTypePost());
        adapter.setDropDownViewResource(R.layout.view_alert_type_default);
        spinnerTypePost.setAdapter(adapter);
        spinnerTypePost.setSelection(adapter.getCount());
        // Each selection copies that item's type into sosTypeSelected. Picking the placeholder
        // gives -1, which blocks sending.
        spinnerTypePost.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onItemTypeSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void onItemTypeSelected(int position) {
        LogD.d(TAG, "onItemSelected: " + position);
        if (adapter != null) {
            ViewTypeSOSPostModel typeSelected = adapter.getItem(position);
            // The item is marked selected, but earlier selections are not unmarked here.
            typeSelected.setSelected(true);
            sosTypeSelected = typeSelected.getType();
            LogD.d(TAG, "type: " + sosTypeSelected);
        } else {
            LogD.d(TAG, "adapter null ");

        }
    }


    /**
     * A null point, or one with a zero latitude or longitude, shows the add-location prompt.
     * Otherwise the title is shown, or the default text if the title is empty, in the accent
     * colour. The else branch does not reset the colour.
     */
    private void setLocationUserView(ParseGeoPoint geoPoint, String locationTitle) {
        if (geoPoint != null && geoPoint.getLatitude() != 0 && geoPoint.getLongitude() != 0) {
            if (locationTitle != null && !locationTitle.equals("")) {
                mTextviewMyLocation.setText(locationTitle);
            } else {
                mTextviewMyLocation.setText(getString(R.string.text_my_location));
            }
            mTextviewMyLocation.setTextColor(getResources().getColor(R.color.accent));
        } else {
            mTextviewMyLocation.setText(getString(R.string.text_add_location));
        }
    }

    private void setLocationUserView(ZipcodeCountry zipcode) {
        // Geocode and search results can arrive after the fragment is detached or its views are
        // gone, so both cases are skipped.
        if (isAdded()) {
            if (mTextviewMyLocation != null) {
                if (zipcode != null && zipcode.getLatitude() != 0 && zipcode.getLongitude() != 0) {
                    if (zipcode.getFullAddress() != null && !zipcode.getFullAddress().equals("")) {
                        mTextviewMyLocation.setText(zipcode.getFullAddress());
                    } else {
                        mTextviewMyLocation.setText(getString(R.string.text_my_location));
                    }
                    mTextviewMyLocation.setTextColor(getActivity().getResources().getColor(R.color.accent));
                } else {
                    mTextviewMyLocation.setText(getString(R.string.text_add_location));
                }
            } else {
                LogD.d(TAG, "mTextviewMyLocation null");
            }
        }
    }

    @OnClick({R.id.conteinerPhotos, R.id.imagebutton_send_post, R.id.fab_add_photo,
            R.id.textview_my_location, R.id.fab_micro})
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.conteinerPhotos:
                case R.id.fab_add_photo:

                    // A null photos list, as left by resetInitialValues, also gets the
                    // no-more-photos toast.
                    if (photos != null && photos.size() < 3) {
                        showChooserPhotoDialog(getActivity());
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.text_no_more_photos), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.textview_my_location:
                    if (zipCodeAndCountry != null) {
                        // Opens the location search; its result comes back to onActivityResult as
                        // REQUEST_SEARCH_LOCATION.
                        MiBarrioActivityManager.startSearchLocationActivityForResult(this, zipCodeAndCountry);
                    } else {
                        Place place = new Place();
                        place.setLatitude(GPSManager.getInstance(getActivity()).getGeoPoint().getLatitude());
                        place.setLongitude(GPSManager.getInstance(getActivity()).getGeoPoint().getLongitude());
                        place.setName(ContextManager.get().getString(R.string.text_my_location));
                        MiBarrioActivityManager.startSearchLocationActivityForResult(this, zipCodeAndCountry);
                    }
                    break;
                case R.id.imagebutton_send_post:
                    // A send needs a user with a valid state; otherwise only the permission dialog
                    // is shown.
                    if (UserManager.getInstance().getUserInfo() != null &&
                            UserInfoUtils.isValidUserToShow(UserManager.getInstance().getUserInfo().getState())) {

                        if (!sending) {
                            // A running recording is stopped before the post is built.
                            if (mRecordView.isRecording()) {
                                stopRecordAndShowPreviewAudio();
                            }
                            // Blocks sending while any photo upload or location lookup keeps the
                            // progress bar shown.
                            if (loadingFiles) {
                                Toast.makeText(getActivity(), getString(R.string.text_loading_files), Toast.LENGTH_SHORT).show();
                            } else {
                                postAlert = SOSUserPostFactory.getInstance().createNewGenerySOSPost();
                                postAlert.setAlertCategory(CategoriesManager.getInstance().getCategoryMiBarrio());
                                // This check runs before showLoading, so its early return does not
                                // need hideLoading.
                                if (sosTypeSelected == -1) {
                                    Toast.makeText(getActivity(), getString(R.string.text_check_sos_type), Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    postAlert.setSosType(sosTypeSelected);
                                }
                                // Get Audio content
                                showLoading();
                                // Audio takes precedence over text. With both a recording and the
                                // text hola, the comment is saved as an empty string.
                                if (audioData != null) {
                                    // This must come after the post is created above, because the
                                    // audio file is put into postAlert.
                                    saveAudioDataToParseFile(audioData);
                                    postAlert.setAudioName(audioData.getName());
                                    postAlert.setComment("");
                                } else {
                                    // With no audio and a blank description the send is aborted.
                                    // hideLoading dismisses the dialog and clears sending so the
                                    // user can retry.
                                    if (mEditextDescriptionPost.getText().toString().trim().equals("")) {
                                        postAlert.setComment("");
                                        hideLoading();
                                        Toast.makeText(getActivity(), getString(R.string.text_please_white_a_description_or_record_audio), Toast.LENGTH_SHORT).show();
                                        return;
                                    } else {
                                        postAlert.setComment(mEditextDescriptionPost.getText().toString().trim());
                                    }
                                }
                                // Set only after the content checks have passed.
                                sending = true;

                                if (checkLocation) {
                                    if (zipcodeSelected != null) {
                                        postAlert.setZipcode(String.valueOf(zipcodeSelected.getCode()));
                                        postAlert.setZipcodePointer(zipcodeSelected);
                                    }
                                    // With no chosen location, a missing GPS point or a zero
                                    // latitude aborts the send with a location dialog.
                                    if (zipCodeAndCountry == null) {
                                        if (GPSManager.getInstance(getActivity()).getGeoPoint() == null || GPSManager.getInstance(getActivity()).getGeoPoint().getLatitude() == 0) {
                                            // retornamos..
                                            hideLoading();
                                            DialogMessage dialog = new DialogMessage(getActivity());
                                            dialog.show(getString(R.string.text_location),
                                                    (getString(R.string.text_select_location)),
                                                    null);

                                            return;
                                        }
                                    } else {
                                        // A missing zipcode is filled in from the coordinates. The
                                        // value written next replaces the zipcode set from
                                        // zipcodeSelected above.
                                        if (zipCodeAndCountry.getZipcode() == null) {
                                            zipCodeAndCountry.setZipcode(UtilsGPS.getZipcode(getActivity(), zipCodeAndCountry.getLatitude(), zipCodeAndCountry.getLongitude()));
                                        }
                                        LogD.d(TAG, "ZIPCODE: " + zipCodeAndCountry.getZipcode());
                                        postAlert.setZipcode(zipCodeAndCountry.getZipcode());
                                        postAlert.setLocation(new ParseGeoPoint(zipCodeAndCountry.getLatitude(), zipCodeAndCountry.getLongitude()));
                                        if (zipCodeAndCountry.getCountryCode() != null) {
                                            postAlert.setCountryCode(zipCodeAndCountry.getCountryCode());
                                        } else {
                                            LogD.d(TAG, "Country name null");
                                        }
                                    }
                                }
                                // Address
                                if (!mTextviewMyLocation.getText().toString().trim().equals("") &&
                                        !mTextviewMyLocation.getText().toString().equals(getString(R.string.text_add_location))) {
                                    // The displayed location text becomes the address unless it is
                                    // blank or still the add-location prompt.
                                    postAlert.setAddress(mTextviewMyLocation.getText().toString().trim());
                                }
                                // Files
                                if (photos != null && photos.size() > 0) {
                                    // files holds only the uploads that completed successfully, so
                                    // a photo whose upload failed is not attached.
                                    if (files != null) {
                                        postAlert.setPictures(files);
                                    } else {
                                        LogD.d(TAG, "FILES NULL");
                                    }
                                } else {
                                    LogD.d(TAG, "NO HAY FOTOS");
                                }

                                postAlert.setPostForReview(mSwitchReviewPost.isChecked());

                                if (mFormEditVideoUrl.getText().toString().trim() != null && mFormEditVideoUrl.testValidity()) {
                                    // Youtube case
                                    if (!mFormEditVideoUrl.getText().toString().trim().contains("youtu")) {
                                        mFormEditVideoUrl.getEditTextValidator().showUIError();
                                    } else {
                                        postAlert.setVideoName(mFormEditVideoUrl.getText().toString().trim());
                                    }
                                }
                                postAlert.setNotified(false);
                                // Type 1 marks a group post and 0 a public one; finishedPost
                                // passes the same choice to showLastPost.
                                if (group != null) {
                                    postAlert.setType(1);
                                    postAlert.setGroup(group);
                                } else {
                                    postAlert.setType(0);
                                }
                                // create post class to save UserPost parse class
                                postAlert.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        finishedPost(e);
                                    }
                                });
                            }
                        } else {
                            LogD.e(TAG, "Sending..... please wait...");
                        }
                    } else {
                        DialogMessage.showDialogMessage(getActivity(), getString(R.string.permission_denied),
                                getString(R.string.message_user_state_not_valid));
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (view.getId() == R.id.imagebutton_send_post) hideLoading();
            ToastD.showText(e.getMessage());
        }
    }

    /**
     * Hides the loading dialog, which also clears sending, and records the publish event whatever
     * the outcome. On success inside HomeActivity it shows the matching list, goes back and resets
     * the inputs. On failure the inputs are kept for another try.
     */
    private void finishedPost(ParseException e) {
        hideLoading();
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                AppsFlyerLib.getInstance().trackEvent(getActivity(), "mibarrio_published", null);

            }
        });
        if (e == null) {
            ToastD.showText("Publish Alert Post OK", Toast.LENGTH_LONG);
            if (getActivity() instanceof HomeActivity) {
                if (group != null) {

                    ((HomeActivity) getActivity()).showLastPost(1);
                } else {
                    ((HomeActivity) getActivity()).showLastPost(0);
                }
                ((HomeActivity) getActivity()).onBackPressed();
            }
            resetInitialValues();
        } else {
            ToastD.showText("Publish Alert Post KO: " + e.getMessage(), Toast.LENGTH_LONG);
            e.printStackTrace();
        }
    }


    /**
     * Reads the whole recorded file into memory and attaches it to postAlert under the audio key.
     * The buffer is sized to the file length, so one read normally fills it.
     */
    private void saveAudioDataToParseFile(AudioData audioData) {
        String newVoiceMessageRecording = audioData.getPath();
        File inputFile = new File(newVoiceMessageRecording);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(inputFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[(int) inputFile.length()];
        try {
            for (int readNum; (readNum = fis.read(buf)) != -1; ) {
                bos.write(buf, 0, readNum);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        byte[] bytes = bos.toByteArray();
        // Audio Parse file
        ParseFile voiceFile = new ParseFile(audioData.getFileName(), bytes);
        postAlert.put("audio", voiceFile);
    }

    /**
     * Clearing audioData here means the description reappearing always discards any recorded
     * audio.
     */
    private void showDescriptionText() {
        mEditextDescriptionPost.setVisibility(View.VISIBLE);
        audioData = null;
    }

    private void hideDescriptionText() {
        mEditextDescriptionPost.setVisibility(View.GONE);
    }

    private void initUserData() {

        // The avatar comes from the profile photo URL, or the default image when there is none.
        // The name falls back to an empty string.
        if (UserManager.getInstance().getUserInfo() != null) {
            if (UserManager.getInstance().getUserInfo().getPhotoFileProfile() != null) {
                UserInfoUtils.setImageUserinfo(getActivity(), mImageContact, UserManager.getInstance().getUserInfo().getPhotoFileProfile().getUrl(), UserManager.getInstance().getImageUserBitmap());
            } else {
                Picasso.with(getActivity()).load(R.drawable.user_img_default).placeholder(R.drawable.user_img_default).fit()
                        .into(mImageContact);
            }


            if (UserManager.getInstance().getUserInfo().getName() != null) {
                mTextTitleContact.setText(UserManager.getInstance().getUserInfo().getName());
            } else {
                mTextTitleContact.setText("");
            }
        }
        sosTypeSelected = -1;
        if (spinnerTypePost != null) {
            spinnerTypePost.setSelection(0);
        }
    }

    private void initAdapterPhotos() {
        // Each new view starts with an empty photo list. The recycler stays hidden until the first
        // image arrives.
        photos = new ArrayList<>();
        mAdapter = new AddPhotosRecyclerAdapter(getActivity(), photos);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclePhotos.setLayoutManager(mLayoutManager);
        mRecyclePhotos.setAdapter(mAdapter);
        mAdapter.setOnItemClick(this);
        mRecyclePhotos.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The lock is reapplied on every resume.
        if (drawer != null)
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        audioPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        audioPresenter.onPause();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The drawer is only taken from an AlertHomeActivity; otherwise it stays null and all
        // locking is skipped.
        if (activity instanceof AlertHomeActivity) {
            drawer = ((AlertHomeActivity) activity).getMenuDrawer();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resetInitialValues();
        LogD.d(TAG, "onDestroyView");
    }

    /**
     * Clears the composing state and drops some view references; it runs after a successful post
     * and in onDestroyView. uploadedFiles, zipCodeAndCountry and zipcodeSelected are left
     * unchanged. While photos is null, the add-photo button shows the limit toast until
     * initAdapterPhotos runs again.
     */
    private void resetInitialValues() {
        imageShared = null;
        sending = false;
        adapter = null;
        audioData = null;
        sosTypeSelected = -1;
        photos = null;
        if (mFormEditVideoUrl != null) {
            mFormEditVideoUrl.setText("");
        }
        if (mEditextDescriptionPost != null) {
            mEditextDescriptionPost.setText("");
            mEditextDescriptionPost = null;
        }
        if (photos != null) {
            photos.clear();
            photos = null;
        }
        if (files != null) {
            files = null;
        }
        spinnerTypePost = null;
        if (mSwitchReviewPost != null) {
            mSwitchReviewPost.setChecked(false);
            mSwitchReviewPost = null;
        }
        group = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imageCompression != null) {
            // Only the most recent compression task is referenced, so only that one is cancelled.
            imageCompression.cancel(true);
        }
        if (drawer != null) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        hide();
    }

    public void hide() {
        if (mRevealLayout != null) {
            if (mRevealLayout.isContentShown()) {
                // Plays the reveal backwards toward a point 10 in from the bottom-right corner.
                mRevealLayout.hide(mRevealLayout.getWidth() - 10, mRevealLayout.getHeight() - 10, TIME_REVEAL);
            }
        }

    }

    @Override
    public void onImageChosen(final ChosenImage image) {
        LogD.d(TAG, "OnImageChose");
        // Chooser results are moved onto the UI thread, because the code touches views and the
        // shared lists.
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                showProgressBar(false);


                if (image != null) {
                    if (photos == null) {
                        photos = new ArrayList<>();
                    }
                    // The photo is listed before its upload starts, so photos can be longer than
                    // files.
                    photos.add(image);
                    if (mAdapter == null) {
                        mAdapter = new AddPhotosRecyclerAdapter(getActivity(), photos);
                        mAdapter.setOnItemClick(PostFragment.this);
                        mRecyclePhotos.setAdapter(mAdapter);
                    }
                    if (mRecyclePhotos != null)
                        mRecyclePhotos.setVisibility(View.VISIBLE);

                    showProgressBar(true);

                    final String path = image.getFilePathOriginal();
                    LogD.d(TAG, "WIDTH: " + image.getMediaWidth() + " Height: " + image.getMediaHeight() +
                            " \n Path: " + path);

                    if (getActivity() != null) {
                        // Incremented before compression starts and decremented only in the save
                        // callback. Compress to a file, convert to bytes, then save as a ParseFile
                        // named <email>_File_<dd_MM_yyyy_HH_mm_ss>.jpg.
                        pendingUploads++;

                        // Each new image replaces this reference, so onDestroy can cancel only the
                        // latest compression.
                        imageCompression = new ImageCompressionAsyncTask(getActivity(), "MiBarrio", Bitmap.CompressFormat.JPEG);
                        imageCompression.execute(Uri.fromFile(new File(path)),
                                new ImageCompressionAsyncTask.Callback() {
                                    @Override
                                    public void onFinish(String filePath) {
                                        LogD.d(TAG, "compress filepath image camera: " + filePath);

                                        new ImageCompressionToBytesAsyncTask(getActivity(), "MiBarrio", Bitmap.CompressFormat.JPEG)
                                                .execute(filePath, new ImageCompressionToBytesAsyncTask.Callback() {

                                                    @Override
                                                    public void onFinish(byte[] data) {
                                                        String nameFile = UserManager.getInstance().getUserInfo().getEmail() + "_File_" + UtilsDate.getStringDate("dd_MM_yyyy_HH_mm_ss",
                                                                Calendar.getInstance().getTime()) + ".jpg";
                                                        LogD.d(TAG, "NAME FILE : " + nameFile);
                                                        final ParseFile parseFile = new ParseFile(nameFile, data);
                                                        parseFile.saveInBackground(new SaveCallback() {
                                                            @Override
                                                            public void done(ParseException e) {
                                                                // The decrement comes before showProgressBar(false)
                                                                // so that the last upload to finish hides the bar.
                                                                // With two pending, the first callback leaves 1 and
                                                                // the bar stays; the second leaves 0 and the bar
                                                                // hides.
                                                                pendingUploads--;
                                                                showProgressBar(false);
                                                                if (e == null) {
                                                                    LogD.d(TAG, "File saved");
                                                                    if (files == null) {
                                                                        files = new JSONArray();
                                                                    }
                                                                    // Added to both collections as the same object; the
                                                                    // delete handler relies on that to find it by
                                                                    // reference.
                                                                    files.put(parseFile);
                                                                    uploadedFiles.put(image, parseFile);
                                                                } else {
                                                                    ToastD.showText("Error on saved file: " + e.getMessage(), Toast.LENGTH_LONG);
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                    }

                                                });

                                        // The compressed file is also added to the device gallery.
                                        if (filePath != null) {
                                            PictureUtils.galleryAddPic(getActivity(), filePath);
                                        }
                                    }
                                });

                        // Scrolls the strip to the newest photo.
                        mRecyclePhotos.scrollToPosition(mAdapter.getItemCount() - 1);
                    } else {
                        LogD.e(TAG, "Activity null");
                        // Without an activity no upload starts and pendingUploads is unchanged,
                        // but the photo stays in the list.
                        hide();
                    }

                }

            }
        });
    }

    /**
     * Asks the media scanner to index the file at the given path by sending a broadcast with its
     * file Uri.
     */
    public static void galleryAddPic(Context context, String mCurrentPhotoPath) {
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogD.e(TAG, "*************** onActivityResult");
        // Result REQUEST_SEARCH_LOCATION carries the picked place under "place", and only a ZipcodeCountry is taken.
        // Result REQUEST_PICK_GROUP carries the chosen group id. Any other result just clears the progress bar.
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.REQUEST_SEARCH_LOCATION) {
            // get place from search location
            Object objectData = data.getExtras().get("place");
            // if the user selections a zipcode it is obtained
            if (objectData instanceof ZipcodeCountry) {
                zipCodeAndCountry = (ZipcodeCountry) objectData;
                updateZipcodeData(zipCodeAndCountry);
            } else {
                LogD.e(TAG, "Place searched null");
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == Constants.REQUEST_PICK_GROUP) {
            // A null result intent leaves the group unchanged.
            if (data != null) {
                String groupId = data.getStringExtra("groupId");
                updateGroupSelected(groupId);
            }
        } else {
            showProgressBar(false);

        }

    }

    /**
     * Groups are looked up only among those the user created. A non-null id that matches none sets
     * group to null. A null id only relabels to all and leaves group as it was.
     */
    private void updateGroupSelected(String groupId) {
        if (groupId != null) {
            group = ContactsRelationsManager.getInstance().getGroupFromMyGroupsCreated(groupId);
            if (group != null) {
                textviewPublishTo.setText(getString(R.string.text_publish_to) + " " + group.getName());
            } else {
                textviewPublishTo.setText(getString(R.string.text_publish_to) + " " + getString(R.string.text_all));
            }
        } else {
            textviewPublishTo.setText(getString(R.string.text_publish_to) + " " + getString(R.string.text_all));
        }
    }

    /**
     * Rebuilds the chooser from the chooserType and filePath restored in onViewStateRestored.
     */
    private void reinitializeImageChooser() {
        imageChooserManager = new ImageChooserManager(this, chooserType, "MiBarrio", true);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.reinitialize(filePath);
    }


    @Override
    public void onError(final String reason) {
        LogD.d(TAG, "onError: " + reason);
        // The reason is shown on the UI thread, and the progress bar is cleared at the same time.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressBar(false);
                Toast.makeText(getActivity(), reason, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Values are restored before calling super, and only for keys that onSaveInstanceState
        // wrote.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("chooser_type")) {
                chooserType = savedInstanceState.getInt("chooser_type");
            }
            if (savedInstanceState.containsKey("media_path")) {
                filePath = savedInstanceState.getString("media_path");
            }
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void showLoading() {
        // The same dialog fragment is reused and shown under the dialogProgress tag.
        if (dialog == null) {
            dialog = MiBarrioDialogFragment.newInstance();
        }
        dialog.show(getFragmentManager(), "dialogProgress");
    }

    @Override
    public void hideLoading() {
        // Clearing sending here is what lets the early exits and finishedPost allow another send.
        sending = false;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onAudioRecordFinished() {
        LogD.d(TAG, "onAudioRecordFinished");
    }

    @Override
    public void onPlayAudio() {
        LogD.d(TAG, "onPlayAudio");
    }

    @Override
    public void onStopAudio() {
        LogD.d(TAG, "onStopAudio");
    }

    @Override
    public void onSentAudio() {
        LogD.d(TAG, "onSentAudio");
    }

    @Override
    public void onRecordStart() {
        LogD.d(TAG, "onRecordStart");
        mFabMicro.setImageResource(R.drawable.ic_stop_white_48dp);
        mFabMicro.setColorNormalResId(R.color.accent);
        mFabMicro.setColorPressedResId(R.color.white);
        mFabMicro.setColorRippleResId(R.color.white);
    }

    @Override
    public void onRecordStop(AudioData audioData) {
        LogD.d(TAG, "onRecordStop");
        // Stores the recording so the next send uploads it, and hands it to the recorder view for
        // playback.
        this.audioData = audioData;
        mRecordView.setAudioData(audioData);
        mFabMicro.setImageResource(R.drawable.ic_mic_grey600_48dp);
        mFabMicro.setColorNormalResId(R.color.white);
        mFabMicro.setColorPressedResId(R.color.accent);
        mFabMicro.setColorRippleResId(R.color.accent);
    }

    @Override
    public void onRecordingError() {
        LogD.d(TAG, "onRecordingError");
    }

    @Override
    public void onRecordSaveError() {
        LogD.d(TAG, "onRecordSaveError");
    }

    @Override
    public void onChangeState(int state) {
        LogD.d(TAG, "onChangeState: " + state);
    }

    /**
     * Removes the photo at position from the adapter and the list, then rebuilds files without
     * that photo's uploaded file. If the photo has no entry in uploadedFiles, files is left
     * untouched.
     */
    @Override
    public void onClick(View view, int position) {
        try {
            switch (view.getId()) {
                case R.id.delete_photo:
                    ChosenImage removed = (photos != null && photos.size() > position) ? photos.get(position) : null;
                    ParseFile removedFile = uploadedFiles.remove(removed);
                    // The adapter entry is removed by item and the list entry by index.
                    mAdapter.remove(mAdapter.getItem(position));
                    mAdapter.notifyDataSetChanged();

                    if (photos != null && photos.size() > position) {
                        photos.remove(position);
                    } else {
                        LogD.e(TAG, "photos null or size < position");
                    }
                    // The uploaded file is looked up by the removed photo, since uploads append to
                    // files only when each save completes.
                    if (files != null && removedFile != null) {
                        JSONArray list = new JSONArray();
                        int len = files.length();
                        if (files != null) {
                            // The JSONArray is rebuilt without the removed photo's file. For files
                            // [a, b, c] and that file b the result is [a, c].
                            for (int i = 0; i < len; i++) {
                                // Comparison is by reference, which works because the same
                                // ParseFile object was stored in both files and uploadedFiles.
                                if (files.get(i) != removedFile) {
                                    list.put(files.get(i));
                                }
                            }
                        }
                        files = list;
                    } else {
                        LogD.e(TAG, "photos null or size < position");
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onZipCodeLoaded(List<ZipCode> zipCode) {
        // The loaded list is only logged.
        LogD.e(TAG, "onZipCodeLoaded----");
    }

    @Override
    public void onHideLoading() {
        // The interactor's loading state is routed to the same progress bar rules as the uploads.
        showProgressBar(false);
    }

    @Override
    public void onLoading() {
        showProgressBar(true);
    }

    @OnClick(R.id.text_post_to)
    public void onClickPublishTo(View view) {
        // Opens the group picker; onActivityResult reads groupId from a REQUEST_PICK_GROUP result.
        MiBarrioActivityManager.startGroupActivityForResult(this, true, false);
    }


    /**
     * Uploads a chosen image's thumbnail as a ParseFile with no extension and appends it to files.
     * Unlike the onImageChosen path, it does not touch pendingUploads or uploadedFiles.
     */
    private class SaveImageFileAsync extends AsyncTask<Object, Boolean, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LogD.w(TAG, "Loading...");
            showProgressBar(true);

        }

        @Override
        protected Boolean doInBackground(Object... params) {
            LogD.w(TAG, "doInBackground...");
            // The first parameter must be a ChosenImage.
            ChosenImage image = (ChosenImage) params[0];
            String path = image.getFileThumbnail();
            File file = new File(path);
            // The buffer is sized to the whole file and filled by a single read.
            byte[] bFile = new byte[(int) file.length()];
            try {

                FileInputStream fileInputStream = new FileInputStream(file);
                fileInputStream.read(bFile);
                fileInputStream.close();

                String nameFile = UserManager.getInstance().getUserInfo().getEmail() + "_File_" + UtilsDate.getStringDate("dd_MM_yyyy_HH_mm_ss",
                        Calendar.getInstance().getTime());
                LogD.d(TAG, "NAME FILE : " + nameFile);
                final ParseFile parseFile = new ParseFile(nameFile, bFile);
                // Set before the save starts and cleared in its callback, together with hiding the
                // bar.
                loadingFiles = true;
                parseFile.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        showProgressBar(false);
                        loadingFiles = false;
                        if (e == null) {
                            LogD.d(TAG, "File saved");
                            if (files == null) {
                                files = new JSONArray();
                            }
                            files.put(parseFile);
                        } else {
                            ToastD.showText("Error on saved file: " + e.getMessage(), Toast.LENGTH_LONG);
                            e.printStackTrace();
                        }
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns true even when the read or save setup threw, so onPostExecute always shows
            // the recycler.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean values) {
            LogD.d(TAG, "onPostExecute...");
            super.onPostExecute(values);
            if (mRecyclePhotos != null)
                mRecyclePhotos.setVisibility(View.VISIBLE);

        }
    }

}
