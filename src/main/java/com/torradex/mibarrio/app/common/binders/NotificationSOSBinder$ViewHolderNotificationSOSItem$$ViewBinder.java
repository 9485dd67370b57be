/*
 * Puts the six row views of an SOS notification into the view holder's public fields, then clears
 * them again. bind looks up each view by resource id in the source. A missing id leaves that field
 * null rather than failing, and each found view is cast to the type of its field. unbind nulls the
 * same six fields. The row holder in NotificationSOSBinder reaches this class through
 * ButterKnife.bind in its constructor.
 */
package com.torradex.mibarrio.app.common.binders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.R;
import com.github.curioustechizen.ago.RelativeTimeTextView;

// ButterKnife finds this binder by its generated class name
public class NotificationSOSBinder$ViewHolderNotificationSOSItem$$ViewBinder<T extends NotificationSOSBinder.ViewHolderNotificationSOSItem> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // container is a plain View, so it is assigned without the cast the other fields go
        // through.
        view = finder.findOptionalView(source, R.id.conteiner_item_contact_small, null);
        target.container = view;
        view = finder.findOptionalView(source, R.id.image_contact_small, null);
        // castView casts to the field's type. The quoted field description is what the library
        // reports if that cast fails.
        target.image_contact_small = finder.castView(view, R.id.image_contact_small, "field 'image_contact_small'");
        view = finder.findOptionalView(source, R.id.text_title_contact, null);
        target.text_title_contact = finder.castView(view, R.id.text_title_contact, "field 'text_title_contact'");
        view = finder.findOptionalView(source, R.id.txt_decline, null);
        target.text_btn_decline = finder.castView(view, R.id.txt_decline, "field 'text_btn_decline'");
        view = finder.findOptionalView(source, R.id.txt_accept, null);
        target.text_btn_accept = finder.castView(view, R.id.txt_accept, "field 'text_btn_accept'");
        view = finder.findOptionalView(source, R.id.timestamp, null);
        target.timeStamp = finder.castView(view, R.id.timestamp, "field 'timeStamp'");
    }

    @Override public void unbind(T target) {
        // Clearing every bound field lets the holder drop its references to the inflated views.
        target.container = null;
        target.image_contact_small = null;
        target.text_title_contact = null;
        target.text_btn_accept = null;
        target.text_btn_decline = null;
        target.timeStamp = null;
    }
}
