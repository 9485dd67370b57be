/*
 * Shows the screen after registration that tells the user where the PIN was sent. It offers two
 * ways forward: go to login or ask for the PIN again. After the layout is bound, the title is
 * built from the stored user info. It names both the phone number and the email when a phone is
 * known, or the email alone otherwise.
 */
package com.torradex.mibarrio.app.ui.register;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torradex.android.managers.UserManager;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.ui.BaseActivity;

public class PostRegisterActivity extends BaseActivity {

    @Nullable
    @Bind(R.id.text_title_receiver_pin)
    TextView mTextTitleReceiverPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_register_new2);
        ButterKnife.bind(this);
        initUserData();
    }

    private void initUserData() {
        try {
            // With no user info the email falls back to an empty string, so the title still
            // formats.
            String email = UserManager.getInstance().getUserInfo() != null ?
                    UserManager.getInstance().getUserInfo().getEmail() : "";
            if (UserManager.getInstance().getUserInfo() != null &&
                    UserManager.getInstance().getUserInfo().getPhone_() != null) {
                // The phone title resource takes two arguments, phone first and then email. The
                // country code and number are joined with no separator, so code 34 and number
                // 600000000 give 34600000000.
                String title = getResources().getString(R.string.text_post_register_title);
                String phoneNumber = UserManager.getInstance().getUserInfo().getCountryPhoneCode() + UserManager.getInstance().getUserInfo().getPhone_();
                // Html.fromHtml lets the string resource carry markup. SPANNABLE keeps the
                // resulting spans editable on the view.
                mTextTitleReceiverPin.setText(Html.fromHtml(String.format(title, phoneNumber, email)), TextView.BufferType.SPANNABLE);
            } else {
                String title = getResources().getString(R.string.text_post_register_title_only_email);
                mTextTitleReceiverPin.setText(Html.fromHtml(String.format(title, email)), TextView.BufferType.SPANNABLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btn_login)
    public void onClickLogin() {
        MiBarrioActivityManager.goToLoginNotBack(this, false);
    }

    @OnClick(R.id.text_not_receiver_pin)
    public void onClickNotReceiverPin() {
        MiBarrioActivityManager.goToRememberPin(this, false);
    }

}
