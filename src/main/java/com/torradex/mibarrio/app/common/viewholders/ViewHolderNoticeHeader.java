/*
 * Header row showing a horizontally scrolling list of notices inside a card, with a title and a
 * more button. The constructor binds the views through ButterKnife, then attaches a horizontal
 * LinearLayoutManager to mRecyclerview. layoutManager and adapter are public, and adapter is not
 * assigned here, so it is left for code outside this class to set.
 */
package com.torradex.mibarrio.app.common.viewholders;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.NoticesGridAdapter;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

public class ViewHolderNoticeHeader extends RecyclerView.ViewHolder{

    @Nullable
    @Bind(R.id.recyclerview)
    public SuperRecyclerView mRecyclerview;

    @Nullable
    @Bind(R.id.cardview_container_comunications)
    public CardView mCarview;

    @Nullable
    @Bind(R.id.imgb_more)
    public Button mImageMenuMore;

    @Nullable
    @Bind(R.id.title_card_comunitations)
    public TextView mTitle;

    public LinearLayoutManager layoutManager;
    public NoticesGridAdapter adapter;

    public ViewHolderNoticeHeader(final Context context, View itemView) {

        super(itemView);

        try {
            // A binding failure is printed and swallowed, so construction goes on, and fields it
            // did not set stay null.
            ButterKnife.bind(this, itemView);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // false keeps the normal start-to-end order, so item 0 sits at the start of the row.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        assert mRecyclerview != null;
        // If the layout lacks the recyclerview id, mRecyclerview is null here and this call throws
        // NullPointerException.
        mRecyclerview.setLayoutManager(layoutManager);
    }

}
