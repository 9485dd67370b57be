package com.torradex.mibarrio.app.data.model;

/**
 * One row of the filter type list: its id and its title.
 */
public class FilterSection {

    private int id;
    private String title;

    public FilterSection(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
