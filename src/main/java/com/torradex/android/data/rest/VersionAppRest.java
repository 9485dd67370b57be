package com.torradex.android.data.rest;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The app-info server's answer, as far as it is read: platforms.android.minVersion, the lowest
 * version name that may keep running.
 */
@JsonObject
public class VersionAppRest {

    @JsonField
    public Platforms platforms;

    @JsonObject
    public static class Platforms {
        @JsonField
        public Platform android;
    }

    @JsonObject
    public static class Platform {
        @JsonField
        public String minVersion;
    }
}
