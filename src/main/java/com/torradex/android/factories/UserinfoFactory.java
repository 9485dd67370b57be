/*
 * Maps between registration form data, the ParseUser account, the Userinfo Parse object and the
 * UserData profile holder. Every method only fills in objects and returns them; none of them saves
 * anything. newUserinfo(RegisterForm) builds a new Userinfo that starts inactive, and takes its
 * zip code and phone code from the form. The two from* methods copy a subset of fields in each
 * direction, and both throw on null input.
 */
package com.torradex.android.factories;

import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.ZipCode;
import com.torradex.android.data.model.entities.RegisterForm;
import com.torradex.android.data.model.entities.UserData;
import com.parse.ParseUser;

import org.json.JSONArray;

public class UserinfoFactory {
	private static final String TAG = UserinfoFactory.class.getSimpleName();

	/**
	 * Copies only the account email onto the given Userinfo and returns that same object, which is
	 * changed in place.
	 */
	public static Userinfo newUserinfo(Userinfo userinfo, ParseUser userParse) {
		userinfo.setEmail(userParse.getEmail());
		return userinfo;
	}

	public static Userinfo newUserinfo(RegisterForm formData) {
		Userinfo userinfo = new Userinfo();

		userinfo.setName(formData.getName());
		userinfo.setSurname(formData.getSurname());
		userinfo.setUsername(formData.getUsername());
		// Joined with a single space by string concatenation, so a null name or surname shows up
		// as the text "null".
		userinfo.setNameSurname(formData.getName() + " " + formData.getSurname());
		userinfo.setDeviceType("android");

		// The phone is stored twice, as trimmed text and as a number. Blank input like "  " passes
		// the empty check but trims to "", and numbers above 2147483647 don't parse, so only the
		// text is kept for them.
		try {
			if (formData.getPhone() != null) {
				if (!formData.getPhone().equals("")) {
					userinfo.setPhone_(formData.getPhone().trim());
					userinfo.setPhone(Integer.valueOf(formData.getPhone().trim()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		userinfo.setPass(formData.getRandomPass());

		// A missing birth date leaves the field unset rather than writing a null.
		if (formData.getDateOfBirth() != null)
			userinfo.setBirthDate(formData.getDateOfBirth());

		userinfo.setGender(formData.getGender());

		userinfo.setEmail(formData.getEmail());

		ZipCode zipCode = formData.getZipCode();
        // A form zip code that carries a country phone code takes priority. Its objectId goes into
        // the zipCodes array, it becomes the main zip code and it is added to the "ZipCodes"
        // relation. Without such a zip code, only the form's own country phone code is stored.
        if(zipCode!=null && zipCode.getCountryPhoneCode()!=null) {
            userinfo.setCountryPhoneCode(zipCode.getCountryPhoneCode());
            JSONArray zips = new JSONArray();
            zips.put(formData.getZipCode().getObjectId());
            userinfo.setZipCodes(zips);
            userinfo.setMainZipCode(formData.getZipCode());
            userinfo.getRelation("ZipCodes").add(formData.getZipCode());
        }else{ // use country code from phone selected
            userinfo.setCountryPhoneCode(formData.getCountryPhoneCode());
        }

		// Every Userinfo built from a registration form starts in the inactive state.
		userinfo.setState(Userinfo.STATE_INACTIVE);

		return userinfo;
	}

    public static UserData fromUserInfoToUserProfileData(Userinfo userInfo){
        if(userInfo==null) throw new NullPointerException("user info can\u00b4t be null");

        UserData userData = new UserData();
        userData.setId(userInfo.getObjectId());
        userData.setEmail(userInfo.getEmail());
        userData.setName(userInfo.getName());
        userData.setSurname(userInfo.getSurname());
        userData.setPhone(userInfo.getPhone());
        userData.setCountryCode(userInfo.getCountryPhoneCode());
        // The image URL is set only when a profile photo file exists; otherwise it stays unset.
        if(userInfo.getPhotoFileProfile()!=null) {
            userData.setUrlImage(userInfo.getPhotoFileProfile().getUrl());
        }
        return userData;
    }

    /**
     * Builds a Userinfo pointer (objectId only) and fills in email, name and surname.
     */
        public static Userinfo fromUserDataToUserInfo(UserData userdata){
            if(userdata==null) throw new NullPointerException("userdata can\u00b4t be null");

            Userinfo userinfo = (Userinfo) Userinfo.createWithoutData("Userinfo", userdata.getId());
            // Only these three fields are copied back; phone, country code and image URL from
            // UserData are not carried over.
            userinfo.setEmail(userdata.getEmail());
            userinfo.setName(userdata.getName());
            userinfo.setSurname(userdata.getSurname());
            return userinfo;
        }
}
