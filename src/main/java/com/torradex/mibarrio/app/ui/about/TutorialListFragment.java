/*
 * Shows one level of the tutorial menu as a list and moves deeper when a row is tapped. The level
 * is an array resource id passed through newInstance and read in onCreate. onViewCreated sets the
 * host's toolbar title and asks TutorialPresenter to load that section, and the titles come back
 * through onLoadTutorialMainData into a TitleRecyclerAdapter. A tap maps the current level and row
 * position either to a new TutorialListFragment for a sub-array or to a TutorialContentFragment
 * with a string resource. The host activity, cast to ChangeWorkflowView in onAttach, then switches
 * to that fragment.
 */
package com.torradex.mibarrio.app.ui.about;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.TitleRecyclerAdapter;
import com.torradex.mibarrio.app.events.TutorialMainEvent;
import com.torradex.mibarrio.app.listeners.OnRecyclerViewItemPosClickListener;

public class TutorialListFragment extends Fragment implements TutorialMainView, OnRecyclerViewItemPosClickListener<Integer> {

    private static final String TAG = TutorialListFragment.class.getSimpleName();

    /**
     * Bound in onCreateView. Despite the Nullable binding, onCreateView dereferences it at once,
     * so the fragment_recycler layout must contain recycler_view.
     */
    @Nullable
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private ChangeWorkflowView changeWorkflow;


    /**
     * Built on the first data delivery and kept for later ones, so the RecyclerView keeps a single
     * adapter instance.
     */
    private TitleRecyclerAdapter adapter;

    /**
     * Created in onCreate, and registered on the event bus only through onResume and onPause
     * below.
     */
    TutorialPresenter presenter;
    /**
     * Array resource id naming the menu level this list shows. changeSection compares it against
     * R.array ids, and resource ids are never 0, so the default matches none of its branches.
     */
    private int section = 0;
    /**
     * Title for the host toolbar, also taken from the arguments in onCreate.
     */
    private String title = "";

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String TITLE = "title";
    private static final String SECTION = "section";

    /**
     * Stores section and title as arguments, so they survive the framework recreating the
     * fragment. onCreate throws if a fragment is built without them.
     */
    public static TutorialListFragment newInstance(final int section, final String title) {
        TutorialListFragment fragment = new TutorialListFragment();
        Bundle args = new Bundle();
        args.putInt(SECTION, section);
        args.putString(TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the arguments are checked. The presenter also hands this fragment to its
        // interactor.
        presenter = new TutorialPresenter(getActivity(), this);
        Bundle arguments = getArguments();
        // Arguments are required, so fragments must come from newInstance rather than the bare
        // constructor.
        if (arguments == null) {
            throw new IllegalArgumentException("argument section not found");
        }
        // If the arguments exist but a key is absent, section falls back to 0 and title to the
        // empty string.
        section = arguments.getInt(SECTION, 0);
        title = arguments.getString(TITLE, "");

    }

    /**
     * Runs before onCreate and caches the host as ChangeWorkflowView, the target for toolbar
     * titles and fragment switches.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            changeWorkflow = ((ChangeWorkflowView) activity);
        } catch (ClassCastException cce) {
            throw new ClassCastException(activity.toString() + " must implement ChangeWorkflowView");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment manager adds the returned
        // view itself.
        View fragmentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_recycler, container, false);
        //ButterKnife Injection
        ButterKnife.bind(this, fragmentView);
        // Runs after ButterKnife has bound recyclerView from fragmentView. Reversing the order
        // would leave the field null here.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        return fragmentView;
    }

    /**
     * By now the view exists, so the title can be set and the data request made. The data reaches
     * recyclerView through onLoadTutorialMainData.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarTitle();
        loadData();
    }

    private void setToolbarTitle() {
        // Relies on onAttach having set changeWorkflow.
        changeWorkflow.setToolbarTitle(title);
    }


    private void loadData() {
        // Passes the array id read in onCreate. The presenter shows loading before it starts the
        // interactor.
        presenter.loadDataSection(section);
    }

    /**
     * The presenter's loading callbacks do nothing here, so no progress indicator is shown.
     */
    @Override
    public void onHideLoading() {

    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the presenter on the bus, so load results are delivered only while the
        // fragment is resumed.
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters to match onResume. Events posted while paused are not delivered to this
        // presenter.
        presenter.onPause();
    }

    @Override
    public void onLoadTutorialMainData(TutorialMainEvent result) {
        LogD.d(TAG, "onLoadTutorialMainData:" + result.isResult() + " || ");
        // A null or empty list only raises a toast. The code below still runs with that same list.
        if (result.getSections() == null || result.getSections().size() <= 0) {
            ToastD.showText("sections not found", Toast.LENGTH_LONG);
        }
        // The first delivery builds the adapter, and later deliveries reuse it.
        if (adapter == null) {
            adapter = new TitleRecyclerAdapter(getActivity(), result.getSections());
        }
        // Attaches the adapter once and sets this fragment as its click listener, which routes row
        // taps to onItemClick.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        }
        // Replaces the adapter's items on every delivery, including the first, when it receives
        // the same list it was built with.
        adapter.setItems(result.getSections());
        LogD.d(TAG, "SIZE LIST: " + adapter.getItemCount());
    }


    @Override
    public void onItemClick(final View view, final Integer position) {
        LogD.d(TAG, "onItemClick:" + position);
        // This local title shadows the field, so the field keeps the current list's own title.
        String title = adapter.getitem(position);
        changeSection(section, position, title);
    }

    /**
     * Maps a (section, position) pair to the next fragment through an if-else chain. The section
     * picks the level, and the position is compared with one integer resource per row. Main-level
     * rows open a new TutorialListFragment for a sub-array, while sub-level rows open a
     * TutorialContentFragment with a text resource. For example, tapping the row equal to
     * number_section_pin on sections_tutorial_main yields a list for sections_tutorial_pin, and a
     * later tap there on the row equal to number_section_pin_02 yields the pin content _02.
     */
    private void changeSection(final int section, final Integer position, final String title) {
        Fragment f = null;
        // position is unboxed for each comparison, so a null position throws NullPointerException.
        // Only the first matching branch applies, so two rows sharing one integer value reach only
        // the earlier branch.
        if (section == R.array.sections_tutorial_main && position == getResources().getInteger(R.integer.number_section_pin)) {
            // The nested list gets the tapped row's title, which its onViewCreated then sets as
            // the toolbar title.
            f = newInstance(R.array.sections_tutorial_pin, title);
        } else if (section == R.array.sections_tutorial_pin && position == getResources().getInteger(R.integer.number_section_pin_01)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_pin_detail_content_01);
        } else if (section == R.array.sections_tutorial_pin && position == getResources().getInteger(R.integer.number_section_pin_02)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_pin_detail_content_02);
        } else if (section == R.array.sections_tutorial_pin && position == getResources().getInteger(R.integer.number_section_pin_03)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_pin_detail_content_03);
        }

        //AUTH
        else if (section == R.array.sections_tutorial_main && position == getResources().getInteger(R.integer.number_section_login)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_pin_detail_content_03);
        } else if (section == R.array.sections_tutorial_main && position == getResources().getInteger(R.integer.number_section_register)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_pin_detail_content_03);
        }
        //END AUTH

        else if (section == R.array.sections_tutorial_main && position == getResources().getInteger(R.integer.number_section_publish_post)) {
            // Each topic follows the same pattern: one main-level branch opens the topic's
            // sub-array, then one branch per sub-row picks its text resource.
            f = newInstance(R.array.sections_tutorial_publish, title);
        } else if (section == R.array.sections_tutorial_publish && position == getResources().getInteger(R.integer.number_section_publish_01)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_publish_detail_content_01);
        } else if (section == R.array.sections_tutorial_publish && position == getResources().getInteger(R.integer.number_section_publish_02)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_publish_detail_content_02);
        } else if (section == R.array.sections_tutorial_publish && position == getResources().getInteger(R.integer.number_section_publish_03)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_publish_detail_content_03);
        } else if (section == R.array.sections_tutorial_publish && position == getResources().getInteger(R.integer.number_section_publish_04)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_publish_detail_content_04);
        } else if (section == R.array.sections_tutorial_publish && position == getResources().getInteger(R.integer.number_section_publish_05)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_publish_detail_content_05);
        } else if (section == R.array.sections_tutorial_publish && position == getResources().getInteger(R.integer.number_section_publish_06)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_publish_detail_content_06);
        } else if (section == R.array.sections_tutorial_publish && position == getResources().getInteger(R.integer.number_section_publish_07)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_publish_detail_content_07);
        }

        //MSG
        else if (section == R.array.sections_tutorial_main && position == getResources().getInteger(R.integer.number_section_messages)) {
            f = newInstance(R.array.sections_tutorial_msg, title);
        } else if (section == R.array.sections_tutorial_msg && position == getResources().getInteger(R.integer.number_section_msg_01)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_msg_detail_content_01);
        } else if (section == R.array.sections_tutorial_msg && position == getResources().getInteger(R.integer.number_section_msg_02)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_msg_detail_content_02);
        } else if (section == R.array.sections_tutorial_msg && position == getResources().getInteger(R.integer.number_section_msg_03)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_msg_detail_content_03);
        }
        //END MSG

        //COMMENTS
        else if (section == R.array.sections_tutorial_main && position == getResources().getInteger(R.integer.number_section_comments)) {
            f = newInstance(R.array.sections_tutorial_comments, title);
        } else if (section == R.array.sections_tutorial_comments && position == getResources().getInteger(R.integer.number_section_comments_01)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_comment_detail_content_01);
        } else if (section == R.array.sections_tutorial_comments && position == getResources().getInteger(R.integer.number_section_comments_02)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_comment_detail_content_02);
        }
        //END COMMENTS

        //PROFILE
        else if (section == R.array.sections_tutorial_main && position == getResources().getInteger(R.integer.number_section_profile)) {
            f = newInstance(R.array.sections_tutorial_profile, title);
        } else if (section == R.array.sections_tutorial_profile && position == getResources().getInteger(R.integer.number_section_profile_01)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_profile_detail_content_01);
        } else if (section == R.array.sections_tutorial_profile && position == getResources().getInteger(R.integer.number_section_profile_02)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_profile_detail_content_02);
        } else if (section == R.array.sections_tutorial_profile && position == getResources().getInteger(R.integer.number_section_profile_03)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_profile_detail_content_03);
        } else if (section == R.array.sections_tutorial_profile && position == getResources().getInteger(R.integer.number_section_profile_04)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_profile_detail_content_04);
        } else if (section == R.array.sections_tutorial_profile && position == getResources().getInteger(R.integer.number_section_profile_05)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_profile_detail_content_05);
        }
        //END PROFILE

        //ZIPCODES
        else if (section == R.array.sections_tutorial_main && position == getResources().getInteger(R.integer.number_section_zipcodes)) {
            f = newInstance(R.array.sections_tutorial_zipcode, title);
        } else if (section == R.array.sections_tutorial_zipcode && position == getResources().getInteger(R.integer.number_section_zipcode_01)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_zipcode_detail_content_01);
        } else if (section == R.array.sections_tutorial_zipcode && position == getResources().getInteger(R.integer.number_section_zipcode_02)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_zipcode_detail_content_02);
        } else if (section == R.array.sections_tutorial_zipcode && position == getResources().getInteger(R.integer.number_section_zipcode_03)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_zipcode_detail_content_03);
        }
        //END ZIPCODES

        //SOS
        else if (section == R.array.sections_tutorial_main && position == getResources().getInteger(R.integer.number_section_sos)) {
            f = newInstance(R.array.sections_tutorial_sos, title);
        } else if (section == R.array.sections_tutorial_sos && position == getResources().getInteger(R.integer.number_section_sos_01)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_sos_detail_content_01);
        } else if (section == R.array.sections_tutorial_sos && position == getResources().getInteger(R.integer.number_section_sos_02)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_sos_detail_content_02);
        } else if (section == R.array.sections_tutorial_sos && position == getResources().getInteger(R.integer.number_section_sos_03)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_sos_detail_content_03);
        } else if (section == R.array.sections_tutorial_sos && position == getResources().getInteger(R.integer.number_section_sos_04)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_sos_detail_content_04);
        } else if (section == R.array.sections_tutorial_sos && position == getResources().getInteger(R.integer.number_section_sos_05)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_sos_detail_content_05);
        }
        //END SOS

        //CONTACTS
        else if (section == R.array.sections_tutorial_main && position == getResources().getInteger(R.integer.number_section_contacts)) {
            f = newInstance(R.array.sections_tutorial_contacts, title);
        } else if (section == R.array.sections_tutorial_contacts && position == getResources().getInteger(R.integer.number_section_contacts_01)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_contacts_detail_content_01);
        } else if (section == R.array.sections_tutorial_contacts && position == getResources().getInteger(R.integer.number_section_contacts_02)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_contacts_detail_content_02);
        }
        //END CONTACTS

        //NOTIFICACIONS
        else if (section == R.array.sections_tutorial_main && position == getResources().getInteger(R.integer.number_section_notificacions)) {
            f = newInstance(R.array.sections_tutorial_notifications, title);
        } else if (section == R.array.sections_tutorial_notifications && position == getResources().getInteger(R.integer.number_section_notifications_01)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_notifications_detail_content_01);
        } else if (section == R.array.sections_tutorial_notifications && position == getResources().getInteger(R.integer.number_section_notifications_02)) {
            f = TutorialContentFragment.newInstance(title, R.string.text_section_tutorial_notifications_detail_content_02);
        }
        //END NOTIFICACIONS


        if (f != null) {
            // Reached only when a branch matched, so a tap with no match leaves f null and does
            // nothing. A missing host reference is raised as NullPointerException rather than
            // skipped.
            if (changeWorkflow == null) {
                throw new NullPointerException("changeWorkflow is null");
            } else {
                changeWorkflow.changeWorkflow(f, true);
            }
        }
    }
}
