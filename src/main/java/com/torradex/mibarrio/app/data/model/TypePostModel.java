/*
 * Pairs an int resource with a post type label.
 */
package com.torradex.mibarrio.app.data.model;

public class TypePostModel {

    private int resource;
    private String type;

    public TypePostModel(int resource, String type) {
        this.resource = resource;
        this.type = type;
    }

    /**
     * String.valueOf turns a null label into the text "null" rather than a null field.
     */
    public TypePostModel(int resId, CharSequence itemsType) {
        this.resource = resId;
        this.type = String.valueOf(itemsType);
    }

    /**
     * Returns the resource set by either constructor.
     */
    public int getColorResource() {
        return resource;
    }

    public void setColorResource(int colorResource) {
        this.resource = colorResource;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
