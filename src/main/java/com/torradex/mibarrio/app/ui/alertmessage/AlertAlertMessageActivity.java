/*
 * Lets the user add a text comment to the current SOS alert post and send it. onCreate binds the
 * views and creates the presenter. It then fills the toolbar and a header with the user's photo,
 * the user's name and the alert's sent date, read from the UserManager and PostManager singletons.
 * Confirming from the menu stores the trimmed text on the current alert, passes the alert to the
 * presenter and closes the screen at once.
 */
package com.torradex.mibarrio.app.ui.alertmessage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.date.UtilsDate;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.user.UserInfoUtils;
import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.data.managers.PostManager;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;

public class AlertAlertMessageActivity extends BaseAppCompatActivity implements AlertMessageView {

    private static final String TAG = AlertAlertMessageActivity.class.getSimpleName();
    //UI
    @Nullable
    @Bind(R.id.sos_toolbar)
    Toolbar mSosToolbar;
    @Nullable
    @Bind(R.id.image_contact)
    CircleImageView mImageContact;
    @Nullable
    @Bind(R.id.text_username_message)
    TextView mTextUsernameMessage;
    @Nullable
    @Bind(R.id.text_date_message)
    TextView mTextDateMessage;
    @Nullable
    @Bind(R.id.editText_message)
    EditText mEditTextMessage;

    //Var
    private AlertMessagePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        // Binding must come before initToolbar and initUserData, because both dereference the
        // bound fields.
        ButterKnife.bind(this);
        presenter = new AlertMessagePresenter(this);
        initToolbar();
        initUserData();
    }

    private void initUserData() {
        // userInfoLogued is inherited from the base activity. Its photo URL and the bitmap cached
        // in UserManager go to the shared image helper.
        UserInfoUtils.setImageUserinfo(this, mImageContact, userInfoLogued.getPhotoFileProfile().getUrl(), UserManager.getInstance().getImageUserBitmap());

        mTextUsernameMessage.setText(UserManager.getInstance().getUserInfo().getName());
        // With a creation date, the label reads the sent-date string, a colon, and the date as
        // day/month/year hour:minute. Without one, the label is hidden with INVISIBLE, so it still
        // takes up its space in the layout.
        if (PostManager.getInstance().getCurrentAlertPost().getCreatedAt() != null) {
            mTextDateMessage.setText(getString(R.string.text_alarm_sent_date) + ": " + UtilsDate.getStringDate("dd/MM/yyyy HH:mm", PostManager.getInstance().getCurrentAlertPost().getCreatedAt()));
        } else {
            LogD.e(TAG, "Date created null");
            mTextDateMessage.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar_message, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_confirm:
                // Because the text is trimmed, input made only of spaces counts as empty and gets
                // the reminder toast instead of being sent.
                String message = mEditTextMessage.getText().toString().trim();
                if (!message.equals("")) {
                    // The comment is set on the shared alert before the alert goes to the
                    // presenter. The activity closes right away and does not wait for
                    // onMessageSent.
                    PostManager.getInstance().getCurrentAlertPost().setComment(message);
                    presenter.sendMessage(PostManager.getInstance().getCurrentAlertPost());
                    finishMessageActivity();
                } else Toast.makeText(this, getString(R.string.text_check_message), Toast.LENGTH_SHORT).show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initToolbar() {
        mSosToolbar.setTitle(getString(R.string.text_reassure_contacts));
        setSupportActionBar(mSosToolbar);
        // The toolbar arrow goes through finishMessageActivity. It therefore reports RESULT_OK and
        // clears the current alert even when nothing was sent, unlike the system back button.
        mSosToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishMessageActivity();
            }
        });
        mSosToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onMessageSent() {
        LogD.d(TAG, "Message Sent");
    }

    private void finishMessageActivity() {
        // The current alert is cleared only after sendMessage has already received the post
        // object.
        PostManager.getInstance().resetCurrentAlertPost();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void sendingMessage() {
        LogD.d(TAG, "Sending message...");
    }

    @Override
    public void onBackPressed() {
        // System back reports RESULT_CANCELED and leaves the current alert in PostManager as it
        // was.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
