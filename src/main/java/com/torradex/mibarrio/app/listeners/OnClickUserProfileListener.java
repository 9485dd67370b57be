/*
 * Opens a user's profile from a click, or explains why it can't. The click handler reads the
 * Userinfo from the clicked view's tag; the static helper takes one directly.
 */
package com.torradex.mibarrio.app.listeners;

import android.content.Context;
import android.view.View;

import com.torradex.android.data.model.Userinfo;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.android.utils.proxy.UserinfoParseProxyObject;
import com.torradex.android.utils.user.UserInfoUtils;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.ui.dialog.DialogMessage;

public class OnClickUserProfileListener implements View.OnClickListener{
    private final static String TAG=OnClickUserProfileListener.class.getSimpleName();

    @Override
    public void onClick(View view) {
        // The Userinfo must have been set as the view's tag; another type fails with
        // ClassCastException.
        Userinfo user = (Userinfo) view.getTag();
        if(user!=null){
            if(UserInfoUtils.isValidUserToShow(user.getState())){
                UserinfoParseProxyObject ppo = new UserinfoParseProxyObject(user);
                MiBarrioActivityManager.goToProfileUserInfo(view.getContext(), ppo,false);
            }else {
                LogD.d(TAG,"State not valid");
                DialogMessage.showDialogUserPermissions(view.getContext());
            }
        }else{
            ToastD.showText(view.getContext().getString(R.string.error_user_null));
        }
    }

    public static void onClickUserConteiner(Context context, Userinfo userinfo, boolean anonimous){
        // Unlike onClick, a null or anonymous user is ignored silently: no toast or dialog is
        // shown.
        if(userinfo!=null && !anonimous) {
            if(UserInfoUtils.isValidUserToShow(userinfo.getState())){
                UserinfoParseProxyObject ppo = new UserinfoParseProxyObject(userinfo);
                MiBarrioActivityManager.goToProfileUserInfo(context, ppo,false);
            }else {
                LogD.d(TAG,"State not valid");
                DialogMessage.showDialogUserPermissions(context);
            }
        }
    }
}
