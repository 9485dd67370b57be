/*
 * Adds nothing to SupportMapFragment; it only gives the map fragment its own type.
 */
package com.torradex.mibarrio.app.ui.home;

import com.google.android.gms.maps.SupportMapFragment;

public class MiBarrioSupportMapFragment extends SupportMapFragment {
}
