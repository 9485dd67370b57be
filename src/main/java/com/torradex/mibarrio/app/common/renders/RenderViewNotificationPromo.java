/*
 * Fills one NotificationPromoBinder row with the promotion's picture and name through Picasso. A
 * separate method sets the row's time stamp from a Date.
 */
package com.torradex.mibarrio.app.common.renders;

import android.content.Context;

import com.torradex.android.data.model.parse.BusinessPromo;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.binders.NotificationPromoBinder;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.squareup.picasso.Picasso;

import java.util.Date;

/**
 * Draws a promotion notification: the promotion's picture and name.
 */
public class RenderViewNotificationPromo {

    private final Context context;

    public RenderViewNotificationPromo(Context context) {
        this.context = context;
    }

    public void renderPromoView(BusinessPromo promo, NotificationPromoBinder.ViewHolderNotificationPromoItem holder) {
        // With no picture file, the default image is loaded directly. With one, the default shows
        // only as the placeholder while the URL loads.
        if (promo.getPromoPic() != null) {
            // fit() waits until the view has its size, and centerCrop then fills the view,
            // cropping whatever overflows.
            Picasso.with(context).load(promo.getPromoPic().getUrl()).placeholder(R.drawable.default_mibarrio)
                    .fit().centerCrop().into(holder.imageTop);
        } else {
            Picasso.with(context).load(R.drawable.default_mibarrio).fit().centerCrop().into(holder.imageTop);
        }
        holder.text_title_contact.setText(promo.getName());
    }

    public void renderTimeStamp(Date date, RelativeTimeTextView timeStamp) {
        // date must not be null. The view is given milliseconds since the epoch and shows the time
        // relative to now.
        timeStamp.setReferenceTime(date.getTime());
    }
}
