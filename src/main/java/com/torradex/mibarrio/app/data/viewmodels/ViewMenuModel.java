package com.torradex.mibarrio.app.data.viewmodels;

/**
 * One drawer item: its id (the index in R.array.menu_sections), its title and its icon.
 */
public class ViewMenuModel {

    private int id;
    private String title;
    private int resource;

    public ViewMenuModel(int id, String title, int resource) {
        this.id = id;
        this.title = title;
        this.resource = resource;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getResource() {
        return resource;
    }
}
