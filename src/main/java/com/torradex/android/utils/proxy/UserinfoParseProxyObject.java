/*
 * Gives typed, read-only access to a user profile stored in a ParseObject. Each getter passes a
 * fixed field key to a helper inherited from ParseProxyObject and returns its result, so these key
 * strings must match the stored column names.
 */
package com.torradex.android.utils.proxy;

import com.torradex.android.data.model.ZipCode;
import com.parse.ParseObject;

import java.util.Date;

public class UserinfoParseProxyObject extends ParseProxyObject {

	public UserinfoParseProxyObject(ParseObject object) {
		super(object);
	}

	public String getName() {
		return getString("name");
	}

	public String getSurname() {
		return getString("surname");
	}

	public String getNameSurname() {
		return getString("name_surname");
	}

	/**
	 * This no-argument getDate reads the birth_date field through the inherited getDate(String).
	 */
	public Date getDate() {
		return getDate("birth_date");
	}

	public Number getGender() {
		return getNumber("gender");
	}

	public Number getPhone() {
		return getNumber("phone");
	}

	public String getEmail() {
		return getString("email");
	}

	public String getPhotoFile() {
		return getParseFile("profile_picture_thumb");
	}

	public String getHeaderFile() {
		return getParseFile("user_header");
	}

	public double[] getLocation() {
		return getParseGeoPointArray("location");
	}

	public String getCountryCode() {
		return getString("country_code");
	}

	/**
	 * If the value stored under main_zipcode is neither null nor a ZipCode, this cast throws
	 * ClassCastException.
	 */
	public ZipCode getMainZipCode() {
		return (ZipCode) getParseObject("main_zipcode");
	}

}
