/*
 * Holds one postal code lookup as seven String fields that LoganSquare fills from matching JSON
 * keys. Getters and setters let code also build or adjust one by hand.
 */
package com.torradex.android.data.rest;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A postal code as found through the geocoding components=country:XX|postal_code:NNN lookup: the
 * code, its locality, province, community, country and full address. Fields the lookup did not
 * find stay null.
 */
@JsonObject
public class ZipCodeRest {

    /**
     * Package-private rather than private, so the mapper LoganSquare generates in this package can
     * write the field directly.
     */
    @JsonField
    String postalCode;
    @JsonField
    String locality;
    @JsonField
    String province;
    @JsonField
    String community;
    @JsonField
    String countryCode;
    /**
     * The country's name is kept here and its code in countryCode; setting one leaves the other
     * untouched.
     */
    @JsonField
    String country;
    /**
     * The whole address line as one string, kept beside the separate parts rather than built from
     * them.
     */
    @JsonField
    String fullAddress;

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }
}
