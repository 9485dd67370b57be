// Stand-in for Hawk 1.x (key-value storage; only 2.x, without this API, is served): keeps values unencrypted in SharedPreferences.
package com.orhanobut.hawk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Each value is kept as text in the "Hawk" SharedPreferences, so it survives a restart. A
 * Serializable value is kept Java-serialized in Base64 and comes back with its own type. A
 * ParseObject is kept as JSON: class name, objectId and its fields that are strings, numbers,
 * booleans, dates, geo points, other objects (as pointers) or lists of these; other fields are left
 * out. It comes back as an object without server data on which those fields are set again. Putting
 * null removes the key. A value that cannot be kept or read back is logged: put returns false and
 * get the default.
 */
public final class Hawk {

    private static final String TAG = "Hawk";
    private static final String SERIALIZED = "S:";
    private static final String PARSE_OBJECT = "P:";
    private static final String TYPE = "__type";

    private static SharedPreferences preferences;
    private static LogLevel logLevel = LogLevel.NONE;

    private Hawk() {
    }

    public static void initWithoutEncryption(Context context, LogLevel level) {
        preferences = context.getApplicationContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        logLevel = level;
    }

    public static <T> boolean put(String key, T value) {
        SharedPreferences.Editor editor = preferences.edit();
        try {
            if (value == null) {
                editor.remove(key);
            } else {
                editor.putString(key, encode(value));
            }
        } catch (IOException | JSONException e) {
            log("put " + key + " failed: " + e);
            return false;
        }
        log("put " + key);
        return editor.commit();
    }

    public static <T> T get(String key) {
        return get(key, null);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        String stored = preferences.getString(key, null);
        if (stored == null) {
            return defaultValue;
        }
        try {
            return (T) decode(stored);
        } catch (IOException | ClassNotFoundException | JSONException e) {
            log("get " + key + " failed: " + e);
            return defaultValue;
        }
    }

    public static boolean contains(String key) {
        return preferences.contains(key);
    }

    private static String encode(Object value) throws IOException, JSONException {
        if (value instanceof ParseObject) {
            ParseObject object = (ParseObject) value;
            JSONObject fields = new JSONObject();
            for (String field : object.keySet()) {
                Object json = toJson(object.get(field));
                if (json != null) fields.put(field, json);
            }
            return PARSE_OBJECT + pointer(object).put("fields", fields);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(value);
        out.close();
        return SERIALIZED + Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    private static Object decode(String stored) throws IOException, ClassNotFoundException, JSONException {
        if (stored.startsWith(PARSE_OBJECT)) {
            return fromJson(new JSONObject(stored.substring(PARSE_OBJECT.length())));
        }
        ObjectInputStream in = new ObjectInputStream(
                new ByteArrayInputStream(Base64.decode(stored.substring(SERIALIZED.length()), Base64.NO_WRAP)));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    /**
     * Null for a type that is not kept.
     */
    private static Object toJson(Object value) throws JSONException {
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Date) {
            return new JSONObject().put(TYPE, "Date").put("time", ((Date) value).getTime());
        }
        if (value instanceof ParseGeoPoint) {
            ParseGeoPoint point = (ParseGeoPoint) value;
            return new JSONObject().put(TYPE, "GeoPoint")
                    .put("latitude", point.getLatitude()).put("longitude", point.getLongitude());
        }
        if (value instanceof ParseObject) {
            return pointer((ParseObject) value);
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                Object json = toJson(item);
                if (json != null) array.put(json);
            }
            return array;
        }
        return null;
    }

    private static JSONObject pointer(ParseObject object) throws JSONException {
        return new JSONObject().put(TYPE, "Object")
                .put("className", object.getClassName()).put("objectId", object.getObjectId());
    }

    private static Object fromJson(Object json) throws JSONException {
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        if (!(json instanceof JSONObject)) {
            return json;
        }
        JSONObject object = (JSONObject) json;
        String type = object.getString(TYPE);
        if (type.equals("Date")) {
            return new Date(object.getLong("time"));
        }
        if (type.equals("GeoPoint")) {
            return new ParseGeoPoint(object.getDouble("latitude"), object.getDouble("longitude"));
        }
        ParseObject parseObject = ParseObject.createWithoutData(object.getString("className"),
                object.has("objectId") ? object.getString("objectId") : null);
        JSONObject fields = object.optJSONObject("fields");
        if (fields != null) {
            Iterator<String> keys = fields.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                parseObject.put(key, fromJson(fields.get(key)));
            }
        }
        return parseObject;
    }

    private static void log(String message) {
        if (logLevel == LogLevel.FULL) Log.d(TAG, message);
    }
}
