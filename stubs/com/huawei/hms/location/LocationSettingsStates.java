// Stand-in for Huawei HMS Core's LocationSettingsStates (not served by any registry here).
package com.huawei.hms.location;

public class LocationSettingsStates {

    private final boolean locationUsable;

    public LocationSettingsStates(boolean locationUsable) {
        this.locationUsable = locationUsable;
    }

    public boolean isLocationUsable() {
        return locationUsable;
    }
}
