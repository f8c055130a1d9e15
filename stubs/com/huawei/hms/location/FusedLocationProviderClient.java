// Stand-in for Huawei HMS Core's FusedLocationProviderClient (not served by any registry here).
// It answers with the location a test gave through setMockLocation, or else the one the system
// property "hms.location" gives as "latitude,longitude"; with neither there is no location:
// the last location is null and a request reports the location as unavailable.
package com.huawei.hms.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class FusedLocationProviderClient {

    private static volatile Location mockLocation;

    private final Set<LocationCallback> active = Collections.newSetFromMap(new WeakHashMap<>());

    FusedLocationProviderClient(Context context) {
    }

    public Task<Void> setMockLocation(Location location) {
        mockLocation = location;
        return Tasks.fromResult(null);
    }

    public Task<Location> getLastLocation() {
        return Tasks.fromResult(currentLocation());
    }

    public Task<Void> requestLocationUpdatesEx(LocationRequest request, LocationCallback callback, Looper looper) {
        synchronized (active) {
            active.add(callback);
        }
        // The request's settings are ignored and the callback is called only once, through one
        // post to the looper, whereas HMS Core's own client keeps sending updates at the request's
        // interval until removeLocationUpdates.
        new Handler(looper != null ? looper : Looper.getMainLooper()).post(() -> deliver(callback));
        return Tasks.fromResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        synchronized (active) {
            active.remove(callback);
        }
        return Tasks.fromResult(null);
    }

    private void deliver(LocationCallback callback) {
        synchronized (active) {
            if (!active.contains(callback)) {
                return;
            }
        }
        Location location = currentLocation();
        callback.onLocationAvailability(new LocationAvailability(location != null));
        if (location != null && isActive(callback)) {
            callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        }
    }

    private boolean isActive(LocationCallback callback) {
        synchronized (active) {
            return active.contains(callback);
        }
    }

    static Location currentLocation() {
        Location location = mockLocation;
        if (location != null) {
            return new Location(location);
        }
        String setting = System.getProperty("hms.location");
        if (setting == null) {
            return null;
        }
        String[] parts = setting.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            Location fromSetting = new Location("hms");
            fromSetting.setLatitude(Double.parseDouble(parts[0].trim()));
            fromSetting.setLongitude(Double.parseDouble(parts[1].trim()));
            fromSetting.setTime(System.currentTimeMillis());
            return fromSetting;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
