/*
 * Opens the list of users who liked one post. It reads the "postId" string extra and, when that is
 * present and non-empty, puts a UsersLikersFragment for it into R.id.container with slide
 * animations.
 */
package com.torradex.mibarrio.app.ui.favorites;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;

public class UsersPostActivity extends BaseAppCompatActivity {
    private final static String TAG = UsersPostActivity.class.getSimpleName();
    /**
     * Stays null until onCreate adds the fragment for a valid id.
     */
    private UsersLikersFragment fragment;
    private String postId = "";

    //////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////Override/////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_conteiner_fragment);
        initToolbar(R.string.users_likes);


        try {
            postId = getIntent().getStringExtra("postId");
            // A null or empty id skips the transaction, leaving only the toolbar and an empty
            // container.
            if (fragment == null && postId != null && !postId.equals("")) {
                LogD.d(TAG, "POSTID: " + postId);
                fragment = UsersLikersFragment.getInstance(postId);

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
                fragmentTransaction.replace(R.id.container, fragment);
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            // Any exception while reading the extra or building the transaction is printed, and
            // its message is shown as a toast.
            e.printStackTrace();
            ToastD.showText(e.getMessage());

        }


    }


}
