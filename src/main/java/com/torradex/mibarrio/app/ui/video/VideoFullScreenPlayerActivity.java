/*
 * Plays a video full screen from a URL passed in the starting intent, with a toolbar, a loading
 * spinner and a replay button. onCreate binds the views, wires the toolbar and attaches a media
 * controller. It also registers this activity as the error, completion, info and click listener,
 * and playback starts once the video view reports it is prepared. The system bars are hidden
 * immersively when playback starts or the window gains focus, and a system UI visibility listener
 * slides the toolbar in or out to follow the status bar. The replay button appears on completion
 * and is hidden whenever playback starts again.
 */
package com.torradex.mibarrio.app.ui.video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.widget.AtomicMediaController;
import com.torradex.android.widget.AutoFitVideoView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.VideoCacheManager;

public class VideoFullScreenPlayerActivity extends AppCompatActivity implements MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, View.OnClickListener {

    private static final String TAG = VideoFullScreenPlayerActivity.class.getSimpleName();
    /**
     * Intent extra key whose value is the video address parsed into the URI in onCreate.
     */
    public static final String URL_VIDEO = "url_video";
    private static final String FILE = "file";

    /**
     * Post held by the video cache
     */
    private UserPost videoPost = null;
    /*
    References from layout
     */
    @Nullable
    @Bind(R.id.videoview)
    AutoFitVideoView videoview;
    @Nullable
    @Bind(R.id.progressBar)
    ProgressBar mProgressBar;
    @Nullable
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Nullable
    @Bind(R.id.btnReplay)
    ImageButton mButtonRepeat;

    /**
     * Controller anchored to the video view; it is shown with its default timeout on completion
     * and for one second on every click.
     */
    private AtomicMediaController mediacontroller;

    /**
     * Window decor view whose system UI flags hideSystemUI and showSystemUI set; it is assigned at
     * the top of onCreate, before either can run.
     */
    private View mDecorView;
    /**
     * Toolbar animations loaded in onCreate and played only by the system UI visibility listener.
     */
    private Animation mSlideDown;
    private Animation mSlideUp;

    private String videoUrl, file;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The visibility listener is attached before any layout exists, so bar changes from the
        // first frame already drive the toolbar.
        mDecorView = getWindow().getDecorView();
        mDecorView.setOnSystemUiVisibilityChangeListener
                (mOnSystemUiVisibilityChangeListener);

        mSlideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        mSlideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);

        setContentView(R.layout.activity_video_fullscreen);
        // Binding must come before the next lines, which dereference mToolbar, mButtonRepeat and
        // videoview without null checks, so the layout has to provide all of them.
        ButterKnife.bind(this);
        // A single space leaves the toolbar with no readable title text.
        mToolbar.setTitle(" ");
        setSupportActionBar(mToolbar);
        // The navigation arrow only finishes the activity, unlike onBackPressed, which also stops
        // playback.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        mButtonRepeat.setOnClickListener(this);

        // On releases before Jelly Bean the window fullscreen flag hides the status bar; from
        // Jelly Bean on, hideSystemUI's view flags take over that role.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        Intent myIntent = getIntent();
        // videoUrl is null when the extra is missing, and the cached post is then not fetched.
        videoUrl = myIntent.getStringExtra(URL_VIDEO);
        file = myIntent.getStringExtra(FILE);

        LogD.e(TAG, "URL: " + videoUrl);

        if (videoUrl != null) {
            videoPost = VideoCacheManager.getInstance().getPost();
        }

        // Failures while creating the controller or setting the URI are only logged, so onCreate
        // still goes on to register the listeners below.
        try {
            mediacontroller = new AtomicMediaController(this);
                mediacontroller.setAnchorView(videoview);

                Uri video = Uri.parse(videoUrl);
                videoview.setMediaController(mediacontroller);
                videoview.setVideoURI(video);

            // The video view's info listener needs API 17, so on older releases onInfo never fires
            // and only onPrepared hides the spinner.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                videoview.setOnInfoListener(this);
            }

        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        videoview.requestFocus();

        // onError returns false, so the video view's own error handling still runs after the codes
        // are logged.
        videoview.setOnErrorListener(this);
        videoview.setOnCompletionListener(this);
        videoview.setOnClickListener(this);
        // Once prepared, playback starts, the spinner and replay button disappear and the bars go
        // immersive, which in turn slides the toolbar away through the visibility listener.
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoview.start();
                mProgressBar.setVisibility(View.GONE);
                hideSystemUI();
                mButtonRepeat.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hides the system UI when the action bar is showing and shows it otherwise; the toolbar
     * itself is then moved by the visibility listener.
     */
    private void toggleToolbar() {
        if (getSupportActionBar().isShowing()) {
            hideSystemUI();
        } else {
            showSystemUI();
        }
    }

    /**
     * Setting FULLSCREEN here sets that bit in the visibility callback, which slides the toolbar
     * up and hides the action bar.
     */
    private void hideSystemUI() {
        // Set the IMMERSIVE flag.
        // Set the content to appear under the system bars so that the content
        // doesn't resize when the system bars hide and show.
        mDecorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Keeping only LAYOUT_STABLE clears every hide flag, so the bars come back and the listener
     * sees the FULLSCREEN bit at 0.
     */
    private void showSystemUI() {
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private View.OnSystemUiVisibilityChangeListener
            mOnSystemUiVisibilityChangeListener = new View.OnSystemUiVisibilityChangeListener() {
        // The action bar is shown before the slide-down animation starts, and on hiding the
        // slide-up starts before the bar is hidden. For example, a visibility value that includes
        // SYSTEM_UI_FLAG_FULLSCREEN gives a nonzero mask and takes the hide branch.
        @Override
        public void onSystemUiVisibilityChange(int visibility) {
            // Show the toolbar while the status bar is visible, hide it otherwise.
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                getSupportActionBar().show();

                mToolbar.startAnimation(mSlideDown);
            } else {
                mToolbar.startAnimation(mSlideUp);
                getSupportActionBar().hide();
            }
        }

    };

    // make sure to update the UI when activity gets focus
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Regaining focus, for example after a dialog closes, re-hides the bars; losing focus
        // brings them back.
        if (hasFocus) {
            hideSystemUI();
        } else {
            showSystemUI();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume calls start, which resumes a video paused by onStop, and hides the replay
        // button even if it was showing.
        if (videoview != null) {
            videoview.start();
            mButtonRepeat.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pauses only a playing video, so a finished or already paused one is left as it is.
        if (videoview != null && videoview.isPlaying()) {
            videoview.pause();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogD.d(TAG, "onError || what: " + what + " extra: " + extra);
        getErrorMessage(what);
        return false;
    }

    /**
     * Logs a description when the code matches one of the listed framework constants and logs
     * nothing for any other value; it always returns its argument unchanged.
     */
    private static int getErrorMessage(int frameworkError) {
        if (frameworkError == MediaPlayer.MEDIA_ERROR_IO) {

            // File or network related operation errors.
            Log.e(TAG, "File or network related operation errors.");

        } else if (frameworkError == MediaPlayer.MEDIA_ERROR_MALFORMED) {

            // Bitstream is not conforming to the related coding standard or file spec.
            Log.e(TAG, "Bitstream is not conforming to the related coding standard or file spec.");

        } else if (frameworkError == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {

            // Media server died. In this case, the application must release
            // the MediaPlayer object and instantiate a new one.
            Log.e(TAG, "TextureVideoView error. Media server died. In this case, the application must release the MediaPlayer object and instantiate a new one.");

        } else if (frameworkError == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {

            // Some operation takes too long to complete, usually more than 3-5 seconds.
            Log.e(TAG, "Some operation takes too long to complete, usually more than 3-5 seconds.");

        } else if (frameworkError == MediaPlayer.MEDIA_ERROR_UNKNOWN) {

            // Unspecified media player error.
            Log.e(TAG, "Unspecified media player error.");

        } else if (frameworkError
                == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {

            // Bitstream is conforming to the related coding standard or file spec, but
            // the media framework does not support the feature.
            Log.e(TAG, "Bitstream is conforming to the related coding standard or file spec, but the media framework does not support the feature.");

        } else if (frameworkError == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {

            // The video is streamed and its container is not valid for progressive
            // playback i.e the video's index (e.g moov atom) is not at the start of the
            // file.
            Log.e(TAG, "The video is streamed and its container is not valid for progressive playback i.e the video's index (e.g moov atom) is not at the start of the file.");

        }
        return frameworkError;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        LogD.d(TAG, "onCompletion");

        // Shows the controls so the user can seek after the end; the replay button is null-checked
        // here, unlike in onCreate.
        mediacontroller.show();

        if (mButtonRepeat != null)
            mButtonRepeat.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Returns true only for the three codes handled here, and false for every other info code.
        // Buffering start shows the spinner, while buffering end or the first rendered frame hides
        // it.
        boolean isInfoHandled = true;
        switch (what) {

            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                mProgressBar.setVisibility(View.GONE);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                mProgressBar.setVisibility(View.VISIBLE);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                mProgressBar.setVisibility(View.GONE);
                break;

            default:
                isInfoHandled = false;
                break;
        }
        return isInfoHandled;
    }

    @Override
    public void onBackPressed() {
        // When the video is still playing after the superclass handles back, stopPlayback also
        // releases the player before the activity finishes.
        super.onBackPressed();

        if (videoview != null && videoview.isPlaying())
            videoview.stopPlayback();

        finish();
    }

    @Override
    public void onClick(View v) {
        // Any click, on the video or on replay, shows the controls for 1000 ms.
        if (mediacontroller != null) {
            mediacontroller.show(1000);
        }

        switch (v.getId()) {
            // Tapping the video toggles between pause and play.
            case R.id.videoview:

                if (videoview != null) {
                    if (videoview.isPlaying())
                        videoview.pause();
                    else
                        videoview.start();
                }
                break;
            // After completion the video is no longer playing, so replay just rewinds to 0 ms and
            // starts again.
            case R.id.btnReplay:
                mButtonRepeat.setVisibility(View.GONE);

                if (videoview != null) {
                    if (videoview.isPlaying())
                        videoview.stopPlayback();

                    videoview.seekTo(0);
                    videoview.start();
                }

                break;
        }
    }
}
