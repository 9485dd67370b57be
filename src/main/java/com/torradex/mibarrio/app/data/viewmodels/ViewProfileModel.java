package com.torradex.mibarrio.app.data.viewmodels;

/**
 * One profile row: its position, its label and the user's value for it.
 */
public class ViewProfileModel {

    private int position;
    private String title;
    private String subtitle;

    public ViewProfileModel(int position, String title, String subtitle) {
        this.position = position;
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtile() {
        return subtitle;
    }
}
