/*
 * Shows one page of the tutorial, a title, an image and a footer text chosen by a position number.
 * newInstance(int) stores the position in the arguments bundle, onCreate reads it back, and
 * onCreateView binds the views and fills them through initViews. Because the position is kept in
 * the arguments, a fragment the system recreates still shows the same page.
 */
package com.torradex.mibarrio.app.ui.tutorial;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.squareup.picasso.Picasso;

/**
 * A simple {@link Fragment} subclass.
 */
public class InfoTextImageTextFragment extends Fragment {

    // TAG FOR LOG
    private static final String TAG = InfoTextImageTextFragment.class.getSimpleName();

    // argument key for the tutorial page position
    private static final String ARG_POSITION = "position";


    @Nullable
    @Bind(R.id.textViewTitleInfo)
    TextView mTextViewTitleInfo;
    @Nullable
    @Bind(R.id.textViewFooterInfo)
    TextView mTextViewFooterInfo;
    @Nullable
    @Bind(R.id.imageTuto)
    ImageView imageTuto;

    private int mPosition;


    public InfoTextImageTextFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param pos tutorial page position.
     * @return A new instance of fragment InfoTextImageTextFragment.
     */
    public static InfoTextImageTextFragment newInstance(int pos) {
        InfoTextImageTextFragment fragment = new InfoTextImageTextFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, pos);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * instance of this object.
     *
     * @return A new instance of fragment InfoTextImageTextFragment.
     */
    public static InfoTextImageTextFragment newInstance() {
        // No arguments are attached, so mPosition stays 0 and this shows the same page as
        // newInstance(0).
        return new InfoTextImageTextFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded because newInstance() sets no arguments; in that case the position keeps its
        // default of 0.
        if (getArguments() != null) {
            mPosition = getArguments().getInt(ARG_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_info_text_image_text,
                container,
                false);
        // Binding has to come before initViews, which writes to all three bound views.
        ButterKnife.bind(this, view);
        initViews(mPosition);
        return view;
    }

    /**
     * The parameter shadows the field of the same name, but onCreateView passes the field, so both
     * hold the same value.
     */
    private void initViews(int mPosition) {
        int resourceId = 0;

        LogD.d(TAG, "POSITION: " + mPosition);

        // Positions 0 to 4 each pick a title, a footer text and a drawable; position 2, for
        // example, uses text_title_tutorial_02, text_content_tutorial_02 and tuto_02. Any other
        // value matches no case, so the texts stay as the layout sets them and resourceId stays 0.
        switch (mPosition) {
            case 0:
                mTextViewTitleInfo.setText(R.string.text_title_tutorial_00);
                mTextViewFooterInfo.setText(R.string.text_content_tutorial_00);
                resourceId = R.drawable.tuto_00;
                break;
            case 1:
                mTextViewTitleInfo.setText(R.string.text_title_tutorial_01);
                mTextViewFooterInfo.setText(R.string.text_content_tutorial_01);
                resourceId = R.drawable.tuto_01;
                break;
            case 2:
                mTextViewTitleInfo.setText(R.string.text_title_tutorial_02);
                mTextViewFooterInfo.setText(R.string.text_content_tutorial_02);
                resourceId = R.drawable.tuto_02;
                break;
            case 3:
                mTextViewTitleInfo.setText(R.string.text_title_tutorial_03);
                mTextViewFooterInfo.setText(R.string.text_content_tutorial_03);
                resourceId = R.drawable.tuto_03;
                break;
            case 4:
                mTextViewTitleInfo.setText(R.string.text_title_tutorial_04);
                mTextViewFooterInfo.setText(R.string.text_content_tutorial_04);
                resourceId = R.drawable.tuto_04;
                break;
        }

        // Picasso loads the chosen drawable into the image view, and noFade shows it without the
        // fade-in animation.
        Picasso.with(getActivity()).load(resourceId)
                .noFade()
                .into(imageTuto);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields once the view hierarchy is gone, so the fragment keeps no
        // reference to the old views.
        ButterKnife.unbind(this);
    }

}
