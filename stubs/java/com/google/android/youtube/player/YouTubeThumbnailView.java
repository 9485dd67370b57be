// Stand-in for the YouTube Android Player API (never on a registry): an ImageView whose loader fetches nothing.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * initialize always succeeds. Its loader has no YouTube service to ask, so every setVideo ends
 * in onThumbnailError with NETWORK_ERROR and the view keeps what it shows.
 */
public class YouTubeThumbnailView extends ImageView {

    public YouTubeThumbnailView(Context context) {
        super(context);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initialize(String developerKey, OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubeThumbnailLoader() {
            private OnThumbnailLoadedListener loadedListener;

            @Override
            public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
                loadedListener = listener;
            }

            @Override
            public void setVideo(String videoId) {
                if (loadedListener != null) {
                    loadedListener.onThumbnailError(YouTubeThumbnailView.this, ErrorReason.NETWORK_ERROR);
                }
            }

            @Override
            public void release() {
                loadedListener = null;
            }
        });
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult errorReason);
    }
}
