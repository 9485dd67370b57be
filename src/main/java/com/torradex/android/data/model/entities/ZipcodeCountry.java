/*
 * Gathers one place's address parts and coordinates in plain fields, filled one by one through the
 * setters. Every field is a String or a double, so default Java serialization writes the whole
 * object without custom code.
 */
package com.torradex.android.data.model.entities;

import java.io.Serializable;

/**
 * A place: its postal code, country, locality, province (sub-locality), community, address, the
 * name the user gave it and its coordinates. Serializable, so it travels in the "place" extra.
 */
public class ZipcodeCountry implements Serializable {

    /**
     * A String, so a code with leading zeros such as 08001 keeps them; an int field would drop
     * them.
     */
    private String zipcode;
    private String countryCode;
    private String countryName;
    private String locality;
    private String subLocality;
    private String community;
    private String fullAddress;
    private String customName;
    /**
     * Stays 0.0 until set, so a place whose coordinates were never filled reads as the point 0,0
     * rather than as missing. Unlike the String fields, there is no null to test.
     */
    private double latitude;
    private double longitude;

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    /**
     * The country code and the country name are stored apart, and setting one never updates the
     * other.
     */
    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getSubLocality() {
        return subLocality;
    }

    public void setSubLocality(String subLocality) {
        this.subLocality = subLocality;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
