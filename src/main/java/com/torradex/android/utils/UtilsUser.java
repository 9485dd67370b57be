package com.torradex.android.utils;

import android.content.Context;

import com.torradex.android.R;
import com.torradex.android.data.model.Userinfo;

import java.util.Calendar;
import java.util.Date;

/**
 * Texts shown about a user: gender, age and the label used instead of the name when the user's
 * state keeps them from being shown.
 */
public class UtilsUser {

    /**
     * Gender is stored as 0 for a man and 1 for a woman (the register screens' boy and girl
     * images); any other value gives "". The words are the ones the edit screen's layout shows,
     * as no string resource holds them.
     */
    public static String getGenderText(Context context, Number gender) {
        if (gender == null) {
            return "";
        }
        switch (gender.intValue()) {
            case 0:
                return "Hombre";
            case 1:
                return "Mujer";
            default:
                return "";
        }
    }

    /**
     * Whole years from birthDate to today, for example 30 for someone born 30 years and a day ago.
     * A null date gives 0.
     */
    public static int getAge(Date birthDate) {
        if (birthDate == null) {
            return 0;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthDate);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /**
     * The string shown in place of a user's name for a state that may not be shown: disabled or
     * inactive users are pending approval, locked and deleted ones (and a missing user, passed as
     * 4) show as deleted.
     */
    public static int getStringResourceNameByState(int state) {
        if (state == Userinfo.STATE_DISABLED || state == Userinfo.STATE_INACTIVE) {
            return R.string.state_pending_approve;
        }
        return R.string.state_user_delete;
    }
}
