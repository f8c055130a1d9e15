// Stand-in for Huawei HMS Core's LocationSettingsResponse (not served by any registry here).
package com.huawei.hms.location;

public class LocationSettingsResponse {

    private final LocationSettingsStates states;

    public LocationSettingsResponse(LocationSettingsStates states) {
        this.states = states;
    }

    public LocationSettingsStates getLocationSettingsStates() {
        return states;
    }
}
