/*
 * Copies the four views of a post-comment notification row from the inflated layout into the
 * holder's public fields, and clears them again on unbind. Each lookup is optional, so a layout
 * without one of the ids leaves that field null instead of failing. castView casts a found view to
 * the field's type and uses the quoted field name if the cast fails.
 */
package com.torradex.mibarrio.app.common.binders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.R;
import com.github.curioustechizen.ago.RelativeTimeTextView;

//butterKnife autogenerate
public class NotificationPostCommentBinder$ViewHolderNotificationPostCommentItem$$ViewBinder<T extends NotificationPostCommentBinder.ViewHolderNotificationPostCommentItem> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // The container field is typed as View, so a plain cast is enough and castView is not used
        // for it.
        view = finder.findOptionalView(source, R.id.conteiner_item_contact_small, null);
        target.container = (View) view;
        view = finder.findOptionalView(source, R.id.image_contact_small, null);
        target.image_contact_small = (CircleImageView) finder.castView(view, R.id.image_contact_small, "field 'image_contact_small'");
        view = finder.findOptionalView(source, R.id.text_title_contact, null);
        target.text_title_contact = (TextView) finder.castView(view, R.id.text_title_contact, "field 'text_title_contact'");
        view = finder.findOptionalView(source, R.id.timestamp, null);
        target.timeStamp = (RelativeTimeTextView) finder.castView(view, R.id.timestamp, "field 'timeStamp'");
    }


    /**
     * Nulls every field that bind filled, so the holder stops keeping references to the row's
     * views.
     */
    @Override
    public void unbind(T target) {
        target.container = null;
        target.image_contact_small = null;
        target.text_title_contact = null;
        target.timeStamp = null;
    }
}
