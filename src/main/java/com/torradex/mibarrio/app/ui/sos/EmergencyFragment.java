/*
 * Shows an incoming SOS alert. The notification arrives in the arguments, and its post id is
 * appended to a per-user list in Hawk storage. Once the view exists, a siren plays, the unread SOS
 * count goes up by one, the sender's photo and name are filled in, the content is revealed after
 * layout and the SOS container shakes in a loop. Any of the four bound clicks resets the unread
 * count to zero: close hides the reveal and finishes the activity, while call, location and the
 * container stop the siren first. The siren also stops when the view is destroyed.
 */
package com.torradex.mibarrio.app.ui.sos;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torradex.android.data.model.push.AtomicNotification;
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.views.CircleImageView;
import com.torradex.android.utils.views.RevealLayout;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.data.tone.SOSMediaAlarm;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class EmergencyFragment extends Fragment {

    private static final String TAG = EmergencyFragment.class.getSimpleName();
    private static final String DATA = "data";
    /**
     * Created on the first startAlarmSound call and reused after that; stopSound does nothing
     * before then.
     */
    private SOSMediaAlarm mp;
    private AtomicNotification data;

    @Nullable
    @Bind(R.id.titleBar)
    TextView mTitleBar;
    @Nullable
    @Bind(R.id.image_contact)
    CircleImageView mImageContact;
    @Nullable
    @Bind(R.id.image_center_sos)
    ImageView mImageCenterSos;
    @Nullable
    @Bind(R.id.textview_sos)
    TextView mTextviewSos;
    @Nullable
    @Bind(R.id.textViewEmergencyContent)
    TextView mTextViewEmergencyContent;
    @Nullable
    @Bind(R.id.buttonLocation)
    Button mButtonLocation;
    @Nullable
    @Bind(R.id.reveal_layout)
    RevealLayout mRevealLayout;
    @Nullable
    @Bind(R.id.textUserName)
    TextView mTextUserName;
    @Nullable
    @Bind(R.id.conteinerEmerCenter)
    LinearLayout mConteinerEmerCenter;

    @Nullable
    @Bind(R.id.sosContainer)
    FrameLayout mSosContainer;

    /**
     * With null data no arguments are set and data stays null, yet onViewCreated reads data
     * without a check, so callers must pass a notification.
     */
    public static EmergencyFragment getInstance(AtomicNotification data) {
        EmergencyFragment fragment = new EmergencyFragment();
        if (data != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(DATA, data);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            data = (AtomicNotification) bundle.getSerializable(DATA);
            // This runs in every onCreate, and a recreated fragment keeps its arguments, so the
            // same post id can be appended more than once.
            savePostReceiver(data);
        } else {
            LogD.e(TAG, "argument data not found");
        }
    }


    private void savePostReceiver(AtomicNotification data) {

        // The user id comes from UserManager when it has user info, and otherwise from the id
        // stored under "userObjectId" in Hawk.
        String idUser;
        if (UserManager.getInstance().getUserInfo() != null) {
            idUser = UserManager.getInstance().getUserInfo().getObjectId();
        } else {
            idUser = Hawk.get("userObjectId");
        }


        // Each user has a separate key; for user id "abc" the list is stored under
        // "sos_posts_receivers_abc". With a null or empty id nothing is stored.
        if (idUser != null && !idUser.equals("")) {
            List<String> postRececivers = Hawk.get("sos_posts_receivers_" + idUser);
            if (postRececivers == null) {
                postRececivers = new ArrayList<>();
            }
            // The id is appended without checking whether the list already holds it.
            postRececivers.add(data.getData().objectId);
            Hawk.put("sos_posts_receivers_" + idUser, postRececivers);
        } else {
            LogD.e(TAG, "SOS Post ID not saved");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_emergency, container, false);
        ButterKnife.bind(this, v);
        // The siren starts as soon as the view is created and runs until a call, location or
        // container click, or until onDestroyView.
        startAlarmSound();
        // The count is read with a default of 0, so the first alert stores 1 and a second unread
        // alert stores 2; onClickViews sets it back to 0.
        Hawk.put("num_soss_unread", Hawk.get("num_soss_unread", 0) + 1);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogD.d(TAG, "Channel: " + data.getData().getChannel());
        LogD.d(TAG, "SenderName: " + data.getData().senderName);
        LogD.d(TAG, "SenderId: " + data.getData().senderId);
        LogD.d(TAG, "ObjectId(PostID): " + data.getData().objectId);
        LogD.d(TAG, "Location: " + data.getData().location);
        LogD.d(TAG, "Phone: " + data.getData().phone);
        setData();
        openReveal();
        initViewAnimations();
    }


    /**
     * Re-invokes itself from onAnimationEnd, so the Tada shake loops about every 700 ms (100 ms
     * delay plus 600 ms). It keeps going while the fragment view that started it still exists.
     */
    private void initViewAnimations() {
        // Both views are optional bindings from the same layout; the loop only starts when the
        // reveal layout is present.
        if (mRevealLayout != null) {
            final View target = mSosContainer;

            YoYo.with(Techniques.Tada)
                    .duration(600)
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Comparing with the current mSosContainer ends the loop once unbind
                            // nulls the field or a new view is bound, so a stale view stops
                            // re-animating.
                            if (getView() != null && target == mSosContainer) {
                                initViewAnimations();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .delay(100)
                    .playOn(mSosContainer);
        }
    }

    private void openReveal() {
        // The content starts hidden and is revealed only after the first layout pass, when the
        // layout has been measured, plus a further 600 ms.
        mRevealLayout.setContentShown(false);
        mRevealLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first callback, so the reveal is scheduled
                // once rather than on every later layout.
                mRevealLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mRevealLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mRevealLayout.show();
                    }
                }, 600);
            }
        });
    }

    private void setData() {

        // Picasso shows user_img_default until senderUrlPhoto finishes loading into the circle
        // image.
        Picasso.with(getActivity())
                .load(data.getData().senderUrlPhoto)
                .placeholder(R.drawable.user_img_default)
                .into(mImageContact);
        mTextUserName.setText(data.getData().senderName);
        // The location button is shown only when the notification carries a location.
        if (data.getData().location != null) {
            mButtonLocation.setVisibility(View.VISIBLE);
        } else {
            mButtonLocation.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.sosContainer, R.id.buttonLocation, R.id.buttonCall, R.id.btn_close})
    public void onClickViews(View view) {
        // Any of the four clicks, including a tap on the container, marks every SOS as read by
        // resetting the counter.
        Hawk.put("num_soss_unread", 0);
        switch (view.getId()) {
            case R.id.btn_close:
                if (mRevealLayout != null) {
                    // The hide and the finish both take 300 ms, so the activity closes as the hide
                    // ends. If mRevealLayout is null, a close click only resets the counter.
                    mRevealLayout.hide(300);
                    mRevealLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().finish();
                        }
                    }, 300);
                }

                break;
            case R.id.buttonCall:
                stopSound();
                // The siren is stopped before the dialer opens with the phone number from the
                // notification.
                MiBarrioActivityManager.startDialPhone(getActivity(), data.getData().phone);
                break;
            case R.id.buttonLocation:
                stopSound();
                // A missing location and a device with no app for the map intent both lead to the
                // same toast.
                try {
                    if (data.getData().location != null) {
                        MiBarrioActivityManager.goToMaps(getActivity(), data.getData().location);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.text_location_app_not_found), Toast.LENGTH_LONG).show();
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.text_location_app_not_found), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.sosContainer:
                // A tap on the shaking container only silences the siren; the screen stays open.
                stopSound();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This also covers the close button, which does not stop the siren itself but finishes the
        // activity.
        stopSound();
    }

    private void startAlarmSound() {
        if (mp == null) {
            mp = new SOSMediaAlarm();
        }
        // init runs with bomb_siren on every call, even when the alarm object is being reused.
        mp.init(getActivity(), R.raw.bomb_siren);
        mp.playAlarm();
    }


    private void stopSound() {
        if (mp != null) {
            mp.stopAlarm();
        }
    }
}
