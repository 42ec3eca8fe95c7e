/*
 * Returns the most recent cached location from the enabled providers after checking location
 * permissions. It only reads last-known fixes and never asks for a new one.
 */
package online.ho.Utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import java.util.List;

/**
 * The device's last known location.
 */
public class LocationUtill {

    private LocationUtill() {
    }

    /**
     * The newest last-known fix among the enabled providers, or null without location permission
     * or without any fix.
     */
    public static Location getLoacation(Context context) {
        // Either grant is enough to go on; only the fine grant also allows the GPS provider.
        boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (!fine && !coarse) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        // true limits the list to providers that are turned on.
        List<String> providers = manager.getProviders(true);
        for (String provider : providers) {
            if (LocationManager.GPS_PROVIDER.equals(provider) && !fine) {
                continue;
            }
            try {
                Location location = manager.getLastKnownLocation(provider);
                // The newest fix wins by its time in ms. On equal times the provider read first is
                // kept, since the test is strict.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return best;
    }
}
