/*
 * Copies the four views of a promo notification row into the holder's fields and nulls them on
 * unbind. Each lookup is optional, so a missing id leaves its field null. castView casts a found
 * view to the field's type and names the field if the cast fails.
 */
package com.torradex.mibarrio.app.common.binders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.github.curioustechizen.ago.RelativeTimeTextView;

//butterKnife autogenerate
public class NotificationPromoBinder$ViewHolderNotificationPromoItem$$ViewBinder<T extends NotificationPromoBinder.ViewHolderNotificationPromoItem> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // The container is kept as a plain View, so it needs only a plain cast and not castView.
        view = finder.findOptionalView(source, R.id.conteiner_item_contact_small, null);
        target.container = (View) view;
        view = finder.findOptionalView(source, R.id.imageTop, null);
        target.imageTop = (ImageView) finder.castView(view, R.id.imageTop, "field 'imageTop'");
        view = finder.findOptionalView(source, R.id.text_title_contact, null);
        target.text_title_contact = (TextView) finder.castView(view, R.id.text_title_contact, "field 'text_title_contact'");
        view = finder.findOptionalView(source, R.id.timestamp, null);
        target.timeStamp = (RelativeTimeTextView) finder.castView(view, R.id.timestamp, "field 'timeStamp'");
    }

    /**
     * Nulls each bound field so the holder drops its references to the row's views.
     */
    @Override
    public void unbind(T target) {
        target.container = null;
        target.imageTop = null;
        target.text_title_contact = null;
        target.timeStamp = null;
    }
}
