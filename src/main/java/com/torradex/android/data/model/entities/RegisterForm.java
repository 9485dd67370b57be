package com.torradex.android.data.model.entities;

import com.torradex.android.data.model.ZipCode;
import com.parse.ParseFile;

import java.util.Date;

/**
 * What the register screens collect, step by step, before the account is created. Nothing here
 * is stored in Parse until the factories copy it onto a ParseUser and a Userinfo.
 */
public class RegisterForm {

    private String name;
    private String surname;
    private String username;
    private String email;
    private String phone;
    private String countryPhoneCode;
    private String postalCode;
    private ZipCode zipCode;
    private Date dateOfBirth;
    private int gender;
    private int randomPass;
    private byte[] photo;
    private boolean termsAndConditions;

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public void setNameAndSurname(String name, String surname) {
        this.name = name;
        this.surname = surname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public void setCountryPhoneCode(String countryPhoneCode) {
        this.countryPhoneCode = countryPhoneCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public ZipCode getZipCode() {
        return zipCode;
    }

    public void setZipCode(ZipCode zipCode) {
        this.zipCode = zipCode;
    }

    public Date getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(Date dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    /**
     * 0 or 1 as the gender screens set it; 0 until one is chosen.
     */
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getRandomPass() {
        return randomPass;
    }

    public void setRandomPass(int randomPass) {
        this.randomPass = randomPass;
    }

    public byte[] getPhoto() {
        return photo;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    /**
     * The photo as a new, unsaved ParseFile named like the one RegisterInteractor uploads, or null
     * when no photo was chosen. Parse uploads it when the object holding it is saved.
     */
    public ParseFile getImageFile() {
        return photo != null ? new ParseFile(email + "_image_user.png", photo) : null;
    }

    public void setTermsAndConditions(boolean termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }
}
