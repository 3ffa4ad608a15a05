/*
 * Stand-in for Google Maps' UiSettings: the gestures and controls that the map allows.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    boolean scrollGestures = true;
    boolean allGestures = true;
    boolean zoomControls = true;

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        allGestures = enabled;
        scrollGestures = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }
}
