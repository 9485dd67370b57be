package com.torradex.android.data.model.maps;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * A Google geocoding answer, as far as it is read: each result's formatted address and its
 * address components with their names and types.
 */
@JsonObject
public class ZipcodeDataMaps {

    @JsonField
    public List<Result> results;

    @JsonObject
    public static class Result {
        @JsonField(name = "formatted_address")
        public String formattedAddress;

        @JsonField(name = "address_components")
        public List<AddressComponent> addressComponents;
    }

    @JsonObject
    public static class AddressComponent {
        @JsonField(name = "long_name")
        public String longName;

        @JsonField(name = "short_name")
        public String shortName;

        @JsonField
        public List<String> types;
    }
}
