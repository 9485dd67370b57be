package com.torradex.mibarrio.app.data.viewmodels;

/**
 * One post type choice: its type number, its text, its icon and whether it is selected.
 */
public class ViewTypeSOSPostModel {

    private int type;
    private String typeText;
    private int resource;
    private boolean selected;

    public ViewTypeSOSPostModel(int type, String typeText, int resource) {
        this.type = type;
        this.typeText = typeText;
        this.resource = resource;
    }

    public int getType() {
        return type;
    }

    public String getTypeText() {
        return typeText;
    }

    public int getResource() {
        return resource;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
