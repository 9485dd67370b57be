/*
 * Exposes two permission name strings as constants in a nested permission class.
 */
package com.torradex.mibarrio.app;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.torradex.mibarrio.app.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE = "com.torradex.mibarrio.app.permission.MAPS_RECEIVE";
  }
}
