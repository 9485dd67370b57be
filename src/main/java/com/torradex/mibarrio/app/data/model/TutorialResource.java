/*
 * Pairs a resource id with an array of strings.
 */
package com.torradex.mibarrio.app.data.model;

public class TutorialResource {

    private int resourceId;
    private String[] data;

}
