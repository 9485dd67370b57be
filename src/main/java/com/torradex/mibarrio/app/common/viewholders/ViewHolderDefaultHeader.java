/*
 * Row holder for a plain header whose only bound view is a TextView. The constructor passes
 * itemView to the base ViewHolder, then lets ButterKnife fill mText from it.
 */
package com.torradex.mibarrio.app.common.viewholders;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class ViewHolderDefaultHeader extends RecyclerView.ViewHolder {

    @Nullable
    @Bind(R.id.text)
    TextView mText;


    public ViewHolderDefaultHeader(final Context context, View itemView) {

        super(itemView);

        ButterKnife.bind(this, itemView);

    }
}
