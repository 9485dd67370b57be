/*
 * Callbacks for taps on the parts of a feed item. Most take the tapped view and the item's
 * position, while onUserClick receives the post itself.
 */
package com.torradex.mibarrio.app.common.listener;

import android.view.View;

import com.torradex.android.data.model.parse.UserPost;

public interface OnFeedItemClickListener {
    void onCommentsClick(View v, int position);

    void onLocationClick(View v, int position);

    void onMoreClick(View v, int position);

    void onPlayVideoClick(View v, int position);

    void onSaveClick(View v, int position);

    void onShareClick(View v, int position);

    void onUserClick(UserPost userPost, int position);

    void onFavoriteClick(View v, int currentFeedItem);

    void onUserFavoriteClick(View v, int currentFeedItem);
}
