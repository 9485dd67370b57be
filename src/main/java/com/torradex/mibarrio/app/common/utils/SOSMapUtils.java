/*
 * Turns user posts and groups into Google Maps markers and maps a post's integer SOS type to
 * string, color, drawable and icon resources. A post's type picks its marker title through
 * SOSTypeUtils.getAlertTypeTitleResource and its pin through getAlertTypeIcon, with the title
 * resolved through the context from ContextManager. removeEmptyPositionPost drops posts that
 * cannot be placed. The type tables cover 0 to 8, most also -1, and differ in fallback: unknown
 * types get the type 0 title and pin, the type 8 oval or the accent color. getSOSTypeIcon alone
 * covers 9 to 11 and returns 0 for anything else.
 */
package com.torradex.mibarrio.app.common.utils;

import android.content.Context;

import com.torradex.android.data.model.parse.UserGroup;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.utils.state.ContextManager;
import com.torradex.mibarrio.app.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

/**
 * Helper class to add markers to a given google map of User Post
 */
public class SOSMapUtils {

    /**
     * Add markers to a google maps
     *
     * @param mMap     Customize the behavior of the Google Map
     * @param postsMap User post data
     */


    public static void addMarkers(GoogleMap mMap, List<UserPost> postsMap) {
        // Each post is added in its own try, so one that throws, for example on a null location,
        // is skipped and the rest are still placed.
        for (int i = 0; i < postsMap.size(); i++) {
            try {
                addMarker(mMap, postsMap.get(i));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Add a Marker to a google maps
     * The marker contains information about the post that was generated
     *
     * @param mMap     Customize the behavior of the Google Map
     * @param post     User post data
     */

    public static Marker addMarker(GoogleMap mMap, UserPost post) {

        // The post must have a location; running removeEmptyPositionPost first keeps null
        // locations out. The title needs no Context argument because ContextManager supplies one.
        String titlePost = ContextManager.get().getString(SOSTypeUtils.getAlertTypeTitleResource(post.getSosType()));
        String userName = "";
        if (post.getUserInfo() != null) {
            // The snippet stays empty when the post has no user info.
            userName = post.getUserInfo().getName();
        }
        return mMap.addMarker(new MarkerOptions().position(new LatLng(post.getLocation().getLatitude(),
                post.getLocation().getLongitude()))
                .title(titlePost)
                .snippet(userName)
                .icon(BitmapDescriptorFactory.fromResource(SOSTypeUtils.getAlertTypeIcon(post.getSosType()))));
    }

    /**
     * Groups always get the red location pin and no snippet; the group's location must not be
     * null.
     */
    public static Marker addMarker(GoogleMap mMap, UserGroup userGroup) {

        return mMap.addMarker(new MarkerOptions().position(new LatLng(userGroup.getLocation().getLatitude(),
                userGroup.getLocation().getLongitude()))
                .title(userGroup.getName())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_red)));
    }

    /**
     * Edits the given list in place and returns that same list, so it must support remove; a post
     * is dropped when its location is null or its latitude or longitude is exactly 0, which also
     * drops points lying on the equator or the prime meridian.
     */
    public static List<UserPost> removeEmptyPositionPost(List<UserPost> results) {
        for (int i = 0; i < results.size(); i++) {
            if (results.get(i).getLocation() == null || results.get(i).getLocation().getLatitude() == 0 || results.get(i).getLocation().getLongitude() == 0) {
                // For [null, null, valid]: at i=0 the first is removed, i-- and i++ bring i back
                // to 0, the second null now sits there and is removed, and the valid post ends at
                // index 0.
                results.remove(i);
                // stay on the same index, the next element has shifted into it
                i--;
            }
        }
        return results;
    }

    /**
     * Define the color of a Marker
     *
     * @param sosType type of the post
     * @return color
     */
    public static int getAlertTypeColor(int sosType) {
        // Returns a color resource ID, not a resolved color, so callers must resolve it through a
        // Context; -1 and any type outside 0 to 8 fall to the accent color.
        int typeColor;
        switch (sosType) {
            case 0:
                typeColor = R.color.color_type_post_wealert;

                break;
            case 1:
                typeColor = R.color.color_type_post_one;

                break;
            case 2:
                typeColor = R.color.color_type_post_two;

                break;
            case 3:
                typeColor = R.color.color_type_post_three;

                break;
            case 4:
                typeColor = R.color.color_type_post_four;

                break;
            case 5:
                typeColor = R.color.color_type_post_five;

                break;
            case 6:
                typeColor = R.color.color_type_post_six;

                break;
            case 7:
                typeColor = R.color.color_type_post_seven;

                break;
            case 8:
                typeColor = R.color.color_type_post_eight;

                break;
            default:
                typeColor = R.color.accent;
                break;
        }
        return typeColor;
    }

    /**
     * Returns a drawable resource ID; any type above 8 or below -1 gets the type 8 oval.
     */
    public static int getPostTypeColorDrawable(int sosType) {
        int typeColor;
        switch (sosType) {
            case -1:
                typeColor = R.drawable.oval_red_accent;
                break;
            case 0:
                typeColor = R.drawable.oval_type_alert_wealert;

                break;
            case 1:
                typeColor = R.drawable.oval_type_alert_one;

                break;
            case 2:
                typeColor = R.drawable.oval_type_alert_two;

                break;
            case 3:
                typeColor = R.drawable.oval_type_alert_three;

                break;
            case 4:
                typeColor = R.drawable.oval_type_alert_four;

                break;
            case 5:
                typeColor = R.drawable.oval_type_alert_five;

                break;
            case 6:
                typeColor = R.drawable.oval_type_alert_six;

                break;
            case 7:
                typeColor = R.drawable.oval_type_alert_seven;

                break;
            case 8:
                typeColor = R.drawable.oval_type_alert_eight;

                break;
            default:
                typeColor = R.drawable.oval_type_alert_eight;
                break;
        }
        return typeColor;
    }

    public static class SOSTypeUtils {

        /**
         * Resolves the title resource below with the given Context, so unknown types read as the
         * type 0 string.
         */
        public static String getAlertTypeString(Context mContext, int sosType) {
            return mContext.getString(getAlertTypeTitleResource(sosType));
        }

        public static int getAlertTypeTitleResource(int sosType) {
            int titleResource;
            switch (sosType) {
                case -1:
                    titleResource = R.string.text_sostype_default;
                    break;
                case 0:
                    titleResource = R.string.text_type_wealert;
                    break;
                case 1:
                    titleResource = R.string.text_type_one;
                    break;
                case 2:
                    titleResource = R.string.text_type_two;
                    break;
                case 3:
                    titleResource = R.string.text_type_three;
                    break;
                case 4:
                    titleResource = R.string.text_type_four;
                    break;
                case 5:
                    titleResource = R.string.text_type_five;
                    break;
                case 6:
                    titleResource = R.string.text_type_six;
                    break;
                case 7:
                    titleResource = R.string.text_type_seven;
                    break;
                case 8:
                    titleResource = R.string.text_type_eight;
                    break;
                default:
                    titleResource = R.string.text_type_wealert;
                    break;
            }
            return titleResource;
        }

        /**
         * Unlike the other tables it covers 9, 10 and 11 and has no default, so any other type
         * returns 0, which is not a valid resource ID and must be checked before use.
         */
        public static int getSOSTypeIcon(int sosType) {
            int iconResource = 0;
            switch (sosType) {
                case -1:
                    iconResource = R.drawable.ic_sostype_default;
                    break;
                case 0:
                    iconResource = R.drawable.ic_theft_map;
                    break;
                case 1:
                    iconResource = R.drawable.ic_rape_map;
                    break;
                case 3:
                    iconResource = R.drawable.ic_bomb_map;
                    break;
                case 7:
                    iconResource = R.drawable.ic_shark_export_map;
                    break;
                case 4:
                    iconResource = R.drawable.ic_fire_map;
                    break;
                case 5:
                    iconResource = R.drawable.ic_skull_map;
                    break;
                case 2:
                    iconResource = R.drawable.ic_abduction_map;
                    break;
                case 8:
                    iconResource = R.drawable.ic_flood_map;
                    break;
                case 9:
                    iconResource = R.drawable.ic_tsunami_map;
                    break;
                case 10:
                    iconResource = R.drawable.ic_earthquake_map;
                    break;
                case 6:
                    iconResource = R.drawable.ic_tornado_map;
                    break;
                case 11:
                    iconResource = R.drawable.ic_avalanche_map;
                    break;
            }
            return iconResource;
        }

        /**
         * Used by addMarker for map pins; -1 gets ic_poi and unknown types share the type 0 pin.
         */
        public static int getAlertTypeIcon(int sosType) {
            int iconResource;
            switch (sosType) {
                case -1:
                    iconResource = R.drawable.ic_poi;
                    break;
                case 0:
                    iconResource = R.drawable.ic_location_wealert;
                    break;
                case 1:
                    iconResource = R.drawable.ic_location_blue;
                    break;
                case 2:
                    iconResource = R.drawable.ic_location_green_blue;
                    break;
                case 3:
                    iconResource = R.drawable.ic_location_green;
                    break;
                case 4:
                    iconResource = R.drawable.ic_location_green_light;
                    break;
                case 5:
                    iconResource = R.drawable.ic_location_orange;
                    break;
                case 6:
                    iconResource = R.drawable.ic_location_red;
                    break;
                case 7:
                    iconResource = R.drawable.ic_location_purple;
                    break;
                case 8:
                    iconResource = R.drawable.ic_location_wine;
                    break;
                default:
                    iconResource = R.drawable.ic_location_wealert;
                    break;
            }
            return iconResource;
        }
    }
}
