/*
 * Holds the settings for one section: a type string, an int post type for its header and two
 * separate flags, one for a header and one for a communications header. Nothing here checks that
 * the values match the TYPE_ constants.
 */
package com.torradex.mibarrio.app.data.model;

public class SectionTypePosts {

    public static final String TYPE_PROFILE = "profile";
    public static final String TYPE_POSTS = "posts";
    public static final String TYPE_GROUP = "group";

    public static final int TYPE_HEADER_USER = 1;
    public static final int TYPE_HEADER_GROUP = 2;

    /**
     * Starts false and the constructor does not set it, so only setWithHeaderComnunications can
     * turn it on.
     */
    private boolean isWithHeaderComnunications = false;

    private String typeSection;
    //Tipo de post que se enviara para el header de Communication Header
    int typePostHeader;

    private boolean isTypeSectionWithHeader;

    public SectionTypePosts(String typeSection, int typePostHeader, boolean isTypeSectionWithHeader) {
        this.typeSection = typeSection;
        this.typePostHeader = typePostHeader;
        this.isTypeSectionWithHeader = isTypeSectionWithHeader;
    }

    public void setTypeSectionWithHeader(boolean isTypeSectionWithHeader) {
        this.isTypeSectionWithHeader = isTypeSectionWithHeader;
    }

    public int getTypePostHeader() {
        return typePostHeader;
    }

    public void setTypePostHeader(int typePostHeader) {
        this.typePostHeader = typePostHeader;
    }

    public String getTypeSection() {
        return typeSection;
    }

    public void setTypeSection(String typeSection) {
        this.typeSection = typeSection;
    }

    public boolean isTypeSectionWithHeader() {
        return isTypeSectionWithHeader;
    }

    /**
     * Reads the same flag that setWithHeaderComnunications writes, even though the names differ.
     */
    public boolean isTypeSectionWithHeaderComunications() {
        return isWithHeaderComnunications;
    }

    public void setWithHeaderComnunications(boolean isWithHeaderComnunications) {
        this.isWithHeaderComnunications = isWithHeaderComnunications;
    }
}
