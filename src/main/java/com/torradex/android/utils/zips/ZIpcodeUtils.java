/*
 * Turns geocoding JSON responses into ZipcodeCountry lists and maps one ZipcodeCountry onto a
 * ZipCodeRest. parseZipcodeData works on an already parsed response. getPlacesZipcodeFromAddress
 * builds the request URL from the maps_api_host string resource, fetches and reads the body
 * itself, then walks the same results structure inline. Both produce one ZipcodeCountry per entry
 * of the results array, in array order, filling address, coordinates and the postal, country and
 * regional fields from address_components. JSON errors are printed, and the places collected
 * before the error are returned; all methods are static and keep no state.
 */
package com.torradex.android.utils.zips;

import com.torradex.android.R;
import com.torradex.android.data.model.entities.ZipcodeCountry;
import com.torradex.android.data.rest.ZipCodeRest;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.state.ContextManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZIpcodeUtils {

    private static final String TAG = ZIpcodeUtils.class.getSimpleName();

    /**
     * When results is missing or JSON null, the method only logs and returns an empty list;
     * otherwise each results element becomes one ZipcodeCountry appended in order.
     */
    public static List<ZipcodeCountry> parseZipcodeData(JSONObject object_response) {

        List<ZipcodeCountry> result = new ArrayList<>();

        if (object_response.isNull("results")) {
            LogD.d(TAG, "RESPONSE ERROR: " + result.toString());

        } else {
            // A single try wraps the whole loop, so one malformed entry stops parsing: result
            // keeps the places completed before it and drops it and every later entry.
            try {

                JSONArray arrayResults = (JSONArray) object_response.get("results");

                for (int j = 0; j < arrayResults.length(); j++) {
                    JSONObject object = arrayResults.getJSONObject(j);

                    ZipcodeCountry place = new ZipcodeCountry();

                    // Each field is set only when its key is present and non-null, so an absent
                    // key leaves that field as the new object already has it.
                    if (!object.isNull("formatted_address")) {
                        place.setFullAddress(object.getString("formatted_address"));
                    }

                    // Coordinates come from geometry.location.lat and lng; a missing level at any
                    // depth simply skips them.
                    if (!object.isNull("geometry")) {
                        JSONObject geometry = object.getJSONObject("geometry");
                        if (!geometry.isNull("location")) {
                            JSONObject location = geometry.getJSONObject("location");

                            if (!location.isNull("lat")) {
                                place.setLatitude(location.getDouble("lat"));
                            }
                            if (!location.isNull("lng")) {
                                place.setLongitude(location.getDouble("lng"));
                            }
                        }
                    }

                    // A component can list several types, for example ["locality", "political"];
                    // each type is tested and only the recognised ones set a field. When several
                    // components share a type, the later component overwrites the earlier one.
                    if (!object.isNull("address_components")) {
                        JSONArray address = object.getJSONArray("address_components");
                        for (int i = 0; i < address.length(); i++) {
                            JSONObject objectAddress = address.getJSONObject(i);
                            JSONArray types;
                            if (!objectAddress.isNull("types")) {
                                types = objectAddress.getJSONArray("types");
                                for (int t = 0; t < types.length(); t++) {

                                    // types.get returns Object, so equals against the String
                                    // literal is just false for a non-string entry rather than
                                    // throwing.
                                    if (types.get(t).equals("postal_code")) {

                                        if (!objectAddress.isNull("long_name")) {
                                            place.setZipcode(objectAddress.getString("long_name"));
                                        }
                                    } else if (types.get(t).equals("country")) {

                                        // Country takes short_name into countryCode, while every
                                        // other field here takes long_name.
                                        if (!objectAddress.isNull("short_name")) {
                                            place.setCountryCode(objectAddress.getString("short_name"));
                                        }

                                    } else if (types.get(t).equals("locality")) {

                                        if (!objectAddress.isNull("long_name")) {
                                            place.setLocality(objectAddress.getString("long_name"));
                                        }
                                    } else if (types.get(t).equals("administrative_area_level_2")) {

                                        // administrative_area_level_2 is stored as subLocality,
                                        // which convertToZipCodeRest later passes on as the
                                        // province.
                                        if (!objectAddress.isNull("long_name")) {
                                            place.setSubLocality(objectAddress.getString("long_name"));
                                        }
                                    } else if (types.get(t).equals("administrative_area_level_1")) {

                                        // administrative_area_level_1 is stored as the community.
                                        if (!objectAddress.isNull("long_name")) {
                                            place.setCommunity(objectAddress.getString("long_name"));
                                        }
                                    }else if (types.get(t).equals("sublocality")) {

                                        // sublocality fills locality only while getLocality() is
                                        // still null, so a locality component with a long_name
                                        // wins regardless of order: [sublocality A, locality B]
                                        // sets A then B, ending with B; [locality B, sublocality
                                        // A] keeps B.
                                        if(place.getLocality() == null) {
                                            if (!objectAddress.isNull("long_name")) {
                                                place.setLocality(objectAddress.getString("long_name"));
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }

                    LogD.d(TAG, "Autocomplete ADDRESS: " + place.getZipcode() + " || Country code: " + place.getCountryCode());
                    result.add(place);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Copies the place field by field into a new ZipCodeRest; a null argument throws
     * NullPointerException at the first getter.
     */
    public static ZipCodeRest convertToZipCodeRest(ZipcodeCountry zipcodeCountry) {

        ZipCodeRest result = new ZipCodeRest();

        result.setPostalCode(zipcodeCountry.getZipcode());
        result.setCommunity(zipcodeCountry.getCommunity());
        result.setLocality(zipcodeCountry.getLocality());
        // The field names shift here: subLocality, filled from administrative_area_level_2 by the
        // parsers above, becomes the province.
        result.setProvince(zipcodeCountry.getSubLocality());
        result.setCountryCode(zipcodeCountry.getCountryCode());
        result.setCountry(zipcodeCountry.getCountryName());
        result.setFullAddress(zipcodeCountry.getFullAddress());

        return result;
    }

    /**
     * Geocodes free text synchronously. The call blocks on network I/O, so on Android it has to
     * run off the main thread. It returns an empty list when the body is empty, is not valid JSON
     * or has no results.
     */
    public static List<ZipcodeCountry> getPlacesZipcodeFromAddress(String youraddress) {

        URL url = null;
        try {
            // The address is URL-encoded as UTF-8, so "Calle Mayor 1" is sent as
            // address=Calle+Mayor+1. The host is read from the maps_api_host string resource
            // through ContextManager.get().
            url = new URL(ContextManager.get().getString(R.string.maps_api_host) + "/maps/api/geocode/json?address=" + URLEncoder.encode(youraddress, "UTF-8") + "&sensor=false");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        List<ZipcodeCountry> places = new ArrayList<>();

        LogD.d(TAG, "URL Address: " + url.toString());

        // The body is collected line by line; readLine drops the line breaks, and JSON needs none
        // between its tokens.
        StringBuffer sb = new StringBuffer();
        BufferedReader in = null;
        try {
            // openConnection does not send anything yet; the request happens when getInputStream
            // is called on the next line.
            URLConnection tc = url.openConnection();

            String line;
            in = new BufferedReader(new InputStreamReader(tc.getInputStream()));
            while ((line = in.readLine()) != null)
                sb.append(line);

        } catch (IOException e) {
            // Reading stops at the first IOException, which is only printed, so parsing goes on
            // with whatever was read. An empty body makes new JSONObject throw below, and the
            // method returns the empty list.
            e.printStackTrace();
        } finally {
            // Closing the BufferedReader also closes the wrapped InputStreamReader and the
            // connection's stream.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            JSONObject jsonObject = new JSONObject(sb.toString());

            // Unlike parseZipcodeData, a missing results key is not logged here; the list just
            // stays empty.
            if (!jsonObject.isNull("results")) {

                JSONArray arrayResults = (JSONArray) jsonObject.get("results");

                for (int j = 0; j < arrayResults.length(); j++) {
                    JSONObject object = arrayResults.getJSONObject(j);

                    ZipcodeCountry place = new ZipcodeCountry();

                    if (!object.isNull("formatted_address")) {
                        place.setFullAddress(object.getString("formatted_address"));
                    }

                    if (!object.isNull("geometry")) {
                        // The same variable first holds the geometry object and is then replaced
                        // by its nested location object.
                        JSONObject location = object.getJSONObject("geometry");
                        if (!location.isNull("location")) {
                            location = location.getJSONObject("location");

                            if (!location.isNull("lat")) {
                                place.setLatitude(location.getDouble("lat"));
                            }
                            if (!location.isNull("lng")) {
                                place.setLongitude(location.getDouble("lng"));
                            }
                        }
                    }

                    // Same component mapping as parseZipcodeData, except that sublocality types
                    // are ignored, so locality comes only from a locality component.
                    if (!object.isNull("address_components")) {
                        JSONArray address = object.getJSONArray("address_components");
                        for (int i = 0; i < address.length(); i++) {
                            JSONObject objectAddress = address.getJSONObject(i);
                            JSONArray types;
                            if (!objectAddress.isNull("types")) {
                                types = objectAddress.getJSONArray("types");
                                for (int t = 0; t < types.length(); t++) {

                                    if (types.get(t).equals("postal_code")) {

                                        if (!objectAddress.isNull("long_name")) {
                                            place.setZipcode(objectAddress.getString("long_name"));
                                        }
                                    } else if (types.get(t).equals("country")) {

                                        if (!objectAddress.isNull("short_name")) {
                                            place.setCountryCode(objectAddress.getString("short_name"));
                                        }

                                    } else if (types.get(t).equals("locality")) {

                                        if (!objectAddress.isNull("long_name")) {
                                            place.setLocality(objectAddress.getString("long_name"));
                                        }
                                    } else if (types.get(t).equals("administrative_area_level_2")) {

                                        if (!objectAddress.isNull("long_name")) {
                                            place.setSubLocality(objectAddress.getString("long_name"));
                                        }
                                    } else if (types.get(t).equals("administrative_area_level_1")) {

                                        if (!objectAddress.isNull("long_name")) {
                                            place.setCommunity(objectAddress.getString("long_name"));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    LogD.d(TAG, "Autocomplete ADDRESS: " + place.getZipcode() + " || Country code: " + place.getCountryCode());
                    places.add(place);
                }
            }

        } catch (JSONException e) {
            // Places parsed before the failing entry stay in places and are returned.
            e.printStackTrace();
        }
        return places;
    }
}
