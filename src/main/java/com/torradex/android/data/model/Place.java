package com.torradex.android.data.model;

/**
 * A named point: a name with its latitude and longitude.
 */
public class Place {

    private String name;
    private double latitude;
    private double longitude;

    public void setName(String name) {
        this.name = name;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
