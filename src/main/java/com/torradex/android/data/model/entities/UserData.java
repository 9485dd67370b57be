/*
 * Holds profile values in ordinary fields, so screens can use them without touching the Parse
 * object they came from; nothing here writes back to it.
 */
package com.torradex.android.data.model.entities;

/**
 * A plain copy of a user's profile fields, taken from a Userinfo by UserinfoFactory.
 */
public class UserData {

    private String id;
    private String email;
    private String name;
    private String surname;
    /**
     * A Number rather than a fixed numeric type, so whatever numeric value the source holds is
     * kept as it is; it stays null until setPhone is called.
     */
    private Number phone;
    private String countryCode;
    private String urlImage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setPhone(Number phone) {
        this.phone = phone;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }
}
