/*
 * Reads a position once, in the constructor, into three fields that the getters then return
 * unchanged; nothing updates them later.
 */
package tr.brirovex.extras;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position, from GPS or else the network. canGetLocation() is false when
 * neither provider is on; the position is then 0, 0.
 */
public class GPSTracker {
    private boolean canGetLocation;
    private double latitude;
    private double longitude;

    @SuppressLint("MissingPermission")
    public GPSTracker(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried before the network, and the loop stops at the first provider with a stored
        // fix, so with GPS on but empty and the network holding a fix, the network's position is
        // kept.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!manager.isProviderEnabled(provider)) continue;
            // Set before the fix is read, so an enabled provider with no stored fix still reports
            // true while the position stays 0, 0.
            canGetLocation = true;
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    return;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
