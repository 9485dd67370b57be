package com.torradex.android.utils.proxy;

import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

/**
 * A Serializable copy of a ParseObject's fields, so it can travel in Intent extras. Strings,
 * numbers, booleans and dates are copied as they are, a file as its URL, a geo point as
 * {latitude, longitude} and a pointer as its class name and objectId; other values are left out.
 */
public class ParseProxyObject implements Serializable {

	private final String objectId;
	private final HashMap<String, Object> values = new HashMap<>();

	public ParseProxyObject(ParseObject object) {
		objectId = object.getObjectId();
		for (String key : object.keySet()) {
			Object value = object.get(key);
			if (value instanceof ParseFile) {
				values.put(key, ((ParseFile) value).getUrl());
			} else if (value instanceof ParseGeoPoint) {
				ParseGeoPoint point = (ParseGeoPoint) value;
				values.put(key, new double[]{point.getLatitude(), point.getLongitude()});
			} else if (value instanceof ParseObject) {
				ParseObject pointer = (ParseObject) value;
				values.put(key, new String[]{pointer.getClassName(), pointer.getObjectId()});
			} else if (value instanceof String || value instanceof Number
					|| value instanceof Boolean || value instanceof Date) {
				values.put(key, value);
			}
		}
	}

	public String getObjectId() {
		return objectId;
	}

	public String getString(String key) {
		return (String) values.get(key);
	}

	public Number getNumber(String key) {
		return (Number) values.get(key);
	}

	public Date getDate(String key) {
		return (Date) values.get(key);
	}

	/**
	 * The file's URL, or null.
	 */
	public String getParseFile(String key) {
		return (String) values.get(key);
	}

	/**
	 * {latitude, longitude}, or null.
	 */
	public double[] getParseGeoPointArray(String key) {
		return (double[]) values.get(key);
	}

	/**
	 * A pointer without data to the copied object (of its registered subclass), or null.
	 */
	public ParseObject getParseObject(String key) {
		String[] pointer = (String[]) values.get(key);
		return pointer == null ? null : ParseObject.createWithoutData(pointer[0], pointer[1]);
	}
}
